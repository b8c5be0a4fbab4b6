/*
 * Phone-number step of registration, hosted by RegistrationActivity. The user types a number whose
 * first character sets its required length, and Next becomes active only when that length is
 * reached. confirm() then posts the number plus device and app details to the sendPhoneNumber
 * endpoint. Success, or a later successful activation request, stores the phone number, operator,
 * limit interval and response time in App.preference and asks the activity to open the next page.
 * An "sms limit reached" answer starts a countdown built from the stored response time, and the
 * countdown locks the input until it runs out.
 */
package fragment.registrationPages;

import activity.RegistrationActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.JsonObject;

import helper.CountDownTimerLogin;
import helper.Loading;
import helper.NetworkConnectivity;
import helper.OperatorHelper;
import helper.SnackBarHelper;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.OnSendActivationListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResponse;

public class LoginStep1Fragment extends Fragment {

    private static final String COUNTRY = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach and cast to RegistrationActivity in confirm, onResume and the response
     * callbacks, so the host must be that activity.
     */
    private Context context;
    private Loading loading;
    private TextView txtCounter;
    private CountDownTimerLogin counter;
    private EditText edtPhoneNumber, edtCountryCode;
    private TextView txtNext, txtFailedReceivedCode;
    private NumberPicker picker;
    private String phoneNumber, operator;
    /**
     * Required length of the typed number, chosen by the text watcher from its first character.
     * userCreate also reads it: the default 10 means no leading 0 was typed, so one is prepended.
     */
    private int maxLength = 10;
    private RelativeLayout rtl;
    private SnackBarHelper snackBarHelper;
    /**
     * Selects the purple/pink styling when equal to "galaxy" and the blue styling otherwise;
     * onCreateView sets it to "normal", which takes the blue branches.
     */
    private String tmDevice, tag = "normal";

    public LoginStep1Fragment() {
        // Required empty public constructor
    }

