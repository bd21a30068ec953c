/*
 * A dialog without a title bar, built from the confirm_dialog layout. Its four views are looked up
 * once and then filled by the setters. The buttons never close the dialog themselves; the
 * listeners passed in must call dismiss.
 */
package ralsano;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galneto.ralsano.R;

/**
 * A question with a title, a message and two buttons; their listeners decide when it closes.
 */
public class ConfirmDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button ok;
    private final Button cancel;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        title = (TextView) findViewById(R.id.confirm_dialog_title);
        message = (TextView) findViewById(R.id.confirm_dialog_message);
        ok = (Button) findViewById(R.id.confirm_dialog_ok);
        cancel = (Button) findViewById(R.id.confirm_dialog_cancel);
    }

    public void setDialogTitle(String text) {
        title.setText(text);
    }

    public void setDialogMessage(String text) {
        message.setText(text);
    }

    /**
     * text is a string resource id, unlike the title and message setters, which take plain
     * strings.
     */
    public void setOkButton(int text, View.OnClickListener listener) {
        ok.setText(text);
        ok.setOnClickListener(listener);
    }

    public void setCancelButton(int text, View.OnClickListener listener) {
        cancel.setText(text);
        cancel.setOnClickListener(listener);
    }
}
