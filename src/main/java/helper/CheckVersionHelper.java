/*
 * Asks the server whether this app version is still accepted. Depending on the returned status, it
 * lets the caller continue, shows an update prompt through UpdateHelper, or closes the app.
 * check() needs a saved token and a connection, and shows a Loading dialog while the request runs.
 * It ends by calling onChecked on the optional listener, or by showing a snackbar whose click runs
 * check() again. The Loading and SnackBarHelper fields keep the latest ones created so that
 * dispose() can remove them.
 */
package helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import application.App;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import interfaces.OnCancelClickListener;

import utility.AppUtils;
import utility.Utils;

import java.util.Date;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceCheckVersion;

public class CheckVersionHelper {


    Loading loading;
    SnackBarHelper snackBarHelper;
    Activity activity;
    final View snackBarContainer;

    public CheckVersionHelper(Activity activity, View snackBarContainer) {
        this.activity = activity;
        this.snackBarContainer = snackBarContainer;
    }

    public void check(final OnCheckVersionListener listener) {
        try {

            // Without a token the check is skipped, and the caller continues at once with a null
            // response.
            if (LocalDatabaseHelper.getInstance(activity).getLastToken() == null) {
                if (listener != null)
                    listener.onChecked(null);
                return;
            }

            // With no connection the listener is not called. The snackbar's click repeats the
            // whole check, so the caller only hears back once a retry gets through.
            if (!NetworkConnectivity.isConnectedOrConnecting(activity)) {
                snackBarHelper = new SnackBarHelper();
                snackBarHelper.show(activity, snackBarContainer, activity.getString(R.string.error_connect_internet), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        check(listener);
                    }
                });
                return;
            }

            loading = new Loading(activity);
            loading.showLoading();

            String currectVersion = String.valueOf(AppUtils.getAppVersionName(activity));

            JsonObject params = new JsonObject();
            params.addProperty("version", currectVersion);
            params.addProperty("gateway_id", App.preference.getInt("gateway", 1));
            params.addProperty("package_name", activity.getPackageName());

            RetrofitCallback<ModelWebServiceCheckVersion> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().checkVersion(params), new OnRetrofitResponse<ModelWebServiceCheckVersion>() {
                @Override
                public void onError(String errorMessage) {
                    // A failed request is not shown to the user. The dialog closes and the caller
                    // gets the same null it gets for an ACTIVE status.
                    loading.dismissLoading();
                    if (listener != null)
                        listener.onChecked(null);

                }

                @Override
                public void onResponse(final ModelWebServiceCheckVersion response) {
                    loading.dismissLoading();
                    Log.e("LOG", "check version response is: " + response.success + " and status is: " + response.status + " and latest version is: " + response.latestVersion);

                    if (response.success) {
                        AppUtils.setServerPathFirst();
                        App.preference.edit().putInt("gateway", response.gateway).apply();

                        Log.e("LOG", "status is :" + response.status);


                        // ACTIVE needs no prompt and PREFERRED is throttled below. Any other
                        // status, FORCE included, goes straight to update().
                        if (response.status == Utils.STATUS_ACTIVE) {
                            if (listener != null)
                                listener.onChecked(null);
                            return;

                        } else if (response.status == Utils.STATUS_PREFERRED) {
                            // check_time holds when the PREFERRED prompt was last allowed. If it
                            // is set and differenceDate to now is below 3 (say 2), the prompt is
                            // skipped and the response is passed back. At 3 or more, or when the
                            // value is 0, now is stored and the prompt is shown.
                            long oldTime = App.preference.getLong("check_time", 0);
                            if (oldTime != 0) {
                                int diffDay = new AppUtils().differenceDate(new Date(oldTime), new Date());
                                if (diffDay < 3) {
                                    if (listener != null)
                                        listener.onChecked(response);
                                    return;
                                } else {
                                    App.preference.edit().putLong("check_time", new Date().getTime()).apply();
                                }
                            } else {
                                App.preference.edit().putLong("check_time", new Date().getTime()).apply();
                            }
                        }

                        update(response);

                    } else {
                        if (listener != null)
                            listener.onChecked(null);
                    }

                }

                private void update(final ModelWebServiceCheckVersion response) {
                    // The listener is also handed to UpdateHelper through setOnCheckedListener.
                    // Declining a FORCE update closes the app through AppUtils.close(). Declining
                    // any other status passes the response back to the caller.
                    new UpdateHelper().setOnCheckedListener(listener).update(activity, response, true, new OnCancelClickListener() {
                        @Override
                        public void onCancel() {
                            if (response.status == Utils.STATUS_FORCE) {
                                new AppUtils().close();
                            } else {
                                if (listener != null)
                                    listener.onChecked(response);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // An UpdateHelper error replaces the snackbar field with a new
                            // snackbar. Its click restarts the check from the token test.
                            snackBarHelper = new SnackBarHelper();
                            snackBarHelper.show(activity, snackBarContainer, error, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    check(listener);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onStart() {

                }
            });
            callback.start();

        } catch (Exception e) {
            // An exception while setting up the request is only printed, and the listener is not
            // called in that case.
            e.printStackTrace();
        }
    }

    /**
     * Removes the snackbar and loading dialog that the latest check() created. Either may be null
     * if check() returned early or was never called.
     */
    public void dispose() {


        if (snackBarHelper != null)
            snackBarHelper.dispose();

        if (loading != null)
            loading.dismissLoading();

    }

    public interface OnCheckVersionListener {

        /**
         * Receives null when the caller should simply continue: no token, a failed request, an
         * unsuccessful reply or an ACTIVE status. Receives the response when a PREFERRED prompt
         * was skipped or a non-forced prompt was declined.
         */
        void onChecked(ModelWebServiceCheckVersion response);

    }
}
