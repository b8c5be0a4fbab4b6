/*
 * Picks which ad provider to load and reports it once through the listener, with all the work done
 * in the constructor. A gateway number that differs from the one stored under
 * server-last-ad-gateway is saved and mapped, 1 to Dallero and 2 to TapSell. A repeat of the
 * stored number defers to the is-dallero-active flag.
 */
package helper;

import android.content.Context;
import android.util.Log;

import application.App;

import interfaces.OnAdsLoadListener;

public class LoadAdsHelper {

    /**
     * With nothing stored, getInt returns gateway itself, so that call takes the flag branch and
     * saves nothing. A null listener is allowed; only the log line runs.
     */
    public LoadAdsHelper(Context context, int gateway, OnAdsLoadListener listener) {
        // When the gateway equals the stored one, the is-dallero-active flag decides instead of
        // the number, and its default of true picks Dallero.
        if (gateway == App.preference.getInt("server-last-ad-gateway", gateway)) {
            if (App.preference.getBoolean("is-dallero-active", true)) {
                Log.e("LOG", "Dallero will be called!");
                if (listener != null)
                    listener.onDalleroSelected();
            } else {
                Log.e("LOG", "TapSell will be called!");
                if (listener != null)
                    listener.onTapSellSelected();
            }
            return;
        }
        // Saved before the switch so a later call with the same number takes the flag branch.
        App.preference.edit().putInt("server-last-ad-gateway", gateway).apply();
        switch (gateway) {
            case 1:
                Log.e("LOG", "server ad gate way applied! (Dallero)");
                if (listener != null)
                    listener.onDalleroSelected();
                break;
            case 2:
                Log.e("LOG", "server ad gate way applied! (TapSell)");
                if (listener != null)
                    listener.onTapSellSelected();
                break;
            // Unknown gateway values fall back to Dallero.
            default:
                Log.e("LOG", "server ad gate way applied! (DEFAULT :Dallero)");
                if (listener != null)
                    listener.onDalleroSelected();
                break;
        }
    }
}
