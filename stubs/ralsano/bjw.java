package ralsano;

import android.content.Context;

/**
 * Stand-in for the image pipeline's config (obfuscated names kept): HTTP client, downsampling,
 * disk cache and pool factory, made through the builder that a(Context, client) returns. There
 * is no pipeline to use them, so the builder keeps none.
 */
public class bjw {

    private bjw() {
    }

    public static Builder a(Context context, NetClient client) {
        return new Builder();
    }

    public static class Builder {

        public Builder a(boolean enabled) {
            return this;
        }

        public Builder a(bfs cache) {
            return this;
        }

        public Builder a(bnb factory) {
            return this;
        }

        public bjw b() {
            return new bjw();
        }
    }
}
