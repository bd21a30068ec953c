/*
 * Adds a setChecked that can set the tick without animating it, for rows that are rebound while
 * scrolling.
 */
package ralsano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The trash list's check box: setChecked(checked, false) skips the tick's animation.
 */
public class TrashCheckBox extends CheckBox {

    public TrashCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            // jumpDrawablesToCurrentState ends the button drawable's transition at once, so the
            // new state shows immediately.
            jumpDrawablesToCurrentState();
        }
    }
}
