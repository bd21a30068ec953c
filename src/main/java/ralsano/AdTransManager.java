/*
 * Process-wide singleton that keeps ad placement ids, the pass-through ad config and a terminator
 * flag in the "ad_trans_sp" preferences, and watches activity lifecycles.
 * registerLifecycleCallbacks keeps a count of resumed activities. Three seconds after each stop it
 * checks whether none is resumed. If none is and the terminator flag is set, it clears the flag
 * and kills its own process. saveTransConfig stores the pass-through config and hands it to
 * DuAdNetwork. getPlacementId lets stored "fbid_" values override the built-in table.
 */
package ralsano;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;
import com.duapps.ad.base.DuAdNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton for ad placement ids, the pass-through ad config and the terminator flag,
 * all kept in the "ad_trans_sp" preferences file.
 */
public class AdTransManager {
    private static AdTransManager instance;
    /**
     * Null until registerLifecycleCallbacks runs. Only the lifecycle callbacks change it
     * afterwards.
     */
    private AtomicInteger activeCount; // 存活的 Activity 个数
    private static SharedPreferences prefs;

    /**
     * Built-in placement id per slot. getPlacementId uses it only when preferences hold no
     * override for that slot.
     */
    private static final Map<Integer, String> placementIds = new HashMap<>();

    static {
        placementIds.put(AdPlacementIds.SLOT_1, "FB_APP_ID_1_PLACEMENT_ID_01");
        placementIds.put(AdPlacementIds.SLOT_2, "FB_APP_ID_2_PLACEMENT_ID_01");
        placementIds.put(AdPlacementIds.SLOT_3, "FB_APP_ID_2_PLACEMENT_ID_02");
        placementIds.put(AdPlacementIds.SLOT_4, "FB_APP_ID_1_PLACEMENT_ID_02");
        placementIds.put(AdPlacementIds.SLOT_5, "FB_APP_ID_1_PLACEMENT_ID_03");
        placementIds.put(AdPlacementIds.SLOT_6, "FB_APP_ID_1_PLACEMENT_ID_04");
        placementIds.put(AdPlacementIds.SLOT_7, "FB_APP_ID_1_PLACEMENT_ID_05");
        placementIds.put(AdPlacementIds.SLOT_8, "FB_APP_ID_1_PLACEMENT_ID_06");
        placementIds.put(AdPlacementIds.SLOT_9, "FB_APP_ID_1_PLACEMENT_ID_07");
        placementIds.put(AdPlacementIds.SLOT_10, "FB_APP_ID_1_PLACEMENT_ID_08");
        placementIds.put(AdPlacementIds.SLOT_11, "FB_APP_ID_1_PLACEMENT_ID_09");
        placementIds.put(AdPlacementIds.SLOT_12, "FB_APP_ID_1_PLACEMENT_ID_10");
        placementIds.put(AdPlacementIds.SLOT_13, "FB_APP_ID_1_PLACEMENT_ID_11");
        placementIds.put(AdPlacementIds.NATIVE_SLOT, "FB_APP_ID_1_PLACEMENT_ID_12");
        placementIds.put(AdPlacementIds.SLOT_14, "FB_APP_ID_1_PLACEMENT_ID_13");

        placementIds.put(AdPlacementIds.SLOT_15, "FB_APP_ID_1_PLACEMENT_ID_14");
        placementIds.put(AdPlacementIds.SLOT_16, "FB_APP_ID_1_PLACEMENT_ID_15");
        placementIds.put(AdPlacementIds.SLOT_17, "FB_APP_ID_1_PLACEMENT_ID_16");
        placementIds.put(AdPlacementIds.SLOT_18, "FB_APP_ID_1_PLACEMENT_ID_17");
        placementIds.put(AdPlacementIds.SLOT_19, "FB_APP_ID_1_PLACEMENT_ID_18");
        placementIds.put(AdPlacementIds.SLOT_20, "FB_APP_ID_1_PLACEMENT_ID_19");
        placementIds.put(AdPlacementIds.SLOT_21, "FB_APP_ID_1_PLACEMENT_ID_20");
        placementIds.put(AdPlacementIds.SLOT_22, "FB_APP_ID_1_PLACEMENT_ID_21");
        placementIds.put(AdPlacementIds.SLOT_23, "FB_APP_ID_1_PLACEMENT_ID_22");
    }

