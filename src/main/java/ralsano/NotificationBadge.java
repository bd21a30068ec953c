/*
 * Sets the launcher icon badge by broadcasting one intent with the count, the package name and the
 * class name of the launch activity, then records in BadgeConfig whether the icon is red. The
 * broadcast is sent whether or not any launcher listens for it.
 */
package ralsano;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The red count badge on the launcher icon, set through the launchers' badge broadcast. Its state
 * is kept in BadgeConfig.
 */
public class NotificationBadge {
    static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** Clears the badge. */
    public static void clearBadge(Context context, int icon) {
        // The broadcast sends 0 as the count.
        send(context, 0);
        BadgeConfig.setIconIsRed(false);
    }

    /** Sets the badge to count. */
    public static void applyBadge(Context context, int count, int icon) {
        send(context, count);
        // The icon is marked red only for a positive count, so applyBadge with 0 acts like
        // clearBadge.
        BadgeConfig.setIconIsRed(count > 0);
    }

    /** Shows the badge (the menu's test entry). */
    public static void show(Context context, int count, int icon) {
        applyBadge(context, count, icon);
    }

    private static void send(Context context, int count) {
        PackageManager pm = context.getPackageManager();
        // An app with no launcher activity gets a null intent, and the class name is then sent as
        // an empty string.
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
