/*
 * Builds a promotional dialog view from a Bundle of scenery extras and, when the cache has any,
 * the cloud AdData for a package. Subclasses supply the fallback head image, the texts, the button
 * background, the ad-label switch, the default package and the click action. The constructor runs
 * a fixed sequence: inflate and wire the layout, read the Bundle and look up the AdData, fill the
 * views from one of the two sources, then report the show. Fields such as mRecommendPkg, mAdData
 * and mUiType are written during that sequence and read later by the click handlers and reporting.
 * Host code learns of close and button taps through OnScneryViewClickListener.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl.shell.common.ShimmerFrameLayout;
import com.dl.shell.common.download.AdData;
import com.dl.shell.scenerydispatcher.R;
import com.dl.shell.video.gif.GifViewController;

import ralsano.AdConfig;
import ralsano.AdDataCache;
import ralsano.FontProvider;
import ralsano.DisplayOptions;
import ralsano.ImageLoader;
import ralsano.ImageLoaderFactory;
import ralsano.ReportHelper;
import ralsano.ResourceCache;
import ralsano.SceneryLogger;

@SuppressWarnings("WeakerAccess")
public abstract class BaseScneryView extends FrameLayout {
    private static final String TAG = "BaseScneryView";
    /**
     * Read once when the class loads, so every debug log call below depends on the value at that
     * moment.
     */
    private static final boolean DEBUG = SceneryLogger.isDebug();

    protected Bundle mBundle;
    protected Context mContext;

    /**
     * Cloud content looked up by mRecommendCloudPkg, or null when none is cached. Whether it is
     * null decides between the cloud path and the local path in fillView and in the subclasses'
     * setClick.
     */
    protected AdData mAdData;

    protected View mRootView;
    protected ImageLoader mImageLoader;

    protected TextView mContentView;
    protected ImageView mAdView;
    protected FrameLayout mJumpView;
    protected ImageView mHeaderView;
    protected TextView mButtonText;
    protected ImageView mCloseView;
    protected GifViewController mGifView;
    protected ShimmerFrameLayout mBtnBGView;

    /**
     * The package to launch and report against. It comes from the Bundle and is replaced by
     * getDefaultRecommendPkg() when that value is empty or when no ad data is found.
     */
    protected String mRecommendPkg;
    protected String mRecommendCloudPkg;
    protected String mSceneryName;
    protected String mSceneryEntry;
    protected String mScenerySource;

    /**
     * mUiType becomes UI_TYPE_GIF only in fillView's GIF branch; reportShow and reportClick then
     * add "_gif" to the entry label.
     */
    static final int UI_TYPE_GIF = 2;
    private static final int UI_TYPE_IMAGE = 1;
    protected int mUiType = UI_TYPE_IMAGE;

    /**
     * Makes initView return early on a repeat call, so the layout is never inflated into this
     * FrameLayout twice.
     */
    protected boolean mIsViewInited = false;

    protected OnScneryViewClickListener mOnScneryViewClickListener;

    /**
     * Subclass overrides run here, inside the superclass constructor and before any subclass
     * constructor body, so they must not rely on subclass instance fields set in a constructor.
     */
    public BaseScneryView(Context context, Bundle bundle) {
        super(context, null);
        this.mContext = context;
        this.mBundle = bundle;

        // Order matters: fillView needs the views from initView and mAdData from initData, and
        // reportShow reads mUiType, which fillView sets.
        initView();
        initData();
        fillView();
        reportShow();
    }

    public void setOnScneryViewClickListener(OnScneryViewClickListener onScneryViewClickListener) {
        this.mOnScneryViewClickListener = onScneryViewClickListener;
    }

    private void initView() {
        if (mIsViewInited) {
            return;
        }
        mIsViewInited = true;
        mRootView = inflate(mContext, R.layout.scenery_dialog_fragment_layout, this);
        mCloseView = (ImageView) mRootView.findViewById(R.id.dialog_close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close is reported before the listener is told; the listener is optional, so
                // the report happens even when none is set.
                BaseScneryView.this.reportClose();
                if (mOnScneryViewClickListener != null) {
                    mOnScneryViewClickListener.onCloseClick(view);
                }
            }
        });

        mJumpView = (FrameLayout) mRootView.findViewById(R.id.jump_to_google_play);
        mJumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subclass navigates and reports the click first; only then does the optional
                // listener get onBtnClick.
                BaseScneryView.this.setClick();
                if (mOnScneryViewClickListener != null) {
                    mOnScneryViewClickListener.onBtnClick(view);
                }
            }
        });

        mContentView = (TextView) mRootView.findViewById(R.id.dialog_content);
        // fillView later replaces this content typeface with style 1 on both of its paths; the
        // button keeps style 2.
        Typeface btnTypeface = FontProvider.getTypeface(2);
        mContentView.setTypeface(btnTypeface);

        mAdView = (ImageView) mRootView.findViewById(R.id.ad_dialogview);
        mHeaderView = (ImageView) mRootView.findViewById(R.id.image_header);

        mButtonText = (TextView) mRootView.findViewById(R.id.install_btn_textview);
        mButtonText.setTypeface(btnTypeface);
        mGifView = (GifViewController) mRootView.findViewById(R.id.gif_view);
        mBtnBGView = (ShimmerFrameLayout) mRootView.findViewById(R.id.scenery_btn_bg);
    }

    private void reportClose() {
        // A scenery name "x" reports as "x_dialog". A missing name concatenates as "null_dialog".
        String entry = mSceneryName + "_dialog";
        ReportHelper.reportValue(mContext, "duscenery_sdk_close", entry, 1);
    }

    private void initData() {
        checkParams();

        // Every extra is optional; a missing key leaves the field null.
        mRecommendPkg = mBundle.getString("scenery_extra_recommend_package");
        mSceneryName = mBundle.getString("scenery_extra_name");
        mSceneryEntry = mBundle.getString("scenery_extra_entry");
        mScenerySource = mBundle.getString("scenery_extra_source");
        mRecommendCloudPkg = mBundle.getString("scenery_extra_recommend_clound_package");

        if (TextUtils.isEmpty(mRecommendPkg)) {
            mRecommendPkg = getDefaultRecommendPkg();
        }

        // The cache is keyed by the cloud package, not by mRecommendPkg.
        mAdData = AdDataCache.getInstance().getAdData(mRecommendCloudPkg);

        // use the locally cached gif when it is already available
        if (mAdData != null && !TextUtils.isEmpty(mAdData.gifUrl) && ResourceCache.getInstance().isCached(mAdData.gifUrl)) {
            // fillView chooses the GIF layout only from a non-empty gifPath. A GIF that is not yet
            // cached locally therefore leads to the static image path.
            mAdData.gifPath = ResourceCache.getInstance().getCachedPath(mAdData.gifUrl);
        }

        if (mAdData == null) {
            // Without ad data, the Bundle's package is dropped even if it was non-empty, so this
            // path always uses the subclass default, which may be null.
            mRecommendPkg = getDefaultRecommendPkg();
        }
        mImageLoader = ImageLoaderFactory.getImageLoader(mContext);
        if (DEBUG) {
            SceneryLogger.debug(TAG, "mRecommendPkg = " + mRecommendPkg);
            SceneryLogger.debug(TAG, "mRecommendCloudPkg = " + mRecommendCloudPkg);
            SceneryLogger.debug(TAG, "mAdData = " + mAdData);
        }
    }

    private void fillView() {
        // Cloud path: the texts come from the ad data, and the header comes from its GIF, its
        // image URL or the local drawable, in that order of preference.
        if (mAdData != null) {
            mContentView.setTypeface(FontProvider.getTypeface(1));
            mContentView.setText(this.cloudContentText());
            mButtonText.setTypeface(FontProvider.getTypeface(2));
            mButtonText.setText(Html.fromHtml(mAdData.buttonText));
            if (!TextUtils.isEmpty(mAdData.gifPath)) {
                if (DEBUG) {
                    SceneryLogger.debug(TAG, "get net gif head");
                }
                // GIF wins over imageUrl. The static header is hidden so that only the GIF view
                // shows.
                mUiType = UI_TYPE_GIF;
                mHeaderView.setVisibility(View.GONE);
                mGifView.setData(mAdData, UI_TYPE_GIF);
                mGifView.start();
            } else {
                mGifView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mAdData.imageUrl)) {
                    if (DEBUG) {
                        SceneryLogger.debug(TAG, "get net image head");
                    }
                    // Decodes as RGB_565, caches on disk only, and uses the subclass head image
                    // while loading, on failure and for an empty URL.
                    DisplayOptions displayoptions = new DisplayOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                            .cacheInMemory(false).cacheOnDisk(true)
                            .imageOnLoading(getHeadImage())
                            .imageOnFail(getHeadImage())
                            .imageForEmptyUri(getHeadImage())
                            .build();
                    if(DEBUG) {
                        SceneryLogger.debug(TAG, "thread:" + Thread.currentThread().getName());
                        // Logs whether the image request is issued from the main thread.
                        SceneryLogger.debug(TAG, "looper:" + (Looper.myLooper() == Looper.getMainLooper()));
                    }
                    mImageLoader.displayImage(mAdData.imageUrl, mHeaderView, displayoptions);
                } else {
                    if (DEBUG) {
                        SceneryLogger.debug(TAG, "addata !=null get default image head");
                    }
                    // Ad data with neither a GIF nor an image URL still gets the cloud texts,
                    // paired with the local head image.
                    mHeaderView.setImageResource(getHeadImage());
                }
            }
        } else {
            if (DEBUG) {
                SceneryLogger.debug(TAG, "addata = null get default image head");
            }
            // Local path: the image and both texts come from the subclass overrides, and the GIF
            // view is hidden.
            mContentView.setTypeface(FontProvider.getTypeface(1));
            mButtonText.setTypeface(FontProvider.getTypeface(2));
            mGifView.setVisibility(View.GONE);
            mHeaderView.setImageResource(getHeadImage());
            mContentView.setText(getContentText());
            mButtonText.setText(getButtonText());
        }
        // Applied on both paths, so the button background is never taken from the ad data.
        mButtonText.setBackgroundResource(getButtonBg());

        mBtnBGView.setAutoStart(true);

        if (getAdShowFlag()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's layout space, unlike GONE, so the dialog does not shift
            // when the label is off.
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called only when mAdData is non-null. Subclasses override it to format scenery values into
     * the description.
     */
    protected Spanned cloudContentText() {
        return Html.fromHtml(mAdData.description);
    }

    protected void reportShow() {

        // An entry "x" reports as "x_gif" when the GIF header is shown, and as "x" otherwise.
        if(mUiType == UI_TYPE_GIF){
            ReportHelper.reportShow(mContext,mRecommendPkg,mScenerySource, mSceneryEntry + "_gif");
        }else{
            ReportHelper.reportShow(mContext,mRecommendPkg,mScenerySource, mSceneryEntry);
        }
    }

    protected void reportClick(Context context, String referrer) {
        String entry;
        if (UI_TYPE_GIF == mUiType) {
            entry = mSceneryEntry + "_gif";
        } else {
            entry = mSceneryEntry;
        }
        ReportHelper.reportClick(context, referrer, entry);

        // After the report, the click time and entry label are saved under the referrer package.
        AdConfig.saveClickTime(context, referrer, System.currentTimeMillis());
        AdConfig.saveClickEntry(context, referrer, entry);
    }

    /**
     * true shows mAdView; false makes it invisible.
     */
    protected abstract boolean getAdShowFlag();

    /**
     * Used when the Bundle has no package or no ad data exists. It may return null.
     */
    protected abstract String getDefaultRecommendPkg();

    /**
     * A drawable resource that serves as the local header and as the image loader's placeholder.
     */
    protected abstract int getHeadImage();

    protected abstract Spanned getContentText();

    protected abstract Spanned getButtonText();

    protected abstract int getButtonBg();

    /**
     * Runs on every tap of the jump view, before the listener's onBtnClick.
     */
    protected abstract void setClick();
    
    private void checkParams() {
    }

    public void destory() {

    }

    /**
     * Both callbacks fire after the view has done its own close report or setClick.
     */
    public interface OnScneryViewClickListener {
        public void onCloseClick(View view);

        public void onBtnClick(View view);
    }
}
