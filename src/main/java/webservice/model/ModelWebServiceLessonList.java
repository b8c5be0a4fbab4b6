/*
 * Gson fills a success flag, a message, the current lesson and season ids, a LessonStructure list
 * and a grammar string.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.BaseStructure;
import structure.LessonStructure;

/**
 * Gson also reads and writes any fields inherited from BaseStructure.
 */
public class ModelWebServiceLessonList extends BaseStructure implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("current_lesson_id")
    public int current_lesson_id;
    @SerializedName("current_season_id")
    public int current_season_id;
    @SerializedName("data")
    public ArrayList<LessonStructure> data;
    @SerializedName("grammar")
    public String grammar;
}