    /**
     * Entry point for both the Next button and the snackbar retry action: hides the soft keyboard
     * if a view has focus, then sends the number.
     */
    public void confirm() {
        View view = ((RegistrationActivity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = AppUtils.getInputManager(context);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        userCreate();
    }

    /**
     * milis is the wait in milliseconds. Dims the fields, disables Next and the phone field, hides
     * the failure text and shows the counter label, then starts the timer. Its finish callback
     * restores the active colours and re-enables input.
     */
    private void startDownCounter(long milis) {
        try {
            if (tag.equals("galaxy")) {
                edtCountryCode.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                edtPhoneNumber.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_purple));
                getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_t_stroke_p));
            } else {
                edtCountryCode.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                edtPhoneNumber.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_blue));
                getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
            }

            txtNext.setEnabled(false);
            txtCounter.setVisibility(View.VISIBLE);
            edtPhoneNumber.setEnabled(false);
            txtFailedReceivedCode.setVisibility(View.GONE);
            // Counter comes from getInstance(context) and is configured through chained setters
            // before start().
            counter = CountDownTimerLogin.getInstance(context);
            counter.setTxtCounter(txtCounter).setExtraText(getActivity().getString(R.string.plz_wait)).setMilis(milis).setOnFinishListener(new CountDownTimerLogin.OnFinishListener() {
                @Override
                public void onFinish() {
                    // The timer can finish after the view or activity is gone, so the callback
                    // returns rather than touching missing views or calling getString on a null
                    // activity.
                    if (getView() == null || getActivity() == null)
                        return;
                    Toast.makeText(context, getActivity().getString(R.string.error_enter_phone), Toast.LENGTH_LONG).show();
                    edtPhoneNumber.setHint("9---------");

                    if (tag.equals("galaxy")) {
                        edtCountryCode.setTextColor(ContextCompat.getColor(context, R.color.light_pink));
                        edtPhoneNumber.setTextColor(ContextCompat.getColor(context, R.color.light_pink));
                        txtNext.setTextColor(ContextCompat.getColor(context, R.color.light_pink));
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rouned_btn));
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_purple_stroke_pink));

                    } else {
                        edtCountryCode.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                        edtPhoneNumber.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                        txtNext.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_btn1));
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
                    }
                    edtPhoneNumber.setEnabled(true);
                    edtPhoneNumber.requestFocus();
                    txtCounter.setVisibility(View.GONE);
                    txtNext.setEnabled(true);
                }
            }).start();
        } catch (Exception e) {
            // Any failure while setting up, such as getView() returning null when the lnrBox
            // background is set, leaves Next disabled and shows a wait message instead.
            txtNext.setEnabled(false);
            Toast.makeText(context, getActivity().getString(R.string.wait_60_sec), Toast.LENGTH_LONG).show();
        }
    }

    private void clickEvent() {
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length rule from the first character: '0' allows 11 characters (e.g.
                // "09123456789"), '+' allows 13, and anything else allows 10 (e.g. "9123456789").
                // Empty text keeps the previous maxLength. The length filter is replaced on every
                // change, so typing stops at that limit.
                if (s.length() > 0) {
                    String get = s.subSequence(0, 1).toString();
                    if (get.equals("0")) {
                        maxLength = 11;
                    } else if (get.equals("+")) {
                        maxLength = 13;
                    } else {
                        maxLength = 10;
                    }
                    edtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }

                // Next is enabled only at exactly maxLength. For example, "0912345678" has 10
                // characters but needs 11, so it stays disabled.
                if (s.length() == maxLength) {
                    txtNext.setEnabled(true);
                    // Next is enabled before this check, so it still takes effect when the view is
                    // already gone; only the styling is skipped.
                    if (getView() == null)
                        return;

                    if (tag.equals("galaxy")) {
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_purple_stroke_pink));
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rouned_btn));
                        txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color_purple));
                        getView().findViewById(R.id.imgDevider).setBackgroundColor(ContextCompat.getColor(context, R.color.pink));
                    } else {
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_btn1));
                        txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color));
                        getView().findViewById(R.id.imgDevider).setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
                    }
                } else {
                    // Any other length disables Next and switches the box, button and divider to
                    // the inactive colours.
                    txtNext.setEnabled(false);
                    if (getView() == null)
                        return;

                    if (tag.equals("galaxy")) {
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_t_stroke_p));
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_purple));
                        txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                        getView().findViewById(R.id.imgDevider).setBackgroundColor(ContextCompat.getColor(context, R.color.de_active_purple));
                    } else {
                        getView().findViewById(R.id.lnrBox).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
                        txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_blue));
                        txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                        getView().findViewById(R.id.imgDevider).setBackgroundColor(ContextCompat.getColor(context, R.color.de_active_blue));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before confirm, so a tap is recorded even if the
                // request is later refused for lack of network.
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("continue_phone_number", 0, 2, "txtNext", "Button");
                confirm();
            }
        });
    }

    /**
     * Uses characters at indexes 1 to 3 of the normalised number as the lookup key, so
     * "09123456789" gives "912". A number starting with '+' gives the three characters after the
     * '+'. The input must be at least 4 characters long, or substring throws.
     */
    private String getOperator(String number) {
        number = number.substring(1, 4);
        OperatorHelper operatorHelper = new OperatorHelper(context, number);
        return operatorHelper.get();
    }

    /**
     * Clears the "is-registered" flag each time the view is built and creates a cancelable
     * Loading. Next starts disabled until the text watcher sees a full-length number.
     */
    private void setContent(View view) {
        App.preference.edit().putBoolean("is-registered", false).apply();

        loading = new Loading(context);
        loading.setCancelable(true);

        txtNext.setEnabled(false);

    }

    /**
     * Binds the widgets used by the other methods, so it must run before setContent and
     * clickEvent; rtl is the layout the snackbar is shown in.
     */
    private void setViews(View view) {
        edtPhoneNumber = view.findViewById(R.id.loginEdtPhoneNumber);
        txtNext = view.findViewById(R.id.txtNext);
        txtCounter = view.findViewById(R.id.txtCounter);
        txtFailedReceivedCode = view.findViewById(R.id.txtFailedReceivedCode);
        edtCountryCode = view.findViewById(R.id.edtCountryCode);
        rtl = view.findViewById(R.id.lnr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // tag is reset here, so each new view starts with the blue styling.
        View view = inflater.inflate(R.layout.fragment_login_step1_duolingo, container, false);
        tag = "normal";

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the loading indicator and disposes the most recent snackbar before destruction, so
     * neither outlives the fragment.
     */
    @Override
    public void onDestroy() {
        if (loading != null)
            loading.dismissLoading();

        if (snackBarHelper != null)
            snackBarHelper.dispose();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((RegistrationActivity) context).setActionBarTitle(getString(R.string.your_phonenumber));

    }

    /**
     * Order matters: setViews fills the fields that setContent and clickEvent use. The callback
     * registered with the activity writes a found number into the field, and that setText fires
     * the text watcher, which updates maxLength and the state of Next.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setViews(view);
        setContent(view);
        clickEvent();

        ((RegistrationActivity) getActivity()).setFindPhoneNumber(phoneNumber -> {
            edtPhoneNumber.setText(phoneNumber);
        });

    }

    /**
     * Stops with a snackbar when offline. Otherwise it normalises the number, resolves the
     * operator and gateway, builds the JSON body and sends it, with Loading shown until either
     * callback runs.
     */
    private void userCreate() {

        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(getString(R.string.error_connect_internet));
            return;
        }

        phoneNumber = edtPhoneNumber.getText().toString();

        // Only the 10-character form gets a leading zero: "9123456789" becomes "09123456789".
        // Numbers typed with '0' or '+' are sent as entered.
        if (maxLength == 10) {
            phoneNumber = "0" + phoneNumber;
        }

        // Stored gateway, default 1. Values 4 and 8 are kept only when the operator text contains
        // the hamrahavval string; otherwise they fall back to 1.
        int gateway = App.preference.getInt("gateway", 1);

        operator = getOperator(phoneNumber);
        if (!operator.contains(getString(R.string.hamrahavval)) && (gateway == 4 || gateway == 8)) {
            gateway = 1;
        }

        JsonObject object = new JsonObject();
        object.addProperty("phone_number", phoneNumber);
        object.addProperty("gateway", gateway);
        object.addProperty("ad_id", 7);
        object.addProperty("app_version", "3.4");
        object.addProperty("package_name", "ir.galneria.caf");
        object.addProperty("build_number", String.valueOf(59));
        // device_id is the Settings.Secure ANDROID_ID, and os_version is Build.VERSION.INCREMENTAL
        // rather than the release name.
        object.addProperty("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        object.addProperty("device_model", Build.MODEL);
        object.addProperty("device_type", "android");
        object.addProperty("os_version", android.os.Build.VERSION.INCREMENTAL);

        loading.showLoading();
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().sendPhoneNumber(object), new OnRetrofitResponse<ModelWebServiceResponse>() {
            @Override
            public void onError(String err) {
                // A transport error only hides the loading indicator; nothing else is shown and
                // Next stays as it was.
                loading.dismissLoading();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServiceResponse response) {
                loading.dismissLoading();
                // last_response_time saved here is the reference point checkLimitIntervalTime
                // later uses to work out how long the user must still wait.
                if (response.success) {
                    App.preference.edit().putInt("limit-interval", response.limitInterval).apply();
                    App.preference.edit().putString("phone-number", phoneNumber).apply();
                    App.preference.edit().putString("operator", operator).apply();
                    App.preference.edit().putLong("last_response_time", new Date().getTime()).apply();
                    ((RegistrationActivity) context).goToLogin2Page();

                } else {
                    // An existing number is passed to the activity's activation request; its
                    // callbacks below decide whether to move on or to report a limit or error.
                    if (response.message.equals("phone number exists")) {
                        // Send request for activation code
                        ((RegistrationActivity) context).sendRequestForActivation(phoneNumber, new OnSendActivationListener() {
                            @Override
                            public void onError(String message, int limitInterval) {
                                App.preference.edit().putInt("limit-interval", response.limitInterval).apply();

                                // Same message handling as the first response: a limit starts the
                                // countdown, "no user available" asks for a retry, and anything
                                // else shows the failure text and a retry snackbar.
                                if (message.equals("sms limit reached")) {
                                    checkLimitIntervalTime(limitInterval);
                                } else if (message.equals("no user available")) {
                                    Toast.makeText(context, getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                } else {
                                    showSnackBar(getString(R.string.error_response_false));
                                    txtFailedReceivedCode.setVisibility(View.VISIBLE);
                                    txtFailedReceivedCode.setText(getString(R.string.failedReceivedCode));
                                }
                            }

                            @Override
                            public void onResponse(int limitInterval) {
                                // Calls AppUtils.setServerPathFirst, then saves the same
                                // preferences as the direct success path, using the limit interval
                                // from this callback.
                                AppUtils.setServerPathFirst();

                                App.preference.edit().putInt("limit-interval", limitInterval).apply();
                                App.preference.edit().putString("phone-number", phoneNumber).apply();
                                App.preference.edit().putString("operator", operator).apply();
                                App.preference.edit().putLong("last_response_time", new Date().getTime()).apply();
                                ((RegistrationActivity) context).goToLogin2Page();
                            }
                        });
                    } else if (response.message.equals("sms limit reached")) {
                        // The limit was hit on the first request, so the wait uses the interval
                        // returned with this response.
                        checkLimitIntervalTime(response.limitInterval);
                    } else {
                        txtFailedReceivedCode.setVisibility(View.VISIBLE);
                        txtFailedReceivedCode.setText(getString(R.string.failedReceivedCode));
                        showSnackBar(getString(R.string.error_response_false));
                    }
                }
            }
        }).start();
    }

    /**
     * limitInterval is in minutes, and milisTime holds seconds despite its name. Example: a limit
     * of 2 gives 120 s; with the last response 45 s ago, 75 s remain and the counter gets 75000
     * ms. Without a stored time the default is now, so the difference is 0 and the full wait runs.
     * Once the wait has passed, the failure text is shown instead.
     */
    private void checkLimitIntervalTime(int limitInterval) {
        long prevDate = App.preference.getLong("last_response_time", new Date().getTime());
        Date now = new Date();
        long diffSecond = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - prevDate);
        long milisTime = limitInterval * 60;

        // mitone bezane
        if (diffSecond <= milisTime) {
            startDownCounter((milisTime - diffSecond) * 1000);
        } else // failed reicive code
        {
            txtFailedReceivedCode.setText(getString(R.string.failedReceivedCode));
            txtFailedReceivedCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new helper replaces the field on every call, so onDestroy disposes only the latest one.
     * The snackbar action retries through confirm.
     */
    private void showSnackBar(String message) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, rtl, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }
}
