/*
 * Runs one shared countdown that writes the remaining time into a TextView every second. When it
 * ends, it hides the counter, enables one view, shows another, gives a third the blue rounded
 * background and resets last-time-viewed-video_gem to 0. Targets and duration come from chained
 * setters called before start(). getInstance keeps the first Context it was given.
 */
package helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

public class CountDownTimerAd {
    private static CountDownTimerAd instance;
    long milis;
    Context context;
    TextView txtCounter;
    private CountDownTimer myCountDown;
    View visibleItemOnFinished;
    private View enableOnFinished;
    private View backgroundOnFinished;


    private CountDownTimerAd(Context context) {
        this.context = context;

    }

    public static CountDownTimerAd getInstance(Context context) {
        if (instance == null)
            instance = new CountDownTimerAd(context);
        return instance;
    }

    public void dispose() {
        // The finish step runs before cancelling, so disposing leaves the views in their finished
        // state and clears the stored time. The singleton itself is kept.
        if (myCountDown != null) {
            myCountDown.onFinish();
            myCountDown.cancel();
        }
    }

    public CountDownTimerAd setChengeBackgroundItemOnFinished(View viewItem) {
        this.backgroundOnFinished = viewItem;
        return this;
    }

    public CountDownTimerAd setEnableItemOnFinished(View viewItem) {
        this.enableOnFinished = viewItem;
        return this;
    }

    public CountDownTimerAd setMilis(long milis) {
        this.milis = milis;
        return this;
    }

    public CountDownTimerAd setTxtCounter(TextView group_time) {
        this.txtCounter = group_time;
        return this;
    }

    public CountDownTimerAd setVisibleItemOnFinished(View viewItem) {
        this.visibleItemOnFinished = viewItem;
        return this;
    }

    public void start() {
        myCountDown = new CountDownTimer(milis, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    // Example: 125000 ms left gives minute 2 and second 5, shown as "02:5". The
                    // leading 0 is always added, so 10 minutes shows as "010".
                    long minute = millisUntilFinished / 60000;
                    long second = (millisUntilFinished % 60000) / 1000;
                    txtCounter.setText("0" + minute + ":" + second);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                try {
                    // The views are updated in order. An unset target throws and skips the
                    // remaining steps, but the finally block still resets the preference.
                    txtCounter.setVisibility(View.GONE);
                    enableOnFinished.setEnabled(true);
                    visibleItemOnFinished.setVisibility(View.VISIBLE);
                    backgroundOnFinished.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_blue));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    App.preference.edit().putLong("last-time-viewed-video_gem", 0).apply();

                }
            }
        };
        myCountDown.start();

    }


}
