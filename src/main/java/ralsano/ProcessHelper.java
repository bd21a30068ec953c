/*
 * Caches the apprunning rows of the app-control database in a map from package name to type. load
 * fills the map and getAppType reads it, both under the instance lock. The single instance keeps
 * the application context, so it never holds on to an activity. The static helpers work out a
 * package name from a running process and tell user processes apart from system ones.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-control table (app_control.db, apprunning: package name and type) in memory. Type 1
 * leaves a package out of the scan, type 2 keeps it alive.
 */
public class ProcessHelper {
    public static final int TYPE_KEEP_ALIVE = 2;

    private static ProcessHelper instance;
    private final Context context;
    private final Map<String, Integer> types = new HashMap<>();

    private ProcessHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ProcessHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessHelper(context);
        }
        return instance;
    }

    /** Reads the table again. */
    public synchronized void load() {
        // The map is cleared first, so rows deleted from the table also disappear from it. If
        // opening or querying the database throws, the map stays empty.
        types.clear();
        AppControlDbHelper db = new AppControlDbHelper(context);
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            Cursor cursor = database.query("apprunning", new String[]{"p_name", "p_type"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    // If a package is listed twice, the type from its last row wins.
                    types.put(cursor.getString(0), cursor.getInt(1));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /** The package's type, 0 when the table doesn't name it. */
    public synchronized int getAppType(String pkg) {
        Integer type = types.get(pkg);
        return type == null ? 0 : type;
    }

    /** The process's first package, else its name up to a ':'. */
    public static String getPackageName(ActivityManager.RunningAppProcessInfo info) {
        if (info.pkgList != null && info.pkgList.length > 0) {
            return info.pkgList[0];
        }
        String name = info.processName;
        // Example: a process named "com.x:remote" gives "com.x". A name with no colon is returned
        // unchanged, and a null name returns null.
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }

    /** A process of an installed app rather than of the system. */
    public static boolean isUserProcess(String pkg, int uid) {
        // Uids from Process.FIRST_APPLICATION_UID upward belong to installed apps. A null package
        // never counts as a user process.
        return pkg != null && uid >= Process.FIRST_APPLICATION_UID;
    }
}
