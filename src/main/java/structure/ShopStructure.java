/*
 * One shop section read by Gson: a title and the list of ProductStructure entries under the key
 * items.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopStructure implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("items")
    public ArrayList<ProductStructure> items;

}
