// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the listener that hears how a shown ad ended, as helper/DalleroHelper.java uses it.
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives the outcome of {@code Dallero.showAd}. {@link ADResult} is a member type so that
 * listeners can name it unqualified.
 */
public interface ADResultListener {

    /**
     * How a shown ad ended. Only adViewCompletely means the user watched it to the end.
     */
    enum ADResult {
        adClicked,
        adVideoClosedOnView,
        adVideoClosedAfterFulView,
        adImageClosed,
        noAdReady,
        internalError,
        adViewCompletely,
        noInternetAccess
    }

    void onAdResult(ADResult adResult, String adToken);

    /**
     * Called once the reward of a fully watched ad can be claimed.
     */
    void onRewardReady(String adToken);
}
