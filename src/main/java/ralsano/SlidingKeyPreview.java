/*
 * Draws a straight line from the first tracked point of a slide to the latest one.
 * setPreviewPosition feeds points from a PointerTracker, dismiss or stop ends the line, and draw
 * paints it only while showing. The colour and width come from MainKeyboardView attributes, and
 * setTheme can replace the colour.
 */
package ralsano;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.simejikeyboard.R;

/**
 * While a finger slides from the shift or symbols key, a line from where the slide began to the
 * finger.
 */
public class SlidingKeyPreview extends PreviewPlacer {
    private final Paint paint;
    /**
     * Each coordinate pair is reused on every move rather than allocated again.
     */
    private final int[] start = CoordinateUtils.newInstance();
    private final int[] end = CoordinateUtils.newInstance();
    /**
     * Turning this off keeps the preview off until it is re-enabled, and it also hides a line that
     * is showing.
     */
    private boolean enabled = true;
    private boolean showing;

    public SlidingKeyPreview(TypedArray mainKeyboardViewAttr) {
        // Both the colour and the width default to 0 when the attribute is absent.
        paint = newLinePaint(mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_slidingKeyInputPreviewColor, 0),
                mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_slidingKeyInputPreviewWidth, 0));
    }

    /** A theme colour "sliding_preview_color" replaces the style's. */
    public void setTheme(KeyboardTheme theme) {
        applyThemeColor(paint, theme, "sliding_preview_color");
    }

    public void setPreviewEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            dismissSlidingKeyInputPreview();
        }
    }

    public void setPreviewPosition(PointerTracker tracker) {
        if (!enabled) {
            return;
        }
        tracker.getLastCoordinates(end);
        // The first point after a dismiss fixes the start, and later points only move the end. For
        // example, moves at (10,20) and then (50,20) draw a line from (10,20) to (50,20).
        if (!showing) {
            CoordinateUtils.set(start, CoordinateUtils.x(end), CoordinateUtils.y(end));
            showing = true;
        }
        invalidate();
    }

    public void dismissSlidingKeyInputPreview() {
        showing = false;
        invalidate();
    }

    @Override
    public void stop() {
        // Unlike dismiss, stop asks for no redraw, so the line is gone at the next draw.
        showing = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (showing) {
            canvas.drawLine(start[0], start[1], end[0], end[1], paint);
        }
    }
}
