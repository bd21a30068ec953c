/*
 * Hands out a SRC_ATOP tint filter per ARGB colour. The filter is created on the first request,
 * and that same object is returned on later requests.
 */
package ralsano;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

/**
 * Colour filters that paint a drawable in one colour (SRC_ATOP), one cached instance per colour.
 */
public final class ColorFilters {
    private static final SparseArray<ColorFilter> CACHE = new SparseArray<>();

    private ColorFilters() {
    }

    /**
     * synchronized because SparseArray has no locking of its own.
     */
    public static synchronized ColorFilter forColor(int color) {
        ColorFilter filter = CACHE.get(color);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            CACHE.put(color, filter);
        }
        return filter;
    }
}
