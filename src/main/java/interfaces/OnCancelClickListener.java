package interfaces;

/**
 * Reports a cancel action, or an error message if it failed.
 */
public interface OnCancelClickListener {
    void onCancel();
    void onError(String message);
}
