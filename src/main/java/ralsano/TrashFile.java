/*
 * Records a file's path and length at scan time and sets its tick from whether the parent folder
 * is writable: writable gives selected, otherwise excluded and unticked.
 */
package ralsano;

import java.io.File;

/**
 * A file found by a scan. It is ticked for cleaning, unless its folder does not let it be deleted:
 * then it is excluded and shown without a check box.
 */
public class TrashFile extends TrashItem {
    public boolean selected;
    public boolean excluded;

    TrashFile(File file) {
        super(file.getPath(), file.length());
        excluded = !file.getParentFile().canWrite();
        selected = !excluded;
    }
}
