/*
 * A plain Dialog subclass with no behaviour of its own; the constructor only hands the context to
 * Dialog.
 */
package ralsano;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog shown while something loads; a page that shows one dismisses it when it closes.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
