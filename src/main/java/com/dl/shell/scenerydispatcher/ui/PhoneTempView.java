/*
 * Supplies the phone-temperature scene card to the base view: a header image, body text built from
 * a temperature read out of the launch bundle, a download button and the click behaviour. When ad
 * data is present, its description serves as a format pattern for the temperature. Otherwise, and
 * whenever that formatting throws, a local string resource is used. A click launches the
 * recommended package with the entry label "PhoneTempEntry", opens the ad's link, or does nothing.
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

public class PhoneTempView extends BaseScneryView {

    /**
     * Used when the bundle has no temperature extra. Both text methods share this fallback.
     */
    private static final int DEFAULT_CPU_TEMP = 40; // 默认cpu温度为40度

    public PhoneTempView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_dl_phonetemp_icon;
    }

    @Override
    protected Spanned getContentText() {
        int temp = mBundle.getInt("scenery_extra_phonetemperature", DEFAULT_CPU_TEMP);
        // The integer is turned into a string before formatting, so the resource receives, for
        // example, "40" when no temperature was passed.
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_phonetemp_content, ""+temp));
    }

    @Override
    protected Spanned cloudContentText() {
        int temp = mBundle.getInt("scenery_extra_phonetemperature", DEFAULT_CPU_TEMP);
        try {
            // A null description, or a pattern whose placeholder cannot take an int (such as %f),
            // throws here, and the local resource text below is used instead.
            return Html.fromHtml(String.format(mAdData.description, temp));
        } catch (Exception e) {
            return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_phonetemp_content, ""+temp));
        }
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
        if (mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                // The value "usedefault" means launch the recommended package rather than open a
                // link. An empty clickUrl skips both the action and the click report.
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "PhoneTempEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, the click acts only when the recommended package equals the
            // built-in default. Any other mRecommendPkg leaves the button without effect.
            if (TextUtils.equals("com.duapps.coolermaster.cpucooler", mRecommendPkg)) {
                SceneryNavigator.launch(mContext, mRecommendPkg, "PhoneTempEntry", "a");
                reportClick(mContext, mRecommendPkg);
            }
        }
    }
    
    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_phonetemperture");
    }
    
    @Override
    protected String getDefaultRecommendPkg() {
        return "com.duapps.coolermaster.cpucooler";
    }
}
