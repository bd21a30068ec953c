package ralsano;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the image pipeline's disk-cache config (obfuscated name kept, as IMEManager calls
 * it): base folder and the three size limits, in bytes. There is no pipeline to use them, so
 * the builder keeps none.
 */
public class bfs {

    private bfs() {
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder a(File dir) {
            return this;
        }

        public Builder a(long size) {
            return this;
        }

        public Builder b(long size) {
            return this;
        }

        public Builder c(long size) {
            return this;
        }

        public bfs a() {
            return new bfs();
        }
    }
}
