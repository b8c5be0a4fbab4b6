/*
 * Submits a chosen user name to the server and reports the outcome through OnResponseListener.
 * sendToServer checks connectivity and the last stored token, shows a loading dialog, then posts a
 * JSON body with a "username" property through RetrofitCallback. A failed request and a refused
 * name reach different listener methods, so the caller can tell them apart.
 */
package handler;

import android.content.Context;

import application.App;

import com.google.gson.JsonObject;

import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;

import galneria.ir.arm.R;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResponse;

public class GetUserNameHandler {

    private final Context context;
    /**
     * Replaced on each call, and the callbacks read this field, so a newer call redirects the
     * results of a request still pending.
     */
    private OnResponseListener listener;
    private Loading loading;

    public GetUserNameHandler(Context context) {
        this.context = context;
    }

    public void sendToServer(String userName, OnResponseListener listener) {

        this.listener = listener;
        // Offline requests fail at once, before any loading dialog appears.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            if (this.listener != null) {
                this.listener.onError(context.getString(R.string.error_connect_internet));
            }
            return;
        }

        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        loading = new Loading(context);
        loading.showLoading();

        // With no token the listener gets an error, the dialog closes and no request is sent; the
        // exception is only logged.
        if (token == null) {
            try {
                if (this.listener != null) {
                    this.listener.onError(context.getString(R.string.error_create_json));
                }
                loading.dismissLoading();
                throw new Exception(context.getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        JsonObject jsonObject = new JsonObject();
        App.preference.getInt("daily-time", 0);
        jsonObject.addProperty("username", userName);

        new RetrofitCallback<>(RetrofitController.getInstance().getApi().userProfileCreate1(jsonObject), new OnRetrofitResponse<ModelWebServiceResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String jsonBody) {

                // A transport failure calls changeServerAddress, while a successful reply calls
                // setServerPathFirst.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                if (GetUserNameHandler.this.listener != null) {
                    GetUserNameHandler.this.listener.onError(context.getString(R.string.error_connection));
                }
            }

            @Override
            public void onResponse(ModelWebServiceResponse response) {


                loading.dismissLoading();
                if (response.success) {
                    AppUtils.setServerPathFirst();

                    if (listener != null) {
                        listener.onResponse();
                    }
                } else {

                    if (GetUserNameHandler.this.listener != null) {
                        // The server's own message is passed on so the caller can show why the
                        // name was refused.
                        GetUserNameHandler.this.listener.onUserNameError(response.message);
                    }
                }


            }
        }).start();


    }


    /**
     * onError receives a localized message for connectivity, token or transport failures.
     */
    public interface OnResponseListener {

        void onResponse();

        void onUserNameError(String error);

        void onError(String error);
    }

}
