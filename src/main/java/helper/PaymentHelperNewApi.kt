/*
 * Keeps an activity and a key string for payment work, and fixes one request code in its companion
 * object so every instance shares it.
 */
package helper

import android.app.Activity
import android.content.Intent

class PaymentHelperNewApi(
    private val activity: Activity,
    private val rsaKey: String
) {

    fun destroy() {

    }

    fun checkPaymentResult(resultCode: Int, requestCode: Int, data: Intent?) {

    }

    companion object {
        const val RC_REQUEST = 1373
    }
}
