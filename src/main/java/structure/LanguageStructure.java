/*
 * One language entry read by Gson: its id, two language strings, two display names, the level and
 * xp reached, and its list of achievements.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LanguageStructure implements Serializable {
    @SerializedName("language_id")
    public int languageId;

    /**
     * Fed from the JSON key language, while the field language below comes from language2.
     */
    @SerializedName("language")
    public String languageEN;

    @SerializedName("language2")
    public String language;

    @SerializedName("language_name_1")
    public String languageNameEN;

    @SerializedName("language_name_2")
    public String languageNameFA;

    @SerializedName("level")
    public int level;

    @SerializedName("xp")
    public int xp;

    @SerializedName("achievement")
    public ArrayList<AchievementStructure> achievements;

}
