/*
 * init ignores the context it is given.
 */
package ralsano;

import android.content.Context;

/**
 * Hook for background set-up of the main process. This app has none.
 */
public class BackgroundInit {

    public static void init(Context context) {
    }
}
