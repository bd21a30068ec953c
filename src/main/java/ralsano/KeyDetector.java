/*
 * Maps touch points in view coordinates to keys of the current layout. setKeyboard stores the
 * layout and the offsets that turn view coordinates into keyboard coordinates, and both detection
 * methods and getTouchX/Y apply them. The pointer-tracking form adds hysteresis, so a finger near
 * a key's edge does not flicker between neighbours.
 */
package ralsano;

import com.android.inputmethod.keyboard.Key;

/**
 * Finds the key under a touch: the key whose touch area holds the point, else the nearest one. A
 * pointer already on a key stays on it while it moves less than the hysteresis distance.
 */
public class KeyDetector {
    /** Stands for "no coordinate" in what getTouchX/getTouchY return. */
    public static final int NOT_A_COORDINATE = -1;

    private final int hysteresisDistanceSquared;
    private final int hysteresisDistanceForSlidingModifierSquared;
    private KeyboardLayout keyboard;
    private int correctionX;
    private int correctionY;
    private boolean coordinatesWithheld;

    public KeyDetector(float keyHysteresisDistance, float keyHysteresisDistanceForSlidingModifier) {
        // Stored squared and truncated, so comparisons need no square root: a distance of 10.5 px
        // gives 110.
        hysteresisDistanceSquared = (int) (keyHysteresisDistance * keyHysteresisDistance);
        hysteresisDistanceForSlidingModifierSquared =
                (int) (keyHysteresisDistanceForSlidingModifier * keyHysteresisDistanceForSlidingModifier);
    }

    /**
     * @param correctionX added to view x to get keyboard x (minus the left padding)
     * @param correctionY added to view y to get keyboard y (minus the top padding, plus the vertical
     *                    correction)
     * @param coordinateMode 0: touch positions go on to the input logic (getTouchX/Y); -1: they are
     *                       withheld (NOT_A_COORDINATE), as for layouts proximity correction does not
     *                       know
     */
    public void setKeyboard(KeyboardLayout keyboard, int correctionX, float correctionY, int coordinateMode) {
        this.keyboard = keyboard;
        this.correctionX = correctionX;
        // The fractional part of the vertical correction is dropped here.
        this.correctionY = (int) correctionY;
        this.coordinatesWithheld = coordinateMode < 0;
    }

    public int getTouchX(int x) {
        return coordinatesWithheld ? NOT_A_COORDINATE : x + correctionX;
    }

    public int getTouchY(int y) {
        return coordinatesWithheld ? NOT_A_COORDINATE : y + correctionY;
    }

    public int getKeyHysteresisDistanceSquared(boolean isSlidingFromModifier) {
        return isSlidingFromModifier ? hysteresisDistanceForSlidingModifierSquared : hysteresisDistanceSquared;
    }

    /** The key at view point (x, y): the one holding it, else the nearest; null without keys. */
    public Key detectHitKey(int x, int y) {
        if (keyboard == null) {
            return null;
        }
        int kx = x + correctionX;
        int ky = y + correctionY;
        Key nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (Key key : keyboard.getKeys()) {
            // The first key in getKeys order that holds the point wins, even if a later key also
            // holds it.
            if (key.isOnKey(kx, ky)) {
                return key;
            }
            int d = key.squaredDistanceFrom(kx, ky);
            // Strict less-than keeps the earlier key when two are equally near; a layout with no
            // keys gives null.
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = key;
            }
        }
        return nearest;
    }

    /**
     * The key for a pointer that moved to (x, y) while on current: current while the point is within
     * the hysteresis distance of it, else the key detected there.
     */
    public Key detectHitKey(int x, int y, Key current, boolean isSlidingFromModifier) {
        // hasKey rejects a key from a layout that has since been replaced, so a pointer never
        // stays on a key that is no longer shown.
        if (current != null && keyboard != null && keyboard.hasKey(current)
                && current.squaredDistanceFrom(x + correctionX, y + correctionY)
                <= getKeyHysteresisDistanceSquared(isSlidingFromModifier)) {
            return current;
        }
        return detectHitKey(x, y);
    }
}
