/*
 * A single boolean check with no arguments, returning whether a condition currently holds.
 */
package ralsano;

public interface SceneCondition {
    public boolean check();
}
