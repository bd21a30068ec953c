/*
 * Single callback that tells the strip to show the default suggestions.
 */
package ralsano;

/**
 * Told by the input logic when the suggestions go back to the default (none).
 */
public interface SuggestionListener {
    void showDefaultSuggestions();
}
