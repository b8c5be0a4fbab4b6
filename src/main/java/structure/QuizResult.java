/*
 * Holds only a level number, read by Gson from the JSON key level.
 */
package structure;

import com.google.gson.annotations.SerializedName;

public class QuizResult {

    @SerializedName("level")
    public int level;

}
