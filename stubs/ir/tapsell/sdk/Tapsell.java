// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's entry point, as helper/TapsellHelper.java calls it. Every request with a zone is filled
// while a network is up.
package ir.tapsell.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Requests rewarded ads and holds the one reward listener. Answers are posted to the main thread,
 * as the SDK's callbacks arrive after the call returns.
 */
public class Tapsell {

    static final String TAG = "Tapsell";

    private static TapsellRewardListener rewardListener;

    private Tapsell() {
    }

    /**
     * Fills the request with a new ad of the zone. Without a network the listener hears
     * onNoNetwork, and without a zone id onError.
     */
    public static void requestAd(Context context, final String zoneId, TapsellAdRequestOptions options, final TapsellAdRequestListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!isConnected(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoNetwork();
                }
            });
            return;
        }
        if (zoneId == null || zoneId.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("zone id is empty");
                }
            });
            return;
        }

        final TapsellAd ad = new TapsellAd(UUID.randomUUID().toString(), zoneId);
        Log.i(TAG, "request " + options + " for zone " + zoneId + " filled: " + ad);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdAvailable(ad);
            }
        });
    }

    /**
     * Replaces the listener that hears how each shown ad ended.
     */
    public static synchronized void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }

    static synchronized TapsellRewardListener getRewardListener() {
        return rewardListener;
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
