package com.duapps.ad.base;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK's network set-up: there is no ad server, so a pushed config goes nowhere.
 */
public class DuAdNetwork {

    public static void loadConfigs(Context context, String config) {
    }
}
