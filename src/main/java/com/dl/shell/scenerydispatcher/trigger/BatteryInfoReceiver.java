package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import ralsano.SceneBase;

/**
 * Keeps the latest battery state and raises the battery scenes: "scenery_charge" while a full
 * battery stays plugged in, and "scenery_battery_sharpdec" when the level falls fast on battery.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {
    /** A fall of this many points within SHARP_DEC_WINDOW counts as fast. */
    private static final int SHARP_DEC_POINTS = 5;
    private static final long SHARP_DEC_WINDOW = 30 * 60 * 1000L;

    private static int level = -1;
    private static boolean plugged;
    /** When the plugged battery became full; 0 while it is not. */
    private static long fullTime;
    /** The level and time a fall is measured from. */
    private static int fromLevel = -1;
    private static long fromTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        updateBatteryInfo(intent);
        long now = System.currentTimeMillis();
        if (plugged || level > fromLevel || now - fromTime > SHARP_DEC_WINDOW) {
            fromLevel = level;
            fromTime = now;
        } else if (fromLevel - level >= SHARP_DEC_POINTS) {
            fromLevel = level;
            fromTime = now;
            SceneBase.dispatch("scenery_battery_sharpdec", new Bundle());
        }
        if (fullTime > 0) {
            Bundle extra = new Bundle();
            extra.putLong("scenery_charge_extra_minutes", now - fullTime);
            SceneBase.dispatch("scenery_charge", extra);
        }
    }

    public static void updateBatteryInfo(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
                || level >= 100;
        if (!plugged || !full) {
            fullTime = 0;
        } else if (fullTime == 0) {
            fullTime = System.currentTimeMillis();
        }
    }
}
