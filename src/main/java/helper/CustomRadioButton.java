/*
 * Gives a RadioButton white text and a themed selector drawable when the "default_theme"
 * preference is 1. The XML constructors read a text color, a background color and left/right
 * drawables from the textViewCustom styleable. init then applies them through the overridden
 * setters, which carry out the theme substitution.
 */
package helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomRadioButton extends RadioButton {
    private final int theme;
    private int textColor, backgroundColor;
    /**
     * Drawables from XML; whether each is non-null later decides which sides
     * setCompoundDrawablesWithIntrinsicBounds replaces.
     */
    private Drawable drawableRight, drawableLeft;
    private TypedArray attributes;

    public CustomRadioButton(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        // attributes is null here, so init does nothing and the button keeps its framework
        // defaults.
        init();
    }

    public CustomRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.textViewCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (attributes != null) {
            // Defaults to the current text color, so an absent attribute re-applies the same color
            // (or white under theme 1).
            textColor = attributes.getColor(4, getCurrentTextColor());
            backgroundColor = attributes.getColor(0, backgroundColor);
            drawableLeft = attributes.getDrawable(1);
            drawableRight = attributes.getDrawable(2);

            setTextColor(textColor);

            if (backgroundColor != 0) setBackgroundColor(backgroundColor);
            if (drawableLeft != null)
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            // This second call passes both sides and replaces what the first call set;
            // drawableLeft may still be null here.
            if (drawableRight != null)
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
            attributes.recycle();
            attributes = null;
        }
    }

    /**
     * Replacement is keyed to the XML fields, not to the arguments. Under theme 1 a side becomes
     * selector_radio_button_wh1 only if the matching XML drawable was given, so a button built in
     * code keeps whatever drawables are passed.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if (theme == 1) {
            if (drawableLeft != null)
                left = ContextCompat.getDrawable(getContext(), R.drawable.selector_radio_button_wh1);
            if (drawableRight != null)
                right = ContextCompat.getDrawable(getContext(), R.drawable.selector_radio_button_wh1);
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Theme 1 always yields white, whatever color is requested.
     */
    @Override
    public void setTextColor(int color) {
        if (theme == 1)
            color = ContextCompat.getColor(getContext(), R.color.white);
        super.setTextColor(color);
    }
}
