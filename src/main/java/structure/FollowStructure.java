/*
 * One followable user as Gson reads it: display name, image address from img_url, username, and
 * the is_following flag.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowStructure implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("username")
    public String username;

    @SerializedName("is_following")
    public boolean is_following;
}
