/*
 * Decides whether the guide dialog may show, shows it, and records each show. start stamps the
 * first active time and registers a USER_PRESENT receiver that goes through IMEManager.
 * showForBack and showForScreenOn both call show, which checks canShow, opens a translucent Dialog
 * holding a GuideView, bumps the daily and total counts, updates the last show time and reports
 * the show. The GuideView gets its close and action listeners from this class, and the action
 * listener starts the keyboard guide with the entry that was shown.
 */
package ralsano;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.recommend.window.GuideView;

/**
 * The full-screen "enable the keyboard" dialog, offered when the user leaves the home screen with
 * back and when the screen is unlocked, as long as the keyboard is not set up. GuideLimitPrefs
 * holds its limits (a cloud config may change them): a switch per user kind (organic or not, new
 * install or upgrade), a protection time after the first start, the interval between two shows,
 * and a daily and a total count.
 */
public class RecommendDialogManager implements GuideView.GuideViewListener {

    /** Guide entries of the dialog, as GuidingForUserActivity reads extra_entry. */
    public static final int ENTRY_BACK = 7;
    public static final int ENTRY_SCREEN_ON = 8;

    /**
     * Limits are stored in hours and multiplied by this long value. For example, 24 * HOUR is
     * 86,400,000 ms, and the product stays in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    private static RecommendDialogManager sInstance;

    private Context context;
    private Dialog dialog;
    private int shownEntry;
    private boolean started;

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMEManager.showKeyboardDialogForScreenOn(context);
        }
    };

    public static synchronized RecommendDialogManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance replaces the old one whenever the application context differs, so the
        // stored context always matches the one passed most recently.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new RecommendDialogManager();
            sInstance.context = app;
        }
        return sInstance;
    }

    /**
     * Stamps the first start (the protection time counts from it) and offers the dialog on each
     * unlock of the screen.
     */
    public void start() {
        firstActiveTime();
        // The started flag stops this instance from registering the receiver twice.
        if (!started) {
            context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            started = true;
        }
    }

    public boolean showForScreenOn() {
        return show(ENTRY_SCREEN_ON);
    }

    public boolean showForBack() {
        return show(ENTRY_BACK);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private long firstActiveTime() {
        long time = GuideLimitPrefs.getFirstActiveTime(context);
        // A value of 0 means the time was never stamped. The first call stores the current time,
        // and later calls return that same moment.
        if (time == 0) {
            time = System.currentTimeMillis();
            GuideLimitPrefs.setFirstActiveTime(context, time);
        }
        return time;
    }

    boolean canShow() {
        if (isShowing() || !IMEManager.getInstance().needIMEGuide()) {
            return false;
        }
        boolean organic = GuideLimitPrefs.getOrganicUser(context);
        IMEManager.UserInfo user = IMEManager.getInstance().getUser();
        // If there is no user info, the user counts as a new install.
        boolean newUser = user == null || user.isNewInstall();
        boolean switchOn = organic
                ? (newUser ? GuideLimitPrefs.getOrganNewSwitch(context) : GuideLimitPrefs.getOrganOldSwitch(context))
                : (newUser ? GuideLimitPrefs.getNotOrganNewSwitch(context) : GuideLimitPrefs.getNotOrganOldSwitch(context));
        if (!switchOn) {
            return false;
        }
        long now = System.currentTimeMillis();
        int protectHours = organic ? GuideLimitPrefs.getOrganProtectTime(context) : GuideLimitPrefs.getNotOrganProtectTime(context);
        // Example: with 24 protection hours and a first start 10 hours ago, 10 h is less than 24
        // h, so the dialog is not shown yet.
        if (now - firstActiveTime() < protectHours * HOUR) {
            return false;
        }
        long lastShow = GuideLimitPrefs.getFsShowTime(context);
        // A stored last show time of 0 makes the difference equal to the whole current time, so
        // the first show always passes this check.
        if (now - lastShow < GuideLimitPrefs.getShowInterval(context) * HOUR) {
            return false;
        }
        // Both counts must be below their limits. For example, one show today with a daily maximum
        // of 1 blocks the dialog until the day changes.
        return shownToday(now) < GuideLimitPrefs.getMaxShowDay(context)
                && GuideLimitPrefs.getFsShowCount(context) < GuideLimitPrefs.getMaxShowTime(context);
    }

    /**
     * The shows of today: the stored daily count, unless the last show fell on another day.
     */
    private int shownToday(long now) {
        return AdUtils.isSameDay(now, GuideLimitPrefs.getFsShowTime(context)) ? GuideLimitPrefs.getFsShowCountOneDay(context) : 0;
    }

    private boolean show(int entry) {
        if (!canShow()) {
            return false;
        }
        GuideView view = new GuideView(context);
        view.setOnGuideViewClick(this);
        Dialog newDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        newDialog.setContentView(view);
        // The window type comes from FloatViewManager, because the dialog is built on the
        // application context, not on an activity.
        newDialog.getWindow().setType(FloatViewManager.windowType);
        try {
            newDialog.show();
        } catch (RuntimeException e) {
            KeyboardLogger.logException("RecommendDialogManager", e);
            return false;
        }
        dialog = newDialog;
        shownEntry = entry;
        // This must run before updateFsShowTime, because shownToday compares against the previous
        // show time. That way the first show on a new day writes 1 instead of adding to
        // yesterday's count.
        GuideLimitPrefs.setFsShowCountOneDay(context, shownToday(System.currentTimeMillis()) + 1);
        GuideLimitPrefs.setFsShowCount(context, GuideLimitPrefs.getFsShowCount(context) + 1);
        GuideLimitPrefs.updateFsShowTime(context);
        IMEManager.reportShow(IMEManager.REPORT_ACTION_SHOW, String.valueOf(entry));
        return true;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public View.OnClickListener getCloseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // shownEntry holds the entry of the last successful show, so the click report and
                // the guide both use the place the dialog was opened from.
                IMEManager.reportShow(IMEManager.REPORT_ACTION_CLICK, String.valueOf(shownEntry));
                IMEManager.getInstance().startIMEGuide(context, shownEntry);
            }
        };
    }
}
