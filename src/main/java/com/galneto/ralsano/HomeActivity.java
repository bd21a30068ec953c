/*
 * Drives the home screen. A repeating loop samples temperature and CPU usage, adds each sample to
 * two scrolling graphs and two animated circle readouts, and flags whether the temperature is
 * below the protection threshold. On each start it fills a banner slot from one of two ad sources,
 * and visibility trackers on the scroll view report when the CPU graph or the banner comes into
 * view. onResume restarts the sampling loop and asks for a redraw, onPause stops posted work and
 * resets the trackers, and onDestroy cancels a running animation. Launch and new intents may open
 * a finish dialog, and Back tries several screens before finishing.
 */
package com.galneto.ralsano;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.galneto.ralsano.ad.mainbanner.MainBannerAdView;
import com.galneto.ralsano.cpuguard.ui.CpuAndTempPathView;
import com.galneto.ralsano.cpuguard.ui.CpuGuardActivity;
import com.galneto.ralsano.cpuguard.ui.HomePageScrollView;
import com.galneto.ralsano.cpuguard.ui.InfoCircleView;
import com.galneto.ralsano.module.screensaver.guide.CommonFragmentActivity;
import com.galneto.ralsano.module.setting.SettingMenuView;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdChannel;
import ralsano.AdManager;
import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.AdSwitchConfig;
import ralsano.BackgroundExecutor;
import ralsano.BadgeConfig;
import ralsano.BasePageActivity;
import ralsano.CardAdProviderPool;
import ralsano.CoolerTaskRunner;
import ralsano.CpuFreqUtils;
import ralsano.CpuProtectManager;
import ralsano.FinishDialog;
import ralsano.FontHelper;
import ralsano.LockScreenBackDialogFragment;
import ralsano.LockScreenGuideHelper;
import ralsano.NativeAdLoader;
import ralsano.NotificationBadge;
import ralsano.NotifyHelper;
import ralsano.PackageUtils;
import ralsano.ProcessCleaner;
import ralsano.ShellNativeAd;
import ralsano.StatsReporter;
import ralsano.TemperatureManager;
import ralsano.ViewShowTracker;

