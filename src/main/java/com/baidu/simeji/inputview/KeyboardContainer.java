/*
 * Frame that records its own height while the main keyboard shows. When setMainViewShowing
 * switches to a panel, it applies that height as the minimum, and it removes the minimum again
 * when the keyboard returns.
 */
package com.baidu.simeji.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the main keyboard or the panel that replaces it. While a panel shows, the container keeps
 * at least the height the main keyboard had, so the input window does not jump.
 */
public class KeyboardContainer extends FrameLayout {
    /**
     * Starts true, because the container first shows the main keyboard.
     */
    private boolean mainViewShowing = true;
    private int mainViewHeight;

    public KeyboardContainer(Context context) {
        this(context, null);
    }

    public KeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainViewShowing(boolean showing) {
        if (mainViewShowing != showing) {
            mainViewShowing = showing;
            // For example, if the keyboard was 300 px tall, a panel of 200 px is shown at 300 px,
            // and going back sets the minimum to 0. Repeat calls with the same value change
            // nothing.
            setMinimumHeight(showing ? 0 : mainViewHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes reached while a panel shows are not recorded, so the stored height stays the
        // keyboard's.
        if (mainViewShowing) {
            mainViewHeight = h;
        }
    }
}
