/*
 * Shows the CPU guard result page once a cooling run ends. The temperature status from the
 * launching intent picks a branch in initViews, which either plays a cool-down animation or fades
 * a mask over the page. Both paths then reveal the result panel, slide in a dispatcher card and
 * load a card ad. Card ads rotate through three placement slots: adListener moves currentSlot
 * forward after each load or error and schedules the next load. Per-slot ready flags, the
 * destroyed flag and the static readyToShowAd decide whether loading continues. Back presses
 * return to HomeActivity and pass along the chosen finish mode.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.HomeActivity;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.cpuguard.ad.BaseCardView;
import com.galneto.ralsano.cpuguard.ad.NewResAdView;
import com.duapps.ad.AdError;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdPlacementIds;
import ralsano.AnimationEndListener;
import ralsano.StatsReporter;
import ralsano.TempFormatter;
import ralsano.ScreenUtils;
import ralsano.AdChannel;
import ralsano.AdManager;
import ralsano.AdRequestBuilder;
import ralsano.ShellNativeAd;
import ralsano.ImageLoaderFactory;
import ralsano.DisplayOptions;
import ralsano.BasePageActivity;
import ralsano.AdSwitchConfig;
import ralsano.AdStateStore;
import ralsano.ProcessCleaner;
import ralsano.CardAdProvider;
import ralsano.CardAdProviderPool;
import ralsano.AdScene;
import ralsano.AdCardListener;
import ralsano.LoadingDialog;
import ralsano.LocalDispatcher;

/**
 * Cpu Guard's finish page
 *
 */
public class CPUGuardFinishActivity extends BasePageActivity {

    private MainTitle mainTitle;
    private LoadingDialog loadingDialog;
    /** The boolean value indicate whether you can show ad or not*/
    public static boolean readyToShowAd = true;

    /**
     * Status code taken from the launching intent. When the extra is missing it defaults to 32,
     * which matches no branch in initViews, so no animation runs and the result page stays hidden.
     */
    private int tempStatus;
    /**
     * Selects the background colour. Statuses 33 and 34 force it to true; the other branches keep
     * the intent's value.
     */
    private boolean isNormal = true;

    private CoolDownView coolDownView;
    private ViewGroup animContent;
    private TextView tempText;
    private TextView tempUnitText;
    private TextView stateDesText;
    private ImageView stateIcon;
    private ImageView icebergImage;
    private LinearLayout stateContainer;
    private RelativeLayout dispatcherLayout;
    private ImageView dispatcherIcon;
    private TextView dispatcherTitle;
    private TextView dispatcherDes;
    private View dispatcherButton;
    private DisplayOptions displayOptions;
    private int adIndex;
    private View maskView;

    /**
     * Sent to HomeActivity as "finish_mode". It stays null when tempStatus matches no branch.
     */
    private String finishMode;
    /**
     * Key sent by reportShown. Statuses 36 and 37 replace this default with their own keys.
     */
    private String reportKey = "rpsk";
    /**
     * Set in onDestroy. canShowAd checks it, so ad callbacks that arrive later schedule no new
     * loads.
     */
    private boolean destroyed = false;
    /**
     * True only until the first loadAdCard call. It is passed to createCardWithFill, and canShowAd
     * uses it to give up when slot 1 fails first.
     */
    private boolean firstLoad = true;
    /**
     * A slot's flag turns false when its card fails to load and back to true when one loads.
     * canShowAd stops once both slot 2 and slot 3 are false.
     */
    private boolean sid1Ready = true;
    private boolean sid2Ready = true;
    private boolean sid3Ready = true;
    private int adCounter = 0;
    /**
     * Slot used by the next loadAdCard. The rotation is sid1 once, then sid2 and sid3 in turn:
     * sid1 -> sid2 -> sid3 -> sid2 -> sid3, and so on.
     */
    private String currentSlot = "sid1";

