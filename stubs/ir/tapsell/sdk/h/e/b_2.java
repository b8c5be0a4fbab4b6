// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's error report, as src/main/java/ir/tapsell/sdk/f/a_2.java makes it.
package ir.tapsell.sdk.h.e;

import android.content.Context;
import android.util.Log;

import ir.tapsell.sdk.models.sdkErrorLogModels.SdkErrorTypeEnum;

/**
 * Reports an SDK failure by writing it, with its kind and the app's package, to the system log.
 */
public class b_2 {

    private b_2() {
    }

    public static void a(Context context, String message, SdkErrorTypeEnum type) {
        Log.e("TapsellError", type + " in " + context.getPackageName() + ": " + message);
    }
}
