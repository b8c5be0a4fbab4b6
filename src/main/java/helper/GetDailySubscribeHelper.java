/*
 * Buys a product through the web service buyItem call after checking connectivity and a stored
 * token, with a loading dialog shown during the request. On success it resets the server path,
 * notifies the optional listener, posts a sticky EventBusModelActionChange and shows the count in
 * Persian digits. A rejected purchase becomes a toast mapped from the server message, and a
 * network error switches the server address. When the device is offline or has no token, a
 * snackbar appears whose action retries the same purchase. Set the listener through the fluent
 * setter before calling getDailySubscription.
 */
package helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import structure.EventBusModelActionChange;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceBuyItem;

public class GetDailySubscribeHelper
{

    /**
     * May stay null; both uses check it first.
     */
    private OnResponseListener listener;

    /**
     * Phrases are tested in order with contains, so the first match wins; any other message shows
     * no toast at all.
     */
    private void showErrorResult(Context context, String message, int productId)
    {
        String info;
        if (message.contains("no enough gem"))
        {
            info = context.getString(R.string.ur_gem_is_not_enough);

        } else if (message.contains("no enough money"))
        {
            info = "اعتبار کافی نیست، شارژ کن";

        } else if (message.contains("no product found"))
        {
            info = "محصول مورد نظر موجود نیست";

        } else if (message.contains("something went wrong"))
        {
            info = "خطای ناشناخته دوباره سعی کنید.";
        } else
        {
            return;
        }

        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * The action calls getDailySubscription again with the same arguments, so every check runs
     * again and a repeated failure shows a new snackbar.
     */
    private void showSnakeBar(Context context, ViewGroup viewGroup, String message, int productId, int count)
    {
        new SnackBarHelper().show(context, viewGroup, message, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDailySubscription(context, productId, count, viewGroup);
            }
        });
    }

    public void getDailySubscription(Context context, int productId, int count, ViewGroup viewGroup)
    {

        // Checked before Loading is created, so no dialog appears when offline.
        if (!NetworkConnectivity.isConnectedOrConnecting(context))
        {
            showSnakeBar(context, viewGroup, context.getString(R.string.error_connect_internet), productId, count);
            return;
        }

        Loading loading = new Loading(context);

        LocalDatabaseHelper localDatabaseHelper = LocalDatabaseHelper.getInstance(context);
        String token = localDatabaseHelper.getLastToken();

        // Only null is rejected; an empty token passes.
        if (token == null)
        {
            showSnakeBar(context, viewGroup, context.getString(R.string.error_create_json), productId, count);
            return;
        }

        JsonObject params = new JsonObject();
        // The request carries only product_id; count is used solely in the success toast.
        params.addProperty("product_id", productId);

        // Shown only once every check has passed; both onResponse and onError dismiss it.
        loading.showLoading();

        RetrofitCallback<ModelWebServiceBuyItem> retrofitCallback = new RetrofitCallback<>(RetrofitController.getInstance().getApi()
                .buyItem(params), new OnRetrofitResponse<ModelWebServiceBuyItem>()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onResponse(ModelWebServiceBuyItem response)
            {
                loading.dismissLoading();
                if (response.success)
                {
                    // Restores the first server path after a success, undoing any switch made by
                    // changeServerAddress in onError.
                    AppUtils.setServerPathFirst();
                    if (listener != null)
                    {
                        listener.onSuccess();
                    }
                    EventBusModelActionChange eventBusModelActionChange = new EventBusModelActionChange();
                    // Posted sticky, so subscribers that register later still receive the latest
                    // instance.
                    EventBus.getDefault().postSticky(eventBusModelActionChange);

                    // With count 3 this builds "3 " plus the resource text, then turns its Latin
                    // digits into Persian ones.
                    Toast.makeText(context, new NumericConverter().engToPersian(count + " " + context.getString(R.string.subscription_added)), Toast.LENGTH_LONG).show();
                } else
                {
                    if (listener != null)
                    {
                        listener.onError();
                    }
                    showErrorResult(context, response.message, productId);
                }
            }

            @Override
            public void onError(String error)
            {
                // Switches the server before the next attempt; the listener is not told about
                // network errors.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                Toast.makeText(context, "خطایی پیش اومده چند لحظه بعد دوباره سعی کن.", Toast.LENGTH_SHORT).show();
            }
        });
        retrofitCallback.start();
    }

    /**
     * Returns this so the setter can be chained before getDailySubscription.
     */
    public GetDailySubscribeHelper setOnResponseListener(OnResponseListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * onSuccess fires only when response.success is true, and onError only when it is false.
     */
    public interface OnResponseListener
    {
        void onSuccess();

        void onError();
    }
}
