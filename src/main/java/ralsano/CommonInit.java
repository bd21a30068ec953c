/*
 * An empty start-up hook; calling init has no effect.
 */
package ralsano;

import android.app.Application;

/**
 * Start-up hook that runs in every process. This app has nothing to set up there.
 */
public class CommonInit {

    public static void init(Application application) {
    }
}
