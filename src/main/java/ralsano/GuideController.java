/*
 * Registers, once per application, a receiver for the two reminder actions. On each broadcast it
 * shows the reminder only if the keyboard still needs the guide and the notify manager allows it.
 * stopChecking unregisters that receiver, and reset cancels the pending alarms for both actions.
 * startChecking and stopChecking lock the same shared instance, so registration and removal never
 * interleave.
 */
package ralsano;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.simeji.IMEManager;

/**
 * Drives the set-up reminders. When the user leaves the guide, GuidingForUserActivity arms an
 * alarm (not enabled after 30 s, not current after an hour); while checking, this controller
 * receives it and, if the keyboard is still not set up, shows the reminder notification. Once the
 * guide succeeded it stops checking and drops the armed reminders.
 */
public class GuideController {

    /**
     * These action strings must match the intents the reminders were armed with, or neither the
     * receiver nor reset will match them.
     */
    static final String ACTION_NOT_ENABLE = "com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_ENABLE";
    static final String ACTION_NOT_CURRENT = "com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_CURRENT";

    private static final GuideController sInstance = new GuideController();

    private Context context;
    private BroadcastReceiver receiver;

    public static GuideController getInstance() {
        return sInstance;
    }

    public synchronized void startChecking(Application app) {
        // A second call with the same application is a no-op, so the receiver is registered only
        // once.
        if (receiver != null && context == app) {
            return;
        }
        context = app;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RecommendNotifyManager manager = RecommendNotifyManager.getInstance(context);
                // Both conditions are checked at delivery time, so an alarm firing after the user
                // finished set-up shows nothing.
                if (IMEManager.getInstance().needIMEGuide() && manager.shouldShowNotify()) {
                    manager.showNotifications();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_NOT_ENABLE);
        filter.addAction(ACTION_NOT_CURRENT);
        app.registerReceiver(receiver, filter);
    }

    public static void stopChecking() {
        synchronized (sInstance) {
            if (sInstance.receiver != null) {
                try {
                    // Unregisters through the context that registered the receiver; an
                    // IllegalArgumentException means it was no longer registered.
                    sInstance.context.unregisterReceiver(sInstance.receiver);
                } catch (IllegalArgumentException ignore) {
                    // already gone with its application
                }
                // Cleared either way, so a later startChecking registers afresh.
                sInstance.receiver = null;
            }
        }
    }

    /**
     * Cancels the reminders the guide armed (same actions and request code, so the same
     * PendingIntents).
     */
    public static void reset() {
        Context context = IMEManager.app;
        // Before IMEManager.app is set there is no context to cancel with, so nothing happens.
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an intent with the same action make the system return the matching
        // PendingIntent, which cancel then removes from the alarm manager.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(ACTION_NOT_ENABLE), PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(ACTION_NOT_CURRENT), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
