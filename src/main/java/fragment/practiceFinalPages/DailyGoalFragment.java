/*
 * Result screen shown after a practice. It adds the earned xp to the stored daily total once,
 * animates a circular bar toward the daily goal, and writes the texts for earned, bonus and
 * remaining xp. onCreate takes xp and bonus from the arguments; onViewCreated binds the views and
 * then runs setContent. setContent reads the stored totals, updates "daily-xp" and posts a sticky
 * EventBusModelActionChange. When the goal is met, it also reschedules the daily reminder. The
 * XP_ADDED flag kept in the arguments Bundle stops a recreated view from counting the xp again.
 */
package fragment.practiceFinalPages;

import activity.StartupActivity;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import helper.CustomImageView;
import helper.NotificationHelper;
import helper.NumericConverter;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import structure.EventBusModelActionChange;

import utility.Utils;

/**
 * Result page for earned XP and progress toward the daily goal. The first setContent call adds xp
 * to the stored daily-xp.
 */
public class DailyGoalFragment extends Fragment {
    private static final String XP = "param2";
    private static final String BONUS_XP = "param3";
    /**
     * Not a newInstance parameter: the flag is written into the arguments after the first
     * addition. Arguments are saved with the fragment, so the flag also survives recreation after
     * state restore.
     */
    private static final String XP_ADDED = "xp_added";
    /**
     * Tint for the day-streak icon while the goal is not yet met; the next field is applied once
     * it is met.
     */
    private final int gray = 0xff939393;
    private final int orange = 0xffe2e1e1;
    private Context context;
    private int xp,
            bonusXp,
            dayStrike;
    /**
     * Loaded from preferences in setContent and read afterwards by simulateProgress.
     */
    int dailyXp,
            dailyGoalXp;
    private TextView txtGoalXP,
            txtBonus,
            txtXP;
    private ImageView imgDayStrike;
    private CircularProgressBar mCustomProgressBar;
    private NumericConverter numericConverter;

    public DailyGoalFragment() {
    }

