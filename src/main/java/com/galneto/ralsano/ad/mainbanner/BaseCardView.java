/*
 * Base FrameLayout for native ad cards. A subclass fills the shared view fields in initViews and
 * copies ad content into them in bindData. This class stores the ad and builds the image loader
 * and the icon and cover display options. It also registers the card for interaction and, for
 * channel types 2 and 10, swaps the cover for an autoplaying media view topped by an AdChoicesView
 * badge. SDK click callbacks reach a DxClickListener that is read and written under a private
 * lock. When an ad-taking constructor runs, bindAd executes inside it, before any subclass field
 * initializers.
 */
package com.galneto.ralsano.ad.mainbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;
import java.util.List;

import ralsano.DisplayOptions;
import ralsano.DxClickListener;
import ralsano.ImageLoader;
import ralsano.ImageLoaderFactory;

/**
 * Framework clicks on views that use this card as their listener go to onClick, which forwards
 * them to the subclass's onCardClick.
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

    protected ImageLoader imageLoader;
    protected NativeAd nativeAd;
    /**
     * Stays -1 until a subclass picks a layout and sets it. getCardType returns it unchanged.
     */
    protected int cardType = -1;
    protected boolean compactMode = false;
    protected DisplayOptions iconOptions;
    protected DisplayOptions coverOptions;
    protected TextView titleView;
    protected TextView descView;
    protected ImageView coverView;
    protected TextView ctaView;
    protected ImageView iconView;
    protected ImageView labelView;
    protected DuMediaView mediaView;
    /**
     * Subclasses set this after inflating so that a repeated initViews call returns instead of
     * inflating the layout a second time.
     */
    protected boolean inflated = false;
    protected Context context;
    /**
     * Set by subclasses once a show has been handled, so the show is counted at most once per
     * card.
     */
    protected boolean hasShown;

    protected abstract void initViews();

    protected abstract void bindData();

    /**
     * Written by setDXClickListener and read inside the SDK click callback, which may run on
     * another thread, so both accesses hold lock.
     */
    private DxClickListener clickListener;

    private final Object lock = new Object();

    /**
     * Subclasses check this before reporting a show. Setting it false blocks the report.
     */
    protected boolean canReportShow = true;

    /**
     * The layout-inflation constructors only keep the context. nativeAd, imageLoader and both
     * option sets stay null until bindAd is called.
     */
    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseCardView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * compactMode is assigned before bindAd so that an overriding bindAd can read it. Subclass
     * fields are still at their defaults at this point.
     */
    public BaseCardView(Context context, NativeAd nativeAd, boolean compactMode) {
        super(context, null);
        this.compactMode = compactMode;
        bindAd(context, nativeAd);
    }

    public BaseCardView(Context context, NativeAd nativeAd) {
        this(context, nativeAd, false);
    }

    /**
     * Throws IllegalArgumentException for a null context. A null nativeAd is stored as is, and
     * callers then take their fallback paths. Both option sets decode as RGB_565, cache on disk
     * only and show one placeholder drawable while loading, for an empty URL and on failure.
     */
    protected void bindAd(Context context, NativeAd nativeAd) {
        validateContext(context, nativeAd);
        this.context = context;
        this.nativeAd = nativeAd;
        imageLoader = ImageLoaderFactory.getImageLoader(this.context);
        iconOptions = new DisplayOptions.Builder().imageOnLoading(R.drawable.pe_ad_default_small_icon)
                        .imageForEmptyUri(R.drawable.pe_ad_default_small_icon)
                        .imageOnFail(R.drawable.pe_ad_default_small_icon)
                        .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                        .cacheInMemory(false).cacheOnDisk(true).build();
        coverOptions = new DisplayOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                        .imageOnLoading(R.drawable.pe_ad_default_small)
                        .imageForEmptyUri(R.drawable.pe_ad_default_small)
                        .imageOnFail(R.drawable.pe_ad_default_small)
                        .decodingOptions(new BitmapFactory.Options())
                        .cacheInMemory(false).cacheOnDisk(true).build();
    }

    protected abstract void onCardClick(View v);

    @Override
    public void onClick(View v) {
        onCardClick(v);
    }


    /**
     * Does nothing until an ad is bound. Both branches install the click-forwarding listener
     * through setAdListener, so registering views and tracking clicks stay tied together.
     */
    public void registerClickViews() {
        if (nativeAd == null) {
            return;
        }
        // Channel types 2 and 10 make only the listed child views clickable
        if (nativeAd.getAdChannelType() == 2 || nativeAd.getAdChannelType() == 10) {
            // Only child views that a subclass actually found are added. A layout without a media
            // view just registers fewer views.
            List views = new ArrayList();
            if (ctaView != null) {
                views.add(ctaView);
            }
            if (iconView != null) {
                views.add(iconView);
            }
            if (coverView != null) {
                views.add(coverView);
            }
            if (mediaView != null) {
                views.add(mediaView);
            }
            nativeAd.registerViewForInteraction(this, views);
            setAdListener();
            setClickable(true);
        } else {
            nativeAd.registerViewForInteraction(this);
            setAdListener();
        }
    }

    /**
     * A null listener is allowed. Later SDK clicks are then only logged.
     */
    public void setDXClickListener(DxClickListener listener) {
        synchronized (lock) {
            clickListener = listener;
        }
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Needs a bound ad, because it dereferences nativeAd directly.
     */
    public String getSourceType() {
        return nativeAd.getSourceType();
    }

    private void validateContext(Context context, NativeAd nativeAd) {
        if (context == null) throw new IllegalArgumentException("Context is null");
    }

    /**
     * Uses the same channel test as registerClickViews. It returns false when no ad is bound.
     */
    public boolean isFacebookAd() {
        return nativeAd != null && (nativeAd.getAdChannelType() == 2 || nativeAd.getAdChannelType() == 10);
    }

    /**
     * Needs coverView and mediaView to be present for channel types 2 and 10. The cast below needs
     * getRealData to return the Facebook SDK's NativeAd, otherwise it throws ClassCastException.
     * Containers other than RelativeLayout or FrameLayout still get the media swap, but no badge
     * is added.
     */
    public void addAdChoicesView(ViewGroup container) {
        if (!isFacebookAd() || container == null) {
            return;
        }

        coverView.setVisibility(View.INVISIBLE);
        mediaView.setVisibility(View.VISIBLE);
        mediaView.setDuAdData(nativeAd);
        mediaView.setAutoplay(true);

        com.facebook.ads.NativeAd realNativeAd = (com.facebook.ads.NativeAd)nativeAd.getRealData();
        AdChoicesView adChoiceIcon = new AdChoicesView(context,realNativeAd,true);
        ViewGroup.LayoutParams lp = null;
        if (container instanceof RelativeLayout){
            // The wrapper frame is pinned to the container's top-right corner through
            // RelativeLayout rules passed with addView.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(adChoiceIcon);
            container.addView(frameLayout, lp);
        } else if (container instanceof FrameLayout) {
            // In a FrameLayout the same top-right placement comes from gravity, set on the
            // wrapper's own layout params before it is added.
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)lp).gravity = Gravity.RIGHT | Gravity.TOP;

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(lp);
            frameLayout.addView(adChoiceIcon);
            container.addView(frameLayout);
        }
    }
    /**
     * Replaces any listener already on the ad. Load and error callbacks are dropped. A click logs
     * the ad title and then calls the current DxClickListener, if one is set, while holding lock.
     */
    protected void setAdListener() {
        nativeAd.setMobulaAdListener(new DuAdDataCallBack() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                //ignore
            }

            @Override
            public void onAdError(AdError adError) {
                //ignore
            }

            @Override
            public void onAdClick() {
                LogHelper.d("View", "onAd click , adTitle = " + nativeAd.getAdTitle());
                synchronized(lock) {
                    if (clickListener != null) {
                        clickListener.onDxClick();
                    }
                }
            }
        });
    }
}
