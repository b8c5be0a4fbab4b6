/*
 * Gives a plain View a background that follows the "default_theme" preference. The XML
 * constructors read a color, a drawable id and a style number from the relativeLayoutCustom
 * styleable. init applies the color through the overridden setBackgroundColor or otherwise the
 * drawable through setMyBackground. Under theme 1, a non-zero style number replaces the requested
 * color with a fixed color or gradient, and two drawables are swapped for galaxy variants. The
 * style can only come from XML, so a view built with the one-argument constructor always gets the
 * plain color.
 */
package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

public class CustomView extends View {
    private final int theme;
    /**
     * All start at 0; backgroundStyle has no setter and is only filled by init from XML.
     */
    private int backgroundColor, backgroundDrawable, backgroundStyle;
    private TypedArray attributes;

    public CustomView(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        // init is not called, so backgroundStyle stays 0 for the life of this instance.
        attributes = null;
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }


    public void init() {
        if (attributes != null) {
            backgroundColor = attributes.getColor(0, backgroundColor);
            backgroundDrawable = attributes.getResourceId(1, backgroundDrawable);
            // Read before setBackgroundColor below, which branches on it.
            backgroundStyle = attributes.getInt(2, backgroundStyle);
            // A color of exactly 0 counts as unset and falls through to the drawable check.
            if (backgroundColor != 0) {
                setBackgroundColor(backgroundColor);
            } else if (backgroundDrawable != 0) {
                setMyBackground(backgroundDrawable);
            }
            // Recycled only after the background is applied; neither call reads the array, so this
            // order does not affect the result.
            attributes.recycle();
            attributes = null;
        }
    }

    /**
     * Theme 1 with a non-zero style discards the argument. Style 12 gives tr_white and style 4
     * gradient_dark_green. Style 3 and other numbers without a case get gradient_dark_blue. In
     * every other situation the given color is applied.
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
                case 12:
                    color = ContextCompat.getColor(getContext(), R.color.tr_white);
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
     * Under theme 1 only rounded_20_rect_blue and zigzag_full_ are swapped. Other ids are applied
     * unchanged and must name a real drawable, or getDrawable throws.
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
            }
        }

        setBackground(ContextCompat.getDrawable(getContext(), drawable));
    }
}
