/*
 * Runs one shared countdown that shows the remaining minutes and seconds, plus an extra text, in a
 * TextView. When it ends, it hides the TextView and calls an OnFinishListener. Settings are
 * chained before start(). dispose() forces the finish callback, stops the timer and drops the
 * singleton, so the next getInstance builds a fresh one.
 */
package helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CountDownTimerLogin {
    private static CountDownTimerLogin instance;
    long milis;
    Context context;
    TextView txtCounter;
    private OnFinishListener listener;
    private CountDownTimer myCountDown;
    private String extraText = "";
    private CountDownTimerLogin(Context context) {
        this.context = context;

    }

    public static CountDownTimerLogin getInstance(Context context) {
        if (instance == null)
            instance = new CountDownTimerLogin(context);
        return instance;
    }

    public void dispose() {
        // The instance is only cleared when a timer has been started. Before start(), dispose
        // leaves the singleton and its settings in place.
        if (myCountDown != null) {
            myCountDown.onFinish();
            myCountDown.cancel();
            instance = null;
        }
    }


    public CountDownTimerLogin setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    public CountDownTimerLogin setMilis(long milis) {
        this.milis = milis;
        return this;
    }

    public CountDownTimerLogin setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }

    public CountDownTimerLogin setTxtCounter(TextView group_time) {
        this.txtCounter = group_time;
        return this;
    }


    public void start() {
        myCountDown = new CountDownTimer(milis, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    long minute = millisUntilFinished / 60000;
                    long second = (millisUntilFinished % 60000) / 1000;
                    // Example: 90000 ms left gives minute 1 and second 30, shown as "1:30 "
                    // followed by the extra text.
                    txtCounter.setText(minute + ":" + second + " " + extraText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                try {

                    txtCounter.setVisibility(View.GONE);
                    // A missing TextView or listener only prints the exception.
                    listener.onFinish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        myCountDown.start();

    }

    public interface OnFinishListener {

        void onFinish();

    }


}
