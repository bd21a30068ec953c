/*
 * Wraps the PackageManager, reached through the application instance. getPackageInfo underlies
 * getAppCategory and getAppItem and turns a missing package into null. The labels map is a
 * separate in-memory store: saveLabel fills it, and loadLabel reads it and falls back to the
 * package name.
 */
package ralsano;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.galneto.ralsano.RalsaNoApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Installed packages: their PackageInfo, AppItems, icons and labels.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private static final Map<String, String> labels = new HashMap<>();

    public static AppManager getInstance() {
        return instance;
    }

    /** Null when the package is not installed. */
    public PackageInfo getPackageInfo(String pkg) {
        try {
            return RalsaNoApp.getInstance().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 1 for a user app, 2 for a system app, 0 when not installed. */
    public static int getAppCategory(String pkg) {
        PackageInfo info = instance.getPackageInfo(pkg);
        if (info == null || info.applicationInfo == null) {
            return 0;
        }
        // Tests only the FLAG_SYSTEM bit: flags with that bit set give 2, and all others give 1.
        return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 2 : 1;
    }

    /** An AppItem bound to the installed package, or one that is marked not installed. */
    public static AppItem getAppItem(String pkg) {
        PackageInfo info = instance.getPackageInfo(pkg);
        return info != null ? new AppItem(info) : new AppItem(pkg);
    }

    public static Drawable loadIcon(AppItem item) {
        PackageManager pm = RalsaNoApp.getInstance().getPackageManager();
        try {
            return pm.getApplicationIcon(item.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package still gets a drawable, the default activity icon.
            return pm.getDefaultActivityIcon();
        }
    }

    public static String loadLabel(AppItem item) {
        // Locks the HashMap, which is not thread-safe on its own, for both reads and writes.
        synchronized (labels) {
            String label = labels.get(item.packageName);
            // With no saved label, the package name itself is shown.
            return label != null ? label : item.packageName;
        }
    }

    public static void saveLabel(String pkg, String label) {
        synchronized (labels) {
            labels.put(pkg, label);
        }
    }
}
