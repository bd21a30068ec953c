/*
 * Image view that, when a listener is set and it is enabled, hands touches to Repeater. Repeater
 * calls start and one tick on touch down and, while ticks answer true, posts itself to tick again,
 * first after 400 ms and then every 50 ms. Up or cancel removes the pending post and calls end.
 */
package com.baidu.simeji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button that repeats while held: a tick at once on touch down, again after 400 ms and
 * then every 50 ms, until the finger leaves or a tick answers false.
 */
public class RepeatClickImageView extends ImageView {

    public interface OnClickRepeatListener {
        void onRepeatStart(View view);

        /**
         * @return false to stop repeating
         */
        boolean onRepeatTick(View view);

        void onRepeatEnd(View view);
    }

    /**
     * The repeat timing, shared with ClipboardButtonClickRepeatView.
     */
    abstract static class Repeater implements Runnable {
        /**
         * For example, a hold lasting 520 ms ticks at 0, 400, 450 and 500 ms, and up at 520 ms
         * removes the post due at 550 ms.
         */
        static final long FIRST_DELAY = 400;
        static final long DELAY = 50;
        private final View view;

        Repeater(View view) {
            this.view = view;
        }

        abstract void start();

        abstract boolean tick();

        abstract void end();

        boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start();
                    // A first tick that answers false stops the repeating at once; end still runs
                    // when the finger lifts.
                    if (tick()) {
                        view.postDelayed(this, FIRST_DELAY);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Removing this Runnable's pending post ensures no tick runs after end.
                    view.removeCallbacks(this);
                    end();
                    return true;
                // Moves and other actions neither stop nor restart the timer; they are only
                // consumed.
                default:
                    // Every event is consumed, so the view keeps getting the rest of the gesture
                    // after down.
                    return true;
            }
        }

        @Override
        public void run() {
            // Reposts itself only while ticks answer true, so a false answer ends the loop without
            // another post.
            if (tick()) {
                view.postDelayed(this, DELAY);
            }
        }
    }

    private OnClickRepeatListener listener;
    /**
     * Forwards start, tick and end to listener, which onTouchEvent checks before handing any touch
     * to the repeater.
     */
    private final Repeater repeater = new Repeater(this) {
        @Override
        void start() {
            listener.onRepeatStart(RepeatClickImageView.this);
        }

        @Override
        boolean tick() {
            return listener.onRepeatTick(RepeatClickImageView.this);
        }

        @Override
        void end() {
            listener.onRepeatEnd(RepeatClickImageView.this);
        }
    };

    public RepeatClickImageView(Context context) {
        this(context, null);
    }

    public RepeatClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickRepeatListener(OnClickRepeatListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or while disabled, the touch is handled as ordinary ImageView input,
        // so the repeater never calls a null listener.
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        return repeater.onTouchEvent(event);
    }
}
