/*
 * One practice as Gson reads it: ids, keyword, order, type and weight, plus its nested
 * PracticeData. The last two fields carry no annotation.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PracticeStructure implements Serializable {

    @SerializedName("exe_id")
    public int practiceId;

    @SerializedName("exe_keyword")
    public String practiceKeyword;

    /**
     * topicId is read from the JSON key _id.
     */
    @SerializedName("_id")
    public String topicId;

    @SerializedName("season_id")
    public int seasonId;

    @SerializedName("lesson_id")
    public int lessonId;

    @SerializedName("exe_order")
    public int practiceOrder;

    @SerializedName("exe_type")
    public int practiceType;

    @SerializedName("exe_type_weight")
    public int practiceTypeWeight;

    @SerializedName("data")
    public PracticeData practiceData;

    public int answerCount;
    public String answerTime;

}
