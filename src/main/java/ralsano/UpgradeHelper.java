/*
 * Upgrade hook with an empty body: calling onUpgrade changes no state.
 */
package ralsano;

import android.content.Context;

/**
 * Hook run once when the keyboard part moves to a newer version. No data of this app needs moving.
 */
public class UpgradeHelper {

    public static void onUpgrade(Context context) {
    }
}
