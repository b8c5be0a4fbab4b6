// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the kinds of SDK error report, as src/main/java/ir/tapsell/sdk/f/a_2.java names one.
package ir.tapsell.sdk.models.sdkErrorLogModels;

public enum SdkErrorTypeEnum {
    /** A failure inside the SDK's own work, such as encoding the app list. */
    TAPSELL_E_ERROR
}
