/*
 * Manages the stored login token. checkToken reads the token and its expiry from the local
 * database and reports to the listener whether the token is still valid. updateUserInfo shows a
 * loading indicator and, given a token, asks the server for a renewed one. On success it saves the
 * new user id, nickname, token and expiry locally. Every outcome dismisses the loading indicator
 * before notifying the optional listener.
 */
package helper;

import android.app.Activity;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import interfaces.OnCheckTokenListener;
import interfaces.OnUpdateUserTokenListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import structure.TokenStructure;
import structure.UserStructure;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResponse;

public class User {
    Activity activity;

    public User(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true while the current time is not after the expiry, so a token expiring exactly now
     * still counts as valid. An unparseable expiry returns false, which checkToken treats as
     * expired.
     */
    private boolean compareDate(String expireTime) {
        String parsed_expireTime = parseDate(expireTime);
        if (parsed_expireTime == null) {
            return false;
        }
        Date d2;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d2 = sdf.parse(parsed_expireTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return !new Date().after(d2);
    }

    /**
     * Converts the server's "yyyy-MM-dd'T'HH:mm:ss" form into the "yyyy-MM-dd HH:mm:ss" form that
     * compareDate parses again. Both formats use the default time zone, and a value without the
     * 'T' separator gives null.
     */
    private String parseDate(String date) {
        DateFormat formatterMine = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat formatterWanted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatterWanted.format(formatterMine.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the old token to the renew endpoint. The loading indicator is dismissed in both the
     * error and response callbacks, so the caller must not dismiss it again.
     */
    private void renewToken(final Loading loading, String token, final OnUpdateUserTokenListener listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().renewToken(jsonObject), new OnRetrofitResponse<ModelWebServiceResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String message) {
                // A connection failure switches the server address through AppUtils before
                // reporting a localized connection error.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                if (listener != null) {
                    listener.onError(User.this.activity.getString(R.string.error_connection));
                }
            }

            @Override
            public void onResponse(ModelWebServiceResponse response) {
                loading.dismissLoading();
                if (response.success) {
                    // A successful renewal resets the server path through AppUtils and replaces
                    // the stored user record with the id, nickname, token and expiry from the
                    // response.
                    AppUtils.setServerPathFirst();
                    UserStructure user = new UserStructure();
                    user.userId = response.id;
                    user.userNickName = response.nickname;
                    TokenStructure tokenStructure = response.token;
                    user.token = tokenStructure.token;
                    user.tokenExpireTime = tokenStructure.expire_time;
                    LocalDatabaseHelper.getInstance(User.this.activity).updateUserInfo(user);
                    if (listener != null) {
                        listener.onGetNewToken();
                    }
                } else if (listener != null) {
                    // A reply with success false is reported as no token found, not as an error.
                    listener.onNoTokenFound();
                }
            }
        }).start();
    }

    /**
     * The token read here is passed to onTokenExpired so the caller can renew it, even when that
     * token is null.
     */
    public void checkToken(OnCheckTokenListener listener) {
        String token = LocalDatabaseHelper.getInstance(this.activity).getLastToken();
        String expireTime = LocalDatabaseHelper.getInstance(this.activity).getTokenExTime();
        // A missing or empty expiry time is treated as expired, without attempting to parse it.
        if (expireTime == null || expireTime.equals("") || expireTime.isEmpty()) {
            if (listener != null) {
                listener.onTokenExpired(token);
            }
        } else if (compareDate(expireTime)) {
            if (listener != null) {
                listener.onTokenValid();
            }
        } else if (listener != null) {
            listener.onTokenExpired(token);
        }
    }

    public void updateUserInfo(String token, OnUpdateUserTokenListener listener) {
        Loading loading = new Loading(this.activity);
        loading.showLoading();
        // Without a token there is nothing to renew, so the loading indicator is closed at once
        // and the listener hears onNoTokenFound.
        if (token != null) {
            renewToken(loading, token, listener);
            return;
        }
        loading.dismissLoading();
        if (listener != null) {
            listener.onNoTokenFound();
        }
    }
}
