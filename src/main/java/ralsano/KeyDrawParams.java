/*
 * Holds the drawing parameters for keys and fills text sizes and colours from KeyVisualAttributes
 * scaled to the key height. A style-wide instance is updated in place, and deriveForKey gives a
 * per-key copy, so one key's attributes never leak into the shared one.
 */
package ralsano;

import android.graphics.Typeface;

/**
 * Sizes and colours keys are drawn with. update() applies text attributes for a key height; the
 * colours come from the theme.
 */
public class KeyDrawParams extends KeyboardStyle implements Cloneable {
    public int alpha = 255;
    /** Size of a one-letter label. */
    public int textSize;
    /** Size of a longer label ("?123"). */
    public int labelSize;
    public int hintLetterSize;
    public float labelOffset;
    public float hintLabelOffset;
    public float hintLabelVerticalAdjustment;
    public float shiftedHintPadding;
    public int textShadowColor;

    public int previewKeyColor;
    public int keyColor;
    public int functionKeyColor;
    public int secondaryFunctionKeyColor;
    public int hintKeyColor;
    public int pressedKeyColor;
    public int pressedFunctionalKeyColor;
    public int emojiKeyColor;
    public int pressedEmojiKeyColor;
    public int enterKeyColor;
    public int pressedEnterKeyColor;
    public int deleteKeyColor;
    public int pressedDeleteKeyColor;
    public int shiftKeyColor;
    public int pressedShiftKeyColor;
    public int symbolKeyColor;

    public KeyDrawParams() {
    }

    /** Applies the given attributes for keys of this height; null changes nothing. */
    public void update(int keyHeight, KeyVisualAttributes attrs) {
        if (attrs == null) {
            return;
        }
        if (!Float.isNaN(attrs.letterRatio)) {
            // Ratios are fractions of the key height, truncated: a 120 px key with letterRatio
            // 0.42 gets textSize 50 (from 50.4). NaN means not given and keeps the earlier value.
            textSize = (int) (keyHeight * attrs.letterRatio);
        }
        if (!Float.isNaN(attrs.labelRatio)) {
            labelSize = (int) (keyHeight * attrs.labelRatio);
        }
        if (!Float.isNaN(attrs.hintLabelRatio)) {
            hintLetterSize = (int) (keyHeight * attrs.hintLabelRatio);
        }
        if (!Float.isNaN(attrs.previewTextRatio)) {
            previewTextSize = (int) (keyHeight * attrs.previewTextRatio);
        }
        if (attrs.hasTextColor) {
            keyColor = attrs.textColor;
            // A given text colour sets both the key label colour and the preview text colour.
            previewTextColor = attrs.textColor;
        }
        // -1 means no bold setting was given, so the inherited typeface stays as it is.
        if (attrs.typefaceStyle >= 0) {
            typeface = Typeface.defaultFromStyle(attrs.typefaceStyle);
        }
    }

    /** These parameters with a key's own attributes on top; the same object when it has none. */
    public KeyDrawParams deriveForKey(int keyHeight, KeyVisualAttributes attrs) {
        if (attrs == null) {
            // In this case callers must not change the returned object, because it is the shared
            // instance.
            return this;
        }
        KeyDrawParams derived;
        try {
            // clone copies fields one by one, so object fields such as the typeface are shared;
            // update replaces them rather than changing them.
            derived = (KeyDrawParams) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        derived.update(keyHeight, attrs);
        return derived;
    }
}
