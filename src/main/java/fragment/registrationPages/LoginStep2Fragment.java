/*
 * Drives the second login step, where the user enters a four-character activation code for the
 * phone number that preferences hold from an earlier step. The code reaches the input either by
 * typing or through an SMS Retriever broadcast receiver that is registered in onResume and
 * unregistered in onPause. Once the field holds four characters, the code is posted to the
 * activeUser web service. A successful reply stores the user and token locally, writes progress
 * and reminder preferences and schedules a daily notification, then runs a version check before
 * opening the dashboard or the user-creation screen. A resend link is locked behind a countdown
 * whose length and start time live in shared preferences, so the wait carries over when the
 * fragment is recreated; every host cast assumes a RegistrationActivity.
 */
package fragment.registrationPages;

import activity.RegistrationActivity;
import activity.StartupActivity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.caverock.androidsvg.SVGImageView;
import com.google.gson.JsonObject;

import helper.CheckVersionHelper;
import helper.CountDownTimerLogin;
import helper.DownloadPlacementTTS;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NotificationHelper;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.OnSendActivationListener;
import interfaces.SMSListener;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import receiver.MySMSBroadcastReceiver;

import retrofit2.Call;

import structure.TokenStructure;
import structure.UserStructure;

import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceCheckVersion;
import webservice.model.ModelWebServiceResponse;

public class LoginStep2Fragment extends Fragment implements SMSListener {
    //Classes
    private Context context;
    /**
     * Created in setContent and cancelable; shown while the activation request runs, and dismissed
     * by its callbacks and again in onDestroy.
     */
    private Loading loading;
    /**
     * Holds only the most recent helper, because showSnackBar replaces it on each call; onDestroy
     * disposes whichever one is current.
     */
    private SnackBarHelper snackBarHelper;
    /**
     * Created only after a successful activation, so it stays null, and is skipped in onDestroy,
     * until goNextPage runs.
     */
    private CheckVersionHelper checkVersionHelper;

    //Variables
    private String phoneNumber = "";
    /**
     * Both fields start empty and are overwritten in setContent from the "phone-number" and
     * "operator" preferences; the empty string is only the fallback when a key is absent.
     */
    private String operator = "";
    /**
     * Set to "normal" in onCreateView; the code watcher compares it with "galaxy" to choose
     * between two sets of button and frame drawables.
     */
    private String tag;

    //Views
    private EditText edtCode;
    /**
     * txtCounter shows the resend countdown, and txtNotReceiveCode is the resend link that stays
     * disabled while that countdown runs.
     */
    private TextView txtMessage, txtNotReceiveCode, txtCounter, txtFailedReceivedCode, txtNext;
    private TextView btnWrongNumber;
    private SVGImageView imgTick;
    private FrameLayout frm2;

    //SMS
    private IntentFilter smsIntentFilter;
    private MySMSBroadcastReceiver smsBroadcastReceiver;

    //Time
    private CountDownTimerLogin counter;

