/*
 * Runs in-app purchases through IabHelper with a Myket key and confirms each purchase with the
 * app's server before consuming it. initialize() must run first: it creates the shared static
 * mHelper, and when setup succeeds it posts IabHelperState(true) on EventBus and queries
 * inventory, whose listener consumes already-owned in-app items one after another. A purchase
 * returns through the activity's onActivityResult, PaymentResultHelper and mHelper to
 * mPurchaseFinishedListener. On success that listener sends the token, SKU and voucher to the
 * server and reports the outcome to the shop fragment.
 */
package helper;

import activity.DashboardActivity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import application.App;

import fragment.dashboardPages.ShopFragment;

import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import structure.IabHelperState;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceShopConfirm;

public class PaymentMyketHelper {


    /**
     * PaymentResultHelper matches this request code to route a result back to mHelper.
     */
    public static final int RC_REQUEST = 9005;
    /**
     * It is static so PaymentResultHelper can reach it. A later initialize() replaces it for every
     * user, and destroy() clears it.
     */
    public static IabHelper mHelper;
    private final String myketToken;
    private final Activity activity;
    /**
     * The inventory query fills this list. purchaseOwnedIndex is the next entry to consume and
     * starts at 0; it is never reset, so a second query continues from the old position.
     */
    private List<Purchase> allOwnedPurchases;
    private int purchaseOwnedIndex;
    private final String TAG;
    /**
     * Set by purchaseConsumableItems and sent both with the server confirmation and with any
     * stored failed purchase.
     */
    private String voucherCode = "";

    public PaymentMyketHelper(Activity activity, String myketToken) {
        this.TAG = "LOG";

        this.activity = activity;
        this.myketToken = myketToken;


    }

