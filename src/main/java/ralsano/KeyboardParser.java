/*
 * Turns one or more XML keyboard resources into a KeyboardLayout in two passes: the first walks
 * every resource and collects KeySpec entries per row with their x position and width; the second
 * divides the height once the total row count is known and creates the Key objects. Keyboard-level
 * values such as default key width and gaps carry from one resource to the next, so a later
 * Keyboard tag overrides an earlier one. Malformed XML or a Key before any Row ends in
 * IllegalArgumentException naming the resource.
 */
package ralsano;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.inputmethod.keyboard.Key;
import com.simejikeyboard.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a keyboard definition (res/xml/kbd_*.xml: Keyboard, Row, Key with Keyboard_Key attributes)
 * into a KeyboardLayout of the given size. Rows share the height equally; key widths and gaps are
 * fractions of the width (%p). A shifted keyboard gets upper-case letters. With the symbol hints
 * on, a letter key without a hint label shows its first more key as its hint.
 */
public final class KeyboardParser {
    private KeyboardParser() {
    }

    /**
     * Holds a key's values until the row height, which depends on the count of all rows, is known.
     */
    private static final class KeySpec {
        int code;
        String label;
        String hintLabel;
        String iconName;
        Key.MoreKeySpec[] moreKeys;
        int x;
        int width;
        int backgroundType;
        int labelFlags;
        KeyVisualAttributes attrs;
    }

