package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;

import java.util.List;

/**
 * Stand-in for the DU ad SDK's native ad (title, texts, images, channel and click registration).
 * Channel types: 2/10 Facebook, 4 AdMob, 13 ADX.
 */
public interface NativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    String getSourceType();

    String getAdSource();

    int getAdChannelType();

    int getAdmobAdType();

    Object getRealData();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> views);

    void unregisterView();

    void destroy();

    void setMobulaAdListener(DuAdDataCallBack callBack);
}
