/*
 * A static Builder that turns the parent key's more-key specs into a grid of equally sized keys
 * and returns a FixedHeightKeyboardLayout.
 */
package ralsano;

import android.content.Context;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the keyboard of a more-keys panel: one row (two or more when they don't fit the parent
 * keyboard's width) of keys as tall as the parent key, wide enough for the widest label.
 */
public final class MoreKeysKeyboard {
    /**
     * Not instantiable; only the nested Builder is used.
     */
    private MoreKeysKeyboard() {
    }

    public static final class Builder {
        private final Key parentKey;
        private final KeyboardLayout parentKeyboard;
        private final Paint labelPaint;
        private final int labelPadding;

        public Builder(Context context, Key parentKey, KeyboardLayout parentKeyboard, Paint labelPaint) {
            this.parentKey = parentKey;
            this.parentKeyboard = parentKeyboard;
            this.labelPaint = labelPaint;
            // 8 dp converted to pixels; at a density of 2 this gives 16.
            this.labelPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
        }

        public KeyboardLayout build() {
            Key.MoreKeySpec[] specs = parentKey.getMoreKeys();
            // The difference between a key's cell and its drawn area; new keys get the same gaps,
            // so they look like the parent key.
            int gap = parentKey.getWidth() - parentKey.getDrawWidth();
            int vGap = parentKey.getHeight() - parentKey.getDrawHeight();
            int keyWidth = parentKey.getWidth();
            for (Key.MoreKeySpec spec : specs) {
                // Every key takes the widest width found. For example, a parent 100 px wide, a
                // label 150 px wide, padding 16 and gap 10 give 176.
                keyWidth = Math.max(keyWidth, (int) labelPaint.measureText(spec.label) + labelPadding + gap);
            }
            int keyHeight = parentKey.getHeight();
            // The parent key must have more keys (specs is used without a null check); without a
            // parent keyboard, the limit is set so that every key fits in one row.
            int maxWidth = parentKeyboard != null ? parentKeyboard.width : keyWidth * specs.length;
            // For example, width 1080, keyWidth 176 and 10 specs give min(10, 6) = 6 per row; the
            // max with 1 keeps at least one key per row when one key is wider than the keyboard.
            int perRow = Math.max(1, Math.min(specs.length, maxWidth / keyWidth));
            // This is rounding-up division, so 10 specs at 6 per row give 2 rows, the second
            // holding 4 keys.
            int rowCount = (specs.length + perRow - 1) / perRow;
            List<List<Key>> rows = new ArrayList<>();
            for (int r = 0; r < rowCount; r++) {
                List<Key> row = new ArrayList<>();
                for (int i = r * perRow; i < Math.min(specs.length, (r + 1) * perRow); i++) {
                    // The key's x position comes from its column within the row and its y position
                    // from the row number; code and label are taken from the spec.
                    row.add(new Key(specs[i].code, specs[i].label, null, null, null,
                            (i - r * perRow) * keyWidth, r * keyHeight, keyWidth, keyHeight, gap, vGap,
                            Key.BACKGROUND_NORMAL, 0, parentKey.getVisualAttributes()));
                }
                rows.add(row);
            }
            KeyboardLayout.KeyboardId id = new KeyboardLayout.KeyboardId(
                    KeyboardLayout.KeyboardId.ELEMENT_MORE_KEYS, false);
            // The width is always that of a full row, even when the last row is shorter.
            return new FixedHeightKeyboardLayout(id, rows, perRow * keyWidth, rowCount * keyHeight,
                    parentKeyboard != null ? parentKeyboard.keyVisualAttributes : null);
        }
    }
}
