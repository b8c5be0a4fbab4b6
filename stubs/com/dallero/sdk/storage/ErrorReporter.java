// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the error report that src/main/java/com/dallero/sdk/storage/DatabaseAccessor.java and
// FileStorage.java make when a storage call fails.
package com.dallero.sdk.storage;

import android.content.Context;
import android.util.Log;

/**
 * Writes the failure, where it happened and its stack trace to the log.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * @param tag   the reporting class's log tag
     * @param where the operation that failed, e.g. "insert"
     */
    public static void report(Context context, Exception e, String tag, String where) {
        Log.e(tag, "Dallero storage error in " + where, e);
    }
}
