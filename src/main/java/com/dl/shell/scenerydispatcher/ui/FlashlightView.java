/*
 * Flashlight variant of the dialog with its own button text. It never shows the ad label and has
 * no default package. Without ad data, mRecommendPkg is null and a button tap only reaches the
 * listener.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.dl.shell.scenerydispatcher.R;

import ralsano.SceneryNavigator;

public class FlashlightView extends BaseScneryView {

    public FlashlightView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.shell_scenery_dl_flashlight_icon;
    }


    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_flashlight_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_flashlight_button));
    }

    @Override
    protected int getButtonBg() {
        return R.drawable.scenery_blue_gradient_btn;
    }


    @Override
    protected void setClick() {
                // Acts only when ad data carries a non-empty clickUrl. "usedefault" launches
                // mRecommendPkg, which here is the Bundle's value or null; any other value opens
                // as a URL. Each such tap is reported.
                if (mAdData != null && !TextUtils.isEmpty(mAdData.clickUrl)) {
                    if ("usedefault".equals(mAdData.clickUrl)) {
                        SceneryNavigator.launch(mContext, mRecommendPkg, "FlashlightEntry", "a");
                    } else {
                        SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                    }
                    reportClick(mContext, mRecommendPkg);
                }
    }

    @Override
    protected boolean getAdShowFlag() {
        // Returning false leaves the ad label invisible in every case.
        return false;	
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return null;
    }
}
