// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the session start that src/main/java/com/dallero/sdk/request/SystemRequest.java runs after a
// successful start-up call.
package com.dallero.sdk.network.request;

import android.content.Context;

import com.dallero.sdk.storage.prefs.SharedPrefs;
import com.dallero.sdk.util.Logger;

/**
 * Opens a new SDK session: stores its start time and counts it in the SDK's preferences.
 */
public class SessionStarter {

    private SessionStarter() {
    }

    public static void start(Context context) {
        long now = System.currentTimeMillis();
        SharedPrefs.setSessionStartTime(context, now);
        int count = SharedPrefs.incrementSessionCount(context);
        Logger.log("session " + count + " started at " + now, 2);
    }
}
