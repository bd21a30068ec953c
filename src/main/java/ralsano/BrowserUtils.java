/*
 * Opens a web address in whichever app handles a VIEW intent for it.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserUtils {

    /** Opens the url in whatever app handles it; a missing handler is ignored. */
    public static void openUrl(Context context, String url) {
        // isEmpty covers null too, so Uri.parse never receives null.
        if (!TextUtils.isEmpty(url)) {
            ActivityUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
