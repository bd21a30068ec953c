/*
 * A single shared receiver, registered on the application context by start, handles screen on,
 * screen off, user unlock and the delete action. Screen on and screen off set and clear the stored
 * scene flag, and screen on also tries the guide activity. Unlock tries the guide notification and
 * then remindToCool, while the delete action only reports an event.
 */
package com.galneto.ralsano.module.scene;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galneto.ralsano.HomeActivity;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import ralsano.LocalDispatcherPrefs;
import ralsano.LockScreenGuideHelper;
import ralsano.NotificationBuilder;
import ralsano.NotificationContent;
import ralsano.StatsReporter;

/**
 * The scene module's screen switch. It keeps the screen flag that scene notifications carry, and
 * offers the lock-screen guides: the guide activity over the lock screen when the screen comes on,
 * the guide notification when the user unlocks. On unlock it also reminds the user with a scene
 * notification when the phone has not been cooled for 12 hours (at most once in 12 hours); the
 * reminder opens Home through SceneEmptyActivity, and its deletion is reported.
 */
public class SceneScreenSwitch extends BroadcastReceiver {
    static final String ACTION_NOTI_DELETE = "duscene.action_noti_delete";
    /**
     * A fixed id, so a new reminder replaces one still showing rather than stacking.
     */
    static final int NOTIFICATION_ID = 108;
    private static final long REMIND_INTERVAL = 12 * 60 * 60 * 1000L;
    private static final SceneScreenSwitch instance = new SceneScreenSwitch();

    public static SceneScreenSwitch getInstance() {
        return instance;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_NOTI_DELETE);
        // Registered on the Application, so it keeps receiving for as long as the process lives,
        // not just while some activity is open.
        RalsaNoApp.getInstance().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LocalDispatcherPrefs.setSceneScreenFlag(true);
            LockScreenGuideHelper.tryShowGuideActivity(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LocalDispatcherPrefs.setSceneScreenFlag(false);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LockScreenGuideHelper.tryShowGuideNotification();
            remindToCool(context);
        } else if (ACTION_NOTI_DELETE.equals(action)) {
            StatsReporter.reportEvent("scene_noti_delete");
        }
    }

    private void remindToCool(Context context) {
        long now = System.currentTimeMillis();
        // The 12-hour window counts from the later of the last cool and the last reminder. For
        // example, cooled 5 hours ago and reminded 20 hours ago means silence for 7 more hours.
        if (now - Math.max(LocalDispatcherPrefs.getLastCoolTime(), LocalDispatcherPrefs.getSceneNotifyTime()) <= REMIND_INTERVAL) {
            return;
        }
        // Stored before posting, so further unlocks within 12 hours return early at the check
        // above.
        LocalDispatcherPrefs.setSceneNotifyTime(now);
        NotificationContent.NotificationData data = new NotificationContent.NotificationData();
        data.viewType = 3;
        data.title = context.getString(R.string.scene_notify_cool_title);
        data.buttonText = context.getString(R.string.scene_notify_cool_button);
        data.contentIntent = new Intent(context, HomeActivity.class);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, new NotificationBuilder(data).build());
    }
}
