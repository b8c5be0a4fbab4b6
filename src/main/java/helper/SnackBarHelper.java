/*
 * Shows an indefinite right-to-left Snackbar with one action button. Setters return this so
 * options can be chained before show. show creates the Snackbar and stores it in a field, and
 * dispose dismisses that stored Snackbar if it is visible.
 */
package helper;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

import galneria.ir.arm.R;

public class SnackBarHelper {

    /**
     * 0 means unset; show replaces it with the resolved orange, and later shows reuse that value.
     */
    private int color;
    private String action = "دوباره";
    /**
     * Holds a color resource id that is resolved in show, whereas color holds a resolved color
     * value.
     */
    private int backgroundColor = R.color.black;
    private Snackbar snackbar;

    /**
     * Does nothing if show was never called or the bar is no longer shown.
     */
    public void dispose() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    public SnackBarHelper setAction(String action) {
        this.action = action;
        return this;
    }

    public SnackBarHelper setActionTextColor(int color) {
        this.color = color;
        return this;
    }

    public SnackBarHelper setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * The action button calls listener only when it is non-null. Any exception while building or
     * showing, for example from a view with no suitable parent, is printed and swallowed.
     */
    public void show(Context context, View view, String msg, final View.OnClickListener listener) {
        try {
            snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null)
                                listener.onClick(view);
                        }
                    });
            // Forces right-to-left layout on the bar regardless of the device locale.
            ViewCompat.setLayoutDirection(snackbar.getView(), ViewCompat.LAYOUT_DIRECTION_RTL);
            if (color == 0)
                color = ContextCompat.getColor(context, R.color.orange);
            snackbar.setActionTextColor(color);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
