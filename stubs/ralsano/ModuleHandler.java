package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the lock-screen module's entry type: an entry the app registers (ModuleRegistry)
 * for the module's lock screen to show, with its value, title and icon, and to open on a tap.
 */
public abstract class ModuleHandler {
    protected Context context;

    public ModuleHandler(Context context) {
        this.context = context;
    }

    public abstract void onClick();

    public abstract String getValue();

    public abstract String getTitle();

    public abstract int getPriority();

    public abstract Drawable getIcon();

    public abstract boolean isEnabled();

    public abstract String getStatsKey();
}
