package ralsano;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the scene SDK's report upload (its server): nothing is sent, each report is only
 * logged. The reports themselves stay on the device in ReportStore.
 */
public class ReportSender {
    private static final String TAG = "ReportSender";

    public static void reportShow(Context context, String pkg, int sid, String entry) {
        Log.d(TAG, "show " + pkg + " " + sid + " " + entry);
    }

    public static void reportClick(Context context, String pkg, int sid, String entry) {
        Log.d(TAG, "click " + pkg + " " + sid + " " + entry);
    }

    public static void reportInstall(Context context, String pkg, int sid, String entry) {
        Log.d(TAG, "install " + pkg + " " + sid + " " + entry);
    }
}
