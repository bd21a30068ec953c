/*
 * Singleton that turns value and JSON reports into entries in ReportStore. Show, click and install
 * calls become JSON objects with adpkg, sid and entry fields, and show also adds source when
 * present. These objects are written under fixed command keys through reportJson. The store is
 * obtained and initialized once, when the first getInstance call builds the instance.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责上报value,json类型数据
 */
public class SceneReporter {

    private static SceneReporter instance;

    private ReportStore reportStore;

    /**
     * Runs only once per process, through getInstance. The context passed to later getInstance
     * calls is ignored.
     */
    private SceneReporter(Context context) {
        reportStore = ReportStore.getInstance(context);
        reportStore.init(0);
    }

    public static SceneReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneReporter.class) {
                if (instance == null) {
                    instance = new SceneReporter(context);
                }
            }
        }

        return instance;
    }

    /**
     * 写入value类型的数据
     */
    public void reportValue(String command, String key, Number value) {
        reportStore.put(command, key, value);
        if (SceneryLogger.isEnabled()) {
            SceneryLogger.debug("ShellScene", "key = " + command + ", contentKey = " + key +
                    ", contentValue = " + value);
        }
    }

    /**
     * 写入json类型的数据
     */
    public void reportJson(String key, JSONObject data) {
        // The logging below calls data.toString(), so data must be non-null when logging is
        // enabled.
        reportStore.put(key, 0, data);
        if (SceneryLogger.isEnabled()) {
            SceneryLogger.debug("ShellScene", "key = " + key + ", data = " + data.toString());
        }

    }

    /**
     * 上报下发量
     *
     * @param adpkg  需要展示的包名
     * @param adid   广告id
     * @param source 广告来源
     * @param entry  入口
     */
    public void reportShow(String adpkg, int adid, String source, String entry) {
        putReportWithSource("shell_scenery_sdk_show", adpkg, adid, source, entry);
    }

    /**
     * 上报广告的点击量
     *
     * @param adpkg 广告包名
     * @param adid  广告id
     * @param entry 入口
     */
    public void reportClick(String adpkg, int adid, String entry) {
        putReport("shell_scenery_sdk_click", adpkg, adid, entry);
    }

    /**
     * 上报广告的安装量
     *
     * @param adpkg 广告包名
     * @param adid  广告id
     * @param entry 入口
     */
    public void reportInstall(String adpkg, int adid, String entry) {
        putReport("shell_scenery_sdk_install", adpkg, adid, entry);
    }

    /**
     * Builds an object such as {"adpkg": pkg, "sid": adid, "entry": entry} and stores it under the
     * command key. If JSONObject.put throws, the error is only logged and nothing is stored.
     */
    private void putReport(String command, String adpkg, int adid, String entry) {
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("adpkg", adpkg);
            data.put("sid", adid);
            data.put("entry", entry);
            reportJson(command, data);
        } catch (JSONException e) {
            if (SceneryLogger.isEnabled()) {
                SceneryLogger.debug("ShellScene", "create report content failed.", e);
            }
        }
    }

    private void putReportWithSource(String command, String adpkg, int adid, String source, String entry) {
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("adpkg", adpkg);
            data.put("sid", adid);
            // Source is omitted entirely when null or empty, so stored show entries may lack that
            // field.
            if (!TextUtils.isEmpty(source)) {
                data.put("source", source);
            }
            data.put("entry", entry);
            reportJson(command, data);
        } catch (JSONException e) {
            if (SceneryLogger.isEnabled()) {
                SceneryLogger.debug("ShellScene", "create report content failed.", e);
            }
        }
    }
}
