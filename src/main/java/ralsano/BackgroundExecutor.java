/*
 * Has only a private constructor, so it cannot be instantiated or extended from outside.
 */
package ralsano;

/**
 * The name some callers use for {@link TaskExecutor}: getInstance() is the same executor.
 */
public class BackgroundExecutor extends TaskExecutor {
    private BackgroundExecutor() {
    }
}
