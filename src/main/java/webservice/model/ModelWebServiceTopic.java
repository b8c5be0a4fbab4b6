/*
 * Gson fills a topic reply: success, message, follow state, a comment count, a CommentStructure
 * list and two permission flags.
 */
package webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import structure.CommentStructure;

public class ModelWebServiceTopic implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("is_follow")
    public boolean isFollow;
    /**
     * The count key fills commentCount; it is read apart from the comments list, so nothing here
     * ties it to comments.size().
     */
    @SerializedName("count")
    public int commentCount;
    @SerializedName("comment")
    public ArrayList<CommentStructure> comments;
    @SerializedName("can_comment")
    public boolean canComment;
    @SerializedName("can_report")
    public boolean canReport;
}
