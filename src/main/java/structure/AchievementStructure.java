/*
 * Carries one achievement's description, title, medal and image address, filled by Gson from the
 * JSON keys named in the annotations.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AchievementStructure implements Serializable {

    @SerializedName("desc")
    public String desc;

    @SerializedName("title")
    public String title;

    @SerializedName("medal")
    public String medal;

    @SerializedName("ach_url_img")
    public String imgUrl;

}
