/*
 * Keeps a rolling list of up to MAX_POINTS clamped values and redraws on every change. onDraw
 * measures the widest label to reserve a left margin and writes the three labels at the top,
 * middle and bottom. It then draws the values as one polyline whose newest point sits at the right
 * edge.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line graph that scrolls left as values (0..1) arrive, with three labels on its y axis
 * (bottom, middle, top).
 */
public class CpuAndTempPathView extends View {
    /** The number of values the graph keeps and shows. */
    public static final int MAX_POINTS = 20;

    private final List<Float> values = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String[] labels = {"", "", ""};

    public CpuAndTempPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFFFFFFF);
        axisPaint.setColor(0x99FFFFFF);
        axisPaint.setTextSize(10 * density);
    }

    /** Adds a value, clamped to 0..1; the oldest drops out once MAX_POINTS are kept. */
    public void addValue(float value) {
        // Clamping keeps every point inside the plot: 1.4 is stored as 1 and -0.2 as 0.
        values.add(Math.max(0f, Math.min(1f, value)));
        if (values.size() > MAX_POINTS) {
            values.remove(0);
        }
        invalidate();
    }

    public List<Float> getValues() {
        // Returns a copy, so callers cannot change the values shown.
        return new ArrayList<>(values);
    }

    public void setCoordinateValueStrings(String bottom, String middle, String top) {
        labels = new String[]{bottom, middle, top};
        invalidate();
    }

    public String[] getCoordinateValueStrings() {
        return labels.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = axisPaint.getTextSize();
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, axisPaint.measureText(label));
        }
        // The plot runs from one text height below the top to half a text height above the bottom,
        // which leaves room for the label text.
        float left = labelWidth + textHeight / 2, top = textHeight, bottom = getHeight() - textHeight / 2;
        float width = getWidth() - left;
        canvas.drawText(labels[2], 0, top, axisPaint);
        canvas.drawText(labels[1], 0, (top + bottom) / 2, axisPaint);
        canvas.drawText(labels[0], 0, bottom, axisPaint);
        if (values.isEmpty()) {
            return;
        }
        // Steps are sized for a full graph: with a plot width of 190 and MAX_POINTS 20, the step
        // is 10.
        float step = width / (MAX_POINTS - 1);
        // The newest point always lands at the right edge, so a partly filled graph grows
        // leftwards. For example, 5 values on a 300 px view with step 10 give x from 260 to 300.
        float x = getWidth() - step * (values.size() - 1);
        path.reset();
        for (int i = 0; i < values.size(); i++, x += step) {
            // A value of 0 maps to bottom, 1 to top and 0.5 to midway.
            float y = bottom - (bottom - top) * values.get(i);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
