/*
 * Resolves theme values by building a resource name from the group and name and looking it up at
 * runtime in the context's own package. A static themed context is shared with the hub, which
 * reads it to decide when to rebuild its theme; init(null) clears it.
 */
package ralsano;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A keyboard theme's values looked up by (group, name): the resource named theme_group_name of the
 * theme's context. init() sets the themed context the input view is built with.
 */
public class ThemeResources {
    private static Context themedContext;

    protected final Context context;

    protected ThemeResources(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        themedContext = context;
    }

    /** The context of the last init(), or null. */
    public static Context getThemedContext() {
        return themedContext;
    }

    protected int findId(String type, String group, String name) {
        // For group key and name bg this looks up theme_key_bg; getIdentifier returns 0 when no
        // such resource exists.
        return context.getResources().getIdentifier("theme_" + group + "_" + name, type,
                context.getPackageName());
    }

    /** The string, or null when the theme has none. */
    public String getString(String group, String name) {
        int id = findId("string", group, name);
        return id == 0 ? null : context.getString(id);
    }

    /** A new drawable (a colour gives a colour drawable), or null when the theme has none. */
    public Drawable getDrawable(String group, String name) {
        Resources res = context.getResources();
        int id = findId("drawable", group, name);
        if (id == 0) {
            // A drawable resource wins; a colour resource with the same name is tried only when no
            // drawable exists.
            id = findId("color", group, name);
        }
        return id == 0 ? null : res.getDrawable(id, context.getTheme());
    }
}
