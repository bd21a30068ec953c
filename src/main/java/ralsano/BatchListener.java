package ralsano;

/**
 * The points of a gesture (batch) input as the keyboard view collects them: the keys they passed,
 * which InputController decodes into a word (see onCompleteBatchInput).
 */
public interface BatchListener {
    /** The codes of the letter keys the points passed, in order, each once a visit. */
    String getPath();

    /** The codes of the path's keys where it turns sharply, in order, its first and last keys aside. */
    String getCorners();
}
