/*
 * One season as Gson reads it: number, description, title, an untyped lesson list, colour code,
 * counters, row order and active flag, plus an unannotated seen flag.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeasonStructure implements Serializable {

    @SerializedName("number")
    public int number;

    @SerializedName("message")
    public String description;

    @SerializedName("title")
    public String title;

    /**
     * The elements are plain Object, so Gson builds generic maps or primitives here, not
     * LessonStructure instances.
     */
    @SerializedName("lessons")
    public ArrayList<Object> lessons;

    @SerializedName("color")
    public String colorCode;

    /**
     * Read from the JSON key finished_lessons.
     */
    @SerializedName("finished_lessons")
    public int unfinishedLessons;

    @SerializedName("review_index")
    public int reviewIndex;

    @SerializedName("row_order")
    public int row_order;

    @SerializedName("is_active")
    public boolean is_active;

    public boolean seen;

}
