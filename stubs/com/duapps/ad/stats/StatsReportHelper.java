package com.duapps.ad.stats;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK's image-timing reports: sends nothing.
 */
public class StatsReportHelper {
    public static void reportFloatADBigImageSpendTimeFail(Context context, long time, String reason, int channel, int position) {
    }

    public static void reportFloatADBigImageSpendTimeSuccess(Context context, long time, int channel, int position) {
    }
}
