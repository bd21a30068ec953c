/*
 * Dialog built through Builder that shows a message, an icon, and save and cancel buttons from
 * permission_setting_dialog. Builder collects the context, a width of 90% of the activity display,
 * the message, the listener, and fixed defaults for the icon, theme and button texts. The
 * constructor copies these and inflates the layout straight away. onCreate sets the content view,
 * sizes the window, then binds texts and listeners. The buttons only forward to the listener; the
 * dialog never dismisses itself.
 */
package ralsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.ralsano.R;

public class PermissionSettingDialog extends Dialog {
    private Context context;
    private TextView contentText;
    private TextView saveButton;
    private TextView cancelButton;
    private String message;
    private ImageView iconView;
    private int iconRes;
    private boolean cancelableOnTouch;
    private int dialogWidth;
    private PermissionDialogListener listener;
    private int saveTextRes;
    private int cancelTextRes;

    public interface PermissionDialogListener {
        void onSaveClicked();

        void onCancelClicked();
    }

    private View contentLayout;

    private PermissionSettingDialog(PermissionSettingDialog.Builder builder, int themeResId) {
        super(builder.context, themeResId);
        this.context = builder.context;
        this.cancelableOnTouch = builder.cancelable;
        this.dialogWidth = builder.dialogWidth;
        this.message = builder.message;
        this.iconRes = builder.iconRes;
        // Inflated in the constructor with no parent, so the views exist before onCreate, and
        // bindViews finds them in this layout.
        this.contentLayout = View.inflate(context, R.layout.permission_setting_dialog, null);
        this.saveTextRes = builder.saveTextRes;
        this.cancelTextRes = builder.cancelTextRes;
        this.listener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.contentLayout);
        initWindowSettings();
        bindViews();
    }

    private void initWindowSettings(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Only the width is overridden; the height stays as the theme gives it.
        layoutParams.width = dialogWidth;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(this.cancelableOnTouch);
    }

    /**
     * Depends only on contentLayout from the constructor. Calling it again sets the texts and
     * listeners again.
     */
    public void bindViews() {
        contentText = (TextView) this.contentLayout.findViewById(R.id.permission_dialog_content);
        contentText.setText(message);

        iconView = (ImageView) this.contentLayout.findViewById(R.id.permission_dialog_icon);
        iconView.setImageResource(iconRes);

        saveButton = (TextView) this.contentLayout.findViewById(R.id.permission_dialog_save);
        saveButton.setText(saveTextRes);

        cancelButton = (TextView) this.contentLayout.findViewById(R.id.permission_dialog_cancel);
        cancelButton.setText(cancelTextRes);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before any tap, because the listener is used without
                // a null check.
                listener.onSaveClicked();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClicked();
            }
        });
    }

    public static class Builder {
        private Context context;
        private boolean cancelable;
        private int dialogWidth;
        private String message;
        /**
         * Icon, theme and button texts have no setters, so every dialog uses these values.
         */
        private int iconRes = R.drawable.folder;
        private int themeRes = R.style.PermissionSettingDialog;
        private PermissionDialogListener listener;
        private int saveTextRes = R.string.dialog_permission_save_txt;
        private int cancelTextRes = R.string.dialog_permission_cancel_txt;

        public Builder(Context context) {
            this.context = context;
            // The context must be an Activity, or the cast throws ClassCastException. Example: a
            // 1080-pixel-wide display gives a width of 972.
            this.dialogWidth = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()*0.90);
        }

        public PermissionSettingDialog.Builder setListener(PermissionDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionSettingDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionSettingDialog build() {
            return new PermissionSettingDialog(this, this.themeRes);
        }
    }
}
