/*
 * Static holder. getApplication returns null until setApplication is called, and each call
 * replaces the previous value.
 */
package ralsano;

import android.app.Application;

/**
 * The application the keyboard part was started with (IMEManager.init sets it on each start).
 */
public class AppHolder {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