    public void destroy() {
        // After this, mHelper stays null until initialize() runs again, yet PaymentResultHelper
        // dereferences it for RC_REQUEST.
        if (mHelper != null)
            try {
                mHelper.dispose();
                mHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
    }

    public boolean initialize() {

        // Returning true only means setup has started. Its outcome arrives later in
        // onIabSetupFinished, where a failure shows a toast but does not change this return value.
        try {
            mHelper = new IabHelper(activity, myketToken);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        Toast.makeText(activity, "Problem setting up In-app Billing:" + result, Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        // Billing is ready: the shop waits for this before it shows its list.
                        EventBus.getDefault().post(new IabHelperState(true));

                        try {
                            mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Exception " + e.getMessage() + " Problem setting up In-app ", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void purchaseConsumableItems(String sku, String voucherCode) {
        // Stored before the checks, so an attempt made offline or one that fails still replaces
        // the previous voucher.
        this.voucherCode = voucherCode;
        try {
            if (!NetworkConnectivity.isConnectedOrConnecting(activity)) {
                Toast.makeText(activity, activity.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
            } else {
                // The user id goes along as the purchase's extra payload, and without it nothing
                // starts. mHelper must already exist, because a NullPointerException here is not
                // caught.
                String userId = LocalDatabaseHelper.getInstance(activity).getUserId();
                if (userId == null) {
                    Toast.makeText(activity, "No certificate found!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // IabAsyncInProgressException means another billing operation is running. It
                    // is only printed, so the user sees nothing.
                    mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener, userId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }
    }

    public void purchaseSubscriableItems(String sku) {
        try {
            if (!NetworkConnectivity.isConnectedOrConnecting(activity)) {
                Toast.makeText(activity, activity.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
            } else {
                String userId = LocalDatabaseHelper.getInstance(activity).getUserId();
                if (userId == null) {
                    Toast.makeText(activity, "No certificate found!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Passes the "subs" type with no old SKUs. voucherCode is not set here, so the
                    // confirmation sends whatever the last consumable purchase stored, or the
                    // empty default.
                    mHelper.launchPurchaseFlow(activity, sku, "subs", null, RC_REQUEST, mPurchaseFinishedListener, userId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }
    }

    IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The index advances whether or not the consume worked, so a failing item is skipped,
            // not retried. With two owned in-app items: the query consumes index 0, this callback
            // consumes index 1, and the next callback asks for index 2, which is past the end and
            // stops the chain. Consumes started in authorizationInServer also land here and
            // advance the same index.
            purchaseOwnedIndex++;
            consumeOwnedPurchase(purchaseOwnedIndex);
            if (!result.isSuccess()) {
                Log.e(TAG, "Error consuming: " + result);
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failure carries its response code (1 to 8), which the switch below tells the user.
            switch (result.getResponse()) {
                // Only response 0 reaches the server check, and the purchase is not consumed until
                // the server accepts it. A code with no case shows no message and sends no
                // tracking.
                case 0:
                    authorizationInServer(purchase);
                    break;
                case 1:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 3:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 4:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 5:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 6:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_ERROR), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 7:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
                    break;
                case 8:
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED), Toast.LENGTH_SHORT).show();
                    App.trackFireBasePayment(false, 0, "");
            }
        }
    };

    private void authorizationInServer(final Purchase purchase) {
        // Without a stored token the server call is skipped, and the purchase is neither confirmed
        // nor recorded as failed.
        LocalDatabaseHelper localDatabaseHelper = LocalDatabaseHelper.getInstance(activity);
        String authorization = localDatabaseHelper.getLastToken();
        if (authorization == null) {
            Toast.makeText(activity, activity.getString(R.string.error_create_json), Toast.LENGTH_LONG).show();
            return;
        }
        // The activity must be a DashboardActivity that holds a fragment tagged "fragment_shop".
        // Otherwise the cast throws, or shopFragment is null and the callbacks below throw when
        // they report.
        final ShopFragment shopFragment = (ShopFragment) ((DashboardActivity) activity).getSupportFragmentManager().findFragmentByTag("fragment_shop");
        PaymentData paymentData = new PaymentData(purchase.getToken(), purchase.getSku(), voucherCode);
        new RetrofitCallback<ModelWebServiceShopConfirm>(RetrofitController.getInstance().getApi().myketConfirm(paymentData), new OnRetrofitResponse<ModelWebServiceShopConfirm>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServiceShopConfirm apiResponse) {
                if (apiResponse.success) {
                    AppUtils.setServerPathFirst();
                    App.trackFireBasePayment(true, 0, "");
                    Log.e("LOG", "tracj adjust revenue: " + apiResponse.price + " USD");
                    Toast.makeText(activity, activity.getString(R.string.BILLING_RESPONSE_RESULT_OK), Toast.LENGTH_SHORT).show();
                    FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("BILLING_RESPONSE_RESULT_OK", 0, 23000, "billing", "payment");
                    // Only "inapp" items are consumed, so subscriptions stay owned.
                    if (purchase.getItemType().equals("inapp"))
                        try {
                            mHelper.consumeAsync(purchase, onConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }

                    shopFragment.showResult(apiResponse.id, apiResponse.unitAdded);
                } else {
                    App.trackFireBasePayment(false, 0, "");
                    StorePurchaseHelper purchaseHelper = new StorePurchaseHelper();
                    // A rejected purchase is not consumed; its original JSON, purchase time and
                    // voucher are kept through StorePurchaseHelper.
                    purchaseHelper.addFailedPurchase(purchase.getOriginalJson(), purchase.getPurchaseTime(), voucherCode);
                    if (apiResponse.message != null && !apiResponse.message.isEmpty()) {
                        shopFragment.showErrorResult(apiResponse.message, apiResponse.id);
                    } else {
                        // A missing or empty server message falls back to the failed_charging4
                        // string.
                        shopFragment.showErrorResult(activity.getString(R.string.failed_charging4), apiResponse.id);
                    }
                }
            }

            @Override
            public void onError(String localizedMessage) {
                // A transport failure is handled like a rejection, except that the server address
                // is changed first and the error result carries id 0.
                AppUtils.changeServerAddress();
                StorePurchaseHelper purchaseHelper = new StorePurchaseHelper();
                purchaseHelper.addFailedPurchase(purchase.getOriginalJson(), purchase.getPurchaseTime(), voucherCode);
                shopFragment.showErrorResult(activity.getString(R.string.failed_charging4), 0);
            }
        }).start();
    }

    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.e(TAG, "Query inventory finished.");
            // A failed query returns silently, and nothing owned is consumed.
            if (result.isFailure()) {
                return;
            }
            Log.e(TAG, "Query inventory was successful.");
            allOwnedPurchases = inventory.getAllPurchases();
            consumeOwnedPurchase(purchaseOwnedIndex);

            Log.e(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    private void consumeOwnedPurchase(final int index) {
        try {
            if (!NetworkConnectivity.isConnectedOrConnecting(activity)) {
                Toast.makeText(activity, activity.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
            } else {
                // Nothing happens once index reaches the list size or when the entry is not
                // "inapp". In either case no callback follows, so the chain ends there. Being
                // offline also ends it, after the toast.
                if ((allOwnedPurchases != null) && (allOwnedPurchases.size() > index))
                    if (allOwnedPurchases.get(index).getItemType().equals("inapp"))
                        mHelper.consumeAsync(allOwnedPurchases.get(index), onConsumeFinishedListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
