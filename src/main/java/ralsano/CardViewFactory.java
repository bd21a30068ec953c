/*
 * Chooses the concrete card view for a card type and an optional cached ad.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.cpuguard.ad.BaseCardView;
import com.galneto.ralsano.cpuguard.ad.NewResAMAdView;
import com.galneto.ralsano.cpuguard.ad.NewResAdView;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;

public class CardViewFactory {

    public CardViewFactory() {

    }

    /**
     * Only NEWRESULTCARD ever yields a view. With no ad it is NewResAdView, with an ad of channel
     * type 4 it is NewResAMAdView, and otherwise it is NewResAdView. Every other type, SINGLE_FULL
     * included, returns null.
     */
    public static BaseCardView createCardView(Context context, AdScene adScene, CardAdProvider.CardType cardType, NativeAd nativeAdAdmob) {
        LogHelper.d("BaseCardView", "createAdCard -> " + cardType);

        //创建广告条件：1.上下文存在&&广告存在 2.当前广告类型为 新结果卡或全屏
        return context != null && nativeAdAdmob != null || cardType == CardAdProvider.CardType.NEWRESULTCARD || CardAdProvider.CardType.SINGLE_FULL == cardType ? (nativeAdAdmob == null && cardType == CardAdProvider.CardType.NEWRESULTCARD ? new NewResAdView(context, adScene, nativeAdAdmob) : (cardType == CardAdProvider.CardType.NEWRESULTCARD ?
                (nativeAdAdmob.getAdChannelType() == 4 ? new NewResAMAdView(context, adScene, nativeAdAdmob) : new NewResAdView(context, adScene, nativeAdAdmob)) : null)) : null;
    }
}
