/*
 * Loads native ads for one fixed slot on demand, after network, ad-switch and daily manual-load
 * quota checks pass. Failed network and quota checks are reported through StatsReporter.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLoader {
    private Context context;
    private DuNativeAd nativeAd;

    public NativeAdLoader() {
        context = RalsaNoApp.getInstance();
        nativeAd = new DuNativeAd(context, AdPlacementIds.NATIVE_SLOT);
    }

    /**
     * 手动加载原生广告
     *
     * @param listener 回调
     * @return true 执行；false 跳过
     */
    public boolean loadAd(DuAdListener listener) {
        // A null listener is rejected before any state changes.
        if (listener == null) {
            throw new IllegalArgumentException();
        }

        // The flag is cleared even when the checks below skip the load.
        AdStateStore.setManualLoadFlag(false);

        if (!canLoadAd()) {
            return false;
        }
        // The time is recorded before the request starts, so it marks the attempt, not a
        // successful fill.
        AdStateStore.recordManualLoad(System.currentTimeMillis());

        nativeAd.setMobulaAdListener(listener);
        nativeAd.load();

        return true;
    }

    private boolean canLoadAd() {
        // 无网络 直接无广告
        if (!Utils.checkNetWork(context)) {
            reportAdError(0);
            return false;
        }

        // 广告开关
        final boolean specialUser = AdStateStore.isSpecialUser();
        // Special users are gated by their own switch and everyone else by the general one; a
        // closed switch returns false without a report.
        if (specialUser && !AdSwitchConfig.isSpecialUserAdEnabled() || !specialUser && !AdSwitchConfig.isAdEnabled()) {
            return false;
        }

        // 是否今天
        final long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        final long ad = AdStateStore.getManualLoadTime() / (1000 * 60 * 60 * 24);
        if (today != ad) {
            AdStateStore.setManualLoadCount(0);
        }

        // 手动拉取次数
        int manual = AdStateStore.getManualLoadCount();
        int limit = AdSwitchConfig.getManualLoadLimit();
        if (manual >= limit) {
            reportAdError(3);
            return false;
        }

        return true;
    }

    /**
     * Sets exactly one of four flags from the type code and sends the report at once. This class
     * passes only 0 for no network and 3 for too many loads, and any other code sends all flags
     * false.
     */
    public static void reportAdError(int type) {
        try {
            JSONObject extraObj = new JSONObject();
            extraObj.put("net", type == 0);
            extraObj.put("pull", type == 1);
            extraObj.put("no_v", type == 2);
            extraObj.put("too_m", type == 3);
            StatsReporter.reportNow("mb_ad_error", extraObj);
        } catch (JSONException e) {

        }
    }
}
