/*
 * ViewPager that, while scrolling is disabled, declines all touch events, so no drag can change
 * the page. setCurrentItem keeps working.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages can still be chosen in code.
 */
public class ScrollControlViewPager extends ViewPager {
    /**
     * Starts enabled, so the pager behaves like a plain ViewPager until told otherwise.
     */
    private boolean scrollEnabled = true;

    public ScrollControlViewPager(Context context) {
        this(context, null);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never takes touches from its pages
        // while disabled.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also stops the pager from dragging itself when a touch reaches it
        // directly.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
