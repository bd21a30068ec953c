package ralsano;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Where this keyboard stands in the system's input method settings.
 */
public final class ImeUtils {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DEFAULT = 2;

    private ImeUtils() {
    }

    /** 0: not enabled, 1: enabled but not the current keyboard, 2: enabled and current. */
    public static int getImeState(Context context, InputMethodManager imm) {
        if (imm == null) {
            return STATE_DISABLED;
        }
        String id = null;
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled != null) {
            for (InputMethodInfo info : enabled) {
                if (context.getPackageName().equals(info.getPackageName())) {
                    id = info.getId();
                    break;
                }
            }
        }
        if (id == null) {
            return STATE_DISABLED;
        }
        String current = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return id.equals(current) ? STATE_DEFAULT : STATE_ENABLED;
    }

    /** After a long press opened the settings screen, the keyboard gets out of its way. */
    public static void onJumpToEdit() {
        KeyboardManager.getInstance().hideIme();
    }
}
