// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the device registration that src/main/java/ir/tapsell/sdk/f/b_2.java starts once per device.
package ir.tapsell.sdk.f;

import android.content.Context;
import android.util.Log;

/**
 * Registers this device with the SDK: the registration is recorded in ir.tapsell.sdk.c_2, so it is
 * done once.
 */
class h_2 {

    private final Context context;

    h_2(Context context) {
        this.context = context;
    }

    void a() {
        ir.tapsell.sdk.c_2.d().setRegistered(context);
        Log.i("Tapsell", "device registered for " + context.getPackageName());
    }
}
