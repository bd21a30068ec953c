/*
 * Maps an engine name to the url prefix that a typed word follows.
 */
package ralsano;

import android.content.Context;

public class SearchUrlHelper {

    public static final String ENGINE_YAHOO = "yahoo";

    /** The url a typed word is appended to. Yahoo is the only engine (SearchEngineConfig). */
    public static String getSearchUrlPrefix(Context context, String engine) {
        // Neither argument changes the result.
        return "https://search.yahoo.com/search?p=";
    }
}
