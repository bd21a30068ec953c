package ralsano;

import android.content.Context;

public class SearchUrlHelper {

    public static final String ENGINE_YAHOO = "yahoo";
    public static final String ENGINE_GOOGLE = "google";
    public static final String ENGINE_BING = "bing";

    /** The url a typed word is appended to; an unknown engine falls back to Yahoo. */
    public static String getSearchUrlPrefix(Context context, String engine) {
        if (ENGINE_GOOGLE.equals(engine)) {
            return "https://www.google.com/search?q=";
        } else if (ENGINE_BING.equals(engine)) {
            return "https://www.bing.com/search?q=";
        }
        return "https://search.yahoo.com/search?p=";
    }
}
