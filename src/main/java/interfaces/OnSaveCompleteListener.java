package interfaces;

/**
 * Reports whether a save succeeded or failed, without details.
 */
public interface OnSaveCompleteListener {
    void onSaveSuccess();
    void onSaveFailed();
}
