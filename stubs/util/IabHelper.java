// Stand-in for the store's in-app billing helper (the vendored IAB v3 helper for Myket/Cafe Bazaar,
// util.IabHelper/Inventory/Purchase, not in the first commit), as helper/PaymentMyketHelper.java,
// helper/PaymentResultHelper.java and util/IabResult.java call it. It answers unpaid: setup
// succeeds, the inventory holds no purchase, and every purchase flow ends as not paid.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Talks to the store's billing. There is no store app to bind to here, so nothing is ever bought:
 * the answers come from this class and are posted to the main thread, as the real helper's
 * callbacks arrive after the call returns. One asynchronous operation runs at a time, as with the
 * real helper.
 */
public class IabHelper {

    // Billing response codes (IabResult.getResponse).
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    // The helper's own error code for consuming an item that can't be consumed.
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String signatureBase64;
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    // The purchase flow waiting for its result, if any.
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the store's key for this app, which checks purchase signatures; kept,
     *                        though the stand-in store issues no purchase to check
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Sets up billing; the listener hears success. Can run once per helper.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * Asks for the user's owned items; the listener gets an inventory with no purchase.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
                }
            }
        });
    }

    /**
     * Buys an in-app (consumable) item. See the other launchPurchaseFlow.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * Starts buying sku. No store screen opens, so the flow ends as not paid: the listener hears a
     * failed result (user canceled) and no purchase. The end is posted; an activity result for
     * requestCode that arrives first (handleActivityResult) ends it instead, also unpaid.
     *
     * @param itemType "inapp" or "subs"
     * @param oldSkus  subscriptions this one replaces, or null
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Launching purchase flow for " + itemType + " item " + sku + ".");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                endPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."));
            }
        });
    }

    /**
     * Hands a store activity result to a waiting purchase flow. Returns false when no flow waits
     * for requestCode. The result can only end the flow unpaid: canceled when the store screen was
     * left, an error otherwise, since the stand-in store issues no purchase to read from data.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            endPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."));
        } else {
            endPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "The store returned no purchase."));
        }
        return true;
    }

    private void endPurchaseFlow(IabResult result) {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        if (listener == null) {
            // Already ended by handleActivityResult, or the helper was disposed.
            return;
        }
        purchaseListener = null;
        flagEndAsync();
        logDebug("Purchase flow ended: " + result);
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Consumes a purchase so it can be bought again. The stand-in store owns no purchase, so an
     * in-app item fails as not owned; other item types can't be consumed at all.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                IabResult result;
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
                }
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /**
     * Releases the helper. Not allowed while an asynchronous operation runs.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (this) {
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
            }
        }
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    /**
     * A readable name for a response code, used by IabResult in its message.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0:
                return "OK";
            case 1:
                return "User canceled";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
            case IABHELPER_INVALID_CONSUMPTION:
                return "Invalid consumption attempt";
            default:
                return "Unknown response code " + code;
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
