// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the listener that hears whether a shown ad was watched to the end, as helper/TapsellHelper.java
// sets it on Tapsell.
package ir.tapsell.sdk;

public interface TapsellRewardListener {

    /**
     * @param completed true when the ad was watched to the end, which earns a rewarded ad's reward
     */
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
