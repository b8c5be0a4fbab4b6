/*
 * Describes one free-gem offer read by Gson: name, numeric id, icon address and icon name,
 * description, target url and an active flag.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeGemStructure implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int id;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("icon_name")
    public String iconName;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String url;
    /**
     * Filled from the key active; if that key is absent, Gson leaves the field at its default of
     * false.
     */
    @SerializedName("active")
    public boolean isActive;
}
