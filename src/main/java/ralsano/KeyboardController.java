/*
 * Keeps the keyboard's shift and letters/symbols state and turns it into a layout for
 * MainKeyboardView. onStartInput resets the state for a new editor, and the delegate callbacks
 * onCodeInput, onCursorMove and onCursorMoveStart change it and then call updateKeyboard.
 * getCurrentLayout calls prepare first, which drops every cached layout when the keyboard size,
 * number row or symbol hint setting has changed. It then parses a missing layout from XML and
 * caches it by element id.
 */
package ralsano;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.util.SparseArray;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.baidu.simeji.SimejiIME;
import com.simejikeyboard.R;

/**
 * The keyboard switcher: builds the layouts (alphabet, shifted, symbols) for the keyboard's size,
 * keeps the shift and layout state, and gives the main keyboard view the layout that state calls
 * for. Shift (-1) turns a one-shot shift on, a quick second tap locks it, another tap turns it off;
 * on the symbols it switches to the second symbols page. -3 switches between letters and symbols.
 * A letter ends a one-shot shift; the editor's caps mode shifts the alphabet automatically. Key
 * presses, releases and onSelectionUpdate change nothing here.
 */
public class KeyboardController extends DefaultKeyboardDelegate {
    public static final int SHIFT_OFF = 0;
    public static final int SHIFT_MANUAL = 1;
    public static final int SHIFT_AUTO = 2;
    public static final int SHIFT_LOCKED = 3;

    /** State the keyboard manager reads. */
    public static class KeyboardState {
        public CandidateState candidateState;
    }

    /**
     * The same object is returned every time, so callers share it and write candidateState
     * directly.
     */
    private final KeyboardState keyboardState = new KeyboardState();
    /**
     * Built layouts keyed by element id; prepare clears them whenever their inputs change.
     */
    private final SparseArray<KeyboardLayout> layouts = new SparseArray<>();
    private SimejiIME ime;
    private MainKeyboardView mainKeyboardView;
    private Context context;
    private int width;
    private int height;
    private boolean numberRow;
    private boolean symbolHint;
    private boolean startWithSymbols;
    private boolean symbols;
    private boolean symbolsShifted;
    private int shiftMode = SHIFT_OFF;
    /**
     * Time of the last shift tap, used for the double-tap lock.
     */
    private long lastShiftTime;

    public KeyboardController() {
    }

    public void attach(SimejiIME ime) {
        this.ime = ime;
    }

    public void setMainKeyboardView(MainKeyboardView view) {
        mainKeyboardView = view;
    }

    public KeyboardState getKeyboardState() {
        return keyboardState;
    }

    /**
     * A new editor: number, phone and date fields start on the symbols, others on the letters,
     * shifted when the editor's caps mode says so.
     */
    public void onStartInput(EditorInfo editorInfo, CurrentSettings settings, int editorFlags, int autoCorrectIndex,
                             Context themedContext) {
        context = themedContext;
        // A missing EditorInfo counts as a plain text field.
        int inputClass = editorInfo != null ? editorInfo.inputType & InputType.TYPE_MASK_CLASS
                : InputType.TYPE_CLASS_TEXT;
        startWithSymbols = inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        // reset must come before applyAutoCaps: the caps mode only applies on the letters with no
        // manual or locked shift, and reset makes sure of that.
        reset();
        applyAutoCaps(editorFlags);
        prepare();
        updateKeyboard();
    }

    /** Makes sure the layouts fit the keyboard's current size and settings. */
    public void prepare() {
        // Falls back to the view's context before onStartInput has given one; with neither, the
        // cached sizes stay as they are.
        if (context == null && mainKeyboardView != null) {
            context = mainKeyboardView.getContext();
        }
        if (context == null) {
            return;
        }
        int newWidth = KeyboardHeightUtils.getKeyboardWidth(context);
        // The bottom bar's height is not part of the key area.
        int newHeight = KeyboardHeightUtils.getKeyboardHeight(context) - KeyboardHeightUtils.getBottomBarHeight(context);
        boolean newNumberRow = new UserConfig().isNumberRowEnabled();
        boolean newSymbolHint = new UserConfig().isSymbolHintEnabled();
        // Any change clears all cached layouts, because their key sizes and rows depend on these
        // values.
        if (newWidth != width || newHeight != height || newNumberRow != numberRow
                || newSymbolHint != symbolHint) {
            width = newWidth;
            height = newHeight;
            numberRow = newNumberRow;
            symbolHint = newSymbolHint;
            layouts.clear();
        }
    }

    /** Gives the main keyboard view the layout of the current state. */
    public void updateKeyboard() {
        if (mainKeyboardView == null) {
            return;
        }
        KeyboardLayout layout = getCurrentLayout();
        // The view gets a new keyboard only when the layout object differs.
        if (layout != null && mainKeyboardView.getKeyboard() != layout) {
            mainKeyboardView.setKeyboard(layout);
        }
    }

