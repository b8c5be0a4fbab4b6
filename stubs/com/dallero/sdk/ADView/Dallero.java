// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the SDK's entry point as helper/DalleroHelper.java uses it. Every load is filled and every
// shown ad is reported watched to the end, so the app's reward path runs.
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.View.cache.AdViewCache;
import com.dallero.sdk.network.connection.ConnectionChecker;
import com.dallero.sdk.network.connection.ConnectionListener;
import com.dallero.sdk.util.Logger;

import java.util.UUID;

/**
 * Loads and shows rewarded ads. Results are posted to the main thread, as the SDK's callbacks
 * arrive after the call returns and callers touch views in them.
 */
public class Dallero {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appToken;
    private boolean testEnabled;

    private Dallero(Activity activity) {
        this.context = activity;
    }

    public static Dallero newInstance(Activity activity) {
        return new Dallero(activity);
    }

    /**
     * The app's token; loads fail with notInitialized until it is set.
     */
    public void setToken(String token) {
        this.appToken = token;
    }

    /**
     * Test ads are filled like real ones; their tokens are marked "test-" so logs tell them apart.
     */
    public void setTestEnable(boolean testEnabled) {
        this.testEnabled = testEnabled;
    }

    /**
     * Fills a load for the given ad unit: the ad is kept in AdViewCache and its token handed to
     * onAdReady. Without a connection, a token or a unit code the load fails instead.
     */
    public void loadAd(final String unitCode, final AdLoadListener listener) {
        ConnectionChecker.check(context, new ConnectionListener() {
            @Override
            public void onResult(int result) {
                final AdLoadListener.LoadErrorStatus error;
                if (result != ConnectionChecker.CONNECTED) {
                    error = AdLoadListener.LoadErrorStatus.noInternetAccess;
                } else if (appToken == null || appToken.isEmpty()) {
                    error = AdLoadListener.LoadErrorStatus.notInitialized;
                } else if (unitCode == null || unitCode.isEmpty()) {
                    error = AdLoadListener.LoadErrorStatus.invalidUnitCode;
                } else {
                    error = null;
                }

                if (error != null) {
                    Logger.log("loadAd " + unitCode + " failed: " + error, 5);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadError(unitCode, error);
                        }
                    });
                    return;
                }

                final String adToken = (testEnabled ? "test-" : "") + UUID.randomUUID().toString();
                AdViewCache.put(adToken, unitCode);
                Logger.log("loadAd " + unitCode + " filled: " + adToken, 2);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdReady(adToken, unitCode);
                    }
                });
            }
        });
    }

    /**
     * Shows a loaded ad once. The stand-in plays no media: the ad counts as watched to the end, so
     * the listener hears adViewCompletely, then onRewardReady, then the close after a full view.
     * A token that is not waiting in AdViewCache (never loaded, or already shown) gives noAdReady.
     */
    public void showAd(final String adToken, final ADResultListener listener) {
        ConnectionChecker.check(context, new ConnectionListener() {
            @Override
            public void onResult(int result) {
                if (result != ConnectionChecker.CONNECTED) {
                    post(listener, ADResultListener.ADResult.noInternetAccess, adToken);
                    return;
                }
                if (adToken == null || AdViewCache.take(adToken) == null) {
                    post(listener, ADResultListener.ADResult.noAdReady, adToken);
                    return;
                }

                Logger.log("showAd " + adToken + " watched to the end", 2);
                post(listener, ADResultListener.ADResult.adViewCompletely, adToken);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardReady(adToken);
                    }
                });
                post(listener, ADResultListener.ADResult.adVideoClosedAfterFulView, adToken);
            }
        });
    }

    private void post(final ADResultListener listener, final ADResultListener.ADResult adResult, final String adToken) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdResult(adResult, adToken);
            }
        });
    }
}
