/*
 * Runs a setup guide that leads the user to enable this app's input method, then make it the
 * default, and then hands off to SettingActivity. On each resume, computeGuideState turns the
 * keyboard state from ImeStateUtils into a step: 1 for disabled, 2 for enabled, 4 for done. Steps
 * 1 and 2 show a step fragment chosen by theme, whose clicks come back through onGuideStepClick;
 * step 4 opens settings and finishes. Step 1 opens system input-method settings while GuideHandler
 * polls every 200 ms until the keyboard is enabled and then restarts this activity. Step 2 opens
 * the system picker, and the result is seen by the input-method-changed receiver or when window
 * focus returns. onStart cancels reminder alarms that onStop arms again.
 */
package com.baidu.simeji.settings.guide;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.settings.SettingActivity;
import com.simejikeyboard.R;

import ralsano.AppStats;
import ralsano.BaseActivityFragment;
import ralsano.BoolPrefsHelper;
import ralsano.GuideController;
import ralsano.GuideResult;
import ralsano.GuideStepFragment;
import ralsano.GuideStepListener;
import ralsano.GuideThemeOneFragment;
import ralsano.GuideThemeTwoFragment;
import ralsano.GuideTracker;
import ralsano.ImeErrorLogger;
import ralsano.ImeStateUtils;
import ralsano.ImeUtils;
import ralsano.KeyboardImageLoader;
import ralsano.KeyboardLogger;
import ralsano.KeyValuePrefs;
import ralsano.LanguageManager;
import ralsano.MultiProcessPrefs;
import ralsano.NetworkUtils;
import ralsano.RecommendNotifyManager;
import ralsano.SettingsGuideWindow;
import ralsano.SubtypeManager;
import ralsano.ThreadUtils;
import ralsano.WeakHandler;

