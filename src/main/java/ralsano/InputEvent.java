package ralsano;

/**
 * One input for InputController: a key (its code point, or -1 with a negative key code for the
 * functional keys), a text to commit, or a correction of the typed word. Where a key was touched
 * and whether the finger slid onto it do not change what it types (no proximity correction), so
 * they are not kept.
 */
public class InputEvent {
    public static final int NOT_A_CODE_POINT = -1;

    public final int codePoint;
    public final int keyCode;
    public final String text;
    /** For a correction: the typed word it replaces. */
    public final String replaced;

    private InputEvent(int codePoint, int keyCode, String text, String replaced) {
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.text = text;
        this.replaced = replaced;
    }

    public static InputEvent fromKey(int codePoint, int keyCode, int x, int y, boolean sliding) {
        return new InputEvent(codePoint, keyCode, null, null);
    }

    public static InputEvent fromText(String text, int keyCode) {
        return new InputEvent(NOT_A_CODE_POINT, keyCode, text, null);
    }

    public static InputEvent fromCorrection(String text, int keyCode, String replaced) {
        return new InputEvent(NOT_A_CODE_POINT, keyCode, text, replaced);
    }

    /**
     * The code the event stands for: the code point of a character key, else the key code.
     */
    public int getCode() {
        return codePoint != NOT_A_CODE_POINT ? codePoint : keyCode;
    }
}
