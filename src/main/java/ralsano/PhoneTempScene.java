/*
 * Decides whether to show the phone-temperature scene by comparing a fresh sensor reading with a
 * threshold, and if so opens the scenery window with the recommended package and the measured
 * temperature. shouldShow stores the reading in currentTemp, and showScene later puts that value
 * into the window data, so showScene relies on shouldShow having run first.
 */
package ralsano;

import android.os.Bundle;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;
import com.dl.shell.scenerydispatcher.ui.SeneryWindowMgr;

/**
 * Phone temperature.
 */
public class PhoneTempScene extends SceneBase {
    /**
     * Threshold in whole degrees. The scene is considered only when the reading is at or above it.
     */
    public int configTemp = 40;
    private int currentTemp;

    @Override
    protected String getDefaultPackage() {
        return AppContext.get().getString(R.string.shell_dlsdk_pkgname_cooler);
    }

    @Override
    public boolean shouldShow(Bundle extra) {
        // The reading is truncated to an int. For example, a sum of 39.9 becomes 39, which is
        // below 40, so shouldShow returns false.
        currentTemp = TemperatureMonitor.getInstance().buildReading()
                .getTemperature();

        if (logEnabled) {
            log("config temp = " + configTemp
                    + ", current temp = " + currentTemp);
        }
        if (currentTemp < configTemp) {
            return false;
        }
        return super.shouldShow(extra);
    }

    @Override
    protected String getRecommendPackage() {
        // Falls back to the cooler package resource when the inherited pkgName is null or empty.
        if (TextUtils.isEmpty(pkgName)) {
            return AppContext.get().getString(R.string.shell_dlsdk_pkgname_cooler);
        } else {
            return pkgName;
        }
    }

    @Override
    protected boolean showScene(Bundle extra) {
        Bundle data = new Bundle();
        data.putString("scenery_extra_name", getSceneName());
        data.putString("scenery_extra_entry", "PhoneTempEntry");
        data.putString("scenery_extra_recommend_package",
                getRecommendPackage());
        data.putString("scenery_extra_recommend_clound_package",
                getRecommendCloudPackage());
        data.putInt("scenery_extra_phonetemperature", currentTemp);
        SeneryWindowMgr.getInstance(AppContext.get())
                .showSceneryWindow(data);
        return true;
    }

    @Override
    public String getSceneName() {
        return "scenery_phonetemperture";
    }
}
