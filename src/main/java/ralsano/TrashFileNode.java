/*
 * Lets a file sit in a group's child list, with the file size read at scan time as its size.
 */
package ralsano;

/**
 * A group's entry for one file.
 */
public class TrashFileNode extends TrashNode {
    public final TrashFile file;

    TrashFileNode(TrashFile file) {
        this.file = file;
    }

    @Override
    public long getSize() {
        return file.size;
    }
}
