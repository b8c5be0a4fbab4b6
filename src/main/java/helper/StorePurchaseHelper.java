/*
 * Keeps a list of failed purchases as one JSON array in the app preferences under the PURCHASE
 * key. Each add or delete reads the whole list, changes it in memory and writes it all back, with
 * purchaseTampTime as the key used for deletion.
 */
package helper;

import application.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import structure.MyPurchaseStructure;

public class StorePurchaseHelper {

    private void storeFailedPurchase(ArrayList<MyPurchaseStructure> failedPurchases) {
        App.preference.edit().putString("PURCHASE", new Gson().toJson(failedPurchases)).apply();
    }

    public void addFailedPurchase(String json, long purchaseTampTime, String voucherCode) {
        MyPurchaseStructure model = new MyPurchaseStructure();
        model.json = json;
        model.voucherCode = voucherCode;
        model.purchaseTampTime = purchaseTampTime;

        ArrayList<MyPurchaseStructure> purchases = getFailedPurchases();
        // New entries go to index 0, so the stored list is newest first.
        purchases.add(0, model);

        storeFailedPurchase(purchases);
    }

    /**
     * Removes entries whose purchaseTampTime equals the given value and then rewrites the list. If
     * nothing matches, the same list is written back.
     */
    public void deleteFailedPurchase(long purchaseTampTime) {
        ArrayList<MyPurchaseStructure> purchases = getFailedPurchases();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).purchaseTampTime == purchaseTampTime)
                purchases.remove(i);
        }
        storeFailedPurchase(purchases);
    }

    public ArrayList<MyPurchaseStructure> getFailedPurchases() {
        String result = App.preference.getString("PURCHASE", "[]");

        // Both a missing key and a stored empty array give a new mutable list, so callers can add
        // to the result directly.
        return result.equals("[]") ? new ArrayList<>() : new Gson().fromJson(
                result,
                new TypeToken<ArrayList<MyPurchaseStructure>>() {
                }.getType());
    }

}
