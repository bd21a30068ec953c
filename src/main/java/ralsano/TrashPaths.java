/*
 * Collects scan roots as path strings, cache folders first and the external storage root last,
 * adding the root only when storage is mounted.
 */
package ralsano;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a trash scan looks: the apps' cache folders (this app's own and each app's under
 * external storage's Android/data), then the whole external storage for log and temporary files.
 */
public class TrashPaths {

    static List<File> getCacheDirs(Context context) {
        List<File> dirs = new ArrayList<File>();
        dirs.add(context.getCacheDir());
        // listFiles returns null when the folder is missing or unreadable, which leaves only this
        // app's own cache folder in the list.
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                File cache = new File(app, "cache");
                // App folders with no cache folder, or with a plain file of that name, are
                // skipped.
                if (cache.isDirectory()) {
                    dirs.add(cache);
                }
            }
        }
        return dirs;
    }

    public static String[] getScanPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        for (File dir : getCacheDirs(context)) {
            paths.add(dir.getPath());
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getPath());
        }
        return paths.toArray(new String[paths.size()]);
    }
}
