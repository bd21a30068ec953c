/*
 * Builds and posts the keyboard set-up notification, and keeps the time of the last reminder in
 * KeyValuePrefs so shouldShowNotify can limit reminders to one a day. Callers check
 * shouldShowNotify before showNotifications. The reminder and the fail notice both go through
 * notify with the same id, so a later one replaces an earlier one in the shade. cancelNotification
 * removes whichever one is up.
 */
package ralsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.settings.guide.GuidingForUserActivity;
import com.simejikeyboard.R;

/**
 * The "set up the keyboard" notification. A tap opens the set-up guide with entry 2 and the
 * notification's kind as extra_entry_detail. The reminder shows at most once a day while the
 * keyboard is not set up; the fail notice shows when the user leaves the guide unfinished.
 */
public class RecommendNotifyManager {

    static final int NOTIFICATION_ID = 0x5e1;
    static final int DETAIL_REMINDER = 1;
    static final int DETAIL_FAIL = 2;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String KEY_LAST_NOTIFY = "key_recommend_notify_time";

    private static RecommendNotifyManager sInstance;
    private Context context;

    /**
     * One instance is kept per application context. If a different application context comes in,
     * the instance is rebuilt with it. Comparing application contexts means callers that pass an
     * activity still share the instance.
     */
    public static synchronized RecommendNotifyManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new RecommendNotifyManager();
            sInstance.context = app;
        }
        return sInstance;
    }

    public boolean shouldShowNotify() {
        // A missing stamp reads as 0, so the first check passes the day test whenever the guide is
        // still needed. Example: last shown at 10:00 yesterday and now 09:59 gives 23h59m, which
        // is less than DAY, so the answer stays false until 10:00.
        long last = KeyValuePrefs.getLong(context, KEY_LAST_NOTIFY, 0L);
        return IMEManager.getInstance().needIMEGuide() && System.currentTimeMillis() - last >= DAY;
    }

    public void showNotifications() {
        notify(DETAIL_REMINDER, R.string.kb_settings_notify_reminder);
        // Only the reminder writes the stamp; showFailNotification does not, so a fail notice
        // never delays the next reminder.
        KeyValuePrefs.putLong(context, KEY_LAST_NOTIFY, System.currentTimeMillis());
    }

    public void showFailNotification() {
        notify(DETAIL_FAIL, R.string.kb_settings_notify_fail);
    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    @SuppressWarnings("deprecation")
    private void notify(int detail, int textRes) {
        Intent intent = new Intent(context, GuidingForUserActivity.class);
        intent.putExtra("extra_entry", 2);
        intent.putExtra("extra_entry_detail", detail);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the detail, so the reminder and the fail notice get separate
        // PendingIntents. With one shared code, FLAG_UPDATE_CURRENT would overwrite the other
        // one's extra_entry_detail.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, detail, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.kb_settings_notify_icon)
                .setContentTitle(context.getString(R.string.kb_settings_notify_title))
                .setContentText(context.getString(textRes))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
        // Logged with the same entry 2 and detail that the guide receives, so shows can be matched
        // with taps.
        AppStats.logEntryDetailEvent("show", 2, detail);
    }
}
