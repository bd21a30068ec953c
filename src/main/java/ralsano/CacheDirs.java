package ralsano;

import android.content.Context;

import java.io.File;

/**
 * Centralised definition of app-specific cache directory names.
 * <p>
 * The directories are created below the external cache directory, or the
 * internal cache directory when no external one is available.
 */
public class CacheDirs {

    // Root directory; other names are placed under this directory.
    public static final String ROOT_DIR = "smartkeyboard" + File.separator;

    // Sub-directory used for permanent data.
    private static final String PERMANENT_DIR = "de-permanent" + File.separator;

    // Sub-directory used for cache files.
    private static final String CACHE_DIR = "cache" + File.separator;

    private static final String EDITED_DIR = "edited" + File.separator;

    private static final String CAPTURED_DIR = "captured" + File.separator;

    private static final String RECORDED_DIR = "recorded" + File.separator;

    private static final String DEBUG_DIR = "debug" + File.separator;

    private static final String FONT_DIR = "font" + File.separator;

    /**
     * Return the directory where permanent data is stored. If the
     * directory does not exist it is created on demand.
     *
     * @param ctx context used to access the cache directories
     * @return absolute path to the permanent directory
     */
    public static String getPermanentDir(Context ctx) {
        return ensureDir(ctx, PERMANENT_DIR);
    }

    /**
     * Return the directory where cache files are stored. If the
     * directory does not exist it is created on demand.
     *
     * @param ctx context used to access the cache directories
     * @return absolute path to the cache directory
     */
    public static String getCacheDirPath(Context ctx) {
        return ensureDir(ctx, CACHE_DIR);
    }

    private static String ensureDir(Context ctx, String sub) {
        // Prefer external cache directory, fall back to internal cache
        // directory if external storage is not available.
        File externalCache = ctx.getExternalCacheDir();
        // getExternalCacheDir() returns null when external storage is unavailable.
        File base = externalCache == null ? ctx.getCacheDir() : externalCache;
        // Sub-directory names end with a separator. For example, base/smartkeyboard/cache/ results
        // from ROOT_DIR + CACHE_DIR.
        File f = new File(base, ROOT_DIR + sub);
        if (!f.exists()) {
            // The result of mkdirs() is not checked. The path is returned even if creation failed.
            f.mkdirs();
        }
        // java.io.File drops the trailing separator, so the returned path has none.
        return f.getAbsolutePath();
    }

}
