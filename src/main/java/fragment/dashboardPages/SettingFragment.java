/*
 * A settings page inside the dashboard activity: it loads the user's profile from the web service,
 * fills switches and text rows from that response and from `App.preference`, and lets the user
 * edit profile fields through dialogs. Device-only options (reminder, sound, vibration, listening,
 * speaking, voice, theme) are written to preferences the moment they are tapped. Profile edits are
 * held in the `updated*`/`update*` fields and sent together in one JSON request when the
 * activity's save action is pressed. `visibleSave` shows that action and raises the changed flags.
 * Setup order is `onAttach` (stores the context), then `onViewCreated` running `setViews`,
 * `setContent` (which starts `getProfile`) and `initClickEvent`. Choosing a province starts
 * `getCities`, and the `picker` field is shared by several dialogs.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;
import activity.StartupActivity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import helper.CustomEditText;
import helper.CustomImageView;
import helper.CustomRelativeLayout;
import helper.CustomTextView;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NotificationHelper;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.TimePicker;
import helper.date_picker.JDF;
import helper.dialog.NiftyDialogBuilder;
import helper.switchbutton.SwitchButton;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.piwik.sdk.extra.TrackHelper;

import structure.EventBusModelActionChange;
import structure.ModelWebServiceCities;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceProfile;

/**
 * Also acts as the value-change listener for the gender picker and the birth-date month picker.
 * `onValueChange` tells the two apart by comparing the source picker against the `picker` and
 * `npMonth` fields.
 */
public class SettingFragment extends Fragment implements NumberPicker.OnValueChangeListener {
    /**
     * Each switch is appended every time its row is tapped, so the list can hold the same switch
     * several times. It is created fresh in `setContent`, and no code here reads it back.
     */
    public ArrayList<SwitchButton> arrayChangedItems;
    /**
     * Checked from the "notification_show" preference in `setSetting`. Unlike the other switches,
     * it gets no tap handler in `initClickEvent`.
     */
    public SwitchButton sbFixedNotif;
    public SwitchButton sbListening;
    public SwitchButton sbReminder;
    public SwitchButton sbShowMeOnLeaderBoard;
    public SwitchButton sbSound;
    public SwitchButton sbSpeaking;
    public SwitchButton sbVibrate;
    /**
     * Keys for the Gregorian and Iranian date parts that `updateDateText` puts into an `Intent` as
     * extras.
     */
    public String G_DAY = "gDay";
    public String G_MONTH = "gMonth";
    public String G_YEAR = "gYear";
    public String J_DAY = "jDay";
    public String J_MONTH = "jMonth";
    public String J_YEAR = "jYear";
    /**
     * Bundle keys that `newInstance` writes and `onCreate` reads back into `mParam1` and
     * `mParam2`.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Twelve labels shown by the `npMonth` picker. Its range is 1..12, so `NumberPicker` maps
     * value 1 to index 0 of this array, and value 12 to index 11.
     */
    private final String[] monthNames = {
            "فروردین",
            "اردیبهشت",
            "خرداد",
            "تیر",
            "مرداد",
            "شهریور",
            "مهر",
            "آبان",
            "آذر",
            "دی",
            "بهمن",
            "اسفند",
    };
    private AppUtils appUtils;
    private Context context;
    /**
     * Theme code read from the "default_theme" preference. Value 1 makes every picker in this page
     * draw white text. Value 2 selects the second theme radio button in `setSetting`.
     */
    private int defaultTheme;
    private Gson gson;
    /**
     * Practice hour in 0..23. It is loaded from "daily-time" (default 12) in `setSetting`,
     * replaced when a time is confirmed in `showPicker`, and passed to `scheduleAlarm` when the
     * reminder switch is turned on.
     */
    private int hour;
    /**
     * True while there are unsaved edits. `visibleSave` sets it, the save action clears it, and
     * `onResume` uses it to show the save action again after the page comes back.
     */
    private boolean isChanged;
    private LinearLayout lnrCities;
    private LinearLayout lnrFixedNotif;
    private LinearLayout lnrListening;
    private LinearLayout lnrPracticeTime;
    private LinearLayout lnrReminder;
    private LinearLayout lnrShowMeOnLeaderBoard;
    private LinearLayout lnrSound;
    private LinearLayout lnrSpeaking;
    private LinearLayout lnrVibrate;
    private Loading loading;
    /**
     * City names for the chosen province. It stays null until `getCities` gets a successful
     * response with a list, and while it is null, taps on the city row do nothing.
     */
    private String[] cities;
    private String mParam1;
    private String mParam2;
    private TimePicker mTimePicker;
    private NumberPicker npDay;
    private NumberPicker npMonth;
    private NumberPicker npYear;
    private NumericConverter numericConverter;
    /**
     * One field shared by the daily-goal, province, city and gender dialogs. It always holds the
     * picker of whichever dialog was opened last, and each dialog's OK handler reads it, so that
     * handler relies on its own dialog being the most recent one.
     */
    private NumberPicker picker;
    /**
     * Position of the chosen province in the `provinces` array. `getCities` sends it to the city
     * endpoint.
     */
    private int provinceIndex;
    private String[] provinces;
    private CustomRelativeLayout rtlSetting;
    /**
     * Index 0..3 of the stored daily XP goal, set by `setDailyGoalItem`. The daily-goal dialog
     * uses it to preselect that goal.
     */
    private int selectedValue;
    private SnackBarHelper snackBarHelper;
    private TextView txtBirthDate;
    private TextView txtCancelService;
    private CustomTextView txtCities;
    private CustomTextView txtDailyGoal;
    private TextView txtEmail;
    private TextView txtLName;
    private TextView txtName;
    private TextView txtPracticeTime;
    private CustomTextView txtProvince;
    private TextView txtSexuality;
    private TextView txtVoice1;
    private TextView txtVoice2;
    /**
     * Pending profile edits. A null string or a zero int means the value was not changed, and
     * `updateProfile` leaves it out of the request body. None of these fields are reset after a
     * successful save.
     */
    private String updateCity;
    private int updateGender;
    private String updateProvince;
    private String updatedBirthDay;
    private String updatedDailyTime;
    /**
     * XP per day chosen in the daily-goal dialog: 10, 20, 30 or 50. Zero means no change.
     */
    private int updatedDailyXpGoal;
    private String updatedEmail;
    private String updatedLName;
    private String updatedName;

