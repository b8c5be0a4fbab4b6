/*
 * Joins string lists or arrays into one string with the "__,__" separator, and splits such strings
 * back. For example, ["a", "b"] becomes "a__,__b". A null list or array joins to "", and an empty
 * string splits to null rather than an empty array.
 */
package helper;

import java.util.ArrayList;
import java.util.Arrays;

public class Converter {

    public static String strSeparator = "__,__";

    public static String convertArrayToString(ArrayList<String> listString) {
        String str = "";
        if (listString == null)
            return "";
        for (int i = 0; i < listString.size(); i++) {
            str = str + listString.get(i);
            if (i < listString.size() - 1) {
                str = str + strSeparator;
            }
        }
        return str;
    }

    public static String convertArrayToString(String[] listString) {
        String str = "";
        if (listString == null)
            return "";
        for (int i = 0; i < listString.length; i++) {
            str = str + listString[i];
            if (i < listString.length - 1) {
                str = str + strSeparator;
            }
        }
        return str;
    }

    public static String[] convertStringToArray(String str) {
        // split takes a regex, but this separator holds no special characters, so it matches
        // literally. Trailing empty items are dropped, so ["a", ""] comes back as ["a"]. A null
        // str throws.
        if (!str.isEmpty())
            return str.split(strSeparator);
        return null;
    }

    public static ArrayList<String> convertStringToArrayList(String str) {
        if (!str.isEmpty()) {
            String[] splitString = str.split(strSeparator);
            return new ArrayList<>(Arrays.asList(splitString));
        }
        return null;
    }
}
