/*
 * Reads country information from the telephony service. It can return the first field of the
 * CountryCodes entry that matches the SIM, a lowercase two-letter ISO code, or whether a SIM is
 * ready.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import galneria.ir.arm.R;

import java.util.Locale;

public class Country {

    private final Activity activity;


    public Country(Activity activity) {
        this.activity = activity;
    }

    public String GetCountryZipCode() {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        // Each entry is split on the comma. The first entry whose second field equals the
        // upper-cased SIM ISO supplies its first field, and "" is returned when nothing matches.
        String[] rl = activity.getResources().getStringArray(R.array.CountryCodes);
        for (String g : rl) {
            String[] g1 = g.split(",");
            if (g1[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g1[0];
                break;
            }
        }
        return CountryZipCode;
    }

    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // Prefers the SIM's code, then the network's code unless the phone is CDMA. Anything
            // else, exceptions included, yields null.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean isSimCardExist() {

        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // Only SIM_STATE_READY counts; every other SIM state gives false.
        if (manager.getSimState() != TelephonyManager.SIM_STATE_READY)
            return false;
        return true;

    }

}
