/*
 * Lets groups and files be sized through the same call, with a group's size being the sum of its
 * children.
 */
package ralsano;

/**
 * A node of a scan's trash tree: a group (TrashGroup) or one file (TrashFileNode).
 */
public abstract class TrashNode {
    public abstract long getSize();
}
