/*
 * Frame layout that takes its background from one of two custom drawable attributes. When the
 * theme preference equals 1 it maps that background to a theme variant: four known drawables have
 * specific replacements, and any other non-zero id becomes rounded_20_rect_tr_white. The
 * context-only constructor reads no attributes and applies no background.
 */
package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

public class CustomFrameLayout extends FrameLayout {
    private final int theme;
    private TypedArray attributes;
    private int backgroundDrawable;
    private int backgroundStyle;

    public CustomFrameLayout(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.frameLayoutCustom, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.frameLayoutCustom, defStyleAttr, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
    }

    public void init() {
        if (this.attributes != null) {
            // Index 0 wins over index 1; the second is used only when the first is absent or 0, so
            // a layout with both gets the index 0 drawable.
            int backgroundRes = this.attributes.getResourceId(0, 0);
            this.backgroundDrawable = this.attributes.getResourceId(1, backgroundDrawable);
            if (backgroundRes != 0)
                setMyBackground(backgroundRes);
            else if (backgroundDrawable != 0)
                setMyBackground(backgroundDrawable);
            this.attributes.recycle();
            this.attributes = null;


        }
    }

    public void setMyBackground(int id) {

        if (theme == 1) {
            // An id of 0 skips the mapping and goes straight to getDrawable, as every id does
            // under other themes.
            if (id != 0)
                switch (id) {
                    case R.drawable.rounded_10_rect_blue:
                        id = R.drawable.rounded_10_rect_galaxy_select;
                        break;
                    case R.drawable.rounded_20_rect_blue:
                        id = R.drawable.rounded_20_rect_galaxy_select;
                        break;
                    case R.drawable.rounded_10_rect_white:
                        id = R.drawable.rounded_10_rect_galaxy;
                        break;
                    case R.drawable.rounded_20_rect_trans_stoke:
                        id = R.drawable.rounded_20_rect_trans_stoke_w;
                        break;
                    // Any id outside the four cases, such as rounded_15_rect_white, is replaced by
                    // rounded_20_rect_tr_white under theme 1.
                    default:
                        id = R.drawable.rounded_20_rect_tr_white;
                }

        }

        setBackground(ContextCompat.getDrawable(getContext(), id));
    }


}
