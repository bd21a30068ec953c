package ralsano;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Simple abstraction for a floating window overlay managed by the
 * platform WindowManager. Concrete implementations are responsible
 * for creating the view hierarchy; layout parameters come from
 * {@link #createLayoutParams()}.
 *
 * This base class provides helpers to detach the view, set the
 * on-screen position/size, handle a simple back-press callback and
 * choose a window type depending on platform versions.
 */
public abstract class FloatingWindow {

    public final Context appContext;  // Context used for resources/window manager
    private final WindowManager windowManager;  // System service used to remove views
    protected WindowManager.LayoutParams layoutParams;  // WindowManager layout parameters of the window
    public ViewGroup rootView;  // The root view of the window
    private boolean shown = false;  // Tracks whether rootView is currently attached
    private int margin = 0;  // Margin (px) applied when positioning the window

    private BackPressListener backPressListener;  // Optional callback invoked when back is pressed

    /**
     * Subclass overrides of createLayoutParams run here, before the subclass's own fields are
     * initialised. They must not depend on those fields.
     */
    public FloatingWindow(Context context) {
        appContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // The key-aware layout is needed so BACK reaches backPressListener.
        rootView = new KeyAwareFrameLayout(appContext);
    }

    /**
     * Replace the content view of this floating window. Existing child
     * views are removed before the new view is attached.
     *
     * @param view the view to display inside the floating window
     */
    public void setContentView(View view) {
        // Keeps at most one content child in rootView.
        rootView.removeAllViews();
        rootView.addView(view);
    }

    /**
     * Horizontal position control. Coordinates are clamped to the
     * screen bounds minus the configured margin.
     */
    public void setPositionX(int x) {
        // Keep `x` between `margin` and
        // `(screen width - margin - window width)`.
        layoutParams.x = Math.min(ScreenUtils.getScreenWidth(appContext) - margin - getWidth(),
                Math.max(margin, x));
    }

    /**
     * Vertical position control. Coordinates are clamped to screen
     * bounds minus the configured margin.
     */
    public void setPositionY(int y) {
        // Keep `y` between `margin` and
        // `(screen height - margin - window height)`.
        layoutParams.y = Math.min(ScreenUtils.getScreenHeight(appContext) - margin - getHeight(),
                Math.max(margin, y));
    }

    /**
     * Set the width of the floating window in pixels.
     */
    public void setWidth(int width) {
        // A value of -1 (MATCH_PARENT) is stored as is. setPositionX then clamps using -1 as the
        // width.
        layoutParams.width = width;
    }

    /**
     * Set the height of the floating window in pixels.
     */
    public void setHeight(int height) {
        layoutParams.height = height;
    }

    /**
     * Hide and remove the floating window from the WindowManager.
     * A BadTokenException from the WindowManager is logged and ignored.
     */
    public void hide() {
        KeyboardLogger.logDebug("FloatingWindow", "dismiss now: " + shown);
        if (shown) {
            try {
                windowManager.removeView(rootView);
                // The flag is cleared and onDismissed runs only after a successful removeView.
                // After a BadTokenException the window still counts as shown.
                shown = false;
                onDismissed();
            } catch (WindowManager.BadTokenException e) {
                KeyboardLogger.logWarning("FloatingWindow", "removeView error: " + e.getMessage());
            }
        }
    }

    /**
     * Indicates whether the window is currently attached to the
     * WindowManager.
     */
    public boolean isShowing() {
        return shown;
    }

    /**
     * Allow subclasses to customize the WindowManager LayoutParams.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        return buildLayoutParams();
    }

    /**
     * Show the window: add it, or move it to the current layout parameters when already shown.
     */
    public void show() {
        try {
            if (shown) {
                windowManager.updateViewLayout(rootView, layoutParams);
            } else {
                windowManager.addView(rootView, layoutParams);
                shown = true;
            }
        } catch (WindowManager.BadTokenException e) {
            KeyboardLogger.logWarning("FloatingWindow", "addView error: " + e.getMessage());
        }
    }

    /**
     * Callback invoked after the view has been removed from the
     * WindowManager. Subclasses may override this to release resources.
     */
    protected void onDismissed() {
    }

    /**
     * Build default layout parameters for the window.
     */
    private WindowManager.LayoutParams buildLayoutParams() {
        int type = getWindowType(appContext);
        // The default size is 200 by 200 px until setWidth or setHeight are called.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                200, 200, type,
                // Flags: lay out in the whole screen, pass touches outside
                // the window on and never take input focus.
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Replaces the TRANSLUCENT format passed to the constructor.
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // A value of 0 disables window enter and exit animations.
        lp.windowAnimations = 0;
        return lp;

    }

    /**
     * Return the configured width of the window in pixels.
     */
    public int getWidth() {
        return layoutParams.width;
    }

    /**
     * Return the configured height of the window in pixels.
     */
    public int getHeight() {
        return layoutParams.height;
    }

    /**
     * Choose the WindowManager.TYPE_* value to use for the given
     * context. Behavior differs by platform version and device checks.
     */
    public static int getWindowType(Context context) {
        // Flag 1 lets pre-23 devices that prefer the alert window also consult canUseAlertWindow.
        return resolveWindowType(context, 1);
    }

    private static int resolveWindowType(Context ctx, int flag) {
        boolean canOverlay = false;
        try {
            // A failed check counts as false, which leads to TYPE_SYSTEM_ALERT below.
            canOverlay = ScreenUtils.canUseToastWindow(ctx);
        } catch (Exception e) {
            KeyboardLogger.logException("FloatingWindow", e);
        }
        // API 26 and above always use TYPE_SYSTEM_ALERT, whatever canOverlay says.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 25 always uses TYPE_SYSTEM_ALERT. On 23 and 24, TYPE_TOAST is used only when
            // neither device check applies and canOverlay is true.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else if (ScreenUtils.prefersAlertWindow() || ScreenUtils.requiresAlertWindow()) {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                if (canOverlay) {
                    return WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        } else {
            if (ScreenUtils.prefersAlertWindow()) {
                if (flag == 0) {
                    return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                boolean canStartAct = false;
                try {
                    canStartAct = ScreenUtils.canUseAlertWindow(ctx);
                } catch (Exception e) {
                    KeyboardLogger.logException("FloatingWindow", e);
                }
                if (canStartAct) {
                    return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }

            // Pre-23 devices use TYPE_TOAST only when canOverlay is true.
            if (canOverlay) {
                return WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
    }

    /**
     * Small FrameLayout that intercepts key events so we can detect
     * a system back-press while the floating window has input focus.
     */
    class KeyAwareFrameLayout extends FrameLayout {

        public KeyAwareFrameLayout(Context context) {
            super(context);
        }

        /**
         * Notify {@link #backPressListener} when the BACK key is released.
         * Other keys are forwarded to the parent implementation.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the release (ACTION_UP) is consumed, and only while a listener is set. The
            // press itself, and BACK with no listener, go to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()
                    == KeyEvent.ACTION_UP && backPressListener != null) {
                backPressListener.onBackPressed();
                return true;
            }

            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Simple callback interface to be notified when the user presses
     * the device BACK key while the floating window has focus.
     */
    public interface BackPressListener {
        void onBackPressed();
    }

}
