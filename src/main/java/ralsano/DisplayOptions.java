/*
 * Wraps the image loader library's DisplayImageOptions behind a small builder. Each Builder method
 * forwards one setting to the library's builder and returns itself for chaining, and build turns
 * the settings into a DisplayOptions. The private constructor means instances come only from
 * build. The package-private options field lets other classes in this package hand the library
 * object to the loader.
 */
package ralsano;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How an image is shown (placeholders, decoding, caching): the image loader's DisplayImageOptions.
 */
public class DisplayOptions {
    /**
     * This field is set once by build and never replaced.
     */
    final DisplayImageOptions options;

    private DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /**
         * Every setter below writes into this single library builder and returns this, so calls
         * can be chained in any order before build.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /**
         * The three image methods take drawable resource ids, shown while loading, for an empty
         * URI and on failure respectively.
         */
        public Builder imageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder imageForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder imageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder decodingOptions(BitmapFactory.Options decodingOptions) {
            builder.decodingOptions(decodingOptions);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
