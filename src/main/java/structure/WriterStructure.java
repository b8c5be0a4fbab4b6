/*
 * Holds a writer's username, read by Gson from the JSON key username.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WriterStructure implements Serializable {
    @SerializedName("username")
    public String userName;


}