    /** Back to the editor's first layout, unshifted. */
    public void reset() {
        symbols = startWithSymbols;
        symbolsShifted = false;
        shiftMode = SHIFT_OFF;
    }

    /** The text changed under the cursor (a suggestion was picked): the caps mode may have changed. */
    public void onCursorChanged() {
        // Without a keyboard view manager the flags are 0, which clears an automatic shift.
        onCursorMoveStart(ime != null && ime.getKeyboardViewManager() != null
                ? ime.getKeyboardViewManager().getEditorFlags() : 0, 0);
    }

    public int getShiftMode() {
        // The symbols have no shift mode of their own, so callers see OFF there.
        return symbols ? SHIFT_OFF : shiftMode;
    }

    /** The element id of the current layout (KeyboardLayout.KeyboardId). */
    public int getLayoutMode() {
        if (symbols) {
            return symbolsShifted ? KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS_SHIFTED
                    : KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS;
        }
        if (shiftMode == SHIFT_LOCKED) {
            return KeyboardLayout.KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED;
        }
        // Manual and automatic shift share the shifted element, and so the same cached layout.
        return shiftMode == SHIFT_OFF ? KeyboardLayout.KeyboardId.ELEMENT_ALPHABET
                : KeyboardLayout.KeyboardId.ELEMENT_ALPHABET_SHIFTED;
    }

    /** The layout of the current state, built on first use; null before a context is known. */
    public KeyboardLayout getCurrentLayout() {
        prepare();
        if (context == null) {
            return null;
        }
        int element = getLayoutMode();
        KeyboardLayout layout = layouts.get(element);
        if (layout == null) {
            KeyboardLayout.KeyboardId id = new KeyboardLayout.KeyboardId(element, numberRow && !symbols);
            if (symbols) {
                layout = KeyboardParser.parse(context, id, width, height, false,
                        symbolsShifted ? R.xml.kbd_symbols_shift : R.xml.kbd_symbols);
            } else if (numberRow) {
                layout = KeyboardParser.parse(context, id, width, height, shiftMode != SHIFT_OFF,
                        R.xml.kbd_number_row, R.xml.kbd_qwerty);
            } else {
                layout = KeyboardParser.parse(context, id, width, height, shiftMode != SHIFT_OFF, R.xml.kbd_qwerty);
            }
            layouts.put(element, layout);
        }
        return layout;
    }

    private void applyAutoCaps(int editorFlags) {
        // Only an automatic or off shift is replaced: non-zero flags give SHIFT_AUTO and 0 gives
        // SHIFT_OFF. Manual, locked and the symbols are left alone.
        if (!symbols && shiftMode != SHIFT_LOCKED && shiftMode != SHIFT_MANUAL) {
            shiftMode = editorFlags != 0 ? SHIFT_AUTO : SHIFT_OFF;
        }
    }

    private void onShiftKey() {
        if (symbols) {
            // On the symbols, shift only flips between the two symbol pages.
            symbolsShifted = !symbolsShifted;
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: a tap at 0 ms turns shift MANUAL, and a second at 200 ms, within the double-tap
        // timeout, locks it; had the second tap come later, MANUAL would go OFF instead.
        if (shiftMode == SHIFT_MANUAL && now - lastShiftTime < ViewConfiguration.getDoubleTapTimeout()) {
            shiftMode = SHIFT_LOCKED;
        } else if (shiftMode == SHIFT_OFF) {
            shiftMode = SHIFT_MANUAL;
        } else {
            // Covers LOCKED, MANUAL after the timeout, and AUTO: a tap while the caps mode has
            // shifted turns shift off.
            shiftMode = SHIFT_OFF;
        }
        lastShiftTime = now;
    }

    @Override
    public void onCursorMove(int editorFlags, int autoCorrectIndex) {
        applyAutoCaps(editorFlags);
        updateKeyboard();
    }

    @Override
    public void onCodeInput(int code, int editorFlags, int autoCorrectIndex) {
        if (code == Key.CODE_SHIFT) {
            onShiftKey();
        } else if (code == Key.CODE_SWITCH_ALPHA_SYMBOL) {
            symbols = !symbols;
            symbolsShifted = false;
            // Returning to the letters keeps a lock; otherwise shift starts over from the caps
            // mode.
            if (!symbols && shiftMode != SHIFT_LOCKED) {
                shiftMode = SHIFT_OFF;
                applyAutoCaps(editorFlags);
            }
        } else if (code > 0 && !symbols && shiftMode != SHIFT_LOCKED) {
            shiftMode = SHIFT_OFF;
            applyAutoCaps(editorFlags);
        }
        // Runs after every code, though the layout is replaced only when the state picked a
        // different one.
        updateKeyboard();
    }

    @Override
    public void onCursorMoveStart(int editorFlags, int autoCorrectIndex) {
        applyAutoCaps(editorFlags);
        updateKeyboard();
    }
}
