/*
 * Starts an installed app through its launch intent, or sends the user to its store listing with
 * utm referrer parameters. It also writes per-package strings to the "recommend_app" preferences
 * under keys made of the package name plus a suffix, such as pkg + "_click_time". onNoNetwork only
 * reports a count.
 */
package ralsano;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a recommended app, or its market page, and keeps per-package click data (preferences
 * "recommend_app").
 */
public class RecommendAppHelper {

    private static void put(Context context, String key, String value) {
        context.getSharedPreferences("recommend_app", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // Without a launch intent for the package, nothing happens.
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The market page of pkg, or the same page in a browser when there is no market app. */
    public static void openMarket(Context context, String pkg, String source, String medium) {
        // Example: for pkg "a.b", source "kb" and medium "menu", the query is
        // "id=a.b&referrer=utm_source%3Dkb%26utm_medium%3Dmenu". The referrer value decodes to
        // "utm_source=kb&utm_medium=menu".
        String query = "id=" + pkg + "&referrer=utm_source%3D" + source + "%26utm_medium%3D" + medium;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent and flags are reused with the web address. If nothing handles that
            // address either, the second startActivity throws to the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + query));
            context.startActivity(intent);
        }
    }

    public static void saveClickTime(Context context, String pkg, long time) {
        put(context, pkg + "_click_time", String.valueOf(time));
    }

    public static void saveChannel(Context context, String pkg, String channel) {
        put(context, pkg + "_channel", channel);
    }

    public static void saveEntry(Context context, String pkg, String entry) {
        put(context, pkg + "_entry", entry);
    }

    public static void saveSceneKey(Context context, String pkg, String sceneKey) {
        put(context, pkg + "_scene", sceneKey);
    }

    public static void onNoNetwork(Context context) {
        StatsReporter.reportCount("recommend_no_network");
    }
}
