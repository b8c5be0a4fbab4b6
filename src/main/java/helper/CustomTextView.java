/*
 * Makes a TextView's text color and background adapt to the "default_theme" preference. The XML
 * constructors read a text color, a background drawable id and a color number from the
 * textViewCustom styleable. init pushes them through the overridden setTextColor and
 * setMyBackground. Under theme 1, setTextColor ignores the requested color and picks one by the
 * stored color number, unless the view sits in a RegistrationActivity. setMyBackground swaps known
 * drawables for galaxy variants, some chosen by the hosting activity. setGalaxyColor only stores a
 * number, so a later setTextColor call is what applies it.
 */
package helper;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.PracticeParentActivity;
import activity.RegistrationActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {
    private final int theme;
    /**
     * background holds a drawable resource id read from index 0; galaxyColor selects the theme-1
     * text color in setTextColor.
     */
    private int textColor, background, galaxyColor;
    private TypedArray attributes;

    public CustomTextView(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        // attributes is null, so init does nothing; galaxyColor stays 0, and any later
        // setTextColor under theme 1 gives white unless setGalaxyColor is called first.
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (attributes != null) {
            textColor = attributes.getColor(4, getCurrentTextColor());
            background = attributes.getResourceId(0, background);
            // Must be read before setTextColor below, which picks its color from it.
            galaxyColor = attributes.getInt(3, galaxyColor);

            setTextColor(textColor);

            // 0 means no background attribute, so the view keeps whatever background the
            // superclass set up.
            if (background != 0) setMyBackground(background);
            attributes.recycle();
            attributes = null;
        }
    }

    /**
     * Takes effect only on the next setTextColor call.
     */
    public void setGalaxyColor(int galaxyColor) {
        this.galaxyColor = galaxyColor;
    }

    public void setMyBackground(int drawable) {
        if (theme == 1) {
            switch (drawable) {
                // Host-dependent choice: RegistrationActivity keeps the original, and any other
                // host, including a context wrapper around an activity, gets the dashboard
                // variant.
                case R.drawable.dialog_bg:
                    if (getContext() instanceof DashboardActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_dashboard;
                    } else if (getContext() instanceof LessonsActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_lesson;
                    } else if (getContext() instanceof PracticeParentActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_practice;
                    } else if (getContext() instanceof RegistrationActivity) {
                        drawable = R.drawable.dialog_bg;
                    } else {
                        drawable = R.drawable.dialog_bg_galaxy_dashboard;
                    }
                    break;
                case R.drawable.rounded_15_rect_white:
                    if (getContext() instanceof DashboardActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_dashboard;
                    } else if (getContext() instanceof LessonsActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_lesson;
                    } else if (getContext() instanceof PracticeParentActivity) {
                        drawable = R.drawable.dialog_bg_galaxy_practice;
                    } else if (getContext() instanceof RegistrationActivity) {
                        drawable = R.drawable.rounded_15_rect_white;
                    } else {
                        drawable = R.drawable.dialog_bg_galaxy_dashboard;
                    }
                    break;
                case R.drawable.rounded_20_rect_blue:
                    drawable = R.drawable.rounded_20_rect_blue_galaxy;
                    break;
                case R.drawable.speech_bubble_white_left:
                    drawable = R.drawable.speech_bubble_white_left_galaxy;
                    break;
                case R.drawable.speech_bubble_white_up:
                    drawable = R.drawable.speech_bubble_white_up_galaxy;
                    break;
                case R.drawable.zigzag_right_:
                    drawable = R.drawable.zigzag_right_galaxy_;
                    break;
                case R.drawable.zigzag_left_:
                    drawable = R.drawable.zigzag_left_galaxy_;
                    break;
            }
        }
        // Throws for an id that names no drawable.
        setBackground(ContextCompat.getDrawable(getContext(), drawable));
    }

    /**
     * The RegistrationActivity check leaves that screen's colors exactly as passed. Numbers 0 to 9
     * each map to a color resource. Any other number hits the default label, which shares case 0
     * and yields white. Example: galaxyColor 4 gives orange whatever color was requested.
     */
    @Override
    public void setTextColor(int color) {
        if (theme == 1 && !(getContext() instanceof RegistrationActivity)) {
            switch (galaxyColor) {
                default:
                case 0:
                    color = ContextCompat.getColor(getContext(), R.color.white);
                    break;
                case 1:
                    color = ContextCompat.getColor(getContext(), R.color.red4);
                    break;
                case 9:
                    color = ContextCompat.getColor(getContext(), R.color.tr_white);
                    break;
                case 6:
                    color = ContextCompat.getColor(getContext(), R.color.light_blue);
                    break;
                case 2:
                    color = ContextCompat.getColor(getContext(), R.color.blue_galaxy);
                    break;
                case 5:
                    color = ContextCompat.getColor(getContext(), R.color.banner_green);
                    break;
                case 3:
                    color = ContextCompat.getColor(getContext(), R.color.diactive_text);
                    break;
                case 8:
                    color = ContextCompat.getColor(getContext(), R.color.red_banner);
                    break;
                case 4:
                    color = ContextCompat.getColor(getContext(), R.color.orange);
                    break;
                case 7:
                    color = ContextCompat.getColor(getContext(), R.color.cyan);
                    break;
            }
        }

        super.setTextColor(color);
    }
}
