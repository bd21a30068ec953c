/*
 * A singleton with no state; onHomeResume clears notifications through NotificationManager.
 */
package ralsano;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Home tells it when it shows: the app's pending notifications (cooler reminders) are cleared then.
 */
public class NotifyHelper {
    private static final NotifyHelper instance = new NotifyHelper();

    public static NotifyHelper getInstance() {
        return instance;
    }

    public void onHomeResume(Activity activity) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // cancelAll removes every notification this app has posted, not only the reminders.
            nm.cancelAll();
        }
    }
}
