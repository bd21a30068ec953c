/*
 * Thin pass-throughs: the organic flag is written to AdStateStore, and the entry is read from
 * AdPlacementIds each time it is asked for.
 */
package ralsano;

/**
 * Settings the reports carry: the user type and the entry of the result card.
 */
public class ReportConfig {

    /** The organic flag is one stored value (AdStateStore). */
    public static void setOrganic(Boolean organic) {
        AdStateStore.setOrganic(organic);
    }

    public static String getEntry() {
        return AdPlacementIds.resultCardEntry;
    }
}
