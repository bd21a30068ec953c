/*
 * Implements NativeAd for tests: each getter returns a public field the test sets, the register
 * methods collect the views a caller hooks up for clicks, and setMobulaAdListener keeps the
 * callback that performAdClick() fires.
 */
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Test ad: a NativeAd with settable fields that records the views registered for clicks and the
 * callback; performAdClick() plays an ad click.
 */
public class TestNativeAd implements NativeAd {
    /**
     * Left null unless a test sets them, and then the matching getters return null.
     */
    public String title, body, callToAction, iconUrl, coverUrl, sourceType, adSource;
    public Object realData;
    public final List<View> registeredViews = new ArrayList<>();
    public DuAdDataCallBack callBack;

    public TestNativeAd(String title, String callToAction) {
        this.title = title;
        this.callToAction = callToAction;
    }

    public void performAdClick() {
        // A click before any listener is set is dropped.
        if (callBack != null) {
            callBack.onAdClick();
        }
    }

    @Override public String getAdTitle() { return title; }
    @Override public String getAdBody() { return body; }
    @Override public String getAdCallToAction() { return callToAction; }
    @Override public String getAdIconUrl() { return iconUrl; }
    @Override public String getAdCoverImageUrl() { return coverUrl; }
    @Override public String getSourceType() { return sourceType; }
    @Override public String getAdSource() { return adSource; }
    @Override public int getAdChannelType() { return 0; }
    @Override public int getAdmobAdType() { return 0; }
    @Override public Object getRealData() { return realData; }

    @Override
    public void registerViewForInteraction(View view) {
        registeredViews.add(view);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> views) {
        // The main view goes in before the extra views, so the list keeps that order;
        // unregisterView() empties it.
        registeredViews.add(view);
        registeredViews.addAll(views);
    }

    @Override
    public void unregisterView() {
        registeredViews.clear();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.callBack = callBack;
    }
}
