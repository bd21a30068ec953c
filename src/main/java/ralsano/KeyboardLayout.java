/*
 * Immutable snapshot of a parsed keyboard: its rows of keys, a flattened key list built once in
 * the constructor, its sizes, and an id telling which keyboard it is.
 */
package ralsano;

import com.android.inputmethod.keyboard.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A keyboard: its keys by rows, its size and which keyboard it is. The keyboard id is one object
 * read under three names (id, keyboardId, mode).
 */
public class KeyboardLayout {

    /** Which keyboard a layout is. */
    public static final class KeyboardId {
        /**
         * Element ids are not contiguous; isAlphabetKeyboard relies on the three alphabet variants
         * being 0 to 2, so any id below 3 counts as alphabet.
         */
        public static final int ELEMENT_ALPHABET = 0;
        public static final int ELEMENT_ALPHABET_SHIFTED = 1;
        public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 2;
        public static final int ELEMENT_SYMBOLS = 5;
        public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
        public static final int ELEMENT_MORE_KEYS = 10;

        public final int elementId;
        public final boolean hasNumberRow;

        public KeyboardId(int elementId, boolean hasNumberRow) {
            this.elementId = elementId;
            this.hasNumberRow = hasNumberRow;
        }

        public boolean isAlphabetKeyboard() {
            return elementId <= ELEMENT_ALPHABET_SHIFT_LOCKED;
        }

        public boolean isAlphabet() {
            return isAlphabetKeyboard();
        }

        /** Full keyboards size their text to their row count; a more-keys panel does not. */
        public boolean scalesWithRowCount() {
            return elementId != ELEMENT_MORE_KEYS;
        }
    }

    public final KeyboardId id;
    public final KeyboardId keyboardId;
    public final KeyboardId mode;
    public final List<List<Key>> rows;
    /**
     * Always equal to height.
     */
    public final int totalHeight;
    public final int topPadding;
    public final int width;
    public final int height;
    public final KeyVisualAttributes keyVisualAttributes;
    private final List<Key> keys;

    public KeyboardLayout(KeyboardId id, List<List<Key>> rows, int width, int height, int topPadding,
                          KeyVisualAttributes keyVisualAttributes) {
        this.id = id;
        this.keyboardId = id;
        this.mode = id;
        // rows is a read-only view of the caller's list, while keys is a copy taken here, so the
        // caller must not change the row lists after construction or the two would disagree.
        this.rows = Collections.unmodifiableList(rows);
        this.width = width;
        this.height = height;
        this.totalHeight = height;
        this.topPadding = topPadding;
        this.keyVisualAttributes = keyVisualAttributes;
        List<Key> all = new ArrayList<>();
        for (List<Key> row : rows) {
            all.addAll(row);
        }
        this.keys = Collections.unmodifiableList(all);
    }

    public List<Key> getKeys() {
        return keys;
    }

    public boolean hasKey(Key key) {
        // Looks the key up by equals in the flattened list, a linear scan.
        return keys.contains(key);
    }

    /** The first key with this code, or null. */
    public Key getKey(int code) {
        // Scans in row order, top row first, so with duplicate codes the earlier row wins.
        for (Key key : keys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }
}
