/*
 * Supplies the app-switch scene card to the base view: a fixed header image, body text and
 * download button text from resources, and a violet button. A click launches the recommended
 * package under the entry label "PrivacyEntry" or opens the ad's link, then reports the click.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

import ralsano.AdConfig;
import ralsano.SceneryNavigator;

public class SwitchAppView extends BaseScneryView {

    public SwitchAppView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_switch_app_dialog_title_advanced;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.scenery_switch_app_dialog_content_advanced));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(mContext.getString(R.string.btn_download));
    }

    @Override
    protected int getButtonBg() {
        return R.drawable.scenery_violet_gradient_btn;
    }

    @Override
    protected void setClick() {
        // With ad data, an empty clickUrl makes the click do nothing. The value "usedefault"
        // launches the recommended package instead of opening a URL.
        if (mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "PrivacyEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, the recommended package is launched without any check, unlike
            // PhoneTempView, which first compares it with its default.
            SceneryNavigator.launch(mContext, mRecommendPkg, "PrivacyEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }
    
    @Override
    protected boolean getAdShowFlag() {
        // The key matches the name this view is registered under in SceneryViewController.
        return AdConfig.isAdLabelOn(mContext, "scenery_switch_app");
    }
    
    @Override
    protected String getDefaultRecommendPkg() {
        return "com.duapps.antivirus";
    }
}
