/*
 * Gson fills a success flag, a message, an img_url string and a list of FreeGemStructure items
 * from the reply.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.FreeGemStructure;

public class ModelWebServiceFreeGem implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    /**
     * The img_url key lands in iconUrls, a single String despite the plural name.
     */
    @SerializedName("img_url")
    public String iconUrls;
    @SerializedName("items")
    public ArrayList<FreeGemStructure> items;
}
