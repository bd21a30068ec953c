/*
 * init does nothing, so calling it any number of times has no effect.
 */
package ralsano;

import android.app.Application;

/**
 * Start-up hook of the main process. This app has nothing to set up there.
 */
public class MainProcessHelper {

    public static void init(Application application) {
    }
}
