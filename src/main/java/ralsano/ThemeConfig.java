/*
 * Wraps a keyboard theme style resource; getCurrent always returns the same shared instance, and
 * equality by resource id lets callers compare an old config with a new one.
 */
package ralsano;

import com.simejikeyboard.R;

/**
 * The keyboard theme the input window is inflated with: a style that sets the keyboard view
 * styles. The built-in theme is the only one.
 */
public final class ThemeConfig {
    private static final ThemeConfig DEFAULT = new ThemeConfig(R.style.KeyboardViewTheme);

    public final int themeResId;

    public ThemeConfig(int themeResId) {
        this.themeResId = themeResId;
    }

    public static ThemeConfig getCurrent() {
        return DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeConfig && ((ThemeConfig) o).themeResId == themeResId;
    }

    @Override
    public int hashCode() {
        return themeResId;
    }
}
