/*
 * Gson fills a success flag, a message and a list of LanguageStructure entries from the
 * "languages" key; the list is null when the key is missing.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.LanguageStructure;

public class ModelWebServiceLanguageList implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("languages")
    public ArrayList<LanguageStructure> languages;
}
