/*
 * Static entry points that send each report to SceneReporter's store and, for show, click and
 * install, also to ReportSender. Those three methods first fetch the sid and log the call when
 * logging is on. They then pass the same package, sid and entry to both sinks. Show also forwards
 * source, which only SceneReporter receives.
 */
package ralsano;

import android.content.Context;

import org.json.JSONObject;

public class ReportHelper {

    /**
     * Value and JSON reports go to SceneReporter only, not to ReportSender.
     */
    public static void reportJson(Context context, String command, JSONObject data) {
        SceneReporter.getInstance(context).reportJson(command, data);
    }

    public static void reportValue(Context context, String command, String key, Number value) {
        SceneReporter.getInstance(context).reportValue(command, key, value);
    }

    /**
     * The source may be null or empty; SceneReporter then leaves it out of the stored JSON.
     */
    public static void reportShow(Context context, String pkg, String source, String entry) {
        int adid = getSid(pkg);

        if(SceneryLogger.isEnabled()) {
            SceneryLogger.debug("ReportHelper","reportShow(Pasta and Mobula) :pkg = " + pkg + ",entry = " + entry +
                    ",source = " + source + ",sid = " + adid);
        }

        SceneReporter.getInstance(context).reportShow(pkg, adid, source, entry);
        ReportSender.reportShow(context, pkg, adid, entry);
    }

    public static void reportClick(Context context, String pkg, String entry) {
        int adid = getSid(pkg);
        if(SceneryLogger.isEnabled()) {
            SceneryLogger.debug("ReportHelper","reportClick(Pasta and Mobula) :pkg = " + pkg + ",entry = " + entry +",sid = " + adid);
        }
        SceneReporter.getInstance(context).reportClick(pkg, adid, entry);
        ReportSender.reportClick(context, pkg, adid, entry);
    }

    public static void reportInstall(Context context, String pkg, String entry) {
        int adid = getSid(pkg);
        if(SceneryLogger.isEnabled()) {
            SceneryLogger.debug("ReportHelper","reportInstall(Pasta and Mobula) :pkg = " + pkg + ",entry = " + entry +",sid = " + adid);
        }
        SceneReporter.getInstance(context).reportInstall(pkg, adid, entry);
        ReportSender.reportInstall(context, pkg, adid, entry);
    }

    /**
     * The sid comes from AppContext.getSid().
     */
    private static int getSid(String pkg) {
        return AppContext.getSid();
    }
}