    /**
     * Use `newInstance` to create instances with arguments. The framework calls this no-argument
     * constructor when it recreates the fragment.
     */
    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Loads the cities of the province at `provinceIndex`. It stops with a snackbar when there is
     * no connection or no stored token. Otherwise it shows a cancelable loading view and sends
     * `getCity`. On success it fills `cities` and reveals the city row. The snackbar's retry
     * action runs `getProfile`, not this method.
     */
    private void getCities() {

        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {

            showSnackBarGetProfile(getString(R.string.error_connect_internet));

            return;
        }

        // The loading view is created before the token check but shown only after it passes. The
        // null-token return therefore leaves nothing on screen to dismiss.
        loading = new Loading(context);
        loading.setCancelable(true);

        // A null token means there is no session to authenticate the request, so the request is
        // never sent.
        if (LocalDatabaseHelper.getInstance(context).getLastToken() == null) {

            showSnackBarGetProfile(getString(R.string.error_create_json));

            return;
        }

        loading.showLoading();

        RetrofitCallback<ModelWebServiceCities> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().getCity(provinceIndex), new OnRetrofitResponse<ModelWebServiceCities>() {

            @Override
            public void onError(String error) {

                // On a failed call, `AppUtils` switches the server address before the loading view
                // is closed and the retry snackbar is shown.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showSnackBarGetProfile(getString(R.string.error_connection));

            }

            @Override
            public void onResponse(ModelWebServiceCities response) {
                loading.dismissLoading();

                if (response.success) {

                    // A successful response resets `AppUtils` back to the first server path,
                    // undoing any switch made by an earlier error.
                    AppUtils.setServerPathFirst();
                    // If the response carries no list, the previous `cities` array, possibly null,
                    // is kept, and the row is still made visible.
                    if (response.cities != null) {
                        cities = response.cities.toArray(new String[response.cities.size()]);
                    }

                    lnrCities.setVisibility(View.VISIBLE);

                } else {

                    showSnackBarGetProfile(getString(R.string.error_response_false));

                }

            }

            @Override
            public void onStart() {

            }
        });

