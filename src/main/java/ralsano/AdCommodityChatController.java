/*
 * Decides whether a product ad may be offered for a given package name, accepting only the two
 * listed chat packages. It uses the same ordered checks as the browser controller but reads
 * AdCommerceChatConfig and reports through AdEventReporter.reportChatError. After package, switch,
 * interval, daily count and new-user protection, it also requires a nonzero display duration.
 * Reasons 0 to 3 are reported only while the no-keywords flag is false, and reporting sets that
 * flag. The duration check rejects without reporting or touching the flag. updateData forwards
 * JSON arrays to an AdCommerceChatProvider.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONArray;

/**
 * 商品广告下发条件:
 * 1. 当前应用为指定聊天软件 FB/WhatsApp
 * 2. 打开开关
 * 3. 达到广告展示间隔时间
 * 4. 当天的没有到最大的展示次数（sdk广告配置）
 * 5. 新用户保护时间已过
 * 6. 展示时间不为0
 */

public class AdCommodityChatController {

    /**
     * Multiplier for the protect time: a minute in debug builds, an hour otherwise. The interval
     * check below always uses hours.
     */
    private long unitMillis;
    private Context context;
    private AdDataListener dataHandler;

    private static AdCommodityChatController instance;

    /**
     * Compared with TextUtils.equals, so matching is exact and a null package name is rejected.
     */
    public String[] chatPackages = {"com.facebook.orca", "com.whatsapp"};


    /**
     * The context from the first call builds the instance; later contexts are ignored.
     */
    public static AdCommodityChatController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCommodityChatController.class) {
                if (instance == null) {
                    instance = new AdCommodityChatController(context);
                }
            }
        }
        return instance;
    }

    private AdCommodityChatController(Context context) {
        unitMillis = KeyboardLogger.DEBUG ? DateUtils.MINUTE_IN_MILLIS : DateUtils.HOUR_IN_MILLIS;
        this.context = context;
        dataHandler = new AdCommerceChatProvider(context);
    }

    public void updateData(JSONArray data) {
        dataHandler.handleData(data);
    }

    public boolean canShowAd(String packageName) {
        boolean isContained = false;
        for (int i = 0; i < chatPackages.length; i++) {
            String chat = chatPackages[i];
            if (TextUtils.equals(packageName, chat)) {
                isContained = true;
                break;
            }
        }

        // Captured before any check, so at most one reason is reported per call even though every
        // reporting branch sets the flag.
        boolean needErrorStat = !AdCommerceChatConfig.getInNoKeywordsExistsInterval(context);
        if (!isContained) {
            KeyboardLogger.log("AdCommodityChatController", "不在聊天应用中,当前应用为:" + packageName);
            return false;
        }

        if (!AdCommerceChatConfig.getAdSwitch(context)) {
            KeyboardLogger.log("AdCommodityChatController", "开关未打开");
            if (needErrorStat) {
                AdEventReporter.reportChatError(0);
                AdCommerceChatConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        long currTime = System.currentTimeMillis();
        long showInterval = AdCommerceChatConfig.getInterval(context);
        long lastShowTime = AdCommerceChatConfig.getLastShowTime(context);
        KeyboardLogger.log("AdCommodityChatController", "间隔时间:" + showInterval + ",上次展示时间:" + lastShowTime);
        // The check is inclusive: with the default interval of 999, a show is refused until
        // strictly more than 999 × 3,600,000 ms have passed since the last show time.
        if (currTime - lastShowTime <= showInterval * DateUtils.HOUR_IN_MILLIS) {
            KeyboardLogger.log("AdCommodityChatController", "未达到展示间隔");
            if (needErrorStat) {
                AdEventReporter.reportChatError(1);
                AdCommerceChatConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        // Clears the daily count when the last show was on another day, before the count is
        // compared with the limit.
        if (!AdUtils.isSameDay(currTime, lastShowTime)) {
            AdCommerceChatConfig.setShowCountOneDay(context, 0);
        }
        KeyboardLogger.log("AdCommodityChatController", "当天展示次数 = " + AdCommerceChatConfig.getShowCountOneDay(context) + ",每天最大展示次数=" + AdCommerceChatConfig.getMaxShowTime(context));
        // The count read here already reflects the reset above.
        if (AdCommerceChatConfig.getShowCountOneDay(context) >= AdCommerceChatConfig.getMaxShowTime(context)) {
            KeyboardLogger.log("AdCommodityChatController", "当天展示次数已到");
            if (needErrorStat) {
                AdEventReporter.reportChatError(2);
                AdCommerceChatConfig.setInNoKeywordsExistsInterval(context, true);
            }
            return false;
        }

        long protectTime = AdCommerceChatConfig.getProtectTime(context);
        KeyboardLogger.log("AdCommodityChatController", "新用户保护时间 : " + unitMillis * protectTime);
        // Outside debug, a protect time of 24 needs more than 86,400,000 ms of use. Equal values
        // pass because the comparison is strict.
        if (protectTime * unitMillis > SessionTracker.getInstance().getTimeSinceFirstUse()) {
            if (needErrorStat) {
                AdEventReporter.reportChatError(3);
                AdCommerceChatConfig.setInNoKeywordsExistsInterval(context, true);
            }
            KeyboardLogger.log("AdCommodityChatController", "未达到新用户保护时间");
            return false;
        }

        // Only an exact 0 fails here; updateConfig leaves 0 and negative durations unchanged.
        if (AdCommerceChatConfig.getDuration(context) == 0) {
            KeyboardLogger.log("AdCommodityChatController", "展示时间为0不符合展示条件");
            return false;
        }

        KeyboardLogger.log("AdCommodityChatController", "符合展示浏览器广告的下发条件");
        return true;
    }


}
