/*
 * Cursor pad button that, when a listener is set and the button is enabled, hands touches to the
 * repeat timing of RepeatClickImageView.Repeater. It shows the pressed state from the first tick
 * until the finger lifts.
 */
package com.baidu.simeji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A cursor pad button that repeats its action while held (timing of RepeatClickImageView).
 */
public class ClipboardButtonClickRepeatView extends ClipboardButtonView {

    /**
     * Unlike RepeatClickImageView's listener, this one has no end callback; the end of a repeat
     * only clears the pressed state.
     */
    public interface OnClickRepeatListener {
        void onRepeatStart(View view);

        /**
         * @return false to stop repeating
         */
        boolean onRepeatTick(View view);
    }

    private OnClickRepeatListener listener;
    /**
     * Binds the shared timing to this view: posts go to this view, and the callbacks reach
     * listener.
     */
    private final RepeatClickImageView.Repeater repeater = new RepeatClickImageView.Repeater(this) {
        @Override
        void start() {
            // Pressed is set by hand because Repeater consumes the touch before View's own press
            // handling runs. The icon and label follow, since they duplicate this parent's state.
            setPressed(true);
            listener.onRepeatStart(ClipboardButtonClickRepeatView.this);
        }

        @Override
        boolean tick() {
            return listener.onRepeatTick(ClipboardButtonClickRepeatView.this);
        }

        @Override
        void end() {
            // Runs on up and cancel, so the pressed colors go away however the gesture ends.
            setPressed(false);
        }
    };

    public ClipboardButtonClickRepeatView(Context context) {
        this(context, null);
    }

    public ClipboardButtonClickRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickRepeatListener(OnClickRepeatListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or while disabled, the touch is handled as an ordinary click, so the
        // repeater callbacks never meet a null listener.
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        return repeater.onTouchEvent(event);
    }
}
