/*
 * Memory variant of the dialog. It shows a memory-use percentage from the Bundle in both local and
 * cloud text, with an orange button, the "scenery_memoryusage" ad-label switch and the entry name
 * "MemoryEntry".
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

public class MemoryView extends BaseScneryView {
    /**
     * Used when the Bundle lacks "scenery_extra_memorypercent", which yields the text "85%".
     */
    private static final int DEFAULT_MEMORY_PERCENT = 85;

    public MemoryView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_dl_memory_icon;
    }


    @Override
    protected Spanned getContentText() {
        // The percent sign is appended here, so both the resource and the cloud description
        // receive a ready string such as "42%" rather than a number.
        String memoryPercent = mBundle.getInt("scenery_extra_memorypercent", DEFAULT_MEMORY_PERCENT) + "%";
        return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_memory_content, memoryPercent));
    }

    @Override
    protected Spanned cloudContentText() {
        String memoryPercent = mBundle.getInt("scenery_extra_memorypercent", DEFAULT_MEMORY_PERCENT) + "%";
        try {
            // The cloud description is formatted with that string. Any exception, such as a null
            // description or a numeric-only specifier, falls back to the resource text.
            return Html.fromHtml(String.format(mAdData.description, memoryPercent));
        } catch (Exception e) {
            return Html.fromHtml(mContext.getString(R.string.shell_dlsdk_battery_memory_content, memoryPercent));
        }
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
        // With ad data, only a non-empty clickUrl acts: "usedefault" launches mRecommendPkg, any
        // other value opens as a URL, and the click is reported.
        if ( mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "MemoryEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else if (TextUtils.equals("com.daldato.optimizer.duplay", mRecommendPkg)) {
            SceneryNavigator.launch(mContext, mRecommendPkg, "MemoryEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }

    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_memoryusage");
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return "com.daldato.optimizer.duplay";
    }
}
