/*
 * Measures text with a paint: the letter measures read tight glyph bounds into one shared Rect,
 * while string widths use the paint's advance width.
 */
package ralsano;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measures of a paint: the height and width of a reference letter, and string widths.
 */
public final class TextMeasure {
    private static final Rect BOUNDS = new Rect();

    private TextMeasure() {
    }

    /**
     * Synchronized because every caller shares BOUNDS; the returned Rect is overwritten by the
     * next call, so its values must be read straight away.
     */
    private static synchronized Rect bounds(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), BOUNDS);
        return BOUNDS;
    }

    /** Height of "M" with this paint. */
    public static float getCharHeight(Paint paint) {
        return bounds("M", paint).height();
    }

    /** Width of "M" with this paint. */
    public static float getCharWidth(Paint paint) {
        return bounds("M", paint).width();
    }

    /** Width of the digit "8", the reference for hint letters. */
    public static float getReferenceCharWidth(Paint paint) {
        return bounds("8", paint).width();
    }

    public static float getStringWidth(String text, Paint paint) {
        return paint.measureText(text);
    }
}
