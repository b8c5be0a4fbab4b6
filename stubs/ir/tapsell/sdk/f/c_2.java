// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the device details collector that src/main/java/ir/tapsell/sdk/f/b_2.java calls to fill a
// UserExtraInfo.
package ir.tapsell.sdk.f;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AdInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * Each method fills one group of details. c and i collect details that identify the user, so
 * b_2 calls them only when personalized collection is allowed.
 */
class c_2 {

    private c_2() {
    }

    /**
     * The system and the device: OS, model, manufacturer and brand.
     */
    static void e(UserExtraInfo info) {
        info.setOs("Android " + Build.VERSION.RELEASE);
        info.setDeviceModel(Build.MODEL);
        info.setDeviceManufacturer(Build.MANUFACTURER);
        info.setDeviceBrand(Build.BRAND);
    }

    /**
     * The screen: density, orientation and size in pixels.
     */
    static void g(Context context, UserExtraInfo info) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setScreenDensity(metrics.density);
        info.setScreenHeight(metrics.heightPixels);
        info.setScreenWidth(metrics.widthPixels);
        info.setScreenOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * The advertising id stored by ir.tapsell.sdk.e.b_2, left out when only non-personalized
     * details may be collected.
     */
    static void d(Context context, UserExtraInfo info, boolean nonPersonalized) {
        if (nonPersonalized) {
            info.setAdInfo(null);
            return;
        }
        String advertisingId = ir.tapsell.sdk.c_2.d().a();
        info.setAdInfo(advertisingId == null ? null : new AdInfo(advertisingId, null));
    }

    /**
     * The device's identifiers: the Android id. The IMEI needs a permission the app does not hold,
     * so it is left empty.
     */
    static void c(Context context, UserExtraInfo info) {
        info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setImei("");
    }

    /**
     * The network: the mobile carrier's name and the type of the active network.
     */
    @SuppressWarnings("deprecation")
    static void i(Context context, UserExtraInfo info) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.setCarrier(telephony == null ? "" : telephony.getNetworkOperatorName());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        info.setNetworkType(network == null ? -1 : network.getType());
    }

    /**
     * The device's language code, e.g. "fa".
     */
    static String b() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The Android API level.
     */
    static int f() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A new session id; b_2 takes one each time it collects the details again.
     */
    static String h() {
        return UUID.randomUUID().toString();
    }
}