    /**
     * Keeps the host context for the whole attachment; later code casts it to RegistrationActivity
     * for navigation, focus lookup and activation requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, and the theme tag is fixed before the view is
        // returned.
        View view = inflater.inflate(R.layout.fragment_login_step2_duolingo, container, false);
        tag = "normal";
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver must exist before the first onResume registers it, and the views must be
        // found before setContent and clickEvent touch them.
        initSMSReceiver();
        setView(view);
        setContent();
        clickEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the receiver is live only
        // while the screen is in front and each registration has exactly one matching
        // unregistration.
        getActivity().registerReceiver(smsBroadcastReceiver, smsIntentFilter);
        ((RegistrationActivity) context).setActionBarTitle(getString(R.string.confirm_phone_number));

    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity null check keeps a pause during detachment from crashing.
        if (getActivity() != null)
            getActivity().unregisterReceiver(smsBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // Releases every helper that may hold views or timers; each one is null checked because
        // some are created only on certain paths.
        if (loading != null)
            loading.dismissLoading();
        if (snackBarHelper != null)
            snackBarHelper.dispose();
        if (checkVersionHelper != null)
            checkVersionHelper.dispose();
        if (counter != null)
            counter.dispose();
        super.onDestroy();
    }

    @Override
    public void onSuccess(String smsCode) {
        // Writing the retrieved code into the field fires the TextWatcher, so a four-character
        // code is submitted automatically with no tap.
        edtCode.setText(smsCode);
    }

    @Override
    public void onError(String code) {
        // A retrieval failure is only logged, which leaves the user to type the code by hand.
        Log.d("LoginStep2Frg", "onError: " + code);
    }

    /**
     * Initializes the views of the current fragment.
     * Find and assign the view components based on their corresponding IDs.
     *
     * @param view The root view of the fragment containing all the views.
     */
    private void setView(View view) {
        edtCode = view.findViewById(R.id.EdtCode);
        btnWrongNumber = view.findViewById(R.id.txtWrongNumber);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtNotReceiveCode = view.findViewById(R.id.txtNotRecieveCode);
        txtCounter = view.findViewById(R.id.txtCounter);
        txtFailedReceivedCode = view.findViewById(R.id.txtFailedReceivedCode);
        imgTick = view.findViewById(R.id.imgTick);
        txtNext = view.findViewById(R.id.txtNext);
        frm2 = view.findViewById(R.id.frm2);
    }

    /**
     * Sets the initial content and configurations for the current fragment.
     * Performs tasks such as initializing loading, setting up UI elements and resuming the resend countdown.
     */
    private void setContent() {
        // Reaching this step marks the device as registered, even before a code is confirmed.
        App.preference.edit().putBoolean("is-registered", true).apply();
        loading = new Loading(context);
        loading.setCancelable(true);
        imgTick.setVisibility(View.GONE);
        edtCode.requestFocus();
        txtNext.setEnabled(false);
        txtNotReceiveCode.setEnabled(false);
        imgTick.setImageAsset("svg/icon/ic_confirm_green.svg");
        phoneNumber = App.preference.getString("phone-number", phoneNumber);
        operator = App.preference.getString("operator", operator);
        // A non-breaking space joins the phone number to the second message part, so the number is
        // not split from it at a line wrap.
        txtMessage.setText(getString(R.string.confirm_message_sent1) + phoneNumber + "\u00A0" + getString(R.string.confirm_message_sent2));
        // When no resend has been recorded yet, the default is "now", so diff is about zero and
        // the full interval counts down.
        long lastResponseTIme = App.preference.getLong("last_response_time", new Date().getTime());
        Date currentDate = new Date();
        long diff = currentDate.getTime() - lastResponseTIme;
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        // The stored interval is in minutes, with a default of 1, and is turned into seconds here;
        // for example, a stored 2 gives 120.
        int interval = App.preference.getInt("limit-interval", 1) * 60;
        // Resumes the countdown where it left off; for example, with an interval of 120 s and a
        // last response 45 s ago, the timer restarts with 75 s, which is 75000 ms. Once the
        // interval has passed, the resend link is enabled at once.
        if (diffSeconds <= interval) {
            long remainTime = interval - diffSeconds;
            remainTime = remainTime * 1000;
            startDownCounter((int) remainTime);
        } else {
            txtCounter.setVisibility(View.GONE);
            txtNotReceiveCode.setEnabled(true);
        }
    }

