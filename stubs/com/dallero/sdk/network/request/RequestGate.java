// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the gate that src/main/java/com/dallero/sdk/request/SystemRequest.java closes before it sends.
package com.dallero.sdk.network.request;

import android.content.Context;

import com.dallero.sdk.storage.prefs.SharedPrefs;

/**
 * Records that a request is on its way, with the time it left, in the SDK's preferences.
 */
public class RequestGate {

    private RequestGate() {
    }

    public static void lock(Context context) {
        SharedPrefs.setRequestLockTime(context, System.currentTimeMillis());
    }
}
