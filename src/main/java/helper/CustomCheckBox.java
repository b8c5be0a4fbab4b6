/*
 * Check box that applies a text color and a background color from custom attributes at inflation,
 * and forces white text whenever the theme preference equals 1.
 */
package helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomCheckBox extends CheckBox {
    private final int theme;
    private TypedArray attributes;
    private int backgroundColor;
    private int textColor;

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomCheckBox(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        init();
    }


    public void init() {
        if (this.attributes != null) {
            // Index 4 defaults to the current text color, so setTextColor always runs and applies
            // the theme rule even when the attribute is absent. Index 0 is applied only when it is
            // non-zero.
            textColor = this.attributes.getColor(4, getCurrentTextColor());
            backgroundColor = this.attributes.getColor(0, backgroundColor);
            setTextColor(textColor);
            if (backgroundColor != 0)
                setBackgroundColor(backgroundColor);
            // The array is released once and nulled, so a repeat init does nothing.
            attributes.recycle();
            attributes = null;
        }
    }

    @Override
    public void setTextColor(int color) {
        // Under theme 1 the passed color is discarded for white. Before theme is assigned in the
        // constructor it reads 0, so earlier calls pass through.
        if (theme == 1)
            color = ContextCompat.getColor(getContext(), R.color.white);
        super.setTextColor(color);
    }
}
