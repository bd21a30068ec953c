/*
 * Forwards drawing, bounds, level, alpha and intrinsic size to the wrapped drawable, and recolours
 * it whenever a state change gives a different colour from the list. It registers itself as the
 * inner drawable's callback, so the inner drawable's invalidations and animation schedules pass up
 * to whatever holds this wrapper.
 */
package ralsano;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable and tints it with the colour its state list gives for the current state.
 */
public class TintStateDrawable extends Drawable implements Drawable.Callback {
    private final Drawable drawable;
    private final ColorStateList tint;
    private Integer color;

    public TintStateDrawable(Drawable drawable, ColorStateList tint) {
        // mutate gives the wrapped drawable its own state, so the colour filter set here does not
        // spread to other drawables that share that state.
        this.drawable = drawable.mutate();
        this.tint = tint;
        this.drawable.setCallback(this);
        applyTint(getState());
    }

    private boolean applyTint(int[] state) {
        int c = tint.getColorForState(state, tint.getDefaultColor());
        // The color field caches the last tint, so an unchanged colour skips both the new filter
        // and the redraw; it is null before the first call.
        if (color != null && color == c) {
            return false;
        }
        color = c;
        // SRC_IN keeps the wrapped image's alpha, its shape, and paints all of it in the tint
        // colour.
        drawable.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = drawable.setState(state);
        // applyTint is evaluated first, so it is never skipped, and the method reports a change
        // when either the inner state or the tint changed.
        return applyTint(state) || changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return drawable.setLevel(level);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // A filter set from outside replaces the tint filter until the next change of tint colour.
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
