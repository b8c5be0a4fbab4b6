/*
 * Sends a content-error report for a season, lesson and exercise to the web service and shows a
 * loading dialog while the request runs. reportBug first checks connectivity and the stored token,
 * then builds the JSON body and starts a Retrofit call. The callback dismisses the dialog and
 * shows a toast for the result. Reports whose text equals the automatic error message get no toast
 * when the server replies, whether the reply signals success or failure.
 */
package handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;

import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;

import galneria.ir.arm.R;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServicePracticeList;

public class ReportBugHandler {

    /**
     * Wraps the dismissal in a try block so that a failure to close the dialog is only logged and
     * does not stop the response handling.
     */
    private void dismissLoading(Loading loading) {
        try {
            loading.dismissLoading();
        } catch (Exception e) {
            Log.d("reportbug", "dismissDialogLoading: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void reportBug(Context context, int season, int lesson, int exercise, String errorMessage) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            Toast.makeText(context, context.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
            return;
        }
        Loading loading = new Loading(context);
        loading.setCancelable(true);
        // The token is only checked for null here and is not added to the request body; with no
        // token, an error toast is shown and nothing is sent.
        String lastToken = LocalDatabaseHelper.getInstance(context).getLastToken();
        if (lastToken != null) {
            JsonObject object = new JsonObject();
            object.addProperty("season_id", season);
            object.addProperty("lesson_id", lesson);
            object.addProperty("exercise_id", exercise);
            // The subject is a fixed string; only the three ids and errorMessage vary between
            // reports.
            object.addProperty("subject", "خطا در محتوا");
            object.addProperty("text", errorMessage);
            loading.showLoading();
            new RetrofitCallback<>(RetrofitController.getInstance().getApi().debugFeedBack(object), new OnRetrofitResponse<ModelWebServicePracticeList>() {
                @Override
                public void onResponse(ModelWebServicePracticeList response) {
                    dismissLoading(loading);
                    if (response.success) {
                        // A successful reply calls setServerPathFirst, while onError calls
                        // changeServerAddress instead.
                        AppUtils.setServerPathFirst();
                        // Automatic reports stay silent on any server reply, but onError still
                        // shows its toast for them.
                        if (!errorMessage.equals(context.getString(R.string.auto_error_message))) {
                            Toast.makeText(context, context.getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!errorMessage.equals(context.getString(R.string.auto_error_message))) {
                            Toast.makeText(context, context.getString(R.string.error_response_false), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    AppUtils.changeServerAddress();
                    dismissLoading(loading);
                    Toast.makeText(context, context.getString(R.string.error_sending_bug), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                }
            }).start();
        } else {
            Toast.makeText(context, context.getString(R.string.error_sending_bug), Toast.LENGTH_SHORT).show();
        }

    }

}
