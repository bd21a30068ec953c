package ralsano;

/**
 * The app's own config host: the keyboard part reads no remote config through it.
 */
public class DefaultConfigHost {
}
