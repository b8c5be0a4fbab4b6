/*
 * Gson fills a success flag, status, message, latest version string, two download links, a bank
 * payment flag and a gateway number; missing keys keep false, 0 or null.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceCheckVersion implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("market_download_link")
    public String marketDownloadLink;
    /**
     * Parsed as a JSON boolean here, while ModelWebServiceShop reads the same key as a String.
     */
    @SerializedName("is_bank_payment_active")
    public boolean isBankPaymentActive;
    @SerializedName("latest_version")
    public String latestVersion;
    @SerializedName("direct_download_link")
    public String directDownloadLink;
    @SerializedName("gateway")
    public int gateway;
}
