/*
 * Static constants and checks only; the private constructor keeps the class from being
 * instantiated. versionCode and buildType are plain mutable statics that read 0 until assigned.
 */
package ralsano;

/**
 * Build facts IMEManager records at start-up, and the code and coordinate rules keyboard callers share.
 */
public final class AdPlacement {
    public static int versionCode;
    public static int buildType;
    /** Source id the keyboard's searches are reported under. */
    public static final int SEARCH_SID = 130101;
    /** Same as {@link #SEARCH_SID}: the name the buzz cards use. */
    public static final int searchSid = SEARCH_SID;
    /** Placement of the store recommendations' download ads. */
    public static final int placementId = 130102;

    private AdPlacement() {
    }

    /** -1 (or any negative value) stands for "no coordinate". */
    public static boolean isValidCoordinate(int coordinate) {
        // 0 counts as a valid coordinate; only negative values are rejected.
        return coordinate >= 0;
    }

    /** Functional keys (shift, delete, panel switches ...) have negative codes. */
    public static boolean isSpecialCode(int code) {
        // A code of 0 counts as an ordinary key.
        return code < 0;
    }
}