public class HomeActivity extends BasePageActivity implements
                                                View.OnClickListener{

    private View detectButton;
    private View moreButton;
    private InfoCircleView tempInfoCircle;
    private InfoCircleView cpuInfoCircle;
    private CpuAndTempPathView tempGraph;
    private CpuAndTempPathView cpuUsageGraph;
    private SettingMenuView settingMenu;
    private FrameLayout adContainer;
    private HomePageScrollView scrollView;
    private MainBannerAdView bannerAdView;
    /**
     * Checked on every scroll and resume; holds the CPU graph tracker from initViews plus at most
     * one banner tracker.
     */
    private List<ViewShowTracker> trackers;
    /**
     * Tracker for the banner now in the slot, kept so a replacement banner can take it out of
     * trackers.
     */
    private ViewShowTracker bannerTracker;
    /**
     * Last posted one-shot tracker check, kept so it can be removed before reposting and on pause.
     */
    private Runnable refreshRunnable;
    /**
     * The sampling loop's runnable, created once so the same instance can be posted and removed.
     */
    private Runnable tempRefreshRunnable;
    /**
     * Set in onPause and cleared in onResume; posted work and the sample callback check it so
     * nothing touches the views while paused.
     */
    private boolean paused;
    /**
     * 温度的最小值(华氏)
     */
    private static final int minTempFahrenheit = TemperatureManager.celsiusToFahrenheit(0);
    /**
     * 温度的最大值(华氏)
     */
    private static final float maxTempFahrenheit = TemperatureManager.celsiusToFahrenheit(60);
    /**
     * 温度转换成百分比(华氏)
     */
    private static final float fahrenheitPerPercent = (maxTempFahrenheit - minTempFahrenheit) / 100.0f;
    /**
     * 正常的温度
     */
    private int normalTemp;
    /**
     * 当前温度是否正常
     */
    private boolean isNormal = true;
    /**
     * 当前温度的值
     */
    private int curTemp = -1;
    /**
     * 上次采样的CPU占用率
     */
    private int lastCpu = 0;
    /**
     * Unit used for the shown values; onResume compares it with the stored setting and relabels
     * the axis only when it changed.
     */
    private boolean celsius;
    /**
     * Suffix appended to every temperature readout, matching celsius.
     */
    private String tempUnit;
    private FinishDialog finishDialog;

    /**
     * Set on each resume so the first sample repaints the temperature circle even when its value
     * has not changed; animateTempAndCpu clears it.
     */
    private boolean pendingRedraw;
    private ValueAnimator animator;

    /**
     * True from onCreate until the first onResume plays one guide, so a guide plays once per
     * activity instance.
     */
    private boolean showGuide;
    /**
     * Set by runResumeTasks when the badge is red; picks the detect button animation instead of
     * the scroll-up hint.
     */
    private boolean showButtonGuide;
    /**
     * Top of the CPU graph axis, read once and cached in AdStateStore.
     */
    private int cpuMax;
    private boolean showFinishDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();

        showGuide = true;
        // The protection strategy value is the threshold: samples below it count as normal.
        normalTemp = CpuProtectManager.getInstance().getProtectStrategy();

        handleIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the guide choice below so a red badge can set showButtonGuide in time.
        runResumeTasks();

        // Cleared before the loop starts, because the sample callback returns early while paused.
        paused = false;
        pendingRedraw = true;
        startTempMonitor();
        boolean newCelsius = AdStateStore.isCelsius();
        // Only a changed unit relabels the axis and reloads the suffix; the circle picks up the
        // new suffix on the next sample through pendingRedraw.
        if (celsius != newCelsius) {
            celsius = newCelsius;
            setTempUnit(celsius);
            tempUnit = RalsaNoApp.getInstance().getResources().getString(celsius ? R.string.celsius : R.string.fahrenheit);
        }

        if(showGuide){
            if (showButtonGuide) {
                playDetectButtonAnim();
                showButtonGuide = false;
            } else {
                playScrollUpGuide();
            }
            showGuide = false;
        }
        try {
            JSONObject label_nhpk = new JSONObject();
            label_nhpk.put("nhpk", "nhpsh");
            StatsReporter.reportJson("nhpk", label_nhpk);
        } catch (JSONException e) {
        }

        StatsReporter.reportCount("tab_home");
        // Checks visibility now, since no scroll may follow the resume.
        refreshTrackers();
        AdStateStore.setHomeShowTime(System.currentTimeMillis());

        NotifyHelper.getInstance().onHomeResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Runs for the launch intent and for each new one. Any dialog already showing is dismissed. A
     * new dialog opens only when from is finish, finish_mode is normal and canShowFinishDialog
     * passes; any other extras leave no dialog.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String from = intent.getStringExtra("from");
        String finishMode = intent.getStringExtra("finish_mode");
        showFinishDialog = "finish".equals(from) && "normal".equals(finishMode) && canShowFinishDialog();

        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }

        // Cleared in every case so a dismissed dialog is not kept.
        finishDialog = null;
        if (showFinishDialog) {
            showFinishDialog = false;
            finishDialog = new FinishDialog(this);
            finishDialog.show();
        }
    }

    /**
     * True only when every gate passes, in order: the dialog is not disabled, it was not accepted,
     * the Play Store package is installed, the network is up, the remote switch is on, the
     * interval since the last show has passed, and the show count is under the cap.
     */
    private boolean canShowFinishDialog() {
        if (AdStateStore.isFinishDialogDisabled()) {
            return false;
        }

        if (AdStateStore.isFinishDialogAccepted()) {
            return false;
        }

        if (!PackageUtils.isInstalled(getApplicationContext(), "com.android.vending")) {
            return false;
        }

        if (!Utils.checkNetWork(getApplicationContext())) {
            return false;
        }

        if (!AdSwitchConfig.isFinishDialogEnabled()) {
            return false;
        }

        long last = AdStateStore.getFinishDialogShowTime();
        int hour = AdSwitchConfig.getFinishDialogIntervalHours();
        // The 1000L factor makes the product long; for example, 24 hours gives 86,400,000 ms. A
        // stored time of 0 or less means never shown and skips the wait.
        if (last > 0 && System.currentTimeMillis() - last < hour * 60 * 60 * 1000L) {
            return false;
        }

        return AdStateStore.getFinishDialogShowCount() < AdSwitchConfig.getFinishDialogMaxCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        // Removing both runnables stops the tracker check and the sampling loop. A sample already
        // loading still calls back, but it sees paused and does not repost.
        if(refreshRunnable != null){
            RalsaNoApp.removeCallbacks(refreshRunnable);
        }

        if(tempRefreshRunnable != null){
            RalsaNoApp.removeCallbacks(tempRefreshRunnable);
        }

        // Each pause resets every tracker; the next resume checks them again.
        if (trackers != null) {
            for (ViewShowTracker tracker : trackers) {
                tracker.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the readout animation so its listener no longer updates the circles.
        cancelAnimator();
    }

    /**
     * Looks up the views, wires the clicks, sets both circles to zero in the stored unit and
     * labels both graph axes. The readout container opens the same screen as the detect button.
     */
    private void initViews(){
        scrollView = (HomePageScrollView)findViewById(R.id.scroll_view);
        detectButton = findViewById(R.id.home_page_detect_btn);
        settingMenu = findViewById(R.id.setting_menu);
        moreButton = findViewById(R.id.more_btn);
        tempInfoCircle = (InfoCircleView)findViewById(R.id.temp_info_cycle);
        cpuInfoCircle = (InfoCircleView)findViewById(R.id.cpu_info_cycle);
        tempGraph = (CpuAndTempPathView)findViewById(R.id.temp_graph);
        cpuUsageGraph = (CpuAndTempPathView)findViewById(R.id.cpu_usage_graph);
        adContainer = (FrameLayout)findViewById(R.id.home_page_ad_container);

        TextView detectText = findViewById(R.id.home_page_detect_btn_text);
        detectText.setTypeface(FontHelper.getInstance(getApplicationContext()).getTypeface());

        detectButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        findViewById(R.id.temp_and_cpu_ratio_container).setOnClickListener(this);

        tempInfoCircle.setInfoTitle(getResources().getString(R.string.temp_info_cycle_title));
        cpuInfoCircle.setInfoTitle(getResources().getString(R.string.cpu_info_cycle_title));

        celsius = AdStateStore.isCelsius();
        tempUnit = RalsaNoApp.getInstance().getResources().getString(celsius ? R.string.celsius : R.string.fahrenheit);
        cpuInfoCircle.setPercent(0);
        cpuInfoCircle.setDesText(0 + "%");
        tempInfoCircle.setPercent(0);
        tempInfoCircle.setDesText(0 + tempUnit);
        setTempUnit(celsius);

        initGraphs();

        trackers = new ArrayList<>();
        // The CPU graph is tracked under its event name; the banner tracker is added later by
        // showBannerAd.
        trackers.add(new ViewShowTracker(scrollView, cpuUsageGraph, "nhpcg"));

        scrollView.setOnScrollListener(new HomePageScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                refreshTrackers();
            }
        });
    }

    /**
     * Uses trackers without a null check, so it must not run before initViews.
     */
    private void refreshTrackers() {
        for (ViewShowTracker tracker : trackers) {
            tracker.checkVisible();
        }
    }

    /**
     * Posts one tracker check for a later pass of the message loop instead of checking at once.
     * Any earlier pending check is removed first so only the latest runs, and it does nothing if a
     * pause came in between.
     */
    private void scheduleRefresh() {
        if (refreshRunnable != null) {
            RalsaNoApp.removeCallbacks(refreshRunnable);
        }

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }

                refreshTrackers();
            }
        };
        RalsaNoApp.post(refreshRunnable);
    }

    /**
     * Both the detect button and the readout container open the CPU guard screen with the same
     * count event; they differ only in the JSON label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home_page_detect_btn:
                try {
                    JSONObject label_nhpk = new JSONObject();
                    label_nhpk.put("nhpk", "nhpdc");
                    StatsReporter.reportJson("nhpk", label_nhpk);
                } catch (JSONException e) {
                }
                StatsReporter.reportCount("triggeroff_detect_now");
                openCpuGuard();
                break;
            case R.id.more_btn:
                showSettingMenu();
                break;
            case R.id.temp_and_cpu_ratio_container:
                try {
                    JSONObject label_nhpk = new JSONObject();
                    label_nhpk.put("nhpk", "nhpic");
                    StatsReporter.reportJson("nhpk", label_nhpk);
                } catch (JSONException e) {
                }
                StatsReporter.reportCount("triggeroff_detect_now");
                openCpuGuard();
                break;
        }
    }

    /**
     * Preloads the main card ad, and the extra and bottom cards when that switch is on, before
     * starting the screen. It passes the last normal flag and temperature, and cur_temp is -1
     * until a first sample has been shown.
     */
    private void openCpuGuard() {
        CardAdProviderPool.getProvider(AdPlacementIds.CPU_GUARD_MAIN).preload();
        if (AdSwitchConfig.isExtraCardPreloadEnabled()) {
            CardAdProviderPool.getProvider(AdPlacementIds.CPU_GUARD_EXTRA).preload();
            CardAdProviderPool.getProvider(AdPlacementIds.CPU_GUARD_BOTTOM).preload();
        }

        Intent intent = new Intent(this, CpuGuardActivity.class);
        intent.putExtra("isNormal", isNormal);
        intent.putExtra("cur_temp", curTemp);
        startActivity(intent);
    }

    private void showSettingMenu(){
        settingMenu.setVisibility(View.VISIBLE);
        settingMenu.setEmergencyShow();
        StatsReporter.reportCount("tab_manual");
        try {
            JSONObject label_nhpk = new JSONObject();
            label_nhpk.put("nhpk", "nhpmc");
            StatsReporter.reportJson("nhpk", label_nhpk);
        } catch (JSONException e) {
        }
    }

    /**
     * Back tries, in order: closing an open settings menu, letting IMEManager show its keyboard
     * dialog, and showing the lock screen guide when its helper allows it at this time while
     * recording the count and times. Only when none of these applies does it finish.
     */
    @Override
    public void onBackPressed() {
        if(settingMenu.getVisibility() == View.VISIBLE) {
            settingMenu.setVisibility(View.GONE);
            return;
        }

        // One timestamp serves the check and all three stored times, so they match.
        long currentTime = System.currentTimeMillis();
        if (IMEManager.showKeyboardDialogForBack(getApplicationContext())) {
            return;
        }
        if (LockScreenGuideHelper.canShowGuideNotification(currentTime)) {
            CommonFragmentActivity.startFragment(this, LockScreenBackDialogFragment.class.getName(), false);
            JSONObject object = new JSONObject();
            try {
                object.put("lsegk", "lsegs");
                StatsReporter.reportJson("lsegk", object);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            AdStateStore.increaseLockScreenGuideCount();
            AdStateStore.setLockScreenGuideShowTime(currentTime);
            AdStateStore.setLockScreenGuideCheckTime(currentTime);
        } else {
            finish();
        }
    }

    /**
     * 开始温度监控
     */
    private void startTempMonitor() {
        // Created once and reused, so onPause's removeCallbacks can find it. After each loaded
        // sample it replaces any queued run with one 1500 ms later, so a sample still loading
        // across a pause and resume starts no second loop, and it stops once paused.
        if(tempRefreshRunnable == null){
            tempRefreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The result may arrive after a pause, so the callback checks paused before
                    // touching views or reposting.
                    CoolerTaskRunner.loadTemperature(new CoolerTaskRunner.TemperatureCallback() {
                        @Override
                        public void onTemperatureLoaded(final int temperature, final float cpuUsage) {
                            if (paused) {
                                return;
                            }
                            updateTempAndCpu(temperature, cpuUsage);
                            RalsaNoApp.removeCallbacks(tempRefreshRunnable);
                            RalsaNoApp.postDelayed(tempRefreshRunnable, 1500);
                        }
                    });
                }
            };
        }
        // onPause removed any queued run, so this post restarts the loop with one sample right
        // away.
        RalsaNoApp.post(tempRefreshRunnable);
    }

    /**
     * Adds one sample to each graph and starts the readout animation. The raw temperature decides
     * the normal flag, while the value from ProcessCleaner.randomizeTemperature is drawn and
     * shown. The graph maps 0..60 ℃ to 0..1, so 45 plots at 0.75 and anything above 60 is held at
     * 1.
     */
    private void updateTempAndCpu(int temperature, float cpuUsage) {
        boolean normal = temperature < normalTemp;
        int displaySystemTemp = ProcessCleaner.randomizeTemperature(temperature);
        float fraction = displaySystemTemp / 60.0f;
        if (fraction > 1) {
            fraction = 1;
        }
        tempGraph.addValue(fraction);
        // The circle's normal state is pushed only when it flips.
        if (normal != isNormal) {
            tempInfoCircle.setNormal(normal);
            isNormal = normal;
        }

        // CPU usage is capped at 100 for both the graph and the readout; for example, 37.8 plots
        // at 0.378 and ends the animation showing 37.
        if (cpuUsage > 100) {
            cpuUsage = 100;
        }
        cpuUsageGraph.addValue(cpuUsage / 100.0f);

        animateTempAndCpu(displaySystemTemp, (int) cpuUsage);
    }

    /**
     * The labels mark 0, 30 and 60 ℃, given as 32, 86 and 140 °F when Fahrenheit is chosen.
     */
    private void setTempUnit(boolean celsius){
        if(celsius){
            tempGraph.setCoordinateValueStrings("0℃", "30℃", "60℃");
        } else {
            tempGraph.setCoordinateValueStrings("32°F", "86°F", "140°F");
        }
    }

    /**
     * A cached value of -1 means not read yet; an empty reading falls back to 1000. The middle
     * label is half the maximum, so 2400 gives labels 0, 1200 and 2400.
     */
    private void initGraphs(){
        cpuMax = AdStateStore.getCpuMaxFreq();
        if (cpuMax == -1) {
            String str = CpuFreqUtils.getMaxFreq();
            cpuMax = Integer.parseInt(TextUtils.isEmpty(str)?"1000":str);
            AdStateStore.setCpuMaxFreq(cpuMax);
        }

        int graphAverageValue = cpuMax / 2;
        cpuUsageGraph.setCoordinateValueStrings("0", String.valueOf(graphAverageValue), String.valueOf(cpuMax));
    }

    private void playDetectButtonAnim(){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_page_btn_guide_anim);
        detectButton.startAnimation(animation);
    }

    /**
     * Plays the hint twice. The image shows when the first run starts, the second run begins 500
     * ms after the first ends, and the image is hidden when the second ends. Two Animation objects
     * are used because only the second one carries the start offset.
     */
    private void playScrollUpGuide(){
        final View scrollUpImg = findViewById(R.id.home_scroll_up_img);
        final Animation scrollUpAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_page_scroll_up_guide_anim);
        final Animation scrollUpAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_page_scroll_up_guide_anim);
        scrollUpAnim2.setStartOffset(500);
        scrollUpAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                scrollUpImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollUpImg.startAnimation(scrollUpAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scrollUpAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollUpImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scrollUpImg.startAnimation(scrollUpAnim1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the banner on every start, so returning from another screen replaces the banner
        // once an ad arrives.
        loadBannerAd();
    }

    /**
     * Stops the banner from reporting a show and, if it was never shown, reports ad error code 2.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (bannerAdView != null) {
            bannerAdView.setCanReportShow(false);
            if (!bannerAdView.hasShown()) {
                NativeAdLoader.reportAdError(2);
            }
        }
    }

    /**
     * Sets the order of the two ad sources. With the DuNativeAd-first flag set, the DuNativeAd
     * request runs and the fallback is used when it errors or fails to start. Otherwise the
     * fallback is tried first, and the DuNativeAd request runs only if the fallback returns null;
     * in that case an error shows nothing.
     */
    private void loadBannerAd() {
        boolean useFallback;
        if (AdStateStore.isDuBannerFirst()) {
            useFallback = true;
        } else {
            useFallback = false;
            ShellNativeAd nativeAd = loadFallbackAd();
            if (nativeAd != null) {
                showBannerAd(null, nativeAd);
                return;
            }
        }

        // Copied to an effectively final local so the listener can read it.
        boolean finalUseFallback = useFallback;
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        boolean started = nativeAdLoader.loadAd(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                showBannerAd(duNativeAd.getDuAdData(), null);
            }

            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                NativeAdLoader.reportAdError(1);
                if (finalUseFallback) {
                    showBannerAd(null, loadFallbackAd());
                }
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {

            }
        });

        if (useFallback && !started) {
            showBannerAd(null, loadFallbackAd());
        }
    }

    /**
     * Records that a fallback banner was requested even when the switch then blocks it. It then
     * reads the alternate or the regular banner switch, depending on the stored choice, and
     * returns null when that switch is off.
     */
    private ShellNativeAd loadFallbackAd() {
        AdStateStore.setFallbackBannerRequested(true);
        if (AdStateStore.useAlternateBannerSwitch()?AdSwitchConfig.isAlternateBannerEnabled():AdSwitchConfig.isBannerEnabled()) {
            return AdManager.getAd(RalsaNoApp.getInstance(), AdChannel.HOME_BANNER);
        }

        return null;
    }

    /**
     * At least one source is needed; with both null nothing happens. The first banner makes the
     * container visible, and later banners clear the previous view. The old banner tracker is
     * swapped for one on the new view, and a deferred check sees whether the new view is already
     * on screen.
     */
    private void showBannerAd(NativeAd duAdData, ShellNativeAd shellAd) {
        if (duAdData == null && shellAd == null) {
            return;
        }

        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.removeAllViews();
        }

        bannerAdView = new MainBannerAdView(this, duAdData, shellAd);
        adContainer.addView(bannerAdView);

        if (bannerTracker != null) {
            trackers.remove(bannerTracker);
        }

        bannerTracker = new ViewShowTracker(scrollView, bannerAdView, null);
        trackers.add(bannerTracker);

        scheduleRefresh();
    }

    /**
     * A red badge records its dismiss time and asks for the button guide. The launcher badge is
     * cleared on a background thread on every resume.
     */
    private void runResumeTasks() {
        if (BadgeConfig.getIconIsRed()) {
            BadgeConfig.setLastBadgeDismiss(System.currentTimeMillis());
            this.showButtonGuide = true;
        }

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotificationBadge.clearBadge(getApplicationContext(), R.mipmap.ic_launcher);
            }
        });
    }

    /**
     * Animates both circles from the last shown values to the new ones over 250 ms with
     * deceleration. Temperatures arrive in Celsius and are converted when Fahrenheit is chosen.
     * The circle percent is the degrees above the scale minimum divided by degrees per percent,
     * which is 0.6 for 0..60 ℃, so 30 ℃ gives 30 / 0.6 = 50 percent.
     */
    private void animateTempAndCpu(int newTemp, int newCpu) {
        boolean tempChanged = newTemp != curTemp;
        boolean cpuChanged = newCpu != lastCpu;

        float degreesPerPercent = celsius ? 0.6f : fahrenheitPerPercent;
        int limitMin = celsius ? 0 : minTempFahrenheit;
        // Paints an unchanged temperature directly once after a resume, so a unit switch shows
        // without waiting for the temperature to change.
        if (!tempChanged && pendingRedraw) {
            int desTemp = celsius ? newTemp : TemperatureManager.celsiusToFahrenheit(newTemp);
            int info = (int) ((desTemp - limitMin) / degreesPerPercent);
            tempInfoCircle.setPercent(info);
            tempInfoCircle.setDesText(desTemp + tempUnit);
        }
        pendingRedraw = false;

        // When neither value changed, the stored targets and any running animation are left alone.
        if (!tempChanged && !cpuChanged) {
            return;
        }

        // Starts from the previous value in the current unit; on the first sample curTemp is -1,
        // so the animation starts from -1 ℃ or its Fahrenheit value.
        int start = celsius ? curTemp : TemperatureManager.celsiusToFahrenheit(curTemp);
        int distance = (celsius ? newTemp : TemperatureManager.celsiusToFahrenheit(newTemp)) - start;
        curTemp = newTemp;

        int cpuStart = lastCpu;
        int cpuDistance = newCpu - lastCpu;
        lastCpu = newCpu;

        // A newer sample cancels a running animation, and the next one starts from the stored
        // target rather than the value on screen.
        cancelAnimator();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Per-animation memory of the last shown whole number, so the text changes only when
            // the integer does while the percent moves every frame.
            int lastTemp = Integer.MIN_VALUE;
            int lastPercent = Integer.MIN_VALUE;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if (tempChanged) {
                    float current = start + distance * value;
                    int intCurrent = (int) current;
                    float infoPercent = (current - limitMin) / degreesPerPercent;
                    tempInfoCircle.setPercent(infoPercent);
                    if (lastTemp != intCurrent) {
                        lastTemp = intCurrent;
                        tempInfoCircle.setDesText(intCurrent + tempUnit);
                    }
                }

                if (cpuChanged) {
                    float current = cpuStart + cpuDistance * value;
                    int intCurrent = (int) current;
                    cpuInfoCircle.setPercent(current);
                    if (lastPercent != intCurrent) {
                        lastPercent = intCurrent;
                        cpuInfoCircle.setDesText(intCurrent + "%");
                    }
                }
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Cleared even when not running, so a finished animator is dropped.
        animator = null;
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public int getPageType() {
        return 1;
    }
}
