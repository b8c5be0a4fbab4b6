// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the device and user details the SDK sends with its requests, as
// src/main/java/ir/tapsell/sdk/f/a_2.java and f/b_2.java fill and read them (the collectors are the
// stand-ins ir.tapsell.sdk.f.c_2, e_2 and g_2).
package ir.tapsell.sdk.models.requestModels.userExtraInfo;

/**
 * A plain holder: unset strings are null, unset numbers 0.
 */
public class UserExtraInfo {

    private String os;
    private String imei;
    private String androidId;
    private String customerUserId;
    private String userId;
    private String appVersionName;
    private int appVersionCode;
    private String deviceModel;
    private String deviceManufacturer;
    private String deviceBrand;
    private String deviceLanguage;
    private String carrier;
    private float screenDensity;
    private int screenOrientation;
    private int screenHeight;
    private int screenWidth;
    private int networkType;
    private boolean dataAvailability;
    private AdInfo adInfo;
    private boolean npa;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when none is up.
     */
    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean getDataAvailability() {
        return dataAvailability;
    }

    public void setDataAvailability(boolean dataAvailability) {
        this.dataAvailability = dataAvailability;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * True when only non-personalized ads may be served to this user.
     */
    public void setNpa(boolean npa) {
        this.npa = npa;
    }
}
