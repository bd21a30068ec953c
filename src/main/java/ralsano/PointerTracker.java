/*
 * Each pointer id gets one tracker, kept in a shared list for good. processMotionEvent sends down,
 * up and cancel to the tracker it is called on, and sends moves to the tracker of every pointer.
 * pressKey starts the delete-repeat and long-press timers on the shared KeyTimerHandler, which
 * call back onKeyRepeat and onLongPressTimeout; a long press then either marks the key handled or
 * passes the pointer to a panel through onShowMoreKeysPanel. The static setters should run before
 * events arrive, because a missing listener, proxy or timer means its part is skipped.
 */
package ralsano;

import android.content.res.TypedArray;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;
import com.simejikeyboard.R;

import java.util.ArrayList;

/**
 * Follows one pointer over the keyboard: a key is pressed on down, typed and released on up, let go
 * when the pointer slides to another key; delete repeats while held; a long press asks the keyboard
 * view for the key's more keys, and the panel then gets the pointer's moves and release. With
 * gesture input on, a pointer that slides off a letter key draws a gesture: the letter keys it
 * passes make its path, with the corners where it turns sharply, handed on at the release, and no
 * key is typed.
 * Trackers, the key action listener, the key detector and the drawing proxy are shared (static).
 */
public class PointerTracker implements BatchListener {

    /** What the keyboard view does for the pointers (drawing proxy). */
    public interface Listener {
        /**
         * Redraws one key after its pressed state has changed.
         */
        void invalidateKey(Key key);

        /**
         * Called on every press, together with invalidateKey.
         */
        void showKeyPreview(Key key);

        /**
         * Called when the pointer slides off a key, on cancel, and when a long press takes the
         * key.
         */
        void releaseKeyPreview(Key key);

        /** The key was released: its preview goes (after the linger time). */
        void updateKeyPreview(Key key);

        void resetKeyPreviews();

        /**
         * Called on every move while slidingFromModifier is set.
         */
        void startSlidingPreview(PointerTracker tracker);

        void cancelSlidingPreview();

        /**
         * Called with popup false on every move while gesture input is possible.
         */
        void showPreviewFor(PointerTracker tracker, boolean popup);

        /**
         * Called only from onLongPressTimeout; whatever the view does, the key is then marked as
         * handled.
         */
        void handleMoreKeysTrigger(PointerTracker tracker);

        void dismissMoreKeysPanel();

        /**
         * Receives the down point of a press that hit a key.
         */
        void updateTapEffect(int x, int y);
    }

    /** A gesture that turns more than this many degrees at a key has a corner there. */
    private static final double CORNER_TURN = 120;
    /**
     * Indexed by pointer id; it grows in getPointerTracker and never shrinks.
     */
    private static final ArrayList<PointerTracker> TRACKERS = new ArrayList<>();
    private static InputEventListener keyboardActionListener;
    private static KeyDetector defaultKeyDetector;
    private static Listener drawingProxy;
    private static KeyTimerHandler timerProxy;
    /**
     * Milliseconds; these defaults apply until setParameters reads the style.
     */
    private static int longPressTimeout = 400;
    private static int keyRepeatStartTimeout = 400;
    private static int keyRepeatInterval = 50;
    /**
     * Gestures are tracked only when both this and gestureHandlingEnabledByUser are true.
     */
    private static boolean mainDictionaryAvailable;
    private static boolean gestureHandlingEnabledByUser;

    /**
     * Also the tracker's index in TRACKERS.
     */
    public final int pointerId;
    /**
     * Starts as the shared detector; an event may replace it for this tracker alone.
     */
    private KeyDetector keyDetector;
    /**
     * The key under the pointer now; null when the pointer is off every key or up.
     */
    private Key currentKey;
    /**
     * The last position seen, used to open a panel right under the finger.
     */
    private final int[] lastCoords = CoordinateUtils.newInstance();
    private boolean down;
    /** Set once a long press handled the key: the release types nothing more. */
    private boolean keyHandled;
    /**
     * Set once the pointer slides off shift or the alphabet/symbol switch key; it stays set until
     * up or cancel and is passed to the key detector.
     */
    private boolean slidingFromModifier;
    /**
     * Greater than 0 once the repeat timer has typed the key, so the release types nothing more.
     */
    private int repeatCount;
    /**
     * Set while this pointer works a panel; moves and the up then go to the panel.
     */
    private MoreKeysPanel moreKeysPanel;
    /** The letter keys of the gesture being drawn, null when none is. */
    private ArrayList<Key> gestureKeys;
    /**
     * The points of the pointer since it went down, while gesture input is on: x, y and the index in
     * gestureKeys of their key.
     */
    private final ArrayList<int[]> gesturePoints = new ArrayList<>();

