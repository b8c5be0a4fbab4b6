// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the cache of loaded ads waiting to be shown, cleared by
// src/main/java/com/dallero/sdk/request/SystemRequest.java and filled by the Dallero stand-in.
package com.dallero.sdk.View.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ads that a load filled until they are shown, keyed by ad token. The value is the ad
 * unit the ad was loaded for. The cache lives in memory for the whole process.
 */
public class AdViewCache {

    private static final Map<String, String> readyAds = new HashMap<>();

    private AdViewCache() {
    }

    public static synchronized void put(String adToken, String unitCode) {
        readyAds.put(adToken, unitCode);
    }

    /**
     * Removes the ad and returns its unit code, or null if no ad with that token is waiting, so
     * each loaded ad can be shown once.
     */
    public static synchronized String take(String adToken) {
        return readyAds.remove(adToken);
    }

    /**
     * Drops every waiting ad. The context is part of the SDK's call; the cache itself needs none.
     */
    public static synchronized void clear(Context context) {
        readyAds.clear();
    }
}
