/*
 * Gson fills a success flag, a message and a list of LeaderBoardStructure rows.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.LeaderBoardStructure;

public class ModelWebServiceLeaderBoard implements Serializable {
    @SerializedName("success")
    public boolean success;
    /**
     * The JSON key is "result", not "items"; each element becomes a LeaderBoardStructure.
     */
    @SerializedName("result")
    public ArrayList<LeaderBoardStructure> items;
    @SerializedName("message")
    public String message;
}
