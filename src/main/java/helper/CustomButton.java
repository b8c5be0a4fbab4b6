/*
 * Button that reads four custom attributes at inflation. When the saved theme preference equals 1,
 * it swaps its text color for a palette color chosen by galaxyColor and, for background style 1,
 * its background for a fixed drawable. The theme is read once per instance in the constructor. The
 * style and galaxy color setters only store values, which take effect on the next
 * setBackgroundResource or setTextColor call.
 */
package helper;

import activity.RegistrationActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomButton extends Button {
    /**
     * Fixed at construction; until the assignment after super returns it reads 0, so any override
     * called before then passes values through unchanged.
     */
    private final int theme;
    private TypedArray attributes;
    private int backgroundRes;
    private int backgroundStyle;
    private int textColor;
    private int galaxyColor;

    public CustomButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.buttonCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.buttonCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomButton(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        init();
    }


    public void init() {
        if (this.attributes != null) {
            // Indices 0 to 3 are read in styleable order, and galaxyColor is read before
            // setTextColor below because under theme 1 it decides the color shown. Example: theme
            // 1, attribute 2 = 4, outside RegistrationActivity, gives orange text whatever
            // attribute 3 holds.
            backgroundRes = this.attributes.getResourceId(0, backgroundRes);
            backgroundStyle = this.attributes.getInt(1, backgroundStyle);
            galaxyColor = this.attributes.getInt(2, galaxyColor);
            textColor = this.attributes.getColor(3, textColor);
            if (textColor != 0) {
                setTextColor(textColor);
            }
            if (backgroundRes != 0)
                setBackgroundResource(backgroundRes);
            // Recycling and nulling makes a repeat init call do nothing.
            this.attributes.recycle();
            this.attributes = null;
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Under theme 1 with style 1 the requested id is ignored; every other case sets resid as
        // given.
        if (theme == 1) {
            if (backgroundStyle != 0) {

                if (backgroundStyle == 1) {
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_rectangle_diactive));
                    return;
                }
            }
        }
        super.setBackgroundResource(resid);
    }

    public void setBackgroundStyle(int style) {
        this.backgroundStyle = style;

    }

    public void setGalaxyColor(int color) {
        this.galaxyColor = color;

    }

    @Override
    public void setTextColor(int color) {
        if (theme == 1) {
            // RegistrationActivity screens keep the caller's color even under theme 1.
            if (!(getContext() instanceof RegistrationActivity))
                color = ContextCompat.getColor(getContext(), getColorId(galaxyColor));

        }
        super.setTextColor(color);
    }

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
