/*
 * Gson maps success, status, message and gateway from a JSON reply onto these public fields; any
 * absent key leaves false, 0 or null.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceCharging implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("gateway")
    public int gateWay;
}
