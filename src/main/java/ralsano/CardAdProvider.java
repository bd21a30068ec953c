/*
 * Wraps one native ad SDK slot and turns its cached ads into card views. A shared shown-ad counter
 * in AdStateStore and a limit from AdSwitchConfig gate every card. createCard uses whatever the
 * cache holds. createCardWithFill does the same, also refills the cache and notifies the listener,
 * and preload only refills. Each ad handed to a card raises the shared counter, so all providers
 * draw on one quota. Views come from CardViewFactory, which may still return null for the chosen
 * type.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.cpuguard.ad.BaseCardView;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAdProvider {
    private static final String TAG;
    private Context context;
    private DuNativeAd nativeAd;
    private AdCardListener listener;
    private int slotId;

    /**
     * Keeps the application context so a provider held in a long-lived pool does not pin an
     * activity; the SDK object itself is built with the context given.
     */
    public CardAdProvider(Context context, int slotId, int layoutId) {
        this.context = context.getApplicationContext();
        this.slotId = slotId;//广告位ID
        this.nativeAd = new DuNativeAd(context, slotId, layoutId);
    }

    /**
     * Uses layout id 1 for the SDK object.
     */
    public CardAdProvider(Context context, int slotId) {
        this(context, slotId, 1);
    }

    public int getAdCount() {
        return this.nativeAd.getTotal();
    }

    public void setListener(AdCardListener adCardListener) {
        this.listener = adCardListener;
    }

    public BaseCardView createCard(CardType cardType, AdScene scene) {
        // Because && binds tighter than ||, this reads (cached ads and network) or NEWRESULTCARD
        // or SINGLE_FULL, so the two full card types always pass, even offline with an empty
        // cache.
        if (this.getAdCount() > 0 //是否有缓存
                && Utils.checkNetWork(this.context) || //是否联网
                cardType == CardType.NEWRESULTCARD || CardType.SINGLE_FULL == cardType) {//如果缓存没有，但是是新的结果卡


            int adCount = AdStateStore.getAdShowCount();//读取广告个数

            if (adCount < AdSwitchConfig.getAdShowLimit()) {//小于总控开关控制的广告个数
                NativeAd cachedAd = this.nativeAd.getCacheAd();//直接获取缓存的广告
                if (cachedAd == null) {//如果缓存的广告没有
                    // Only the two full card types fall back to a failure report and an ad-less
                    // card; every other type gets null.
                    if (cardType == CardType.NEWRESULTCARD || CardType.SINGLE_FULL == cardType) {//是否是新的结果卡
                        reportPullFailure();//上报拉取失败
                        return CardViewFactory.createCardView(this.context, scene, cardType, null);//创建卡片
                    }

                    return null;//非新结果卡和全屏却没缓存广告
                }
                AdStateStore.increaseAdShowCount();//广告个数加1
                return CardViewFactory.createCardView(this.context, scene, cardType, cachedAd);//创建广告卡片
            } else {//超过总控开关控制的广告个数
                StatsReporter.report("rp_afk", "over_times");
                return CardViewFactory.createCardView(this.context, scene, cardType, null);
            }
        } else {
            Logger.debug(TAG, "getCard null, Caused by no valide ad");
            return null;
        }
    }

    private void reportPullFailure() {
        try {
            // Labels the failure no_net when offline and pull_fail otherwise, then sends it with
            // the last ad time and the switch state.
            String error = !NetworkUtils.isNetworkAvailable(this.context) ? "no_net" : "pull_fail";
            JSONObject extraObj = new JSONObject();
            extraObj.put("fail", error);
            extraObj.put("time", AdStateStore.getAdTime());
            extraObj.put("switch", AdSwitchConfig.getSwitchState());
            StatsReporter.report("rp_afk", extraObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same gate and quota as createCard, but it also asks the SDK to refill its cache and reports
     * the outcome to the listener. failRetry decides whether a full card type with no cached ad
     * still gets an ad-less card or null.
     */
    public BaseCardView createCardWithFill(CardType cardType, AdScene scene, boolean failRetry) {

        //判断条件：有缓存广告且联网 || 新结果卡 || 全屏
        if (this.getAdCount() > 0 && Utils.checkNetWork(this.context) || cardType == CardType.NEWRESULTCARD || CardType.SINGLE_FULL == cardType) {
            int adCount = AdStateStore.getAdShowCount(); //广告计数

            if (adCount < AdSwitchConfig.getAdShowLimit()) {//个数限制
                NativeAd cachedAd = this.nativeAd.getCacheAd();
                // The cached ad is read before the refill request, so this call uses what was
                // already cached and the refill serves later calls.
                this.nativeAd.fill();//填充广告缓存
                if (cachedAd == null) {//没有缓存广告
                    // The listener receives null both here and on success, so implementations must
                    // not depend on the argument.
                    if (this.listener != null) {
                        this.listener.onCardError(null);
                    }

                    if (cardType == CardType.NEWRESULTCARD || CardType.SINGLE_FULL == cardType) {
                        reportPullFailure();
                        return failRetry ? CardViewFactory.createCardView(this.context, scene, cardType, null) : null;
                    }

                    return null;
                }

                AdStateStore.increaseAdShowCount();//广告个数加1
                if (this.listener != null) {
                    this.listener.onCardLoaded(null);//成功回调
                }

                return CardViewFactory.createCardView(this.context, scene, cardType, cachedAd);//创建广告卡片
            } else {
                StatsReporter.report("rp_afk", "over_times");
                return CardViewFactory.createCardView(this.context, scene, cardType, null);
            }
        } else {
            Logger.debug(TAG, "getCard null, Caused by no valide ad");
            return null;
        }
    }

    //未超出广告个数限制时预加载广告
    public void preload() {
        int currentCount = AdStateStore.getAdShowCount();
        if (currentCount < AdSwitchConfig.getAdShowLimit()) {
            this.nativeAd.fill();
        }
    }

    static {
        TAG = "zg";
    }

    /**
     * Card types; only NEWRESULTCARD and SINGLE_FULL bypass the cache-and-network gate above.
     */
    public static enum CardType {
        RESULTCARD,
        SCREENLOCKCARD,
        SCREENLOCKBIGCARD,
        NEWRESULTCARD,
        SINGLE_FULL,
        FULLSCREEN
    }
}
