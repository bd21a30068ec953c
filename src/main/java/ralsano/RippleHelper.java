/*
 * Holds the drawing state for a view that draws a ripple. The owning view forwards touches to
 * handleTouch, its size to setSize and its draw pass to drawRipple. A press draws the rounded
 * background. performRipple animates the circle's radius from 0 to the distance of the farthest
 * corner and invalidates the view each frame; at the end it clears the animator and clicks the
 * view. canPerformRipple gates each new run, so only one ripple plays at a time.
 */
package ralsano;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The ripple of a ripple layout: a tinted background while pressed, and on a click a circle that
 * grows from the touch point over the view; when it has filled the view the view's click listener
 * runs.
 */
public class RippleHelper {
    /**
     * Ripple length in milliseconds; the click is delayed by this much.
     */
    private static final long DURATION = 250;

    private final View view;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float cornerRadius;
    /**
     * Touch point of the last press. 0,0 means no press, and performRipple then starts from the
     * centre.
     */
    private float x, y;
    private float radius;
    private boolean pressed;
    private ValueAnimator animator;

    public RippleHelper(View view) {
        this.view = view;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
    }

    /**
     * Must be called with the view's size before a ripple can run, because canPerformRipple needs
     * non-zero bounds.
     */
    public void setSize(int w, int h) {
        bounds.set(0, 0, w, h);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                pressed = true;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                view.invalidate();
                break;
            default:
                break;
        }
    }

    public void drawRipple(Canvas canvas) {
        // The background stays while the ripple animates, even after the finger lifts, so the
        // flash does not cut out on ACTION_UP.
        if (pressed || animator != null) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        }
        if (animator != null) {
            canvas.save();
            // Clipping to the bounds keeps the growing circle inside the view's rectangle once it
            // passes the edges.
            canvas.clipRect(bounds);
            canvas.drawCircle(x, y, radius, ripplePaint);
            canvas.restore();
        }
    }

    /** A ripple needs a laid-out view and none running. */
    public boolean canPerformRipple() {
        return animator == null && bounds.width() > 0 && bounds.height() > 0;
    }

    /** Plays the ripple, then clicks the view. */
    public void performRipple() {
        // A press exactly at the top-left corner also reads as no press, so it starts from the
        // centre.
        if (x <= 0 && y <= 0) {
            x = bounds.centerX();
            y = bounds.centerY();
        }
        // Example: a 100x50 view touched at (20,10) has its farthest corner at (100,50), so the
        // radius is hypot(80,40), about 89.4, and the circle covers the view when it ends.
        final float maxRadius = (float) Math.hypot(Math.max(x, bounds.width() - x), Math.max(y, bounds.height() - y));
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the click, so code run by the click listener sees
                // canPerformRipple true again. x and y are reset so a later ripple with no new
                // touch starts from the centre.
                animator = null;
                x = y = 0;
                view.invalidate();
                view.callOnClick();
            }
        });
        animator.start();
    }
}
