package ralsano;

/**
 * Whether the set-up guide ended with the keyboard as the current one, in this process.
 */
public class GuideResult {

    private static boolean sSucceeded;

    public static void setSucceeded(boolean succeeded) {
        sSucceeded = succeeded;
    }
}
