/*
 * Generic callback with two unrelated method families. Because every default does nothing, an
 * event whose method the caller does not override is dropped without notice.
 */
package ralsano;

/**
 * Result of an image load. Every method has an empty default, so each caller implements only the
 * ones of the loader it uses: onSuccess/onFailure (KeyboardImageLoader, results on the main thread).
 */
public interface ImageLoadCallback<T> {

    /**
     * T applies only to onSuccess; the load* methods always pass a View and a Bitmap.
     */
    default void onSuccess(T result) {
    }

    default void onFailure(String reason) {
    }

    // The image loader's listener shape (ImageLoader.loadImage, used by NewResAdView).

    default void onLoadStarted(String imageUri, android.view.View view) {
    }

    default void onLoadFailed(String imageUri, android.view.View view, LoadFailReason failReason) {
    }

    default void onLoadComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
    }

    default void onLoadCancelled(String imageUri, android.view.View view) {
    }
}
