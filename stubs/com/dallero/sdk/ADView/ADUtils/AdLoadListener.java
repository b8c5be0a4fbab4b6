// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the listener that hears whether an ad load was filled, as helper/DalleroHelper.java uses it.
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives the outcome of {@code Dallero.loadAd}. {@link LoadErrorStatus} is a member type so
 * that listeners can name it unqualified.
 */
public interface AdLoadListener {

    /**
     * Why a load was not filled.
     */
    enum LoadErrorStatus {
        noInternetAccess,
        invalidUnitCode,
        notInitialized
    }

    /**
     * @param adToken  the token to pass to {@code Dallero.showAd}
     * @param unitCode the ad unit the load asked for
     */
    void onAdReady(String adToken, String unitCode);

    void onLoadError(String unitCode, LoadErrorStatus loadErrorStatus);
}
