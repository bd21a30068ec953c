/*
 * Builds one flat JSONObject per call and sends it to AppStats.logEvent with IMEManager.app, using
 * a fixed event name per method: afg_item, afg_error, com_chat_item, com_chat_error, com_list,
 * com_item or com_browser_error. No state is kept between calls. A JSONException is printed and
 * that event is not sent.
 */
package ralsano;

import com.baidu.simeji.IMEManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventReporter {

    /**
     * adType and pos go into the JSON as numbers; appName and packageName go in under the keys
     * "appname" and "pkgname".
     */
    public static void reportAdItem(String action, int adType, int pos, String appName, String packageName) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("type", adType);
            object.put("pos", pos);
            object.put("appname", appName);
            object.put("pkgname", packageName);
            AppStats.logEvent(IMEManager.app, "afg_item", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reason code is passed through unchanged; no range is enforced here.
     */
    public static void reportAdError(int reasonCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("reason_code", reasonCode);
            AppStats.logEvent(IMEManager.app, "afg_error", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The keyword is stored under "keywords", which is the same key reportChatList uses.
     */
    public static void reportChatItem(String action, String pkgName, String url, String keyWord) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("pkgname", pkgName);
            object.put("keywords", keyWord);
            object.put("url", url);
            AppStats.logEvent(IMEManager.app, "com_chat_item", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes sent by AdCommodityChatController.canShowAd: 0 switch off, 1 interval not reached, 2
     * daily limit reached, 3 new-user protection.
     */
    public static void reportChatError(int reasonCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("reason_code", reasonCode);
            AppStats.logEvent(IMEManager.app, "com_chat_error", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportChatList(String action, String pkgName, String keyWord) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("pkgname", pkgName);
            object.put("keywords", keyWord);
            AppStats.logEvent(IMEManager.app, "com_list", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * comName is stored under "com_name".
     */
    public static void reportComItem(String action, String comName, String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("com_name", comName);
            object.put("url", url);
            AppStats.logEvent(IMEManager.app, "com_item", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reason codes 0 to 3 as reportChatError, sent by
     * AdCommodityBrowserController.canShowAd.
     */
    public static void reportBrowserError(int reasonCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("reason_code", reasonCode);
            AppStats.logEvent(IMEManager.app, "com_browser_error", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
