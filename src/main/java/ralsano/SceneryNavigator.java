/*
 * Turns a scene button's target into an activity start. launch prefers the installed app, then the
 * store app, then the store web page, and openUrl views a link. isHomeOnTop reads the top task and
 * matches its package against every home activity.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Where a scene's button leads: the recommended app, its store page or a link.
 */
public class SceneryNavigator {

    /**
     * Opens the package when it is installed, else its store page, with the scene's entry and
     * medium as the install referrer.
     */
    public static void launch(Context context, String pkg, String entry, String medium) {
        // A null or empty package opens nothing.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            // The referrer is encoded as one value, so its & and = stay inside the referrer
            // parameter. Example: entry E and medium M give utm_source%3DE%26utm_medium%3DM.
            String referrer = Uri.encode("utm_source=" + entry + "&utm_medium=" + medium);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg + "&referrer=" + referrer));
            // When no app handles the market link, the same details page is opened over https.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg
                        + "&referrer=" + referrer));
            }
        }
        start(context, intent);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Every start adds FLAG_ACTIVITY_NEW_TASK because the context need not be an activity. A
        // missing handler is logged rather than thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SceneryLogger.debug("ShellScene", "nothing opens " + intent, e);
        }
    }

    /** Whether a launcher is the top task (readable below L, where the switch-app scene asks). */
    @SuppressWarnings("deprecation")
    public static boolean isHomeOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list or a missing top activity reads as not home.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        String top = tasks.get(0).topActivity.getPackageName();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Compares by package only, so any activity of a launcher's package counts as home.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            if (top.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
