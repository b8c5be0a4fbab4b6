/*
 * Routes an activity result to the shared billing helper and tells the caller whether to fall back
 * to the superclass handler.
 */
package helper;

import android.content.Intent;
import android.util.Log;

public class PaymentResultHelper {

    private final int requestCode;
    private final int resultCode;
    private final Intent intentData;

    public PaymentResultHelper(int requestCode, int resultCode, Intent intentData) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intentData = intentData;
    }

    public boolean result() {
        boolean callSuper = false;
        // Any other request code returns false. For RC_REQUEST, true means mHelper did not handle
        // the result, and mHelper must be non-null at this point.
        if (requestCode == PaymentMyketHelper.RC_REQUEST) {
            Log.i("LOG", "onActivityResult(" + requestCode + "," + resultCode + "," + intentData);
            if (PaymentMyketHelper.mHelper.handleActivityResult(requestCode, resultCode, intentData)) {
                Log.i("LOG", "onActivityResult handled by IABUtil.");
            } else {
                callSuper = true;
            }
        }

        return callSuper;
    }
}
