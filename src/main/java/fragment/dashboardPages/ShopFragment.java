/*
 * Runs the dashboard's shop screen: it loads the product list from the server, shows it in a list,
 * and sends each purchase through either a gem purchase request or a ShopPaymentHelper payment. On
 * view creation a gateway check runs first; on success it picks a store token by gateway, builds
 * the payment helper and requests the shop. The list is drawn only once both the shop response and
 * an IabHelperState event have arrived, whichever comes last. Voucher checks, result dialogs,
 * snackbars with retry, and a reported purchase after returning from a bank payment all feed back
 * into reloading the shop.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import adapter.FullSupportAdapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import helper.CheckGateWayBeforeShop;
import helper.CustomEditText;
import helper.CustomImageView;
import helper.CustomRelativeLayout;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.ShopPaymentHelper;
import helper.SnackBarHelper;
import helper.StorePurchaseHelper;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;

import structure.EventBusModelActionChange;
import structure.IabHelperState;
import structure.MyPurchaseStructure;
import structure.ProductStructure;
import structure.ShopStructure;
import structure.VoucherResponse;
import structure.VoucherStructure;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceBuyItem;
import webservice.model.ModelWebServiceShop;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShopFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Single progress overlay shared by the whole fragment; getShop reuses it if present, while
     * buyItem and onViewCreated replace it with a new one.
     */
    private Loading loading;
    Context context;
    /**
     * Set on the first setContent call so that later reloads never add the list footer a second
     * time.
     */
    private boolean headerAdded;
    private FullSupportAdapter adapter;
    /**
     * Shop response held back when it arrives before billing is ready; onMessageEvent renders it
     * later.
     */
    private ModelWebServiceShop response;
    /**
     * Set by every getShop response, successful or not, so onMessageEvent knows a response came
     * back.
     */
    private boolean responseLoaded = false;
    /**
     * Set once an IabHelperState event reports initialization; getShop renders at once only when
     * this is already true.
     */
    private boolean isIabHelperLoaded = false;
    /**
     * Copy of the flag given to the latest getShop call, kept so a render deferred to
     * onMessageEvent uses the same flag.
     */
    private boolean isAfterBankingPayment;
    private ListView listView;
    /**
     * Created in init from the gateway and token; payment, server authorization and destroy all go
     * through it, so it stays null until the gateway check succeeds.
     */
    public ShopPaymentHelper shopPaymentHelper;
    /**
     * First failed store purchase found, kept so the retry button in showDialog can send it for
     * server authorization.
     */
    private MyPurchaseStructure purchaseStructure;
    private TextView txtRemainSubscribe;
    private NumericConverter numericConvert;
    private View lnrNoCloud;
    private SnackBarHelper snackBarHelper;
    /**
     * Payment gateway code read from the "gateway" preference; it chooses the token, the
     * confirmation endpoint and whether the buy-gem button appears.
     */
    private int gateway;
    /**
     * Store token matching the gateway; it stays empty for gateway 1 and for codes that no branch
     * in onSuccess handles.
     */
    private String token = "";
    private CheckGateWayBeforeShop checkGateWay;
    private CheckGateWayBeforeShop.OnCheckVersionListener checkVersionListener;
    private CustomRelativeLayout frmShop;
    /**
     * Voucher banner views bound in setView and filled by setVoucher.
     */
    LinearLayout voucherLayout;
    ImageView closeButton;
    ImageView copyButton;
    TextView voucherText;
    private Gson gson;

    /**
     * Android rebuilds fragments through a public no-argument constructor, so arguments must come
     * through newInstance and not constructor parameters.
     */
    public ShopFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment and puts both strings into its argument bundle, so they survive when the
     * system recreates it.
     */
    public static ShopFragment newInstance(String param1, String param2) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the bottom confirmation sheet for one product. For gem products (isGem true) OK calls
     * buyItem with productId and count. For toman products it offers a voucher field, then either
     * checks the voucher or pays directly through ShopPaymentHelper with the sku. Each button also
     * sends an analytics event chosen by price. isPositive is not read in the shown body.
     */
    private void ConfirmationDialogDefault(final String message, final int price, final boolean isPositive, final boolean isGem, final int count, final int productId, final String sku) {
        // Without a connection no dialog opens; the snackbar's retry button calls this method
        // again with the same arguments.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            snackBarHelper = new SnackBarHelper();
            snackBarHelper.show(context, frmShop, getString(R.string.error_connect_internet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrNoCloud.setVisibility(View.GONE);
                    ConfirmationDialogDefault(message, price, isPositive, isGem, count, productId, sku);
                }
            });
            return;
        }
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(context);
        // Sheet width is 95% of the screen width in pixels. Multiplying before dividing keeps
        // precision: 1080 px gives 102600 / 100 = 1026, while dividing first would give 10 * 95 =
        // 950.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100;
        dialogBuilder
                .setWidth(width)
                .setCustomView(R.layout.dialog_custom_view_bottom, context)
                .withDialogColor(null)
                .setGravity(Gravity.BOTTOM).show();
        ((TextView) dialogBuilder.findViewById(R.id.txtMessage)).setText(message);
        ((TextView) dialogBuilder.findViewById(R.id.txtCancel)).setText(context.getString(R.string.take_it_easy_));
        ((TextView) dialogBuilder.findViewById(R.id.txtOk)).setText(context.getString(R.string.lets_go));
        // Only toman purchases offer the voucher link; gem purchases go straight to buyItem.
        if (!isGem) {
            ((TextView) dialogBuilder.findViewById(R.id.txtTitle2)).setText(context.getString(R.string.i_have_voucher));
            dialogBuilder.findViewById(R.id.txtTitle2).setVisibility(View.VISIBLE);
            dialogBuilder.findViewById(R.id.imdDivider).setVisibility(View.VISIBLE);
            // Tapping the voucher link turns the sheet into a code-entry form: it hides the link,
            // shows and focuses edtVoucher, opens the keyboard and relabels OK, so the next OK tap
            // takes the voucher branch below.
            dialogBuilder.findViewById(R.id.txtTitle2).setOnClickListener(v -> {
                FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                if (isGem) {
                    if (price == 200) {
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_gem_200", 200, 71373, "discount_gem200", "Button");
                    } else if (price == 500) {
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_gem_500", 500, 71373, "discount_gem500", "Button");
                    }
                } else {
                    // Toman prices are bucketed by integer thousands, so 19900 / 1000 = 19 and
                    // 2000 / 1000 = 2. Any price outside the listed buckets sends no event.
                    if (price / 1000 == 19)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_19900_R", 19900, 71323, "discount_purchase19900", "Button");
                    else if (price / 1000 == 39)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_39900_R", 39900, 71323, "discount_purchase39900", "Button");
                    else if (price / 1000 == 69)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_69900_R", 69900, 71333, "discount_purchase69900", "Button");
                    else if (price / 1000 == 99)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_99900_R", 99900, 71343, "discount_purchase99900", "Button");
                    else if (price / 1000 == 2)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_2000_R", 200, 71353, "discount_purchase200", "Button");
                    else if (price / 1000 == 10)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_purchase_10000_R", 1000, 71363, "discount_purchase1000", "Button");
                }
                ((TextView) dialogBuilder.findViewById(R.id.txtMessage)).setText("کد تخفیف");
                ((TextView) dialogBuilder.findViewById(R.id.txtOk)).setText(context.getString(R.string.apply_code));
                dialogBuilder.findViewById(R.id.txtTitle2).setVisibility(View.GONE);
                dialogBuilder.findViewById(R.id.edtVoucher).setVisibility(View.VISIBLE);
                dialogBuilder.findViewById(R.id.edtVoucher).requestFocus();
                AppUtils.showKeyboard(context, ((EditText) dialogBuilder.findViewById(R.id.edtVoucher)));
            });
        }
        // The cancel button only records an analytics event for the chosen price bucket; its
        // handler here does not dismiss the sheet.
        dialogBuilder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                if (isGem) {
                    if (price == 200) {
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_cancel_gem_200", 200, 71372, "cancel_gem200", "Button");
                    } else if (price == 500) {
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("discount_cancel_gem_500", 500, 71372, "cancel_gem500", "Button");
                    }
                } else {
                    if (price / 1000 == 19)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_19900", 19900, 71322, "cancel_purchase19900", "Button");
                    else if (price / 1000 == 39)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_39900", 39900, 71322, "cancel_purchase39900", "Button");
                    else if (price / 1000 == 69)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_69900", 69900, 71332, "cancel_purchase69900", "Button");
                    else if (price / 1000 == 99)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_99900", 99900, 71342, "cancel_purchase99900", "Button");
                    else if (price / 1000 == 2)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_2000_R", 200, 71352, "cancel_purchase200", "Button");
                    else if (price / 1000 == 10)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("cancel_purchase_10000_R", 1000, 71362, "cancel_purchase1000", "Button");
                }
            }
        });
        // OK logs the chosen bucket, closes the keyboard and then starts the purchase.
        dialogBuilder.findViewById(R.id.txtOk).setOnClickListener(v -> {
            FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
            if (isGem) {
                if (price == 200) {
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_200_gem", 200, 71371, "txtOk_gem200", "Button");
                } else if (price == 500) {
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_500_gem", 500, 71371, "txtOk_gem500", "Button");
                }

            } else {
                if (price / 1000 == 19)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_19900_R", 19900, 71321, "txtOk_purchase19900", "Button");
                else if (price / 1000 == 39)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_39900_R", 39900, 71321, "txtOk_purchase39900", "Button");
                else if (price / 1000 == 69)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_69900_R", 69900, 71331, "txtOk_purchase69900", "Button");
                else if (price / 1000 == 99)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_99900_R", 99900, 71341, "txtOk_purchase99900", "Button");
                else if (price / 1000 == 2)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_2000_R", 200, 71351, "txtOk_purchase200", "Button");
                else if (price / 1000 == 10)
                    firebaseAnalyticsHelper.sendAnalyticsLogsEvent("let's_go_10000_R", 1000, 71361, "txtOk_purchase1000", "Button");
            }

            AppUtils.hideKeyboard(context, dialogBuilder.findViewById(R.id.edtVoucher));
            // Gem purchases are charged by the server through buyItem, and the sheet closes at
            // once without waiting for the response.
            if (isGem) {
                buyItem(productId, count);
                dialogBuilder.dismiss();
            } else {
                // Guards against a detached fragment before the preference write and the payment.
                if (context == null) return;
                // Stores the number of units the product adds, so later code can read it after the
                // external payment flow.
                App.preference.edit().putInt("selected_product_add_unit", count).apply();
                // A non-empty voucher field means a code was entered, so it is checked with the
                // server first and the sheet stays open to show the discounted price.
                if ((dialogBuilder.findViewById(R.id.edtVoucher) != null) && (!((CustomEditText) dialogBuilder.findViewById(R.id.edtVoucher)).getText().toString().isEmpty())) {
                    AppUtils.hideKeyboard(getActivity(),dialogBuilder.findViewById(R.id.edtVoucher));
                    confirmVoucher(((CustomEditText) dialogBuilder.findViewById(R.id.edtVoucher)).getText().toString(), productId, sku, dialogBuilder);
                } else {
                    // With no code, payment starts through the helper with the field's empty text
                    // and an empty server token. When the helper was never built, the sheet just
                    // closes.
                    if (shopPaymentHelper != null)
                        shopPaymentHelper.pay(sku, productId, ((CustomEditText) dialogBuilder.findViewById(R.id.edtVoucher)).getText().toString(),"");
                    dialogBuilder.dismiss();
                }
            }
        });
    }

    /**
     * Buys a gem-priced product on the server by posting its product_id. On success, showResult
     * reports it by productId and count; on a server refusal, showErrorResult maps the message to
     * a dialog. Offline or missing-token cases show a snackbar whose retry calls this method
     * again.
     */
    private void buyItem(final int productId, final int count) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarByItem(getString(R.string.error_connect_internet), productId, count);
            return;
        }
        // A fresh overlay replaces the shared one, so later dismissals in this flow act on this
        // instance.
        loading = new Loading(context);
        loading.showLoading();
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        // The server call needs a stored login token, so without one the purchase stops before any
        // request.
        if (token == null) {
            showSnakeBarByItem(getString(R.string.error_create_json), productId, count);
            loading.dismissLoading();
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("product_id", productId);
        // The request body is only {"product_id": id}; the server knows the price and the user's
        // gem balance.
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().buyItem(object), new OnRetrofitResponse<ModelWebServiceBuyItem>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ModelWebServiceBuyItem objectResponse) {
                loading.dismissLoading();
                if (objectResponse.success) {
                    AppUtils.setServerPathFirst();
                    showResult(productId, count);
                } else {
                    showErrorResult(objectResponse.message, productId);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A transport error first calls AppUtils.changeServerAddress and then shows a
                // generic error, so a retry by the user goes through whatever address that call
                // selects.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), "خطایی پیش اومده چند لحظه بعد دوباره سعی کن.");
            }
        }).start();

    }

    /**
     * After a bank payment, finds out what was bought by comparing balances saved in preferences
     * against the current ones, then reports the result through App.trackFireBasePayment. Example:
     * before_purchase_credit 5 and credit1 35 give a difference of 30, so the subscription group
     * is scanned for a product whose unitAdded is 30.
     */
    private void calculateBankingPurchase(boolean isAfterBanking, ModelWebServiceShop response) {
        if (isAfterBanking) {
            FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
            // Despite the local names, these two pairs are the pre-purchase snapshots and the
            // current balances.
            int creditAfterPurchase = App.preference.getInt("before_purchase_credit", 0);
            int creditAfterPayment = App.preference.getInt("credit1", 0);
            int gemAfterPurchase = App.preference.getInt("before_purchase_gem", 0);
            int gemAfterPayment = App.preference.getInt("lingot", 0);
            int price = 0;
            String purchasDetail = "";
            long percentDiscount = response.voucher.discount;
            // Credit is checked before gems, so if both rose only the credit difference counts.
            if (creditAfterPayment > creditAfterPurchase) {
                purchasDetail = "خرید اشتراک";
                price = creditAfterPayment - creditAfterPurchase;
            } else if (gemAfterPayment > gemAfterPurchase) {
                purchasDetail = "خرید جم";
                price = gemAfterPayment - gemAfterPurchase;
            }
            // Neither balance rose, so the payment is reported as failed.
            if (purchasDetail.equals("")) {
                App.trackFireBasePayment(false, 0, "");
                return;
            }
            // Finds the item group whose title equals the label chosen above; if none matches,
            // nothing is reported.
            ShopStructure currentShop = null;
            for (int i = 0; i < response.items.size(); i++) {
                if (response.items.get(i).title.equals(purchasDetail)) {
                    currentShop = response.items.get(i);
                    break;
                }
            }
            if (currentShop == null)
                return;

            // The difference is matched against unitAdded, the number of units a product grants,
            // not against its money price.
            ProductStructure currentProduct = null;
            for (int i = 0; i < currentShop.items.size(); i++) {
                if (price == currentShop.items.get(i).unitAdded) {
                    currentProduct = currentShop.items.get(i);
                    break;
                }
            }
            if (currentProduct != null) {
                App.trackFireBasePayment(true, 0, "");
                if (App.preference.getString("before_purchase_discount", "").length() > 1) {
                    long discount = percentDiscount / 100;
                }
            }
        }
    }

    /**
     * Keeps the host context in a field, because every dialog, snackbar and preference call here
     * uses it and not getContext().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Posts the entered voucher and product id to the server. On success it stores the returned
     * total_credit as credit1 and either finishes (zero total) or reshows the sheet with the
     * reduced total and rebinds OK to pay with the voucher and the server's token. On failure it
     * toasts the server message. Offline and missing-token cases show a snackbar that retries with
     * the same arguments.
     */
    private void confirmVoucher(final String voucherCode, final int productId, final String sku, final NiftyDialogBuilder dialogBuilder) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            snackBarHelper = new SnackBarHelper();
            snackBarHelper.show(context, frmShop, getString(R.string.error_connect_internet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrNoCloud.setVisibility(View.GONE);
                    confirmVoucher(voucherCode, productId, sku, dialogBuilder);
                }
            });
            return;
        }
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        if (token == null) {
            snackBarHelper = new SnackBarHelper();
            snackBarHelper.show(context, frmShop, getString(R.string.error_connect_internet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrNoCloud.setVisibility(View.GONE);
                    confirmVoucher(voucherCode, productId, sku, dialogBuilder);
                }
            });
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("voucher_code", voucherCode);
        object.addProperty("product_id", productId);
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().checkVoucher(object), new OnRetrofitResponse<VoucherResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(VoucherResponse objectResponse) {
                if (objectResponse.success) {
                    App.preference.edit().putInt("credit1", objectResponse.total_credit).apply();
                    // A total of zero means the voucher covers the whole price. The dialog closes,
                    // the balances shown elsewhere refresh and the shop reloads with no payment.
                    if (objectResponse.total_price == 0) {
                        Toast.makeText(getActivity(), objectResponse.message, Toast.LENGTH_LONG).show();
                        dialogBuilder.dismiss();
                        EventBus.getDefault().post(new EventBusModelActionChange());
                        getShop(false);
                    } else {
                        getShop(false);
                        ((TextView) dialogBuilder.findViewById(R.id.txtMessage)).setText(context.getString(R.string.total_price_));
                        ((TextView) dialogBuilder.findViewById(R.id.txtCancel)).setText(context.getString(R.string.take_it_easy_));
                        ((TextView) dialogBuilder.findViewById(R.id.txtOk)).setText(context.getString(R.string.lets_go));
                        ((EditText) dialogBuilder.findViewById(R.id.edtVoucher)).setText(objectResponse.total_price+" تومان ");
                        dialogBuilder.findViewById(R.id.edtVoucher).setEnabled(false);
                        // Replacing the OK listener drops the earlier voucher-check behaviour, so
                        // the next tap pays with the confirmed code and the token returned by the
                        // server.
                        dialogBuilder.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.hideKeyboard(context, dialogBuilder.findViewById(R.id.edtVoucher));
                                dialogBuilder.dismiss();
                                shopPaymentHelper.pay(sku, productId, voucherCode, objectResponse.token);
                            }
                        });

                        AppUtils.setServerPathFirst();
                    }
                } else
                    Toast.makeText(getActivity(), objectResponse.message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.changeServerAddress();
                showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), "خطایی پیش اومده چند لحظه بعد دوباره سعی کن.");
            }
        }).start();
    }

    /**
     * Loads the shop list from the server. The flag marks a reload after a bank payment and is
     * stored for a deferred render. On success it derives Utils.STORE_PATH and renders at once if
     * billing is ready, or else keeps the response for onMessageEvent. Failures show a retry
     * snackbar that reloads with the flag false.
     */
    final void getShop(final boolean customIsAfterBankingPayment) {
        this.isAfterBankingPayment = customIsAfterBankingPayment;
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarShop(getString(R.string.error_connect_internet));
            return;
        }
        // Reuses an existing overlay when one exists and shows it only if hidden, so repeated
        // reloads do not stack overlays.
        if (loading != null) {
            if (!loading.isShowing())
                loading.showLoading();
        } else {
            loading = new Loading(context);
            loading.showLoading();
        }
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        // The exception is thrown and caught at once only to print a stack trace; the user sees
        // both a snackbar and a toast, and no request is sent.
        if (token == null) {
            try {
                showSnakeBarShop(getString(R.string.error_create_json));
                loading.dismissLoading();
                throw new Exception(getString(R.string.error_token));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
                loading.dismissLoading();
                return;
            }
        }
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().getShopList(), new OnRetrofitResponse<ModelWebServiceShop>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ModelWebServiceShop objectResponse) {
                // Set before checking success, so onMessageEvent sees a response even when the
                // server reported failure.
                responseLoaded = true;
                if (objectResponse.success) {
                    AppUtils.setServerPathFirst();
                    String icon = objectResponse.iconUrls;
                    // Icon directory is the URL with its last path segment removed. Example:
                    // "icons/shop/x.png" gives iconName "x.png" and STORE_PATH "icons/shop/".
                    String iconName = icon.substring(icon.lastIndexOf('/') + 1);
                    Utils.STORE_PATH = objectResponse.iconUrls.replace(iconName, "");
                    // Rendering needs both this response and billing readiness; when billing is
                    // not ready yet, onMessageEvent renders the stored response later.
                    if (isIabHelperLoaded) {
                        loading.dismissLoading();
                        setContent(objectResponse, customIsAfterBankingPayment);
                    } else response = objectResponse;
                } else
                    showSnakeBarShop(getString(R.string.error_response_false));
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showSnakeBarShop(getString(R.string.error_connection));
            }
        }).start();
    }

    /**
     * Creates the payment helper for the chosen gateway and token and initializes it. A failed
     * init closes the overlay and shows a snackbar whose retry runs the gateway check again.
     */
    private void init(Context context, int gateway, String token) {
        shopPaymentHelper = new ShopPaymentHelper(context, gateway, token);
        boolean flag = shopPaymentHelper.init();
        if (!flag) {
            loading.dismissLoading();
            showSnakeBarCheck("cannot initialize");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    /**
     * Releases the overlay, the payment helper and the last snackbar before the fragment goes
     * away; each may still be null if setup never reached it.
     */
    @Override
    public void onDestroy() {
        if (loading != null)
            loading.dismissLoading();
        if (shopPaymentHelper != null)
            shopPaymentHelper.destroy();
        if (snackBarHelper != null)
            snackBarHelper.dispose();
        super.onDestroy();
    }

    /**
     * Receives billing-state events on the main thread. Once initialized, it renders the stored
     * shop response if getShop has already returned; otherwise getShop renders it when its
     * response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IabHelperState stateModel) {
        if (stateModel.ianHelperInitialized) {
            isIabHelperLoaded = true;
            if (responseLoaded) {
                loading.dismissLoading();
                setContent(response, isAfterBankingPayment);
            }
        }
    }

    /**
     * When the one-shot "can_reload_shop" preference is set, it is cleared first so the reload
     * happens only once. A change event is posted and the shop reloads with the after-payment
     * flag, so setContent will run calculateBankingPurchase. Every resume also reports a "/Shop"
     * screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (App.preference.getBoolean("can_reload_shop", false)) {
            App.preference.edit().putBoolean("can_reload_shop", false).apply();
            EventBus.getDefault().post(new EventBusModelActionChange());
            getShop(true);
        }
        TrackHelper.track().screen("/Shop").with(PiwikAnalyticTrackerHelper.getTracker(context));
    }

    /**
     * Registers for EventBus only while started, and the guard avoids registering twice; onStop
     * undoes it, so billing events are received only in that window.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Binds views, shows the loading overlay and starts the gateway check that drives the rest of
     * setup. The host must be a DashboardActivity, since the context is cast to it here and in
     * several callbacks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        ((CustomImageView) view.findViewById(R.id.imgStars)).setImageAssets("icon/stare", ".png");
        loading = new Loading(getContext());
        loading.showLoading();
        numericConvert = new NumericConverter();
        checkGateWay = new CheckGateWayBeforeShop((DashboardActivity) context);
        checkVersionListener = new CheckGateWayBeforeShop.OnCheckVersionListener() {
            @Override
            public void onError(String message) {
                loading.dismissLoading();
                showSnakeBarCheck(message);
            }

            // Returns early if the fragment was detached while the check ran.
            @Override
            public void onSuccess() {
                if (context == null || getActivity() == null) return;
                // Chooses the store token from the activity by gateway code (3 and 6 share one).
                // Codes with no branch, such as 4, keep the current token value.
                gateway = App.preference.getInt("gateway", 1);
                if (gateway == 3 || gateway == 6) {
                    token = ((DashboardActivity) context).charkhooneToken;
                } else if (gateway == 2) {
                    token = ((DashboardActivity) context).cafeBazaarToken;
                } else if (gateway == 7) {
                    token = ((DashboardActivity) context).myketToken;
                } else if (gateway == 5) {
                    token = ((DashboardActivity) context).iranAppsToken;
                } else if (gateway == 1) {
                    token = "";
                }

                // A null token, meaning the activity has not filled the matching field, skips
                // creating the payment helper; the shop list still loads below.
                if (token != null) {
                    init(context, gateway, token);
                    ((DashboardActivity) getActivity()).setCheckPaymentInProgress(new DashboardActivity.CheckPaymentInProgress() {
                        @Override
                        public void checkService() {
                            init(context, gateway, token);
                        }
                    });
                }
                // The shop list is requested whether or not a payment helper was built.
                getShop(false);
            }
        };
        checkGateWay.check(checkVersionListener);
    }

    /**
     * Maps a server error message to a dialog by substring, and the first match wins; for example
     * a message containing "no enough gem" opens the not-enough-gem dialog. Several server texts
     * share the unknown-error message. A failed_charging4 match passes that text on, and
     * showDialog then offers retry and later buttons. productId is not read.
     */
    public void showErrorResult(String message, int productId) {
        if (message.contains("no enough gem"))
            showDialogNotEnoughGEM();
        else if (message.contains("no enough money"))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.unknown_error));
        else if (message.contains("no product found") || message.contains("no product id"))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.no_product_found));
        else if (message.contains(getString(R.string.failed_charging4)))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.failed_charging4));
        else if (message.contains("something went wrong") || message.contains("invalid gateway"))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.unknown_error));
        else if (message.contains("insufficient balance"))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.no_enough_money));
        else if (message.contains("invalid subscriber"))
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.unknown_error));
        else
            showDialog(context.getString(R.string.error_), ContextCompat.getColor(context, R.color.red1), context.getString(R.string.unknown_error));
    }

    /**
     * Reports a successful gem purchase by productId. Every case posts a change event. Cases 1, 2,
     * 6, 7, 8 and the default also reload the shop; case 1 shows no dialog. Cases 3 to 5 show a
     * gem message. Example: productId 3 with count 50 shows payment_done, then 50, then gem_added.
     */
    public void showResult(int productId, int count) {
        switch (productId) {
            case 1: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                break;
            }
            // Unlike cases 6 to 8, this message starts with the count and leaves out the
            // payment_done text.
            case 2: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), count + " " + getString(R.string.subscription_added));
                break;
            }
            case 3: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.gem_added));
                break;
            }
            case 4: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.gem_added));
                break;
            }
            case 5: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.gem_added));
                break;
            }
            case 6: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.subscription_added));
                break;
            }
            case 7: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.subscription_added));
                break;
            }
            case 8: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done) + " " + count + " " + getString(R.string.subscription_added));
                break;
            }
            default: {
                EventBus.getDefault().post(new EventBusModelActionChange());
                getShop(false);
                showDialog(context.getString(R.string.success_), ContextCompat.getColor(context, R.color.banner_green), getString(R.string.payment_done));
            }
        }
    }

    /**
     * Draws the shop once both the data and billing are ready: remaining subscription, voucher
     * banner, product list, footer, then any failed store purchase and the after-payment report.
     * Any exception is caught and printed, so a bad response leaves the screen as it was instead
     * of crashing.
     */
    private void setContent(final ModelWebServiceShop response, boolean isAfterBanking) {
        try {
            setRemainedSubscribe();
            if (response.voucher != null)
                setVoucher(response.voucher);

            // Drops groups with no products. Stepping i back after a removal keeps the next group
            // from being skipped: with [empty A, B], A is removed at 0, i goes to -1 then 0, and B
            // is checked.
            for (int i = 0; i < response.items.size(); i++) {
                if (response.items.get(i).items.size() == 0) {
                    response.items.remove(i);
                    i--;
                }
            }
            // Tapping a product opens the confirmation sheet by price unit. Gem items first
            // compare the stored "lingot" balance with the price; toman items show the price in
            // thousands, so 39900 shows 39.
            adapter = new FullSupportAdapter<>(context, response.items, R.layout.adapter_shop_list, selectedIndex -> {
                FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                ProductStructure product = (ProductStructure) selectedIndex;
                if (product.priceUnit.equals(Utils.UNIT_GEM)) {
                    // A gem price above the balance opens the not-enough-gem dialog and no sheet;
                    // the analytics event below is still sent.
                    if (App.preference.getInt("lingot", 0) < product.price)
                        showDialogNotEnoughGEM();
                    else
                        ConfirmationDialogDefault((numericConvert.engToPersian("پرداخت " + ((ProductStructure) selectedIndex).price + " جم")), ((ProductStructure) selectedIndex).price, true, true, ((ProductStructure) selectedIndex).unitAdded, ((ProductStructure) selectedIndex).id, "");
                    if (product.price == 200)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("freeze_200_gem", 200, 7137, "gem200", "Button");
                    else if (product.price == 500)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("freeze_500_gem", 500, 7137, "gem500", "Button");
                } else if (product.priceUnit.equals(Utils.UNIT_TOMAN)) {
                    ConfirmationDialogDefault((numericConvert.engToPersian("پرداخت " + product.price / 1000 + "هزار تومن")), ((ProductStructure) selectedIndex).price, true, false, product.unitAdded, product.id, product.sku);
                    if (product.price / 1000 == 19)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_19900_R", 19900, 7132, "purchase19900", "Button");
                    else if (product.price / 1000 == 39)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_39900_R", 39900, 7133, "purchase39900", "Button");
                    else if (product.price / 1000 == 69)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_69900_R", 69900, 7133, "purchase69900", "Button");
                    else if (product.price / 1000 == 99)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_99900_R", 99900, 7134, "purchase99900", "Button");
                    else if (product.price / 1000 == 2)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_200_gem", 200, 7135, "purchase200", "Button");
                    else if (product.price / 1000 == 10)
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("purchase_1000_gem", 1000, 7136, "purchase1000", "Button");
                }
            });
            // The flag is set even when fewer than two groups exist, so a footer is considered
            // only on the first render.
            if (!headerAdded) {
                headerAdded = true;
                if (response.items.size() >= 2) {
                    View vFoot = AppUtils.getLayoutInflater(context).inflate(R.layout.footer, listView, false);
                    listView.addFooterView(vFoot, null, false);
                    CustomImageView customImageView = vFoot.findViewById(R.id.img);
                    customImageView.setImageAssets("icon/dashboard_back_header", ".png");
                }
            }
            listView.setAdapter(adapter);
            // A failed store purchase found on device is kept and announced with the
            // failed_charging4 message, whose dialog offers retry through showDialog's first
            // button.
            StorePurchaseHelper storePurchaseHelper = new StorePurchaseHelper();
            ArrayList<MyPurchaseStructure> myPurchaseStructureList = storePurchaseHelper.getFailedPurchases();
            if (myPurchaseStructureList != null && myPurchaseStructureList.size() != 0) {
                purchaseStructure = myPurchaseStructureList.get(0);
            }
            if (purchaseStructure != null)
                showErrorResult(getString(R.string.failed_charging4), 0);

            // Runs last so the after-payment report sees the response after empty groups were
            // removed.
            calculateBankingPurchase(isAfterBanking, response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the remaining subscription count from the "credit1" preference and colours it: above
     * 10 green, 5 to 9 orange, otherwise red. Example: 12 is green, 7 orange, 3 red.
     */
    private void setRemainedSubscribe() {
        int remainedSubscribe = App.preference.getInt("credit1", 0);
        txtRemainSubscribe.setText(numericConvert.engToPersian(remainedSubscribe + " " + context.getString(R.string.remained)));
        if (remainedSubscribe > 10)
            txtRemainSubscribe.setTextColor(ContextCompat.getColor(context, R.color.d_green));
        else if (remainedSubscribe >= 5 && remainedSubscribe < 10)
            txtRemainSubscribe.setTextColor(ContextCompat.getColor(context, R.color.orange));
        else
            txtRemainSubscribe.setTextColor(ContextCompat.getColor(context, R.color.red_banner));
    }

    /**
     * Looks up every view this fragment later touches; it must run before any render, snackbar or
     * dialog uses these fields.
     */
    private void setView(View view) {
        listView = view.findViewById(R.id.listView);
        voucherLayout = view.findViewById(R.id.lnrVoucher);
        closeButton = view.findViewById(R.id.imgClose);
        copyButton = view.findViewById(R.id.imgCopy);
        voucherText = view.findViewById(R.id.txtVoucher);
        txtRemainSubscribe = view.findViewById(R.id.txtRemainSubscribe);
        lnrNoCloud = view.findViewById(R.id.lnrNoCloud);
        frmShop = view.findViewById(R.id.rtlShop);
    }

    /**
     * Shows the server's voucher banner and remembers in preferences whether the user closed it.
     * With no stored voucher the banner is shown. With the same code as before, the stored choice
     * is kept. A different code shows it again. Example: after closing "A", a later "A" stays
     * hidden but a new "B" appears.
     */
    private void setVoucher(VoucherStructure voucher) {
        if (voucher == null || voucher.code.equals("") || voucher.code.isEmpty())
            return;
        String json = App.preference.getString("voucher", "");
        gson = new Gson();
        VoucherStructure lastVoucher = gson.fromJson(json, VoucherStructure.class);
        if (lastVoucher == null || lastVoucher.code.equals("") || lastVoucher.code.isEmpty())
            voucher.show = true;
        else {
            voucher.show = lastVoucher.show;
            if (!lastVoucher.code.equals(voucher.code))
                voucher.show = true;
        }
        // Saved before the banner is drawn, so the show flag survives even if a view call below
        // throws.
        App.preference.edit().putString("voucher", gson.toJson(voucher)).apply();

        // Title first; the comment is appended on a new line when a title is present, or used
        // alone otherwise.
        if (voucher.disp_title != null && !voucher.disp_title.isEmpty()) {
                voucherText.setText(voucher.disp_title);
        }

        if (voucher.disp_comment != null && !voucher.disp_comment.isEmpty()) {
            if (voucherText.getText().toString().length() == 0)
                voucherText.setText(voucher.disp_comment);
            else
                voucherText.append("\n" + voucher.disp_comment);
        }

        if (voucher.show)
            voucherLayout.setVisibility(View.VISIBLE);
        else
            voucherLayout.setVisibility(View.GONE);

        // Closing stores show = false under the same code, which keeps the banner hidden on later
        // loads until the code changes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voucher.show = false;
                App.preference.edit().putString("voucher", gson.toJson(voucher)).apply();
                voucherLayout.setVisibility(View.GONE);
            }
        });

        // Copies the voucher code to the clipboard as plain text.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", voucher.code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getString(R.string.copied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a centred result dialog. A red1 title colour selects galaxy colour 8, otherwise 5.
     * Messages containing the failed_charging4 or no_product_found text get retry and later
     * buttons; all others get a single OK. Both buttons end by calling enableTabBarItem(1, "") on
     * the host activity.
     */
    final void showDialog(String title, int color, String message) {
        Log.d("TAG", "***********showDialog: "+title+color+message);
        int mPX = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(context);
        String buttonLeftText = "";
        String buttonRightText = context.getString(R.string.ok);
        // Matching is by substring on localized text, so these buttons depend on the message
        // keeping those exact string resources.
        if (message.contains(getString(R.string.failed_charging4)) || message.contains(getString(R.string.no_product_found))) {
            buttonLeftText = getString(R.string.retry_again);
            buttonRightText = getString(R.string.later);
        }
        int galaxyColor = 5;
        if (color == ContextCompat.getColor(context, R.color.red1))
            galaxyColor = 8;
        dialogBuilder
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .setGalaxyColor(galaxyColor)
                .withTitleColor(color)
                .withTitle(title)
                .withMessagePadding(0, 0, 0, mPX)
                .withMessage(numericConvert.engToPersian(message))
                .withButton1Text(buttonLeftText)
                .withButton2Text(buttonRightText)
                .withButton2GalaxyColor(9)
                .withButton2TextColor(ContextCompat.getColor(context, R.color.gray))
                .withTitleAlignment(Gravity.END)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setButton1Click((View view) -> {
                    // Retry looks up the first failed store purchase if none is cached, then asks
                    // the server to authorize it at an endpoint chosen by gateway: 5 and 7 have
                    // their own, and every other code uses the default one.
                    if (purchaseStructure == null) {
                        StorePurchaseHelper storePurchaseHelper = new StorePurchaseHelper();
                        ArrayList<MyPurchaseStructure> myPurchaseStructureList = storePurchaseHelper.getFailedPurchases();
                        if (myPurchaseStructureList != null && myPurchaseStructureList.size() != 0)
                            purchaseStructure = myPurchaseStructureList.get(0);
                    }
                    if (purchaseStructure != null) {
                        String resultServer = Utils.SHOP_CONFIRM_CAFEBAZAAR;
                        if (gateway == 5)
                            resultServer = Utils.SHOP_CONFIRM_IRAPPS;
                        else if (gateway == 7)
                            resultServer = Utils.SHOP_CONFIRM_MYKET;
                        shopPaymentHelper.authorizationInServer(purchaseStructure, resultServer, gateway);
                    }
                    dialogBuilder.dismiss();
                    ((DashboardActivity) context).enableTabBarItem(1,"");
                    Log.d("TAG", "***********showDialog: confirm");
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((DashboardActivity) context).enableTabBarItem(1,"");
                        dialogBuilder.dismiss();
                        Log.d("TAG", "***********showDialog: dismiss");
                    }
                })
                .show();
    }

    /**
     * Warns that the gem balance is too low. The buy button appears for every gateway except 4 and
     * scrolls the list to position 1; the free-gem button switches the host to tab 3.
     */
    private void showDialogNotEnoughGEM() {
        int mPX = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(context);
        String buttonLeftText = "";
        if (gateway != 4) {
            buttonLeftText = context.getString(R.string.buy_gem);
        }

        dialogBuilder
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .setGalaxyColor(8)
                .withTitleColor(ContextCompat.getColor(context, R.color.red1))
                .withTitle(context.getString(R.string.warning))
                .withMessagePadding(0, 0, 0, mPX)
                .withMessage(context.getString(R.string.ur_gem_is_not_enough))
                .withButton1Text(buttonLeftText)
                .withButton2Text(context.getString(R.string.free_gem))
                .withTitleAlignment(Gravity.END)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withButton2GalaxyColor(7)
                .withButton2TextColor(ContextCompat.getColor(context, R.color.accent))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        listView.smoothScrollToPosition(1);
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        ((DashboardActivity) context).enableTabBarItem(3, "");
                    }
                })
                .show();
    }

    /**
     * Shows an error snackbar whose retry hides the no-connection panel and repeats the gem
     * purchase with the same product and count.
     */
    private void showSnakeBarByItem(String text, final int productId, final int count) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, frmShop, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrNoCloud.setVisibility(View.GONE);
                buyItem(productId, count);
            }
        });
    }

    /**
     * Shows an error snackbar whose retry runs the gateway check again with the same listener,
     * which restarts setup.
     */
    private void showSnakeBarCheck(String text) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, frmShop, text, view -> {
            lnrNoCloud.setVisibility(View.GONE);
            checkGateWay.check(checkVersionListener);
        });
    }

    /**
     * Shows the no-connection panel together with a snackbar; retry hides the panel and reloads
     * the shop without the after-payment flag.
     */
    private void showSnakeBarShop(String text) {
        lnrNoCloud.setVisibility(View.VISIBLE);
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, frmShop, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnrNoCloud.setVisibility(View.GONE);
                getShop(false);
            }
        });
    }
}
