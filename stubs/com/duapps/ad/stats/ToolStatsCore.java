package com.duapps.ad.stats;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK's event reporter: sends nothing.
 */
public class ToolStatsCore {
    private static final ToolStatsCore INSTANCE = new ToolStatsCore();

    public static ToolStatsCore getInstance(Context context) {
        return INSTANCE;
    }

    public void reportEvent(String name, String value, int count) {
    }
}
