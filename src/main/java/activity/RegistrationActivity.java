/*
 * Runs the registration flow. On creation it chooses the first page from the launch extras and
 * stored preference flags, wires the back button and a support dialog, and starts the SMS
 * retriever. Fragments drive the flow through public methods: goToLogin2Page swaps in the second
 * login step, goToDashboard leaves the activity, and sendRequestForActivation posts a phone number
 * and reports back through an OnSendActivationListener. A failed activation response stores
 * support URLs in telegramSupport and telegranBot, which the support dialog's options later read.
 * A phone number returned to onActivityResult goes to the FindPhoneNumber that a fragment
 * registered through setFindPhoneNumber.
 */
package activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import application.App;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import fragment.registrationPages.CreateUserFragment;
import fragment.registrationPages.LoginStep2Fragment;
import fragment.registrationPages.WalkThroughFragment;

import handler.RegistrationBackPressedHandler;

import helper.AppSignatureHelper;
import helper.CustomLinearLayout;
import helper.EmailHelper;
import helper.Loading;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.OnSendActivationListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResponse;

public class RegistrationActivity extends BasicActivity {

    private static final String TAG = "RegistrationActivity";
    private final static int RESOLVE_HINT = 101;
    /**
     * Each activation request that passes the connectivity check creates a new Loading here. It is
     * dismissed on response, on error and in onDestroy, and stays null until the first such
     * request.
     */
    private Loading loading;

    private TextView txtTelegramSupport;
    private View actionBar;

    private TextView actionBarTitle;
    /**
     * Support URLs taken from the last failed activation response. Until one arrives they are
     * null, and the dialog options fall back to built-in URLs.
     */
    private String telegramSupport;
    private String telegranBot;
    private String tmDevice;
    private SnackBarHelper snackBarHelper;

    private ImageView imgStars;
    /**
     * Set to "normal" in onCreate. The support dialog uses the alternate colors only when this
     * equals "galaxy".
     */
    private String tag;

