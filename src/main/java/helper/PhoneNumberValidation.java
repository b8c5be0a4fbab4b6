/*
 * Checks a phone number typed into a TextView, and on rejection sets an error on the view and
 * moves focus to it. The text is stripped of spaces, trimmed and written back, then judged by its
 * length and its leading characters. The method returns true when no check failed.
 */
package helper;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import galneria.ir.arm.R;

public class PhoneNumberValidation {
    private final Context context;
    private TextView view;

    public PhoneNumberValidation(Context context) {
        this.context = context;
    }

    public boolean isIranPhoneNumberValid(TextView textView) {
        view = textView;
        boolean cancel = false;
        String str = view.getText().toString().replace(" ", "");
        str = str.trim();
        // Writing the cleaned text back means the view shows it without spaces even when
        // validation fails.
        view.setText(str);
        if (view.getText() == null || view.getText().toString().equals("")) {
            view.setError(context.getString(R.string.error_enter_phone));
            view.requestFocus();
            cancel = true;
        } else if (view.length() != 11 || view.getText().toString().length() != 11) {
            Log.i("LOG", " char length is : " + view.getText().toString().length());


            // Any length other than 11 or 13 must start with an ASCII "9".
            if (view.getText().toString().length() != 13 && !this.view.getText().toString().startsWith("9")) {
                view.setError(context.getString(R.string.error_invalid_phone));
                view.requestFocus();
                cancel = true;
            } else if (view.getText().toString().length() == 13) {
                // A 13-character number must start with a plus sign followed by the Persian nine
                // and eight (code points 1776 + 9 and 1776 + 8), so an ASCII "+98" is rejected.
                String newChar = str.substring(0, 3);
                Log.i("LOG", "new char is : " + newChar);
                if (newChar.equals("+\u06f9\u06f8")) {
                    view.setError(null);
                } else {
                    view.setError(context.getString(R.string.error_invalid_phone));
                    view.requestFocus();
                    cancel = true;
                }
            } else if (view.getText().toString().length() == 10) {
                String firstChar = str.substring(0, 1);
                if (firstChar.equals("\u06f9")) {
                    view.setError(null);
                }
            } else if (view.getText().toString().length() == 9) {
                view.setError(null);
            } else {
                view.setError(context.getString(R.string.error_invalid_phone));
                view.requestFocus();
                cancel = true;
            }
        } else if (view.getText().toString().length() == 11) {

            // An 11-character number passes only if it starts with the Persian zero and nine.
            String firstTwoChar = str.substring(0, 2);
            if (firstTwoChar.equals("\u06f0\u06f9"))
                view.setError(null);
            else {
                view.setError(context.getString(R.string.error_invalid_phone));
                view.requestFocus();
                cancel = true;
            }
        }

        return !cancel;
    }
}
