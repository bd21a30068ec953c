/*
 * Hosts a scene as a dialog fragment inside an activity. SeneryWindowMgr uses this presentation
 * from Android M on. The scene name in the intent picks a fragment class from a table, and a new
 * instance receives the intent and replaces the content container, both on create and on each new
 * intent. The activity finishes itself when it loses the foreground or when Home is pressed, and
 * it unregisters its receiver in onDestroy.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import ralsano.BatteryOverChargeDialog;
import ralsano.BatterySharpDecDialog;
import ralsano.DiskUsageDialog;
import ralsano.FlashlightDialog;
import ralsano.InstallDialog;
import ralsano.MemoryDialog;
import ralsano.NetsafeDialog;
import ralsano.PhoneTempDialog;
import ralsano.PrivacyDialog;
import ralsano.SceneryDialogFragment;
import ralsano.SceneryLogger;
import ralsano.TakePhotoFragment;
import ralsano.UninstallFragment;

public class ShellDialogActivity extends FragmentActivity {
    @SuppressWarnings("unused")
    public static final String TAG = "ShellScene";
    @SuppressWarnings("unused")
    public static final boolean DEBUG = SceneryLogger.isDebug();
    /**
     * Static, yet filled from the constructor, so each new activity writes the same entries again.
     * The contents do not change because the keys repeat.
     */
    private static final Map<String,Class<? extends SceneryDialogFragment>> sFragments = new LinkedHashMap<>();
    /**
     * Holds the scene name from the most recently created instance and is shared by all instances.
     */
    private static String sType = null;

    public ShellDialogActivity() {
        sFragments.put("scenery_flashlight", FlashlightDialog.class);
        sFragments.put("scenery_charge", BatteryOverChargeDialog.class);
        sFragments.put("scenery_disk_usage", DiskUsageDialog.class);
        sFragments.put("scenery_uninstall", UninstallFragment.class);
        sFragments.put("scenery_take_photo", TakePhotoFragment.class);
        sFragments.put("scenery_install", InstallDialog.class);
        sFragments.put("scenery_switch_app", PrivacyDialog.class);
        sFragments.put("scenery_battery_sharpdec", BatterySharpDecDialog.class);
        sFragments.put("scenery_memoryusage", MemoryDialog.class);
        sFragments.put("scenery_phonetemperture", PhoneTempDialog.class);
        sFragments.put("scenery_netsafe", NetsafeDialog.class);
    }


    private HomeKeyReceiver mHomeKeyReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shell_dialogactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The recents entry gets no label and the platform's default app icon.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, BitmapFactory.decodeResource(this.getResources(), android.R.drawable.sym_def_app_icon));
            setTaskDescription(taskDescription);
        }


        final Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        sType = intent.getExtras().getString("scenery_extra_name");

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyReceiver = new HomeKeyReceiver(this);
        registerReceiver(mHomeKeyReceiver, intentFilter);

        gotoPage(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest request, and gotoPage then
        // swaps in that scene's fragment.
        this.setIntent(intent);
        gotoPage(getIntent());
    }

    /**
     * Returns null for an unknown type, or when the class cannot be built through its public
     * no-argument constructor.
     */
    private static SceneryDialogFragment createPageFragment(String type) {
        Class<? extends SceneryDialogFragment> clazz = sFragments.get(type);
        if (clazz == null) { return null; }
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false and leaves the screen unchanged for a null intent, a missing scene name, a
     * finishing activity or an unknown scene. Otherwise it replaces the content fragment and
     * returns true.
     */
    public boolean gotoPage(Intent intent) {
        if (intent == null) return false;

        String type = intent.getStringExtra("scenery_extra_name");
        if (isFinishing() || TextUtils.isEmpty(type)) {
            return false;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final SceneryDialogFragment current = createPageFragment(type);
        if (current == null) {
            return false;
        }

        current.setIntent(intent);
        transaction.replace(R.id.dialog_content, current);
        // Allowing state loss lets the replace go through even after the activity's state has been
        // saved. The cost is that this change may be missing if the activity is later restored.
        transaction.commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Losing the foreground ends the scene. On Honeycomb and later the task is first brought
        // to the front; the activity then finishes, and on Lollipop and later it also removes its
        // task from recents.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            manager.moveTaskToFront(getTaskId(), 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
        finish();
    }

    /**
     * A static nested class with a weak reference, so the registered receiver does not keep a
     * finished activity reachable.
     */
    static class HomeKeyReceiver extends BroadcastReceiver {
        private WeakReference<Activity> activityRef;

        public HomeKeyReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { return; }
            String reason = intent.getStringExtra("reason");
            // Only the "homekey" reason finishes the activity; this receiver ignores every other
            // reason.
            if (TextUtils.equals(reason, "homekey")) {
                Activity activity = null;
                if (activityRef != null) {
                    activity = activityRef.get();
                }
                if (activity != null && !activity.isFinishing()) {
                    if (DEBUG) {
                        SceneryLogger.log(TAG, "press home key to exit");
                    }
                    activity.finish();
                }
            }
        }
    }
}