    private PointerTracker(int pointerId) {
        this.pointerId = pointerId;
        // Takes the detector shared at creation; setKeyDetector updates it later.
        this.keyDetector = defaultKeyDetector;
    }

    /** Reads the timeouts of the MainKeyboardView style; the timers run on the given manager. */
    public static void setParameters(TypedArray mainKeyboardViewAttr, KeyTimerHandler timer) {
        // Each value keeps its current one when the attribute is missing.
        longPressTimeout = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_longPressKeyTimeout, longPressTimeout);
        keyRepeatStartTimeout = mainKeyboardViewAttr.getInt(
                R.styleable.MainKeyboardView_keyRepeatStartTimeout, keyRepeatStartTimeout);
        keyRepeatInterval = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_keyRepeatInterval, keyRepeatInterval);
        timerProxy = timer;
    }

    public static void setKeyboardActionListener(InputEventListener listener) {
        keyboardActionListener = listener;
    }

    public static void setKeyDetector(KeyDetector detector) {
        defaultKeyDetector = detector;
        // Existing trackers get the new detector too, replacing any detector set for a single
        // event.
        for (PointerTracker tracker : TRACKERS) {
            tracker.keyDetector = detector;
        }
    }

    public static void setDrawingProxy(Listener proxy) {
        drawingProxy = proxy;
    }

    public static void setMainDictionaryAvailability(boolean available) {
        mainDictionaryAvailable = available;
    }

    public static void setGestureHandlingEnabledByUser(boolean enabled) {
        gestureHandlingEnabledByUser = enabled;
    }

    /** The tracker of a pointer id, made on first use. */
    public static PointerTracker getPointerTracker(int id) {
        // For example, asking for id 2 on an empty list creates trackers 0, 1 and 2; ids are
        // assumed to be small and non-negative.
        while (TRACKERS.size() <= id) {
            TRACKERS.add(new PointerTracker(TRACKERS.size()));
        }
        return TRACKERS.get(id);
    }

    public static int getActivePointerTrackerCount() {
        int count = 0;
        for (PointerTracker tracker : TRACKERS) {
            if (tracker.down) {
                count++;
            }
        }
        return count;
    }

    public static boolean isAnyTracking() {
        for (PointerTracker tracker : TRACKERS) {
            // A pointer working a panel counts as tracking.
            if (tracker.down || tracker.moreKeysPanel != null) {
                return true;
            }
        }
        return false;
    }

    /** Stops the sliding previews of all pointers. */
    public static void dismissAllPreviews() {
        for (PointerTracker tracker : TRACKERS) {
            if (tracker.slidingFromModifier && drawingProxy != null) {
                tracker.slidingFromModifier = false;
                drawingProxy.cancelSlidingPreview();
            }
        }
    }

    /** Lets every pointer's key go without typing it. */
    public static void cancelAllPointerTrackers() {
        for (PointerTracker tracker : TRACKERS) {
            // onCancelEvent also ends a gesture in progress and releases any pressed key.
            tracker.onCancelEvent();
        }
    }

    /** Forgets every pointer's state, with no call to the listeners. */
    public static void resetAllTrackers() {
        for (PointerTracker tracker : TRACKERS) {
            tracker.down = false;
            tracker.currentKey = null;
            tracker.moreKeysPanel = null;
            tracker.keyHandled = false;
            tracker.slidingFromModifier = false;
            tracker.repeatCount = 0;
        }
    }

    /**
     * Handles an event of the keyboard view: down and up of this tracker's pointer, moves of every
     * pointer in the event. A null detector, proxy or timer keeps the shared one.
     */
    public void processMotionEvent(MotionEvent me, KeyDetector detector, Listener proxy, KeyTimerHandler timer) {
        // The detector is replaced for this tracker only, while the proxy and the timer are shared
        // fields, so replacing them affects every tracker.
        if (detector != null) {
            keyDetector = detector;
        }
        if (proxy != null) {
            drawingProxy = proxy;
        }
        if (timer != null) {
            timerProxy = timer;
        }
        final int action = me.getActionMasked();
        final long time = me.getEventTime();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move event carries every pointer's position, and each tracker is created if needed
            // and given its own coordinates.
            for (int i = 0; i < me.getPointerCount(); i++) {
                getPointerTracker(me.getPointerId(i)).onMoveEvent((int) me.getX(i), (int) me.getY(i), time);
            }
            return;
        }
        final int index = me.getActionIndex();
        final int x = (int) me.getX(index);
        final int y = (int) me.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The event's action-index position is used, so the caller must call this on the
                // tracker of the pointer the action is about.
                onDownEvent(x, y, time);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUpEvent(x, y, time);
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancelEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Used by MultiTouchHandler; null keeps the current detector.
     */
    void useKeyDetector(KeyDetector detector) {
        if (detector != null) {
            keyDetector = detector;
        }
    }

    void onDownEvent(int x, int y, long time) {
        CoordinateUtils.set(lastCoords, x, y);
        down = true;
        keyHandled = false;
        slidingFromModifier = false;
        repeatCount = 0;
        moreKeysPanel = null;
        gestureKeys = null;
        gesturePoints.clear();
        // The first gesture point is tagged with key index 0.
        gesturePoints.add(new int[] {x, y, 0});
        currentKey = keyDetector != null ? keyDetector.detectHitKey(x, y) : null;
        if (currentKey == null) {
            // A down that hits no key still sets the pointer down, so sliding onto a key
            // afterwards presses that key in onMoveEvent.
            return;
        }
        pressKey(currentKey);
        if (drawingProxy != null) {
            drawingProxy.updateTapEffect(x, y);
        }
    }

    void onMoveEvent(int x, int y, long time) {
        if (!down) {
            return;
        }
        CoordinateUtils.set(lastCoords, x, y);
        // While a panel is open, every move goes to the panel and key detection is skipped.
        if (moreKeysPanel != null) {
            moreKeysPanel.onMoveEvent(moreKeysPanel.translateX(x), moreKeysPanel.translateY(y), pointerId, time);
            return;
        }
        // After a long press has handled the key, moves are ignored until the pointer lifts.
        if (keyHandled || keyDetector == null) {
            return;
        }
        final Key oldKey = currentKey;
        final Key newKey = keyDetector.detectHitKey(x, y, oldKey, slidingFromModifier);
        if (newKey != oldKey) {
            // Any key change stops the timers, so sliding off delete stops its repetition.
            cancelTimers();
            // Only the key left before a gesture starts is released; once a gesture is running,
            // keys are only added to it.
            if (oldKey != null && gestureKeys == null) {
                // The |= keeps the flag set once the pointer has slid off either key, even after
                // it passes other keys.
                slidingFromModifier |= oldKey.getCode() == Key.CODE_SHIFT
                        || oldKey.getCode() == Key.CODE_SWITCH_ALPHA_SYMBOL;
                releaseKey(oldKey);
                if (keyboardActionListener != null) {
                    keyboardActionListener.onReleaseKey(oldKey.getCode(), true);
                    // A gesture starts only when the pointer leaves a letter key. For example,
                    // pressing 'h' and sliding to 'e' releases 'h' without typing it and gives
                    // gestureKeys [h, e].
                    if (gestureHandlingEnabledByUser && mainDictionaryAvailable
                            && Character.isLetter(oldKey.getCode())) {
                        gestureKeys = new ArrayList<>();
                        gestureKeys.add(oldKey);
                        keyboardActionListener.onStartBatchInput();
                    }
                }
            }
            currentKey = newKey;
            // During a gesture, non-letter keys become currentKey but are not added to the path.
            if (gestureKeys != null && newKey != null && Character.isLetter(newKey.getCode())) {
                gestureKeys.add(newKey);
            } else if (gestureKeys == null && newKey != null) {
                pressKey(newKey);
            }
        }
        if (gestureHandlingEnabledByUser && mainDictionaryAvailable) {
            // Points are recorded even before a gesture starts, tagged 0 then; later points carry
            // the index of the last gesture key.
            gesturePoints.add(new int[] {x, y, gestureKeys == null ? 0 : gestureKeys.size() - 1});
        }
        if (drawingProxy != null) {
            if (slidingFromModifier) {
                drawingProxy.startSlidingPreview(this);
            }
            if (gestureHandlingEnabledByUser && mainDictionaryAvailable) {
                drawingProxy.showPreviewFor(this, false);
            }
        }
    }

    void onUpEvent(int x, int y, long time) {
        // A second up, or an up after cancel, is ignored.
        if (!down) {
            return;
        }
        down = false;
        CoordinateUtils.set(lastCoords, x, y);
        // Timers are stopped before anything is typed, so no repeat or long press can fire after
        // the release.
        cancelTimers();
        if (slidingFromModifier && drawingProxy != null) {
            drawingProxy.cancelSlidingPreview();
        }
        slidingFromModifier = false;
        final MoreKeysPanel panel = moreKeysPanel;
        if (panel != null) {
            moreKeysPanel = null;
            currentKey = null;
            // The panel's up event does the typing; this tracker types nothing itself.
            panel.onUpEvent(panel.translateX(x), panel.translateY(y), pointerId, time);
            return;
        }
        final Key key = currentKey;
        currentKey = null;
        if (gestureKeys != null) {
            // The listener reads getPath and getCorners during this call, so gestureKeys may be
            // cleared only after it returns.
            keyboardActionListener.onCompleteBatchInput(this);
            gestureKeys = null;
            return;
        }
        if (key == null) {
            return;
        }
        key.onReleased();
        if (drawingProxy != null) {
            drawingProxy.invalidateKey(key);
            drawingProxy.updateKeyPreview(key);
        }
        // A long press has already acted on this key, or there is no listener to type to.
        if (keyHandled || keyboardActionListener == null) {
            return;
        }
        // Delete held through the first repeat has already been typed by the repeat. For example,
        // holding it for 420 ms with a 400 ms start gives one deletion from the repeat and none on
        // release.
        if (repeatCount == 0) {
            keyboardActionListener.onCodeInput(key.getCode(), x, y, false);
        }
        keyboardActionListener.onReleaseKey(key.getCode(), false);
        if (timerProxy != null) {
            // The typing-state timer restarts after every key released.
            timerProxy.startTypingStateTimer();
        }
    }

    void onCancelEvent() {
        down = false;
        cancelTimers();
        if (slidingFromModifier && drawingProxy != null) {
            drawingProxy.cancelSlidingPreview();
        }
        slidingFromModifier = false;
        // The panel reference is dropped without the panel being told.
        moreKeysPanel = null;
        if (gestureKeys != null) {
            gestureKeys = null;
            // The batch is ended without onCompleteBatchInput, so the gesture's path is never
            // read.
            keyboardActionListener.onEndBatchInput();
        }
        final Key key = currentKey;
        currentKey = null;
        if (key != null) {
            // The key is released visually and nothing is typed.
            releaseKey(key);
        }
    }

    private void pressKey(Key key) {
        key.onPressed();
        if (drawingProxy != null) {
            drawingProxy.invalidateKey(key);
            drawingProxy.showKeyPreview(key);
        }
        if (keyboardActionListener != null) {
            // The last argument is true only when this is the only pointer down.
            keyboardActionListener.onPressKey(key.getCode(), 0, getActivePointerTrackerCount() == 1);
        }
        if (timerProxy != null) {
            if (key.getCode() == Key.CODE_DELETE) {
                // Repeats are numbered from 1; the first comes after keyRepeatStartTimeout.
                timerProxy.startKeyRepeatTimer(this, 1, keyRepeatStartTimeout);
            }
            // Only keys with more keys, or the comma key, get a long-press timer.
            if (key.getMoreKeys() != null || key.isComma()) {
                timerProxy.startLongPressTimer(this, longPressTimeout);
            }
        }
    }

    private void releaseKey(Key key) {
        key.onReleased();
        if (drawingProxy != null) {
            drawingProxy.invalidateKey(key);
            drawingProxy.releaseKeyPreview(key);
        }
    }

    private void cancelTimers() {
        if (timerProxy != null) {
            timerProxy.cancelLongPressTimers();
            timerProxy.cancelKeyRepeatTimers();
        }
    }

    /**
     * The long-press timer fired while the key is still held: the view handles the long press (a
     * panel, a more key, the comma's settings screen), and the release types nothing.
     */
    void onLongPressTimeout() {
        // Without a drawing proxy a long press is never handled, and the key is typed on release
        // as usual.
        if (down && currentKey != null && moreKeysPanel == null && !keyHandled && drawingProxy != null) {
            drawingProxy.handleMoreKeysTrigger(this);
            // The key is marked handled even if the view did nothing, so the release types
            // nothing.
            keyHandled = true;
        }
    }

    /** A held repeating key types again, and goes on repeating. */
    void onKeyRepeat(int count) {
        final Key key = currentKey;
        // A timer that fires after the release or a long press does nothing.
        if (!down || key == null || keyHandled) {
            return;
        }
        repeatCount = count;
        if (keyboardActionListener != null) {
            keyboardActionListener.onPressKey(key.getCode(), count, true);
            // Repeated input carries no coordinates.
            keyboardActionListener.onCodeInput(key.getCode(), KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false);
        }
        if (timerProxy != null) {
            // With the defaults, counts 1, 2 and 3 fire at 400, 450 and 500 ms after the press.
            timerProxy.startKeyRepeatTimer(this, count + 1, keyRepeatInterval);
        }
    }

    /** The long press typed something itself: the release types nothing more. */
    public void onLongPressed() {
        keyHandled = true;
        cancelTimers();
        if (currentKey != null) {
            // The key is released visually but stays currentKey; the later up redraws it and types
            // nothing.
            releaseKey(currentKey);
        }
    }

    /** The long press opened a panel: this pointer now works the panel. */
    public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        onLongPressed();
        moreKeysPanel = panel;
        final int x = CoordinateUtils.x(lastCoords);
        final int y = CoordinateUtils.y(lastCoords);
        // A synthetic down at the finger's last position and the current uptime starts the panel
        // at the key under the finger.
        panel.onDownEvent(panel.translateX(x), panel.translateY(y), pointerId, SystemClock.uptimeMillis());
    }

    public boolean isShowingMoreKeysPanel() {
        return moreKeysPanel != null;
    }

    /** The path of the gesture this pointer ends (BatchListener, during the release). */
    @Override
    public String getPath() {
        // Valid only while a gesture is being ended, because gestureKeys is used without a null
        // check. Consecutive keys always differ, since a key is added only when the detected key
        // changes.
        StringBuilder path = new StringBuilder();
        for (Key key : gestureKeys) {
            path.appendCodePoint(key.getCode());
        }
        return path.toString();
    }

    /**
     * The keys where the gesture turns more than CORNER_TURN degrees, its first and last keys aside:
     * of points that turn so within half a key width of each other, the sharpest. The turn at a
     * point is taken between the points half a key width before and after it.
     */
    @Override
    public String getCorners() {
        // The loop runs one step past the last point with a turn of 0, so a corner still pending
        // at the end is written out.
        StringBuilder corners = new StringBuilder();
        int sharpest = -1;
        double sharpestTurn = 0;
        for (int i = 0; i <= gesturePoints.size(); i++) {
            // The incoming and outgoing directions are compared. A straight line gives 0 and a
            // U-turn gives 180; NaN appears near the ends, where no point half a key width away
            // exists.
            double turn = i < gesturePoints.size() ? Math.abs(direction(i, 1) - direction(i, -1)) : 0;
            // The fold keeps the turn at 180 or below; for example, directions of 170 and -170
            // give 340, folded to 20.
            turn = Double.isNaN(turn) ? 0 : Math.min(turn, 360 - turn);
            // The pending corner is written out when the turn falls back or the pointer has moved
            // half a key width away from it; a right-angle turn of 90 never becomes a corner.
            if (sharpest >= 0 && (turn <= CORNER_TURN || isAway(sharpest, i))) {
                int key = gesturePoints.get(sharpest)[2];
                // The first and last gesture keys are never written as corners.
                if (key > 0 && key < gestureKeys.size() - 1) {
                    corners.appendCodePoint(gestureKeys.get(key).getCode());
                }
                sharpest = -1;
            }
            if (turn > CORNER_TURN && (sharpest < 0 || turn > sharpestTurn)) {
                sharpest = i;
                sharpestTurn = turn;
            }
        }
        return corners.toString();
    }

    /**
     * The direction, in degrees, the gesture moves in between the point at index and the nearest
     * point half a key width or more after it (step 1) or before it (step -1); NaN when none is.
     */
    private double direction(int index, int step) {
        // With step -1 the search walks backwards from the point.
        for (int i = index + step; i >= 0 && i < gesturePoints.size(); i += step) {
            if (isAway(index, i)) {
                int[] from = gesturePoints.get(index);
                int[] to = gesturePoints.get(i);
                // Multiplying by step gives the direction of travel in both cases. Screen y grows
                // downward, so 90 degrees means moving down.
                return Math.toDegrees(Math.atan2(step * (to[1] - from[1]), step * (to[0] - from[0])));
            }
        }
        return Double.NaN;
    }

    private boolean isAway(int a, int b) {
        int[] from = gesturePoints.get(a);
        int[] to = gesturePoints.get(b);
        // The width of the first gesture key sets the distance; doubling the distance avoids a
        // division, so with a width of 100 any two points at least 50 px apart count as away.
        return Math.hypot(to[0] - from[0], to[1] - from[1]) * 2 >= gestureKeys.get(0).getWidth();
    }

    public Key getKey() {
        return currentKey;
    }

    public void getLastCoordinates(int[] outCoords) {
        // Copies into the caller's array, so later moves do not change it.
        CoordinateUtils.set(outCoords, CoordinateUtils.x(lastCoords), CoordinateUtils.y(lastCoords));
    }
}
