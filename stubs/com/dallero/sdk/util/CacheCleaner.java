// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the cleaner that src/main/java/com/dallero/sdk/request/SystemRequest.java runs once the server
// has taken the statistics.
package com.dallero.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the SDK's cached files: everything in the "cache" folder of its private directory
 * (the folder FileStorage.getCacheFile hands out). The folder itself stays.
 */
public class CacheCleaner {

    // The same names FileStorage uses for the SDK's private directory and its cache folder.
    private static final String SDK_DIR_NAME = "AWDATCH";
    private static final String CACHE_DIR_NAME = "cache";

    private static CacheCleaner instance;

    private final Context context;

    private CacheCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCleaner(context);
        }
        return instance;
    }

    public void clean() {
        File cache = new File(context.getDir(SDK_DIR_NAME, Context.MODE_PRIVATE), CACHE_DIR_NAME);
        File[] files = cache.listFiles();
        if (files == null) {
            return;
        }
        int deleted = 0;
        for (File file : files) {
            if (deleteRecursively(file)) {
                deleted++;
            }
        }
        Logger.log("cache cleaned: " + deleted + " of " + files.length + " entries deleted", 2);
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
