/*
 * Claims a free-gem reward from the app's server after an ad was watched, and separately logs ad
 * views. getReward checks connectivity, shows a blocking Loading, builds a JSON body from the
 * package name, stored gateway, ad token and ad gateway, and posts it. A success posts a sticky
 * change event and shows a dialog with the gems granted. Each failure shows a snackbar whose
 * action calls getReward again with the same arguments. saveLog sends the same body to a different
 * endpoint and does nothing visible.
 */
package helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import application.App;

import com.google.gson.JsonObject;

import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import structure.EventBusModelActionChange;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceItemViewed;

public class DalleroRewardHelper {


    /**
     * Confirms the reward. The message is the point count and the received text, passed together
     * through NumericConverter.engToPersian.
     */
    private void showDialog_(Context context, int points) {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        // Multiplying before dividing keeps integer precision, so for example 1080 pixels becomes
        // 1080 * 80 / 100 = 864 pixels, 80 percent of the screen width.
        dialog
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .withTitle(context.getString(R.string.hooray))
                .withMessage(new NumericConverter().engToPersian(points + " " + context.getString(R.string.gem_recieved)))
                .withButton1Text(context.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.RIGHT | Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The snackbar action retries by calling getReward with the same arguments, so a failure can
     * be retried any number of times. The same Loading is handed back, or null if none was made
     * yet.
     */
    private void showSnakeBarReward(final Context context, final String adToken, final int gateway, final Loading loading, final View rootView, final String message) {
        new SnackBarHelper().show(context, rootView, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReward(context, adToken, gateway, loading, rootView);
            }
        });
    }

    /**
     * The loading argument may be null, in which case a new Loading is made. Each exit path
     * dismisses the loading before showing the snackbar or dialog.
     */
    public void getReward(final Context context, final String adToken, final int gateway, Loading loading, final View rootView) {
        if (NetworkConnectivity.isConnectedOrConnecting(context)) {
            // A Loading passed back from a retry was dismissed earlier, so isShowing is false and
            // it is shown again rather than replaced.
            if (loading != null) {
                if (!loading.isShowing())
                    loading.showLoading();
            } else {
                loading = new Loading(context);
                loading.showLoading();
            }

            // Non-cancelable, so the user cannot dismiss it while the request is in flight. Only
            // the callbacks below dismiss it.
            loading.setCancelable(false);

            // The parameter is reassigned above, so an effectively final copy is needed for the
            // anonymous callback to capture it.
            final Loading currentLoading = loading;
            JsonObject object = new JsonObject();
            object.addProperty("package_name", context.getPackageName());
            // The stored gateway defaults to 1 when the preference was never written.
            object.addProperty("gateway_id", App.preference.getInt("gateway", 1));
            object.addProperty("ad_token", adToken);
            object.addProperty("ad_gateway", gateway);

            // The value read here is only checked for null. Without a stored token the request is
            // not sent and the user gets a retryable snackbar.
            String token = LocalDatabaseHelper.getInstance(context).getLastToken();
            if (token == null) {
                currentLoading.dismissLoading();
                showSnakeBarReward(context, adToken, gateway, currentLoading, rootView, context.getString(R.string.error_create_json));
                return;
            }

            new RetrofitCallback<>(RetrofitController.getInstance().getApi().viewAdFreeGem(object),
                    new OnRetrofitResponse<ModelWebServiceItemViewed>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String errorMessage) {
                            // On a failed request the server address is switched before the retry
                            // snackbar appears, so a retry goes to the changed address.
                            AppUtils.changeServerAddress();
                            currentLoading.dismissLoading();
                            showSnakeBarReward(context, adToken, gateway, currentLoading, rootView, context.getString(R.string.error_connection));
                        }

                        @Override
                        public void onResponse(ModelWebServiceItemViewed response) {
                            currentLoading.dismissLoading();
                            // Only a successful response resets the server path to its first
                            // entry.
                            if (response.success) {
                                AppUtils.setServerPathFirst();
                                // Subscribers are told that the user's state changed, so gem
                                // counts can refresh. Sticky, as the dashboard is stopped while
                                // LessonsActivity claims the reward.
                                EventBus.getDefault().postSticky(new EventBusModelActionChange());
                                // The dialog shows the freeGem count from the response, not a
                                // locally computed amount.
                                showDialog_(context, response.freeGem);
                            } else {
                                showSnakeBarReward(context, adToken, gateway, currentLoading, rootView, context.getString(R.string.error_response_false));
                            }
                        }
                    }).start();
        } else {
            // Offline, no Loading is created or shown. The snackbar gets the caller's loading as
            // it was, possibly null.
            showSnakeBarReward(context, adToken, gateway, loading, rootView, context.getString(R.string.error_connect_internet));
        }
    }


    /**
     * Fire-and-forget: it shows no UI and has no retry, and its body is built the same way as
     * getReward's.
     */
    public void saveLog(final Context context, final int gateway, String adToken) {
        JsonObject object = new JsonObject();
        object.addProperty("package_name", context.getPackageName());
        object.addProperty("gateway_id", App.preference.getInt("gateway", 1));
        object.addProperty("ad_token", adToken);
        object.addProperty("ad_gateway", gateway);

        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        // Without a stored token the log request is silently skipped.
        if (token == null) {
            return;
        }

        new RetrofitCallback<>(RetrofitController.getInstance().getApi().viewAd(object),
                new OnRetrofitResponse<ModelWebServiceItemViewed>() {
                    @Override
                    public void onStart() {

                    }

                    // Failures are ignored, so a lost log entry goes unnoticed.
                    @Override
                    public void onError(String errorMessage) {

                    }

                    @Override
                    public void onResponse(ModelWebServiceItemViewed response) {
                        Log.i("LOG", "Dallero logged!");
                        // Any response resets the server path, whether or not it reports success.
                        AppUtils.setServerPathFirst();
                    }
                }).start();
    }

}
