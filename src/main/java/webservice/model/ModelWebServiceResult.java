/*
 * Gson maps season_id, lesson_id and a list of ResultStructure entries; there are no success or
 * message fields.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.ResultStructure;

public class ModelWebServiceResult implements Serializable {
    @SerializedName("season_id")
    public int seasonId;
    /**
     * The lesson_id key fills lessonPosition.
     */
    @SerializedName("lesson_id")
    public int lessonPosition;
    @SerializedName("results")
    public ArrayList<ResultStructure> results;


}
