/*
 * Supplies the photo scene card to the base view, with the same click pattern as the other cards
 * under the entry label "PhotoTakeEntry". It also overrides the show report: it picks the entry
 * label by UI variant and maps the source extra to a short report name before reporting.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

import ralsano.AdConfig;
import ralsano.ReportHelper;
import ralsano.SceneryNavigator;

public class TakePhotoView extends BaseScneryView {

    public TakePhotoView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_magic_pic_title;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(mContext.getString(R.string.scenery_take_photo_dialog_content));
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
        if (mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                // "usedefault" launches the recommended package. An empty clickUrl makes the click
                // a no-op with no report.
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "PhotoTakeEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, every click launches the recommended package and is reported.
            SceneryNavigator.launch(mContext, mRecommendPkg, "PhotoTakeEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }
    
    @Override
    protected void reportShow() {
        // The entry label tells the gif UI variant apart from the other variants.
        if (mUiType == UI_TYPE_GIF) {
            // The inherited entry field is overwritten on each report, so the label always follows
            // the current mUiType.
            mSceneryEntry = "PhotoTakeEntry_gif";
        } else {
            mSceneryEntry = "PhotoTakeEntry";
        }
        
        // The two known source values are shortened to "home" and "gallery"; any other value,
        // including null, is reported unchanged. For example, "extra_source_home" with the gif
        // variant reports source "home" and entry "PhotoTakeEntry_gif".
        if (TextUtils.equals(mScenerySource, "extra_source_home")) {
            ReportHelper.reportShow(mContext, mRecommendPkg, "home", mSceneryEntry);
        } else if (TextUtils.equals(mScenerySource, "extra_source_gallery")) {
            ReportHelper.reportShow(mContext, mRecommendPkg, "gallery", mSceneryEntry);
        }  else {
            ReportHelper.reportShow(mContext, mRecommendPkg, mScenerySource, mSceneryEntry);
        }
    }
    
    @Override
    protected boolean getAdShowFlag() {
        // The key matches this view's entry in SceneryViewController.
        return AdConfig.isAdLabelOn(mContext, "scenery_take_photo");
    }
    
    @Override
    protected String getDefaultRecommendPkg() {
        return "cn.jingling.motu.photowonder";
    }
}
