/*
 * Adds a bottom-anchored overlay view to the window manager, and dismiss removes it. The view
 * field doubles as the "shown" flag: it is null after a failed add or after a dismiss, so dismiss
 * can be called any number of times.
 */
package ralsano;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.simejikeyboard.R;

/**
 * A hint that floats over the system's input method settings while the guide waits there: which
 * keyboard to turn on. It takes no touches; the guide dismisses it when it comes back.
 */
public class SettingsGuideWindow {

    private final WindowManager windowManager;
    private View view;

    private SettingsGuideWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.settings_guide_window, null);
    }

    public static SettingsGuideWindow show(Activity activity) {
        // The application context drives both the window manager and the inflation, so the window
        // holds no reference to the activity.
        SettingsGuideWindow window = new SettingsGuideWindow(activity.getApplicationContext());
        // The window is full width and as tall as its content, and its type comes from
        // FloatViewManager. The two flags let touches and key focus pass through to the settings
        // screen underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                FloatViewManager.windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        try {
            window.windowManager.addView(window.view, params);
        } catch (RuntimeException e) {
            KeyboardLogger.logException("SettingsGuideWindow", e);
            window.view = null;
        }
        return window;
    }

    public void dismiss() {
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException e) {
                KeyboardLogger.logException("SettingsGuideWindow", e);
            }
            // The view is cleared even when removeView threw, so a second dismiss does not try
            // again.
            view = null;
        }
    }
}
