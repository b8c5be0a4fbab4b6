// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the base of the ad screen's option sets, extended by
// src/main/java/ir/tapsell/sdk/advertiser/f/d_2.java.
package ir.tapsell.sdk.advertiser.f;

import android.os.Bundle;

/**
 * A set of options that travels to the ad screen in a Bundle: written with b(Bundle), read back
 * with a(Bundle).
 */
public abstract class a_2 {

    /**
     * Reads the options from the bundle.
     */
    public abstract void a(Bundle bundle);

    /**
     * Writes the options into the bundle and returns it.
     */
    public abstract Bundle b(Bundle bundle);
}
