/*
 * Hosts any fragment, named by its class name in the fragment_name extra, in one activity that is
 * either full screen or a dialog at the bottom. startFragment builds the launch intent and records
 * launchMode in static fields. onCreate reads the extras back, picks the dialog theme for the back
 * dialog fragment and shows the fragment. A dialog-mode instance sets the static dialogVisible
 * flag in onCreate and clears it in onDestroy, and isDialogVisible reads it from anywhere.
 */
package com.galneto.ralsano.module.screensaver.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galneto.ralsano.R;

import ralsano.LockScreenBackDialogFragment;

public class CommonFragmentActivity extends FragmentActivity {

    public static int launchMode;
    public static int lastMode;
    public static int normalMode = 1;
    public static int dialogMode = 2;

    /**
     * Shared by all instances; true from onCreate to onDestroy of an instance started with
     * dialog_mode.
     */
    private static boolean dialogVisible;

    /**
     * fragmentName must not be null, since equals is called on it. FLAG_ACTIVITY_NEW_TASK lets any
     * Context, not only an Activity, start the page. launchMode changes only for the back dialog
     * fragment. For example, isNeedDialog true sets launchMode to 2, clears the task and adds
     * dialog_mode.
     */
    public static void startFragment(Context context, String fragmentName, boolean isNeedDialog) {
        final Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fragmentName.equals(LockScreenBackDialogFragment.class.getName())) {
            if (isNeedDialog) {
                launchMode = dialogMode;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("dialog_mode", true);
            } else {
                launchMode = normalMode;
            }
        }
        intent.putExtra("fragment_name", fragmentName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back dialog fragment is shown as a dialog at the bottom
        if (LockScreenBackDialogFragment.class.getName()
                .equals(getIntent().getStringExtra("fragment_name"))) {
            // setTheme runs before setContentView, so the dialog style applies to the layout
            // inflated below.
            setTheme(R.style.MyTheme_BackDialog);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        setContentView(R.layout.common_fragment_activity);
        showFragment(getIntent().getStringExtra("fragment_name"));
        if (getIntent().getBooleanExtra("dialog_mode", false)) {
            dialogVisible = true;
        }
    }

    /**
     * 显示 Fragment
     */
    public boolean showFragment(String name) {

        // An empty or null name returns false and shows nothing.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = Fragment.instantiate(this, name);
        if (f == null) {
            return false;
        }

        ft.replace(R.id.fragment, f);
        // Allowing state loss lets the replace go through even after the activity state was saved,
        // at the cost of the replace not being restored with that state.
        ft.commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getIntent().getBooleanExtra("dialog_mode", false)) {
            dialogVisible = false;
        }
    }

    public static boolean isDialogVisible() {
        return dialogVisible;
    }

}