    private AdTransManager() {
    }

    /**
     * synchronized, so two threads calling first at the same time still build a single instance.
     */
    public static synchronized AdTransManager getInstance() {
        if (instance == null) {
            instance = new AdTransManager();
        }

        return instance;
    }

    /**
     * Each call resets the counter to zero and registers another set of callbacks.
     */
    public void registerLifecycleCallbacks() {
        activeCount = new AtomicInteger(0);

        // 监听 Activity 生命周期
        RalsaNoApp.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Counts resumes minus pauses, so the value is zero when no activity of the app is
                // in the foreground.
                activeCount.incrementAndGet();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activeCount.decrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Waits 3 s (3 * 1000 ms) after a stop. A quick switch to another activity of the
                // app can resume in that time and lift the counter above zero. Only if nothing is
                // resumed by then and the terminator flag is set does the process kill itself.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Registering while an activity is already resumed misses that resume but
                        // counts its pause, so the count can drop below zero; <= treats that case
                        // as nothing in the foreground.
                        if (activeCount.get() <= 0) {
                            // getInstance() returns the same singleton that registered the
                            // callbacks, so the flag is read from the same preferences.
                            if (getInstance().isTerminator()) {
                                getInstance().logSuicide("Suicide Performed! ");
                                // The flag is cleared with a synchronous commit before the kill,
                                // so the next process start does not kill itself again.
                                getInstance().setTerminator(false);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    }
                }, 3 * 1000);
            }
        });
    }

    /**
     * 保存广告透传参数（数据层）
     *
     * @param result 透传数据
     */
    public void saveTransConfig(final String result) {
        // Stored even when empty, so an empty result overwrites any earlier config. Only non-empty
        // data is handed to DuAdNetwork.
        saveTransTargetJson(result);

        if (!TextUtils.isEmpty(result)) {
            // The raw string is passed on unparsed; an empty one is kept out because it was only
            // stored to clear the old value.
            DuAdNetwork.loadConfigs(RalsaNoApp.getInstance(), result);
        }
    }

    private void saveTransTargetJson(final String json) {
        // apply writes in the background, unlike the terminator and config-change flags, which
        // commit at once.
        getPrefs().edit().putString("trans_target_json", json).apply();
    }

    public String getTransTargetJson() {
        return getPrefs().getString("trans_target_json", "");
    }

    /**
     * Opened on first use and cached in a static field shared by every caller.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = RalsaNoApp.getInstance().getSharedPreferences("ad_trans_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * A preference under "fbid_<id>" overrides the built-in table, e.g. id 5 reads "fbid_5". The
     * result is null when neither source has an entry.
     */
    public String getPlacementId(int id) {
        String spKey = "fbid_" + id;
        String fbKey = getPrefs().getString(spKey, "");
        if (TextUtils.isEmpty(fbKey)) {
            // A slot id missing from both the preferences and the table yields null here.
            fbKey = placementIds.get(id);
        }

        return fbKey;
    }

    public ModuleRegistry.AdStrategy getScreenStrategy() {
        // Strategy type 4 is used when none has been stored.
        int screenOffStrategyType = getPrefs().getInt("screen_strategy", 4);
        return ModuleRegistry.AdStrategy.findAdStrategy(screenOffStrategyType);
    }

    public void setTerminator(boolean terminator) {
        // commit, not apply, so the value is on disk before the lifecycle check may kill the
        // process.
        getPrefs().edit().putBoolean("terminator", terminator).commit();
    }

    public boolean isTerminator() {
        return getPrefs().getBoolean("terminator", false);
    }

    public void setConfigChange(boolean status) {
        // Written with a synchronous commit, like the terminator flag.
        getPrefs().edit().putBoolean("config_change", status).commit();
    }

    public void logSuicide(String info) {

    }
}
