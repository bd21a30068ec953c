/*
 * Static holder filled by init. Until init runs, get returns null and getSid returns 0.
 */
package ralsano;

import android.content.Context;

/**
 * The application context and the scenery sid (the ad placement the scene reports carry), set once
 * at start-up by the Application.
 */
public class AppContext {
    private static Context context;
    private static int sid;

    public static void init(Context appContext, int scenerySid) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held.
        context = appContext.getApplicationContext();
        sid = scenerySid;
    }

    public static Context get() {
        return context;
    }

    public static int getSid() {
        return sid;
    }
}
