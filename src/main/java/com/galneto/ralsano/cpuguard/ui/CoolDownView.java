/*
 * One 3-second ValueAnimator drives progress from 0 to 1, and each update stores it and
 * invalidates. onDraw places all twelve flakes from that single value. start reports
 * onCoolDownStart before the animation begins and onCoolDownFinished from the animator's end
 * callback.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The finish page's cool-down: snow falls for a few seconds, then the listener hears the end.
 */
public class CoolDownView extends View {
    private static final long DURATION = 3000;
    private static final int FLAKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public interface CoolDownListener {
        void onCoolDownStart();

        void onCoolDownFinished();
    }

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start(final CoolDownListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onCoolDownFinished();
            }
        });
        listener.onCoolDownStart();
        animator.start();
    }

    /** Each flake falls three times over the run, from its own starting height. */
    @Override
    protected void onDraw(Canvas canvas) {
        // The radius scales with the width: a 600 px wide view gets 10 px flakes.
        float radius = getWidth() / 60f;
        for (int i = 0; i < FLAKES; i++) {
            // Flakes sit in even columns: at width 600, flake 0 is at x=25 and flake 11 at x=575.
            float x = getWidth() * (i + 0.5f) / FLAKES;
            // The % 1 wraps each flake back to the top. For example, flake 1 at progress 0.5 is at
            // (1.5 + 0.37) % 1 = 0.87 of the height.
            float y = (progress * 3 + i * 0.37f) % 1f * getHeight();
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
