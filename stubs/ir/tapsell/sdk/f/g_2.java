// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's own setup (app key, SDK version) that src/main/java/ir/tapsell/sdk/f/b_2.java reads.
package ir.tapsell.sdk.f;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

import java.util.UUID;

/**
 * The app key the SDK was started with, the id of this install, and the SDK's version.
 */
class g_2 {

    private static final String SDK_VERSION_NAME = "stand-in";
    private static final int SDK_VERSION_CODE = 1;
    private static final String SDK_PLATFORM = "android";
    private static final String SDK_FLAVOR = "native";

    private static String appKey;
    // Made once per process: the stand-in keeps no install record across runs.
    private static final String installationId = UUID.randomUUID().toString();

    private g_2() {
    }

    /**
     * Gives the details the id of this install, the customer's id for the user.
     */
    static void b(UserExtraInfo info) {
        info.setCustomerUserId(installationId);
    }

    static synchronized void c(String key) {
        appKey = key;
    }

    static synchronized String a() {
        return appKey;
    }

    static String b() {
        return SDK_VERSION_NAME;
    }

    static String c() {
        return SDK_PLATFORM;
    }

    static String d() {
        return String.valueOf(SDK_VERSION_CODE);
    }

    static String e() {
        return SDK_FLAVOR;
    }
}
