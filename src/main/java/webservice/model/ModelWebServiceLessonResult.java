/*
 * Gson fills the result of a lesson: success, message, xp, level, bonus xp, lingot data and the
 * season it belongs to.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import structure.LingoutStructure;

public class ModelWebServiceLessonResult implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("xp")
    public int xp;
    @SerializedName("level")
    public int level;
    @SerializedName("bonus_xp")
    public int bonus_xp;
    /**
     * The key is spelled lingout and maps to a LingoutStructure object, unlike placement_lingout,
     * which is a plain int.
     */
    @SerializedName("lingout")
    public LingoutStructure lingot;
    @SerializedName("placement_lingout")
    public int placementLingout;

    @SerializedName("season")
    public Season season;

    /**
     * Filled from the nested "season" object with its id and title.
     */
    public class Season implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
    }
}
