/*
 * Stores a remotely pushed CPU protection config and judges the device against it. The constructor
 * registers a DataPipe listener for the protect key. Each push is parsed as JSON, its non-negative
 * fields are written to the cpu_protect_list preferences, and the optional callback is told the
 * list changed. isCpuWithinLimit and isScreenOverLimit compare live hardware and screen values
 * with the stored limits, using built-in defaults for keys never pushed. getProtectStrategy picks
 * one of two stored temperature values based on the CPU result.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuProtectManager {

    private static CpuProtectManager instance;
    private CpuDataCallback callback;
    private final Context context;
    private final SharedPreferences prefs;
    private static final String[] protectedApps = new String[]{
            "com.daldato.dxbs", "com.daldato.dxbs.paid", "com.daldato.powermanager",
            "batterysaver.cleaner.speedbooster.phonecooler", "com.daldato.optimizer.duplay"};

    /**
     * Created lazily on first call, which is also when the DataPipe listener gets registered.
     */
    public static CpuProtectManager getInstance() {
        if (instance == null) {
            instance = new CpuProtectManager();
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    DataPipe.DataPipeListener dataPipeListener = new DataPipe.DataPipeListener() {
        @Override
        public void onData(String key, String value) {
            // Null keys and any other key are ignored; only the CPU protect key updates storage
            // and fires the callback.
            if (key == null) {
                return;
            }

            if (AdSwitchConfig.CPU_PROTECT_KEY.equals(key)) {
                Logger.debug("CpuDataMgr", "registDataPipe cpu protect list === %s", value);
                saveProtectConfig(value);

                if (callback != null) {
                    callback.onProtectListChanged();
                }
            }
        }
    };

    private CpuProtectManager() {
        context = RalsaNoApp.getInstance().getApplicationContext();

        prefs = context.getSharedPreferences("cpu_protect_list", Context.MODE_PRIVATE);
        DataPipe.registerDataPipe(AdSwitchConfig.CPU_PROTECT_KEY, dataPipeListener);
    }

    /**
     * Null or empty input writes nothing. A key is written only when present with a value of 0 or
     * more, since absent keys read as -1, and keys left out keep their earlier stored value. If
     * the text is not valid JSON the constructor throws before any put, so the apply below commits
     * no change.
     */
    private void saveProtectConfig(String configResult) {
        if (!TextUtils.isEmpty(configResult)) {
            SharedPreferences.Editor editor = prefs.edit();

            try {
                JSONObject resultObj = new JSONObject(configResult);
                // cpl is kept only when non-empty.
                String cpl = resultObj.optString("cpl");
                if (!TextUtils.isEmpty(cpl)) {
                    editor.putString("cpu_pro_list", cpl);
                }

                int interval = resultObj.optInt("interval_time", -1);
                if (interval >= 0) {
                    editor.putInt("interval_time", interval);
                }

                int cancel = resultObj.optInt("cancel_time", -1);
                if (cancel >= 0) {
                    editor.putInt("cancel_time", cancel);
                }

                int count = resultObj.optInt("show_count", -1);
                if (count >= 0) {
                    editor.putInt("show_count", count);
                }

                int lowCpuTemp = resultObj.optInt("low_cpu_temp", -1);
                if (lowCpuTemp >= 0) {
                    editor.putInt("low_cpu_temp", lowCpuTemp);
                }

                int lowCpuUsage = resultObj.optInt("low_cpu_usage", -1);
                if (lowCpuUsage >= 0) {
                    editor.putInt("low_cpu_usage", lowCpuUsage);
                }

                int hightCpuTemp = resultObj.optInt("hight_cpu_temp", -1);
                if (hightCpuTemp >= 0) {
                    editor.putInt("hight_cpu_temp", hightCpuTemp);
                }

                int hightCpuUsage = resultObj.optInt("hight_cpu_usage", -1);
                if (hightCpuUsage >= 0) {
                    editor.putInt("hight_cpu_usage", hightCpuUsage);
                }

                int cpuNum = resultObj.optInt("cpu_num", -1);
                if (cpuNum >= 0) {
                    editor.putInt("cpu_num", cpuNum);
                }

                int cpuFre = resultObj.optInt("cpu_fre", -1);
                if (cpuFre >= 0) {
                    editor.putInt("cpu_fre", cpuFre);
                }

                int cpuRam = resultObj.optInt("cpu_ram", -1);
                if (cpuRam >= 0) {
                    editor.putInt("cpu_ram", cpuRam);
                }

                int version = resultObj.optInt("version", -1);
                if (version >= 0) {
                    editor.putInt("version", version);
                }

                int screenHeight = resultObj.optInt("screen_height", -1);
                if (screenHeight >= 0) {
                    editor.putInt("screen_height", screenHeight);
                }

                int screenWidth = resultObj.optInt("screen_width", -1);
                if (screenWidth >= 0) {
                    editor.putInt("screen_width", screenWidth);
                }
            } catch (JSONException e) {

            }

            editor.apply();
        }
    }

    /**
     * Defaults used until a push sets them: 1 core, frequency 1024, RAM 1024, SDK level 11, screen
     * 320 by 480.
     */
    private int getCpuNumLimit() {
        return prefs.getInt("cpu_num", 1);
    }

    private int getCpuFreLimit() {
        return prefs.getInt("cpu_fre", 1024);
    }


    private int getRamLimit() {
        return prefs.getInt("cpu_ram", 1024);
    }

    private int getVersionLimit() {
        return prefs.getInt("version", 11);
    }

    private int getScreenHeightLimit() {
        return prefs.getInt("screen_height", 480);
    }

    private int getScreenWidthLimit() {
        return prefs.getInt("screen_width", 320);
    }

    /**
     * True only when the device is at or under every limit; for example, 4 cores against the
     * default limit of 1 gives false. When the frequency cannot be read, only core count and RAM
     * are compared.
     */
    public boolean isCpuWithinLimit() {
        CpuHardwareInfo mCpuHwinfo = new CpuHardwareInfo();
        int cpuNum = mCpuHwinfo.getCpuCount();//CPU核数
        long ramSize = mCpuHwinfo.getRamSize();//CPU RAM
        String freValue = mCpuHwinfo.getMaxFrequency();//CPU频率
        Logger.debug("CpuDataMgr", "cpuNum = %d,ramSize = %d, freValue = %s", cpuNum, ramSize, freValue);
        int cpuNumLimit = getCpuNumLimit();
        long ramSizeLimit = getRamLimit();
        int freValueLimit = getCpuFreLimit();
        Logger.debug("CpuDataMgr", "cpuNumLimit = %d,ramSizeLimit = %d, freValueLimit = %s",
                cpuNumLimit, ramSizeLimit, freValueLimit);
        if (freValue == null) {//如果获取不到cpu频率
            if (cpuNum <= cpuNumLimit && ramSize <= ramSizeLimit) {
                return true;
            } else {
                return false;
            }
        } else {
            // A frequency string that is not a plain integer throws NumberFormatException out of
            // this method.
            int freValueInt = Integer.valueOf(freValue);
            if (cpuNum <= cpuNumLimit && freValueInt <= freValueLimit && ramSize <= ramSizeLimit) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * False when the SDK level is at or below the limit, or when width and height are both within
     * their limits. With defaults, a 720 by 1280 screen on SDK 23 gives true and 320 by 480 gives
     * false. A 320 by 800 screen gives true, because only one side is within its limit.
     */
    public boolean isScreenOverLimit() {
        int version = Build.VERSION.SDK_INT;
        Logger.debug("CpuDataMgr", "version = %d, screenWidth = %d ,screenHeight = %d,versionLimit = %d ,screenWidthLimt = %d,screenHeightLimit = %d",
                version, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), getVersionLimit(), getScreenWidthLimit(), getScreenHeightLimit());
        if (version <= getVersionLimit() ||
                (ScreenUtils.getScreenWidth(context) <= getScreenWidthLimit()
                        && ScreenUtils.getScreenHeight(context) <= getScreenHeightLimit())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return CPU 在限制内时的策略，否则另一策略
     */
    public int getProtectStrategy() {
        // Both stored values default to 40, so the two branches return the same number until a
        // config sets them.
        if (isCpuWithinLimit()) {
            return prefs.getInt("low_cpu_temp", 40);
        } else {
            return prefs.getInt("hight_cpu_temp", 40);
        }
    }

    /**
     * Called from the DataPipe listener after the new config has been handed to apply.
     */
    public interface CpuDataCallback {
        void onProtectListChanged();
    }
}
