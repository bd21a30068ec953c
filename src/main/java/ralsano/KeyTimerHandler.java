/*
 * Main-thread Handler for the keyboard view's timers. Long-press and key-repeat messages carry
 * their PointerTracker and call it back when they are due. The typing-state timer drives the
 * Listener's fade-out when typing starts and its fade-in once typing stops.
 */
package ralsano;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The keyboard view's timers: long press, key repeat, the typing state (keys fade while typing and
 * fade back after a pause).
 */
public class KeyTimerHandler extends Handler {

    /** What the keyboard view does when typing starts and ends. */
    public interface Listener {
        void startFadeOut();

        void startFadeIn();
    }

    private static final int MSG_LONG_PRESS = 1;
    private static final int MSG_REPEAT_KEY = 2;
    private static final int MSG_TYPING_STATE_EXPIRED = 3;

    private final Listener listener;
    private final int ignoreAltCodeKeyTimeout;

    /** gestureRecognitionUpdateTime is not used: a gesture's word is worked out when it ends. */
    public KeyTimerHandler(Listener listener, int ignoreAltCodeKeyTimeout, int gestureRecognitionUpdateTime) {
        super(Looper.getMainLooper());
        this.listener = listener;
        this.ignoreAltCodeKeyTimeout = ignoreAltCodeKeyTimeout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LONG_PRESS:
                ((PointerTracker) msg.obj).onLongPressTimeout();
                break;
            case MSG_REPEAT_KEY:
                ((PointerTracker) msg.obj).onKeyRepeat(msg.arg1);
                break;
            case MSG_TYPING_STATE_EXPIRED:
                listener.startFadeIn();
                break;
            default:
                break;
        }
    }

    public void startLongPressTimer(PointerTracker tracker, int delay) {
        // Only one long press is pending at a time: a new one drops any earlier one, for any
        // pointer.
        cancelLongPressTimers();
        sendMessageDelayed(obtainMessage(MSG_LONG_PRESS, tracker), delay);
    }

    public void cancelLongPressTimers() {
        removeMessages(MSG_LONG_PRESS);
    }

    public void startKeyRepeatTimer(PointerTracker tracker, int repeatCount, int delay) {
        // The repeat count travels in arg1 to onKeyRepeat; earlier repeats are not removed here.
        sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, repeatCount, 0, tracker), delay);
    }

    public boolean isInKeyRepeat() {
        // True while any repeat message is still pending.
        return hasMessages(MSG_REPEAT_KEY);
    }

    public void cancelKeyRepeatTimers() {
        removeMessages(MSG_REPEAT_KEY);
    }

    /** A key was typed: fades keys out on the first one and back in after a pause. */
    public void startTypingStateTimer() {
        // A timeout of 0 or less turns the typing state off, so there are no fades at all.
        if (ignoreAltCodeKeyTimeout <= 0) {
            return;
        }
        boolean typing = hasMessages(MSG_TYPING_STATE_EXPIRED);
        removeMessages(MSG_TYPING_STATE_EXPIRED);
        if (!typing) {
            // A pending expiry means typing is already on, so only the first key fades the keys
            // out.
            listener.startFadeOut();
        }
        // Each key restarts the wait: with 1000 ms and keys at 0, 400 and 900 ms, keys fade out at
        // 0 and back in at 1900.
        sendEmptyMessageDelayed(MSG_TYPING_STATE_EXPIRED, ignoreAltCodeKeyTimeout);
    }

    /** Stops a sliding input in progress: every pointer's key is let go without typing. */
    public void cancelGestures() {
        PointerTracker.cancelAllPointerTrackers();
    }

    /** On a keyboard change: no timer of the old keys may fire. */
    public void cancelPendingMessages() {
        cancelLongPressTimers();
        // The typing-state timer is left running.
        cancelKeyRepeatTimers();
    }

    public void cancelAllPendingEvents() {
        cancelPendingMessages();
        // Ending the typing state early still fades the keys back in, so they are not left faded.
        if (hasMessages(MSG_TYPING_STATE_EXPIRED)) {
            removeMessages(MSG_TYPING_STATE_EXPIRED);
            listener.startFadeIn();
        }
    }
}
