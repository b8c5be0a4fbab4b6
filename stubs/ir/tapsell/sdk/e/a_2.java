// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the advertising id lookup that src/main/java/ir/tapsell/sdk/e/b_2.java runs on a background
// thread.
package ir.tapsell.sdk.e;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AdInfo;

/**
 * Asks Google Play services for the advertising id. Blocking, so never on the main thread.
 */
public class a_2 {

    private a_2() {
    }

    /**
     * Returns null when Play services are missing or cannot answer.
     */
    public static AdInfo a(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            Log.w("Tapsell", "no advertising id: " + e);
            return null;
        }
    }
}
