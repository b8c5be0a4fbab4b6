/*
 * Groups the per-practice Result entries for one lesson in one season, as Gson reads them from
 * season_id, lesson_id and results.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonResult {

    @SerializedName("season_id")
    public int season_id;

    @SerializedName("lesson_id")
    public int lesson_id;

    @SerializedName("results")
    public ArrayList<Result> results;

}
