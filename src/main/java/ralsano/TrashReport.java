/*
 * Wraps a scan result, keeping only the groups that found files, and computes sizes on every call,
 * so ticks changed after the report was made count in getSelectedSize.
 */
package ralsano;

import java.util.ArrayList;
import java.util.List;

/**
 * The trash page's view of a scan result: the groups that hold trash, their total size and the
 * size of the ticked files.
 */
public class TrashReport {
    private final List<TrashGroup> groups = new ArrayList<TrashGroup>();

    public static TrashReport from(ScanResult result) {
        // A null result gives a null report, not an empty one, so callers must check for null.
        if (result == null) {
            return null;
        }
        TrashReport report = new TrashReport();
        for (TrashGroup group : result.groups) {
            if (!group.getChildren().isEmpty()) {
                report.groups.add(group);
            }
        }
        return report;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    public long getTotalSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    public long getSelectedSize() {
        long size = 0;
        // Sums only files that are ticked and not excluded: two ticked files of 100 and 50 bytes
        // beside an unticked one give 150.
        for (TrashFile file : TrashGroup.selectedFiles(groups)) {
            size += file.size;
        }
        return size;
    }
}
