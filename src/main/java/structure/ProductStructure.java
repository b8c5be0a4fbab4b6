/*
 * One shop product as Gson reads it: name, id, price and unit, sku, description, icon, units
 * added, reward text, an equipped flag, a discount, a discounted price, an icon name and the
 * is_dsr_active flag.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class  ProductStructure implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public int id;

    @SerializedName("price")
    public int price;

    @SerializedName("price_unit")
    public String priceUnit;

    @SerializedName("sku")
    public String sku;

    @SerializedName("desc")
    public String desc;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("unit_add")
    public int unitAdded;

    @SerializedName("reward_desc")
    public String reward_desc;

    @SerializedName("reward")
    public String reward;

    /**
     * isFreezerEquipped is read from the general key is_equipped.
     */
    @SerializedName("is_equipped")
    public boolean isFreezerEquipped;

    /**
     * discountAmount is a String, while priceDiscounted below is an int.
     */
    @SerializedName("discount_amount")
    public String discountAmount;

    @SerializedName("price_discounted")
    public int priceDiscounted;

    @SerializedName("icon_name")
    public String iconName;

    @SerializedName("is_dsr_active")
    public boolean is_dsr_active;
}
