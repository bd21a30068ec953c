/*
 * Memoizes one AppInfo per package name in a static map guarded by the class lock.
 */
package ralsano;

import java.util.HashMap;
import java.util.Map;

/**
 * AppInfo of installed packages, built once per package.
 */
public class AppInfoCache {
    private static final Map<String, AppInfo> cache = new HashMap<>();

    /** Null when the package is unknown or not installed. */
    public static synchronized AppInfo getAppInfo(String pkg) {
        if (pkg == null) {
            return null;
        }
        AppInfo info = cache.get(pkg);
        if (info == null) {
            AppItem item = AppManager.getAppItem(pkg);
            // Packages that are not installed are not cached, so a later call checks again. A
            // cached entry is never removed, so its label stays as first built.
            if (!item.isInstalled()) {
                return null;
            }
            info = new AppInfo();
            info.pkgName = pkg;
            info.label = item.getLabel();
            cache.put(pkg, info);
        }
        return info;
    }
}
