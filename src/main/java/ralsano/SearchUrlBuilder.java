/*
 * Tags a search url with the keyboard as its source and with the search sid from AdPlacement.
 */
package ralsano;

import android.content.Context;
import android.net.Uri;

public class SearchUrlBuilder {

    /** Adds the source of the search (the keyboard) to the url. */
    public static String build(Context context, String url) {
        // Query parameters already in the url are kept, and appendQueryParameter encodes the
        // values. The context is not used.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("src", "ime")
                .appendQueryParameter("sid", Integer.toString(AdPlacement.SEARCH_SID))
                .build().toString();
    }
}