    /**
     * Sets up the listeners of the current fragment's UI elements.
     * Configures the code text watcher and click listeners for buttons and text views.
     */
    private void clickEvent() {
        // The Next button is enabled, and the code submitted, only when the text is exactly four
        // characters long; any other length disables the button and restores the inactive styling.
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getView() can be null if text changes after the view is gone, so any exception
                // while styling is caught and printed rather than crashing.
                try{
                    if (s.length() == 4) {
                        txtNext.setEnabled(true);
                        if (tag.equals("galaxy")){
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rouned_btn));
                            txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color_purple));
                            getView().findViewById(R.id.linearLayout).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_purple_stroke_pink));
                        } else {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_btn1));
                            txtNext.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color));
                            getView().findViewById(R.id.linearLayout).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
                        }
                        // Submits as soon as the fourth character arrives, whether it was typed or
                        // filled from SMS; a manual Next tap later sends the same code again.
                        nextButtonOperation();
                    } else {
                        txtNext.setEnabled(false);
                        if(tag.equals("galaxy")){
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_purple));
                            txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_purple));
                            getView().findViewById(R.id.linearLayout).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_t_stroke_p));
                        }else {
                            txtNext.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_50_rect_stroke_blue));
                            txtNext.setTextColor(ContextCompat.getColor(context, R.color.de_active_blue));
                            getView().findViewById(R.id.linearLayout).setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white_stroke));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap to Firebase Analytics before doing the same submission that the
                // watcher triggers.
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("continue_code",0,3,"txtNext","Button");
                nextButtonOperation();
            }
        });

        // Going back clears every fragment and adds step one with slide animations in the opposite
        // direction to forward navigation.
        btnWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("wrong_number",0,4,"btnWrongNumber","Button");
                ((RegistrationActivity) context).removeAllFragments();
                ((RegistrationActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
                        .add(R.id.container, new LoginStep1Fragment(), "fragment-login-step1-tag")
                        .commit();
            }
        });

        // The resend link is enabled only after a countdown ends, or when no countdown was needed
        // in setContent.
        txtNotReceiveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("not_receive_code",0,14,"txtNotReceiveCode","TextView");

                // Stops the running timer so a new one can start from the interval the server
                // returns.
                if (counter != null)
                    counter.dispose();
                ((RegistrationActivity) context).sendRequestForActivation(phoneNumber, new OnSendActivationListener() {
                    @Override
                    public void onError(String message, int interval) {
                        // On failure the server address is switched, the resend link stays
                        // disabled for the new interval, and the server message replaces the
                        // generic failure text shown just before it.
                        AppUtils.changeServerAddress();
                        txtFailedReceivedCode.setVisibility(View.VISIBLE);
                        txtFailedReceivedCode.setText(R.string.failedReceivedCode);
                        txtNotReceiveCode.setEnabled(false);
                        txtCounter.setVisibility(View.GONE);
                        // The server interval is saved, so a recreated fragment reads it in
                        // setContent; for example, an interval of 3 starts a countdown of 180000
                        // ms.
                        App.preference.edit().putInt("limit-interval", interval).apply();
                        startDownCounter(1000 * 60 * interval);
                        txtFailedReceivedCode.setVisibility(View.VISIBLE);
                        txtFailedReceivedCode.setText(message);
                    }

                    @Override
                    public void onResponse(int interval) {
                        // The isAdded check avoids calling getString and touching views after the
                        // fragment has been removed.
                        if (isAdded()) {
                            AppUtils.setServerPathFirst();
                            Toast.makeText(context, getString(R.string.sms_code_sent), Toast.LENGTH_LONG).show();
                            txtNotReceiveCode.setEnabled(false);
                            txtCounter.setVisibility(View.VISIBLE);
                            App.preference.edit().putInt("limit-interval", interval).apply();
                            // Recording the send time lets setContent work out the remaining wait
                            // the next time this screen is built.
                            App.preference.edit().putLong("last_response_time", new Date().getTime()).apply();
                            startDownCounter(1000 * 60 * interval);
                        } else {
                            Toast.makeText(context, "لطفا دوباره سعی کن!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Initializes the SMS receiver for the current fragment.
     * Creates the intent filter and the broadcast receiver that handle incoming SMS messages.
     */
    private void initSMSReceiver() {
        // Listens for the SMS Retriever broadcast action; the receiver reports back through this
        // fragment's SMSListener methods.
        smsIntentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        smsBroadcastReceiver = new MySMSBroadcastReceiver(this);
    }

    /**
     * Performs the operation for the "Next" button click event.
     * Checks the activation code and hides the soft keyboard.
     */
    private void nextButtonOperation() {
        // The request is started before the keyboard is hidden; the focused view comes from the
        // host activity, and nothing is hidden when no view has focus.
        checkActivationCode(phoneNumber, edtCode.getText().toString());
        View view = ((RegistrationActivity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = AppUtils.getInputManager(context);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks the activation code and performs the necessary actions based on the response.
     *
     * @param phone The phone number associated with the activation code.
     * @param code  The activation code entered by the user.
     */
    private void checkActivationCode(String phone, String code) {
        // Without a connection, no request is sent and a snackbar offers a retry instead.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(getString(R.string.error_connect_internet));
            return;
        }
        // The request body carries the phone number from preferences and the code exactly as
        // typed, with no trimming or validation here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_number", phone);
        jsonObject.addProperty("activation_code", code);
        loading.showLoading();
        Call<ModelWebServiceResponse> call = RetrofitController.getInstance().getApi().activeUser(jsonObject);
        new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServiceResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServiceResponse model) {
                // A reply that arrives after removal only shows a toast, and all UI and storage
                // work is skipped.
                if (isAdded()) {
                    FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                    loading.dismissLoading();
                    if (model.success) {
                        // A success switches back to the first server path, which undoes any
                        // earlier changeServerAddress fallback.
                        AppUtils.setServerPathFirst();
                        imgTick.setVisibility(View.VISIBLE);
                        edtCode.setError(null);
                        // The placement audio download starts only for a user whose reported
                        // progress is season 1, lesson 0.
                        if (model.lastSeasonId == 1 && model.lastLessonId == 0)
                            DownloadPlacementTTS.getInstance((RegistrationActivity) context, model.url).startDownload();
                        UserStructure userStructure = new UserStructure();
                        userStructure.userId = model.id;
                        userStructure.userNickName = model.nickname;
                        // The token is read from a nested object, and its value and expiry are
                        // copied onto the user record before it is saved to the local database.
                        TokenStructure tokenStructure = model.token;
                        userStructure.token = tokenStructure.token;
                        userStructure.tokenExpireTime = tokenStructure.expire_time;
                        LocalDatabaseHelper.getInstance(context).updateUserInfo(userStructure);
                        App.preference.edit()
                                .putBoolean("is-user-enter-ac-code", true)
                                .apply();
                        // A daily XP goal of zero skips all four progress preferences, so the
                        // values already stored for goal, season, lesson and username stay as they
                        // are.
                        if (model.dailyXpGoal != 0) {
                            App.preference.edit()
                                    .putInt("daily-goal-xp", model.dailyXpGoal)
                                    .apply();
                            App.preference.edit()
                                    .putInt("last-season-id", model.lastSeasonId)
                                    .apply();
                            App.preference.edit()
                                    .putInt("last-lesson-id", model.lastLessonId)
                                    .apply();
                            App.preference.edit()
                                    .putString("username", model.userName)
                                    .apply();
                        }
                        // The reminder is scheduled before navigation, so it exists whichever page
                        // comes next.
                        scheduleAlarm();
                        App.preference.edit()
                                .putBoolean("has_referral_number",model.hasReferralNumber)
                                .apply();
                        goNextPage(model.hasReferralNumber);
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("success_enter_verification_code",0,15,"enterCode","enterAction");
                    } else if (model.message.contains("invalid phone number or activation code")) {
                        firebaseAnalyticsHelper.sendAnalyticsLogsEvent("failed_enter_verification_code",0,16,"enterCode","enterAction");
                        imgTick.setVisibility(View.GONE);
                        edtCode.setError(getString(R.string.wrong_code));
                        edtCode.requestFocus();
                    } else {
                        showSnackBar(getString(R.string.error_response_false));
                    }
                } else {
                    Toast.makeText(context, "لطفا دوباره سعی کن!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                // A transport error switches the server address, so a retry from the snackbar goes
                // to the alternative server.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                if (isAdded())
                    showSnackBar(getString(R.string.error_connection));
            }
        }).start();
    }

    /**
     * Checks the app version, then navigates to the next page based on whether the user has a referral number.
     * If the user has a referral number, it navigates to the dashboard.
     * If the user doesn't have a referral number, it navigates to the user registration page.
     *
     * @param hasReferralNumber Indicates whether the user has a referral number.
     */
    private void goNextPage(boolean hasReferralNumber) {
        // Navigation waits for the version check to finish; the helper uses frm2 as its container
        // for anything it shows.
        checkVersionHelper = new CheckVersionHelper((RegistrationActivity) context, frm2);
        checkVersionHelper.check(new CheckVersionHelper.OnCheckVersionListener() {
            @Override
            public void onChecked(ModelWebServiceCheckVersion model) {
                // The callback may come late, so navigation is skipped when the context is gone.
                if (context != null) {
                    // A user with a referral number goes straight to the dashboard and is marked
                    // logged in; otherwise all fragments are cleared and the user-creation
                    // fragment is added. commitAllowingStateLoss avoids an exception if the
                    // activity state has already been saved.
                    if (hasReferralNumber){
                        ((RegistrationActivity) context).goToDashboard();
                        App.preference.edit()
                                .putBoolean("is-user-login", true)
                                .apply();
                    }
                    else {
                        ((RegistrationActivity) context).
                                removeAllFragments();
                        ((RegistrationActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .add(R.id.container, new CreateUserFragment(), "fragment-user-name-tag")
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Sets up and schedules an alarm for a notification reminder in the application.
     * Configures notification settings and triggers the scheduled notification.
     */
    private void scheduleAlarm() {
        // Uses the current hour plus one; for example, at 14:xx the stored "daily-time" is 15 and
        // the reminder fires daily at 15:00.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        App.preference.edit().putInt("daily-time", hour + 1).apply();
        App.preference.edit().putBoolean("notify-practice-time", true).apply();
        // Any earlier schedule is cancelled first, so only one daily reminder stays registered.
        NotificationHelper.getInstance(context).cancelScheduleNotification();
        NotificationHelper.getInstance(context)
                .setAlarmInterval(AlarmManager.INTERVAL_DAY)
                .setNotificationAutoCancel(true)
                .setNotificationTitle("زبان‌آموز")
                .setNotificationContent(new NumericConverter().engToPersian(Utils.getRandomNotificationMessage()))
                .setOnNotificationClickListener(new Intent(context, StartupActivity.class))
                .setNotificationDelay(false)
                .scheduleNotification(hour + 1, 0);
    }

    /**
     * Displays a SnackBar with the specified message.
     *
     * @param message       The message to be displayed in the SnackBar.
     */
    private void showSnackBar(String message) {
        // The retry action re-reads the field when tapped, so a code edited after the failure is
        // the one that is sent.
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, frm2, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActivationCode(phoneNumber, edtCode.getText().toString());
            }
        });
    }

    /**
     * Starts the countdown timer and updates the UI elements accordingly.
     * Initializes the countdown timer with the specified duration in milliseconds.
     * Updates the text counter with the remaining time and performs actions upon countdown completion.
     *
     * @param milis The duration of the countdown timer in milliseconds.
     */
    private void startDownCounter(int milis) {
        // Shows the counter at once, even before the first tick updates its text.
        txtCounter.setVisibility(View.VISIBLE);
        // The timer comes from CountDownTimerLogin.getInstance and is stored in counter, so the
        // resend handler and onDestroy can dispose of it.
        counter = CountDownTimerLogin.getInstance(context);
        counter.setTxtCounter(txtCounter)
                .setMilis(milis)
                .setExtraText("")
                .setOnFinishListener(() -> {
                    // When the countdown ends, the counter is hidden and the resend link is
                    // recolored and enabled; this is the only route that unlocks resending after a
                    // wait.
                    txtCounter.setVisibility(View.GONE);
                    txtNotReceiveCode.setTextColor(ContextCompat.getColor(context, R.color.white));
                    txtNotReceiveCode.setEnabled(true);
                })
                .start();
    }
}
