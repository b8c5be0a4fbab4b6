package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker with hours, minutes and seconds (the platform one has no seconds). It is built in
 * code from NumberPickers: hour, minute, second and, in 12-hour view, an AM/PM column. Hours are
 * always given and returned as 0-23, whatever the view shows.
 */
public class TimePicker extends FrameLayout {

    /**
     * Public so that callers can restyle it (AppUtils.setNumberPickerTextColor).
     */
    public NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private NumberPicker mSecondPicker;
    private NumberPicker mAmPmPicker;

    private int mCurrentHour;
    private int mCurrentMinute;
    private int mCurrentSecond;
    private boolean mIs24HourView;
    private OnTimeChangedListener mOnTimeChangedListener;

    /**
     * While the pickers are being filled from a setter, their own change events are ignored, so a
     * setter reports once and not once per column.
     */
    private boolean mUpdating;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildViews(context);
        Calendar calendar = Calendar.getInstance();
        mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        mCurrentMinute = calendar.get(Calendar.MINUTE);
        mCurrentSecond = calendar.get(Calendar.SECOND);
        updatePickers();
    }

    private void buildViews(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // Hours, minutes and seconds read left to right also in a right-to-left layout.
        row.setLayoutDirection(LAYOUT_DIRECTION_LTR);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };

        mHourPicker = new NumberPicker(context);
        mHourPicker.setFormatter(twoDigits);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setFormatter(twoDigits);
        mSecondPicker = new NumberPicker(context);
        mSecondPicker.setMinValue(0);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setFormatter(twoDigits);
        mAmPmPicker = new NumberPicker(context);
        mAmPmPicker.setMinValue(0);
        mAmPmPicker.setMaxValue(1);
        mAmPmPicker.setDisplayedValues(new String[]{"AM", "PM"});

        row.addView(mHourPicker);
        row.addView(separator(context));
        row.addView(mMinutePicker);
        row.addView(separator(context));
        row.addView(mSecondPicker);
        row.addView(mAmPmPicker);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!mUpdating) {
                    readPickers();
                }
            }
        };
        mHourPicker.setOnValueChangedListener(listener);
        mMinutePicker.setOnValueChangedListener(listener);
        mSecondPicker.setOnValueChangedListener(listener);
        mAmPmPicker.setOnValueChangedListener(listener);
    }

    private TextView separator(Context context) {
        TextView textView = new TextView(context);
        textView.setText(":");
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(8, 0, 8, 0);
        return textView;
    }

    /**
     * Takes the time from the columns after the user turned one of them.
     */
    private void readPickers() {
        int hour = mHourPicker.getValue();
        if (!mIs24HourView) {
            // 12 AM is hour 0 and 12 PM is hour 12.
            hour = hour % 12 + (mAmPmPicker.getValue() == 1 ? 12 : 0);
        }
        mCurrentHour = hour;
        mCurrentMinute = mMinutePicker.getValue();
        mCurrentSecond = mSecondPicker.getValue();
        onTimeChanged();
    }

    /**
     * Shows the current time in the columns of the current view.
     */
    private void updatePickers() {
        mUpdating = true;
        if (mIs24HourView) {
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(23);
            mHourPicker.setValue(mCurrentHour);
            mAmPmPicker.setVisibility(GONE);
        } else {
            mHourPicker.setMinValue(1);
            mHourPicker.setMaxValue(12);
            int hour = mCurrentHour % 12;
            mHourPicker.setValue(hour == 0 ? 12 : hour);
            mAmPmPicker.setValue(mCurrentHour >= 12 ? 1 : 0);
            mAmPmPicker.setVisibility(VISIBLE);
        }
        mMinutePicker.setValue(mCurrentMinute);
        mSecondPicker.setValue(mCurrentSecond);
        mUpdating = false;
    }

    private void onTimeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, mCurrentHour, mCurrentMinute, mCurrentSecond);
        }
    }

    /**
     * @param currentHour 0-23
     */
    public void setCurrentHour(int currentHour) {
        if (currentHour == mCurrentHour) {
            return;
        }
        mCurrentHour = currentHour;
        updatePickers();
        onTimeChanged();
    }

    public void setCurrentMinute(int currentMinute) {
        if (currentMinute == mCurrentMinute) {
            return;
        }
        mCurrentMinute = currentMinute;
        updatePickers();
        onTimeChanged();
    }

    public void setCurrentSecond(int currentSecond) {
        if (currentSecond == mCurrentSecond) {
            return;
        }
        mCurrentSecond = currentSecond;
        updatePickers();
        onTimeChanged();
    }

    /**
     * @return the hour as 0-23
     */
    public int getCurrentHour() {
        return mCurrentHour;
    }

    public int getCurrentMinute() {
        return mCurrentMinute;
    }

    public int getCurrentSeconds() {
        return mCurrentSecond;
    }

    public void setIs24HourView(boolean is24HourView) {
        if (mIs24HourView == is24HourView) {
            return;
        }
        mIs24HourView = is24HourView;
        updatePickers();
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Told whenever the time changes, by the user or by a setter.
     */
    public interface OnTimeChangedListener {

        /**
         * @param view      the picker
         * @param hourOfDay 0-23
         * @param minute    0-59
         * @param seconds   0-59
         */
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
    }
}
