/*
 * Gson fills only a success flag and a message from the reply.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceUserRemove implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;

}
