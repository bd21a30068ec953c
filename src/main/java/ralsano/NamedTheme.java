/*
 * Adds a name fixed at construction to KeyboardTheme; getName returns it unchanged.
 */
package ralsano;

import android.content.Context;

/**
 * A keyboard theme that has a name (the one a user applies).
 */
public class NamedTheme extends KeyboardTheme {
    private final String name;

    public NamedTheme(Context context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
