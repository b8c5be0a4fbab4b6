/*
 * Checks with the server before a purchase and reports the result to an optional
 * OnCheckVersionListener. check() stops early with onError when no token is saved or there is no
 * connection. Otherwise it sends the app version name, the stored gateway id and the package name
 * to checkVersion. A successful reply stores the gateway and bank-payment flag the server returns
 * into App.preference, then calls onSuccess.
 */
package helper;

import android.app.Activity;

import application.App;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceCheckVersion;

public class CheckGateWayBeforeShop {
    Activity activity;

    public CheckGateWayBeforeShop(Activity activity) {
        this.activity = activity;
    }

    public void check(final OnCheckVersionListener listener) {

        if (LocalDatabaseHelper.getInstance(activity).getLastToken() == null) {
            if (listener != null)
                listener.onError(activity.getString(R.string.error_auth));
            return;
        }

        if (!NetworkConnectivity.isConnectedOrConnecting(activity)) {
            if (listener != null)
                listener.onError(activity.getString(R.string.error_connect_internet));
            return;
        }

        String currectVersion = String.valueOf(AppUtils.getAppVersionName(activity));

        JsonObject params = new JsonObject();
        params.addProperty("version", currectVersion);
        // Falls back to gateway 1 when none has been stored. A successful reply overwrites this
        // key, so the next call sends the gateway the server chose.
        params.addProperty("gateway_id", App.preference.getInt("gateway", 1));
        params.addProperty("package_name", activity.getPackageName());

        RetrofitCallback<ModelWebServiceCheckVersion> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().checkVersion(params), new OnRetrofitResponse<ModelWebServiceCheckVersion>() {
            @Override
            public void onError(String errorMessage) {
                // On a request failure, AppUtils.changeServerAddress runs before the connection
                // error is reported. The success branch calls setServerPathFirst instead.
                AppUtils.changeServerAddress();
                if (listener != null)
                    listener.onError(activity.getString(R.string.error_connection));
            }

            @Override
            public void onResponse(ModelWebServiceCheckVersion response) {
                // A reply with success false still arrives here. It is reported with
                // error_response_false, so the caller can tell it apart from a connection failure.
                if (response.success) {
                    AppUtils.setServerPathFirst();
                    App.preference.edit().putBoolean("is-bank-true", response.isBankPaymentActive).apply();
                    App.preference.edit().putInt("gateway", response.gateway).apply();
                    if (listener != null)
                        listener.onSuccess();
                } else {
                    if (listener != null)
                        listener.onError(activity.getString(R.string.error_response_false));
                }
            }

            @Override
            public void onStart() {

            }
        });
        callback.start();

    }

    public interface OnCheckVersionListener {

        void onSuccess();

        void onError(String error);
    }
}
