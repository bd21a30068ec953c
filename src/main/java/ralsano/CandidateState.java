/*
 * Wraps a single flag fixed at construction; changing the state takes a new instance.
 */
package ralsano;

/**
 * State of the candidate strip kept by the keyboard state: whether the shown keyboard still
 * matches it. KeyboardManager forces the main keyboard to be rebuilt when it is not valid.
 */
public class CandidateState {
    private final boolean valid;

    public CandidateState(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
