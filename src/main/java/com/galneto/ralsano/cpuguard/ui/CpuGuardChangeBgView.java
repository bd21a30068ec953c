/*
 * Keeps the shown color in a field so that a fade can start from whatever is on screen.
 * setColorType jumps straight to a color, while animateToColor blends the ARGB values over 2
 * seconds. Both map the type through colorOf: BLUE gives the home page color and RED the hot
 * color.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galneto.ralsano.R;

/**
 * The finish page's background: blue for a normal temperature, red for a hot one, and a fade
 * from one to the other.
 */
public class CpuGuardChangeBgView extends View {
    private static final long FADE_DURATION = 2000;
    private int color;

    public enum ColorType {BLUE, RED}

    public CpuGuardChangeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int colorOf(ColorType type) {
        return getResources().getColor(type == ColorType.BLUE ? R.color.home_page_bg_color : R.color.finish_page_hot_color);
    }

    public void setColorType(ColorType type) {
        color = colorOf(type);
        setBackgroundColor(color);
    }

    public void animateToColor(ColorType type) {
        // Starts from the field, which is 0 (transparent) until setColorType or an earlier fade
        // sets it, so call setColorType first for a solid starting color.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, colorOf(type));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = (Integer) animation.getAnimatedValue();
                setBackgroundColor(color);
            }
        });
        animator.setDuration(FADE_DURATION).start();
    }
}
