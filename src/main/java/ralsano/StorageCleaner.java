/*
 * Walks the app's cache folder recursively and deletes each file whose modified time is older than
 * now minus MAX_AGE. Directories themselves are kept, even when they end up empty.
 */
package ralsano;

import android.app.Application;
import android.text.format.DateUtils;

import java.io.File;

/**
 * Deletes cache files that have not been touched for a week, so the keyboard's cache folder does
 * not grow without end.
 */
public class StorageCleaner {

    static final long MAX_AGE = DateUtils.WEEK_IN_MILLIS;

    private static final StorageCleaner sInstance = new StorageCleaner();

    public static StorageCleaner getInstance() {
        return sInstance;
    }

    public void clean() {
        Application app = AppHolder.getApplication();
        // Nothing is cleaned before the application is known.
        if (app != null) {
            cleanDir(new File(CacheDirs.getCacheDirPath(app)), System.currentTimeMillis() - MAX_AGE);
        }
    }

    private void cleanDir(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing folder, a plain file or an I/O error, and such a
        // path is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                cleanDir(file, before);
            } else if (file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
