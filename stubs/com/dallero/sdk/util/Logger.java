// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the SDK's logger, as src/main/java/com/dallero/sdk/request/SystemRequest.java and
// storage/DatabaseAccessor.java and storage/FileStorage.java call it.
package com.dallero.sdk.util;

import android.util.Log;

/**
 * Writes to the system log under the tag "Dallero". Levels run from 1 (verbose) to 5 (error), as
 * the callers use them: 2 for progress such as "Initiate successful", 5 for failures.
 */
public class Logger {

    private static final String TAG = "Dallero";

    private Logger() {
    }

    /**
     * Logs at debug level.
     */
    public static void log(String message) {
        log(message, 3);
    }

    public static void log(String message, int level) {
        // A null message (e.g. an exception without one) is logged as "null" instead of failing.
        Log.println(priority(level), TAG, String.valueOf(message));
    }

    /**
     * Like {@link #log(String, int)}, with the calling class and method in front of the message.
     */
    public static void logAt(String message, int level) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // stack[0] is getStackTrace, stack[1] this method, stack[2] the caller.
        String where = stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() + ": " : "";
        log(where + message, level);
    }

    private static int priority(int level) {
        switch (level) {
            case 1:
                return Log.VERBOSE;
            case 2:
                return Log.INFO;
            case 4:
                return Log.WARN;
            case 5:
                return Log.ERROR;
            default:
                return Log.DEBUG;
        }
    }
}
