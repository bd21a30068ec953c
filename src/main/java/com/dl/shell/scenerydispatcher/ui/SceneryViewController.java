/*
 * Maps scene names to the view classes that render them, so a caller can build a view by
 * reflection from a name carried in a bundle. The table is filled once when the class loads and is
 * only read after that.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 场景控制器
 */
public class SceneryViewController {
    /**
     * Each class listed must expose a public (Context, Bundle) constructor, because
     * SeneryWindowMgr looks the constructor up by that signature. The keys match the names used by
     * ShellDialogActivity's fragment table.
     */
    private static final Map<String, Class<? extends BaseScneryView>> mViews = new LinkedHashMap<String, Class<? extends BaseScneryView>>();
    static {
        mViews.put("scenery_battery_sharpdec", BatterySharpDecView.class);
        mViews.put("scenery_charge", ChargeView.class);
        mViews.put("scenery_memoryusage", MemoryView.class);
        mViews.put("scenery_netsafe", NetsafeView.class);
        mViews.put("scenery_phonetemperture", PhoneTempView.class);
        mViews.put("scenery_take_photo", TakePhotoView.class);
        mViews.put("scenery_uninstall", UninstallView.class);
        mViews.put("scenery_install", InstallView.class);
        mViews.put("scenery_disk_usage", DiskUsageView.class);
        mViews.put("scenery_switch_app", SwitchAppView.class);
        mViews.put("scenery_flashlight", FlashlightView.class);
    }

    /**
     * Returns null for a null or empty name and for any name not in the table.
     */
    public static Class getSceneryViewClass(String name) {
        if (TextUtils.isEmpty(name))
            return null;
        return mViews.get(name);
    }
}
