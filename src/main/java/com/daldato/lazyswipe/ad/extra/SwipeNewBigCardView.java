/*
 * Shows a native ad as a large card with an icon, a title, a call-to-action and a 1.9:1 cover. For
 * channel types 2 and 10 it switches to a DuMediaView and adds an AdChoices badge. The constructor
 * calls bindData, which runs initViews once to build the image options and size the cover and
 * media area. bindData then loads the icon and cover and applies the channel-specific setup, and
 * registerClickViews chooses the clickable views for the same channel types.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;
import java.util.List;

import ralsano.DisplayOptions;
import ralsano.RoundedDisplayer;

/**
 * 图文广告卡，适应宽高比为1.9:1的大图。
 */
public class SwipeNewBigCardView extends BaseCardView {
    private View cardView;
    private DuMediaView mediaView;
    private int imageHeight;
    private int cardWidth;
    private ViewGroup infoArea;

    /**
     * 构造器，输入广告对象
     *
     * @param context 上下文
     * @param adData  广告实例
     */
    public SwipeNewBigCardView(Context context, NativeAd adData) {
        this(context, adData, false);
    }

    /**
     * 构造器，输入广告对象
     *
     * @param context 上下文
     * @param adData  广告实例
     */
    public SwipeNewBigCardView(Context context, NativeAd adData, boolean fitSystemWindows) {
        super(context, adData, fitSystemWindows);
        bindData();
    }

    @Override
    protected void initViews() {
        if (initialized) {
            return;
        }

        iconOptions = new DisplayOptions.Builder()//
                .showImageOnLoading(R.drawable.swipe_samll_icon_default)//
                .showImageForEmptyUri(R.drawable.swipe_samll_icon_default)//
                .showImageOnFail(R.drawable.swipe_samll_icon_default)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .decodingOptions(new BitmapFactory.Options())//
                .cacheInMemory(false)//
                .cacheOnDisk(true)//
                .build();

        coverOptions = new DisplayOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .decodingOptions(new BitmapFactory.Options())//
                .cacheInMemory(false)//
                .cacheOnDisk(true)//
                .displayer(new RoundedDisplayer(context.getResources().getDimensionPixelOffset(R.dimen.swipe_new_big_card_round_corner)))//
                .build();

        // Example: a 1080 px screen with a 24 px margin gives cardWidth 1032 and imageHeight 543
        // (1032 / 1.9, truncated).
        cardWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.swipe_new_big_card_margin) * 2;
        imageHeight = (int) (cardWidth / 1.9d);
        cardView = inflate(context, R.layout.swipe_new_big_card, this);

        coverView = (ImageView) cardView.findViewById(R.id.big_image);
        mediaView = (DuMediaView) cardView.findViewById(R.id.du_media_view);
        infoArea = (ViewGroup) cardView.findViewById(R.id.info_area);
        titleView = (TextView) cardView.findViewById(R.id.title);
        iconView = (ImageView) cardView.findViewById(R.id.icon);
        actionView = (TextView) cardView.findViewById(R.id.btn_dl);

        // The cover and the media view share one LayoutParams object, so both take imageHeight,
        // and a later change to one view's params also changes the other's.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.height = imageHeight;
        coverView.setLayoutParams(lp);
        mediaView.setLayoutParams(lp);

        initialized = true;
    }

    @Override
    protected void bindData() {
        initViews();

        titleView.setText(adData.getAdTitle());
        actionView.setText(adData.getAdCallToAction());
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, iconOptions);
        // The cover is always requested, even for channels that hide it below.
        imageLoader.displayImage(adData.getAdCoverImageUrl(), coverView, coverOptions);

        // 如果是fb广告，将必须的配置配置好
        if (adData != null && (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 10)) {
            infoArea.setBackgroundResource(R.drawable.swipe_new_big_fb_dl_bg);
            // INVISIBLE rather than GONE keeps the cover's space in the layout.
            coverView.setVisibility(View.INVISIBLE);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setDuAdData(adData);
            mediaView.setAutoplay(true);

            cardView.findViewById(R.id.add_label).setVisibility(GONE);
            cardView.findViewById(R.id.add_fb_label).setVisibility(VISIBLE);

            // For these channel types getRealData must return a Facebook NativeAd, or the cast
            // throws ClassCastException.
            AdChoicesView adChoicesView =
                    new AdChoicesView(
                            context,
                            (com.facebook.ads.NativeAd) adData.getRealData(),
                            true);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;

            // The badge is wrapped in a right-gravity FrameLayout and appended as the card's last
            // child. cardView is the card itself because inflate returns the root it was given, so
            // every further bindData call appends another wrapper.
            FrameLayout parent = new FrameLayout(context);
            parent.setLayoutParams(layoutParams);
            parent.addView(adChoicesView);

            ((ViewGroup) cardView).addView(parent);
        }
    }

    /**
     * For channel types 2 and 10, the media view, icon and call-to-action are registered as
     * clickable, with the card as container; every other channel registers the whole card.
     */
    @Override
    public void registerClickViews() {
        // 如果是fb ad则将mediaview、图标、cta按钮都注册上点击事件
        if (adData != null && (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 10)) {
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(mediaView);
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
