/*
 * Accepts the guide's outcome and discards it: setSucceeded has no effect.
 */
package ralsano;

/**
 * Hook told when the set-up guide ended with the keyboard as the current one. Nothing in this app
 * reads the outcome.
 */
public class GuideResult {

    public static void setSucceeded(boolean succeeded) {
    }
}
