/*
 * Formats a byte count in steps of 1024 with one decimal place, using the US locale so the decimal
 * mark is always a dot.
 */
package ralsano;

import java.util.Locale;

/**
 * A byte count for display: "512 B", "1.5 KB", "20.0 MB".
 */
public class SizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String format(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = -1;
        // For example, 1536 takes one division to 1.5 with unit 0, giving "1.5 KB". Values beyond
        // the last unit stay in TB, and negative sizes take the first branch.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
