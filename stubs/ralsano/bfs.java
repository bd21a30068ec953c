package ralsano;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the image pipeline's disk-cache config (obfuscated name kept, as IMEManager calls
 * it): base folder and the three size limits, in bytes.
 */
public class bfs {

    public final File baseDir;
    public final long maxSize;
    public final long maxSizeOnLowDisk;
    public final long maxSizeOnVeryLowDisk;

    private bfs(Builder b) {
        baseDir = b.baseDir;
        maxSize = b.maxSize;
        maxSizeOnLowDisk = b.maxSizeOnLowDisk;
        maxSizeOnVeryLowDisk = b.maxSizeOnVeryLowDisk;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        private File baseDir;
        private long maxSize, maxSizeOnLowDisk, maxSizeOnVeryLowDisk;

        public Builder a(File dir) {
            baseDir = dir;
            return this;
        }

        public Builder a(long size) {
            maxSize = size;
            return this;
        }

        public Builder b(long size) {
            maxSizeOnLowDisk = size;
            return this;
        }

        public Builder c(long size) {
            maxSizeOnVeryLowDisk = size;
            return this;
        }

        public bfs a() {
            return new bfs(this);
        }
    }
}
