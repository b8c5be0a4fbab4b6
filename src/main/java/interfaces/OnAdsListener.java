package interfaces;

/**
 * Callback for an ad view: it either completes or fails with a message.
 */
public interface OnAdsListener {
    void onViewCompletely();
    void onError(String message);
}
