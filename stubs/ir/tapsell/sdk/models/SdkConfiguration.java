// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's settings from its server, as src/main/java/ir/tapsell/sdk/f/a_2.java reads the
// encoding of the app list from ir.tapsell.sdk.c_2.g().
package ir.tapsell.sdk.models;

/**
 * Settings the SDK's server hands out. eType picks how the app list is encoded
 * (see ir.tapsell.sdk.utils.b_2): 0 plain JSON, 1 Base64, 2 gzip and Base64.
 */
public class SdkConfiguration {

    private final int eType;

    public SdkConfiguration(int eType) {
        this.eType = eType;
    }

    public int geteType() {
        return eType;
    }
}
