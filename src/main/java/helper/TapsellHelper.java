/*
 * Requests a Tapsell ad for a zone, shows it as soon as one is available, and reports to an
 * OnAdsListener. requestAd registers the request callbacks and also sets Tapsell's reward
 * listener, which calls onViewCompletely only for a completed rewarded ad. Request failures, no
 * available ad, no network and expiry each report onError with their own tagged message. The
 * activity given to the constructor is used for both the request and the display.
 */
package helper;

import android.app.Activity;
import android.util.Log;

import interfaces.OnAdsListener;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;

public class TapsellHelper {

    private final Activity activity;

    public TapsellHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The setbackDisabled flag is passed through to the show options as given. The show listener
     * only logs opening and closing, so closing an ad early sends nothing to the caller.
     */
    private void showAd(final TapsellAd ad, boolean setbackDisabled) {
        TapsellShowOptions showOptions = new TapsellShowOptions();
        showOptions.setBackDisabled(setbackDisabled);
        showOptions.setRotationMode(1);
        showOptions.setShowDialog(true);

        ad.show(activity, showOptions, new TapsellAdShowListener() {
            @Override
            public void onOpened(TapsellAd tapsellAd) {
                Log.e("LOG", "on opened");
            }

            @Override
            public void onClosed(TapsellAd tapsellAd) {
                Log.e("LOG", "on closed");
            }
        });
    }

    /**
     * The listener may be null, and every callback checks it. The same listener is captured by
     * both the request callbacks and the reward listener set below.
     */
    public void requestAd(String zoneId, TapsellAdRequestOptions adRequestOptions, boolean setbackDisabled, final OnAdsListener listener) {
        Tapsell.requestAd(activity, zoneId, adRequestOptions, new TapsellAdRequestListener() {
            @Override
            public void onError(String error) {
                Log.e("LOG", "onError");
                if (listener != null)
                    listener.onError("2: \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646!");
            }

            @Override
            public void onAdAvailable(TapsellAd ad) {
                // The ad is shown right away from the availability callback, with no caching for
                // later use.
                showAd(ad, setbackDisabled);

                Log.e("LOG", "onAdAvailable");
            }

            @Override
            public void onNoAdAvailable() {
                Log.e("LOG", "onNoAdAvailable");
                if (listener != null)
                    listener.onError("2-1: \u0627\u0644\u0627\u0646 \u062a\u0628\u0644\u06cc\u063a\u06cc \u0646\u062f\u0627\u0631\u06cc\u0645\u060c \u0628\u0639\u062f\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646!");
            }

            @Override
            public void onNoNetwork() {
                Log.e("LOG", "onNoNetwork");
                if (listener != null)
                    listener.onError("2-2: \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0648 \u0686\u06a9 \u06a9\u0646!");
            }

            // An expiring ad is reported as an error tagged 2-3 rather than being shown.
            @Override
            public void onExpiring(TapsellAd ad) {
                Log.e("LOG", "onExpiring");
                if (listener != null)
                    listener.onError("2-3: \u0632\u0645\u0627\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u062a\u0628\u0644\u06cc\u063a \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646!");
            }
        });

        // Set on each requestAd call through a static Tapsell method, with this request's listener
        // captured in it.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad, boolean completed) {
                Log.e("LOG", "onAdShowFinished");
                if (completed) {
                    Log.e("LOG", "completed");
                    // A completed show of an ad that is not a rewarded ad reports nothing, so
                    // onViewCompletely means a rewarded ad was watched to the end.
                    if (ad.isRewardedAd()) {
                        Log.e("LOG", "completed! send a request to server to get the reward.");
                        if (listener != null)
                            listener.onViewCompletely();
                    }
                }
            }
        });

    }

}
