package helper.fcm.model;

import com.google.gson.annotations.SerializedName;

import structure.SeasonStructure;

/**
 * The content of a push message: the texts and images of its dialog, the action of its OK button
 * (event: a URL to open or a screen name), a download link (url) and, for a lesson list, the
 * season to open.
 */
public class ModelGeneralStructure {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("btn_ok")
    public String btnOk;

    @SerializedName("btn_cancel")
    public String btnCancel;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("event")
    public String event;

    @SerializedName("url")
    public String url;

    @SerializedName("season")
    public SeasonStructure season;

    @Override
    public String toString() {
        return "ModelGeneralStructure{title=" + title + ", message=" + message + ", btnOk=" + btnOk
                + ", btnCancel=" + btnCancel + ", iconUrl=" + iconUrl + ", imgUrl=" + imgUrl
                + ", event=" + event + ", url=" + url + ", season=" + (season == null ? null : season.title) + "}";
    }
}
