/*
 * Adds nothing to its parent: the constructor passes both arguments on unchanged.
 */
package ralsano;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The name SubCandidateItemView uses for TintStateDrawable.
 */
public class TintedDrawable extends TintStateDrawable {

    public TintedDrawable(Drawable drawable, ColorStateList tint) {
        super(drawable, tint);
    }
}
