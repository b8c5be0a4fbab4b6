/*
 * Gson maps the JSON keys success, gem and message onto these fields; the gem value lands in
 * addedGem.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceBuyItem implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("gem")
    public int addedGem;
    @SerializedName("message")
    public String message;
}
