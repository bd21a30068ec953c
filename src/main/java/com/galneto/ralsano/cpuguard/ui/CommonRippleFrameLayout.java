/*
 * Hands all ripple work to RippleHelper. The constructor reads the corner radius and colors from
 * the TBRipple attributes, then forwards touch events, size changes and drawing to the helper.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galneto.ralsano.R;

import ralsano.RippleHelper;

/**
 * A FrameLayout with the ripple of CommonRippleLinearLayout (TBRipple attributes).
 */
public class CommonRippleFrameLayout extends FrameLayout {
    private RippleHelper rippleHelper;

    public CommonRippleFrameLayout(Context context) {
        this(context, null);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this, the ripple would never be drawn.
        setWillNotDraw(false);
        rippleHelper = new RippleHelper(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TBRipple);
        rippleHelper.setCornerRadius(a.getDimensionPixelSize(R.styleable.TBRipple_TBRippleCornerRadius, 0));
        rippleHelper.setBackgroundColor(a.getColor(R.styleable.TBRipple_TBRippleBackground, 0x09000000));
        rippleHelper.setRippleColor(a.getColor(R.styleable.TBRipple_TBRippleColor, 0x80000000));
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleHelper.handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in onDraw, before the children are drawn, so the children cover the ripple.
        rippleHelper.drawRipple(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // When the helper can ripple, the click is taken by the ripple and super.performClick is
        // skipped, so no OnClickListener runs for that click.
        if (rippleHelper.canPerformRipple()) {
            rippleHelper.performRipple();
            return true;
        }
        return super.performClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rippleHelper.setSize(w, h);
    }
}
