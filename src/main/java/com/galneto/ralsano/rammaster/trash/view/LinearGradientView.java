/*
 * Paints the view's background as a top-to-bottom gradient from transparent to one of two resource
 * colours, set at once or faded over time. setColorType and startGradient both cancel any running
 * fade first. Both paths end in apply, which records the colour on screen, so the next fade starts
 * from it.
 */
package com.galneto.ralsano.rammaster.trash.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galneto.ralsano.R;

/**
 * The trash page's glow: a gradient from clear at the top to the colour of its type at the bottom,
 * which can fade to the other type's colour.
 */
public class LinearGradientView extends View {

    public enum ColorType {
        ORANGE, BLUE
    }

    /**
     * Starts fully transparent; the constructor replaces the bottom colour with the blue one
     * before the first draw.
     */
    private final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {Color.TRANSPARENT, Color.TRANSPARENT});
    /**
     * The bottom colour last applied, so a new fade begins where the last one stopped, even one
     * cut off midway.
     */
    private int color;
    private ValueAnimator animator;

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(gradient);
        setColorType(ColorType.BLUE);
    }

    public void startGradient(ColorType type, long duration) {
        // Cancelling first keeps two animators from writing the gradient at the same time.
        if (animator != null) {
            animator.cancel();
        }
        // ArgbEvaluator blends each channel separately between the current colour and the target
        // over the given milliseconds.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, colorOf(type)).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setColorType(ColorType type) {
        // Also stops a running fade, so a later animation frame cannot overwrite the colour set
        // here.
        if (animator != null) {
            animator.cancel();
        }
        apply(colorOf(type));
    }

    private int colorOf(ColorType type) {
        return getResources().getColor(type == ColorType.ORANGE
                ? R.color.trash_gradient_orange : R.color.trash_gradient_blue);
    }

    private void apply(int color) {
        this.color = color;
        gradient.setColors(new int[] {Color.TRANSPARENT, color});
    }
}
