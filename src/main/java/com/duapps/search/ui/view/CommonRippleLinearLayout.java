/*
 * A LinearLayout that uses a RippleHelper to paint a ripple and a background behind its children.
 * The TBRipple attributes set its styling at construction. After that, the view forwards touches,
 * size changes, drawing and clicks to the helper, so the helper has the current bounds before it
 * draws.
 */
package com.duapps.search.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.duapps.search.R;

import ralsano.RippleHelper;

/**
 * 通用的水波纹效果的LinearLayout
 */
public class CommonRippleLinearLayout extends LinearLayout {
    private RippleHelper rippleHelper;

    public CommonRippleLinearLayout(Context context) {
        this(context, null);
    }

    public CommonRippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs);
    }

    public CommonRippleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRipple(context, attrs);
    }

    public CommonRippleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRipple(context, attrs);
    }

    /**
     * 水波纹设置
     */
    private void initRipple(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default, so without this line the ripple would never be
        // painted.
        this.setWillNotDraw(false);
        rippleHelper = new RippleHelper(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TBRipple);
        int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TBRipple_TBRippleCornerRadius, 0);
        // Colours are ARGB. The default background is a faint black with alpha 0x09, the default
        // ripple is a roughly half-transparent black with alpha 0x80, and the corner radius
        // defaults to 0.
        int backgroundColor = typedArray.getColor(R.styleable.TBRipple_TBRippleBackground, 0x09000000);
        int rippleColor = typedArray.getColor(R.styleable.TBRipple_TBRippleColor, 0x80000000);

        rippleHelper.setCornerRadius(cornerRadius);
        rippleHelper.setBackgroundColor(backgroundColor);
        rippleHelper.setRippleColor(rippleColor);

        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleHelper.handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn before super.onDraw, so the layout's own drawing lands on top of it.
        rippleHelper.drawRipple(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        if (rippleHelper.canPerformRipple()) {
            rippleHelper.performRipple();
            // On this path super.performClick is skipped, so no click listener is notified from
            // here.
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
