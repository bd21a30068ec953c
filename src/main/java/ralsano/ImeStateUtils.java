package ralsano;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The guide's view of the keyboard's state: 0 not enabled, 1 enabled but not current, 2 current.
 */
public class ImeStateUtils {

    public static int getImeState(Context context, InputMethodManager imm) {
        return ImeUtils.getImeState(context, imm);
    }

    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        return getImeState(context, imm) != ImeUtils.STATE_DISABLED;
    }
}
