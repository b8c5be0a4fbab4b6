// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the options of showing an ad, as helper/TapsellHelper.java sets them.
package ir.tapsell.sdk;

/**
 * How an ad is shown. The stand-in shows no ad screen, so the options are only kept.
 */
public class TapsellShowOptions {

    private boolean backDisabled;
    private int rotationMode;
    private boolean showDialog;

    /**
     * True keeps the back button from closing the ad while it plays.
     */
    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }

    /**
     * True asks the user to confirm before a rewarded ad is left early.
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public String toString() {
        return "TapsellShowOptions{backDisabled=" + backDisabled + ", rotationMode=" + rotationMode
                + ", showDialog=" + showDialog + "}";
    }
}
