/*
 * Fixed pair of a path and a byte size, both set when the item is made.
 */
package ralsano;

/**
 * What a trash scan finds: a file's path and its size in bytes.
 */
public class TrashItem {
    public final String path;
    public final long size;

    TrashItem(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
