package com.duapps.ad.base;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK's network set-up: keeps the last pushed config, talks to no server.
 */
public class DuAdNetwork {
    private static String lastConfig;

    public static void init(Context context, String config) {
        lastConfig = config;
    }

    public static void loadConfigs(Context context, String config) {
        lastConfig = config;
    }

    public static String getLastConfig() {
        return lastConfig;
    }
}
