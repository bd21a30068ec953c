/*
 * Supplies the uninstall scene card to the base view: a fixed header image, body text and download
 * button text from resources, and a violet button. A click launches the recommended package under
 * the entry label "UninstallEntry" or opens the ad's link, then reports the click. With ad data
 * but an empty link, nothing happens.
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

public class UninstallView extends BaseScneryView {

    public UninstallView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_uninstall_dialog_left;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_uninstall_content));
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
        if (mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                // The value "usedefault" chooses the package launch over opening the link. Either
                // branch is followed by the same click report.
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "UninstallEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, every click launches the recommended package and is reported.
            SceneryNavigator.launch(mContext, mRecommendPkg, "UninstallEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }
    
    @Override
    protected boolean getAdShowFlag() {
        // Uses the same key, "scenery_uninstall", as this view's entry in SceneryViewController.
        return AdConfig.isAdLabelOn(mContext, "scenery_uninstall");
    }
    
    @Override
    protected String getDefaultRecommendPkg() {
        return "com.daldato.optimizer.duplay";
    }
}