    private AdCardListener adListener = new AdCardListener() {
        @Override
        public void onCardLoaded(BaseCardView baseCardView) {
            // Records the slot that just filled, before currentSlot moves on to the next slot.
            AdStateStore.saveSlot(currentSlot);
            switch (currentSlot) {
                case "sid1":
                    sid1Ready = true;
                    currentSlot = "sid2";
                    break;
                case "sid2":
                    sid2Ready = true;
                    currentSlot = "sid3";
                    break;
                case "sid3":
                    sid3Ready = true;
                    currentSlot = "sid2";
                    break;
            }
            // After a success the next card comes through refreshAd, which waits for the
            // configured refresh delay.
            refreshAd();
        }

        @Override
        public void onCardError(AdError error) {
            // On failure the slot is marked not ready and the rotation still advances, so the next
            // attempt tries a different slot.
            switch (currentSlot) {
                case "sid1":
                    sid1Ready = false;
                    currentSlot = "sid2";
                    break;
                case "sid2":
                    sid2Ready = false;
                    currentSlot = "sid3";
                    break;
                case "sid3":
                    sid3Ready = false;
                    currentSlot = "sid2";
                    break;
            }
            // Retries at once with no delay. If sid2 and sid3 have both failed, canShowAd returns
            // false and the retries end.
            loadAd(false);
        }
    };


