package interfaces;

/**
 * Outcome of a token refresh: none stored, new token obtained, or error.
 */
public interface OnUpdateUserTokenListener {
    void onNoTokenFound();
    void onGetNewToken();
    void onError(String msg);
}
