/*
 * Searches every enabled input method and its enabled subtypes for the first subtype with mode
 * "voice" and switches the current field to it, choosing the switch call by platform level. If
 * nothing matches or there is no service, a toast says no voice input is available.
 */
package ralsano;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.baidu.simeji.SimejiIME;
import com.simejikeyboard.R;

/**
 * Voice input: hands the field to an enabled input method with a voice subtype; the user comes
 * back with that method's own switch key.
 */
public final class VoiceInputHelper {

    private VoiceInputHelper() {
    }

    public static void startVoiceInput() {
        SimejiIME ime = KeyboardManager.getInstance().getIme();
        if (ime == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ime.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                // Passing true includes implicitly enabled subtypes, so a method whose subtypes
                // are all implicit is still searched.
                for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                    if ("voice".equals(subtype.getMode())) {
                        // The service's own switchInputMethod with a subtype exists from Android
                        // P; older levels go through the manager with the input window's token.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ime.switchInputMethod(info.getId(), subtype);
                        } else {
                            imm.setInputMethodAndSubtype(ime.getWindow().getWindow().getAttributes().token,
                                    info.getId(), subtype);
                        }
                        return;
                    }
                }
            }
        }
        ToastHelper.show(R.string.kb_window_no_voice_input);
    }
}
