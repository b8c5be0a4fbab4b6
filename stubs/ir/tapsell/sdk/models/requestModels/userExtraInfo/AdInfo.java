// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the advertising id and its limit-ad-tracking flag, as src/main/java/ir/tapsell/sdk/e/b_2.java and
// f/b_2.java read them.
package ir.tapsell.sdk.models.requestModels.userExtraInfo;

public class AdInfo {

    private final String advertisingId;
    private final Boolean limitAdTrackingEnabled;

    /**
     * @param limitAdTrackingEnabled null when the provider did not say
     */
    public AdInfo(String advertisingId, Boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean getLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
