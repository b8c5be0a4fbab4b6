/*
 * Gives a LinearLayout a background that follows the app-wide theme stored under "default_theme"
 * in App.preference. The XML constructors read a color, a drawable reference and a style number
 * from the relativeLayoutCustom styleable and hand them to init. init applies the color through
 * the overridden setBackgroundColor or, failing that, the drawable through setMyBackground. When
 * the theme value is 1, setBackgroundColor swaps the requested color for a fixed color or gradient
 * chosen by the style number. setMyBackground likewise swaps known drawables for galaxy variants,
 * some picked by the hosting activity. The theme is read once per instance, so a later preference
 * change only shows on views built afterwards.
 */
package helper;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.PracticeParentActivity;
import activity.RegistrationActivity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Theme number read once at construction; every override compares it with 1 and otherwise
     * passes values through unchanged.
     */
    private final int theme;
    /**
     * Values taken from XML; all start at 0, which init uses both as the read default and as "not
     * set". backgroundStyle keeps steering setBackgroundColor after init has finished.
     */
    private int backgroundColor, backgroundDrawable, backgroundStyle;
    /**
     * Held only between construction and init, which recycles it and nulls it so it is never
     * touched again.
     */
    private TypedArray attributes;

    /**
     * Code-built instance: there are no attributes and init is not called, so backgroundStyle
     * stays 0 until setBackgroundStyle is used.
     */
    public CustomLinearLayout(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing 0 as the last argument means no default style resource; the three-argument
        // constructor forwards its defStyleAttr here instead of 0.
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (attributes != null) {
            backgroundColor = attributes.getColor(0, backgroundColor);
            backgroundDrawable = attributes.getResourceId(1, backgroundDrawable);
            // The style must be read before setBackgroundColor runs below, because that override
            // branches on it.
            backgroundStyle = attributes.getInt(2, backgroundStyle);
            // Recycling returns the array to the framework; nulling it turns a repeated init call
            // into a no-op.
            attributes.recycle();
            attributes = null;
            // A color of exactly 0 (fully transparent black) cannot be told apart from no color,
            // so it falls through to the drawable branch.
            if (backgroundColor != 0) {
                setBackgroundColor(backgroundColor);
            } else if (backgroundDrawable != 0) {
                setMyBackground(backgroundDrawable);
            }
        }
    }

    /**
     * When theme is 1 and a style number is set, the color argument is ignored. The style picks
     * either a gradient through setBackground or a color resource through the superclass, so this
     * override is not re-entered. Style 3 and numbers without a case, such as 5 or 12, all end on
     * gradient_dark_blue. Example: style 7 with any color gives blue_transparent_1, while style 0
     * or another theme applies the given color as is.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (theme == 1 && backgroundStyle != 0) {
            switch (backgroundStyle) {
                case 1:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_purple));
                    break;
                case 2:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_purple_1));
                    break;
                case 3:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_blue));
                    break;
                case 4:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_green));
                    break;
                case 7:
                    color = ContextCompat.getColor(getContext(), R.color.blue_transparent_1);
                    super.setBackgroundColor(color);
                    break;
                case 8:
                    color = ContextCompat.getColor(getContext(), R.color.transparent);
                    super.setBackgroundColor(color);
                    break;
                case 9:
                    color = ContextCompat.getColor(getContext(), R.color.purple_transparent);
                    super.setBackgroundColor(color);
                    break;
                case 10:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_purple));
                    break;
                case 11:
                    color = ContextCompat.getColor(getContext(), R.color.blue_galaxy);
                    super.setBackgroundColor(color);
                    break;
                case 15:
                    color = ContextCompat.getColor(getContext(), R.color.black_tr);
                    super.setBackgroundColor(color);
                    break;
                case 16:
                    color = ContextCompat.getColor(getContext(), R.color.dashboard_blue);
                    super.setBackgroundColor(color);
                    break;
                default:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_blue));
                    break;
            }
        } else {
            super.setBackgroundColor(color);
        }
    }

    /**
     * Only stores the number and redraws nothing, so a following setBackgroundColor call is needed
     * for it to show.
     */
    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    /**
     * Maps a drawable resource id to its themed counterpart when theme is 1 and then applies it;
     * ids without a case, and every id under other themes, are applied unchanged.
     */
    public void setMyBackground(int drawable) {
        if (theme == 1) {
            switch (drawable) {
                // The dialog and white rounded backgrounds pick a variant by the activity hosting
                // the view. A RegistrationActivity keeps the original, and any other context falls
                // back to the dashboard variant, including a wrapper around one of the listed
                // activities.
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
                case R.drawable.speech_bubble_white_up:
                    drawable = R.drawable.speech_bubble_white_up_galaxy;
                    break;
                case R.drawable.speech_bubble_white_left:
                    drawable = R.drawable.speech_bubble_white_left_galaxy;
                    break;
                case R.drawable.zigzag_full_:
                    drawable = R.drawable.zigzag_full_galaxy_;
                    break;
            }
        }
        // ContextCompat.getDrawable throws for an id that names no resource; init only reaches
        // this with a non-zero id.
        setBackground(ContextCompat.getDrawable(getContext(), drawable));
    }
}
