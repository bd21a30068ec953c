/*
 * The setters store the title, value text, percent and normal state, then invalidate. onDraw
 * rebuilds the ring geometry from the view size on each pass: a full faint track, then the
 * progress arc, with both texts centred. Only the percent moves the arc; the value text is set
 * separately.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge of 0 to 100 %, with a title above the value text in its middle. The ring turns
 * from blue to red when the value is not normal.
 */
public class InfoCircleView extends View {
    private static final int NORMAL_COLOR = 0xFF2E9BF0;
    private static final int WARNING_COLOR = 0xFFF0492E;
    private static final int TRACK_COLOR = 0x33FFFFFF;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private String infoTitle = "";
    private String desText = "";
    private float percent;
    private boolean normal = true;

    public InfoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(TRACK_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(NORMAL_COLOR);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(13 * density);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(28 * density);
    }

    public void setInfoTitle(String title) {
        infoTitle = title;
        invalidate();
    }

    /** Clamped to 0..100. */
    public void setPercent(float percent) {
        // For example, 130 becomes 100 and -5 becomes 0, so the arc never sweeps past a full
        // circle.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setDesText(String text) {
        desText = text;
        invalidate();
    }

    public String getDesText() {
        return desText;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
        // The color goes onto the paint here, so onDraw needs no branch on the state.
        arcPaint.setColor(normal ? NORMAL_COLOR : WARNING_COLOR);
        invalidate();
    }

    public boolean isNormal() {
        return normal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        // The square is inset by one stroke width in total, half on each side, so the stroke is
        // not cut off. In a 200x300 view with a 12 px stroke, the square is 188 wide, at left 6
        // and top 56.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and runs clockwise: 75 percent sweeps 270
        // degrees.
        canvas.drawArc(arcBounds, -90, 360 * percent / 100, false, arcPaint);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Both baselines follow the value text size: the title sits 0.6 of it above centre and the
        // value 0.5 below. With a 28 px size, that is 16.8 px above and 14 px below.
        canvas.drawText(infoTitle, cx, cy - valuePaint.getTextSize() * 0.6f, titlePaint);
        canvas.drawText(desText, cx, cy + valuePaint.getTextSize() * 0.5f, valuePaint);
    }
}
