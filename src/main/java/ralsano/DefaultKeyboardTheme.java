/*
 * A NamedTheme fixed to the name "white", which the parent uses to resolve the theme.
 */
package ralsano;

import android.content.Context;

/**
 * The built-in "white" theme, read from the app's theme_* resources.
 */
public class DefaultKeyboardTheme extends NamedTheme {
    public static final String NAME = "white";

    public DefaultKeyboardTheme(Context context) {
        super(context, NAME);
    }
}
