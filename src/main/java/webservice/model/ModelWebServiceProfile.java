/*
 * Gson fills a user profile reply: identity and contact strings, gender, reward gems, follow
 * state, follower and following lists, languages, provinces with the chosen province and city, and
 * a leaderboard flag.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.FollowStructure;
import structure.LanguageStructure;

public class ModelWebServiceProfile implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("img_url")
    public String imageUrl;
    @SerializedName("birth_date")
    public String birthDate;
    @SerializedName("email")
    public String email;
    @SerializedName("gender")
    public int gender;
    @SerializedName("name")
    public String name;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("username")
    public String userName;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("reward_gem")
    public int rewardGem;
    @SerializedName("is_following")
    public boolean is_following;
    /**
     * The JSON key is singular "follower" while the field is followers.
     */
    @SerializedName("follower")
    public ArrayList<FollowStructure> followers;
    @SerializedName("following")
    public ArrayList<FollowStructure> following;
    @SerializedName("languages")
    public ArrayList<LanguageStructure> languages;
    /**
     * provinces is a list of plain strings, while province and city are single strings.
     */
    @SerializedName("provinces")
    public ArrayList<String> provinces;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    /**
     * Boxed Boolean, so a missing no_leaderboard key leaves null, which differs from false;
     * unboxing it in a condition without a null check throws NullPointerException.
     */
    @SerializedName("no_leaderboard")
    public Boolean noleaderBoard;
}
