/*
 * A token and its expiry, both strings, read from the keys token and expire_time.
 */
package structure;

import com.google.gson.annotations.SerializedName;

public class TokenStructure {

    @SerializedName("token")
    public String token;

    @SerializedName("expire_time")
    public String expire_time;

}
