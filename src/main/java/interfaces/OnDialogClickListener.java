package interfaces;

/**
 * Reports which dialog button was pressed, OK or cancel.
 */
public interface OnDialogClickListener {
    void onOkClick();
    void onCancelClick();
}
