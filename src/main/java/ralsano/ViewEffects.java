/*
 * An empty reset hook: calling it changes nothing, and the class cannot be instantiated.
 */
package ralsano;

/**
 * Hook called when an input view starts. The key effects this keyboard draws (press state, tap
 * effects) belong to the keyboard view and are cleared with it, so there is nothing left to reset
 * here.
 */
public final class ViewEffects {
    private ViewEffects() {
    }

    public static void reset() {
    }
}
