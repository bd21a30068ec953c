package ralsano;

import android.content.Context;

/**
 * Stand-in for the keyboard's HTTP client SDK. It keeps the config it was initialised with; its
 * client only feeds the image-pipeline stand-in, and nothing here opens a connection.
 */
public class NetClient {

    private static NetClient sClient;

    private final Config config;
    private final NetworkEnv env;

    private NetClient(Config config, NetworkEnv env) {
        this.config = config;
        this.env = env;
    }

    public static boolean isInitialized() {
        return sClient != null;
    }

    public static void init(Config config, NetworkEnv env) {
        sClient = new NetClient(config, env);
    }

    public static NetClient getHttpClient() {
        return sClient;
    }

    public static class Config {
        public Context context;
        public String userId;
        public String tag;
        public boolean debug;
        public int versionCode;
    }
}
