package ralsano;

import android.content.Context;

/**
 * Stand-in for the image pipeline's config (obfuscated names kept): HTTP client, downsampling,
 * disk cache and pool factory, made through the builder that a(Context, client) returns.
 */
public class bjw {

    public final NetClient client;
    public final boolean downsampleEnabled;
    public final bfs diskCache;
    public final bnb poolFactory;

    private bjw(Builder b) {
        client = b.client;
        downsampleEnabled = b.downsampleEnabled;
        diskCache = b.diskCache;
        poolFactory = b.poolFactory;
    }

    public static Builder a(Context context, NetClient client) {
        Builder b = new Builder();
        b.client = client;
        return b;
    }

    public static class Builder {
        private NetClient client;
        private boolean downsampleEnabled;
        private bfs diskCache;
        private bnb poolFactory;

        public Builder a(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public Builder a(bfs cache) {
            diskCache = cache;
            return this;
        }

        public Builder a(bnb factory) {
            poolFactory = factory;
            return this;
        }

        public bjw b() {
            return new bjw(this);
        }
    }
}
