/*
 * Wraps a ProgressDialog with a custom transparent layout that can show a spinner, a percent bar,
 * a percent label and an extra text line. The settings fall into two groups. The cancelable flag
 * and the cancel and key listeners are only stored and are applied inside showLoading, so they
 * must be set before it. setHasPercent, setIsProgressBar and setPercent act on views that
 * showLoading looks up, so they must come after it.
 */
package helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import galneria.ir.arm.R;

public class Loading {
    private final Context context;
    private ProgressDialog progressbar;
    private TextView txtPackage2;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnKeyListener keyListener;
    private boolean cancelable;
    private TextView txtPercent;
    private boolean hasTopPercent;
    private boolean isProgressBar;
    private ProgressBar prgLoading, prgPercent;

    public Loading(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if showLoading never created the dialog.
     */
    public void dismissLoading() {
        if (progressbar != null)
            progressbar.dismiss();
    }

    public TextView getTxtPackage2() {
        return txtPackage2;
    }

    public boolean isShowing() {
        return progressbar != null && progressbar.isShowing();
    }

    public void setCancelable(boolean b) {
        this.cancelable = b;
    }

    public void setHasPercent(boolean b) {
        this.hasTopPercent = b;
        txtPercent.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * The show argument decides whether the text is visible; the text is always set. This needs
     * showLoading first.
     */
    public void setHasTxtPackage2(boolean show) {

        txtPackage2.setVisibility(show ? View.VISIBLE : View.GONE);
        txtPackage2.setText(new NumericConverter().engToPersian(context.getString(R.string.get_package2)));

    }

    /**
     * Hides the spinner and shows the percent bar; nothing in this class shows the spinner again.
     */
    public void setIsProgressBar(boolean b) {
        this.isProgressBar = b;
        prgLoading.setVisibility(View.GONE);
        prgPercent.setVisibility(View.VISIBLE);
    }

    public Loading setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public Loading setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    /**
     * The label and the bar are switched independently. For example, 42 shows "42 %" and sets 42
     * on a bar whose max is fixed at 100.
     */
    public void setPercent(int percent) {
        if (hasTopPercent)
            txtPercent.setText(percent + " %");
        if (isProgressBar) {
            prgPercent.setMax(100);
            prgPercent.setProgress(percent);
        }
    }

    public void showLoading() {
        try {
            // The dialog is created cancelable and then set to the stored cancelable flag.
            // setContentView replaces the default layout, and the views are then looked up in it.
            progressbar = ProgressDialog.show(context, null, null, false, true);
            progressbar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbar.setContentView(R.layout.progress_dialog);
            progressbar.setCancelable(cancelable);
            prgPercent = (ProgressBar) progressbar.findViewById(R.id.prgPercent);
            prgLoading = (ProgressBar) progressbar.findViewById(R.id.prgLoading);
            txtPercent = (TextView) progressbar.findViewById(R.id.txtPercent);
            txtPackage2 = (TextView) progressbar.findViewById(R.id.txtPackage2);
            progressbar.show();
            progressbar.setOnCancelListener(cancelListener);
            progressbar.setOnKeyListener(keyListener);

        } catch (Exception e) {
            // A failure is only printed; progressbar and the view fields may then stay null or be
            // partly set.
            e.printStackTrace();

        }
    }

}
