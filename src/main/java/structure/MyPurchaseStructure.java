/*
 * Keeps a purchase's timestamp, voucher code and raw JSON text, and builds a PaymentData from them
 * on request.
 */
package structure;

import helper.PaymentData;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurchaseStructure {
    public long purchaseTampTime;
    public String voucherCode;
    public String json;

    /**
     * Parses json again on every call and passes purchaseToken, productId and voucherCode in that
     * order; optString turns missing keys into empty strings, and malformed JSON returns null.
     */
    public PaymentData getPaymentData() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new PaymentData(jsonObject.optString("purchaseToken"), jsonObject.optString("productId"), voucherCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
