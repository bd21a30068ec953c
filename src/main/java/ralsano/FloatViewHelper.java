/*
 * Decides whether the floating setup guide may appear over a given foreground app. Gates are
 * checked in order: the exclusion flag, whether the input method still needs setup, the switch,
 * the show interval, the show limit, then membership in one of two app lists. Failing the
 * exclusion, setup, switch or limit gate unregisters FloatViewManager from foreground events, so
 * no further checks happen until it is registered again. On success the manager's show type is set
 * from whichever list matched.
 */
package ralsano;

import android.content.Context;
import android.text.format.DateUtils;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.util.Arrays;
import java.util.List;

public class FloatViewHelper {

    /**
     * Loaded once per process on first use from a preference or a resource array; later changes to
     * the preference are not picked up while these are non-null.
     */
    private static List<String> functionAppList;
    private static List<String> emojiAppList;

    /**
     * 判断前台应用是不是弹出引导浮层的应用
     */
    public static boolean shouldShowGuide(Context context, String pkgStr) {

        KeyboardLogger.log("[FloatviewHelper]=引导浮层逻辑判断，判断应用为==" + pkgStr);

        // Set when another app with the same input method SDK is present; the guide then never
        // shows.
        boolean hasOtherApp = Prefs.get(context, "is_after_other", false);

        if (hasOtherApp) {
            KeyboardLogger.log("[FloatviewHelper]=通知栏引导判断，不进行展示=有其它合入输入法sdk应用，不满足互斥逻辑");
            FloatViewManager.getInstance(context).unregister();
            return false;
        }

        if (!IMEManager.getInstance().needIMEGuide()){
            FloatViewManager.getInstance(context).unregister();
            KeyboardLogger.log("[FloatviewHelper]=引导浮层逻辑判断，不进行展示=用户开启过输入法或其它应用开启过输入法");
            return false;
        }

        boolean isSwitchOpen = Prefs.getWithFallback(context, "fv_switch", Prefs.defaultTrue);
        if (!isSwitchOpen) {
            FloatViewManager.getInstance(context).unregister();
            KeyboardLogger.log("[FloatviewHelper]=引导浮层判断逻辑，不展示，开关为关");
            return false;
        }

        //上次展示时间
        long lastShowTime = Prefs.get(context, "fv_lastshowtime", 0l);
        long now = System.currentTimeMillis();
        // Stored interval is in milliseconds, one day by default; with no recorded show,
        // lastShowTime 0 makes the gap pass.
        long interval = Prefs.getWithFallback(context, "fv_inteval", DateUtils.DAY_IN_MILLIS);
        if ((now - lastShowTime < interval)) {
            KeyboardLogger.log("[FloatviewHelper]=引导浮层判断逻辑，不展示，间隔时间未到");
            return false;
        }

        //已展示次数
        int totalshown = Prefs.get(context, "fv_hasshowtimes", 0);
        // Count is incremented by FloatViewManager.onForeground; the default limit is 3 showings.
        int limit = Prefs.getWithFallback(context, "fv_showlimit", 3);
        if (totalshown >= limit) {
            FloatViewManager.getInstance(context).unregister();
            KeyboardLogger.log("[FloatviewHelper]=引导浮层判断逻辑，不展示，展示次数已到");
            return false;
        }

        //列表逻辑判断
        if (functionAppList == null) {
            String functionAppListStr = Prefs.get(context, "fv_pkglist_fuction", "");
            String[] temp = null;
            if (functionAppListStr.isEmpty()) {
                temp = context.getResources().getStringArray(R.array.recommend_applist_forfunction);
            } else {
                // Split on bare commas without trimming, so "a, b" yields the entry " b", which no
                // package name matches.
                temp = functionAppListStr.split(",");
            }
            functionAppList = Arrays.asList(temp);
        }

        if (emojiAppList == null) {
            String emojiApplistString = Prefs.get(context, "fv_pkglist_emoji", "");
            String[] temp = null;
            if (emojiApplistString.isEmpty()) {
                temp = context.getResources().getStringArray(R.array.recommend_applist_foremoji);
            } else {
                temp = emojiApplistString.split(",");
            }
            emojiAppList = Arrays.asList(temp);
        }


        // The function list wins for a package present in both lists.
        if (functionAppList.contains(pkgStr)) {
            FloatViewManager.getInstance(context).setShowType(FloatViewManager.TYPE_FUNCTION);
        } else if (emojiAppList.contains(pkgStr)) {
            FloatViewManager.getInstance(context).setShowType(FloatViewManager.TYPE_EMOJI);
        } else {
            KeyboardLogger.log("[FloatviewHelper]=引导浮层判断逻辑，不展示，并不在应用列表里");
            return false;
        }
        KeyboardLogger.log("[FloatviewHelper]=引导浮层判断逻辑，展示成功");
        return true;
    }
}