    /**
     * The walk-through is shown when the launch extras ask for it; otherwise preference flags
     * decide. For example, is-registered true and is-user-enter-ac-code false gives the second
     * login step. Both true with has_referral_number true goes straight to the dashboard, and both
     * true without it shows user creation. Not registered shows the walk-through. Each page is
     * added to R.id.container under a tag the fragment manager can later find it by.
     */
    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("walk_through")) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new WalkThroughFragment(), "fragment-walk-through-tag").commit();
        } else {
            if (App.preference.getBoolean("is-registered", false)) {
                if (!App.preference.getBoolean("is-user-enter-ac-code", false)) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginStep2Fragment(), "fragment-login-step2-tag").commit();
                } else {
                    if (App.preference.getBoolean("has_referral_number", false)) {
                        goToDashboard();
                    } else {
                        getSupportFragmentManager().beginTransaction().add(R.id.container, new CreateUserFragment(), "fragment-user-name-tag").commit();
                    }
                }
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, new WalkThroughFragment(), "fragment-walk-through-tag").commit();
            }
        }
    }

    /**
     * Decodes the asset icon/stare.png into imgStars, so setViews must have run first. An
     * IOException only prints its stack trace and leaves the image unchanged.
     */
    private void setContent() {
        AssetManager assetManager = getAssets();
        InputStream open = null;
        try {
            open = assetManager.open("icon/stare.png");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            imgStars.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These fields are used by onCreate's listeners and the show and hide helpers, so this lookup
     * must come before any of them.
     */
    private void setViews() {
        actionBar = findViewById(R.id.actionbar);
        actionBarTitle = actionBar.findViewById(R.id.txtTitle);
        txtTelegramSupport = findViewById(R.id.txtTelegramSupport);
        imgStars = findViewById(R.id.imgStars);
    }

    private void showActionBar() {
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * The snackbar is anchored to the imgStars view. Its action retries sendRequestForActivation
     * with the same number and listener, so a repeated failure shows a fresh snackbar. Each call
     * replaces snackBarHelper, so onDestroy disposes only the latest one.
     */
    private void showSnakeBar(String message, String phoneNumber, OnSendActivationListener listener) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, findViewById(R.id.imgStars), message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequestForActivation(phoneNumber, listener);
            }
        });
    }

    /**
     * Returns null until a fragment calls setFindPhoneNumber.
     */
    public FindPhoneNumber getFindPhoneNumber() {
        return findPhoneNumber;
    }

    /**
     * finish removes this activity, so pressing back in the dashboard does not return to
     * registration.
     */
    public void goToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing once the activity is finishing. It clears all existing fragments first, leaving
     * the second login step as the only page. commitAllowingStateLoss lets the transaction run
     * even after state is saved, at the cost of the change being lost if the activity is later
     * restored.
     */
    public void goToLogin2Page() {
        if (!isFinishing()) {
            removeAllFragments();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.container, new LoginStep2Fragment(), "fragment-login-step2-tag").commitAllowingStateLoss();
        }
    }

    public void hideActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    public void hideSupport() {
        txtTelegramSupport.setVisibility(View.GONE);
    }

    /**
     * Every extra is logged first. If a Play services Credential is present, its id is taken as
     * the phone number, and every "+98" in it is removed before it goes to the registered
     * FindPhoneNumber. For example, "+989121234567" becomes "9121234567". Any exception thrown
     * while reading the credential or inside the callback is caught and printed.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "--------------onActivityResult: ");

        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Log.e(TAG, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
            }

            try {
                if (intent.hasExtra("com.google.android.gms.credentials.Credential")) {
                    final Credential credential = intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    if (!TextUtils.isEmpty(credential.getId())) {
                        final String phone = credential.getId();
                        if (!TextUtils.isEmpty(phone)) {
                            Log.i("LoginActivity", "Phone: " + phone);
                            getFindPhoneNumber().phoneNumber(phone.replace("+98", ""));
                        }
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The default back behavior runs only when the handler's onBackPress returns true.
     */
    @Override
    public void onBackPressed() {
        if (new RegistrationBackPressedHandler().onBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);

        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        tag = "normal";

        // Sets the locale and layout direction to English on the configuration object returned by
        // getResources.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale myLocale = Locale.ENGLISH;
        conf.locale = Locale.ENGLISH;
        conf.setLayoutDirection(myLocale);

        // The views must be looked up before initFragment and before the listeners below, which
        // use actionBar and txtTelegramSupport.
        setViews();

        initFragment();

        actionBar.findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        txtTelegramSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsHelper helper = new FirebaseAnalyticsHelper();
                helper.sendAnalyticsLogsEvent("support", 0, 5, "txtTelegramSupport", "Text");

                NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(RegistrationActivity.this);

                // The dialog takes 95 percent of the system display width, with integer division
                // rounding down. For example, 1080 px gives 1080 * 95 / 100 = 1026 px.
                DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
                int width = displaymetrics.widthPixels;

                dialogBuilder.setWidth(width * 95 / 100).isCancelableOnTouchOutside(true).setGravity(Gravity.BOTTOM)
                        .setCustomView(R.layout.support_layput, RegistrationActivity.this)
                        .withDialogColor(null).show();

                TextView txtOption1 = dialogBuilder.findViewById(R.id.txtOption1);
                TextView txtOption2 = dialogBuilder.findViewById(R.id.txtOption2);
                TextView txtOption3 = dialogBuilder.findViewById(R.id.txtOption3);
                TextView txtCancel = dialogBuilder.findViewById(R.id.txtCancel);
                TextView txtTitle = dialogBuilder.findViewById(R.id.txtTitle);
                CustomLinearLayout lnr = dialogBuilder.findViewById(R.id.lnr);

                // Only the "galaxy" tag recolors the options, title and cancel button and swaps
                // the backgrounds; otherwise the layout's own styling stays.
                if (tag.equals("galaxy")) {
                    txtOption2.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.white));
                    txtOption3.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.white));
                    txtCancel.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.red_banner));
                    txtTitle.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.cyan));
                    txtCancel.setBackground(ContextCompat.getDrawable(RegistrationActivity.this, R.drawable.dialog_bg_galaxy_register));
                    lnr.setBackground(ContextCompat.getDrawable(RegistrationActivity.this, R.drawable.dialog_bg_galaxy_register));
                }

                txtOption1.setOnClickListener(v -> {
                    helper.sendAnalyticsLogsEvent("smart_support", 0, 51, "txtTelegram", "Button");

                    dialogBuilder.dismiss();
                    // A null or empty URL from the server falls back to the built-in one. The same
                    // rule applies to telegramSupport in the next option.
                    if ((telegranBot != null && !telegranBot.isEmpty())) {
                        new AppUtils().openUrl(RegistrationActivity.this, telegranBot);
                    } else {
                        new AppUtils().openUrl(RegistrationActivity.this, "http://t.me/SampleAppBot");
                    }
                });

                txtOption2.setOnClickListener(v -> {
                    helper.sendAnalyticsLogsEvent("telegram_support", 0, 51, "txtSmartSupport", "Button");

                    dialogBuilder.dismiss();
                    if (telegramSupport != null && !telegramSupport.isEmpty()) {
                        new AppUtils().openUrl(RegistrationActivity.this, telegramSupport);
                    } else {
                        new AppUtils().openUrl(RegistrationActivity.this, "http://t.me/SampleAppSupport");
                    }
                });

                txtOption3.setOnClickListener(v -> {
                    helper.sendAnalyticsLogsEvent("email", 0, 52, "txtEmail", "Button");
                    dialogBuilder.dismiss();
                    // Closes the dialog before handing off to EmailHelper's compose screen.
                    new EmailHelper(RegistrationActivity.this).composeEmail();

                });

                // This callback only logs the cancel choice and does not dismiss the dialog
                // itself.
                dialogBuilder.setButton2Click(v -> {
                    FirebaseAnalyticsHelper helper1 = new FirebaseAnalyticsHelper();
                    helper1.sendAnalyticsLogsEvent("cancel", 0, 53, "txtEmail", "Button");
                });
            }
        });

        // Starts listening for an incoming verification SMS. The message itself arrives as a
        // broadcast; these listeners only report whether listening started, and a failure is just
        // printed.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Nothing to do once the retriever has started
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
                e.printStackTrace();
            }
        });
    }

    /**
     * Dismisses any loading indicator still showing and disposes the last snackbar, so neither
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dismissLoading();
        }
        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, passing the action bar as the view to adjust.
        AppUtils.setStatusBarTranslucent(true, new View[]{findViewById(R.id.actionbar)}, this);
    }

    /**
     * Each fragment is removed in its own transaction, and null entries are skipped. Exceptions
     * are printed rather than thrown, so callers such as goToLogin2Page carry on.
     */
    public void removeAllFragments() {
        try {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a connection it shows a retry snackbar and returns without sending. Otherwise it
     * shows loading and posts {"phone_number": phoneNumber} to sendActivationCode. A success
     * passes limitInterval to the listener. A failed response shows the support link, stores the
     * support URLs, and passes the message and limitInterval. A transport error calls
     * AppUtils.changeServerAddress and then offers a retry snackbar. A null listener is allowed,
     * and the outcome is then not reported.
     */
    public void sendRequestForActivation(String phoneNumber, OnSendActivationListener listener) {
        try {
            if (!NetworkConnectivity.isConnectedOrConnecting(this)) {
                showSnakeBar(getString(R.string.error_connect_internet), phoneNumber, listener);
                return;
            }
            // Replaces any earlier Loading. The callbacks below dismiss whatever this field holds
            // when they run.
            loading = new Loading(this);
            loading.showLoading();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone_number", phoneNumber);
            new RetrofitCallback<ModelWebServiceResponse>(
                    RetrofitController.getInstance().getApi().sendActivationCode(jsonObject),
                    new OnRetrofitResponse<ModelWebServiceResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(ModelWebServiceResponse modelWebServiceResponse) {
                            loading.dismissLoading();
                            if (modelWebServiceResponse.success) {
                                if (listener != null) {
                                    listener.onResponse(modelWebServiceResponse.limitInterval);
                                }
                            } else {
                                // A rejected request makes the support link visible even if
                                // hideSupport hid it. It also hands the dialog the server-supplied
                                // URLs.
                                txtTelegramSupport.setVisibility(View.VISIBLE);
                                telegramSupport = modelWebServiceResponse.telegramSupportUrl;
                                telegranBot = modelWebServiceResponse.telegram_bot_url;
                                if (listener != null) {
                                    listener.onError(modelWebServiceResponse.message, modelWebServiceResponse.limitInterval);
                                }
                            }

                        }

                        @Override
                        public void onError(String message) {
                            // The server address is changed before the retry snackbar appears, so
                            // a retry from it goes through whatever address is then current.
                            AppUtils.changeServerAddress();
                            showSnakeBar(getString(R.string.error_connection), phoneNumber, listener);
                            loading.dismissLoading();
                        }
                    }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also shows the action bar and the support link, undoing hideActionBar and hideSupport.
     */
    public void setActionBarTitle(String title) {
        showActionBar();
        showSupport();
        actionBarTitle.setText(title);
    }

    /**
     * Holds one receiver; a later setFindPhoneNumber replaces the earlier one.
     */
    private FindPhoneNumber findPhoneNumber;

    public void setFindPhoneNumber(FindPhoneNumber findPhoneNumber) {
        this.findPhoneNumber = findPhoneNumber;
    }

    public void showSupport() {
        txtTelegramSupport.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the phone number from onActivityResult with every "+98" already removed.
     */
    public interface FindPhoneNumber {
        void phoneNumber(String phoneNumber);
    }
}