        callback.start();

    }

    /**
     * Loads the user's profile and applies it to the page. It uses the same connectivity, token
     * and loading steps as `getCities`. On success, the whole response is cached as JSON in the
     * local database, and `updateProfile` later reads that cache back. Retrying from its error
     * snackbar calls this method again.
     */
    private void getProfile() {

        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {

            showSnackBarGetProfile(getString(R.string.error_connect_internet));

            return;
        }

        loading = new Loading(context);
        loading.setCancelable(true);

        if (LocalDatabaseHelper.getInstance(context).getLastToken() == null) {

            showSnackBarGetProfile(getString(R.string.error_create_json));

            return;
        }

        loading.showLoading();

        RetrofitCallback<ModelWebServiceProfile> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().getUserProfile(), new OnRetrofitResponse<ModelWebServiceProfile>() {

            @Override
            public void onError(String error) {

                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showSnackBarGetProfile(getString(R.string.error_connection));

            }

            @Override
            public void onResponse(ModelWebServiceProfile result) {
                loading.dismissLoading();

                if (result.success) {

                    AppUtils.setServerPathFirst();
                    // `gson` must already exist here, which is why `setContent` creates it before
                    // calling this method.
                    String modelWebServiceProfile = gson.toJson(result);
                    LocalDatabaseHelper.getInstance(context).updateProfile(modelWebServiceProfile);

                    // The response can arrive after the fragment has been detached. Checking
                    // `isAdded` prevents `setSetting` from touching a missing view and from
                    // calling `getString` without a host.
                    if (isAdded()) {

                        setSetting(getView(), result);
                    }


                } else {

                    showSnackBarGetProfile(getString(R.string.error_response_false));

                }

            }

            @Override
            public void onStart() {

            }

        });

        callback.start();

    }

    /**
     * Wires every tap handler in the page. It must run after `setViews`, because it uses the view
     * fields directly. `rootView` is captured so the handlers can look up radio buttons and rows
     * later.
     */
    private void initClickEvent(final View rootView) {

        lnrReminder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The switch and its preference change immediately. The save action is still
                // shown, although this value is already stored on the device.
                updateReminderSB();
                visibleSave();
                // The switch is appended on every tap, with no check for duplicates.
                arrayChangedItems.add(sbReminder);
            }
        });

        lnrSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSoundSB();
                arrayChangedItems.add(sbSound);
                visibleSave();
            }
        });

        lnrVibrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateVibrateSB();
                visibleSave();
                arrayChangedItems.add(sbVibrate);
            }
        });

        lnrListening.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateListeningSB();
                arrayChangedItems.add(sbListening);
                visibleSave();
            }
        });

        lnrSpeaking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateSpeakingSB();
                arrayChangedItems.add(sbSpeaking);
                visibleSave();
            }
        });

        lnrShowMeOnLeaderBoard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the switch state changes here. The value reaches the server as
                // "no_leaderboard" when `updateProfile` runs.
                updateShowOnLeadeboardSB();
                arrayChangedItems.add(sbShowMeOnLeaderBoard);
                visibleSave();
            }
        });

        // Opens the hour picker, and `showPicker` handles storage and the reminder schedule.
        lnrPracticeTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPicker(rootView);
            }
        });

        rootView.findViewById(R.id.lnrName).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The type string ("name", "family" or "email") selects both the dialog layout and
                // the field that `showDialogWithTwoButton` updates.
                showDialogWithTwoButton(getString(R.string.name), "name");
            }
        });

        rootView.findViewById(R.id.lnrLName).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                showDialogWithTwoButton(getString(R.string.your_l_name), "family");
            }
        });
        rootView.findViewById(R.id.lnrEmail).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                showDialogWithTwoButton(getString(R.string.email), "email");
            }
        });

        rootView.findViewById(R.id.lnrSexuality).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showSexuality(v);
            }
        });

        // Selects the first voice. `callOnClick` runs the radio button's own click handling, and
        // the voice flag in preferences is then cleared.
        rootView.findViewById(R.id.frmVoice1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rootView.findViewById(R.id.rBtnVoice1).callOnClick();

                App.preference.edit().putBoolean("is-amazon-voice-selected", false).apply();

                visibleSave();
            }
        });

        // The second voice needs confirmation. The warning dialog sets the radio button and the
        // voice flag only when its first button is pressed, and the second button just closes the
        // dialog.
        rootView.findViewById(R.id.frmVoice2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
                // The width is 70 percent of the device screen width, computed with integer math.
                // For example, 1080 px gives 1080 * 70 / 100 = 756 px.
                builder.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                        .setGalaxyColor(8)
                        .withTitleColor(ContextCompat.getColor(context, R.color.red1))
                        .withTitle(getString(R.string.warning))
                        .withMessage(getString(R.string.voice2_warning))
                        .withButton1Text(context.getString(R.string.lets_go))
                        .withButton2Text(context.getString(R.string.take_it_easy_))
                        .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                        .setButton1Click(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                builder.dismiss();

                                rootView.findViewById(R.id.rBtnVoice2).callOnClick();

                                App.preference.edit().putBoolean("is-amazon-voice-selected", true).apply();

                                visibleSave();

                            }
                        })
                        .setButton2Click(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                builder.dismiss();
                            }
                        })
                        .show();


            }
        });

        // `setContent` hides this text, so the handler only fires if the view is made visible.
        // Passing 0 to `showDialog` selects the cancel-service texts instead of a gem reward.
        txtCancelService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(0);
            }
        });


        // Daily-goal dialog. It is shown first, and its picker is then found in the custom view
        // and set to indices 0..3 with four labels. OK maps the index to XP (0→10, 1→20, 2→30,
        // 3→50), stores it in `updatedDailyXpGoal` and updates the row text.
        txtDailyGoal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
                builder.withTitle(getString(R.string.choice_daily_goal))
                        .withTitleAlignment(Gravity.RIGHT)
                        .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                        .setCustomView(R.layout.num_picker_dialog, context)
                        .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white))
                        .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                        .withButton1Text(getString(R.string.ok))
                        .setButton1Click(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                builder.dismiss();

                                // Reads the shared `picker` field, which at this point must still
                                // be this dialog's picker. Values outside 0..3 leave the goal
                                // unchanged.
                                switch (picker.getValue()) {
                                    case 0:

                                        updatedDailyXpGoal = 10;
                                        txtDailyGoal.setText(numericConverter.engToPersian("تفریحی (10 ایکس پی در روز)"));

                                        break;
                                    case 1:

                                        updatedDailyXpGoal = 20;
                                        txtDailyGoal.setText(numericConverter.engToPersian("متوسط (20 ایکس پی در روز)"));
                                        break;
                                    case 2:

                                        updatedDailyXpGoal = 30;
                                        txtDailyGoal.setText(numericConverter.engToPersian("خوب (30 ایکس پی در روز)"));

                                        break;
                                    case 3:

                                        updatedDailyXpGoal = 50;
                                        txtDailyGoal.setText(numericConverter.engToPersian("حرفه ای (50 ایکس پی در روز)"));

                                        break;
                                }
                                visibleSave();
                            }
                        })
                        .show();

                // The custom view exists only after `show()`, so the picker is configured after
                // the dialog is visible.
                picker = (NumberPicker) builder.findViewById(R.id.numPicker);

                if (defaultTheme == 1) {

                    appUtils.setNumberPickerTextColor(picker, ContextCompat.getColor(context, R.color.white));

                }

                picker.setMinValue(0);
                picker.setMaxValue(3);
                picker.setDisplayedValues(new String[]{
                        numericConverter.engToPersian("تفریحی (10 ایکس پی در روز)"),
                        numericConverter.engToPersian("متوسط (20 ایکس پی در روز)"),
                        numericConverter.engToPersian("خوب (30 ایکس پی در روز)"),
                        numericConverter.engToPersian("حرفه ای (50 ایکس پی در روز)")
                });
                // Preselects the goal that `setDailyGoalItem` derived from the stored preference.
                // If no stored value matched, this is 0.
                picker.setValue(selectedValue);
                picker.setWrapSelectorWheel(false);


            }
        });


        // Birth-date dialog with year, month and day pickers, preset to today's date as `JDF`
        // reports it. OK runs `updateDateText`, which stores the Gregorian form in
        // `updatedBirthDay`.
        rootView.findViewById(R.id.lnrBirthDate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
                builder.withTitle(getString(R.string.choice_birth_day))
                        .withTitleAlignment(Gravity.RIGHT)
                        .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                        .setCustomView(R.layout.date_picker_dialog, context)
                        .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rounded_10_rect_white))
                        .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                        .withButton1Text(getString(R.string.ok))
                        .setButton1Click(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                builder.dismiss();
                                updateDateText();
                                visibleSave();
                            }
                        })
                        .show();

                npYear = (NumberPicker) builder.findViewById(R.id.npYear);
                npMonth = (NumberPicker) builder.findViewById(R.id.npMonth);
                npDay = (NumberPicker) builder.findViewById(R.id.npDay);


                if (defaultTheme == 1) {

                    appUtils.setNumberPickerTextColor(npYear, ContextCompat.getColor(context, R.color.white));
                    appUtils.setNumberPickerTextColor(npMonth, ContextCompat.getColor(context, R.color.white));
                    appUtils.setNumberPickerTextColor(npDay, ContextCompat.getColor(context, R.color.white));

                }

                // With this listener, moving the month wheel runs `onValueChange`, which resets
                // the day wheel's maximum.
                npMonth.setOnValueChangedListener(SettingFragment.this);

                JDF jdf = new JDF();

                int year = jdf.getIranianYear();
                int month = jdf.getIranianMonth();
                int day = jdf.getIranianDay();

                // Years run from 1320 up to the current year from `JDF`, so future years cannot be
                // picked.
                npYear.setMinValue(1320);
                npYear.setMaxValue(year);
                npYear.setWrapSelectorWheel(true);

                npMonth.setMinValue(1);
                npMonth.setMaxValue(12);
                npMonth.setDisplayedValues(monthNames);


                npDay.setMinValue(1);
                npDay.setMaxValue(31);

                // The range 1..31 is set before these values, so any current day fits while it is
                // assigned. The maximum is narrowed right after.
                npYear.setValue(year);
                npMonth.setValue(month);
                npDay.setValue(day);

                // Months 1–6 allow 31 days, and months 7–12 allow 30. For example, month 8 gives a
                // maximum of 30. `NumberPicker` lowers a current value above the new maximum, so
                // day 31 becomes 30.
                if (month <= 6) {

                    npDay.setMaxValue(31);

                } else {

                    npDay.setMaxValue(30);
                }

            }
        });

        // `showProvinces` returns without a dialog until the profile has supplied a province list.
        rootView.findViewById(R.id.lnrProvinces).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showProvinces();
            }
        });

        // Stores theme code 2, then asks the activity to reload so the new theme applies. That is
        // why no save action is shown here.
        rootView.findViewById(R.id.frmDuolingoTheme).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rootView.findViewById(R.id.rBtnDuolingoTheme).callOnClick();

                App.preference.edit().putInt("default_theme", 2).apply();

                ((DashboardActivity) context).reload();
            }
        });

        // Stores theme code 1 and reloads the activity in the same way.
        rootView.findViewById(R.id.frmGalaxyTheme).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rootView.findViewById(R.id.rBtnGalaxyTheme).callOnClick();

                App.preference.edit().putInt("default_theme", 1).apply();

                ((DashboardActivity) context).reload();
            }
        });

        // The city dialog opens only after `getCities` has filled `cities`.
        lnrCities.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (cities != null) {

                    showCities();
                }

            }
        });

        ((DashboardActivity) context).actionBarSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both changed flags are cleared before the request is sent, so `onResume` will
                // not show the save action again for these edits. A failure shows a snackbar whose
                // retry calls `updateProfile`.
                isChanged = false;
                ((DashboardActivity) context).isSettingChanged = false;

                updateProfile();
            }
        });


    }

    /**
     * Standard fragment factory. The two arguments go into the bundle so they survive recreation,
     * and `onCreate` reads them back.
     */
    public static SettingFragment newInstance(String param1, String param2) {

        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the daily practice reminder at `hInt`:00. The preference is set to true, then any
     * scheduled notification is cancelled so only one alarm exists. A daily repeating notification
     * is then scheduled that opens `StartupActivity` when tapped. For example, `hInt` = 19
     * schedules it at 19:00.
     */
    private void scheduleAlarm(int hInt) {

        App.preference.edit().putBoolean("notify-practice-time", true).apply();

        NotificationHelper.getInstance(context).cancelScheduleNotification();

        // Daily reminder at the chosen hour
        NotificationHelper.getInstance(context)
                .setAlarmInterval(AlarmManager.INTERVAL_DAY)
                .setNotificationAutoCancel(true)
                .setNotificationTitle("زبان‌آموز")
                .setNotificationContent(new NumericConverter().engToPersian(Utils.getRandomNotificationMessage()))
                .setOnNotificationClickListener(new Intent(context, StartupActivity.class))
                .setNotificationDelay(false)
                .scheduleNotification(hInt, 0);

    }

    /**
     * Prepares the shared state before the first request: the change list, the theme code,
     * `AppUtils` and `gson`. It hides the cancel-service text, sets two asset images and then
     * calls `getProfile`. `gson` must be assigned before `getProfile`, whose success handler uses
     * it.
     */
    private void setContent(View rootView) {

        arrayChangedItems = new ArrayList<>();

        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        ((CustomImageView) rootView.findViewById(R.id.imgStars)).setImageAssets("icon/stare", ".png");

        appUtils = new AppUtils();

        txtCancelService.setVisibility(View.GONE);

        ((CustomImageView) rootView.findViewById(R.id.imgSphere)).setImageAssets("icon/setting_sphere", ".png");

        gson = new Gson();

        getProfile();
    }

    /**
     * Maps the stored "daily-goal-xp" preference (default 10) to a picker index and a row label:
     * 10→0, 20→1, 30→2, 50→3. Any other stored number leaves `selectedValue` and the text
     * unchanged.
     */
    private void setDailyGoalItem() {


        switch (App.preference.getInt("daily-goal-xp", 10)) {

            case 10:

                selectedValue = 0;
                txtDailyGoal.setText(numericConverter.engToPersian("تفریحی (10 ایکس پی در روز)"));

                break;
            case 20:

                selectedValue = 1;
                txtDailyGoal.setText(numericConverter.engToPersian("متوسط (20 ایکس پی در روز)"));

                break;
            case 30:

                selectedValue = 2;
                txtDailyGoal.setText(numericConverter.engToPersian("خوب (30 ایکس پی در روز)"));

                break;
            case 50:

                selectedValue = 3;
                txtDailyGoal.setText(numericConverter.engToPersian("حرفه ای (50 ایکس پی در روز)"));

                break;
        }
    }

    /**
     * Fills the page from a profile response plus local preferences. Text rows come from the
     * server fields, and switches and radio buttons mostly come from preferences. The leaderboard
     * switch comes from the server flag. It finishes by refreshing the daily-goal row.
     */
    private void setSetting(View rootView, ModelWebServiceProfile result) {

        txtVoice1.setText(numericConverter.engToPersian(getString(R.string.package1)));
        txtVoice2.setText(numericConverter.engToPersian(getString(R.string.package2)));

        // Keeps the province list from the profile so `showProvinces` can offer it. If the list is
        // absent, `provinces` keeps its earlier value.
        if (result.provinces != null) {

            provinces = result.provinces.toArray(new String[result.provinces.size()]);

        }

        txtName.setText(result.name);
        txtLName.setText(result.lastName);
        txtEmail.setText(result.email);
        txtProvince.setText(result.province);

        txtCities.setText(result.city);

        // The city row is shown only when the profile already has a city. Otherwise it appears
        // after a province is picked and its cities are loaded.
        if (!result.city.isEmpty()) {

            lnrCities.setVisibility(View.VISIBLE);
        }

        JDF jdf = new JDF();

        // The stored birth date is split on '-' into year, month and day, converted from Gregorian
        // with `JDF`, and shown with converted digits. For example, "1990-3-5" gives parts 1990, 3
        // and 5. This is the same format `updateDateText` produces.
        if (result.birthDate != null && !result.birthDate.isEmpty()) {

            String[] datePart = result.birthDate.split("-");

            jdf.setGregorianDate(Integer.parseInt(datePart[0]), Integer.parseInt(datePart[1]), Integer.parseInt(datePart[2]));

            txtBirthDate.setText(numericConverter.engToPersian(jdf.getIranianDate()));

        }

        // Gender codes 1 and 2 match `showSexuality`, where picker index + 1 is the code. Any
        // other code, such as 0 for unset, clears the text.
        switch (result.gender) {

            case 1:

                txtSexuality.setText("مرد");

                break;

            case 2:

                txtSexuality.setText("زن");

                break;

            default:

                txtSexuality.setText("");
        }

        // The default is 12 when no hour is stored, so the row shows 12:00 with its digits passed
        // through `numericConverter`.
        hour = App.preference.getInt("daily-time", 12);

        txtPracticeTime.setText(numericConverter.engToPersian(hour + ":00"));

        sbReminder.setChecked(App.preference.getBoolean("notify-practice-time", false));

        sbSound.setChecked(App.preference.getBoolean("practice-sound", true));

        sbVibrate.setChecked(App.preference.getBoolean("vibrate-state", true));

        sbFixedNotif.setChecked(App.preference.getBoolean("notification_show", true));

        // The server stores the opposite meaning ("no leaderboard"), so the flag is inverted for
        // the switch.
        sbShowMeOnLeaderBoard.setChecked(!result.noleaderBoard);

        ((RadioButton) rootView.findViewById(App.preference.getBoolean("is-amazon-voice-selected", false) ? R.id.rBtnVoice2 : R.id.rBtnVoice1))
                .setChecked(true);

        long currentTimeMillis = System.currentTimeMillis();

        long lastListeningTime = App.preference.getLong("last-listening-time", 0L);
        // The listening switch is on when its time was never stored (0) or more than an hour has
        // passed since it was stored. For example, 30 minutes after `updateListeningSB` turned it
        // off it still shows off, and after 2 hours it shows on again.
        sbListening.setChecked(currentTimeMillis - lastListeningTime > DateUtils.HOUR_IN_MILLIS ||
                lastListeningTime == 0L);

        // Same one-hour rule for speaking, using the time stored by `updateSpeakingSB`.
        long lastSpeakTime = App.preference.getLong("last-speak-time", 0L);
        sbSpeaking.setChecked(currentTimeMillis - lastSpeakTime > DateUtils.HOUR_IN_MILLIS ||
                lastSpeakTime == 0L);


        ((RadioButton) rootView.findViewById(App.preference.getInt("default_theme", Utils.DEFAULT_THEME) == 2 ? R.id.rBtnDuolingoTheme : R.id.rBtnGalaxyTheme))
                .setChecked(true);

        setDailyGoalItem();

    }

    /**
     * Binds every view field from the inflated layout. It must run before `setContent` and
     * `initClickEvent`, because both use these fields. The name, surname, email, gender and date
     * rows are bound to `TextView` fields even though their ids start with "edt".
     */
    private void setViews(View rootView) {

        lnrPracticeTime = rootView.findViewById(R.id.lnrPracticeTime);
        lnrReminder = rootView.findViewById(R.id.lnrReminder);
        lnrSound = rootView.findViewById(R.id.lnrSound);
        lnrVibrate = rootView.findViewById(R.id.lnrVibrate);
        lnrSpeaking = rootView.findViewById(R.id.lnrSpeaking);
        lnrShowMeOnLeaderBoard = rootView.findViewById(R.id.lnrShowMeOnLeaderBoard);
        lnrFixedNotif = rootView.findViewById(R.id.lnrFixedNotif);
        lnrListening = rootView.findViewById(R.id.lnrListening);
        txtPracticeTime = rootView.findViewById(R.id.txtPracticeTime);
        txtVoice1 = rootView.findViewById(R.id.txtVoice1);
        txtVoice2 = rootView.findViewById(R.id.txtVoice2);
        sbReminder = rootView.findViewById(R.id.recycler_item_sb);
        sbSound = rootView.findViewById(R.id.sb_sound);
        sbVibrate = rootView.findViewById(R.id.sb_vibrate);
        sbListening = rootView.findViewById(R.id.sb_listening);
        sbSpeaking = rootView.findViewById(R.id.sb_speaking);
        sbFixedNotif = rootView.findViewById(R.id.sb_fixed_notif);
        sbShowMeOnLeaderBoard = rootView.findViewById(R.id.sbShowMeOnLeaderBoard);
        txtName = rootView.findViewById(R.id.edtName);
        txtLName = rootView.findViewById(R.id.edtLName);
        txtEmail = rootView.findViewById(R.id.edtEmail);
        txtSexuality = rootView.findViewById(R.id.edtSexuality);
        txtBirthDate = rootView.findViewById(R.id.edtBirthDate);
        rtlSetting = rootView.findViewById(R.id.lnrSetting);
        txtCancelService = rootView.findViewById(R.id.txtCancelService);
        txtDailyGoal = rootView.findViewById(R.id.txtDailyGoal);
        txtProvince = rootView.findViewById(R.id.edtProvinces);
        txtCities = rootView.findViewById(R.id.edtCities);
        lnrCities = rootView.findViewById(R.id.lnrCities);

    }

    /**
     * City choice dialog. It is shown first, and its picker is then configured with indices
     * 0..cities.length-1 and the city names. OK copies the name at the picked index into both the
     * row text and `updateCity`, then shows the save action.
     */
    private void showCities() {

        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder.withTitle(getString(R.string.select_city))
                .setGalaxyColor(7)
                .withTitleAlignment(Gravity.RIGHT)
                .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                .setCustomView(R.layout.num_picker_dialog, context)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withButton1Text(getString(R.string.ok))
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();

                        // `getDisplayedValues()[getValue()]` works because the picker's minimum is
                        // 0, so the value is also the array index.
                        txtCities.setText(String.valueOf(picker.getDisplayedValues()[picker.getValue()]));
                        updateCity = String.valueOf(picker.getDisplayedValues()[picker.getValue()]);
                        visibleSave();
                    }
                })
                .show();

        picker = (NumberPicker) builder.findViewById(R.id.numPicker);

        picker.setMinValue(0);
        picker.setMaxValue(cities.length - 1);
        picker.setDisplayedValues(cities);
        picker.setWrapSelectorWheel(false);


        // Theme code 1 needs white picker text. A local `AppUtils` is created here instead of
        // using the `appUtils` field.
        if (defaultTheme == 1) {

            AppUtils appUtils = new AppUtils();
            appUtils.setNumberPickerTextColor(picker, ContextCompat.getColor(context, R.color.white));

        }
    }

    /**
     * One-button message dialog. A nonzero `gem` shows a reward title with the gem count and
     * digits converted. Zero shows the cancel-service texts. The width is 80 percent of the
     * screen, for example 864 px on a 1080 px screen.
     */
    private void showDialog(int gem) {

        String title;
        String message;

        if (gem != 0) {
            title = context.getString(R.string.hooray);
            message = new NumericConverter().engToPersian(gem + " " + context.getString(R.string.gem_recieved));


        } else {

            title = context.getString(R.string.cancel_service_title);
            message = context.getString(R.string.cancel_service_message1);

        }


        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .withTitle(title)
                .withMessage(message)
                .withButton1Text(context.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();

                    }
                })
                .show();

    }

    /**
     * Text-entry dialog for name, surname or email. "name" and "family" use the `dialog_persian`
     * layout, and "email" uses `dialog_report`. On OK, valid input goes into the matching
     * `updated*` field and row, and the dialog closes. Invalid input keeps the dialog open with an
     * error on the field. After the dialog is shown, a text watcher is added that warns about the
     * wrong script.
     */
    private void showDialogWithTwoButton(final String title, final String type) {


        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);

        int layout = R.layout.dialog_report;

        if (type.equals("name") || type.equals("family")) {

            layout = R.layout.dialog_persian;

        }


        builder.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withTitle(title)
                .visibleButtons()
                .setCustomView(layout, context)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withButton1Text(getString(R.string.ok))
                .withButton2Text(getString(R.string.take_it_easy_))
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Name and surname only need to be non-empty, while email must also pass
                        // `validateEmail`.
                        if (type.equals("name")) {

                            EditText edtDescription = builder.getCustomView().findViewById(R.id.edtDescription);

                            if (edtDescription.getText().toString().length() != 0) {

                                builder.dismiss();

                                updatedName = edtDescription.getText().toString();

                                txtName.setText(updatedName);

                            } else {

                                edtDescription.setError(getString(R.string.insert_ur_name));
                                edtDescription.requestFocus();

                            }

                        } else if (type.equals("family")) {

                            EditText edtDescription = builder.getCustomView().findViewById(R.id.edtDescription);

                            if (edtDescription.getText().toString().length() != 0) {

                                builder.dismiss();

                                updatedLName = edtDescription.getText().toString();

                                txtLName.setText(updatedLName);

                            } else {

                                edtDescription.setError(getString(R.string.insert_ur_l_name));
                                edtDescription.requestFocus();
                            }

                        } else if (type.equals("email")) {

                            EditText edtDescription = builder.getCustomView().findViewById(R.id.edtDescription);

                            if (validateEmail(edtDescription)) {

                                builder.dismiss();

                                updatedEmail = edtDescription.getText().toString();

                                txtEmail.setText(updatedEmail);
                            }

                        }

                        // This runs after any OK press, so the save action appears even when the
                        // input was rejected and nothing was stored.
                        visibleSave();

                    }
                })
                .setButton2Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();
                    }
                })
                .show();

        // Name and surname expect text that `textPersian` accepts, and email expects text it
        // rejects. Each watcher shows a long toast on a mismatch and clears the field only while
        // it holds a single character.
        if (type.equals("name") || type.equals("family")) {

            ((CustomEditText) builder.findViewById(R.id.edtDescription)).addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Empty text is skipped, so clearing the field in this watcher does not
                    // trigger another toast.
                    if (((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().length() > 0) {

                        String word = ((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().toLowerCase();

                        if (!textPersian(word)) {

                            Toast.makeText(context, context.getString(R.string.plz_type_farsi), Toast.LENGTH_LONG).show();


                            // Only a one-character entry is cleared, so a longer mismatched entry
                            // is kept and only warned about. The watcher is removed around
                            // `setText("")` so that the change does not re-enter
                            // `afterTextChanged`, and it is then added back.
                            if (((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().length() == 1) {

                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).removeTextChangedListener(this);
                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).setText("");
                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).addTextChangedListener(this);
                            }
                        }

                    }

                }
            });

        } else if (type.equals("email")) {

            ((CustomEditText) builder.findViewById(R.id.edtDescription)).setGravity(Gravity.LEFT);

            ((CustomEditText) builder.findViewById(R.id.edtDescription)).addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().length() > 0) {

                        String word = ((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().toLowerCase();

                        // The check is the reverse of the name watcher: a match from `textPersian`
                        // is the wrong script for an email.
                        if (textPersian(word)) {

                            Toast.makeText(context, context.getString(R.string.plz_type_english), Toast.LENGTH_LONG).show();

                            if (((CustomEditText) builder.findViewById(R.id.edtDescription)).getText().toString().length() == 1) {

                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).removeTextChangedListener(this);
                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).setText("");
                                ((CustomEditText) builder.findViewById(R.id.edtDescription)).addTextChangedListener(this);
                            }
                        }

                    }

                }
            });


        }


    }

    /**
     * Province choice dialog, built the same way as `showCities`. It does nothing while
     * `provinces` is null. OK hands off to `updateProvince`, which records the choice and loads
     * that province's cities.
     */
    private void showProvinces() {

        if (provinces == null) {

            return;
        }

        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder.withTitle(getString(R.string.select_city))
                .setGalaxyColor(7)
                .withTitleAlignment(Gravity.RIGHT)
                .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                .setCustomView(R.layout.num_picker_dialog, context)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withButton1Text(getString(R.string.ok))
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();

                        // `updateProvince` reads the shared `picker`, which must still be this
                        // dialog's picker.
                        updateProvince();

                        visibleSave();
                    }
                })
                .show();

        picker = (NumberPicker) builder.findViewById(R.id.numPicker);

        picker.setMinValue(0);
        picker.setMaxValue(provinces.length - 1);
        picker.setDisplayedValues(provinces);
        picker.setWrapSelectorWheel(false);


        if (defaultTheme == 1) {

            AppUtils appUtils = new AppUtils();
            appUtils.setNumberPickerTextColor(picker, ContextCompat.getColor(context, R.color.white));

        }
    }

    /**
     * Shows an error snackbar on the settings layout whose action reloads the profile. Each call
     * replaces `snackBarHelper`, so `onDestroy` disposes only the latest one.
     */
    private void showSnackBarGetProfile(String content) {

        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, rtlSetting, content, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getProfile();

            }
        });
    }

    /**
     * Same as `showSnackBarGetProfile`, but the snackbar's action retries `updateProfile`.
     */
    private void showSnackBarUpdate(String content) {

        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, rtlSetting, content, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateProfile();

            }
        });
    }

    /**
     * Returns true as soon as one checked code point lies in 0x0600–0x06FF or equals 0xFB8A. For
     * example, "abc" returns false, and an empty string returns false because the loop never runs.
     */
    public static boolean textPersian(String s) {

        for (int k = 0; k < Character.codePointCount(s, 0, s.length()); k++) {

            int c = s.codePointAt(k);

            if ((c >= 0x0600 && c <= 0x6FF) ||
                    (c == 0xFB8A) ||
                    (c == 0x067E) || (c == 0x0686) || (c == 0x06AF)
            )
                return true;
        }
        return false;
    }

    /**
     * Reads the three date wheels and converts them with `JDF`. The row shows the picked date as
     * year/month/day with converted digits. The Gregorian result is stored as "y-m-d" with no zero
     * padding, for example 1990-3-5, the same form `setSetting` parses.
     */
    private void updateDateText() {

        int year = npYear.getValue();
        int month = npMonth.getValue();
        int day = npDay.getValue();

        JDF jdf = new JDF();
        jdf.setIranianDate(year, month, day);

        Intent data = new Intent();
        data.putExtra(J_YEAR, year);
        data.putExtra(J_MONTH, month);
        data.putExtra(J_DAY, day);
        data.putExtra(G_YEAR, jdf.getGregorianYear());
        data.putExtra(G_MONTH, jdf.getGregorianMonth());
        data.putExtra(G_DAY, jdf.getGregorianDay());

        txtBirthDate.setText(numericConverter.engToPersian(year + "/" + month + "/" + day));

        updatedBirthDay = jdf.getGregorianYear() + "-" + jdf.getGregorianMonth() + "-" + jdf.getGregorianDay();

    }

    /**
     * Records the picked province as text, as the value to send and as `provinceIndex`, then loads
     * that province's cities right away. The city row is revealed when `getCities` succeeds.
     */
    private void updateProvince() {

        txtProvince.setText(String.valueOf(picker.getDisplayedValues()[picker.getValue()]));
        updateProvince = String.valueOf(picker.getDisplayedValues()[picker.getValue()]);
        provinceIndex = picker.getValue();
        getCities();

    }

    /**
     * Returns true only for text matching Android's `Patterns.EMAIL_ADDRESS`. Empty text and text
     * that does not match both set an error message on the field, move focus to it and return
     * false.
     */
    private boolean validateEmail(EditText editText) {

        String email = editText.getText().toString();

        if (TextUtils.isEmpty(email)) {

            editText.setError(getString(R.string.insert_email));
            editText.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {


            editText.setError(getString(R.string.invalid_email));
            editText.requestFocus();
            return false;
        } else {

            return true;
        }
    }

    /**
     * The stored context is cast to `DashboardActivity` throughout the class, so this fragment
     * must be hosted by that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

    }

    /**
     * Reads back the values that `newInstance` placed in the arguments bundle. When no arguments
     * were set, both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Only inflates the layout. Binding views and loading data happen in `onViewCreated`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting_fragment, container, false);

        return rootView;
    }

    /**
     * Releases the most recent snackbar helper, if one was ever created, before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (snackBarHelper != null) {

            snackBarHelper.dispose();
        }
        super.onDestroy();
    }

    /**
     * The save action belongs to the activity's bar, so it is hidden whenever this page pauses and
     * does not appear over other pages.
     */
    @Override
    public void onPause() {
        super.onPause();

        ((DashboardActivity) context).actionBarSave.setVisibility(View.GONE);
    }

    /**
     * Records a screen view with the analytics tracker. It shows the save action again if edits
     * made before the pause are still unsaved.
     */
    @Override
    public void onResume() {
        super.onResume();

        TrackHelper.track().screen("/Setting").with(PiwikAnalyticTrackerHelper.getTracker(context));

        if (isChanged) {

            ((DashboardActivity) context).actionBarSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves two pickers. For the gender picker, the row text follows the wheel live. For the
     * month picker, the day maximum is reset with the same 31/30 rule used when the date dialog
     * opens. For example, moving to month 7 makes 30 the maximum day.
     */
    @Override
    public void onValueChange(NumberPicker picker2, int old, int val) {

        if (picker2 == picker) {

            txtSexuality.setText(String.valueOf(picker.getDisplayedValues()[val]));

        }

        if (picker2 == npMonth) {

            if (val <= 6) {

                npDay.setMaxValue(31);

            } else {

                npDay.setMaxValue(30);
            }
        }
    }

    /**
     * Order matters: `numericConverter` is used by `setSetting`, and views must be bound before
     * content is loaded and before handlers are attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numericConverter = new NumericConverter();
        setViews(view);
        setContent(view);
        initClickEvent(view);
    }

    /**
     * Hour-only time dialog that opens at the device's current hour, not at the stored `hour`. OK
     * while online stores the new hour in `hour`, the preference and `updatedDailyTime`, and
     * reschedules the reminder if it is on. Offline, OK shows a toast and puts the previous hour
     * back in the row.
     */
    public void showPicker(final View rootView) {
        Calendar c = Calendar.getInstance();
        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder.withTitle(getString(R.string.the_reminder_time))
                .setCustomView(R.layout.time_picker_dialog, context)
                .visibleButtons()
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();

                        if (NetworkConnectivity.isConnectedOrConnecting(context)) {

                            hour = mTimePicker.getCurrentHour();

                            // This text is set without digit conversion, unlike the text set in
                            // `setSetting`.
                            txtPracticeTime.setText(hour + ":00");

                            App.preference.edit().putInt("daily-time", hour).apply();

                            updatedDailyTime = hour + ":00";

                            // The alarm is moved to the new hour only while the reminder switch is
                            // on. Otherwise the hour is just saved for the next time the switch is
                            // turned on.
                            if (sbReminder.isChecked()) {

                                scheduleAlarm(hour);
                            }

                        } else {

                            Toast.makeText(context, getString(R.string.error_connect_internet), Toast.LENGTH_SHORT).show();

                            txtPracticeTime.setText(hour + ":00");
                        }

                        // This runs on both branches, so the save action appears even when the
                        // offline branch changed nothing.
                        visibleSave();
                    }
                })
                .setButton2Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.dismiss();
                    }
                })
                .show();

        mTimePicker = builder.getCustomView().findViewById(R.id.timePicker);

        if (defaultTheme == 1) {

            appUtils.setNumberPickerTextColor(mTimePicker.mHourPicker, ContextCompat.getColor(context, R.color.white));

        }
        mTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setIs24HourView(true);
    }

    /**
     * Two-option gender dialog. Index 0 (man) becomes code 1 and index 1 (woman) becomes code 2,
     * matching the codes `setSetting` reads. This class is registered as the listener so the row
     * text follows the wheel before OK is pressed.
     */
    public void showSexuality(View view) {

        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder.withTitle(getString(R.string.select_gender))
                .setGalaxyColor(7)
                .withTitleAlignment(Gravity.RIGHT)
                .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                .setCustomView(R.layout.num_picker_dialog, context)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withButton1Text(getString(R.string.ok))
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        txtSexuality.setText(String.valueOf(picker.getDisplayedValues()[picker.getValue()]));

                        builder.dismiss();

                        // An index of 0 still gives code 1, so a confirmed choice is never left
                        // out of the request as "unchanged".
                        updateGender = (picker.getValue() + 1);

                        visibleSave();
                    }
                })
                .show();

        picker = (NumberPicker) builder.findViewById(R.id.numPicker);

        picker.setMinValue(0);
        picker.setMaxValue(1);
        picker.setDisplayedValues(new String[]{getString(R.string.man), getString(R.string.woman)});
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);

        if (defaultTheme == 1) {

            AppUtils appUtils = new AppUtils();
            appUtils.setNumberPickerTextColor(picker, ContextCompat.getColor(context, R.color.white));

        }
    }

    /**
     * Turning listening off stores the current time, which `setSetting` treats as off for one
     * hour. Turning it on stores 0, which always reads as on.
     */
    public void updateListeningSB() {

        if (sbListening.isChecked()) {

            sbListening.setChecked(false);

            App.preference.edit().putLong("last-listening-time", System.currentTimeMillis()).apply();

        } else {

            sbListening.setChecked(true);

            App.preference.edit().putLong("last-listening-time", 0L).apply();

        }

    }

    /**
     * Sends the pending profile edits. The JSON body holds only the fields that changed, plus
     * "no_leaderboard", which is always sent. On success it shows any gem reward, stores a new XP
     * goal locally, records analytics events and patches the cached profile. Pending fields are
     * not cleared, so a later save sends them again.
     */
    public void updateProfile() {

        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {

            showSnackBarUpdate(getString(R.string.error_connect_internet));

            return;

        }

        // Here the loading view is shown before the token check, so the null-token path has to
        // dismiss it.
        loading = new Loading(context);

        loading.showLoading();

        if (LocalDatabaseHelper.getInstance(context).getLastToken() == null) {

            loading.dismissLoading();

            showSnackBarUpdate(getString(R.string.error_create_json));

            return;
        }

        JsonObject jsonObject = new JsonObject();

        // Zero means the goal was never picked. Any confirmed goal is 10 or more.
        if (updatedDailyXpGoal != 0) {

            jsonObject.addProperty("daily_xp_goal", updatedDailyXpGoal);
        }

        if (updatedDailyTime != null) {

            jsonObject.addProperty("practice_time", updatedDailyTime);
        }


        if (updatedName != null) {

            jsonObject.addProperty("name", updatedName);
        }

        if (updatedLName != null) {

            jsonObject.addProperty("last_name", updatedLName);
        }

        if (updatedEmail != null) {

            jsonObject.addProperty("email", updatedEmail);
        }

        // The province is sent as its display text, while the city list request used its index.
        if (updateProvince != null) {

            jsonObject.addProperty("province", updateProvince);
        }

        if (updateCity != null) {

            jsonObject.addProperty("city", updateCity);
        }


        // Zero means no gender was picked. A confirmed pick is 1 or 2.
        if (updateGender != 0) {

            jsonObject.addProperty("gender", updateGender);
        }

        if (updatedBirthDay != null) {

            jsonObject.addProperty("birth_date", updatedBirthDay);
        }


        // The leaderboard flag is always sent, inverted from the switch state, whether or not it
        // was toggled.
        jsonObject.addProperty("no_leaderboard", !sbShowMeOnLeaderBoard.isChecked());


        RetrofitCallback<ModelWebServiceProfile> callback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().updateUserProfile(jsonObject), new OnRetrofitResponse<ModelWebServiceProfile>() {

            @Override
            public void onError(String error) {

                loading.dismissLoading();
                AppUtils.changeServerAddress();
                showSnackBarUpdate(getString(R.string.error_connection));
            }

            @Override
            public void onResponse(ModelWebServiceProfile result) {

                loading.dismissLoading();

                if (result.success) {

                    AppUtils.setServerPathFirst();

                    // A nonzero gem reward is shown in a dialog, and an event on the default
                    // `EventBus` notifies other subscribers of the change.
                    if (result.rewardGem != 0) {

                        showDialog(result.rewardGem);
                        EventBus.getDefault().post(new EventBusModelActionChange());
                    }

                    // Reads back the profile JSON that `getProfile` cached and parses it so the
                    // changed fields can be patched into it.
                    String modelWebServiceProfile = LocalDatabaseHelper.getInstance(context).getProfile();
                    ModelWebServiceProfile webServiceProfile = gson.fromJson(modelWebServiceProfile, new TypeToken<ModelWebServiceProfile>() {
                    }.getType());

                    // The new goal is saved to the "daily-goal-xp" preference, other listeners are
                    // notified, analytics records it, and `setDailyGoalItem` re-derives the index
                    // and label.
                    if (updatedDailyXpGoal != 0) {

                        App.preference.edit().putInt("daily-goal-xp", updatedDailyXpGoal).apply();
                        EventBus.getDefault().post(new EventBusModelActionChange());
                        TrackHelper.track().event("تنظیمات", "هدف روزانه").name(String.valueOf(updatedDailyXpGoal)).with(PiwikAnalyticTrackerHelper.getTracker(context));

                        setDailyGoalItem();

                    }

                    // Every non-null of name, surname and email is written into the cached
                    // profile. A practice-time change is tracked. The cache is rewritten only
                    // when one of those three changed.
                    if (updatedName != null) {

                        webServiceProfile.name = updatedName;

                    }

                    if (updatedLName != null) {

                        webServiceProfile.lastName = updatedLName;

                    }

                    if (updatedEmail != null) {

                        webServiceProfile.email = updatedEmail;

                    }

                    if (updatedDailyTime != null) {

                        TrackHelper.track().event("تنظیمات", "زمان روزانه").name(String.valueOf(updatedDailyTime)).with(PiwikAnalyticTrackerHelper.getTracker(context));

                    }

                    if (updatedName == null && updatedLName == null && updatedEmail == null) {

                        return;
                    }


                    String profile = gson.toJson(webServiceProfile);
                    LocalDatabaseHelper.getInstance(context).updateProfile(profile);
                } else {

                    showSnackBarUpdate(getString(R.string.error_response_false));
                }
            }

            @Override
            public void onStart() {

            }

        });

        callback.start();

    }

    /**
     * Turning the reminder off cancels the scheduled notification and clears the preference.
     * Turning it on schedules the alarm at the current `hour`, which is 12 if no hour has been
     * loaded or picked.
     */
    public void updateReminderSB() {

        if (sbReminder.isChecked()) {

            sbReminder.setChecked(false);

            NotificationHelper.getInstance(context).cancelScheduleNotification();

            App.preference.edit().putBoolean("notify-practice-time", false).apply();

        } else {

            sbReminder.setChecked(true);

            scheduleAlarm(hour);

            App.preference.edit().putBoolean("notify-practice-time", true).apply();
        }


    }

    /**
     * Only flips the switch. The value is stored nowhere until `updateProfile` sends it.
     */
    public void updateShowOnLeadeboardSB() {

        sbShowMeOnLeaderBoard.setChecked(!sbShowMeOnLeaderBoard.isChecked());

    }

    /**
     * Toggles the switch and stores the new state in the "practice-sound" preference, so both
     * always agree after a tap.
     */
    public void updateSoundSB() {

        if (sbSound.isChecked()) {

            sbSound.setChecked(false);

            App.preference.edit().putBoolean("practice-sound", false).apply();

        } else {

            sbSound.setChecked(true);

            App.preference.edit().putBoolean("practice-sound", true).apply();

        }
    }

    /**
     * Works like `updateListeningSB`: off stores the current time, which reads as off for an hour,
     * and on stores 0.
     */
    public void updateSpeakingSB() {

        if (sbSpeaking.isChecked()) {

            sbSpeaking.setChecked(false);

            App.preference.edit().putLong("last-speak-time", System.currentTimeMillis()).apply();

        } else {

            sbSpeaking.setChecked(true);

            App.preference.edit().putLong("last-speak-time", 0L).apply();

        }

    }

    /**
     * Toggles the switch and keeps the "vibrate-state" preference equal to the new state.
     */
    public void updateVibrateSB() {


        if (sbVibrate.isChecked()) {

            sbVibrate.setChecked(false);

            App.preference.edit().putBoolean("vibrate-state", false).apply();

        } else {

            sbVibrate.setChecked(true);

            App.preference.edit().putBoolean("vibrate-state", true).apply();

        }

    }

    /**
     * Acts only while the save action is hidden, so repeated calls after the first do nothing. It
     * shows the action and sets the changed flag in both this fragment and the activity.
     */
    public void visibleSave() {

        if (((DashboardActivity) context).actionBarSave.getVisibility() != View.VISIBLE) {

            ((DashboardActivity) context).actionBarSave.setVisibility(View.VISIBLE);

            isChanged = true;
            ((DashboardActivity) context).isSettingChanged = true;

        }
    }
}
