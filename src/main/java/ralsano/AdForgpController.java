package ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.simeji.IMEManager;

import org.json.JSONArray;

/**
 * ad controller, control ad forgp refresh and show.
 */
public class AdForgpController {

    private boolean           fromGooglePlay;
    private AdDataSource      adSource;
    private Context           context;
    /**
     * Static but assigned in the constructor, so it holds the dialog singleton once the controller
     * exists.
     */
    private static AdDisplay  display;
    private static AdForgpController instance;

    private AdForgpController(Context context) {
        this.context = context;
        adSource = new AdDataProvider(context);
        display = AdRecommendDialog.getInstance();
    }

    /**
     * The context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static AdForgpController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdForgpController.class) {
                if (instance == null) {
                    instance = new AdForgpController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the stored app ad data with the given array.
     * It's just the data from app, not included data from toolbox.
     *
     * @param arry ad data array.
     */
    public void onAdDataReceived(JSONArray arry) {
        adSource.updateAds(arry);
    }

    /**
     * Removes the stored app ad data of the given package.
     * It's just the data from app, not included data from toolbox.
     *
     * @param pkg the package of the app to remove.
     */
    public void removeAdByPackage(String pkg) {
        adSource.removeByPackage(pkg);
    }

    /**
     * Tracks registration so unregister only runs after a register. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;
    private static final String TAG = "AdForgpController";
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen has change to off, hide ad forgp recommend dialog.
                onScreenOff();
            }
        }
    };

    /**
     * Checks if the toolbox ad data needs a refresh.
     * If it does, starts filling the toolbox ad cache and records the time.
     */
    public void refreshAd() {
        KeyboardLogger.debug(TAG, "开始检测是否可以刷新工具箱广告");
        // On success the refresh time is stored, which restarts the interval checked by
        // shouldRefresh.
        if (shouldRefresh()) {
            KeyboardLogger.debug(TAG, "检测完毕，符合条件，进行工具箱广告拉取");
            adSource.refresh();
            AdRecommendConfig.putLongValue(context, "appad_lstime", System.currentTimeMillis());
        }
    }

