/*
 * Keeps a queue of timestamped finger positions and draws them as connected line segments,
 * dropping any point older than 300 ms on each draw. Positions arrive through setPreviewPosition
 * only while enabled, and disabling or stopping empties the queue. Each new point schedules a
 * redraw for when it expires, so the trail fades out even after the finger stops.
 */
package ralsano;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.simejikeyboard.R;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The gesture trail: the recent path of a finger sliding over the keys, fading out after a moment.
 */
public class GestureTrailPreview extends PreviewPlacer {
    private static final long TRAIL_DURATION = 300;

    private final Paint paint;
    /**
     * Each entry is {x, y, uptime in ms}, appended in arrival order so the oldest sit at the head.
     */
    private final ArrayDeque<long[]> points = new ArrayDeque<>();
    /**
     * Reused for every position, so no buffer is allocated per move.
     */
    private final int[] coords = CoordinateUtils.newInstance();
    private boolean enabled;

    public GestureTrailPreview(TypedArray mainKeyboardViewAttr) {
        paint = newLinePaint(mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_gestureTrailColor, 0),
                mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailWidth, 0));
    }

    /** A theme colour "gesture_trail_color" replaces the style's. */
    public void setTheme(KeyboardTheme theme) {
        applyThemeColor(paint, theme, "gesture_trail_color");
    }

    public void setPreviewEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            points.clear();
        }
    }

    /** Adds the finger's position to the trail. */
    public void setPreviewPosition(PointerTracker tracker) {
        if (!enabled) {
            return;
        }
        tracker.getLastCoordinates(coords);
        points.add(new long[]{coords[0], coords[1], SystemClock.uptimeMillis()});
        if (drawingView != null) {
            drawingView.invalidate();
            // The delayed redraw lands when this point is due to expire, so draw runs again and
            // removes it.
            drawingView.postInvalidateDelayed(TRAIL_DURATION);
        }
    }

    @Override
    public void stop() {
        points.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, at uptime 1301 the cutoff is 1001, so a point stamped 1000 is removed and
        // one stamped 1001 stays.
        long oldest = SystemClock.uptimeMillis() - TRAIL_DURATION;
        for (Iterator<long[]> it = points.iterator(); it.hasNext(); ) {
            if (it.next()[2] < oldest) {
                it.remove();
            }
        }
        // Consecutive points are joined, so a single remaining point draws nothing.
        long[] previous = null;
        for (long[] point : points) {
            if (previous != null) {
                canvas.drawLine(previous[0], previous[1], point[0], point[1], paint);
            }
            previous = point;
        }
    }
}
