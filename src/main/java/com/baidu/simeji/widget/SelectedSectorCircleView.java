package com.baidu.simeji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring behind the cursor pad's arrows: four quarters, the one of the held arrow highlighted.
 * Directions: 1 none, 2 left, 3 up, 4 right, 5 down. The centre (the select button) is left
 * undrawn.
 */
public class SelectedSectorCircleView extends View {
    private static final float GAP_DEGREES = 2f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int direction = 1;
    private int unDrawRadius;
    private int normalColor = 0xFFDDDDDD;
    private int selectedColor = 0xFF2196F3;

    public SelectedSectorCircleView(Context context) {
        this(context, null);
    }

    public SelectedSectorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setUnDrawRadius(int radius) {
        unDrawRadius = radius;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void reset() {
        setDirection(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ring = radius - unDrawRadius;
        if (ring <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float middle = unDrawRadius + ring / 2f;
        oval.set(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStrokeWidth(ring);
        // Quarters clockwise from the left one (direction 2), which spans 135..225 degrees.
        for (int i = 0; i < 4; i++) {
            paint.setColor(direction == i + 2 ? selectedColor : normalColor);
            canvas.drawArc(oval, 135 + 90 * i + GAP_DEGREES / 2, 90 - GAP_DEGREES, false, paint);
        }
    }
}
