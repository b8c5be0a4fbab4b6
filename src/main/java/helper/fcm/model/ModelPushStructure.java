package helper.fcm.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push message as the app receives it: what to do (event) and the JSON of a
 * ModelGeneralStructure with its content (data). StartupActivity gets it as the
 * "notification_structure" extra, or as JSON from the preference "push_dialog".
 */
public class ModelPushStructure implements Serializable {

    /**
     * For example GENERAL_MESSAGE, DIRECT_DL_LINK or LESSON_LIST.
     */
    @SerializedName("event")
    public String event;

    @SerializedName("data")
    public String data;
}
