package ralsano;

import android.content.Context;

/**
 * Stand-in for the keyboard's HTTP client SDK. Its client only feeds the image-pipeline
 * stand-in, so it keeps nothing of its config, and nothing here opens a connection.
 */
public class NetClient {

    private static NetClient sClient;

    public static boolean isInitialized() {
        return sClient != null;
    }

    public static void init(Config config, NetworkEnv env) {
        sClient = new NetClient();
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
