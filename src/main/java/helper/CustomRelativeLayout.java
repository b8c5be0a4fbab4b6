/*
 * Gives a RelativeLayout a background that depends on the "default_theme" preference. The XML
 * constructors read a color, a drawable id and a style number from the relativeLayoutCustom
 * styleable. init applies the color through the overridden setBackgroundColor or else the drawable
 * through setMyBackground, and logs at error level whether attributes were present. Under theme 1,
 * the style number replaces the requested color with a fixed color or gradient, and four drawables
 * are swapped for themed variants.
 */
package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

public class CustomRelativeLayout extends RelativeLayout {
    private final int theme;
    /**
     * All start at 0, which doubles as "unset"; backgroundStyle keeps steering setBackgroundColor
     * after init.
     */
    private int backgroundColor, backgroundDrawable, backgroundStyle;
    private TypedArray attributes;

    public CustomRelativeLayout(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        // No attributes and no init call, so instances built in code keep style 0 until
        // setBackgroundStyle is called.
        attributes = null;
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (attributes != null) {
            backgroundColor = attributes.getColor(0, backgroundColor);
            // Read before setBackgroundColor runs below, since that override branches on the
            // style.
            backgroundStyle = attributes.getInt(2, backgroundStyle);
            backgroundDrawable = attributes.getResourceId(1, backgroundDrawable);
            attributes.recycle();
            attributes = null;

            // A color of 0 counts as absent, so the drawable branch is tried instead.
            if (backgroundColor != 0) {
                setBackgroundColor(backgroundColor);
            } else if (backgroundDrawable != 0) {
                setMyBackground(backgroundDrawable);
            }
            // Logged at error level on every XML construction. The null branch is reached only if
            // init is called again after the array has been recycled and cleared.
            Log.e("LOG", "attr is not null");
        } else Log.e("LOG", "attr is null");
    }

    /**
     * With theme 1 and a non-zero style, the argument is discarded and the style decides. For
     * example, style 2 gives gradient_lesson and style 14 the shocase_mask_color_galaxy color.
     * Style 3 and other uncovered numbers, such as 5, fall to gradient_dark_blue. Color cases go
     * through super.setBackgroundColor, so this override is not re-entered.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (theme == 1 && backgroundStyle != 0) {
            switch (backgroundStyle) {
                case 1:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_purple));
                    break;
                case 2:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_lesson));
                    break;
                case 4:
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_dark_purple_1));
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
                case 14:
                    color = ContextCompat.getColor(getContext(), R.color.shocase_mask_color_galaxy);
                    super.setBackgroundColor(color);
                    break;
                case 15:
                    color = ContextCompat.getColor(getContext(), R.color.black_tr);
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
     * Stores only; call setBackgroundColor afterwards for the new style to take effect.
     */
    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    /**
     * Under theme 1, four drawable ids are mapped to themed variants and all others pass
     * unchanged; unlike the dialog backgrounds elsewhere, the choice never depends on the hosting
     * activity.
     */
    public void setMyBackground(int drawable) {
        if (theme == 1) {
            switch (drawable) {
                case R.drawable.rounded_20_rect_blue:
                    drawable = R.drawable.rounded_20_rect_blue_galaxy;
                    break;
                case R.drawable.zigzag_full_:
                    drawable = R.drawable.zigzag_full_galaxy_;
                    break;
                case R.drawable.rounded_50_rect_red:
                    drawable = R.drawable.rounded_50_rect_stroke_red_banner;
                    break;
                case R.drawable.rounded_50_rect_darker_blue:
                    drawable = R.drawable.rounded_50_rect_dark_cyan_stroke;
                    break;
            }
        }

        // Throws if the id names no drawable; init only calls this with a non-zero id.
        setBackground(ContextCompat.getDrawable(getContext(), drawable));
    }
}
