// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the listener of a shown ad, as helper/TapsellHelper.java implements it.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {

    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
