/*
 * Places and runs the more-keys panel. showMoreKeysPanel computes the panel origin, relative to
 * the parent keyboard, from the measured size, then asks the listener to attach the panel.
 * showInParent adds the view to the drawing view at that origin, converted through window offsets.
 * Touch coordinates reach the event methods in panel space after translateX and translateY, the
 * key detector finds the key, and setCurrentKey keeps one key pressed. On up, the hit key's code
 * goes to the action listener and the listener dismisses the panel.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;

import ralsano.InputEventListener;
import ralsano.KeyDetector;
import ralsano.KeyboardLayout;
import ralsano.KeyboardTheme;
import ralsano.MoreKeysPanel;

/**
 * The more-keys panel: a small keyboard shown in the drawing view above the long-pressed key. The
 * key under the finger is pressed; on release it is typed and the panel closes.
 */
public class MoreKeysKeyboardView extends KeyboardView implements MoreKeysPanel {
    private final KeyDetector keyDetector = new KeyDetector(0, 0);
    private final int[] parentOrigin = new int[2];
    private final int[] placerOrigin = new int[2];
    private MoreKeysPanel.Listener listener;
    private InputEventListener actionListener;
    private View parentView;
    private Key currentKey;
    private int originX;
    private int originY;

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setKeyboard(KeyboardLayout keyboard) {
        super.setKeyboard(keyboard);
        // The negative padding offsets let the detector take coordinates that include the view's
        // padding.
        keyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop(), 0);
    }

    @Override
    protected void setTheme(KeyboardTheme theme) {
        super.setTheme(theme);
        setKeyBackground(theme.getModelDrawable("keyboard", "key_background"));
    }

    @Override
    public void showMoreKeysPanel(View parentView, MoreKeysPanel.Listener listener, int x, int y,
                                  InputEventListener actionListener) {
        this.parentView = parentView;
        this.listener = listener;
        this.actionListener = actionListener;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // The panel is centred on x, then clamped to stay inside the parent. With parent width
        // 1080 and panel width 300, x 1000 gives 850, capped at 780, and x 50 gives -100, raised
        // to 0. The max is applied last, so a panel wider than its parent starts at 0. The view
        // must already be measured.
        originX = Math.max(0, Math.min(x - width / 2, parentView.getWidth() - width));
        // The panel's bottom edge sits at y.
        originY = y - height;
        listener.attachMoreKeysPanel(this);
    }

    @Override
    public void showInParent(DrawingPreviewPlacerView parent) {
        if (parent == null || parentView == null) {
            return;
        }
        // A view can have only one parent, so it is detached before it is added again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parentView.getLocationInWindow(parentOrigin);
        parent.getLocationInWindow(placerOrigin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        // The origin is relative to parentView, and the window offsets of both views turn it into
        // margins in the drawing view. With parentView at window y 1200, the drawing view at 0 and
        // originY -200, topMargin is 1000.
        lp.leftMargin = parentOrigin[0] - placerOrigin[0] + originX;
        lp.topMargin = parentOrigin[1] - placerOrigin[1] + originY;
        parent.addView(this, lp);
    }

    @Override
    public boolean isShowing() {
        return getParent() != null;
    }

    @Override
    public void dismiss() {
        // Releases the pressed key so it does not still look pressed when the panel shows again.
        setCurrentKey(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public int translateX(int x) {
        // Converts a parent keyboard coordinate into the panel's own, so the event methods receive
        // panel coordinates.
        return x - originX;
    }

    @Override
    public int translateY(int y) {
        return y - originY;
    }

    @Override
    public void onDownEvent(int x, int y, int pointerId, long eventTime) {
        setCurrentKey(keyDetector.detectHitKey(x, y));
    }

    @Override
    public void onMoveEvent(int x, int y, int pointerId, long eventTime) {
        setCurrentKey(keyDetector.detectHitKey(x, y));
    }

    @Override
    public void onUpEvent(int x, int y, int pointerId, long eventTime) {
        // The key is found before the pressed key is cleared. An up outside every key types
        // nothing but still dismisses the panel.
        final Key key = keyDetector.detectHitKey(x, y);
        setCurrentKey(null);
        if (key != null && actionListener != null) {
            actionListener.onCodeInput(key.getCode(), KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false);
        }
        if (listener != null) {
            listener.dismissMoreKeysPanel();
        }
    }

    private void setCurrentKey(Key key) {
        // The same key needs no redraw. Otherwise the old key is released and redrawn before the
        // new one is pressed, so at most one key looks pressed; passing null only releases.
        if (key == currentKey) {
            return;
        }
        if (currentKey != null) {
            currentKey.onReleased();
            invalidateKey(currentKey);
        }
        currentKey = key;
        if (key != null) {
            key.onPressed();
            invalidateKey(key);
        }
    }
}
