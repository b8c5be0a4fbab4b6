// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the sync state that src/main/java/com/dallero/sdk/request/SystemRequest.java resets once the
// server has taken the statistics (request type 2).
package com.dallero.sdk.network.request;

import android.content.Context;

import com.dallero.sdk.storage.SyncStore;
import com.dallero.sdk.util.Logger;

/**
 * Starts the sync over: the sync ids saved so far are forgotten.
 */
public class SyncManager {

    private SyncManager() {
    }

    public static void reset(Context context) {
        SyncStore.getInstance(context).getSyncIdStore().clear();
        Logger.log("sync state reset", 2);
    }
}
