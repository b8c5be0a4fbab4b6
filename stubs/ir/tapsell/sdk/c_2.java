// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's stored state, as src/main/java/ir/tapsell/sdk/e/b_2.java, f/a_2.java and f/b_2.java
// read and write it.
package ir.tapsell.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import ir.tapsell.sdk.models.SdkConfiguration;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the advertising id, the user's consent, the device's registration, the cached
 * app list and the server's settings. Values set with a Context are also written to the SDK's
 * SharedPreferences file; the getters without a Context answer from memory.
 */
public class c_2 {

    private static final String PREFS_NAME = "tapsell_sdk";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_LIMIT_AD_TRACKING = "limit_ad_tracking";
    private static final String KEY_REGISTERED = "device_registered";
    private static final String KEY_CONSENT_GIVEN = "user_consent";

    private static c_2 instance;

    private String advertisingId;
    private Boolean limitAdTracking;
    private String consentStatus;
    private final List<AppInfo> cachedApps = new ArrayList<>();
    // Until the server sends settings the app list goes as plain JSON.
    private SdkConfiguration configuration = new SdkConfiguration(0);

    private c_2() {
    }

    public static synchronized c_2 d() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The advertising id stored in this process, or null.
     */
    public synchronized String a() {
        return advertisingId;
    }

    public synchronized void a(String advertisingId, Context context) {
        this.advertisingId = advertisingId;
        prefs(context).edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    /**
     * Stores the limit-ad-tracking flag that came with the advertising id; null means unknown.
     */
    public synchronized void b(Boolean limitAdTracking, Context context) {
        this.limitAdTracking = limitAdTracking;
        SharedPreferences.Editor editor = prefs(context).edit();
        if (limitAdTracking == null) {
            editor.remove(KEY_LIMIT_AD_TRACKING);
        } else {
            editor.putBoolean(KEY_LIMIT_AD_TRACKING, limitAdTracking);
        }
        editor.apply();
    }

    /**
     * Whether this device has been registered with the SDK (see ir.tapsell.sdk.f.h_2).
     */
    public boolean b(Context context) {
        return prefs(context).getBoolean(KEY_REGISTERED, false);
    }

    public void setRegistered(Context context) {
        prefs(context).edit().putBoolean(KEY_REGISTERED, true).apply();
    }

    /**
     * Whether the user has given consent to personalized ads.
     */
    public boolean c(Context context) {
        return prefs(context).getBoolean(KEY_CONSENT_GIVEN, false);
    }

    /**
     * The user's consent region, e.g. "GDPR_OUTSIDE_EU", or null while unknown.
     */
    public synchronized String c() {
        return consentStatus;
    }

    /**
     * The app list cached at the last report. The list itself is returned, so the caller's
     * changes stay in the cache.
     */
    public List<AppInfo> e() {
        return cachedApps;
    }

    public synchronized SdkConfiguration g() {
        return configuration;
    }
}
