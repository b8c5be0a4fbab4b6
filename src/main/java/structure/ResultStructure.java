/*
 * A per-practice outcome with its lesson id, the practice id from exe_id, the answer time as a
 * String and the answer count, all read by Gson.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultStructure implements Serializable {

    @SerializedName("lesson_id")
    public int lessonId;

    @SerializedName("exe_id")
    public int practiceId;

    @SerializedName("answer_time")
    public String answerTime;

    @SerializedName("answer_count")
    public int answerCount;
}
