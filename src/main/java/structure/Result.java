/*
 * One practice's outcome read by Gson: exe_id into exeId, the answer time as text, and the answer
 * count.
 */
package structure;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("exe_id")
    public int exeId;

    @SerializedName("answer_time")
    public String answerTime;

    @SerializedName("answer_count")
    public int answerCount;
}
