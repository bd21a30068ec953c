/*
 * Immutable snapshot of the key text attributes in one TypedArray. fromAttributes builds it only
 * when at least one attribute is present, so null tells KeyDrawParams there is nothing to apply.
 */
package ralsano;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.simejikeyboard.R;

/**
 * Key text attributes (Keyboard_Key) given by a keyboard view style, a keyboard or a key. Sizes are
 * fractions of the key height; an attribute that was not given is NaN (sizes) or unset.
 */
public final class KeyVisualAttributes {
    public final float letterRatio;
    public final float labelRatio;
    public final float hintLabelRatio;
    public final float previewTextRatio;
    public final boolean hasTextColor;
    public final int textColor;
    /** Typeface style, or -1 when not given. */
    public final int typefaceStyle;

    private KeyVisualAttributes(TypedArray a) {
        // A base and parent base of 1 give the raw fraction: "40%" and "40%p" both read as 0.4.
        letterRatio = a.getFraction(R.styleable.Keyboard_Key_keyLetterSize, 1, 1, Float.NaN);
        labelRatio = a.getFraction(R.styleable.Keyboard_Key_keyLabelSize, 1, 1, Float.NaN);
        hintLabelRatio = a.getFraction(R.styleable.Keyboard_Key_keyHintLabelSize, 1, 1, Float.NaN);
        previewTextRatio = a.getFraction(R.styleable.Keyboard_Key_keyPreviewTextSize, 1, 1, Float.NaN);
        hasTextColor = a.hasValue(R.styleable.Keyboard_Key_keyTextColor);
        // 0 when absent; hasTextColor tells that apart from a colour that was given as 0.
        textColor = a.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);
        // Three values: BOLD, NORMAL when given as false, and -1 when not given, which
        // KeyDrawParams.update skips.
        typefaceStyle = a.hasValue(R.styleable.Keyboard_Key_keyTextBold)
                ? (a.getBoolean(R.styleable.Keyboard_Key_keyTextBold, false) ? Typeface.BOLD : Typeface.NORMAL)
                : -1;
    }

    /** The attributes in the array, or null when it gives none of them. */
    public static KeyVisualAttributes fromAttributes(TypedArray a) {
        int[] indices = {R.styleable.Keyboard_Key_keyLetterSize, R.styleable.Keyboard_Key_keyLabelSize,
                R.styleable.Keyboard_Key_keyHintLabelSize, R.styleable.Keyboard_Key_keyPreviewTextSize,
                R.styleable.Keyboard_Key_keyTextColor, R.styleable.Keyboard_Key_keyTextBold};
        // Any one given attribute is enough; the others stay NaN, unset or -1.
        for (int index : indices) {
            if (a.hasValue(index)) {
                return new KeyVisualAttributes(a);
            }
        }
        return null;
    }
}
