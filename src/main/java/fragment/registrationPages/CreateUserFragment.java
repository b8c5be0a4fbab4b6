/*
 * Collects an optional referral code and sends it, with the stored daily practice hour, to the
 * server, after which the registration activity moves on to the dashboard. onAttach stores the
 * context that every other method uses. onViewCreated binds the views and the loading dialog, then
 * wires a text watcher that sizes and styles the Next button and a click handler that calls
 * sendToServer. sendToServer checks connectivity and the stored token, then posts the request and
 * hands control to the dashboard on either reply or failure. When offline, it shows a snackbar
 * whose action retries the same call.
 */
package fragment.registrationPages;

import activity.RegistrationActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.JsonObject;

import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResponse;

public class CreateUserFragment extends Fragment {

    private Context context;
    private EditText edtReagent;
    private Loading loading;
    private SnackBarHelper snackBarHelper;
    private TextView txtNext;
    private FrameLayout frmCreateUser;
    /**
     * Chooses between two button styles in the text watcher and the time-free styling branches;
     * onCreateView sets it to "normal".
     */
    private String tag;
    private RelativeLayout rtlReagent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        tag = "normal";
        view = inflater.inflate(R.layout.fragment_create_user_duolingo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        setContent(view);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        edtReagent.addTextChangedListener(new TextWatcher() {
            // Starts at 11 and is recomputed from the first character on every non-empty change,
            // so the limit follows whatever the text now begins with.
            int maxLength = 11;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A field starting with "0" allows 11 characters, one starting with "+" allows 13
                // and anything else allows 10. For example, "+" followed by 11 more characters (12
                // in all) leaves Next disabled with the outline style, and the 13th enables it.
                if (charSequence.length() > 0) {
                    txtNext.setText(getString(R.string.continue_));
                    // The allowed length depends on the phone number prefix
                    String firstChar = charSequence.subSequence(0, 1).toString();
                    if (firstChar.equals("0")) {
                        maxLength = 11;
                    } else if (firstChar.equals("+")) {
                        maxLength = 13;
                    } else {
                        maxLength = 10;
                    }
                    // The length filter is replaced on every change, so editing the first
                    // character moves the limit for later input.
                    edtReagent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    // Next is enabled only when the length equals the limit exactly; any shorter
                    // length disables it and shows the inactive colours.
                    if (charSequence.length() == maxLength) {
                        txtNext.setEnabled(true);
                        if (tag.equals("galaxy")) {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rouned_btn));
                            txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color_purple));
                        } else {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_btn1));
                            txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color));
                        }
                    } else {
                        txtNext.setEnabled(false);
                        if (tag.equals("galaxy")) {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_purple));
                            txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                        } else {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_blue));
                            txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                        }
                    }
                } else {
                    // An empty field restores the active style and the skip label with the button
                    // enabled, so a click then sends an empty referral code.
                    txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_btn1));
                    txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color));
                    txtNext.setEnabled(true);
                    txtNext.setText(getString(R.string.skip));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The analytics event is logged on every click, whatever sendToServer then does.
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToServer();
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("continue_phone_number", 0, 2, "txtContinue", "Button");
            }
        });
    }

    @Override
    public void onDestroy() {
        if (loading != null) loading.dismissLoading();
        if (snackBarHelper != null) snackBarHelper.dispose();
        super.onDestroy();
    }

    /**
     * The cast requires the host activity to be RegistrationActivity; any other host throws a
     * ClassCastException here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RegistrationActivity) context).setActionBarTitle(getString(R.string.referral));
    }

    @SuppressWarnings("ConstantConditions")
    private void sendToServer() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(getString(R.string.error_connect_internet));
            return;
        }
        // The login flag is written before the token is checked, so it is set even when no request
        // is sent.
        App.preference.edit().putBoolean("is-user-login", true).apply();
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        if (token != null) {
            JsonObject jsonObject = new JsonObject();
            // The hour comes from the "daily-time" preference without padding, e.g. 8 becomes
            // "8:00" and a missing value becomes "0:00".
            jsonObject.addProperty("practice_time", App.preference.getInt("daily-time", 0) + ":00");
            jsonObject.addProperty("referral_code", edtReagent.getText().toString());

            // loading is created in setContent, which must have run before any click reaches this
            // line.
            loading.showLoading();
            RetrofitCallback<ModelWebServiceResponse> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().setReferralNumber(jsonObject), new OnRetrofitResponse<ModelWebServiceResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String message) {
                    // A failed call switches the server address and still opens the dashboard, so
                    // a referral error never holds the user on this page.
                    AppUtils.changeServerAddress();
                    loading.dismissLoading();
                    ((RegistrationActivity) context).goToDashboard();
                }

                @Override
                public void onResponse(ModelWebServiceResponse serviceResponse) {
                    // The dashboard opens before success is checked; the success flag only decides
                    // whether the server path is reset.
                    loading.dismissLoading();
                    ((RegistrationActivity) context).goToDashboard();
                    if (serviceResponse.success) {
                        AppUtils.setServerPathFirst();
                    }
                }
            });
            callback.start();
        } else {
            // Without a token the user sees an error snackbar and stays here, and the exception is
            // thrown only to be caught and printed.
            try {
                showSnackBar(getString(R.string.error_create_json));
                loading.dismissLoading();
                throw new Exception(getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for all later calls; Android attaches the fragment before its view callbacks run,
        // so context is set by then.
        this.context = context;
    }

    private void setContent(View view) {
        loading = new Loading(context);
        loading.setCancelable(true);
    }

    private void setView(View view) {
        edtReagent = view.findViewById(R.id.edtReagent);
        txtNext = view.findViewById(R.id.txtNext);
        frmCreateUser = view.findViewById(R.id.frmCreateUser);
        rtlReagent = view.findViewById(R.id.linearLayout2);
    }

    private void showSnackBar(String message) {
        // Each call makes a new helper, and the field keeps the latest one so onDestroy can
        // dispose it.
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(
                context,
                frmCreateUser,
                message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendToServer();
                    }
                }
        );
    }

}
