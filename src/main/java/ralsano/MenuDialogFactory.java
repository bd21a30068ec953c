/*
 * Builds a single-choice AlertDialog whose click stores the chosen index, drops the cached
 * keyboard height and asks the running input method to rebuild its input view. Because an input
 * method has no activity window, the dialog is given the input view's window token; without that
 * token the window settings are left unchanged.
 */
package ralsano;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.simeji.SimejiIME;
import com.simejikeyboard.R;

/**
 * The keyboard size menu of the settings panel: small, normal or large. The choice is stored
 * under KEY_SIZE_LEVEL and the input window is rebuilt at the new height.
 */
public class MenuDialogFactory {
    /**
     * The stored value is the index of the chosen entry in R.array.kb_window_size_levels.
     */
    public static final String KEY_SIZE_LEVEL = "key_keyboard_size_level";
    private final Context context;

    public MenuDialogFactory(Context context) {
        this.context = context;
    }

    public Dialog create() {
        // When nothing is stored yet, index 1 (the second entry of the list) is shown as checked.
        int level = PreferenceStore.getInt(context, KEY_SIZE_LEVEL, 1);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.item_text_size)
                .setSingleChoiceItems(R.array.kb_window_size_levels, level,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The dialog is dismissed first, so it is already gone before the
                                // input view is recreated.
                                d.dismiss();
                                PreferenceStore.putInt(context, KEY_SIZE_LEVEL, which);
                                // The cached height must be dropped before recreateInputView;
                                // otherwise the rebuilt view would use the old size.
                                KeyboardHeightUtils.invalidate();
                                SimejiIME ime = KeyboardManager.getInstance().getIme();
                                // The input method may not be running; the choice is still stored
                                // and applies the next time the view is built.
                                if (ime != null) {
                                    ime.recreateInputView();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // A dialog of an input method hangs on the input view's window.
        IBinder token = KeyboardManager.getInstance().getInputView() != null
                ? KeyboardManager.getInstance().getInputView().getWindowToken() : null;
        // Window settings are changed only when both a token and a window exist.
        Window window = dialog.getWindow();
        if (token != null && window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = token;
            // The attached-dialog type ties the dialog to the window that owns the token, which is
            // the keyboard's input view.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            // This flag stops the focusable dialog from becoming a target for the input method, so
            // showing it does not move keyboard focus away from the editor.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }
}
