/*
 * Response shape holding a success flag, a message and a list of city names, each filled by Gson
 * from the matching JSON key.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelWebServiceCities implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("cities")
    public ArrayList<String> cities;
}