    /**
     * Checks whether the focused editor is the Google Play search box.
     *
     * @param pkg     current foreground package
     * @param focusId current focus id(editor)
     */
    public void checkGooglePlaySearch(String pkg, int focusId) {
        // Only the Play Store package can set the flag. Any other package clears it.
        if (TextUtils.equals(pkg, "com.android.vending")) {
            // Stays empty when the package or id lookup fails, so a failed lookup counts as not
            // the search box.
            String idName = "";
            try {
                PackageManager manager = IMEManager.app.getPackageManager();
                Resources res = manager.getResourcesForApplication(pkg);
                idName = res.getResourceName(focusId);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Matches either Play's own search box id or the platform SearchView text field id.
            if (TextUtils.equals("com.android.vending:id/search_box_text_input", idName)
                    || TextUtils.equals("android:id/search_src_text", idName)) {
                fromGooglePlay = true;
            } else {
                fromGooglePlay = false;
            }
        } else {
            fromGooglePlay = false;
        }
    }

    /**
     * @return if the focused editor is the Google Play search box
     */
    public boolean isFromGooglePlay() {
        return fromGooglePlay;
    }

    public void showAd() {
        KeyboardLogger.debug(TAG, "开始检测是否可以展示广告");
        // Passing true makes a blocked show report error 0 (switch off) or 1 (limit reached).
        if (canShowAd(true)) {
            KeyboardLogger.debug(TAG, "检测完毕，可以展示广告");
            display.setItems(adSource.getAds());
            display.show();
            // The receiver hides the dialog when the screen turns off.
            registerScreenOffReceiver();
            KeyboardLogger.debug(TAG, "刚刚进行了广告的展示，需要进行工具箱广告拉取");
            // Refill the toolbox cache after a show and restart the refresh interval.
            adSource.refresh();
            AdRecommendConfig.putLongValue(context, "appad_lstime", System.currentTimeMillis());
        }
    }

    /**
     * Called when the ACTION_SCREEN_OFF broadcast is received.
     */
    public void onScreenOff() {
        if (display != null) {
            display.hide();
            unregisterScreenOffReceiver();
        }
    }

    /**
     * Resets the Google Play flag.
     */
    public void resetGooglePlayFlag() {
        fromGooglePlay = false;
    }

    /**
     * Reports an install if the package matches the last clicked ad within an hour.
     * @param finishPkg the finish input's package name.
     */
    public void recordInstall(String finishPkg) {
        // These appad_c* keys are written by the dialog when an ad is clicked.
        String lstPkg = AdRecommendConfig.getStringValue(context, "appad_cpkgname", "");
        long lstClickTime = AdRecommendConfig.getLongValue(context, "appad_ctime", 0);
        long duration = System.currentTimeMillis() - lstClickTime;
        // it's time to make note.
        if (TextUtils.equals(finishPkg, lstPkg) && duration < DateUtils.HOUR_IN_MILLIS) {
            // Missing keys are reported as -1.
            int pos = AdRecommendConfig.getIntValue(context, "appad_cpos", -1);
            int type = AdRecommendConfig.getIntValue(context, "appad_cadtype", -1);
            String appName = AdRecommendConfig.getStringValue(context, "appad_cappname", "");
            AdEventReporter.reportAdItem("install", type, pos, appName, finishPkg);
        }
    }

    /**
     * Check if start refresh the toolbox ad data.
     * @return true to start refresh.
     */
    private boolean shouldRefresh() {
        // A Play Store search focus skips the interval. Otherwise the default interval is one
        // hour. A never-stored lstTime of 0 makes now - 0 exceed any normal interval.
        long now = System.currentTimeMillis();
        // get the refresh interval from config.
        long interval = AdRecommendConfig.getLongValue(context, "appad_interval", DateUtils.HOUR_IN_MILLIS);
        long lstTime = AdRecommendConfig.getLongValue(context, "appad_lstime", 0);
        if (fromGooglePlay || (now - lstTime >= interval)) {
            // Passing false keeps refresh checks from reporting show errors.
            return canShowAd(false);
        } else {
            KeyboardLogger.debug(TAG, "不是在gp调起输入法，并且时间间隔不满足，不进行工具箱广告刷新");
        }
        return false;
    }

    /**
     * Check if it can pull and show ad.
     * @return
          true, you can start pull or show ad
     */
    private boolean canShowAd(boolean reportError) {
        // The switch defaults to off, so nothing is pulled or shown until it is configured.
        boolean isSwitchOn = AdRecommendConfig.getBooleanValue(context, "appad_switch", false);
        if (!isSwitchOn) {
            KeyboardLogger.debug(TAG, "展示开关为关，不进行工具箱广告刷新/不进行广告展示");
            if (reportError) {
                AdEventReporter.reportAdError(0);
            }
            return false;
        }

        // check show limit.
        // if the last show time is not in the same day, reset show times.
        long now = System.currentTimeMillis();
        long lstTime = AdRecommendConfig.getLongValue(context, "appad_lstime", 0);
        // The same appad_lstime key is written by refreshAd and showAd, so the daily count resets
        // only when neither a refresh nor a show has happened yet today.
        if (!AdUtils.isSameDay(now, lstTime)) {
            AdRecommendConfig.putIntValue(context, "appad_hasshow", 0);
        }
        // The limit defaults to 0, so with no configured limit hasShow 0 >= 0 and nothing is
        // pulled or shown.
        int showLimit = AdRecommendConfig.getIntValue(context, "appad_showlimit", 0);
        int hasShow = AdRecommendConfig.getIntValue(context, "appad_hasshow", 0);
        if (hasShow >= showLimit) {
            KeyboardLogger.debug(TAG, "超过广告展示次数限制，不进行工具箱广告拉取/不进行广告展示");
            if (reportError) {
                AdEventReporter.reportAdError(1);
            }
            return false;
        }
        return true;
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        IMEManager.app.registerReceiver(screenOffReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Clearing the flag lets repeated screen-off events call this without unregistering twice.
     */
    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null && receiverRegistered) {
            IMEManager.app.unregisterReceiver(screenOffReceiver);
            receiverRegistered = false;
        }
    }
}
