package interfaces;

/**
 * Result of a token check: expired with a message, or valid.
 */
public interface OnCheckTokenListener {
    void onTokenExpired(String message);
    void onTokenValid();
}
