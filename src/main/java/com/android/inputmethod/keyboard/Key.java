/*
 * Holds one key's fixed data and its one piece of mutable state, whether it is pressed, and
 * answers the drawing and touch code's questions from them. The geometry getters turn the touch
 * area into the drawn rectangle, and squaredDistanceFrom and isOnKey serve hit testing. The select
 * methods pick a background, colour, typeface and size from the theme parameters passed in.
 * onPressed and onReleased flip the pressed flag that selectBackgroundDrawable and selectTextColor
 * read, so a key must be redrawn after either call to show the change. The flag getters test bits
 * of labelFlags, some of them merged with a keyboard-wide default.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import ralsano.BoolPrefsHelper;
import ralsano.KeyDrawParams;
import ralsano.KeyVisualAttributes;
import ralsano.KeyboardStyle;
import ralsano.KeyboardTheme;
import ralsano.ThemeResources;

/**
 * One key of a keyboard layout: its code, label, more keys and place. x, y, width and height are its
 * touch area; the drawn key is that area less half the key gap on each side.
 */
public class Key {
    /**
     * Negative codes are functional keys with no character of their own, while enter and space use
     * their character values. noKeyPreview relies on that sign.
     */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;

    /**
     * Values of backgroundType, used by selectBackgroundDrawable and partly by selectTextColor.
     * Any other value is drawn as a normal key.
     */
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_FUNCTIONAL = 1;
    public static final int BACKGROUND_SPACEBAR = 2;
    public static final int BACKGROUND_ACTION = 3;

    /** keyLabelFlags values (attrs Keyboard_Key). */
    public static final int LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM = 0x02;
    public static final int LABEL_FLAGS_ALIGN_LABEL_OFF_CENTER = 0x08;
    public static final int LABEL_FLAGS_HAS_HINT_LABEL = 0x10;
    public static final int LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT = 0x20;
    public static final int LABEL_FLAGS_AUTO_X_SCALE = 0x40;
    /**
     * Holds the 0x40 bit of auto x-scale plus 0x80, so a key with auto scale also answers yes to
     * needsAutoXScale.
     */
    public static final int LABEL_FLAGS_AUTO_SCALE = 0xC0;
    public static final int LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO = 0x100;
    public static final int LABEL_FLAGS_NO_KEY_PREVIEW = 0x200;

    /**
     * State sets for selectBackgroundDrawable. The empty set brings back the drawable's default
     * look.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    /** A key of the more-keys panel: what it types and shows. */
    public static final class MoreKeySpec {
        public final int code;
        public final String label;

