package ralsano;

import java.util.concurrent.Executor;

/**
 * Stand-in for the stat SDK's configuration (who reports, where to, on which executor).
 */
public class StatConfig {

    public final String userId;
    public final String uid;
    public final String production;
    public final String channel;
    public final String versionName;
    public final String packageName;
    public final Executor executor;
    public final boolean debug;
    public final String statUrl;
    public final String actionUrl;
    public final String token;

    private StatConfig(Builder b) {
        userId = b.userId;
        uid = b.uid;
        production = b.production;
        channel = b.channel;
        versionName = b.versionName;
        packageName = b.packageName;
        executor = b.executor;
        debug = b.debug;
        statUrl = b.statUrl;
        actionUrl = b.actionUrl;
        token = b.token;
    }

    public static class Builder {
        private String userId, uid, production, channel, versionName, packageName, statUrl, actionUrl, token;
        private Executor executor;
        private boolean debug;

        public Builder setUserId(String v) {
            userId = v;
            return this;
        }

        public Builder setUid(String v) {
            uid = v;
            return this;
        }

        public Builder setProduction(String v) {
            production = v;
            return this;
        }

        public Builder setChannel(String v) {
            channel = v;
            return this;
        }

        public Builder setVersionName(String v) {
            versionName = v;
            return this;
        }

        public Builder setPackageName(String v) {
            packageName = v;
            return this;
        }

        public Builder setExecutor(Executor v) {
            executor = v;
            return this;
        }

        public Builder setDebug(boolean v) {
            debug = v;
            return this;
        }

        public Builder setStatUrl(String v) {
            statUrl = v;
            return this;
        }

        public Builder setActionUrl(String v) {
            actionUrl = v;
            return this;
        }

        public Builder setToken(String v) {
            token = v;
            return this;
        }

        public StatConfig build() {
            return new StatConfig(this);
        }
    }
}
