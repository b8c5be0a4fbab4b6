/*
 * Gson fills the shop reply: success, message, an img_url string, a ShopStructure item list, a
 * vas_sub string, a voucher and a bank payment flag.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.ShopStructure;
import structure.VoucherStructure;

public class ModelWebServiceShop implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("img_url")
    public String iconUrls;
    @SerializedName("items")
    public ArrayList<ShopStructure> items;
    @SerializedName("vas_sub")
    public String vasSub;
    @SerializedName("voucher")
    public VoucherStructure voucher;
    /**
     * Read as a String here, whereas ModelWebServiceCheckVersion parses the same key as a boolean;
     * Gson turns a JSON boolean into the text true or false.
     */
    @SerializedName("is_bank_payment_active")
    public String isBankPaymentActive;
}
