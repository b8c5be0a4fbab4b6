/*
 * Gson maps success, message and free_gem from the JSON reply; freeGem stays 0 when the key is
 * absent.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceItemViewed implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("free_gem")
    public int freeGem;
}
