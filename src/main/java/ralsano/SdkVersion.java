/*
 * Holds the device API level as a constant and checks for Android 7.0 (API 24) or later.
 */
package ralsano;

import android.os.Build;

/**
 * Device SDK version utility
 */
public final class SdkVersion {

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
