/*
 * Plain dialog for the skin update notice, with TAG as the tag shared with its view.
 */
package com.baidu.simeji.skins;

import android.app.Dialog;
import android.content.Context;

/**
 * The "skin updated" notice over the keyboard. Its view in the keyboard region carries TAG.
 */
public class UpdateDialogKeyboard extends Dialog {
    public static final String TAG = "UpdateDialogKeyboard";

    /**
     * Adds nothing to Dialog beyond its type and TAG.
     */
    public UpdateDialogKeyboard(Context context) {
        super(context);
    }
}
