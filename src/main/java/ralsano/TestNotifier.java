/*
 * Builds an explicit intent for the trash clean activity, wraps it in a pending intent and posts a
 * notification under a fixed id. Because the id never changes, a repeated call replaces the
 * earlier notification instead of adding another.
 */
package ralsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

/**
 * Debug: posts the trash-clean notification, whose tap opens the trash clean page as a
 * notification does (extra.from = 1).
 */
public class TestNotifier {
    /**
     * Serves as both the notification id and the pending intent's request code.
     */
    static final int NOTIFICATION_ID = 110;

    @SuppressWarnings("deprecation")
    public static void notifyTest() {
        Context ctx = RalsaNoApp.getInstance();
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.galneto.ralsano.rammaster.trash.ui.TrashCleanActivity");
        intent.putExtra("extra.from", 1);
        // The intent is started from the application context, which is not an activity, so it
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ctx.getString(R.string.trash_notifi_test))
                .setContentIntent(PendingIntent.getActivity(ctx, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
