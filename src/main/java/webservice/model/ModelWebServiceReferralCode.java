/*
 * Gson fills success, message and the referral code, URL and text; unlike the other models here it
 * does not implement Serializable.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

public class ModelWebServiceReferralCode {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("referral_code")
    public String referralCode;
    @SerializedName("referral_url")
    public String referralUrl;
    @SerializedName("referral_text")
    public String referralText;
}
