/*
 * Integer ids of the app's ad slots, kept in one place so callers share them. SLOT_1 and SLOT_2
 * have the same values as AdPlacement.SEARCH_SID and AdPlacement.placementId.
 */
package ralsano;

/**
 * Ad placement (slot) ids of the app's ad cards.
 */
public class AdPlacementIds {
    /**
     * The eight card slots take consecutive ids from 130001 to 130008, below the pass-through
     * table's 130101 to 130123, so the two ranges don't collide.
     */
    public static final int NATIVE_SLOT = 130001;
    public static final int CPU_GUARD_MAIN = 130002;
    public static final int CPU_GUARD_EXTRA = 130003;
    public static final int CPU_GUARD_BOTTOM = 130004;
    public static final int DISPATCHER = 130005;
    public static final int RESULT_SLOT_1 = 130006;
    public static final int RESULT_SLOT_2 = 130007;
    public static final int RESULT_SLOT_3 = 130008;
    /** The slots of the pass-through ad config (AdTransManager's placement table). */
    public static final int SLOT_1 = 130101, SLOT_2 = 130102, SLOT_3 = 130103, SLOT_4 = 130104, SLOT_5 = 130105,
            SLOT_6 = 130106, SLOT_7 = 130107, SLOT_8 = 130108, SLOT_9 = 130109, SLOT_10 = 130110,
            SLOT_11 = 130111, SLOT_12 = 130112, SLOT_13 = 130113, SLOT_14 = 130114, SLOT_15 = 130115,
            SLOT_16 = 130116, SLOT_17 = 130117, SLOT_18 = 130118, SLOT_19 = 130119, SLOT_20 = 130120,
            SLOT_21 = 130121, SLOT_22 = 130122, SLOT_23 = 130123;

    /** The app's API server (ServerConfig). */
    public static final String SERVER_URL = "http://api.service.example/";

    /** The entry reported with the result card's recommendations. */
    public static String resultCardEntry = "result_card";
}
