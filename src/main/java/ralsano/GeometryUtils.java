/*
 * Thin static wrappers that delegate every call to CoordinateUtils.
 */
package ralsano;

/**
 * The drawing view's name for CoordinateUtils: an origin held in an int[2] (x, y).
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static int[] create() {
        return CoordinateUtils.newInstance();
    }

    /**
     * Copies the x and y of src into dest.
     */
    public static void copy(int[] dest, int[] src) {
        CoordinateUtils.set(dest, CoordinateUtils.x(src), CoordinateUtils.y(src));
    }

    public static int getX(int[] coords) {
        return CoordinateUtils.x(coords);
    }

    public static int getY(int[] coords) {
        return CoordinateUtils.y(coords);
    }
}
