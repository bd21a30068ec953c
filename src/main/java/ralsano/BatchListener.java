package ralsano;

/**
 * The points of a gesture (batch) input as the keyboard view collects them. InputController
 * decodes none: without the gesture dictionary a gesture types nothing (see showCandidates).
 */
public interface BatchListener {
}
