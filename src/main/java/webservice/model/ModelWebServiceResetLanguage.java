/*
 * Gson fills success, message and the voice_url key, which lands in the field named url.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceResetLanguage implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("voice_url")
    public String url;

}
