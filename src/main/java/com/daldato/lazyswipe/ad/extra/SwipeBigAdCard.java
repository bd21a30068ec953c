/*
 * Shows a native ad as a card with an icon, a title, a call-to-action and a large cover image
 * whose height is the card width divided by 1.9. The constructor calls bindData, which runs
 * initViews once to build the image options and size the cover. It then loads the icon and cover
 * through the shared image loader and records the ad's source type.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;

import ralsano.DisplayOptions;
import ralsano.ImageLoadListener;
import ralsano.LoadFailure;

/**
 * 图文广告卡，适应宽高比为1.9:1的大图。
 */
public class SwipeBigAdCard extends BaseCardView {
    private View contentView;
    private RoundedImageView coverImage;
    private int imageHeight;
    private int cardWidth;

    /**
     * 构造器，输入广告对象
     *
     * @param context 上下文
     * @param adData 广告实例
     */
    public SwipeBigAdCard(Context context, NativeAd adData) {
        super(context, adData);
        bindData();
    }

    @Override
    protected void initViews() {
        if (initialized) {
            return;
        }

        iconOptions = new DisplayOptions.Builder()//
                .showImageOnLoading(R.drawable.swipe_ad_card_icon_bg)//
                .showImageForEmptyUri(R.drawable.swipe_ad_card_icon_bg)//
                .showImageOnFail(R.drawable.swipe_ad_card_icon_bg)//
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
                .build();

        // Example: a 1080 px screen with a 32 px margin gives cardWidth 1016 and imageHeight 534
        // (1016 / 1.9, truncated).
        cardWidth =
                context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.swipe_big_ad_margin) * 2;
        imageHeight = (int) (cardWidth / 1.9d);
        contentView = inflate(context, R.layout.swipe_big_ad_card, this);

        iconView = (ImageView) contentView.findViewById(R.id.ad_icon);
        titleView = (TextView) contentView.findViewById(R.id.ad_title);
        actionView = (TextView) contentView.findViewById(R.id.ad_call_to_action);
        coverImage = (RoundedImageView) contentView.findViewById(R.id.ad_big_image);

        // Only the height is fixed and the width comes from the layout, so the cover keeps 1.9:1
        // only when it spans cardWidth.
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = imageHeight;
        coverImage.setLayoutParams(lp);

        initialized = true;
    }

    @Override
    protected void bindData() {
        initViews();
        titleView.setText(adData.getAdTitle());
        actionView.setText(adData.getAdCallToAction());
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, iconOptions);

        // The cover has no placeholder. On success, the listener passes the loaded bitmap to
        // coverImage.setImage again, together with 3 dp converted to pixels. A null bitmap, a
        // failure or a cancel leaves whatever the loader displayed.
        imageLoader.displayImage(adData.getAdCoverImageUrl(), coverImage, coverOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    coverImage.setImage(
                            loadedImage,
                            Utils.dip2px(context, 3),
                            3);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // sourceType is read as soon as the loads have started, without waiting for the images.
        sourceType = adData.getSourceType();
    }

    @Override
    protected void onCardClicked(View v) {
    }
}
