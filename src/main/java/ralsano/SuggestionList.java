/*
 * Holds a typed word together with an immutable copy of its suggestions; SuggestionManager builds
 * one for each request. isFallback and requiresUpdate tell the strip whether to show the list.
 */
package ralsano;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The suggestions for the word being typed, best first, as the candidate strip shows them.
 * DEFAULT is the empty list shown when nothing is typed. A fallback list only repeats the typed
 * word (the dictionaries know nothing better), so the strip shows the default instead.
 */
public class SuggestionList {
    /**
     * Shared instance with an empty typed word; it is never a fallback because it holds no
     * suggestion.
     */
    public static final SuggestionList DEFAULT = new SuggestionList("", Collections.<Suggestion>emptyList());

    /**
     * One suggestion; value is the word it commits.
     */
    public static class Suggestion {
        public final String value;

        public Suggestion(String value) {
            this.value = value;
        }
    }

    public final String typedWord;
    private final List<Suggestion> suggestions;

    public SuggestionList(String typedWord, List<Suggestion> suggestions) {
        this.typedWord = typedWord;
        // The list is copied and then wrapped, so later changes to the caller's list do not reach
        // this one.
        this.suggestions = Collections.unmodifiableList(new ArrayList<>(suggestions));
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    public int size() {
        return suggestions.size();
    }

    public Suggestion get(int index) {
        return suggestions.get(index);
    }

    public boolean isFallback() {
        // For example, typed "teh" with only ["teh"] is a fallback, while ["the", "teh"] is not.
        // The comparison is exact, including case.
        return suggestions.size() == 1 && suggestions.get(0).value.equals(typedWord);
    }

    /**
     * A list with suggestions always replaces the one shown.
     */
    public boolean requiresUpdate() {
        // Only an empty list, such as DEFAULT, leaves the list already shown in place.
        return !suggestions.isEmpty();
    }
}