    @Override
    public String getPageName() {
        return "result";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_guard_finish_layout);
        // Resets the static gate every time the page is created, so a value left over from an
        // earlier instance cannot block ads here.
        readyToShowAd = true;
        Intent intent = getIntent();
        if (null != intent) {
            tempStatus = intent.getIntExtra("cpu_guard_temp_status", 32);
            isNormal = intent.getBooleanExtra("cpu_guard_is_normal", true);
        }
        initViews();
        // The finish page flag is consumed: when it is set it is cleared, and when it is not set
        // nothing happens.
        if (!AdStateStore.getFinishPageFlag()) {
            noop();
        } else {
            AdStateStore.setFinishPageFlag(false);
        }

    }

    private void noop() {

    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    /**
     * Return the result to the home page
     *
     */
    private void goHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("from", "finish");
        homeIntent.putExtra("finish_mode", finishMode);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing HomeActivity instance instead of
        // stacking a new one, and removes the activities above it. finish() then drops this page.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);
        finish();
    }

    private void initViews() {
        mainTitle = (MainTitle) findViewById(R.id.finish_page_main_title);
        animContent = (ViewGroup) findViewById(R.id.interval_anim_content);
        coolDownView = (CoolDownView)animContent.findViewById(R.id.cool_down_view);
        tempText = (TextView) findViewById(R.id.result_page_temp_or_state_text);
        tempUnitText = (TextView)findViewById(R.id.result_page_temp_unit_text);
        stateDesText = (TextView) findViewById(R.id.result_page_state_des_text);
        stateIcon = (ImageView) findViewById(R.id.result_page_state_icon);
        icebergImage = (ImageView)findViewById(R.id.result_iceberg_img);
        stateContainer = (LinearLayout)findViewById(R.id.result_page_state_container);
        dispatcherLayout = (RelativeLayout) findViewById(R.id.result_page_dispatcher);
        dispatcherIcon = (ImageView) findViewById(R.id.result_page_dispatcher_icon);
        dispatcherTitle = (TextView) findViewById(R.id.result_page_dispatcher_title);
        dispatcherDes = (TextView) findViewById(R.id.result_page_dispatcher_des);
        dispatcherButton = findViewById(R.id.result_page_dispatcher_but);
        maskView = findViewById(R.id.cpu_finish_mask);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 33: in protection time
        if (tempStatus == 33){
            // Protection mode and no-apps mode always draw the blue background, whatever the
            // intent said.
            finishMode = "protect";
            isNormal = true;
            //the page is include the main title when in protection time
            mainTitle.setVisibility(View.VISIBLE);
            //set the format of text
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.result_page_state_text_size));
            tempText.setText(R.string.cpu_in_protect_time_remind_txt);
            startCoolDown();
        // 34: no apps to clean
        }else if(tempStatus == 34) {
            finishMode = "no_apps";
            isNormal = true;
            mainTitle.setVisibility(View.VISIBLE);
            // splitTemperature returns the number in element 0 and the unit in element 1. They go
            // into two separate text views, and only this branch makes the unit view visible.
            String[] tempStr = TempFormatter.splitTemperature(ProcessCleaner.getInstance().getTargetTemperature(true));
            tempText.setText(tempStr[0]);
            tempUnitText.setText(tempStr[1]);
            tempUnitText.setVisibility(View.VISIBLE);
            stateDesText.setVisibility(View.VISIBLE);
            startCoolDown();
        // 35: clean complete
        } else if (tempStatus == 35){
            finishMode = "normal";
            //there should be no main title
            mainTitle.setVisibility(View.GONE);
            //set the format of text
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.result_page_state_text_size));
            tempText.setText(R.string.cpu_finish_clear_remind_txt);
            startCoolDown();
        }else if (tempStatus == 36){
            finishMode = "normal";
            mainTitle.setVisibility(View.GONE);
            //set the format of text
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.result_page_state_text_size));
            tempText.setText(R.string.cpu_finish_clear_remind_txt);
            reportKey = "rpsek";
            showResultAnimation();
        } else if (tempStatus == 37) {
            finishMode = "normal";
            mainTitle.setVisibility(View.GONE);
            //set the format of text
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.result_page_state_text_size));
            tempText.setText(R.string.cpu_finish_clear_remind_txt);
            reportKey = "rpstk";
            showResultAnimation();
        }
       CpuGuardChangeBgView changeBgView = (CpuGuardChangeBgView)findViewById(R.id.gradient_view);
        // When the state is not normal, the background starts red and animates to blue. Otherwise
        // it simply stays blue.
        changeBgView.setColorType(isNormal ? CpuGuardChangeBgView.ColorType.BLUE :
                CpuGuardChangeBgView.ColorType.RED);
        if (!isNormal){
            changeBgView.animateToColor(CpuGuardChangeBgView.ColorType.BLUE);
        }
    }

    /**
     * Slides the dispatcher card in when one is available
     */
    private void animateDispatcher() {
        // If neither a remote ad nor an uninstalled local entry exists, nothing is scheduled and
        // the state views stay where they are.
        if (!loadDispatcherAd())
            return;

        // The 1500 ms delay lets the result page appear before the dispatcher card moves in.
        RalsaNoApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(icebergImage, "alpha", new float[]{1, 0}).setDuration(500).start();

                int maxSlide = ScreenUtils.getScreenWidth(getApplicationContext());
                int titleSlide = getSlideOffset(stateDesText);
                int textSlide = getSlideOffset(stateContainer);
                // The state text and container slide off the left edge by their own offsets, while
                // the dispatcher slides in from the right over the same 1000 ms.
                ObjectAnimator.ofFloat(stateDesText, "translationX", new float[]{titleSlide}).setDuration(1000).start();
                ObjectAnimator.ofFloat(stateContainer, "translationX", new float[]{textSlide}).setDuration(1000).start();

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dispatcherLayout,
                        "translationX", new float[]{maxSlide,0});
                objectAnimator.setDuration(1000);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The card is made visible only once its slide begins, starting from one
                        // screen width off to the right. advanceIndex is called with the stored
                        // adIndex at that moment.
                        dispatcherLayout.setVisibility(View.VISIBLE);
                        LocalDispatcher.advanceIndex(adIndex);
                    }
                });
                objectAnimator.start();
            }
        },1500);
    }

    /**
     * Returns the translationX that moves v fully past the left screen edge. This is the negative
     * of its right edge on screen: a view at x=40 with width 600 gives -640.
     */
    private int getSlideOffset(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int length = -(location[0] + v.getWidth());
        // A sum of exactly zero, such as from a zero-width view at x=0, would not move the view.
        // The negative screen width is used instead.
        if (length == 0) {
            length = -ScreenUtils.getScreenWidth(getApplicationContext());
        }

        return length;
    }

    /**
     * Fills the dispatcher card and reports whether it has content. A remote dispatcher ad is used
     * first; otherwise the first local entry whose app is not installed is used, unless
     * findNotInstalledIndex returns lastIndex.
     */
    private boolean loadDispatcherAd() {
        ShellNativeAd dispatcherAd = AdManager.getDispatcherAd(this, AdChannel.RESULT_DISPATCHER);
        if (dispatcherAd != null) {
            // RGB_565 stores two bytes per pixel instead of four. The icon is cached on disk but
            // not in memory, and the default icon shows while loading, on an empty URL and on
            // failure.
            displayOptions = new DisplayOptions.Builder()
                    .imageOnLoading(R.drawable.finish_dispatch_default_icon)
                    .imageForEmptyUri(R.drawable.finish_dispatch_default_icon)
                    .imageOnFail(R.drawable.finish_dispatch_default_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false)
                    .cacheOnDisk(true).build();
            dispatcherTitle.setText(dispatcherAd.getTitle());
            dispatcherDes.setText(Html.fromHtml(dispatcherAd.getInfo().description));
            // With an empty icon URL no load starts, so the icon view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(dispatcherAd.getInfo().iconUrl)){
                ImageLoaderFactory.getImageLoader(this).displayImage(dispatcherAd.getInfo().iconUrl, dispatcherIcon, displayOptions);
            }
            if (AdManager.isAdSource(AdChannel.RESULT_DISPATCHER, dispatcherAd.getInfo().sourceType)) {
                Drawable drawable = getResources().getDrawable(R.drawable.dispatcher_ad_tag);
                // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to
                // the intrinsic minimum size first. Otherwise the ad tag would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dispatcherTitle.setCompoundDrawables(null, null, drawable, null);
            } else {
                dispatcherTitle.setCompoundDrawables(null, null, null, null);
            }
            dispatcherButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dispatcherAd.performClick();
                }
            });

            return true;
        }

        if (LocalDispatcher.findNotInstalledIndex() != LocalDispatcher.lastIndex) {
            // adIndex is set only here, in the local branch. It selects the title, message, icon
            // and package from LocalDispatcher's parallel arrays.
            adIndex = LocalDispatcher.findNotInstalledIndex();
            dispatcherTitle.setText(LocalDispatcher.titles[adIndex]);
            dispatcherDes.setText(Html.fromHtml(LocalDispatcher.messages[adIndex]));
            dispatcherIcon.setImageDrawable(getResources().getDrawable(LocalDispatcher.iconResIds[adIndex]));

            // Wraps the local entry in a ShellNativeAd so the button click goes through the same
            // performClick path as a remote ad.
            final ShellNativeAd localAd = new AdRequestBuilder().setIconRes(R.drawable.grid_iv_ad)
                    .setImageRes(R.drawable.grid_bigimage_battery_style_caller)
                    .setContext(this)
                    .setPackageName(LocalDispatcher.packageNames[adIndex])
                    .setPlacementId(AdPlacementIds.DISPATCHER)
                    .setButtonText("DOWNLOAD")
                    .setDescription(LocalDispatcher.messages[adIndex])
                    .setTitle(LocalDispatcher.titles[adIndex])
                    .setAdType(1)
                    .setSource("card").build();

            if (AdManager.isAdPackage(LocalDispatcher.packageNames[adIndex])) {
                Drawable drawable = getResources().getDrawable(R.drawable.dispatcher_ad_tag);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dispatcherTitle.setCompoundDrawables(null, null, drawable, null);
            } else {
                dispatcherTitle.setCompoundDrawables(null, null, null, null);
            }
            dispatcherButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    localAd.performClick();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    private void startCoolDown() {
        //show the icon
        stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.result_page_snow));
        //show the animation
        animContent.setVisibility(View.VISIBLE);
        coolDownView.setVisibility(View.VISIBLE);
        // When the cool-down finishes, the animation is hidden after a further 500 ms. The result
        // page then follows the same steps as showResultAnimation.
        coolDownView.start(new CoolDownView.CoolDownListener() {
            @Override
            public void onCoolDownStart() {

            }

            @Override
            public void onCoolDownFinished() {
                RalsaNoApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainTitle.setVisibility(View.VISIBLE);
                        animContent.setVisibility(View.GONE);
                        showResultPage();
                        animateDispatcher();
                        reportShown();
                    }
                },500);
            }
        });
    }

    /**
     * Builds the result page at once, then fades the mask in front of it. The mask is hidden only
     * when its animation ends.
     */
    private void showResultAnimation(){
        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cpu_guard_finish_show_anim);
        ani.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                maskView.setVisibility(View.GONE);
            }
        });
        mainTitle.setVisibility(View.VISIBLE);
        animContent.setVisibility(View.GONE);
        showResultPage();
        animateDispatcher();
        reportShown();
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(ani);
    }

    private void showResultPage() {
        findViewById(R.id.bl_result_page).setVisibility(View.VISIBLE);

        // When the ad switch is on, the show count is reset to zero and the slot rotation starts.
        // When it is off, one slot 1 card is shown and no listener is attached, so nothing
        // refreshes.
        if (AdSwitchConfig.isEnabled()){
            AdStateStore.setShowCount(0);
            loadAdCard();
        }else{
            showDefaultAd();
        }
    }

    private void loadAdCard() {
        // Once the stored show count reaches the configured maximum, a "rpass" failure is reported
        // and loading stops.
        if (AdStateStore.getShowCount() >= AdSwitchConfig.getMaxShowCount()) {
            reportFail("rpass");
            return;
        }
        CardAdProvider provider = null;
        // A currentSlot outside sid1 to sid3 would leave provider null. The rotation only ever
        // assigns these three values.
        switch (currentSlot) {
            case "sid1":
                provider = CardAdProviderPool.getProvider(AdPlacementIds.RESULT_SLOT_1);
                break;
            case "sid2":
                provider = CardAdProviderPool.getProvider(AdPlacementIds.RESULT_SLOT_2);
                break;
            case "sid3":
                provider = CardAdProviderPool.getProvider(AdPlacementIds.RESULT_SLOT_3);
                break;
        }

        // The listener is attached before the card is created, so the load outcome reaches
        // adListener and the rotation continues from there.
        provider.setListener(adListener);
        BaseCardView view = provider.createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, firstLoad);
        // A null view means no card was produced right away. The outcome is then left to
        // adListener.
        if (null != view) {
            addAdView(view);
        }
        // Cleared after the first attempt, so later calls to canShowAd ignore slot 1's flag.
        firstLoad = false;
    }

    private void refreshAd() {
        loadAd(true);
    }

    private void loadAd(boolean withDelay){
        // When the static gate is closed, an "rp_ca" failure is reported and no load is scheduled.
        // onResume reopens the gate and calls refreshAd.
        if (!readyToShowAd) {
            reportFail("rp_ca");
            return;
        }

        if (!canShowAd())
            return;

        // Retries after an error run at once; refreshes after a success wait
        // AdSwitchConfig.getRefreshDelay().
        int delay = 0;
        if (withDelay) {
            delay = AdSwitchConfig.getRefreshDelay();
        }

        // The runnable calls loadAdCard directly, so the checks made here apply only at the moment
        // of scheduling.
        RalsaNoApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdCard();
            }
        }, delay);
    }

    /**
     * Ordered checks: a destroyed page reports "rp_b" and stops. Failure of both sid2 and sid3
     * stops silently, as does a failed sid1 before the first load attempt.
     */
    private boolean canShowAd() {
        if (destroyed) {
            reportFail("rp_b");
            return false;
        }

        if ((!sid2Ready) && (!sid3Ready)) {
            return false;
        }

        if (firstLoad && (!sid1Ready)) {
            return false;
        }
        return true;
    }


    private void showDefaultAd() {
        // Saves currentSlot, which is still "sid1" here, because showDefaultAd runs only from
        // showResultPage before any rotation.
        AdStateStore.saveSlot(currentSlot);
        BaseCardView ad = CardAdProviderPool.getProvider(AdPlacementIds.RESULT_SLOT_1).createCard(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE);
        addAdView(ad);
    }

    private void addAdView(BaseCardView ad) {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.result_page_ad_container);
        // A refreshed card replaces the one shown.
        adContainer.removeAllViews();
        // The card fills the container's width and wraps its height.
        adContainer.addView(ad, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (ad instanceof NewResAdView) {
            ((NewResAdView) ad).setOnGreenRecClickedListenter(new NewResAdView.GreenRecClickListener() {
            });
        }

        final View adSecContainer = findViewById(R.id.result_page_ad_container_and_bg);
        // The section is hidden and then made visible in onAnimationStart, so it appears only as
        // its entry animation begins.
        adSecContainer.setVisibility(View.GONE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.cpu_guard_finish_page_show_ad);
        adSecContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adSecContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Looks up the state container again and plays its entry animation. This runs on every
        // card that is added, including refreshed cards.
        View stateContainer = findViewById(R.id.result_page_state_container);
        Animation stateContainerAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.cpu_guard_finish_page_state_container_show);
        stateContainer.startAnimation(stateContainerAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Dismisses the dialog if it is still showing, so it does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void reportShown() {
        StatsReporter.report("rpk", reportKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the gate and resumes ad loading when the gate was cleared while the page was
        // away.
        if (!readyToShowAd) {
            readyToShowAd = true;
            refreshAd();
        }
    }

    private void reportFail(String type) {
        // An empty type is not reported.
        if (TextUtils.isEmpty(type))
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fail", type);
            // The payload records the failure type, the stored show count and the ad switch state,
            // for example {"fail":"rpass","time":3,"switch":true}. It is sent under "rp_afk".
            jsonObject.put("time", AdStateStore.getShowCount());
            jsonObject.put("switch", AdSwitchConfig.isEnabled());
            StatsReporter.reportJson("rp_afk", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
