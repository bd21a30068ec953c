/*
 * Charging variant of the dialog: it shows a whole number of minutes, read from the Bundle as
 * milliseconds, in both its local and cloud text. It uses a green button, the "scenery_charge"
 * ad-label switch and the entry name "BatteryOverChargeEntry".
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

public class ChargeView extends BaseScneryView {

    public ChargeView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_chargebattery_icon;
    }

    @Override
    protected Spanned getContentText() {
        long milliseconds = mBundle.getLong("scenery_charge_extra_minutes", 0);
        // The extra is treated as milliseconds and rounded to the nearest minute. For example,
        // 5,400,000 ms gives 90 and 90,000 ms gives 1.5, which rounds to 2. A missing extra gives
        // 0.
        int minutes = (int) Math.round((double) milliseconds / (1000 * 60));
        return Html.fromHtml(mContext.getString(R.string.scenery_charge_dialog_content, minutes));
    }

    @Override
    protected Spanned cloudContentText() {
        long milliseconds = mBundle.getLong("scenery_charge_extra_minutes", 0);
        int minutes = (int) Math.round((double) milliseconds / (1000 * 60));
        try {
            // The cloud description serves as a format string for the minute count. Any exception,
            // such as a null description or a specifier that does not accept an int, falls back to
            // the local resource text.
            return Html.fromHtml(String.format(mAdData.description, minutes));
        } catch (Exception e) {
            return Html.fromHtml(mContext.getString(R.string.scenery_charge_dialog_content, minutes));
        }
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(mContext.getString(R.string.btn_download));
    }

    @Override
    protected int getButtonBg() {
        return R.drawable.scenery_green_gradient_btn;
    }

    @Override
    protected void setClick() {
        // With ad data, only a non-empty clickUrl triggers an action: "usedefault" launches
        // mRecommendPkg, any other value opens as a URL, and the click is reported.
        if ( mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "BatteryOverChargeEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, mRecommendPkg is the class default, and the launch and report
            // happen with no further check.
            SceneryNavigator.launch(mContext, mRecommendPkg, "BatteryOverChargeEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }

    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_charge");
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return "com.daldato.dxbs";
    }
}
