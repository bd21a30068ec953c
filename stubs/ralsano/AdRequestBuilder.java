package ralsano;

import android.content.Context;

import com.dl.shell.common.download.AdData;

/**
 * Stand-in for the shell ad SDK's local-ad builder (an outside ad service): builds an ad for one
 * of the app's own promoted packages, whose click opens that package's market page. The SDK's
 * placement, type and image settings are taken and not used: this stand-in reports nothing.
 */
public class AdRequestBuilder {
    private final AdData data = new AdData();
    private Context context;
    private String source;

    public AdRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public AdRequestBuilder setPackageName(String packageName) {
        data.clickUrl = "market://details?id=" + packageName;
        return this;
    }

    public AdRequestBuilder setTitle(String title) {
        data.title = title;
        return this;
    }

    public AdRequestBuilder setDescription(String description) {
        data.description = description;
        return this;
    }

    public AdRequestBuilder setButtonText(String buttonText) {
        data.buttonText = buttonText;
        return this;
    }

    public AdRequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public AdRequestBuilder setIconRes(int resId) {
        return this;
    }

    public AdRequestBuilder setImageRes(int resId) {
        return this;
    }

    public AdRequestBuilder setPlacementId(int placementId) {
        return this;
    }

    public AdRequestBuilder setAdType(int adType) {
        return this;
    }

    public ShellNativeAd build() {
        ShellNativeAd ad = new ShellNativeAd(context, data);
        ad.getInfo().sourceType = source;
        return ad;
    }
}
