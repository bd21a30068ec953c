/*
 * Keeps only the previous event's pointer count and, over a two-finger period, the key the first
 * finger held, and drives tracker 0 alone. Because this state is carried from one event to the
 * next, a single handler must receive every event of the view, in order.
 */
package ralsano;

import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;

/**
 * Touch handling for screens that cannot tell two pointers apart (no distinct multitouch): every
 * event goes to the first pointer's tracker. When a second finger lands, the first finger's key is
 * typed where it last was; when one of two fingers lifts, the one left presses a key only if it is
 * on another key than before. Events while two fingers are down are ignored.
 */
public class MultiTouchHandler {
    /**
     * Starts at 1, so the first event ever received is handled as a single-pointer event.
     */
    private int oldPointerCount = 1;
    /**
     * The key the first finger held when a second finger landed, compared later so that the same
     * key is not typed twice.
     */
    private Key oldKey;
    /**
     * Reused on every call to avoid allocating new arrays.
     */
    private final int[] lastCoords = CoordinateUtils.newInstance();

    public MultiTouchHandler() {
    }

    public void processMotionEvent(MotionEvent me, KeyDetector keyDetector) {
        final int pointerCount = me.getPointerCount();
        final int lastPointerCount = oldPointerCount;
        // Updated before the early return, so the next event is always compared with this one's
        // count.
        oldPointerCount = pointerCount;
        // Events while two fingers stay down are dropped here.
        if (pointerCount > 1 && lastPointerCount > 1) {
            return;
        }
        final PointerTracker mainTracker = PointerTracker.getPointerTracker(0);
        final int action = me.getActionMasked();
        final long time = me.getEventTime();
        final int index = me.getActionIndex();
        // These are the coordinates of the pointer the action is about; moves use pointer 0
        // instead.
        final int x = (int) me.getX(index);
        final int y = (int) me.getY(index);
        // A null detector keeps the one the tracker already has.
        mainTracker.useKeyDetector(keyDetector);
        if (lastPointerCount == 1 && pointerCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mainTracker.onDownEvent(x, y, time);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mainTracker.onMoveEvent((int) me.getX(0), (int) me.getY(0), time);
                    break;
                case MotionEvent.ACTION_UP:
                    mainTracker.onUpEvent(x, y, time);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mainTracker.onCancelEvent();
                    break;
                default:
                    break;
            }
            return;
        }
        // A second finger landing: the first finger's key is typed at the first finger's last
        // coordinates, not where the new finger touched.
        if (lastPointerCount == 1 && pointerCount == 2) {
            mainTracker.getLastCoordinates(lastCoords);
            oldKey = mainTracker.getKey();
            mainTracker.onUpEvent(CoordinateUtils.x(lastCoords), CoordinateUtils.y(lastCoords), time);
            return;
        }
        if (lastPointerCount == 2 && pointerCount == 1) {
            // The first event after a finger lifted (a pointer-up still counts both fingers).
            final int rx = (int) me.getX(0);
            final int ry = (int) me.getY(0);
            // With no detector every remaining finger presses again. On the same key nothing is
            // pressed and the tracker stays up, so later moves and the release of that finger are
            // ignored.
            if (keyDetector == null || keyDetector.detectHitKey(rx, ry) != oldKey) {
                mainTracker.onDownEvent(rx, ry, time);
                // If the remaining finger's event is itself a release, the tap is typed at once;
                // after a move, the next up types it.
                if (action == MotionEvent.ACTION_UP) {
                    mainTracker.onUpEvent(rx, ry, time);
                }
            }
        }
    }
}
