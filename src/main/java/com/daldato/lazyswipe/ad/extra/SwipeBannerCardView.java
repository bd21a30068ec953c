/*
 * Shows a native ad as a compact banner card with an icon, a title, an optional description and
 * call-to-action text. The constructor calls bindData, which runs initViews once to build the icon
 * options and look up the views, then fills them from adData. registerClickViews decides which
 * views respond to clicks.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

import ralsano.DisplayOptions;

/**
 * Banner广告样式卡片。
 */
public class SwipeBannerCardView extends BaseCardView {
    private View bannerView;

    /**
     * 构造器，输入广告对象
     *
     * @param context 上下文
     * @param adData 广告实例
     */
    public SwipeBannerCardView(Context context, NativeAd adData) {
        super(context, adData);
        bindData();
    }

    @Override
    protected void initViews() {
        if (initialized) {
            return;
        }

        // The ad-card background drawable is the placeholder for loading, an empty URL and
        // failure. Icons are cached on disk only and decoded as RGB_565.
        iconOptions = new DisplayOptions.Builder()
                .showImageOnLoading(R.drawable.swipe_ad_card_icon_bg)
                .showImageForEmptyUri(R.drawable.swipe_ad_card_icon_bg)
                .showImageOnFail(R.drawable.swipe_ad_card_icon_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        bannerView = inflate(context, R.layout.swipe_banner_ad_card, this);
        iconView = (ImageView) bannerView.findViewById(R.id.ad_icon);
        titleView = (TextView) bannerView.findViewById(R.id.ad_title);
        descView = (TextView) bannerView.findViewById(R.id.ad_desc);
        actionView = (TextView) bannerView.findViewById(R.id.ad_call_to_action);
        initialized = true;
    }

    @Override
    protected void bindData() {
        initViews();
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, iconOptions);
        titleView.setText(adData.getAdTitle());
        // An empty or null body hides the description view so the layout closes the gap; a
        // non-empty body shows it again.
        if (TextUtils.isEmpty(adData.getAdBody())) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(adData.getAdBody());
        }
        actionView.setText(adData.getAdCallToAction());
    }

    /**
     * For channel types 2 and 10, only the icon and the call-to-action are registered as
     * clickable, with the card as container; every other channel registers the whole card.
     */
    @Override
    public void registerClickViews() {
        //如果是fb ad则将图标、cta按钮注册上点击事件
        if (adData != null && (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 10)) {
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(iconView);
            clickableViews.add(actionView);
            adData.registerViewForInteraction(this, clickableViews);
            this.setClickable(true);
        } else {
            adData.registerViewForInteraction(this);
        }
    }

    @Override
    protected void onCardClicked(View v) {
    }
}
