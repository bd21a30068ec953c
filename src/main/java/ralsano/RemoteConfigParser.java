/*
 * Applies a remote JSON config for the screensaver module. It stores four switches, a timestamp,
 * the protect time and the system-lock hook flag, then notifies PeriodicJobs. Absent keys fall
 * back to defaults and overwrite the stored values.
 */
package ralsano;

import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigParser {
    public static void parseConfig(String result) {
        if (TextUtils.isEmpty(result))
            return;
        JSONObject param;
        try {
            // Only this constructor can throw JSONException, because the opt methods do not throw;
            // malformed JSON therefore saves nothing.
            param = new JSONObject(result);
            //保存解析出来的信息
            boolean organ_switch = param.optBoolean("organ_switch", false);
            // The two boolean arguments select one of four stored switches. Any missing key writes
            // false, so a partial config turns the unnamed switches off.
            LocalDispatcherPrefs.setModuleSwitch("screensaver", true, false, organ_switch);
            boolean not_organ_switch = param.optBoolean("not_organ_switch", false);
            LocalDispatcherPrefs.setModuleSwitch("screensaver", false, false, not_organ_switch);
            boolean organ_switch_new = param.optBoolean("organ_switch_new", false);
            LocalDispatcherPrefs.setModuleSwitch("screensaver", true, true, organ_switch_new);
            boolean not_organ_switch_new = param.optBoolean("not_organ_switch_new", false);
            LocalDispatcherPrefs.setModuleSwitch("screensaver", false, true, not_organ_switch_new);
            //存储配置时间戳
            long time = param.optLong("timestamp", 0);
            // Stores 0 when the timestamp is absent.
            LocalDispatcherPrefs.setModuleTimestamp("screensaver", time);
            //屏保开启保护时间
            ScreenSaverPrefs prefs = ScreenSaverPrefs.getInstance(RalsaNoApp.getInstance());
            // The default of 6 matches the getProtectTime default in ScreenSaverPrefs.
            int protectTime = param.optInt("open_pro_time", 6);
            prefs.setProtectTime(protectTime);

            //开启拦截锁屏系统锁屏界面
            boolean hook_sw = param.optBoolean("ls_syslock_hook_sw", false);

            prefs.setSysLockHookEnabled(hook_sw);

            //开关状态有变化时
            PeriodicJobs.onSwitchChanged();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
