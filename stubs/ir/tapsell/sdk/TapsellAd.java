// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// a filled ad, as helper/TapsellHelper.java shows it. Showing it reports it watched to the end,
// so the app's reward path runs.
package ir.tapsell.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One filled rewarded ad of a zone. It can be shown once.
 */
public class TapsellAd {

    private final String id;
    private final String zoneId;
    private boolean shown;

    TapsellAd(String id, String zoneId) {
        this.id = id;
        this.zoneId = zoneId;
    }

    /**
     * Every ad the stand-in fills is a rewarded video.
     */
    public boolean isRewardedAd() {
        return true;
    }

    /**
     * Shows the ad. The stand-in plays no media: the listener hears onOpened, then Tapsell's
     * reward listener hears that the ad was watched to the end, then the listener hears onClosed,
     * each posted to the main thread. An ad that was already shown is not shown again.
     */
    public void show(Activity activity, TapsellShowOptions showOptions, final TapsellAdShowListener listener) {
        if (shown) {
            Log.w(Tapsell.TAG, "ad " + id + " of zone " + zoneId + " was already shown");
            return;
        }
        shown = true;
        Log.i(Tapsell.TAG, "showing ad " + id + " of zone " + zoneId + " with " + showOptions);

        final TapsellAd ad = this;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(ad);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The reward listener is read now, as the SDK does when the ad ends.
                TapsellRewardListener rewardListener = Tapsell.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onAdShowFinished(ad, true);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(ad);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "TapsellAd{id=" + id + ", zoneId=" + zoneId + ", shown=" + shown + "}";
    }
}
