/*
 * Install variant of the dialog: fixed local texts, a blue button, the "scenery_install" ad-label
 * switch and the entry name "InstallEntry". It formats no scenery values, so the base
 * cloudContentText shows the ad description unchanged.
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

public class InstallView extends BaseScneryView {

    public InstallView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_install_dialog_title;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.scenery_install_dialog_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(mContext.getString(R.string.btn_download));
    }

    @Override
    protected int getButtonBg() {
        return R.drawable.scenery_blue_gradient_btn;
    }

    @Override
    protected void setClick() {
        // With ad data, a tap acts only on a non-empty clickUrl. "usedefault" launches
        // mRecommendPkg, any other value opens as a URL, and the click is reported.
        if ( mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "InstallEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, the class default package is launched and the click reported, with
            // no check.
            SceneryNavigator.launch(mContext, mRecommendPkg, "InstallEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }

    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_install");
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return "com.duapps.antivirus";
    }
}
