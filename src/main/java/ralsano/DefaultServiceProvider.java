package ralsano;

/**
 * The app's own service provider: the keyboard part asks it for no outside service.
 */
public class DefaultServiceProvider {
}
