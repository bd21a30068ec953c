package ralsano;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the cooler lists it.
 */
public class AppInfo {
    public String pkgName;
    public String label;
    public Drawable icon;
}
