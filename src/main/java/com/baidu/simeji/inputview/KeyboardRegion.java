/*
 * Frame for the candidate area and the keyboard container, with one helper that forces a new
 * measure and redraw.
 */
package com.baidu.simeji.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The candidate area and the keyboard container below it. Guide and notice views are added on
 * top of it by tag.
 */
public class KeyboardRegion extends FrameLayout {

    public KeyboardRegion(Context context) {
        this(context, null);
    }

    public KeyboardRegion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures and draws the region again, e.g. after the candidates changed.
     */
    public void refresh() {
        // requestLayout redoes the measuring and layout, and invalidate redraws even if the size
        // did not change.
        requestLayout();
        invalidate();
    }
}
