/*
 * Gson fills the practice reply: question, voice URL, gateway, a PracticeStructure list and
 * per-level percents. The trailing @Expose fields hold quiz progress counters whose initial values
 * apply when Gson builds the object through the default constructor.
 */
package webservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.PracticeStructure;

public class ModelWebServicePracticeList implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("question")
    public String question;
    @SerializedName("data")
    public ArrayList<PracticeStructure> data;
    @SerializedName("voice_url")
    public String voiceUrl;
    @SerializedName("gateway")
    public int gateWay;
    @SerializedName("percents")
    public Percents percents;


    public static class Percents implements Serializable {

        public int level1;
        public int level2;
        public int level3;
        public int level4;
        public int level5;
        public int level6;
    }


    @Expose
    public int quizTrueCount;
    @Expose
    public int quizTotalTrueCount;
    @Expose
    public int quizPracticeIndex = 0;
    /**
     * Starts at 1, while quizPracticeIndex starts at 0.
     */
    @Expose
    public int quizOrderIndex=1;
    @Expose
    public int quizTotalPractice;
}
