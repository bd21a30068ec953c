/*
 * Returns a wrapper around the shared Universal Image Loader instance and initialises that
 * instance with the default configuration the first time. The method is synchronized, so two
 * threads cannot both see the instance uninitialised and run init twice.
 */
package ralsano;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader, set up on first use.
 */
public class ImageLoaderFactory {

    public static synchronized ImageLoader getImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is passed, so the configuration keeps no Activity alive.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        // Each call builds a new wrapper, but every wrapper uses the same library instance.
        return new ImageLoader(loader);
    }
}