public class GuidingForUserActivity extends BaseActivityFragment implements GuideStepListener {
    private static final String TAG = GuidingForUserActivity.class.getSimpleName();
    /**
     * Created in onCreate. It carries the enable-polling messages and the delayed settings window.
     */
    private GuideHandler guideHandler;
    /**
     * Last step from computeGuideState. It starts at 0, so the first refreshImeState always sees a
     * change and applies a step.
     */
    private int guideStep;
    /**
     * Read from the "extra_entry" extra and left at -1 when absent. It picks the stats events, the
     * fragment priority and whether the fail notification can show.
     */
    private int entryType;
    private InputMethodManager inputMethodManager;
    /**
     * Set when the picker is opened and cleared at the next window focus gain, so focus changes
     * before that do not re-sync the guide.
     */
    private boolean waitingForPicker = false;
    /**
     * Stays true until a step fragment is shown. If it is still true when openSettingsPage runs,
     * that method stores key_is_open_from_launcher.
     */
    private boolean fromLauncher = true;
    /**
     * Replaced in onCreate by the stored value, which defaults to 2. A value of 1 selects
     * GuideThemeOneFragment and any other value selects GuideThemeTwoFragment.
     */
    private int guideTheme = 1;
    /**
     * Limits the fail notification from maybeShowAddGuide to once per activity instance.
     */
    private boolean guideShown = false;
    /**
     * Window shown over system settings by scheduleKeyboardCheck. It is null when nothing is
     * shown.
     */
    private SettingsGuideWindow keyboardCheck;
    /**
     * Handles system input-method-changed broadcasts. It acts only when the new id contains this
     * keyboard's service class name.
     */
    private BroadcastReceiver imeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras.get("input_method_id") != null) {
                String newInputMethodId = extras.getString("input_method_id");
                if (newInputMethodId.contains("com.baidu.simeji.SimejiIME")) {
                    KeyboardLogger.log(TAG, newInputMethodId + "输入法改成默认输入法");
                    // The default flag is written before the isFinishing check, so shared state is
                    // correct even while the activity is closing.
                    MultiProcessPrefs.setDefaultIme(context, true);
                    if (isFinishing()) {
                        return;
                    }
                    // Same preference writes as the default branch of computeGuideState, so
                    // language setup runs whichever path sees the switch first.
                    KeyValuePrefs.putLong(context, "key_switch_to_default_ime_time", System.currentTimeMillis());
                    MultiProcessPrefs.putBoolean(context, "choose_language", true);
                    SubtypeManager.resetSubtypes();
                    LanguageManager.initLanguages();
                    onGuideSucceeded(context);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callback for the base class receiver helper registered below. The default state finishes
        // without a notification; any other state may post the fail notification once.
        this.setReceiveCallback(new BaseActivityFragment.ReceiveCallback() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // inputMethodManager is set later in onCreate, so a broadcast that arrives before
                // then is ignored.
                if (inputMethodManager != null) {
                    // The default-keyboard state closes the guide without the add-guide
                    // notification. Any other state may show it.
                    int state = ImeStateUtils.getImeState(GuidingForUserActivity.this, inputMethodManager);

                    if (state == ImeUtils.STATE_DEFAULT) {
                        finish();
                        return;
                    }

                    maybeShowAddGuide();
                }
            }
        });
        prepareWindow();
        hideSystemUi();
        // entryType must be read before any step fragment is shown, because showStepFragment
        // checks it for entry 6.
        handleIntent(getIntent());
        processBundle(getIntent());
        getReceiverHelper().register();
        this.setContentView(R.layout.activity_guide_for_user);
        // Must be set before GuideHandler is built, since the handler keeps its own reference for
        // its polling checks.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        guideHandler = new GuideHandler(this, inputMethodManager);
        guideTheme = BoolPrefsHelper.getInt(GuidingForUserActivity.this, "key_guid_theme", 2);
        IntentFilter filter = new IntentFilter();
        // The high priority lets this receiver run early among receivers of the same broadcast.
        filter.setPriority(999);
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(imeChangeReceiver, filter);
    }

    /**
     * Sets immersive sticky full screen on API 19 and above. onWindowFocusChanged and onKeyUp
     * apply it again.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        this.setIntent(intent);
        processBundle(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(imeChangeReceiver);
    }

    private void handleIntent(Intent intent) {
        // Reset first, so a failed read leaves -1 and not the previous intent's value.
        this.entryType = -1;
        try {
            entryType = intent.getIntExtra("extra_entry", -1);
            KeyboardLogger.logMessage(TAG + "入口类型为==" + entryType);
        } catch (Exception e) {
            ImeErrorLogger.log(e);
        }

        int entryDetail;
        // Entries 3 and 4 log a plain click. Entry 2 logs the detail event when a detail is
        // present and also cancels the recommend notification.
        if (entryType == 3 || entryType == 4) {
            AppStats.ping(this.getApplicationContext(), 2);
            AppStats.logEntryEvent("click", entryType);
        } else if (entryType == 2) {
            entryDetail = intent.getIntExtra("extra_entry_detail", -1);
            AppStats.ping(this.getApplicationContext(), 2);
            if (entryDetail == -1) {
                AppStats.logEntryEvent("click", entryType);
            } else {
                AppStats.logEntryDetailEvent("click", entryType, entryDetail);
                RecommendNotifyManager.getInstance(GuidingForUserActivity.this).cancelNotification();
            }
        }
        entryDetail = entryType;
    }

    private void processBundle(Intent intent) {
        intent.getBundleExtra("bundle");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancel the reminder for setting keyboard
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same actions with request code 0 as in onStop, so these PendingIntents match the
        // alarms set there, and cancel removes both reminders while the guide is visible.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_CURRENT"), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmIntent);
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_ENABLE"), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // May open settings and finish at step 4. Show stats are logged only for steps 1 and 2.
        refreshImeState();
        switch (guideStep) {
            case 1:
                AppStats.logShow("mainkey_gdfu", "fisrt");
                break;
            case 2:
                AppStats.logShow("mainkey_gdfu", "second");
                break;
        }
        // Removes the settings window once the user returns here.
        cancelPendingCheck();
    }

    @Override
    public void onPause() {
        // Step 4 means the guide is done, so only an unfinished guide reports a pause.
        if (guideStep != 4) {
            GuideTracker.onGuidePaused(getApplicationContext());
        }
        super.onPause();
    }

    /**
     * Applies a step only when it changes, so resuming on the same step does not replace the
     * fragment again. Any pending poll is dropped first.
     */
    private void refreshImeState() {
        guideHandler.cancelCheck();
        int newStep = computeGuideState();
        if (guideStep != newStep) {
            guideStep = newStep;
            applyGuideStep();
        }
    }

    /**
     * Unlike refreshImeState, always advances, so the current step fragment runs execute even when
     * the step is unchanged.
     */
    private void syncStateAndShow() {
        guideHandler.cancelCheck();
        int newStep = computeGuideState();
        if (guideStep != newStep) {
            guideStep = newStep;
        }
        advanceGuide();
    }

    /**
     * Step 4 here only opens settings. advanceGuide goes through onGuideSucceeded instead, which
     * also records success.
     */
    private void applyGuideStep() {
        switch (guideStep) {
            case 1:
            case 2:
                showStepFragment();
                break;
            case 4:
                openSettingsPage();
                break;
        }
    }

    private void advanceGuide() {
        switch (guideStep) {
            case 1:
                showCurrentStep();
                break;
            case 2:
                showCurrentStep();
                break;
            case 4:
                onGuideSucceeded(this);
                break;
        }
    }

    private void onGuideSucceeded(Context context) {
        // Starts settings and finishes first. The writes below still run, because finish only
        // schedules the teardown.
        openSettingsPage();
        BoolPrefsHelper.putBoolean(context, "key_had_keyboard_selected", true);
        RecommendNotifyManager.getInstance(context).cancelNotification();
        AppStats.logEntryEvent("opensuccess", entryType);
        GuideController.stopChecking();
        GuideController.reset();
        GuideResult.setSucceeded(true);
        // Emoji image prefetch runs on a worker thread and only on Wi-Fi.
        if (NetworkUtils.isWifiConnected(IMEManager.app)) {
            KeyboardLogger.log("NetworkEmojiProvider", "wifi情况下进行预拉取");
            ThreadUtils.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    KeyboardImageLoader.getInstance().prefetch();
                }
            });
        } else {
            KeyboardLogger.log("NetworkEmojiProvider", "非wifi情况下不能进行预拉取");
        }
    }

    /**
     * Maps the keyboard state to a guide step. Disabled gives 1, enabled gives 2, and anything
     * else gives 4, which means done. Step 3 is never produced.
     */
    private int computeGuideState() {
        int status = ImeStateUtils.getImeState(GuidingForUserActivity.this, inputMethodManager);
        if (status == ImeUtils.STATE_DISABLED) {
            return 1;
        }
        if (status == ImeUtils.STATE_ENABLED) {
            return 2;
        }
        // The first time the default state is seen, the switch time is stored if the receiver has
        // not stored it already.
        long switchTime = KeyValuePrefs.getLong(this, "key_switch_to_default_ime_time", 0L);
        if (switchTime == 0) {
            KeyValuePrefs.putLong(this, "key_switch_to_default_ime_time", System.currentTimeMillis());
        }
        // Language subtypes are reset only on the first visit. Both branches return 4.
        if (!MultiProcessPrefs.getBoolean(GuidingForUserActivity.this, "choose_language", false)) {
            MultiProcessPrefs.putBoolean(GuidingForUserActivity.this, "choose_language", true);
            SubtypeManager.resetSubtypes();
            LanguageManager.initLanguages();
            return 4;
        }
        return 4;
    }

    private GuideStepFragment showStepFragment() {
        FragmentManager fm = getSupportFragmentManager();
        GuideStepFragment fragment;
        if (guideTheme == 1) {
            fragment = ((GuideStepFragment) fm.findFragmentByTag(GuideThemeOneFragment.TAG));
        } else {
            fragment = ((GuideStepFragment) fm.findFragmentByTag(GuideThemeTwoFragment.TAG));
        }
        // Reuses a fragment found by its theme tag, or else builds a new one for the current
        // theme.
        if (fragment == null) {
            if (guideTheme == 1) {
                fragment = GuideThemeOneFragment.newInstance();
            } else {
                fragment = GuideThemeTwoFragment.newInstance();
            }
        }

        // Flushes earlier commits so that isAdded is current and the fragment is not committed
        // twice.
        fm.executePendingTransactions();

        if (!fragment.isAdded()) {
            if (entryType == 6) {
                fragment.setPriority(1);
            }

            // Allows state loss because this can run from focus and resume callbacks, which may
            // come after state has been saved.
            fm.beginTransaction().replace(R.id.fragment_container, fragment, GuideStepFragment.TAG).commitAllowingStateLoss();
        }
        // From here on, a later openSettingsPage does not mark the launch as from the launcher.
        fromLauncher = false;

        return fragment;
    }

    private void showCurrentStep() {
        showStepFragment().execute();
    }

    void openInputMethodSettings() {
        // Already enabled means step 1 is done, so neither polling nor settings is started.
        if (ImeStateUtils.isImeEnabled(this, inputMethodManager)) {
            return;
        }

        // Polling starts before settings opens, so enabling the keyboard there brings this
        // activity back on its own.
        guideHandler.sendCheckDelayed();
        Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);

            scheduleKeyboardCheck();
        } else {
            Toast.makeText(this, R.string.toast_enable_inputmethod, Toast.LENGTH_SHORT).show();
        }
    }

    private void scheduleKeyboardCheck() {
        // The window is shown 300 ms after the settings activity is started, on the handler's
        // thread.
        guideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardCheck = SettingsGuideWindow.show(GuidingForUserActivity.this);
            }
        }, 300L);
    }

    private void cancelPendingCheck() {
        if (keyboardCheck != null) {
            keyboardCheck.dismiss();
            keyboardCheck = null;
        }
    }

    private void showInputMethodPickerTip() {
        Toast.makeText(this, R.string.toast_select_inputmethod_tips, Toast.LENGTH_SHORT).show();
        // Marks the picker as open so that the focus gain after the picker closes triggers
        // syncStateAndShow.
        waitingForPicker = true;
        inputMethodManager.showInputMethodPicker();
    }

    private void openSettingsPage() {
        if (fromLauncher) {
            KeyValuePrefs.putBoolean(IMEManager.app, "key_is_open_from_launcher", true);
        }
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack behind settings.
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideSystemUi();
        }
        // Returning false leaves the event unconsumed by this override.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            hideSystemUi();
        }

        // The picker dialog takes focus away. When it closes and focus returns, the state is read
        // again: if this keyboard was picked, the step becomes 4 and onGuideSucceeded runs,
        // otherwise the step fragment executes again.
        if (hasFocus && waitingForPicker) {
            waitingForPicker = false;
            syncStateAndShow();
        }
    }

    /**
     * Only message 0 is used. getOwner may return null, and then the message is ignored.
     */
    static final class GuideHandler extends WeakHandler<GuidingForUserActivity> {
        private final InputMethodManager inputMethodManager;

        public GuideHandler(GuidingForUserActivity activity, InputMethodManager imm) {
            super(activity);
            inputMethodManager = imm;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuidingForUserActivity activity = getOwner();
            // Polls: while the keyboard is not enabled, it re-posts itself every 200 ms; once it
            // is enabled, it starts this activity and stops re-posting.
            if (activity != null && msg.what == 0) {
                if (ImeStateUtils.isImeEnabled(activity, inputMethodManager)) {
                    try {
                        Intent intent = activity.getIntent();
                        if (intent == null) {
                            intent = new Intent(activity, GuidingForUserActivity.class);
                        }
                        // NEW_TASK with CLEAR_TOP brings the existing guide to the front over
                        // system settings and delivers the intent to onNewIntent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sendCheckDelayed();
                }
            }
        }

        public void sendCheckDelayed() {
            // Replaces no earlier message, so calling it twice leaves two polls queued until
            // cancelCheck removes every message 0.
            sendMessageDelayed(obtainMessage(0), 200);
        }

        public void cancelCheck() {
            removeMessages(0);
        }
    }

    @Override
    public void onGuideStepClick(int index) {
        switch (index) {
            case 1:
                openInputMethodSettings();
                AppStats.logClick("mainkey_gdfu", "fisrt");
                break;
            case 2:
                showInputMethodPickerTip();
                AppStats.logClick("mainkey_gdfu", "second");
                break;
            case 4:
                openSettingsPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Exactly one reminder is armed: if the keyboard is not enabled, an enable reminder fires
        // 30 s after leaving; if it is enabled, a choose reminder fires 60 minutes later. RTC
        // alarms do not wake a sleeping device.
        boolean isInputMethodEnable = ImeStateUtils.isImeEnabled(this, inputMethodManager);
        AlarmManager alarmManager;
        PendingIntent alarmIntent;
        if (!isInputMethodEnable) {
            alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_ENABLE"), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling first means leaving repeatedly keeps one alarm, timed from the latest
            // stop.
            alarmManager.cancel(alarmIntent);
            // Remind user to set keyboard at now + 30s
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 30 * 1000, alarmIntent);
        } else {
            alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_CURRENT"), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            // Remind user to choose simeji at now + 60min
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 60 * 60 * 1000, alarmIntent);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Runs before finish so the notification can post for this exit. guideShown still limits
        // it to once.
        maybeShowAddGuide();
        finish();
    }

    private void maybeShowAddGuide() {
        if (guideShown) {
            KeyboardLogger.log(TAG, "在该activity生命周期内已经展示过追加引导，不进行展示");
            return;
        }
        // Every listed entry type posts the same fail notification and sets guideShown. Any other
        // entry type posts nothing and leaves guideShown false, so a later call tries again.
        if (IMEManager.getInstance().needIMEGuide()) {
            if (entryType == 3 || entryType == 2 || entryType == 0 || entryType == 1) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            } else if (entryType == IMEManager.ENTRY_RESULT_CARD || entryType == IMEManager.ENTRY_HOME_GUIDE) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            } else if (entryType == 6) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            } else if (entryType == 5) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            } else if (entryType == 7 || entryType == 8) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            } else if (entryType == IMEManager.ENTRY_HOME_SETING) {
                RecommendNotifyManager.getInstance(IMEManager.app).showFailNotification();
                guideShown = true;
            }
        }
    }
}
