/*
 * A country's name and code, mapped by Gson from the keys name and code.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryStructure implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;
}
