/*
 * A process-wide singleton that looks up creatives by package name. It is backed by a
 * ConcurrentHashMap, so any thread can query it.
 */
package ralsano;

import com.dl.shell.common.download.AdData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scenes' cloud creatives (text, button, image or gif, click target), one per recommended
 * package. No scene config is fetched in this build, so it stays empty.
 */
public class AdDataCache {
    private static final AdDataCache instance = new AdDataCache();
    private final Map<String, AdData> creatives = new ConcurrentHashMap<>();

    public static AdDataCache getInstance() {
        return instance;
    }

    /** The creative of this package, or null (a null package has none). */
    public AdData getAdData(String pkg) {
        // ConcurrentHashMap throws on a null key, so this check is what makes a null package
        // return null.
        return pkg == null ? null : creatives.get(pkg);
    }
}
