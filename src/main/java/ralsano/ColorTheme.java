/*
 * Picks a colour from a size and pushes colour changes to one listener, either at once or
 * animated. getColor is a pure lookup. setColor and animateTo change the held colour through
 * update, which always notifies the listener.
 */
package ralsano;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;

import com.galneto.ralsano.R;

/**
 * The trash page's colour for the size found: blue under 10 MB, orange under 100 MB, red above.
 * Level 1 is the page background, each level above a lighter shade. The current colour is handed
 * to the listener on each change.
 */
public class ColorTheme {
    /**
     * 10L << 20 is 10 MiB (10,485,760 bytes); LARGE is likewise 100 MiB.
     */
    private static final long MEDIUM = 10L << 20;
    private static final long LARGE = 100L << 20;

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private final OnColorChangeListener listener;
    private int color;
    private ValueAnimator animator;

    public ColorTheme(int color, OnColorChangeListener listener) {
        this.color = color;
        this.listener = listener;
        // The listener receives the start colour during construction, so it must be ready before
        // this object is built.
        listener.onColorChanged(color);
    }

    public static int getColor(Context context, long size, int level) {
        int res = size < MEDIUM ? R.color.trash_size_small
                : size < LARGE ? R.color.trash_size_medium : R.color.trash_size_large;
        // Level 1 blends 0% toward white and level 3 blends 20%; each level adds a tenth.
        return (Integer) new ArgbEvaluator().evaluate((level - 1) * 0.1f,
                context.getResources().getColor(res), Color.WHITE);
    }

    public void setColor(int color) {
        // Cancelling first stops a running animation from overwriting the new colour on its next
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        update(color);
    }

    public void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the colour last shown, so a new animation picks up from wherever a cancelled
        // one stopped.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void update(int color) {
        this.color = color;
        listener.onColorChanged(color);
    }
}
