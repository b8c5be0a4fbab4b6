/*
 * Bridges a Retrofit call to an OnRetrofitResponse listener: start fires onStart and enqueues the
 * call, then a 2xx response delivers its body and any other outcome delivers an error message.
 */
package webservice;

import helper.fcm.FirebaseAnalyticsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback<T> implements Callback<T> {

    private OnRetrofitResponse<T> responseListener;
    private Call<T> endpoint;

    public RetrofitCallback(Call<T> call, OnRetrofitResponse<T> responseListener) {
        this.responseListener = responseListener;
        this.endpoint = call;
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        responseListener.onError(throwable.getMessage());
        // Transport failures, unlike non-2xx replies, are also logged as an analytics event.
        new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("Server_Error_Show", 0, -1, throwable.getMessage(), "serverError");
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            responseListener.onResponse(response.body());
        } else {
            responseListener.onError(response.message());
        }
    }

    public void start() {
        // With no call stored, start does nothing, not even onStart.
        if (this.endpoint != null) {
            this.responseListener.onStart();
            // Enqueuing a clone leaves the stored call unused, so start can run repeatedly.
            this.endpoint.clone().enqueue(this);
        }
    }
}
