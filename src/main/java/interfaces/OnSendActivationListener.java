package interfaces;

/**
 * Reports a status code, plus an error code string on failure.
 */
public interface OnSendActivationListener {
    void onResponse(int statusCode);
    void onError(String errorCode,int statusCode);
}
