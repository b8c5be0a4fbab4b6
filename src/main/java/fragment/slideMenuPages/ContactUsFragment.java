/*
 * A contact form screen that collects an email, a subject picked from a spinner and a free-text
 * message, checks them, and posts them as a JSON object through the Retrofit feedBack call.
 * onViewCreated must bind the views before setContent fills the spinner and email and before the
 * send button gets its handler. A shared preference counter, mirrored in requestCount, caps sends
 * at three per window that begins with the first answered request. Network and server failures are
 * shown in a snackbar whose action repeats the whole send check.
 */
package fragment.slideMenuPages;

import activity.DashboardActivity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import java.util.ArrayList;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServicePracticeList;
import webservice.model.ModelWebServiceProfile;

public class ContactUsFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Loading loading;
    private LinearLayout lnrContactUs;
    private TextView txtSend;
    private EditText edtEmail, edtText;
    private String mParam1;
    private String mParam2;
    private Spinner spinner;

    private ArrayAdapter<String> adapter;
    private Context context;
    private Gson gson;
    private SnackBarHelper snackBarHelper;
    /**
     * Filled by dailyLimitCount before a send and incremented in onResponse, so the stored count
     * stays in step across sends.
     */
    private int requestCount;

    /**
     * Returns true while fewer than three requests were answered in the current window, otherwise
     * shows the limit dialog and returns false. For example, with a stored count of 3 and a
     * first-request time 10 hours ago, the reset is skipped, 3 < 3 fails and the dialog opens; 17
     * hours later the count is reset to 0 and sending is allowed again.
     */
    private boolean dailyLimitCount() {
        long lastCallTime = App.preference.getLong("last-contact-us-request", 0);
        requestCount = App.preference.getInt("contact-us-count-request", 0);
        // The window is 16 hours measured from the stored time; a stored time of 0 means no
        // request has ever been answered, so the count is reset too.
        if (((System.currentTimeMillis() - lastCallTime) > 16 * 60 * 60 * 1000) || lastCallTime == 0) {
            App.preference.edit().putInt("contact-us-count-request", 0).apply();
            requestCount = App.preference.getInt("contact-us-count-request", 0);
        }
        if (requestCount < 3)
            return true;
        else
            showDialog();
        return false;
    }

    private void initClickEvent() {
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks short-circuit left to right, so only the first failing field shows an
                // error, and the limit is checked (and its dialog shown) only once all three
                // fields are valid.
                if (validateEmail() && validateText() && spinnerSelectionCheck() && dailyLimitCount()) {
                    prepareReport();
                }
            }
        });
    }

    /**
     * Both strings are stored in the arguments Bundle so they survive the fragment being
     * recreated.
     */
    public static ContactUsFragment newInstance(String param1, String param2) {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a connection it only shows a snackbar; otherwise it creates the loading dialog
     * before sendReportViaToken, which dismisses it on every outcome.
     */
    private void prepareReport() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(getString(R.string.error_connection));
        } else {
            loading = new Loading(context);
            loading.setCancelable(true);

            JsonObject jObjParam = new JsonObject();
            jObjParam.addProperty("email", edtEmail.getText().toString());
            // The subject is sent as the displayed spinner text, not as its position.
            jObjParam.addProperty("subject", spinner.getSelectedItem().toString());
            jObjParam.addProperty("text", edtText.getText().toString());
            loading.showLoading();
            sendReportViaToken(jObjParam);
        }
    }

    /**
     * The request is sent only when a stored token exists; the callbacks then update the limit
     * counter and the UI.
     */
    private void sendReportViaToken(JsonObject jsonObject) {
        if (LocalDatabaseHelper.getInstance(context).getLastToken() != null) {
            new RetrofitCallback<>(RetrofitController.getInstance().getApi().feedBack(jsonObject), new OnRetrofitResponse<ModelWebServicePracticeList>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(ModelWebServicePracticeList response) {
                    loading.dismissLoading();
                    // The window starts at the first answered request, so later requests inside it
                    // leave the start time unchanged.
                    if (requestCount == 0)
                        App.preference.edit().putLong("last-contact-us-request", System.currentTimeMillis()).apply();
                    // Every response counts toward the limit, including one with success false;
                    // onError does not count.
                    requestCount++;
                    App.preference.edit().putInt("contact-us-count-request", requestCount).apply();
                    if (response.success) {
                        // Called only on success, while onError calls changeServerAddress instead.
                        AppUtils.setServerPathFirst();
                        Toast.makeText(context, context.getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                        // Only the message is cleared, so the email and subject stay filled for
                        // another report.
                        edtText.setText("");
                    } else {
                        showSnackBar(context.getString(R.string.error_response_false));
                    }
                }

                @Override
                public void onError(String error) {
                    AppUtils.changeServerAddress();
                    loading.dismissLoading();
                    showSnackBar(context.getString(R.string.error_connection));
                }
            }).start();
        } else {
            // With no token it reports a JSON error, hides the loader and prints a stack trace for
            // a token exception that is thrown and caught here, so no request is made.
            try {
                showSnackBar(getString(R.string.error_create_json));
                loading.dismissLoading();
                throw new Exception(getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the spinner, pre-fills the email from the locally stored profile JSON, and sets the
     * card corner radii.
     */
    private void setContent(View view) {
        setSpinner();
        gson = new Gson();
        String profile = LocalDatabaseHelper.getInstance(context).getProfile();
        // A null or empty profile leaves the email field as typed; a profile without an email also
        // leaves it untouched.
        if (profile != null && !profile.equals("")) {
            ModelWebServiceProfile profileModel = gson.fromJson(profile, new TypeToken<ModelWebServiceProfile>() {
            }.getType());
            String email = profileModel.email;
            if (email != null && !email.isEmpty()) edtEmail.setText(profileModel.email);
        }
        CardView card = (CardView) view.findViewById(R.id.card);
        // The dimension in pixels is divided by the screen density and truncated, so a 60dp value
        // at density 2 gives 120 / 2 = 60, which is passed as the radius.
        card.setRadius((int) (getResources().getDimension(R.dimen.sixty) / getResources().getDisplayMetrics().density));

        CardView card2 = (CardView) view.findViewById(R.id.card2);
        card2.setRadius((int) (getResources().getDimension(R.dimen.sixty) / getResources().getDisplayMetrics().density));

        CardView card3 = (CardView) view.findViewById(R.id.card3);
        card3.setRadius((int) (getResources().getDimension(R.dimen.seventy) / getResources().getDisplayMetrics().density));

        CardView card4 = (CardView) view.findViewById(R.id.card4);
        card4.setRadius((int) (getResources().getDimension(R.dimen.seventy) / getResources().getDisplayMetrics().density));
        card4.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dar_blue));

    }

    /**
     * The first entry is a placeholder; spinnerSelectionCheck rejects position 0, so it forces the
     * user to pick a real subject.
     */
    private void setSpinner() {
        ArrayList<String> listItems = new ArrayList<>();
        listItems.add("انتخاب موضوع");
        listItems.add("گزارش مشکل مالی");
        listItems.add("گزارش مشکل در اعتبار");
        listItems.add("گزارش مشکل فنی");
        listItems.add("پیشنهاد");
        listItems.add("انتقاد");
        listItems.add("سایر موارد");

        adapter = new ArrayAdapter<>(context, R.layout.my_simple_spinner_drop_down_gray, listItems);
        adapter.setDropDownViewResource(R.layout.my_simple_spinner_drop_down_item);
        spinner.setAdapter(adapter);
    }

    /**
     * The dialog is 80% of the screen width, for example 864 pixels on a 1080-pixel-wide display.
     */
    private void showDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .setGalaxyColor(8).withTitleColor(ContextCompat.getColor(context, R.color.red1))
                .withTitle(context.getString(R.string.warning)).withMessage(context.getString(R.string.u_cant_send_request_more_than_3))
                .withButton1Text(context.getString(R.string.support)).withButton2Text(context.getString(R.string.take_it_easy_))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Assumes the host activity is a DashboardActivity; any other host makes
                        // this cast fail.
                        String supportLink = ((DashboardActivity) context).telegramSupportUrl;
                        if (supportLink != null && !supportLink.isEmpty()) {
                            new AppUtils().openUrl(context, supportLink);
                        } else {
                            // Used when the activity gives no support link or an empty one.
                            new AppUtils().openUrl(context, "https://t.me/exampleSupportBot");
                        }
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The snackbar action calls the send button's click, so a retry runs validation and the daily
     * limit again.
     */
    private void showSnackBar(String message) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, lnrContactUs, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtSend.callOnClick();
            }
        });
    }

    /**
     * Relies on the selected spinner row being a TextView so the error marker can be shown on it.
     */
    private boolean spinnerSelectionCheck() {
        if (spinner.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) spinner.getSelectedView();
            errorText.setError("یکی از گزینه هارو انتخاب کن");
            spinner.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Rejects empty input first, then anything that does not match the platform email pattern,
     * each with its own message.
     */
    private boolean validateEmail() {
        if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.setError(getString(R.string.insert_email));
            edtEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString()).matches()) {
            edtEmail.setError(getString(R.string.invalid_email));
            edtEmail.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateText() {
        if (TextUtils.isEmpty(edtText.getText().toString())) {
            edtText.setError(getString(R.string.insert_description));
            edtText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The stored context is used by every helper and callback in this fragment, including the
     * Retrofit callbacks that may run later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    /**
     * Dismisses a still-open loading dialog and releases the snackbar helper before the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        if (loading != null) loading.dismissLoading();
        if (snackBarHelper != null) snackBarHelper.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: setContent and initClickEvent use the fields that setViews assigns.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent(view);
        initClickEvent();
    }

    /**
     * Looks up the form views in the inflated fragment_contact_us layout and stores them in
     * fields.
     */
    public void setViews(View v) {
        spinner = (Spinner) v.findViewById(R.id.spinner);
        edtEmail = v.findViewById(R.id.edtEmail);
        edtText = (EditText) v.findViewById(R.id.edtText);
        txtSend = (TextView) v.findViewById(R.id.txtSend);
        lnrContactUs = (LinearLayout) v.findViewById(R.id.lnrContactUs);
    }
}
