/*
 * Builds a KeyboardLayout from the given rows and size, passing 0 as the fifth constructor
 * argument and forwarding everything else unchanged.
 */
package ralsano;

import com.android.inputmethod.keyboard.Key;

import java.util.List;

/**
 * A keyboard whose keys keep the default key height whatever its row count (the more-keys panel).
 */
public class FixedHeightKeyboardLayout extends KeyboardLayout {
    public FixedHeightKeyboardLayout(KeyboardId id, List<List<Key>> rows, int width, int height,
                                     KeyVisualAttributes keyVisualAttributes) {
        super(id, rows, width, height, 0, keyVisualAttributes);
    }
}
