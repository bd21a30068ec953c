/*
 * Holds the three groups a scan fills and checks their file nodes against the disk. After a
 * delete, isClean tells whether anything is left, and refresh prunes deleted entries in place.
 * Both loops cast every child to TrashFileNode, the node type ScanTask adds.
 */
package ralsano;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * What a scan found, by group: app cache files, log files and temporary files.
 */
public class ScanResult {
    final CacheGroup cache = new CacheGroup();
    final LogGroup log = new LogGroup();
    final SystemGroup temp = new SystemGroup();
    /**
     * The order is cache, log, then temporary. Arrays.asList gives a fixed-size list, so no group
     * can be added.
     */
    final List<TrashGroup> groups = Arrays.<TrashGroup>asList(cache, log, temp);

    /** True when none of the files found is left on the disk. */
    public boolean isClean() {
        for (TrashGroup group : groups) {
            for (TrashNode node : group.getChildren()) {
                if (new File(((TrashFileNode) node).file.path).exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Drops the files that are no longer on the disk. */
    public void refresh() {
        for (TrashGroup group : groups) {
            Iterator<TrashNode> it = group.getChildren().iterator();
            while (it.hasNext()) {
                if (!new File(((TrashFileNode) it.next()).file.path).exists()) {
                    it.remove();
                }
            }
        }
    }
}