    /** The rows of every definition, one after the other, make the keyboard. */
    public static KeyboardLayout parse(Context context, KeyboardLayout.KeyboardId id, int width, int height,
                                       boolean shifted, int... xmlIds) {
        Resources res = context.getResources();
        Locale locale = res.getConfiguration().locale;
        boolean symbolHint = new UserConfig().isSymbolHintEnabled();
        List<List<KeySpec>> rows = new ArrayList<>();
        List<KeySpec> row = null;
        // Default when no Keyboard tag sets keyWidth: a tenth of the width, 108 px on a 1080 px
        // keyboard.
        float keyWidth = width / 10f;
        int topPadding = 0;
        int horizontalGap = 0;
        int verticalGap = 0;
        int x = 0;
        KeyVisualAttributes keyboardAttrs = null;
        // row and x are not reset between resources, so a Key at the start of a later resource
        // joins the previous resource's last row.
        for (int xmlId : xmlIds) {
            XmlResourceParser parser = res.getXml(xmlId);
            try {
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    String tag = parser.getName();
                    if ("Keyboard".equals(tag)) {
                        TypedArray a = res.obtainAttributes(attrs, R.styleable.Keyboard);
                        // Plain fractions and %p fractions both resolve against the full width
                        // here, and the current default is kept when the attribute is absent.
                        keyWidth = a.getFraction(R.styleable.Keyboard_keyWidth, width, width, keyWidth);
                        topPadding = Math.round(a.getFraction(R.styleable.Keyboard_keyboardTopPadding, height, height, 0));
                        horizontalGap = Math.round(a.getFraction(R.styleable.Keyboard_keyHorizontalGap, width, width, 0));
                        verticalGap = Math.round(a.getFraction(R.styleable.Keyboard_keyVerticalGap, height, height, 0));
                        a.recycle();
                        TypedArray k = res.obtainAttributes(attrs, R.styleable.Keyboard_Key);
                        keyboardAttrs = KeyVisualAttributes.fromAttributes(k);
                        k.recycle();
                    } else if ("Row".equals(tag)) {
                        row = new ArrayList<>();
                        rows.add(row);
                        x = 0;
                    } else if ("Key".equals(tag)) {
                        if (row == null) {
                            throw new IllegalArgumentException("Key outside a Row in " + res.getResourceName(xmlId));
                        }
                        TypedArray a = res.obtainAttributes(attrs, R.styleable.Keyboard_Key);
                        KeySpec spec = new KeySpec();
                        spec.label = a.getString(R.styleable.Keyboard_Key_keyLabel);
                        // Without an explicit code, the label's first code point is the code; a
                        // key with neither gets 0.
                        spec.code = a.getInt(R.styleable.Keyboard_Key_code,
                                spec.label != null && !spec.label.isEmpty() ? spec.label.codePointAt(0) : 0);
                        spec.hintLabel = a.getString(R.styleable.Keyboard_Key_keyHintLabel);
                        spec.iconName = a.getString(R.styleable.Keyboard_Key_keyIcon);
                        spec.moreKeys = parseMoreKeys(a.getString(R.styleable.Keyboard_Key_moreKeys), shifted, locale);
                        // x runs along the row: on a 1080 px keyboard a 5%p left gap and the
                        // default 108 px key place the key at 54 and move x to 162.
                        x += Math.round(a.getFraction(R.styleable.Keyboard_Key_keyLeftGap, width, width, 0));
                        spec.x = x;
                        spec.width = Math.round(a.getFraction(R.styleable.Keyboard_Key_keyWidth, width, width, keyWidth));
                        x += spec.width;
                        spec.backgroundType = a.getInt(R.styleable.Keyboard_Key_keyBackgroundType, Key.BACKGROUND_NORMAL);
                        spec.labelFlags = a.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
                        spec.attrs = KeyVisualAttributes.fromAttributes(a);
                        a.recycle();
                        // Only positive letter codes are upper-cased, and the more keys were
                        // already parsed in the shifted case, so digits and symbols keep their
                        // label.
                        if (shifted && spec.code > 0 && Character.isLetter(spec.code)) {
                            spec.code = Character.toUpperCase(spec.code);
                            spec.label = spec.label.toUpperCase(locale);
                        }
                        // Checked after shifting, so the hint comes from the already upper-cased
                        // more keys; an explicit hint label is never replaced.
                        if (symbolHint && spec.hintLabel == null && spec.moreKeys != null
                                && Character.isLetter(spec.code)) {
                            spec.hintLabel = spec.moreKeys[0].label;
                        }
                        // Counted in code points, so a label made of one surrogate pair stays
                        // unscaled while a two-letter label like ab gets auto x scaling.
                        if (spec.label != null && spec.label.codePointCount(0, spec.label.length()) > 1) {
                            spec.labelFlags |= Key.LABEL_FLAGS_AUTO_X_SCALE;
                        }
                        row.add(spec);
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalArgumentException("Bad keyboard definition " + res.getResourceName(xmlId), e);
            } finally {
                parser.close();
            }
        }

        // Integer division: 800 px high with 20 px top padding and 4 rows gives 195 px rows, and
        // any remainder stays unused at the bottom. With no rows the height is 0 and no keys are
        // built.
        int rowHeight = rows.isEmpty() ? 0 : (height - topPadding) / rows.size();
        List<List<Key>> keyRows = new ArrayList<>();
        int y = topPadding;
        for (List<KeySpec> specs : rows) {
            List<Key> keys = new ArrayList<>();
            for (KeySpec s : specs) {
                // A key with an icon but no label becomes a CustomIconKey, which receives no hint,
                // label flags or per-key visual attributes.
                if (s.label == null && s.iconName != null) {
                    keys.add(new CustomIconKey(s.code, s.iconName, s.moreKeys, s.x, y, s.width, rowHeight,
                            horizontalGap, verticalGap, s.backgroundType));
                } else {
                    keys.add(new Key(s.code, s.label, s.hintLabel, s.iconName, s.moreKeys, s.x, y, s.width,
                            rowHeight, horizontalGap, verticalGap, s.backgroundType, s.labelFlags, s.attrs));
                }
            }
            keyRows.add(keys);
            y += rowHeight;
        }
        // keyboardAttrs stays null when no resource has a Keyboard tag.
        return new KeyboardLayout(id, keyRows, width, height, topPadding, keyboardAttrs);
    }

    /** "3,è,é": each entry types its first code point; null for none. */
    private static Key.MoreKeySpec[] parseMoreKeys(String spec, boolean shifted, Locale locale) {
        if (spec == null || spec.isEmpty()) {
            return null;
        }
        // Entries are split on commas without trimming, so a space after a comma becomes part of
        // the next entry.
        String[] labels = spec.split(",");
        Key.MoreKeySpec[] moreKeys = new Key.MoreKeySpec[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // In a shifted keyboard 3,è,é yields the codes of 3, È and É.
            String label = shifted ? labels[i].toUpperCase(locale) : labels[i];
            moreKeys[i] = new Key.MoreKeySpec(label.codePointAt(0), label);
        }
        return moreKeys;
    }
}
