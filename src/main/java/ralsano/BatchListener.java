package ralsano;

/**
 * The points of a gesture (batch) input as the keyboard view collects them; InputController
 * decodes them into a word.
 */
public interface BatchListener {
}
