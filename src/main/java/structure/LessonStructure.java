/*
 * One lesson as Gson reads it: its season, its order, its keywords, its id and its review index.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonStructure implements Serializable {

    @SerializedName("season_id")
    public int season_id;

    @SerializedName("lesson_order")
    public int lesson_order;

    /**
     * Kept as an int rather than a boolean, so it holds whatever number the key is_last_lesson
     * carries.
     */
    @SerializedName("is_last_lesson")
    public int is_last_lesson;

    @SerializedName("keywords")
    public ArrayList<String> keywords;

    @SerializedName("lesson_id")
    public int lesson_id;

    @SerializedName("review_index")
    public int reviewIndex;

}
