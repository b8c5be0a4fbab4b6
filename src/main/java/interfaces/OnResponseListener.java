package interfaces;

/**
 * Delivers either a response message or an error string.
 */
public interface OnResponseListener {
    void onResponse(String message);
    void onError(String error);
}
