// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's error log, as src/main/java/ir/tapsell/sdk/f/a_2.java calls it.
package ir.tapsell.sdk.g;

import android.util.Log;

/**
 * Writes a caught failure to the system log under the caller's tag.
 */
public class b_2 {

    private b_2() {
    }

    public static void a(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void a(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
