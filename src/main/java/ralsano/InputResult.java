/*
 * Immutable after construction: the shift mode is wrapped in a ShiftState that answers
 * capitalisation questions, while the action code and the suggestion update flag are read back
 * unchanged through getters.
 */
package ralsano;

/**
 * What an input did, for InputEventHandler: which shift-state update the keyboard needs
 * (ACTION_UPDATE_SHIFT_NOW, or ACTION_UPDATE_SHIFT_LATER after a short delay), whether the
 * suggestions must be updated, and how the typed word is capitalised (shiftState).
 */
public class InputResult {
    /**
     * Action codes: getAction returns whatever value the constructor got, with no check that it is
     * one of these three.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_UPDATE_SHIFT_NOW = 1;
    public static final int ACTION_UPDATE_SHIFT_LATER = 2;

    /**
     * The keyboard's shift mode when the typed word was started (one of KeyboardController's
     * SHIFT_ modes).
     */
    public static class ShiftState {
        private final int shiftMode;

        ShiftState(int shiftMode) {
            this.shiftMode = shiftMode;
        }

        public boolean isOff() {
            return shiftMode == KeyboardController.SHIFT_OFF;
        }

        public boolean isLocked() {
            return shiftMode == KeyboardController.SHIFT_LOCKED;
        }

        /**
         * Locked counts as manual here, while an automatic shift from the editor's caps mode does
         * not.
         */
        boolean isManual() {
            return shiftMode == KeyboardController.SHIFT_MANUAL || shiftMode == KeyboardController.SHIFT_LOCKED;
        }
    }

    public final ShiftState shiftState;
    private final int action;
    private final boolean updateState;

    InputResult(int shiftMode, int action, boolean updateState) {
        this.shiftState = new ShiftState(shiftMode);
        this.action = action;
        this.updateState = updateState;
    }

    public int getAction() {
        return action;
    }

    public boolean shouldUpdateState() {
        return updateState;
    }

    /**
     * Delegates to shiftState, so it matches isManual for the mode given at construction.
     */
    public boolean isManualShift() {
        return shiftState.isManual();
    }

    /**
     * Whether the input logic used the event up itself, so the keyboard must not act on it as well:
     * never here, the keyboard gets every key too (shift, layout and panel keys are its own).
     */
    public boolean isConsumed() {
        return false;
    }
}
