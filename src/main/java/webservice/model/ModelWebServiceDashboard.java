/*
 * Gson builds this object from one JSON reply: top-level counters such as level, xp, lingot,
 * credit and day strike, user and language strings, a SeasonStructure list under "data", and two
 * nested objects, "vip" and "statics". Nested JSON objects become VIP and Statics instances. A key
 * missing from the JSON leaves its field at false, 0 or null, so callers that read vip, statics or
 * data must handle null.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.SeasonStructure;

public class ModelWebServiceDashboard implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("level")
    public int level;
    @SerializedName("vip")
    public VIP vip;
    @SerializedName("day_strike")
    public int dayStrike;
    @SerializedName("day_strike_gem")
    public int dayStrikeGem;
    @SerializedName("lingot")
    public int lingot;
    @SerializedName("language")
    public String language;
    @SerializedName("credit")
    public int credit;
    @SerializedName("xp")
    public int xp;
    @SerializedName("daily_xp")
    public int dailyXp;
    @SerializedName("current_season")
    public int currentSeason;
    /**
     * Elements are built as SeasonStructure because the generic type is declared on the field; the
     * list is null when "data" is absent.
     */
    @SerializedName("data")
    public ArrayList<SeasonStructure> data;
    /**
     * Java name and JSON key differ in word order: daily_xp_goal fills dailyGoalXp.
     */
    @SerializedName("daily_xp_goal")
    public int dailyGoalXp;
    /**
     * Filled from daily_lingot_reward, so the field name says gem while the key says lingot.
     */
    @SerializedName("daily_lingot_reward")
    public int dailyGemReward;
    @SerializedName("username")
    public String userName;
    @SerializedName("statics")
    public Statics statics;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("ad_gateway")
    public int adGateWay;
    @SerializedName("market_rate")
    public boolean marketRate;


    /**
     * Filled from the nested "vip" object; its fields keep the JSON key names is, ssn and plus.
     */
    public class VIP implements Serializable {

        @SerializedName("is")
        public boolean is;
        @SerializedName("ssn")
        public int ssn;
        @SerializedName("plus")
        public int plus;
    }

    /**
     * Filled from the nested "statics" object: store tokens, support contacts, social links and a
     * few numeric settings.
     */
    public class Statics implements Serializable {
        @SerializedName("support_phone_number")
        public String supportPhoneNumber;
        @SerializedName("cafe_bazar_token")
        public String cafeBazaarToken;
        @SerializedName("daily_gem")
        public int dailySubsGem;
        @SerializedName("myket_token")
        public String myketToken;
        @SerializedName("charkhoone_token")
        public String charkhooneToken;
        @SerializedName("telegram_support_id")
        public String telegramSupportId;
        @SerializedName("telegram_support_url")
        public String telegramSupportUrl;
        @SerializedName("telegram_url")
        public String telegramUrl;
        @SerializedName("telegram_bot_url")
        public String telegram_bot_url;
        @SerializedName("instagram_url")
        public String instagramUrl;
        @SerializedName("google_plus_url")
        public String googlePlusUrl;
        @SerializedName("facebook_url")
        public String facebookUrl;
        @SerializedName("aparat_url")
        public String aparatUrl;
        @SerializedName("youtube_url")
        public String youtubeUrl;
        /**
         * The key ad_gem_icon fills addGemIcon.
         */
        @SerializedName("ad_gem_icon")
        public String addGemIcon;
        @SerializedName("xp_limit")
        public int xp_limit;
        @SerializedName("iranapps_token")
        public String iranAppsToken;

    }
}
