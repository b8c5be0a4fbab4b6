/*
 * One leaderboard row parsed by Gson: name, image address, score, rank, username, and the itsme
 * flag from the key of the same name.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaderBoardStructure implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("score")
    public int score;

    @SerializedName("rank")
    public int rank;

    @SerializedName("itsme")
    public boolean itsme;

    @SerializedName("username")
    public String userName;

}
