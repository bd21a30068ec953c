/*
 * Delays a scene dispatch on the main thread's Handler. When it fires, SceneBase.dispatch checks
 * the switch and daily cap again, so a scene switched off or capped in the meantime does not show.
 */
package ralsano;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands a scene back to its scene later, so it decides again then.
 */
public class SceneScheduler {
    private static final SceneScheduler instance = new SceneScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SceneScheduler getInstance() {
        return instance;
    }

    public void schedule(final String scene, final Bundle extra, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SceneBase.dispatch(scene, extra);
            }
        }, delayMs);
    }
}
