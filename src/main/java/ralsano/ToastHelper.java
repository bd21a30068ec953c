/*
 * Keeps the application context from init and shows short toasts with it; before init, every show
 * call does nothing.
 */
package ralsano;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from places that hold no context (keyboard panels, settings fragments).
 */
public class ToastHelper {

    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored rather than the one passed in, so an activity given
        // here is not held after it ends.
        sContext = context.getApplicationContext();
    }

    public static void show(int resId) {
        if (sContext != null) {
            show(sContext.getString(resId));
        }
    }

    public static void show(String text) {
        if (sContext != null) {
            Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
