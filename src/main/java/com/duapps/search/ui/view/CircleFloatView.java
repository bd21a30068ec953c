/*
 * Draws a white filled circle centred on a point that DisplayUtils computes from the context, with
 * a radius supplied from outside through setHeight. Each setHeight call stores the value and
 * invalidates the view, and the next draw uses it as the radius.
 */
package com.duapps.search.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.search.R;

import ralsano.DisplayUtils;

public class CircleFloatView extends View {
    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 圆的半径
     */
    private int radius;

    /**
     * 传入的高度
     */
    private int height = 0;

    private Context context;

    /**
     * The one- and two-argument constructors chain into this one, so initialization runs once for
     * every way the view is created.
     */
    public CircleFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    public CircleFloatView(Context context) {
        this(context, null);
    }

    public CircleFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initWithContext(Context context) {
        this.context = context;
        radius = context.getResources().getDimensionPixelSize(R.dimen.ss_float_search_window_width);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // This replaces the radius read from resources during init, so the drawn radius is the
        // latest setHeight value, or 0 before any call.
        radius = height;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(DisplayUtils.getCenterX(context), DisplayUtils.getCenterY(context), radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setHeight(int height) {
        this.height = height;
        invalidate();
    }
}
