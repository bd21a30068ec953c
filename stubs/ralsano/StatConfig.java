package ralsano;

import java.util.concurrent.Executor;

/**
 * Stand-in for the stat SDK's configuration (who reports, where to, on which executor). The
 * reporter stand-in sends nothing, so the builder keeps none of the values.
 */
public class StatConfig {

    private StatConfig() {
    }

    public static class Builder {

        public Builder setUserId(String v) {
            return this;
        }

        public Builder setUid(String v) {
            return this;
        }

        public Builder setProduction(String v) {
            return this;
        }

        public Builder setChannel(String v) {
            return this;
        }

        public Builder setVersionName(String v) {
            return this;
        }

        public Builder setPackageName(String v) {
            return this;
        }

        public Builder setExecutor(Executor v) {
            return this;
        }

        public Builder setDebug(boolean v) {
            return this;
        }

        public Builder setStatUrl(String v) {
            return this;
        }

        public Builder setActionUrl(String v) {
            return this;
        }

        public Builder setToken(String v) {
            return this;
        }

        public StatConfig build() {
            return new StatConfig();
        }
    }
}
