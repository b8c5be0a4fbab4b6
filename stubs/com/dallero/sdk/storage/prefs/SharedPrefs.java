// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the SDK's preferences, as src/main/java/com/dallero/sdk/request/SystemRequest.java and the
// other stand-ins write them.
package com.dallero.sdk.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's state in its own SharedPreferences file, apart from the app's preferences.
 */
public class SharedPrefs {

    private static final String FILE_NAME = "dallero_sdk";

    private static final String KEY_INITIALIZED = "initialized";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REQUEST_LOCK_TIME = "request_lock_time";
    private static final String KEY_SESSION_START_TIME = "session_start_time";
    private static final String KEY_SESSION_COUNT = "session_count";

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Set once the server accepted the SDK's start-up call.
     */
    public static void setInitialized(Context context, boolean initialized) {
        prefs(context).edit().putBoolean(KEY_INITIALIZED, initialized).apply();
    }

    /**
     * The session token the start-up call returned.
     */
    public static void setToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void setRequestLockTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_REQUEST_LOCK_TIME, time).apply();
    }

    public static void setSessionStartTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_SESSION_START_TIME, time).apply();
    }

    /**
     * Adds one to the stored session count and returns the new count.
     */
    public static synchronized int incrementSessionCount(Context context) {
        SharedPreferences prefs = prefs(context);
        int count = prefs.getInt(KEY_SESSION_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_SESSION_COUNT, count).apply();
        return count;
    }
}
