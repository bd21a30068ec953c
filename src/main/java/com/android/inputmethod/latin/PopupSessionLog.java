/*
 * Consent popup for session logging: it inflates its layout into itself, and its buttons record
 * the user's choice and then dismiss. Accepting or declining writes the value under a helper
 * preference key and to the default shared preferences, and both mark the dialog as shown. The
 * privacy link opens a web page instead, with a toast when no app can handle it. dismiss notifies
 * the close callback that the host sets with setPopupWindowClose.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simejikeyboard.R;

import ralsano.BoolPrefsHelper;

public class PopupSessionLog extends FrameLayout {

    private Context context;

    private View rootView;

    private TextView privacyLink;
    private TextView okButton;
    private TextView cancelButton;

    private CloseCallback closeCallback = null;

    public PopupSessionLog(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public void setPopupWindowClose(CloseCallback listener) {
        closeCallback = listener;
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views to this frame, and inflate
        // returns that root, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_session_log, this);
        okButton = (TextView) rootView.findViewById(R.id.sessionLogOkBtn);
        // Field initializers run before the constructor body, so the listener fields are already
        // non-null here.
        okButton.setOnClickListener(okClickListener);
        cancelButton = (TextView) rootView.findViewById(R.id.sessionLogCancelBtn);
        cancelButton.setOnClickListener(cancelClickListener);
        privacyLink = (TextView) rootView.findViewById(R.id.sessionLogPrivacy);
        privacyLink.setOnClickListener(privacyClickListener);
    }

    private OnClickListener privacyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "http://keyboard-app.example/page/privacy/iosI18n/privacy.html";
            // NEW_TASK lets the view start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // Checking for a handler first avoids the exception startActivity throws when none
            // exists.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.failed_to_open_the_browser, Toast.LENGTH_SHORT).show();
            }
            // The popup closes whether or not the page opened.
            dismiss();
        }
    };

    private OnClickListener okClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BoolPrefsHelper.putBoolean(getContext(), "key_show_session_log_value", true);
            // The choice is stored twice: under the helper's key and as session_log_switch in the
            // default preferences.
            saveSessionLogSwitch(true);
            // Set by both buttons, so either answer counts as having shown the dialog.
            BoolPrefsHelper.putBoolean(getContext(), "key_has_show_session_log_dialog", true);
            dismiss();
        }
    };

    private OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BoolPrefsHelper.putBoolean(getContext(), "key_show_session_log_value", false);
            saveSessionLogSwitch(false);
            BoolPrefsHelper.putBoolean(getContext(), "key_has_show_session_log_dialog", true);
            dismiss();
        }
    };

    /**
     * The callback runs first; without one, the listener fields are still cleared.
     */
    public void dismiss() {
        if (closeCallback != null) {
            closeCallback.onClose();
        }
        cancelClickListener = null;
        okClickListener = null;
        privacyClickListener = null;
    }

    public interface CloseCallback {
        void onClose();
    }

    public void saveSessionLogSwitch(boolean open) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the value is stored before the popup is dismissed.
        sp.edit().putBoolean("session_log_switch", open).commit();
    }
}
