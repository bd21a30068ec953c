/*
 * Holds its child nodes in a list that callers fill through getChildren, and sums their sizes on
 * each getSize call rather than caching the total.
 */
package ralsano;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of trash a scan found, with its files; the title is a string resource.
 */
public abstract class TrashGroup extends TrashNode {
    final int title;
    private final List<TrashNode> children = new ArrayList<TrashNode>();

    TrashGroup(int title) {
        this.title = title;
    }

    public List<TrashNode> getChildren() {
        return children;
    }

    @Override
    public long getSize() {
        long size = 0;
        for (TrashNode node : children) {
            size += node.getSize();
        }
        return size;
    }

    /** The ticked files of these groups that may be deleted. */
    static List<TrashFile> selectedFiles(List<TrashGroup> groups) {
        List<TrashFile> files = new ArrayList<TrashFile>();
        for (TrashGroup group : groups) {
            for (TrashNode node : group.children) {
                // Each child is cast to a file node, so a group may hold only files.
                TrashFile file = ((TrashFileNode) node).file;
                // Checking excluded as well keeps an excluded file out even if its selected flag
                // was set elsewhere.
                if (file.selected && !file.excluded) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
