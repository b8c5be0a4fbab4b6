/*
 * Holds only a constructor that takes a Context and does nothing with it.
 */
package helper;

import android.content.Context;

public class PaymentSDKInitialHelper {
    public PaymentSDKInitialHelper(Context context) {
    }
}
