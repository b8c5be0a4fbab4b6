// Stand-in for the store's in-app billing helper (the vendored IAB v3 helper for Myket/Cafe Bazaar,
// util.IabHelper/Inventory/Purchase, not in the first commit): one purchase, as
// helper/PaymentMyketHelper.java reads it.
package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store describes it in JSON, e.g.
 * {"productId":"gem_100","purchaseTime":1700000000000,"purchaseToken":"..."}. The JSON is kept as
 * given, since the app stores it to retry a failed server confirmation.
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String sku;
    private final long purchaseTime;
    private final String token;

    /**
     * @param itemType         "inapp" or "subs"
     * @param jsonPurchaseInfo the store's JSON for the purchase
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
