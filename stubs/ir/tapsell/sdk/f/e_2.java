// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the data check that src/main/java/ir/tapsell/sdk/f/b_2.java stores as the user's data
// availability.
package ir.tapsell.sdk.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class e_2 {

    private e_2() {
    }

    /**
     * Whether a network is connected, so ads can be downloaded.
     */
    @SuppressWarnings("deprecation")
    static boolean a(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
