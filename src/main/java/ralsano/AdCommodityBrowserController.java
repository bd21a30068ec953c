/*
 * Decides whether a product ad may be offered for a given package name, accepting only the three
 * listed browser or shopping packages. A single lazily created instance runs canShowAd's checks in
 * a fixed order: package match, switch, show interval, daily count, then new-user protection. It
 * reads each value from AdCommerceBrowserConfig and stops at the first failure. A failure after
 * the package check reports reason 0 to 3 through AdEventReporter.reportBrowserError only while
 * the config's no-keywords flag is false, and then sets that flag. updateData hands incoming JSON
 * arrays to the AdCommerceBrowserProvider built in the constructor.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONArray;

/**
 * 商品广告下发条件:
 * 1. 当前应用为指定浏览器 Chrome/Google/Amazon
 * 2. 打开开关
 * 3. 达到广告展示间隔时间
 * 4. 当天的没有到最大的展示次数（sdk广告配置）
 * 5. 新用户保护时间已过
 */

public class AdCommodityBrowserController {

    /**
     * Unit for the protect time only: one minute when KeyboardLogger.DEBUG is set, one hour
     * otherwise. The interval check always uses hours.
     */
    private long unitMillis;
    private Context context;
    private AdDataListener dataHandler;

    /**
     * Matched exactly and case-sensitively with TextUtils.equals, so a null package name never
     * matches.
     */
    public String[] browserPackages = {"com.android.chrome", "com.amazon.mShop.android.shopping", "com.google.android.googlequicksearchbox"};

    private static AdCommodityBrowserController instance;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AdCommodityBrowserController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCommodityBrowserController.class) {
                if (instance == null) {
                    instance = new AdCommodityBrowserController(context);
                }
            }
        }
        return instance;
    }

    private AdCommodityBrowserController(Context context) {
        unitMillis = KeyboardLogger.DEBUG ? DateUtils.MINUTE_IN_MILLIS : DateUtils.HOUR_IN_MILLIS;
        this.context = context;
        dataHandler = new AdCommerceBrowserProvider(context);
    }

    public void updateData(JSONArray data) {
        dataHandler.handleData(data);
    }

    public boolean canShowAd(String packageName) {
        boolean isContained = false;
        for (int i = 0; i < browserPackages.length; i++) {
            String browser = browserPackages[i];
            if (TextUtils.equals(packageName, browser)) {
                isContained = true;
                break;
            }
        }
        // Read once before the checks, so a single call reports at most one reason.
        boolean needErrorStat = !AdCommerceBrowserConfig.getInNoKeywordsExistsInterval(context);
        if (!isContained) {
            KeyboardLogger.log("AdCommodityBrowserController", "不在Chrome、Google、Amazon应用中");
            return false;
        }

        if (!AdCommerceBrowserConfig.getAdSwitch(context)) {
            KeyboardLogger.log("AdCommodityBrowserController", "开关未打开");
            if (needErrorStat) {
                AdEventReporter.reportBrowserError(0);
                AdCommerceBrowserConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        long currTime = System.currentTimeMillis();
        long showInterval = AdCommerceBrowserConfig.getInterval(context);
        long lastShowTime = AdCommerceBrowserConfig.getLastShowTime(context);
        KeyboardLogger.log("AdCommodityBrowserController", "间隔时间:" + showInterval + ",上次展示时间:" + lastShowTime);
        // The comparison is inclusive. With an interval of 2 and a last show at 10:00, a call at
        // exactly 12:00 still fails, because 7,200,000 ms is not greater than 2 × 3,600,000.
        if (currTime - lastShowTime <= showInterval * DateUtils.HOUR_IN_MILLIS) {
            KeyboardLogger.log("AdCommodityBrowserController", "未达到展示间隔");
            if (needErrorStat) {
                AdEventReporter.reportBrowserError(1);
                AdCommerceBrowserConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        // Starts a new daily count when the last show was on another day. This runs only after the
        // interval check passes, and canShowAd itself never increments the count.
        if (!AdUtils.isSameDay(currTime, lastShowTime)) {
            AdCommerceBrowserConfig.setShowCountOneDay(context, 0);
        }
        KeyboardLogger.log("AdCommodityBrowserController", "当天展示次数 = " + AdCommerceBrowserConfig.getShowCountOneDay(context) + ",每天最大展示次数=" + AdCommerceBrowserConfig.getMaxShowTime(context));
        // The count is re-read after the possible reset, so a new day compares 0 against the
        // limit.
        if (AdCommerceBrowserConfig.getShowCountOneDay(context) >= AdCommerceBrowserConfig.getMaxShowTime(context)) {
            KeyboardLogger.log("AdCommodityBrowserController", "当天展示次数已到");
            if (needErrorStat) {
                AdEventReporter.reportBrowserError(2);
                AdCommerceBrowserConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        long protectTime = AdCommerceBrowserConfig.getProtectTime(context);
        KeyboardLogger.log("AdCommodityBrowserController", "新用户保护时间 : " + unitMillis * protectTime);
        // Example outside debug: a protect time of 24 gives 86,400,000 ms, so a user whose time
        // since first use is 23 hours is rejected with reason 3.
        if (protectTime * unitMillis > SessionTracker.getInstance().getTimeSinceFirstUse()) {
            KeyboardLogger.log("AdCommodityBrowserController", "未达到新用户保护时间");
            if (needErrorStat) {
                AdEventReporter.reportBrowserError(3);
                AdCommerceBrowserConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }
        KeyboardLogger.log("AdCommodityBrowserController", "符合展示浏览器广告的下发条件");
        return true;
    }


}
