/*
 * Routes a shop purchase either to Myket in-app billing or to a bank payment web page, and
 * confirms Myket purchases with the server. Gateway 7 with the Myket package installed and
 * initialized uses Myket, and everything else uses the bank page. init must run before pay and
 * destroy, since it sets isMyketInstalled and creates the Myket helper that those calls use.
 * authorizationInServer sends the purchase data to the server and reports the outcome to the shop
 * fragment found by its tag.
 */
package helper;

import activity.DashboardActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import application.App;

import fragment.dashboardPages.ShopFragment;

import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import structure.IabHelperState;
import structure.MyPurchaseStructure;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceShopConfirm;

public class ShopPaymentHelper {

    private final int gateway;
    private final Context context;
    private final String token;
    /**
     * Set true only after a successful Myket initialize; while false, paymentMyketHelper is not
     * used and may be null.
     */
    private boolean isMyketInstalled;
    private PaymentMyketHelper paymentMyketHelper;

    public ShopPaymentHelper(Context context, int gateway, String token) {
        this.gateway = gateway;
        this.context = context;
        this.token = token;
    }


    public void checkResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {

        // Destroys the Myket helper only when init set it up successfully.
        if (isMyketInstalled && gateway == 7)
            paymentMyketHelper.destroy();
    }

    /**
     * Returns false only for gateway 7 with the app installed and a failed initialize. In that
     * case isMyketInstalled stays false, so pay uses the bank page. Every other path posts
     * IabHelperState(true) (the Myket path once its billing setup has finished) and returns true.
     */
    public boolean init() {

        if (gateway == 7) {
            if (new AppUtils().isInstalled(context, "ir.mservices.market")) {
                // The context must be a DashboardActivity here, or the cast throws
                // ClassCastException.
                paymentMyketHelper = new PaymentMyketHelper((DashboardActivity) context, token);
                if (paymentMyketHelper.initialize()) {
                    isMyketInstalled = true;
                    return true;
                }
            } else {
                EventBus.getDefault().post(new IabHelperState(true));
                isMyketInstalled = false;
                return true;
            }
        } else {
            EventBus.getDefault().post(new IabHelperState(true));
            return true;
        }

        return false;
    }


    public void pay(String productSku, int id, String discount, String payload) {

        // The Myket call takes no voucher, so any non-empty discount goes to the bank page.
        // Example: gateway 7 with Myket ready and an empty discount uses Myket with productSku and
        // payload, while discount "X" uses the bank page with id.
        if (discount == null || discount.length() == 0) {

            if (gateway == 7 && isMyketInstalled) {

                paymentMyketHelper.purchaseConsumableItems(productSku, payload);

            } else
                payThroughBank(id, discount);
        } else
            payThroughBank(id, discount);
    }

    private void payThroughBank(int productId, String discount) {

        String tempUserId = LocalDatabaseHelper.getInstance(context).getUserId();
        // Without a stored user id, an error toast is shown and no page is opened.
        if (tempUserId == null) {
            Toast.makeText(context, context.getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
            return;
        }

        // Before leaving for the bank page, the current credit1 and lingot values and the discount
        // are saved under before_purchase_* keys, and can_reload_shop is set to true.
        App.preference.edit().putBoolean("can_reload_shop", true).apply();
        App.preference.edit().putInt("before_purchase_credit", App.preference.getInt("credit1", 0)).apply();
        App.preference.edit().putInt("before_purchase_gem", App.preference.getInt("lingot", 0)).apply();
        App.preference.edit().putString("before_purchase_discount", discount).apply();

        // ACTION_VIEW hands the URL to whichever app handles https links, and the values are
        // concatenated into the query as they are.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pay.example/payment/pay" + "?user_id=" + tempUserId + "&product_id=" + productId + "&voucher_code=" + discount));

        context.startActivity(intent);
    }

    public void authorizationInServer(MyPurchaseStructure purchase, String voucherCode, int unitId) {

        // No token means no confirmation request is sent; the user only sees a toast.
        if (LocalDatabaseHelper.getInstance(context).getLastToken() == null) {
            Toast.makeText(context, context.getString(R.string.error_create_json), Toast.LENGTH_LONG).show();
            return;
        }

        Call<ModelWebServiceShopConfirm> call = RetrofitController.getInstance().getApi().myketConfirm(purchase.getPaymentData());

        // Looked up once before the call and captured by the callbacks, so the isAdded checks
        // below guard against the fragment having been detached meanwhile.
        ShopFragment shopFragment = (ShopFragment) ((DashboardActivity) context).getSupportFragmentManager().findFragmentByTag("fragment_shop");

        new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServiceShopConfirm>() {
            @Override
            public void onResponse(ModelWebServiceShopConfirm response) {

                if (response.success) {

                    // Payment analytics are tracked only when the server reports a non-zero price.
                    if (response.price != 0) {

                        //for fb analytics
                        Log.e("LOG", "tracj adjust revenue: " + response.price + " USD");
                        App.trackFireBasePayment(true, 0, "");
                    }
                    AppUtils.setServerPathFirst();

                    Toast.makeText(context, context.getString(R.string.BILLING_RESPONSE_RESULT_OK), Toast.LENGTH_SHORT).show();
                    new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("BILLING_RESPONSE_RESULT_OK", 0, 23000, "billing", "payment");

                    if (shopFragment != null && shopFragment.isAdded())
                        shopFragment.showResult(response.id, response.unitAdded);

                    // Removes the locally kept purchase record, keyed by its timestamp, only after
                    // the server confirmed it.
                    new StorePurchaseHelper().deleteFailedPurchase(purchase.purchaseTampTime);

                } else {

                    //for fb analytics
                    App.trackFireBasePayment(false, 0, "");

                    // The retry from the shop's dialog leaves the shop for the dashboard tab, so
                    // the shop may be gone by now; the purchase stays kept for the next visit.
                    if (shopFragment == null || !shopFragment.isAdded())
                        return;
                    // A null or empty server message falls back to the generic charging error.
                    if (response.message == null || response.message.isEmpty())
                        shopFragment.showErrorResult(context.getString(R.string.failed_charging4), response.id);
                    else
                        shopFragment.showErrorResult(response.message, response.id);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String reason) {

                // A transport error switches the server address and reports the generic error with
                // id 0.
                AppUtils.changeServerAddress();

                if (shopFragment != null && shopFragment.isAdded())
                    shopFragment.showErrorResult(context.getString(R.string.failed_charging4), 0);
            }
        }).start();
    }
}
