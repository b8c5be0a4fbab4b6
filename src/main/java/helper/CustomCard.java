/*
 * Card view that takes a background color and a style from custom attributes. When the theme
 * preference equals 1, it ignores the requested color and uses one of two theme colors chosen by
 * the style. The context-only constructor reads no attributes, so its cards keep the default
 * background until setMyCardBackground is called.
 */
package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

public class CustomCard extends CardView {
    private final int theme;
    private TypedArray attributes;
    private int backgroundColor;
    private int backgroundStyle;

    public CustomCard(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
    }

    public CustomCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.relativeLayoutCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (this.attributes != null) {
            // Index 0 is read as a plain int, not a color resource, and a value of 0 means no
            // background is applied. The style is read first so setMyCardBackground sees it.
            backgroundColor = this.attributes.getInt(0, backgroundColor);
            backgroundStyle = this.attributes.getInt(2, backgroundStyle);
            if (backgroundColor != 0)
                setMyCardBackground(backgroundColor);
            this.attributes.recycle();
            this.attributes = null;
        }
    }

    public void setBackgroundStyle(int style) {
        this.backgroundStyle = style;

    }

    public void setMyCardBackground(int color) {

        // Under theme 1, style 13 gives button_select_galaxy and any other value, including 0,
        // gives button_deselect_galaxy. Other themes use color unchanged.
        if (theme == 1)
            if (backgroundStyle != 0) {

                if (backgroundStyle == 13)
                    color = ContextCompat.getColor(getContext(), R.color.button_select_galaxy);

                else
                    color = ContextCompat.getColor(getContext(), R.color.button_deselect_galaxy);

            } else
                color = ContextCompat.getColor(getContext(), R.color.button_deselect_galaxy);

        setCardBackgroundColor(color);
    }
}
