/*
 * A flatter dashboard reply: Gson fills the same counter and language fields as
 * ModelWebServiceDashboard, adds credit2, and has no vip, statics or season list.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebServiceDashboard2 implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("level")
    public int level;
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
    @SerializedName("daily_xp_goal")
    public int dailyGoalXp;
    /**
     * Only this model reads credit2; ModelWebServiceDashboard has no such key.
     */
    @SerializedName("credit2")
    public int credit2;

}
