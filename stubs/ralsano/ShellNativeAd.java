package ralsano;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dl.shell.common.download.AdData;

/**
 * Stand-in for the shell ad SDK's ad (an outside ad service): its record, and a click that opens
 * the ad's own target.
 */
public class ShellNativeAd {
    public static class Info {
        public String description;
        public String iconUrl;
        public String sourceType;
    }

    private final Context context;
    private final AdData adData;
    private final Info info = new Info();

    public ShellNativeAd(Context context, AdData adData) {
        this.context = context.getApplicationContext();
        this.adData = adData;
        info.description = adData.description;
        info.iconUrl = adData.iconUrl;
    }

    public AdData getAdData() {
        return adData;
    }

    public String getTitle() {
        return adData.title;
    }

    public String getIconUrl() {
        return adData.iconUrl;
    }

    public Info getInfo() {
        return info;
    }

    public void onAdClick() {
        if (TextUtils.isEmpty(adData.clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing handles the target
        }
    }

    public void performClick() {
        onAdClick();
    }
}
