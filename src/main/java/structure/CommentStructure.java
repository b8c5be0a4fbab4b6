/*
 * One comment as Gson reads it: its writer, its text, its id from the key "_id", and the
 * has_thanked flag.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentStructure implements Serializable {
    @SerializedName("writer")
    public WriterStructure writer;
    @SerializedName("text")
    public String commentText;
    @SerializedName("_id")
    public String commentId;
    @SerializedName("has_thanked")
    public boolean hasThanked;
}
