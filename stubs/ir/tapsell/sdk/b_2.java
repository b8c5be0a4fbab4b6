// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the privacy switch that src/main/java/ir/tapsell/sdk/f/b_2.java reads.
package ir.tapsell.sdk;

/**
 * Holds the app's privacy choice for the SDK.
 */
public class b_2 {

    /**
     * True when the app asks the SDK to follow GDPR: without the user's consent only
     * non-personalized details are then collected. Off unless the app turns it on.
     */
    public static boolean b;

    private b_2() {
    }
}
