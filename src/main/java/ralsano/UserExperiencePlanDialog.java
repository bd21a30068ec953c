/*
 * Builds an alert dialog holding the plan's title and text but does not show it; the caller must
 * call show on the result.
 */
package ralsano;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.galneto.ralsano.R;

/**
 * The "user experience plan" statement of the About page, with an OK button.
 */
public class UserExperiencePlanDialog {

    public static Dialog create(Context context) {
        // The OK button has a null listener, so a click only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.user_experience_plan_title)
                .setMessage(R.string.user_experience_plan_content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
