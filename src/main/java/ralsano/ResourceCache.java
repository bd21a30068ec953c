/*
 * Maps each gif url to a file in the app cache's scenery_gif folder, named by the url's hash code
 * in hex. It only locates files and never writes them.
 */
package ralsano;

import java.io.File;

/**
 * The scene gifs kept on the device: one file per url under the cache folder.
 */
public class ResourceCache {
    private static final ResourceCache instance = new ResourceCache();

    public static ResourceCache getInstance() {
        return instance;
    }

    public boolean isCached(String url) {
        return file(url).isFile();
    }

    public String getCachedPath(String url) {
        return file(url).getPath();
    }

    private File file(String url) {
        // Example: a url whose hashCode is 255 maps to scenery_gif/ff; negative hash codes give
        // eight hex digits.
        return new File(AppContext.get().getCacheDir(), "scenery_gif/" + Integer.toHexString(url.hashCode()));
    }
}
