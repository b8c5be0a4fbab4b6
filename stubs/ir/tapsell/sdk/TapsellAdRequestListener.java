// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the listener of an ad request, as helper/TapsellHelper.java implements it.
package ir.tapsell.sdk;

/**
 * Hears how an ad request ended; exactly one of the first four is called per request, and
 * onExpiring later if a filled ad is kept too long without being shown.
 */
public interface TapsellAdRequestListener {

    void onError(String error);

    void onAdAvailable(TapsellAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onExpiring(TapsellAd ad);
}
