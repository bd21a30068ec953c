/*
 * Mutable holder; colour and size start at 0 until set, the typeface at Typeface.DEFAULT.
 */
package ralsano;

import android.graphics.Typeface;

/**
 * What a key preview is drawn with: text colour, size and typeface.
 */
public class KeyboardStyle {
    public int previewTextColor;
    public int previewTextSize;
    public Typeface typeface = Typeface.DEFAULT;
}
