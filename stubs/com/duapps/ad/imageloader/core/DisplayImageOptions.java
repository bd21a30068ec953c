package com.duapps.ad.imageloader.core;

/**
 * Stand-in for the image-loader options the DU ad SDK carries (obfuscated names): a plain holder.
 */
public class DisplayImageOptions {
    public final int imageOnFail;
    public final int imageForEmptyUri;
    public final boolean cacheOnDisk;
    public final boolean cacheInMemory;

    DisplayImageOptions(Builder b) {
        imageOnFail = b.imageOnFail;
        imageForEmptyUri = b.imageForEmptyUri;
        cacheOnDisk = b.cacheOnDisk;
        cacheInMemory = b.cacheInMemory;
    }

    public static class Builder {
        int imageOnFail;
        int imageForEmptyUri;
        boolean cacheOnDisk;
        boolean cacheInMemory;

        /** Image shown when loading fails. */
        public Builder b(int res) {
            imageOnFail = res;
            return this;
        }

        /** Image shown for an empty URI. */
        public Builder a(int res) {
            imageForEmptyUri = res;
            return this;
        }

        /** Cache on disk. */
        public Builder b(boolean on) {
            cacheOnDisk = on;
            return this;
        }

        /** Cache in memory. */
        public Builder a(boolean on) {
            cacheInMemory = on;
            return this;
        }

        /** Build. */
        public DisplayImageOptions a() {
            return new DisplayImageOptions(this);
        }
    }
}
