package helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import galneria.ir.arm.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A dialog that prompts the user for the time of day using a {@link TimePicker}.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * These Bundle keys are shared by onSaveInstanceState and onRestoreInstanceState and must
     * match in both.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECONDS = "seconds";
    private static final String IS_24_HOUR = "is24hour";
    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallback;
    private final DateFormat mDateFormat;
    private final String title;
    private final Calendar mCalendar;
    int hour;
    int minute;
    int seconds;
    boolean is24Hour;
    /**
     * A height or width of 0 means WRAP_CONTENT in onCreate, and gravity defaults to centered.
     */
    private int paramsHeight, paramsWidth, gravity = Gravity.CENTER;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int seconds,
                              boolean is24HourView, String title) {
        // A theme of 0 uses the context's default alert dialog theme.
        this(context, 0, callBack, hourOfDay, minute, seconds, is24HourView, title);
    }

    /**
     * @param context       Parent.
     * @param themeResId    the resource ID of the theme against which to inflate
     *                      this dialog, or {@code 0} to use the parent
     *                      {@code context}'s default alert dialog theme
     * @param callBack      How parent is notified.
     * @param hourOfDay     The initial hour.
     * @param minute        The initial minute.
     * @param is24HourView  Whether this is a 24 hour view, or AM/PM.
     */
    public MyTimePickerDialog(Context context, int themeResId, OnTimeSetListener callBack, int hourOfDay, int minute,
                              int seconds, boolean is24HourView, String title) {
        super(context, themeResId);
        // Window features must be requested before any content is set, so this stays ahead of
        // setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set up the time picker dialog
        mCallback = callBack;
        hour = hourOfDay;
        this.minute = minute;
        this.seconds = seconds;
        is24Hour = is24HourView;
        mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        mCalendar = Calendar.getInstance();

        this.title = title;
        // The title stays the given string; updateTitle ignores the time values.
        updateTitle(hour, minute, seconds, title);
        setButton(context.getText(R.string.submit), this);
        // The cancel button has no listener, so cancelling only dismisses and the callback is
        // never called.
        setButton2(context.getText(R.string.cancel), (OnClickListener) null);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        // TimePicker resolves to this package's class, which also carries seconds.
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // initialize state
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        mTimePicker.setIs24HourView(is24HourView);
        // The change listener only keeps the title updated; values reach the caller solely through
        // onClick.
        mTimePicker.setOnTimeChangedListener(this);
    }

    // sets the fixed dialog title; the formatted time values are not used
    private void updateTitle(int hour, int minute, int seconds, String title) {
        String h = String.format("%02d", hour);
        String m = String.format("%02d", minute);
        String s = String.format("%02d", seconds);
        setTitle(title);
    }

    /**
     * Reached only from the submit button, since cancel has no listener. A null callback makes
     * submit a plain dismiss.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            // Focus is cleared first so an edit still in progress in the picker can be committed
            // before the values are read.
            mTimePicker.clearFocus();

            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), mTimePicker
                    .getCurrentSeconds());
        }

    }

    /**
     * Size and gravity are applied when the dialog is created, so setWidth, setHeight and
     * setGravity must be called before show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        final WindowManager.LayoutParams windowAttr = window.getAttributes();
        if (this.paramsHeight != 0)
            windowAttr.height = this.paramsHeight;
        else
            windowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (this.paramsWidth != 0)
            windowAttr.width = this.paramsWidth;
        else
            windowAttr.width = WindowManager.LayoutParams.WRAP_CONTENT;

        windowAttr.gravity = gravity;
        getWindow().setAttributes(windowAttr);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read back as 0 and false.
        final int hour = savedInstanceState.getInt(HOUR);
        final int minute = savedInstanceState.getInt(MINUTE);
        final int secconds = savedInstanceState.getInt(SECONDS);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(secconds);
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle(hour, minute, secconds, title);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Values are saved from the picker rather than from the fields, so the user's changes
        // survive recreation.
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        state.putInt(SECONDS, mTimePicker.getCurrentSeconds());
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        updateTitle(hourOfDay, minute, seconds, title);
    }

    public MyTimePickerDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MyTimePickerDialog setHeight(int height) {
        this.paramsHeight = height;
        return this;
    }

    public MyTimePickerDialog setWidth(int width) {
        this.paramsWidth = width;
        return this;
    }

    /**
     * Updates only the picker; the hour, minute and seconds fields keep their constructor values.
     */
    public void updateTime(int hourOfDay, int minutOfHour, int seconds) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minutOfHour);
        mTimePicker.setCurrentSecond(seconds);
    }

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the submit button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         * @param seconds   The seconds that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

}
