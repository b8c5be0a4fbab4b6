/*
 * Two integers read by Gson: seasonLingot from the key season and levelLingot from the key level.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LingoutStructure implements Serializable {
    @SerializedName("season")
    public int seasonLingot;
    @SerializedName("level")
    public int levelLingot;

}