    public static DailyGoalFragment newInstance(int xpEarn, int bonusEarn) {
        DailyGoalFragment fragment = new DailyGoalFragment();
        Bundle args = new Bundle();
        args.putInt(XP, xpEarn);
        args.putInt(BONUS_XP, bonusEarn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless "notify-practice-time" is true. Otherwise it cancels any existing
     * schedule first, then schedules a daily-interval notification that opens StartupActivity,
     * passing "daily-time" (default 12) and 0.
     */
    private void scheduleAlarm() {
        if (App.preference.getBoolean("notify-practice-time", false)) {
            int dailyTime = App.preference.getInt("daily-time", 12);
            NotificationHelper.getInstance(context).cancelScheduleNotification();
            NotificationHelper.getInstance(context).setAlarmInterval(AlarmManager.INTERVAL_DAY)
                    .setNotificationAutoCancel(true)
                    .setNotificationTitle("آیلینگو")
                    .setNotificationContent(new NumericConverter().engToPersian(Utils.getRandomNotificationMessage()))
                    .setOnNotificationClickListener(new Intent(context, StartupActivity.class))
                    .setNotificationDelay(true)
                    .scheduleNotification(dailyTime, 0);
        }
    }

    private void setContent(View view) {
        CustomImageView imgProgressBackground = view.findViewById(R.id.imgProgressBackground);
        imgProgressBackground.setImageAssets("icon/progress_background", ".png");
        CustomImageView imgRightTopCurve = view.findViewById(R.id.imgDailyLeftTopSphere);
        imgRightTopCurve.setImageAssets("icon/daily_right_top", ".png");
        CustomImageView imgLeftBottomSphere = view.findViewById(R.id.imgDailyLeftBottomSphere);
        imgLeftBottomSphere.setImageAssets("icon/daily_left_bottom", ".png");
        // Theme 2 hides the progress background image that was loaded just above.
        if (App.preference.getInt("default_theme", Utils.DEFAULT_THEME) == 2) {
            view.findViewById(R.id.imgProgressBackground).setVisibility(View.INVISIBLE);
        }

        numericConverter = new NumericConverter();
        dailyXp = App.preference.getInt("daily-xp", 0);
        // The goal defaults to 20 xp when it has never been stored.
        dailyGoalXp = App.preference.getInt("daily-goal-xp", 20);
        dayStrike = App.preference.getInt(Utils.DAY_STRIKE, 0);
        Bundle args = getArguments();
        // Example: stored 12 plus xp 15 stores 27 and sets the flag, so a second view creation
        // reads 27 and skips the addition. With null arguments, xp is also 0 from onCreate, so the
        // addition changes nothing.
        if (args == null || !args.getBoolean(XP_ADDED)) {
            dailyXp += xp;

            App.preference.edit().putInt("daily-xp", dailyXp).apply();
            if (args != null)
                args.putBoolean(XP_ADDED, true);
        }
        // Posted sticky, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new EventBusModelActionChange());
        simulateProgress();

        // Treats xp as including the bonus. With xp 15 and bonus 5, over is 10: the texts report
        // 10 xp earned and 5 bonus xp "as well". When over is 0 or less, only "well done" shows
        // and the bonus line drops "as well".
        int over = xp - bonusXp;
        if (over > 0) {
            txtXP.setText(numericConverter.engToPersian("آفرین! " + over + " ایکس پی گرفتی"));
        } else
            txtXP.setText("آفرین");

        if (bonusXp > 0 && over > 0) {
            txtBonus.setText(numericConverter.engToPersian(bonusXp + " ایکس پی هم از ما پاداش می گیری"));
        } else if (bonusXp > 0 && over <= 0) {
            txtBonus.setText(numericConverter.engToPersian(bonusXp + " ایکس پی از ما پاداش می گیری"));
        } else
            txtBonus.setVisibility(View.GONE);

        // The goal counts as met once the total reaches it. For example, 27 of 20 triggers the
        // reminder and the goal text, while 12 of 20 shows 8 remaining.
        if (dailyXp >= dailyGoalXp) {
            scheduleAlarm();
            imgDayStrike.setColorFilter(orange, PorterDuff.Mode.SRC_ATOP);
            txtGoalXP.setText(getString(R.string.you_earned_today_daily_xp));
        } else {
            imgDayStrike.setColorFilter(gray, PorterDuff.Mode.SRC_ATOP);
            int remained = dailyGoalXp - dailyXp;
            txtGoalXP.setText(numericConverter.engToPersian("خیلی خوبه! " + remained + " ایکس\u00a0پی تا هدف امروزت فاصله داری."));
        }
    }

    private void setViews(View view) {
        // The bonus text's view id is txtBones.
        txtBonus = view.findViewById(R.id.txtBones);
        txtGoalXP = view.findViewById(R.id.txtGoalXp);
        txtXP = view.findViewById(R.id.txtXP);
        mCustomProgressBar = view.findViewById(R.id.custom_progress);
        imgDayStrike = view.findViewById(R.id.imgDayStrike);
    }

    private void simulateProgress() {
        // Float division, so 12 of 20 gives 60. A goal of 0 gives Infinity, clamped to 100, or NaN
        // when dailyXp is also 0. NaN fails both comparisons, so it gets 2500 ms and casts to 0.
        float percentage = (float) dailyXp / dailyGoalXp * 100F;

        if (percentage > 100F)
            percentage = 100F;

        int duration;
        // Below 50% the animation runs for 750 ms; otherwise it runs for 2500 ms.
        if (percentage < 50f)
            duration = 750;
        else duration = 2500;

        // Animates whole numbers from 0 to the percentage. The cast truncates, so 66.67 becomes
        // 66.
        ValueAnimator va = ValueAnimator.ofInt(0, (int) percentage);
        int mDuration = duration; //in millis
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                mCustomProgressBar.setProgress(progress);
            }
        });
        va.setRepeatCount(0);
        va.setDuration(mDuration);
        va.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives 0 from getInt.
            xp = getArguments().getInt(XP);
            bonusXp = getArguments().getInt(BONUS_XP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_goal_fragmnet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // setViews must run first, because setContent writes into the bound views and starts the
        // animation.
        setContent(view);
    }


}
