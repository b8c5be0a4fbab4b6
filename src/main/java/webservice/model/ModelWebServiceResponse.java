/*
 * A general reply that Gson fills from many optional keys: status fields, identity and token data,
 * support links, a limit interval, practice settings, the last season and lesson ids, a voice URL
 * and a referral flag. Only keys present in the JSON are set, and the rest keep false, 0 or null.
 * toString prints every field declared here, including the nested TokenStructure.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import structure.BaseStructure;
import structure.TokenStructure;

/**
 * Gson also maps any fields inherited from BaseStructure.
 */
public class ModelWebServiceResponse extends BaseStructure implements Serializable {
    @SerializedName("result")
    public String result;
    @SerializedName("message")
    public String message;
    @SerializedName("success")
    public boolean success;
    /**
     * errorCode is the only key here in camelCase; the others use snake_case.
     */
    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("id")
    public String id;

    @SerializedName("nickname")
    public String nickname;
    @SerializedName("telegram_support_url")
    public String telegramSupportUrl;
    @SerializedName("telegram_bot_url")
    public String telegram_bot_url;
    @SerializedName("free_subscription_message")
    public String freeSubscriptionMessage;
    @SerializedName("limit_interval")
    public int limitInterval;

    /**
     * The key token holds a nested object that becomes a TokenStructure, or null when absent.
     */
    @SerializedName("token")
    public TokenStructure token;
    @SerializedName("username")
    public String userName;
    @SerializedName("daily_xp_goal")
    public int dailyXpGoal;
    @SerializedName("practice_time")
    public String practiceTime;
    @SerializedName("last_season_id")
    public int lastSeasonId;
    @SerializedName("last_lesson_id")
    public int lastLessonId;

    /**
     * The voice_url key fills the field url, as in ModelWebServiceResetLanguage.
     */
    @SerializedName("voice_url")
    public String url;
    @SerializedName("has_referral_number")
    public boolean hasReferralNumber;

    /**
     * Builds the text by concatenation: String fields are wrapped in single quotes and null ones
     * print as null, token prints through its own toString, and fields inherited from
     * BaseStructure are not included.
     */
    @Override
    public String toString() {
        return "ModelWebServiceResponse{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", errorCode=" + errorCode +
                ", id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", telegramSupportUrl='" + telegramSupportUrl + '\'' +
                ", telegram_bot_url='" + telegram_bot_url + '\'' +
                ", freeSubscriptionMessage='" + freeSubscriptionMessage + '\'' +
                ", limitInterval=" + limitInterval +
                ", token=" + token +
                ", userName='" + userName + '\'' +
                ", dailyXpGoal=" + dailyXpGoal +
                ", practiceTime='" + practiceTime + '\'' +
                ", lastSeasonId=" + lastSeasonId +
                ", lastLessonId=" + lastLessonId +
                ", url='" + url + '\'' +
                ", hasReferralNumber=" + hasReferralNumber +
                '}';
    }
}
