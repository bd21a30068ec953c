/*
 * Draws a circular gauge: an inner fill, a faint ring, a white arc of progress degrees and the
 * formatted size in the middle. Three modes share progress. startScan and reset set it to 0,
 * startFakeScan animates it from 0 to 360 in 1.5 s, and startClean counts it down from 360 by
 * cleanSpeed every 16 ms through a Runnable that posts itself again. Each mode calls stop() first,
 * so only one driver changes progress. While a clean runs, onDraw takes the inner colour from the
 * callback and scales the shown size by the degrees left.
 */
package com.galneto.ralsano.rammaster.trash.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ralsano.AnimationCallback;
import ralsano.SizeFormatter;

/**
 * The trash page's circle: a ring whose arc shows the scan progress in degrees, and the trash size
 * in the middle. A clean winds the arc back by the clean speed each frame while the size counts
 * down; a replayed scan sweeps the arc round once.
 */
public class TrashGreatCircleView extends View {
    /**
     * Delay in milliseconds between clean steps, about one frame at 60 fps.
     */
    private static final int FRAME = 16;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private long trashSize;
    /**
     * With the default 2, a clean from 360 takes 180 steps, about 180 × 16 ms ≈ 2.9 s plus
     * scheduling delay.
     */
    private int cleanSpeed = 2;
    /**
     * Degrees still to wind back in a clean; onDraw also uses it to scale the shown size.
     */
    private int left;
    private AnimationCallback cleanCallback;
    private ValueAnimator fakeScan;

    private final Runnable cleanStep = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so a speed that doesn't divide 360, such as 7, ends at 0 (… 10, 3, 0)
            // instead of going negative.
            left = Math.max(0, left - cleanSpeed);
            progress = left;
            // Kept in a local because cleanCallback is cleared before onCleanFinished runs, so the
            // callback can start a new clean without that clean's callback being wiped afterwards.
            AnimationCallback callback = cleanCallback;
            callback.onProgress(left);
            invalidate();
            if (left > 0) {
                postDelayed(this, FRAME);
            } else {
                // Once this is null, onDraw goes back to the default inner colour and the full
                // trash size.
                cleanCallback = null;
                callback.onCleanFinished();
            }
        }
    };

    public TrashGreatCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
    }

    public void startScan() {
        reset();
    }

    public void startFakeScan(final AnimationCallback callback) {
        stop();
        // The animated value goes straight to setProgressLength, which redraws on every step.
        fakeScan = ValueAnimator.ofInt(0, 360).setDuration(1500);
        fakeScan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgressLength((Integer) animation.getAnimatedValue());
            }
        });
        fakeScan.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends without stop(), because stop() strips the
                // listeners before it cancels.
                callback.onFakeScanFinished();
            }
        });
        fakeScan.start();
    }

    public void startClean(AnimationCallback callback) {
        stop();
        cleanCallback = callback;
        // A clean starts from a full circle whatever progress was, and its first step runs one
        // frame after onStart.
        left = 360;
        callback.onStart();
        postDelayed(cleanStep, FRAME);
    }

    public void setProgressLength(int degrees) {
        progress = degrees;
        invalidate();
    }

    public void setTrashSize(long size) {
        // No invalidate here: the new size shows at the next redraw, such as the next progress
        // change.
        trashSize = size;
    }

    /** Degrees wound back per frame while cleaning. */
    public void setCleanSpeed(int degrees) {
        cleanSpeed = degrees;
    }

    public void reset() {
        stop();
        trashSize = 0;
        setProgressLength(0);
    }

    public void resetClean() {
        stop();
        // Shows a full circle and the full size, ready for another clean.
        setProgressLength(360);
    }

    private void stop() {
        removeCallbacks(cleanStep);
        cleanCallback = null;
        if (fakeScan != null) {
            // cancel() would fire onAnimationEnd, so removing the listeners first keeps a stopped
            // fake scan from reporting that it finished.
            fakeScan.removeAllListeners();
            fakeScan.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, which is centred on the radius, stays inside
        // the view; a 300 px wide view at density 2 gets a radius of 150 − 12 = 138.
        float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        innerPaint.setColor(cleanCallback != null ? cleanCallback.getInnerColor() : 0x33FFFFFF);
        canvas.drawCircle(cx, cy, radius, innerPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // -90 starts the arc at 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, progress, false, arcPaint);
        // The size counts down with the arc: a size of 1,000,000 with 90 degrees left shows
        // 1,000,000 × 90 / 360 = 250,000; multiplying first avoids losing the fraction.
        long shown = cleanCallback != null ? trashSize * left / 360 : trashSize;
        // Moving the baseline down by a third of the text size roughly centres the text
        // vertically.
        canvas.drawText(SizeFormatter.format(shown), cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
