/*
 * Edit text that reads a text color, a background drawable and a palette index from custom
 * attributes. When the theme preference equals 1 it replaces both: the text takes a palette color
 * chosen by galaxyColor, and known light drawables are swapped for theme variants, some picked by
 * the kind of activity hosting the view. The constructor recycles the attribute array right after
 * init returns. setGalaxyColor only stores a value, which is used on the next setTextColor call.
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
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {
    private final int theme;
    private final TypedArray attributes;
    private int background;
    private int textColor;
    private int galaxyColor;

    public CustomEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
        attributes.recycle();
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        init();
        attributes.recycle();
    }

    public CustomEditText(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        init();
    }


    public void init() {
        if (this.attributes != null) {
            // Index 4 falls back to the current color, so setTextColor always runs. galaxyColor
            // from index 3 is read before that call because under theme 1 it decides the color
            // shown. Example: theme 1, index 3 = 2, in DashboardActivity, gives the blue_galaxy
            // color.
            textColor = this.attributes.getColor(4, getCurrentTextColor());
            this.background = this.attributes.getResourceId(0, background);
            galaxyColor = attributes.getInt(3, galaxyColor);
            setTextColor(textColor);
            if (this.background != 0)
                setMyBackground(this.background);


        }
    }

    public void setGalaxyColor(int color) {
        this.galaxyColor = color;

    }

    public void setMyBackground(int id) {

        if (theme == 1) {
            // Only the listed drawables are remapped. Any other id is set unchanged, as is every
            // id under other themes.
            switch (id) {
                case R.drawable.rounded_15_rect_white:
                    // The activity checks run in order and the first match wins.
                    // RegistrationActivity keeps the white drawable, and any other host falls back
                    // to the dashboard variant.
                    if (getContext() instanceof DashboardActivity)
                        id = R.drawable.dialog_bg_galaxy_dashboard;
                    else if (getContext() instanceof LessonsActivity)
                        id = R.drawable.dialog_bg_galaxy_lesson;
                    else if (getContext() instanceof PracticeParentActivity)
                        id = R.drawable.dialog_bg_galaxy_practice;
                    else if (getContext() instanceof RegistrationActivity)
                        id = R.drawable.rounded_15_rect_white;
                    else
                        id = R.drawable.dialog_bg_galaxy_dashboard;
                    break;
                case R.drawable.dialog_bg:
                    // Same host-based choice as above, with RegistrationActivity keeping
                    // dialog_bg.
                    if (getContext() instanceof DashboardActivity)
                        id = R.drawable.dialog_bg_galaxy_dashboard;
                    else if (getContext() instanceof LessonsActivity)
                        id = R.drawable.dialog_bg_galaxy_lesson;
                    else if (getContext() instanceof PracticeParentActivity)
                        id = R.drawable.dialog_bg_galaxy_practice;
                    else if (getContext() instanceof RegistrationActivity)
                        id = R.drawable.dialog_bg;
                    else
                        id = R.drawable.dialog_bg_galaxy_dashboard;
                    break;
                case R.drawable.speech_bubble_white_left:
                    id = R.drawable.speech_bubble_white_left_galaxy;
                    break;
                case R.drawable.speech_bubble_white_up:
                    id = R.drawable.speech_bubble_white_up_galaxy;
                    break;
                case R.drawable.zigzag_left_:
                    id = R.drawable.zigzag_left_galaxy_;
                    break;
                case R.drawable.zigzag_right_:
                    id = R.drawable.zigzag_right_galaxy_;
                    break;
                case R.drawable.rounded_20_rect_blue:
                    id = R.drawable.rounded_20_rect_blue_galaxy;
                    break;
            }
        }

        setBackground(ContextCompat.getDrawable(getContext(), id));
    }

    @Override
    public void setTextColor(int color) {
        if (theme == 1) {
            // Outside RegistrationActivity, theme 1 discards color and uses
            // getColorId(galaxyColor).
            if (!(getContext() instanceof RegistrationActivity)
            )
                color = ContextCompat.getColor(getContext(), getColorId(galaxyColor));

        }

        super.setTextColor(color);
    }

    /**
     * Maps palette indices 1 to 9 to color resources. Every other value, including the unset 0 and
     * anything above 9, yields white.
     */
    private int getColorId(int colorStyle) {
        //noinspection SwitchIntDef
        return switch (colorStyle) {
            case 1 -> R.color.red4;
            case 2 -> R.color.blue_galaxy;
            case 3 -> R.color.diactive_text;
            case 4 -> R.color.orange;
            case 5 -> R.color.banner_green;
            case 6 -> R.color.light_blue;
            case 7 -> R.color.cyan;
            case 8 -> R.color.red_banner;
            case 9 -> R.color.tr_white;
            default -> R.color.white;
        };
    }
}