        public MoreKeySpec(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    private final int code;
    private final String label;
    private final String hintLabel;
    private final String iconName;
    private final MoreKeySpec[] moreKeys;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * The gaps lie inside the touch area: the drawn key shrinks by them, while a touch anywhere
     * from x to x + width still hits the key.
     */
    private final int horizontalGap;
    private final int verticalGap;
    private final int backgroundType;
    private final int labelFlags;
    private final KeyVisualAttributes visualAttributes;
    /**
     * Set and cleared by onPressed and onReleased. It is read when the background state and the
     * text colour are picked.
     */
    private boolean pressed;

    public Key(int code, String label, String hintLabel, String iconName, MoreKeySpec[] moreKeys,
               int x, int y, int width, int height, int horizontalGap, int verticalGap,
               int backgroundType, int labelFlags, KeyVisualAttributes visualAttributes) {
        this.code = code;
        this.label = label;
        this.hintLabel = hintLabel;
        this.iconName = iconName;
        this.moreKeys = moreKeys;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.backgroundType = backgroundType;
        this.labelFlags = labelFlags;
        this.visualAttributes = visualAttributes;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public String getPreviewLabel() {
        return label;
    }

    public String getIconName() {
        return iconName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Half the gap goes on the left. With an odd gap such as 5, drawX is x + 2 and drawWidth is
     * width - 5, so the extra pixel comes off the right side.
     */
    public int getDrawX() {
        return x + horizontalGap / 2;
    }

    public int getDrawY() {
        return y + verticalGap / 2;
    }

    public int getDrawWidth() {
        return width - horizontalGap;
    }

    public int getDrawHeight() {
        return height - verticalGap;
    }

    /**
     * The same as the touch height, gap included.
     */
    public int getDefaultHeight() {
        return height;
    }

    /** The more keys, or null. */
    public MoreKeySpec[] getMoreKeys() {
        return moreKeys;
    }

    public KeyVisualAttributes getVisualAttributes() {
        return visualAttributes;
    }

    public int getKeyBackgroundType() {
        return backgroundType;
    }

    /** A sound of the key's own; the keys here use the common click. */
    public String getSoundResources() {
        return null;
    }

    /** Squared distance from (px, py) to the touch area, 0 inside it. */
    public int squaredDistanceFrom(int px, int py) {
        // On each axis the distance is 0 inside the key and is measured to the nearest edge pixel
        // outside it. With x 10 and width 20 the last pixel is 29, so px 30 gives dx 1 and px 5
        // gives dx 5. The result stays squared, so keys can be compared without a square root.
        int dx = px < x ? x - px : (px >= x + width ? px - (x + width - 1) : 0);
        int dy = py < y ? y - py : (py >= y + height ? py - (y + height - 1) : 0);
        return dx * dx + dy * dy;
    }

    public boolean isOnKey(int px, int py) {
        // The bounds are half-open: the pixel at x + width belongs to the next key, which matches
        // the zero range of squaredDistanceFrom.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public Drawable getIcon(KeyboardTheme theme, int alpha) {
        if (iconName == null) {
            return null;
        }
        Drawable icon = theme.getModelDrawable("keyboard", iconName);
        if (icon != null) {
            // mutate() gives this drawable its own state, so the alpha set here does not change
            // other drawables loaded from the same resource.
            icon.mutate().setAlpha(alpha);
        }
        return icon;
    }

    /** The theme's more-keys mark for keys that have more keys, if it has one. */
    public Drawable getTopRightIcon(KeyboardTheme theme, int alpha) {
        // Any non-null more-keys array gets the mark, even an empty one.
        if (moreKeys == null) {
            return null;
        }
        Drawable icon = theme.getModelDrawable("keyboard", "more_keys_mark");
        if (icon != null) {
            icon.mutate().setAlpha(alpha);
        }
        return icon;
    }

    public Drawable getPreviewIcon(ThemeResources themeResources) {
        if (iconName == null) {
            return null;
        }
        Drawable icon = themeResources.getDrawable("keyboard", iconName);
        if (icon != null) {
            // Bounds are set to the intrinsic size, because a drawable draws into its bounds and
            // those start empty.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        return icon;
    }

    /** The background for this key's kind (the plain one when that kind has none), in its state. */
    public Drawable selectBackgroundDrawable(Drawable keyBackground, Drawable functionalKeyBackground,
                                             Drawable spacebarBackground, Drawable enterBackground) {
        Drawable background;
        switch (backgroundType) {
            case BACKGROUND_FUNCTIONAL:
                background = functionalKeyBackground;
                break;
            case BACKGROUND_SPACEBAR:
                background = spacebarBackground;
                break;
            case BACKGROUND_ACTION:
                background = enterBackground;
                break;
            default:
                background = keyBackground;
                break;
        }
        // A kind whose drawable was passed as null falls back to the plain key background. If that
        // is null too, null is returned.
        if (background == null) {
            background = keyBackground;
        }
        if (background != null) {
            // The state is set on every call from this key's own flag. A drawable passed for many
            // keys therefore shows pressed only while the key being drawn is pressed.
            background.setState(pressed ? STATE_PRESSED : STATE_NORMAL);
        }
        return background;
    }

    public int selectTextColor(KeyDrawParams params) {
        int color;
        // The checks run in order and the first match wins: the delete, shift and emoji codes,
        // then the action background, then the symbol switch code, then any functional background.
        // A pressed symbol key uses the functional pressed colour, not one of its own.
        if (code == CODE_DELETE) {
            color = pressed ? params.pressedDeleteKeyColor : params.deleteKeyColor;
        } else if (code == CODE_SHIFT) {
            color = pressed ? params.pressedShiftKeyColor : params.shiftKeyColor;
        } else if (code == CODE_EMOJI) {
            color = pressed ? params.pressedEmojiKeyColor : params.emojiKeyColor;
        } else if (backgroundType == BACKGROUND_ACTION) {
            color = pressed ? params.pressedEnterKeyColor : params.enterKeyColor;
        } else if (code == CODE_SWITCH_ALPHA_SYMBOL) {
            color = pressed ? params.pressedFunctionalKeyColor : params.symbolKeyColor;
        } else if (backgroundType == BACKGROUND_FUNCTIONAL) {
            color = pressed ? params.pressedFunctionalKeyColor : params.functionKeyColor;
        } else {
            color = pressed ? params.pressedKeyColor : params.keyColor;
        }
        // A colour of 0 falls back to keyColor. For example, a pressed emoji key with
        // pressedEmojiKeyColor 0 draws in keyColor, not in a pressed colour.
        return color != 0 ? color : params.keyColor;
    }

    public Typeface selectTypeface(KeyDrawParams params) {
        return params.typeface != null ? params.typeface : Typeface.DEFAULT;
    }

    public int selectTextSize(KeyDrawParams params) {
        // One code point, such as a letter or an emoji made of a surrogate pair, gets textSize.
        // Words, empty labels and null labels get labelSize.
        return isSingleCodePoint(label) ? params.textSize : params.labelSize;
    }

    public int selectHintTextSize(KeyDrawParams params) {
        return params.hintLetterSize;
    }

    public int selectPreviewTextSize(KeyboardStyle style) {
        return style.previewTextSize;
    }

    public Typeface selectPreviewTypeface(KeyboardStyle style) {
        return style.typeface != null ? style.typeface : Typeface.DEFAULT;
    }

    private static boolean isSingleCodePoint(String text) {
        // Counts code points, not chars, so a two-char surrogate pair counts as one.
        return text != null && text.length() > 0 && text.codePointCount(0, text.length()) == 1;
    }

    /** A gap that only takes room; the layouts here have none. */
    public boolean isSpacer() {
        return false;
    }

    /** Keys here are always enabled (a disabled key keeps its place with no label). */
    public boolean isEnabled() {
        return true;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void onPressed() {
        pressed = true;
    }

    public void onReleased() {
        pressed = false;
    }

    public boolean isComma() {
        // Matches the ASCII comma and U+060C.
        return code == ',' || code == '\u060C';
    }

    public boolean isShowIcon() {
        return true;
    }

    /** Icons are painted in the key's text colour. */
    public boolean isColorFilter() {
        return true;
    }

    /** Whether the key sits on a keyboard with an added number row; none here. */
    public boolean isAddNumer() {
        return false;
    }

    public boolean isAlignLabelOffCenter() {
        return (labelFlags & LABEL_FLAGS_ALIGN_LABEL_OFF_CENTER) != 0;
    }

    public boolean isAlignIconToBottom() {
        return false;
    }

    public boolean isAlignHintLabelToBottom(int defaultFlags) {
        return ((labelFlags | defaultFlags) & LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM) != 0;
    }

    public boolean needsToKeepBackgroundAspectRatio(int defaultFlags) {
        return ((labelFlags | defaultFlags) & LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    /** An action key that shows a word ("Go", "Send") instead of a sign. */
    public boolean hasCustomActionLabel() {
        // "Go" has two code points and qualifies; a label made of one sign does not.
        return backgroundType == BACKGROUND_ACTION && label != null && !isSingleCodePoint(label);
    }

    public boolean needsAutoXScale() {
        return (labelFlags & LABEL_FLAGS_AUTO_X_SCALE) != 0;
    }

    public boolean needsAutoScale() {
        // Both bits must be set; the auto x-scale bit alone is not enough.
        return (labelFlags & LABEL_FLAGS_AUTO_SCALE) == LABEL_FLAGS_AUTO_SCALE;
    }

    public boolean hasHintLabel() {
        return (labelFlags & LABEL_FLAGS_HAS_HINT_LABEL) != 0;
    }

    public boolean hasShiftedLetterHint() {
        return (labelFlags & LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT) != 0;
    }

    /** Functional keys (negative codes), space and enter show no preview. */
    public boolean noKeyPreview() {
        // Either the no-preview flag or the code alone decides. Every negative code, such as
        // shift, delete or emoji, is excluded.
        return (labelFlags & LABEL_FLAGS_NO_KEY_PREVIEW) != 0 || code < 0
                || code == CODE_SPACE || code == CODE_ENTER;
    }

    /** A key with one more key types it on a long press, without a panel. */
    public boolean hasNoPanelAutoMoreKey() {
        // An empty array is not null, yet it gives false here.
        return moreKeys != null && moreKeys.length == 1;
    }

    /** The emoji key has a red point until it has been seen. */
    public boolean isRedPointAvailable(Context context) {
        // The preference defaults to false, so the red point shows until code elsewhere stores
        // true under that key.
        return code == CODE_EMOJI
                && !BoolPrefsHelper.getBoolean(context, "red_point_key_emoji_showed", false);
    }

    @Override
    public String toString() {
        return "Key{" + code + " '" + label + "' " + x + "," + y + " " + width + "x" + height + "}";
    }
}
