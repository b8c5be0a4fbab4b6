package interfaces;

/**
 * Delivers a code on success, or an error message.
 */
public interface SMSListener {
    void onSuccess(String code);
    void onError(String msg);
}
