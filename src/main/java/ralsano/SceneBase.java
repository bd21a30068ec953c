/*
 * Keeps a static registry of scene pop-ups by name, filled once when the class loads, and routes
 * each trigger through it. dispatch looks up the scene, asks shouldShow (switch and daily cap from
 * AdConfig), then calls showScene, and records a show only when both pass. Subclasses supply the
 * name, the default recommended package and how to show. The recommended package prefers pkgName
 * when it is set.
 */
package ralsano;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.ui.SeneryWindowMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * A scene pop-up: from its trigger's extras it decides whether to show (its switch is on and its
 * daily cap not reached), then shows. dispatch hands a trigger's scene to the scene of that name;
 * the scenes with no class of their own pass the extras on to the window as they are.
 */
public abstract class SceneBase {
    /**
     * Keyed by getSceneName, so a later scene with the same name replaces an earlier one. It is
     * written only in the static block.
     */
    private static final Map<String, SceneBase> scenes = new HashMap<>();

    static {
        add(new PhoneTempScene());
        add(new SwitchAppScene());
        add(new PlainScene("scenery_charge", "BatteryOverChargeEntry"));
        add(new PlainScene("scenery_battery_sharpdec", "BatterySharpDecEntry"));
        add(new PlainScene("scenery_disk_usage", "DiskEntry"));
        add(new PlainScene("scenery_memoryusage", "MemoryEntry"));
        add(new PlainScene("scenery_netsafe", "NetsafeEntry"));
        add(new PlainScene("scenery_install", "InstallEntry"));
        add(new PlainScene("scenery_uninstall", "UninstallEntry"));
        add(new PlainScene("scenery_take_photo", "PhotoTakeEntry"));
    }

    /** A cloud override of the recommended package; empty for the default. */
    protected String pkgName;
    /**
     * Read once at construction. Scenes are built when the class loads, so a later change to the
     * debug switch does not reach them.
     */
    protected boolean logEnabled = SceneryLogger.isEnabled();

    private static void add(SceneBase scene) {
        scenes.put(scene.getSceneName(), scene);
    }

    /** Shows the named scene when it decides to; true when it showed. */
    public static boolean dispatch(String name, Bundle extra) {
        SceneBase scene = scenes.get(name);
        // An unknown name returns false without logging. The show is recorded only after showScene
        // returns true, so a failed show does not count toward the daily cap.
        if (scene == null || !scene.shouldShow(extra) || !scene.showScene(extra)) {
            return false;
        }
        AdConfig.recordShow(AppContext.get(), name);
        return true;
    }

    protected void log(String msg) {
        SceneryLogger.log("ShellScene", getSceneName() + ": " + msg);
    }

    public boolean shouldShow(Bundle extra) {
        Context context = AppContext.get();
        if (!AdConfig.isSceneOn(context, getSceneName())) {
            if (logEnabled) {
                log("switched off");
            }
            return false;
        }
        // Example: with a cap of 2 and two shows recorded today, 2 >= 2, so the third trigger is
        // refused.
        if (AdConfig.getShownToday(context, getSceneName()) >= AdConfig.getDailyCap(context, getSceneName())) {
            if (logEnabled) {
                log("daily cap reached");
            }
            return false;
        }
        return true;
    }

    protected abstract String getDefaultPackage();

    protected String getRecommendPackage() {
        // A null or empty pkgName falls back to the default, which for PlainScene is null.
        return TextUtils.isEmpty(pkgName) ? getDefaultPackage() : pkgName;
    }

    /** The package the cloud creative of this scene is kept under. */
    protected String getRecommendCloudPackage() {
        return getRecommendPackage();
    }

    protected abstract boolean showScene(Bundle extra);

    public abstract String getSceneName();

    /** A scene whose pop-up picks its own recommended package. */
    private static class PlainScene extends SceneBase {
        private final String name;
        private final String entry;

        PlainScene(String name, String entry) {
            this.name = name;
            this.entry = entry;
        }

        @Override
        protected String getDefaultPackage() {
            return null;
        }

        @Override
        protected boolean showScene(Bundle extra) {
            // Copies the trigger's extras, so the added keys do not change the Bundle the caller
            // holds.
            Bundle data = new Bundle(extra);
            data.putString("scenery_extra_name", name);
            data.putString("scenery_extra_entry", entry);
            SeneryWindowMgr.getInstance(AppContext.get()).showSceneryWindow(data);
            return true;
        }

        @Override
        public String getSceneName() {
            return name;
        }
    }
}
