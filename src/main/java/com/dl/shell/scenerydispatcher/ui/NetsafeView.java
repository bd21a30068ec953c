/*
 * Network-safety variant of the dialog: fixed local text, an orange button, the "scenery_netsafe"
 * ad-label switch and the entry name "NetsafeEntry". Its cloud description is shown without
 * formatting through the base cloudContentText.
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

public class NetsafeView extends BaseScneryView {

    public NetsafeView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_dl_netsafe_icon;
    }


    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_netsafe_content));
    }


    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(mContext.getString(R.string.btn_download));
    }

    @Override
    protected int getButtonBg() {
        return R.drawable.scenery_orange_gradient_btn;
    }

    @Override
    protected void setClick() {
        // With ad data, a tap acts only on a non-empty clickUrl. "usedefault" launches
        // mRecommendPkg, any other value opens as a URL, and the click is reported. An empty
        // clickUrl does nothing.
        if ( mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "NetsafeEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else if (TextUtils.equals("com.daldato.optimizer.duplay", mRecommendPkg)) {
            SceneryNavigator.launch(mContext, mRecommendPkg, "NetsafeEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }

    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_netsafe");
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return "com.daldato.optimizer.duplay";
    }
}
