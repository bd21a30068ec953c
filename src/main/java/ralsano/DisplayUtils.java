/*
 * Offers two static shortcuts that forward unchanged to SearchUrlHelper and KeyboardHeightUtils
 * and return their results as they come.
 */
package ralsano;

import android.content.Context;

public class DisplayUtils {

    /** Same as {@link SearchUrlHelper#getSearchUrlPrefix}. */
    public static String getSearchUrlPrefix(Context context, String engine) {
        return SearchUrlHelper.getSearchUrlPrefix(context, engine);
    }

    /** Same as {@link KeyboardHeightUtils#getKeyboardHeight}. */
    public static Integer getKeyboardHeight(Context context) {
        return KeyboardHeightUtils.getKeyboardHeight(context);
    }
}
