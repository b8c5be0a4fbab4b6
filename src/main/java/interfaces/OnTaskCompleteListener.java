package interfaces;

/**
 * A task ends one of three ways: completed, cancelled or failed.
 */
public interface OnTaskCompleteListener {
    void onComplete();
    void onCancel(String message);
    void onError(String message);
}
