// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the notice that src/main/java/ir/tapsell/sdk/f/b_2.java gives when the user's consent is unknown.
package ir.tapsell.sdk.j;

import android.util.Log;

/**
 * Warns, in the system log, that the app has not told the SDK the user's consent status, so only
 * non-personalized details are collected.
 */
public class f_2 {

    private f_2() {
    }

    public static void a() {
        Log.w("Tapsell", "user consent status is not set; collecting non-personalized details only");
    }
}
