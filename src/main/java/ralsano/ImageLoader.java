/*
 * Thin wrapper around the Universal Image Loader instance. displayImage and loadImage forward
 * straight to the library. For loadImage, the library's listener is adapted to ImageLoadCallback.
 * load() is separate: it decodes a file synchronously, picking a power-of-two sample size.
 * Instances come only from the package-private constructor, which ImageLoaderFactory calls.
 */
package ralsano;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images into views (Universal Image Loader underneath); get one from ImageLoaderFactory.
 */
public class ImageLoader {
    private final com.nostra13.universalimageloader.core.ImageLoader loader;

    ImageLoader(com.nostra13.universalimageloader.core.ImageLoader loader) {
        this.loader = loader;
    }

    public void displayImage(String uri, ImageView view, DisplayOptions options) {
        // options.options is the library's own display options object that DisplayOptions holds.
        loader.displayImage(uri, view, options.options);
    }

    /** Loads the image and hands the result to the callback on the main thread. */
    public void loadImage(String uri, DisplayOptions options, final ImageLoadCallback callback) {
        loader.loadImage(uri, options.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callback.onLoadStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The library's FailReason is not passed on; the callback always receives a newly
                // built LoadFailReason made without any of failReason's data.
                callback.onLoadFailed(imageUri, view, new LoadFailReason());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoadComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onLoadCancelled(imageUri, view);
            }
        });
    }

    /**
     * Decodes an image file, scaled down by powers of two while it stays at least width x height
     * (a size of -1 or less keeps the full size). Null when the file can't be decoded.
     */
    public static Bitmap load(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // When either size is zero or below, this block is skipped and the file is decoded at full
        // size.
        if (width > 0 && height > 0) {
            // This first pass only reads the image's dimensions into opts and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            // A 1000x800 image with a 200x200 target gives 500x400, so 2; then 250x200, so 4; then
            // 125 < 200 stops, so sample 4 gives about 250x200. If the bounds pass fails, outWidth
            // is not positive and the sample stays 1.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        // Opts carries the chosen sample, or it is left at defaults when no size was given; a file
        // that cannot be decoded returns null here.
        return BitmapFactory.decodeFile(path, opts);
    }
}
