package ralsano;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The suggestions for the word being typed, best first, as the candidate strip shows them.
 * DEFAULT is the empty list shown when nothing is typed. A fallback list only repeats the typed
 * word (the dictionaries know nothing better), so the strip shows the default instead.
 */
public class KeyboardMode {
    public static final KeyboardMode DEFAULT = new KeyboardMode("", Collections.<Action>emptyList());

    /**
     * One suggestion; value is the word it commits.
     */
    public static class Action {
        public final String value;

        public Action(String value) {
            this.value = value;
        }
    }

    public final String typedWord;
    private final List<Action> actions;

    public KeyboardMode(String typedWord, List<Action> actions) {
        this.typedWord = typedWord;
        this.actions = Collections.unmodifiableList(new ArrayList<>(actions));
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    public int size() {
        return actions.size();
    }

    public Action get(int index) {
        return actions.get(index);
    }

    public boolean isFallback() {
        return actions.size() == 1 && actions.get(0).value.equals(typedWord);
    }

    /**
     * A list with suggestions always replaces the one shown.
     */
    public boolean requiresUpdate() {
        return !actions.isEmpty();
    }
}
