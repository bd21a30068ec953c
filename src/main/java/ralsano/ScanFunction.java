/*
 * OUTER_FUNC is the only function value this enum offers.
 */
package ralsano;

/**
 * The app's functions whose use FunctionTracker records.
 */
public enum ScanFunction {
    OUTER_FUNC
}
