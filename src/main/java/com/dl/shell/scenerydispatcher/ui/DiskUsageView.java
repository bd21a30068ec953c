/*
 * Disk-usage variant of the dialog. It shows megabytes used and a day count, both read from the
 * Bundle, in local and cloud text. It uses a blue button, the "scenery_disk_usage" ad-label switch
 * and the entry name "DiskEntry".
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

import java.util.concurrent.TimeUnit;

import ralsano.AdConfig;
import ralsano.SceneryNavigator;

public class DiskUsageView extends BaseScneryView {

    public DiskUsageView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected int getHeadImage() {
        return R.drawable.scenery_dialog_disk_image_header;
    }

    @Override
    protected Spanned getContentText() {
        // Bytes are divided by 1,048,576 using integer division, so 5,767,168 bytes (5.5 MiB)
        // shows as 5. A missing extra shows 0.
        long diskUsageMB = mBundle.getLong("scenery_extra_disk_usage_size", 0) / (1024 * 1024);
        // Storing the long as a double makes the next division fractional. For example,
        // 129,600,000 ms over 86,400,000 ms per day is 1.5, which rounds to 2.
        double day = mBundle.getLong("scenery_extra_disk_usage_day", 0);
        int diskUsageDays = (int) Math.round(day / TimeUnit.DAYS.toMillis(1));

        // The resource string receives both numbers already converted to strings.
        return Html.fromHtml(mContext.getString(R.string.scenery_disk_usage_dialog_content, "" + diskUsageMB, "" + diskUsageDays));
    }

    @Override
    protected Spanned cloudContentText() {
        long diskUsageMB = mBundle.getLong("scenery_extra_disk_usage_size", 0) / (1024 * 1024);
        double day = mBundle.getLong("scenery_extra_disk_usage_day", 0);
        int diskUsageDays = (int) Math.round(day / TimeUnit.DAYS.toMillis(1));
        try {
            // The cloud format gets a long and an int instead of strings, so the description needs
            // numeric-compatible specifiers such as %d or %s. Any exception, including one from a
            // null description, falls back to the resource text.
            return Html.fromHtml(String.format(mAdData.description, diskUsageMB, diskUsageDays));
        } catch (Exception e) {
            return Html.fromHtml(mContext.getString(R.string.scenery_disk_usage_dialog_content, "" + diskUsageMB, "" + diskUsageDays));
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
        // With ad data, a tap acts only on a non-empty clickUrl: "usedefault" launches
        // mRecommendPkg and any other value opens as a URL. Each such tap is reported.
        if ( mAdData != null) {
            if (!TextUtils.isEmpty(mAdData.clickUrl)) {
                if ("usedefault".equals(mAdData.clickUrl)) {
                    SceneryNavigator.launch(mContext, mRecommendPkg, "DiskEntry", "a");
                } else {
                    SceneryNavigator.openUrl(mContext, mAdData.clickUrl);
                }
                reportClick(mContext, mRecommendPkg);
            }
        } else {
            // Without ad data, the class default package is launched and the click reported,
            // unconditionally.
            SceneryNavigator.launch(mContext, mRecommendPkg, "DiskEntry", "a");
            reportClick(mContext, mRecommendPkg);
        }
    }

    @Override
    protected boolean getAdShowFlag() {
        return AdConfig.isAdLabelOn(mContext, "scenery_disk_usage");
    }

    @Override
    protected String getDefaultRecommendPkg() {
        return "com.daldato.optimizer.duplay";
    }
}
