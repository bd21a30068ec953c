/*
 * Defines a keyboard key that sizes its own icon: the constructor hands the layout values to Key
 * with no label or hint, and drawIcon fits the drawable inside the key's draw area.
 */
package ralsano;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.Key;

/**
 * A key that places its own icon: centred and scaled to fit the key, keeping its shape.
 */
public class CustomIconKey extends Key {
    public CustomIconKey(int code, String iconName, MoreKeySpec[] moreKeys, int x, int y, int width,
                         int height, int horizontalGap, int verticalGap, int backgroundType) {
        super(code, null, null, iconName, moreKeys, x, y, width, height, horizontalGap, verticalGap,
                backgroundType, 0, null);
    }

    /** Draws the icon in key coordinates. */
    public void drawIcon(Canvas canvas, Drawable icon) {
        // Intrinsic sizes are clamped to at least 1, because a drawable without an intrinsic size
        // reports -1, and the division below would otherwise be by zero or negative.
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        // The scale is capped at 1, so icons shrink to fit but never grow. For a 100×60 key and a
        // 200×100 icon, scale = min(1, 0.5, 0.6) = 0.5, and the icon is drawn 100×50 at left 0,
        // top 5.
        float scale = Math.min(1f, Math.min(getDrawWidth() / (float) w, getDrawHeight() / (float) h));
        int iw = (int) (w * scale);
        int ih = (int) (h * scale);
        int left = (getDrawWidth() - iw) / 2;
        int top = (getDrawHeight() - ih) / 2;
        // The drawable's state is set on every call, so a pressed look does not stay once the key
        // is released.
        icon.setState(isPressed() ? new int[]{android.R.attr.state_pressed} : new int[]{});
        icon.setBounds(left, top, left + iw, top + ih);
        icon.draw(canvas);
    }
}
