/*
 * Runs a repeating temperature check on the app's handler and posts a single warning notification
 * when a reading rises above the protect strategy's threshold. start schedules the first check.
 * Each run asks CoolerTaskRunner for a sensor reading and posts itself again. The warned flag is
 * shared between readings; it holds off repeat warnings until a reading at or below the threshold
 * clears it.
 */
package ralsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.cpuguard.CpuNotifcationDeleteReceiver;
import com.galneto.ralsano.cpuguard.ui.CpuGuardActivity;

/**
 * The CPU-guard monitor: every 20 minutes it reads the temperature, and when that passes the protect
 * threshold it posts the CPU-guard notification, which opens CpuGuardActivity. It warns once until a
 * normal reading; the notification's delete broadcast (CpuNotifcationDeleteReceiver) dismisses it.
 */
public class CpuGuardController {
    static final String ACTION_DELETE = "batterysaver.cleaner.speedbooster.phonecooler.cpuguard.CPU_NOTI_DELETE";
    static final int NOTIFICATION_ID = 107;
    /**
     * 20 × 60 × 1000 = 1,200,000 ms between checks.
     */
    private static final long CHECK_INTERVAL = 20 * 60 * 1000L;
    private static CpuGuardController instance;
    private final Context context = RalsaNoApp.getInstance();
    private boolean warned;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            CoolerTaskRunner.loadSensorTemperature(new CoolerTaskRunner.SensorCallback() {
                @Override
                public void onSensorReady(int temperature) {
                    onTemperature(temperature);
                }
            });
            // Posted again before the reading arrives, so the timing of checks does not depend on
            // the sensor callback.
            RalsaNoApp.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static CpuGuardController getInstance() {
        if (instance == null) {
            instance = new CpuGuardController();
        }
        return instance;
    }

    public void start() {
        // The first check runs after a full interval, not at once; each call to start begins
        // another repeating chain.
        RalsaNoApp.postDelayed(check, CHECK_INTERVAL);
    }

    @SuppressWarnings("deprecation")
    private void onTemperature(int celsius) {
        // With a threshold of 45, a reading of 44 clears warned, a reading of 47 posts a warning,
        // and a later 48 posts nothing new.
        if (celsius <= CpuProtectManager.getInstance().getProtectStrategy()) {
            warned = false;
            return;
        }
        if (warned) {
            return;
        }
        warned = true;
        Intent open = new Intent(context, CpuGuardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("isNormal", false).putExtra("cur_temp", celsius);
        Intent delete = new Intent(context, CpuNotifcationDeleteReceiver.class).setAction(ACTION_DELETE);
        // Both PendingIntents use NOTIFICATION_ID as their request code; FLAG_UPDATE_CURRENT swaps
        // in the newest extras, such as the current temperature.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.cpu_guard_notification_title, TempFormatter.formatTemperature(celsius)))
                .setContentText(context.getString(R.string.cpu_guard_notification_text))
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, NOTIFICATION_ID, delete, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        // The fixed id makes a new warning replace any warning still shown.
        notificationManager().notify(NOTIFICATION_ID, notification);
    }

    public void dismissNotification() {
        // Removes the notification only; warned stays as it was.
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
