package interfaces;

/**
 * Reports which ad provider was selected, one callback per provider.
 */
public interface OnAdsLoadListener {
    void onDalleroSelected();
    void onTapSellSelected();
}
