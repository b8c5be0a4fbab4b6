// Stand-in for the store's in-app billing helper (the vendored IAB v3 helper for Myket/Cafe Bazaar,
// util.IabHelper/Inventory/Purchase, not in the first commit): the user's owned items, as
// helper/PaymentMyketHelper.java reads them after an inventory query.
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the store says the user owns. The stand-in store records no purchase, so the
 * inventory it hands out is empty.
 */
public class Inventory {

    private final List<Purchase> purchases = new ArrayList<>();

    /**
     * Returns a copy of the owned purchases.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
