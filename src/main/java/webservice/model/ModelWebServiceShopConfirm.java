/*
 * Gson fills the confirmation of a shop order with success, message, product details and the order
 * id.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceShopConfirm implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    /**
     * product_id fills id, product_unit_add fills unitAdded and product_price fills price, while
     * order_id stays a String.
     */
    @SerializedName("product_id")
    public int id;
    @SerializedName("product_unit_add")
    public int unitAdded;
    @SerializedName("product_price")
    public int price;
    @SerializedName("order_id")
    public String orderId;
}
