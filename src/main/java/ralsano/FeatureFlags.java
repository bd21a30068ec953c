/*
 * Maps the feature state to on or off: any non-zero value counts as enabled.
 */
package ralsano;

/**
 * Whether the IME's feature state turns on the alternative candidate bar (bar 15). State 0, the
 * service's default, leaves it off.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isEnabled(int state) {
        return state != 0;
    }
}
