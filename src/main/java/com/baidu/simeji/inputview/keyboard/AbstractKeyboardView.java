/*
 * Base keyboard view that sends the base class's drawKeyContent through drawKey, so subclasses
 * override drawKey, call super for the normal content and draw on top. setTheme takes the view and
 * key backgrounds from the theme's "keyboard" model and redraws every key. The abstract members
 * leave coordinate adjustment and panel handling to subclasses.
 */
package com.baidu.simeji.inputview.keyboard;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardView;

import ralsano.KeyDrawParams;
import ralsano.KeyboardTheme;

/**
 * A keyboard view whose keys can be drawn over (drawKey) and that takes its key backgrounds from
 * the theme.
 */
public abstract class AbstractKeyboardView extends KeyboardView {

    public AbstractKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawKeyContent(Key key, Canvas canvas, Paint paint, KeyDrawParams params) {
        // The indirection lets a subclass override drawKey alone and still get the base drawing
        // through super.drawKey.
        drawKey(key, canvas, paint, params);
    }

    /** Draws a key's content in key coordinates; subclasses draw more on top. */
    protected void drawKey(Key key, Canvas canvas, Paint paint, KeyDrawParams params) {
        // Calls the base class directly, so the override above is not entered again.
        super.drawKeyContent(key, canvas, paint, params);
    }

    @Override
    public void setTheme(KeyboardTheme theme) {
        super.setTheme(theme);
        // Each drawable is looked up by model "keyboard" and a name: one for the view background
        // and four for the key kinds.
        setBackgroundDrawable(theme.getModelDrawable("keyboard", "background"));
        setKeyBackground(theme.getModelDrawable("keyboard", "key_background"));
        setFunctionalKeyBackground(theme.getModelDrawable("keyboard", "function_key_background"));
        setSpacebarBackground(theme.getModelDrawable("keyboard", "spacebar_background"));
        setEnterBackground(theme.getModelDrawable("keyboard", "enter_background"));
        // Every key's background may have changed, so all keys are redrawn, not only a dirty area.
        invalidateAllKeys();
    }

    public Paint newLabelPaint(Key key) {
        // Gives code outside the class the base class's key paint for this key.
        return createKeyPaint(key);
    }

    /** The animator of the resource on the target, or null for resource 0. */
    protected ObjectAnimator loadObjectAnimator(int resId, Object target) {
        if (resId == 0) {
            return null;
        }
        // The resource's root must be an objectAnimator; any other animator type fails this cast
        // with a ClassCastException.
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), resId);
        // Every call inflates a new animator, so each target gets its own instance.
        animator.setTarget(target);
        return animator;
    }

    public abstract int adjustX(int x);

    public abstract int adjustY(int y);

    /** Key feedback is held back while a more-keys panel shows (its parent key was pressed). */
    public abstract boolean isMoreKeysPanelShowing();

    public abstract void dismissPanel();

    public abstract void clearAll();
}
