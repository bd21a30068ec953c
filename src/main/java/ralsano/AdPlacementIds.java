package ralsano;

/**
 * Ad placement (slot) ids of the app's ad cards.
 */
public class AdPlacementIds {
    public static final int NATIVE_SLOT = 130001;
    public static final int CPU_GUARD_MAIN = 130002;
    public static final int CPU_GUARD_EXTRA = 130003;
    public static final int CPU_GUARD_BOTTOM = 130004;
    public static final int DISPATCHER = 130005;
    public static final int RESULT_SLOT_1 = 130006;
    public static final int RESULT_SLOT_2 = 130007;
    public static final int RESULT_SLOT_3 = 130008;

    /** The entry reported with the result card's recommendations. */
    public static String resultCardEntry = "result_card";
}
