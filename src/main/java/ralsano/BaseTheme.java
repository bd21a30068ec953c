package ralsano;

/**
 * The common type of the keyboard's theme parts (ThemeProvider).
 */
public interface BaseTheme {
}
