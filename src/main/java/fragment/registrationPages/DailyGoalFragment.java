/*
 * Lets the user pick one of four daily XP goals and a daily reminder hour, keeping both in
 * App.preference under "daily-goal-xp" and "daily-time". setView must run before setContent, which
 * labels the options, preselects the stored goal and fills the hour field shared with the time
 * picker and scheduleAlarm. On Next, a stored username leads to updateProfile. That method posts
 * both values and, on success, schedules a daily notification at that hour, logs two tracker
 * events and opens the dashboard. Without a username, Next replaces this page with
 * CreateUserFragment. Failures show a snackbar whose action retries updateProfile.
 */
package fragment.registrationPages;

import activity.RegistrationActivity;
import activity.StartupActivity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.JsonObject;

import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.MyradioGroup;
import helper.NetworkConnectivity;
import helper.NotificationHelper;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.TimePicker;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import java.util.Calendar;

import org.piwik.sdk.extra.TrackHelper;

import utility.PiwikAnalyticTrackerHelper;
import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceProfile;

/**
 * Registers itself with the radio group so that OnCheckedChanged receives each selection.
 */
public class DailyGoalFragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener {
    private TextView txtNext, txtCasual, txtRegular, txtSerious, txtInsane, txtPracticeTime;
    private RadioButton rBtnCasual, rBtnRegular, rBtnSerious, rBtnInsane;
    private Context context;
    private SnackBarHelper snackBarHelper;
    private Loading loading;
    private MyradioGroup rgp;
    private TimePicker mTimePicker;
    private LinearLayout lnrDailyGoal;
    /**
     * Reminder hour from 0 to 23. It is set by setContent from the preference or the clock,
     * changed by the time picker, and passed to scheduleAlarm after a successful update.
     */
    private int hour;
    private String tag;
    private NumericConverter numericConverter;
    /**
     * Read once in onCreateView; an empty or missing value sends Next to CreateUserFragment
     * instead of the profile update.
     */
    private String userName;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        tag = "normal";
        userName = App.preference.getString("username", "");
        view = inflater.inflate(R.layout.fragment_daily_goal_duolingo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while binding views or listeners skips this page and opens the dashboard.
        try {
            setView(view);
            setContent();
            txtNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here a missing key reads as 0, and in that case the goal of the currently
                    // checked button is written before moving on.
                    int dailyGoalXp = App.preference.getInt("daily-goal-xp", 0);
                    if (dailyGoalXp == 0) {
                        switchRadioButton(rgp.getCheckedRadioButtonId());
                    }

                    if (userName != null && !userName.isEmpty()) {
                        // The else branch replaces the container without adding to the back stack,
                        // using slide animations and the tag "fragment-user-name-tag".
                        updateProfile();
                    } else {
                        ((RegistrationActivity) context).getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                        R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, new CreateUserFragment(), "fragment-user-name-tag").commit();
                    }
                }
            });

            view.findViewById(R.id.lnrPracticeTime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });

        } catch (Exception e) {
            ((RegistrationActivity) context).goToDashboard();
        }
    }

    @Override
    public void onDestroy() {
        if (loading != null) loading.dismissLoading();
        if (snackBarHelper != null) snackBarHelper.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RegistrationActivity) context).setActionBarTitle(getString(R.string.choice_daily_goal));
    }

    /**
     * Fills the four option labels and their minute texts through NumericConverter, then selects
     * the button that matches the stored goal.
     */
    private void setContent() {
        numericConverter = new NumericConverter();
        rgp.setOnCheckedChangeListener(this);
        rBtnCasual.setText("تفریحی");
        rBtnRegular.setText("متوسط");
        rBtnSerious.setText("خوب");
        rBtnInsane.setText("حرفه ای");
        txtCasual.setText(numericConverter.engToPersian("5 دقیقه در روز"));
        txtRegular.setText(numericConverter.engToPersian("10 دقیقه در روز"));
        txtSerious.setText(numericConverter.engToPersian("15 دقیقه در روز"));
        txtInsane.setText(numericConverter.engToPersian("20 دقیقه در روز"));

        RadioButton radioButton;
        // A missing key reads as 10 here, so a fresh install preselects the first option. The
        // values 20, 30 and 50 map to the next three options, and 0 or any unlisted value falls
        // back to the second.
        switch (App.preference.getInt("daily-goal-xp", 10)) {
            case 0:
                radioButton = rBtnRegular;
                break;
            case 10:
                radioButton = rBtnCasual;
                break;
            case 20:
                radioButton = rBtnRegular;
                break;
            case 30:
                radioButton = rBtnSerious;
                break;
            case 50:
                radioButton = rBtnInsane;
                break;
            default:
                radioButton = rBtnRegular;
        }
        // callOnClick runs only the click listener attached to the button, not a full tap, so the
        // selection depends on what MyradioGroup hangs on that listener.
        radioButton.callOnClick();

        int dailyTime = App.preference.getInt("daily-time", 0);
        // A stored 0 counts as unset, so the current clock hour is used and saved. At 14:35 the
        // field shows "14:00" and 14 is stored. A chosen midnight is therefore replaced the same
        // way on the next visit.
        if (dailyTime == 0) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            txtPracticeTime.setText(hour + ":00");
            App.preference.edit().putInt("daily-time", hour).apply();
        } else {
            hour = dailyTime;
            txtPracticeTime.setText(dailyTime + ":00");
        }
    }

    private void setView(View view) {
        txtNext = view.findViewById(R.id.txtContinue);
        rBtnCasual = view.findViewById(R.id.rbtnCasual);
        rBtnRegular = view.findViewById(R.id.rbtnRegular);
        rBtnSerious = view.findViewById(R.id.rbtnSerious);
        rBtnInsane = view.findViewById(R.id.rbtnInsane);

        txtCasual = view.findViewById(R.id.txtCasual);
        txtRegular = view.findViewById(R.id.txtRegular);
        txtSerious = view.findViewById(R.id.txtSerious);
        txtInsane = view.findViewById(R.id.txtInsane);
        rgp = view.findViewById(R.id.rgp);

        txtPracticeTime = view.findViewById(R.id.txtPracticeTime);

        lnrDailyGoal = view.findViewById(R.id.lnrDailyGoal);
    }

    private void showSnackBar(String message) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(
                context,
                lnrDailyGoal,
                message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProfile();
                    }
                }
        );
    }

    /**
     * Each call builds a fresh cancellable loading dialog. The request needs a stored token and
     * sends the goal with a default of 10, matching setContent, and the time as "H:00".
     */
    private void updateProfile() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(getString(R.string.error_connect_internet));
            return;
        }
        loading = new Loading(context);
        loading.setCancelable(true);

        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        if (token != null) {
            loading.showLoading();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("daily_xp_goal", App.preference.getInt("daily-goal-xp", 10));
            jsonObject.addProperty("practice_time", App.preference.getInt("daily-time", 0) + ":00");

            RetrofitCallback<ModelWebServiceProfile> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().updateUserProfile(jsonObject), new OnRetrofitResponse<ModelWebServiceProfile>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String message) {
                    // On failure the server address is switched, and the snackbar is shown only
                    // while the fragment is still attached.
                    AppUtils.changeServerAddress();
                    loading.dismissLoading();
                    // A page left before the answer came has no view left for the snackbar.
                    if (isAdded())
                        showSnackBar(getString(R.string.error_connection));
                }

                @Override
                public void onResponse(ModelWebServiceProfile serviceResponse) {
                    loading.dismissLoading();
                    // On success the server path is reset, then the reminder is scheduled and the
                    // events are logged before the dashboard opens. A false flag shows an error
                    // snackbar only while the fragment is still attached.
                    if (serviceResponse.success) {
                        AppUtils.setServerPathFirst();

                        // Uses the field rather than the preference, so the hour is the latest
                        // picker choice or the value set in setContent.
                        scheduleAlarm(hour);

                        TrackHelper.track().event("تنطیمات", "هدف روزانه").name(String.valueOf(App.preference.getInt("daily-goal-xp", 0))).with(PiwikAnalyticTrackerHelper.getTracker(context));
                        TrackHelper.track().event("تنطیمات", "زمان روزانه").name(String.valueOf(App.preference.getInt("daily-time", 0))).with(PiwikAnalyticTrackerHelper.getTracker(context));
                        ((RegistrationActivity) context).goToDashboard();
                    } else if (isAdded()) {
                        showSnackBar(getString(R.string.error_response_false));
                    }
                }
            });
            callback.start();
        } else {
            // Without a token, an error snackbar is shown and the exception is built only to be
            // caught and printed. The user stays on this page.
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
     * The picker starts at the current clock hour, not the saved one. The dialog width is 70
     * percent of the screen, e.g. 1080 px gives 756.
     */
    public void showTimePicker() {
        int color, color1;
        if (tag.equals("galaxy")) {
            color = ContextCompat.getColor(context, R.color.cyan);
            color1 = ContextCompat.getColor(context, R.color.white);
        } else {
            color = ContextCompat.getColor(context, R.color.accent);
            color1 = ContextCompat.getColor(context, R.color.dar_blue);
        }

        Calendar mCalendar = Calendar.getInstance();
        final NiftyDialogBuilder mDialogBuilderTime = new NiftyDialogBuilder(context);
        mDialogBuilderTime
                .withTitle(getString(R.string.the_reminder_time))
                .withTitleAlignment(Gravity.RIGHT)
                .withTitleColor(color)
                .setCustomView(R.layout.time_picker_dialog, context)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withButton1Text(getString(R.string.ok))
                .withButton1TextColor(color1)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogBuilderTime.dismiss();
                        // This handler reads mTimePicker, which is assigned just after show()
                        // returns, once the dialog's custom view can be searched.
                        hour = mTimePicker.getCurrentHour();
                        txtPracticeTime.setText("" + hour + ":00");
                        App.preference.edit().putInt("daily-time", hour).apply();
                    }
                })
                .show();
        // The lookup must follow show(), because the custom view is only searched for the picker
        // after the dialog is built and shown.
        mTimePicker = mDialogBuilderTime.getCustomView().findViewById(R.id.timePicker);

        new AppUtils().setNumberPickerTextColor(mTimePicker.mHourPicker, color1);

        mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setIs24HourView(true);
    }

    /**
     * Turns on the practice-notification flag and cancels the helper's earlier schedule. It then
     * sets one notification repeating every AlarmManager.INTERVAL_DAY at hour:00, and a tap on it
     * opens StartupActivity.
     */
    private void scheduleAlarm(int hour) {
        App.preference.edit().putBoolean("notify-practice-time", true).apply();
        NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
        notificationHelper.cancelScheduleNotification();
        NotificationHelper.getInstance(context).setAlarmInterval(AlarmManager.INTERVAL_DAY)
                .setNotificationAutoCancel(true)
                .setNotificationTitle("آیلینگو")
                .setNotificationContent(new NumericConverter().engToPersian(Utils.getRandomNotificationMessage()))
                .setOnNotificationClickListener(new Intent(context, StartupActivity.class))
                .setNotificationDelay(false)
                .scheduleNotification(hour, 0);
    }


    /**
     * Uncheck events are ignored; only the newly checked id updates the goal.
     */
    @Override
    public void OnCheckedChanged(int checkedId, boolean isChecked) {
        if (isChecked) {
            switchRadioButton(checkedId);
        }
    }

    /**
     * Maps each option id to 10, 20, 30 or 50 XP and marks only the matching minute label as
     * pressed. An id that matches no case leaves both the preference and the labels unchanged.
     */
    private void switchRadioButton(int id) {
        switch (id) {
            case R.id.rbtnCasual:
                App.preference.edit().putInt("daily-goal-xp", 10).apply();
                txtCasual.setPressed(true);
                txtRegular.setPressed(false);
                txtInsane.setPressed(false);
                txtSerious.setPressed(false);
                break;

            case R.id.rbtnRegular:
                App.preference.edit().putInt("daily-goal-xp", 20).apply();
                txtRegular.setPressed(true);
                txtCasual.setPressed(false);
                txtInsane.setPressed(false);
                txtSerious.setPressed(false);
                break;

            case R.id.rbtnSerious:
                App.preference.edit().putInt("daily-goal-xp", 30).apply();
                txtSerious.setPressed(true);
                txtRegular.setPressed(false);
                txtCasual.setPressed(false);
                txtInsane.setPressed(false);
                break;

            case R.id.rbtnInsane:
                App.preference.edit().putInt("daily-goal-xp", 50).apply();
                txtInsane.setPressed(true);
                txtSerious.setPressed(false);
                txtRegular.setPressed(false);
                txtCasual.setPressed(false);
                break;
        }
    }
}
