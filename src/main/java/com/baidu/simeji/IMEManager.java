/*
 * Starts the keyboard app's shared services in each process and offers entry points for the setup
 * guide, recommend dialogs and statistics. init takes an InitConfig and stores its Application in
 * the static app field, which needIMEGuide, the pushed-config listener and the inner UserInfo
 * read, so init must run before them. It then sets up networking and images and creates the
 * UserInfo. In the main process only, it runs version migrations, registers the listener for
 * pushed pop-up configs and starts the data pipe. After statistics and keep-alive, it resets
 * resources to a default configuration and starts the main-process dialog and guide checks.
 */
package com.baidu.simeji;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.baidu.simeji.autogif.PreloadReceiver;
import com.baidu.simeji.settings.guide.GuidingForUserActivity;
import com.daldato.DXStatService.stat.TokenManager;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdCommerceBrowserConfig;
import ralsano.AdCommerceChatConfig;
import ralsano.AdCommodityBrowserController;
import ralsano.AdCommodityChatController;
import ralsano.AdForgpController;
import ralsano.AdKeywordCache;
import ralsano.AdPlacement;
import ralsano.AdRecommendConfig;
import ralsano.AdSwitchConfig;
import ralsano.AppHolder;
import ralsano.AppStats;
import ralsano.AutogifPrefs;
import ralsano.BackgroundInit;
import ralsano.BoolPrefsHelper;
import ralsano.CommonInit;
import ralsano.ConfigHostRegistry;
import ralsano.DataPipe;
import ralsano.DataPipeManager;
import ralsano.DefaultConfigHost;
import ralsano.DefaultServiceProvider;
import ralsano.DictionaryManager;
import ralsano.EarlyInit;
import ralsano.ExecutorHolder;
import ralsano.FileDirs;
import ralsano.FileHelper;
import ralsano.FloatViewManager;
import ralsano.GuideController;
import ralsano.GuideLimitPrefs;
import ralsano.ImageCacheDir;
import ralsano.ImeController;
import ralsano.ImeUtils;
import ralsano.KeepAliveManager;
import ralsano.KeepName;
import ralsano.KeyValuePrefs;
import ralsano.KeyboardLogger;
import ralsano.MainProcessHelper;
import ralsano.NetClient;
import ralsano.NetworkEnv;
import ralsano.Prefs;
import ralsano.ProcessUtils;
import ralsano.RecommendDialogManager;
import ralsano.RecommendNotifyManager;
import ralsano.ServiceRegistry;
import ralsano.SettingsUpdater;
import ralsano.StartupTasks;
import ralsano.StatConfig;
import ralsano.StatReporter;
import ralsano.StorageCleaner;
import ralsano.ToastHelper;
import ralsano.TraceClient;
import ralsano.UpgradeHelper;
import ralsano.UrlConfig;
import ralsano.UserConfig;
import ralsano.VersionPrefs;
import ralsano.bfs;
import ralsano.bhx;
import ralsano.bjw;
import ralsano.bmp;
import ralsano.bna;
import ralsano.bnb;
import ralsano.bnc;

/**
 * Process-wide singleton reached through getInstance; most of its state lives in static fields set
 * by init.
 */
@KeepName
public class IMEManager {

    public static final String TAG = "IMEManager";

    /**
     * Null until init accepts a valid config; members here that dereference it throw
     * NullPointerException before that.
     */
    public static Application app;

    public static IMEManager instance;
    /**
     * Created once by initUser during init, so getUser returns null before init.
     */
    private UserInfo mUser;

    /**
     * Intent extra under which startIMEGuide passes its fromWhere code to the guide activity.
     */
    private static final String EXTRA_ENTRY = "extra_entry";

    /**
     * Entry codes 20 to 24; no code in this class reads them.
     */
    public static final int ENTRY_HOME_SETING = 20;
    public static final int ENTRY_RESULT_CARD = 21;
    public static final int ENTRY_HOME_GUIDE = 22;
    public static final int ENTRY_HOME_SLIDE_GUIDE = 23;
    public static final int ENTRY_RESULT_CARD_SELF = 24;

    public static final String REPORT_ACTION_CLICK = "click";
    public static final String REPORT_ACTION_SHOW = "show";

    /**
     * Thirteen data-pipe keys that init registers with popupConfigSink in the main process. The
     * first twelve each have their own case in the sink; AdSwitchConfig.PIPE_KEY has none and
     * reaches the default branch, provided it differs from the other twelve strings.
     */
    private static final String[] POPUP_CONFIG_KEYS = {"ad_recommend_config", "ad_commerce_chat_config",
            "ad_commerce_browser_config", "ad_commodity_chat", "ad_commodity_browser", "ad_forgp", "ad_keywords",
            "organ_old_switch", "organ_new_switch", "not_organ_old_switch", "not_organ_new_switch", "search_switch",
            AdSwitchConfig.PIPE_KEY};

    /**
     * Copied from InitConfig.coverRecommendDialog; when true, init does not start
     * RecommendDialogManager.
     */
    private boolean isCoverShowRecommendDialog = false;

    /**
     * Routes each pushed value by its key. The four organ switches and search_switch go through
     * Boolean.parseBoolean, so only "true" in any letter case stores true; "yes", "1" or null
     * store false. The four list keys pass through toJsonArray, so malformed text reaches the
     * controllers as an empty array.
     */
    private final DataPipe.DataPipeListener popupConfigSink = new DataPipe.DataPipeListener() {
        @Override
        public void onData(String key, String value) {
            switch (key) {
                case "ad_recommend_config":
                    AdRecommendConfig.parseConfig(value);
                    break;
                case "ad_commerce_chat_config":
                    AdCommerceChatConfig.updateConfig(value);
                    break;
                case "ad_commerce_browser_config":
                    AdCommerceBrowserConfig.updateConfig(value);
                    break;
                case "ad_commodity_chat":
                    AdCommodityChatController.getInstance(app).updateData(toJsonArray(value));
                    break;
                case "ad_commodity_browser":
                    AdCommodityBrowserController.getInstance(app).updateData(toJsonArray(value));
                    break;
                case "ad_forgp":
                    AdForgpController.getInstance(app).onAdDataReceived(toJsonArray(value));
                    break;
                case "ad_keywords":
                    AdKeywordCache.getInstance().updateKeywords(toJsonArray(value));
                    break;
                case "organ_old_switch":
                    GuideLimitPrefs.setOrganOldSwitch(app, Boolean.parseBoolean(value));
                    break;
                case "organ_new_switch":
                    GuideLimitPrefs.setOrganNewSwitch(app, Boolean.parseBoolean(value));
                    break;
                case "not_organ_old_switch":
                    GuideLimitPrefs.setNotOrganOldSwitch(app, Boolean.parseBoolean(value));
                    break;
                case "not_organ_new_switch":
                    GuideLimitPrefs.setNotOrganNewSwitch(app, Boolean.parseBoolean(value));
                    break;
                case "search_switch":
                    // Stored under the pipe key itself, "search_switch".
                    BoolPrefsHelper.putBoolean(app, key, Boolean.parseBoolean(value));
                    break;
                default:
                    // Receives the raw value for AdSwitchConfig.PIPE_KEY and for any other key not
                    // matched above.
                    AdSwitchConfig.saveConfig(value);
                    break;
            }
        }
    };

    private IMEManager() {
    }

    /**
     * Double-checked locking: the first caller creates the instance under the class lock, and
     * every later call returns that same object.
     */
    public static IMEManager getInstance() {
        if (instance == null) {
            synchronized (IMEManager.class) {
                if (instance == null) {
                    instance = new IMEManager();
                }
            }
        }
        return instance;
    }

    public void init(InitConfig config) {
        // A null config or a missing Application makes init return silently with nothing set.
        // isValid can also throw, before any field is touched.
        if (config == null || !config.isValid()) {
            return;
        }

        app = config.application;
        AdPlacement.versionCode = config.versionCode;
        AdPlacement.buildType = config.buildType;
        // requireChannel also sets the test-environment flag, so asking for channel checks turns
        // on tracing, the extra logging and debug statistics as well.
        UrlConfig.testEnv = config.requireChannel;
        isCoverShowRecommendDialog = config.coverRecommendDialog;

        EarlyInit.run();
        // Starts the "AppStart" trace, which is stopped under the same name once initStatistic has
        // run.
        if (UrlConfig.testEnv) {
            Bundle traceParams = new Bundle();
            traceParams.putString("Process", ProcessUtils.getProcessName(app));
            TraceClient.startTrace("AppStart", traceParams);
        }

        if (UrlConfig.testEnv) {
            KeyboardLogger.d("AppStart", ProcessUtils.getProcessName(app));
            triggerUserManagerGet();
        }
        // Tracing stays enabled only in the test environment.
        TraceClient.enabled = UrlConfig.testEnv;

        init();
        // On a fresh install, initUser runs before initMainProcess writes
        // key_install_version_code, so the default of 173 is read and UserInfo.newInstall is true.
        initUser();

        // Storage cleanup, version migration and pushed-config listeners belong to the main
        // process only; other processes skip this block.
        if (ProcessUtils.isMainProcess(app, null)) {
            cleanStorageIfNecessary();
            initMainProcess();
            // The keyboard pop-ups' pushed configs, each under its data-pipe key.
            for (String key : POPUP_CONFIG_KEYS) {
                DataPipe.registerDataPipe(key, popupConfigSink);
            }
            DataPipeManager.init(config.channelId, config.channelKey);
        }
        // Unlike the block above, this runs in every process.
        CommonInit.init(app);

        initStatistic();
        if (UrlConfig.testEnv) {
            Bundle traceParams = new Bundle();
            traceParams.putString("Process", ProcessUtils.getProcessName(app));
            TraceClient.stopTrace("AppStart", traceParams);
        }

        // Keep-alive and its tick are started in every process, not just the main one.
        KeepAliveManager.getInstance().startKeepAlive(app.getApplicationContext());
        KeepAliveManager.getInstance().startTickTock();

        // Reset the application resources to the default configuration.
        Resources resources = app.getResources();
        // Same default-configuration reset as in onConfigurationChanged; a null Resources skips
        // it.
        if (resources != null) {
            Configuration defaultConfig = new Configuration();
            defaultConfig.setToDefaults();
            resources.updateConfiguration(defaultConfig, resources.getDisplayMetrics());
        }

        if (ProcessUtils.isMainProcess(app, null)) {
            MainProcessHelper.init(app);
            // The float-view register step runs only on API 22 (LOLLIPOP_MR1) and below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                FloatViewManager.getInstance(app).register();
            }
            Prefs.init(app);
            if (!isCoverShowRecommendDialog) {
                RecommendDialogManager.getInstance(app).start();
            }
            // Guide checks start here even when the recommend dialog above was left off.
            GuideController.getInstance().startChecking(app);
        }
        ImeController.getInstance().init(app);
        PreloadReceiver.register(app);
    }

    /** A pushed list as a JSON array; a value that is no array counts as an empty list. */
    private static JSONArray toJsonArray(String value) {
        try {
            // For example, "[1,2]" gives a two-element array, while "{}" or "abc" throw
            // JSONException and fall through to the empty array.
            return new JSONArray(value);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void initUser() {
        // Runs once per instance; a second init keeps the existing UserInfo.
        if (mUser == null) {
            // Example: an install that recorded 150 gives false; a missing key falls back to 173
            // and gives true.
            mUser = new UserInfo(KeyValuePrefs.getInt(app, "key_install_version_code", 173) == 173);
        }
    }

    /**
     * The base context is not used; only the config host is registered.
     */
    public void attachBaseContext(Context base) {
        ConfigHostRegistry.register(new DefaultConfigHost());
    }

    /**
     * Instead of applying newConfig, the application resources are set back to a default
     * Configuration; newConfig is only checked for null.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }

        // Reset the application resources to the default configuration.
        Resources resources = app.getResources();
        if (resources != null) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Calls UserManager.get(Context) through reflection with the Application; init calls it only
     * in the test environment. Any exception, such as a missing method on the running platform, is
     * logged and not thrown.
     */
    private void triggerUserManagerGet() {
        try {
            Class clazz = Class.forName("android.os.UserManager");
            Method method = clazz.getMethod("get", Context.class);
            method.setAccessible(true);
            // The target argument is the Class object; for a static method invoke ignores the
            // target.
            method.invoke(clazz, new Object[]{app});
        } catch (Exception e) {
            KeyboardLogger.e(TAG, "triggerUserManagerGet", e);
        }
    }

    /**
     * Networking has to come before the image setup, since initFresco passes
     * NetClient.getHttpClient() into it.
     */
    private void init() {
        AppHolder.setApplication(app);
        AutogifPrefs.init(app);

        // Init network module.
        if (!NetClient.isInitialized()) {
            // The guard keeps a second init from configuring NetClient again.
            initNetwork();
        }

        initFresco();
        ToastHelper.init(app);
    }

    /**
     * The dictionary is reset only when an install crosses from 137 or below to above 137.
     * Examples: 120 to 173 resets, 0 (a fresh install) to 173 resets too, and 140 to 173 only
     * clears the flag.
     */
    private void initDictionary(int oldVersion, int currentVersion) {
        if (oldVersion <= 137 && currentVersion > 137) {
            DictionaryManager.setResetFlag(true);
            DictionaryManager.reset();
        } else {
            DictionaryManager.setResetFlag(false);
        }
    }

    /**
     * versionCode is fixed at 173 and debug stays false, whatever the test-environment flag says.
     */
    private void initNetwork() {
        NetClient.Config request = new NetClient.Config();
        request.context = app;
        request.userId = KeyValuePrefs.getUserId(app);
        request.tag = "traffic";
        request.debug = false;
        request.versionCode = 173;

        NetClient.init(request, new NetworkEnv(app));
    }

    private void initStatistic() {
        try {
            // Only NameNotFoundException is caught; then StatReporter.init is never called and
            // statistics stay unconfigured.
            ApplicationInfo applicationInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            StatConfig.Builder builder = new StatConfig.Builder();
            builder.setUserId(KeyValuePrefs.getUserId(app))
                    .setUid(ImeController.getInstance().getUid(app))
                    .setProduction(applicationInfo.metaData.getString("Production"))
                    .setChannel(applicationInfo.metaData.getString("Channel"))
                    .setVersionName("2.0.2.2")
                    .setPackageName(app.getPackageName())
                    .setExecutor(ExecutorHolder.get())
                    .setDebug(UrlConfig.testEnv)
                    .setStatUrl(UrlConfig.Report.statUrl)
                    .setActionUrl(UrlConfig.Report.actionUrl)
                    .setToken(TokenManager.getToken(app));

            StatReporter.init(builder.build());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initMainProcess() {
        int prevVersionCode = VersionPrefs.getVersionCode(app); // Previous version code.
        // A stored version code of 0 is taken to mean no earlier install.
        boolean isNewInstall = prevVersionCode == 0;
        if (isNewInstall) { // New install.
            KeyValuePrefs.putBoolean(app, "key_is_keyboard_guide_dialog_show", false);
            KeyValuePrefs.putBoolean(app, "key_is_container_guide_dialog_show", false);
            // Later launches read this value in UserInfo to decide newInstall.
            KeyValuePrefs.putInt(app, "key_install_version_code", 173);
            // The install time and both guide-dialog times start from the same moment.
            KeyValuePrefs.putLong(app, "key_install_time", System.currentTimeMillis());
            KeyValuePrefs.putLong(app, "key_keyboard_guide_dialog_time", System.currentTimeMillis());
            KeyValuePrefs.putLong(app, "key_container_guide_dialog_time", System.currentTimeMillis());
            // Seeds the recent-emoji list, with entries separated by ":::".
            VersionPrefs.putString(app, "key_recently_emoji", "\uD83D\uDE02:::\u2764:::\uD83D\uDE0D:::\uD83D\uDE18:::\uD83D\uDE2D:::"
                    + "\uD83D\uDC95:::\uD83D\uDE01:::\uD83D\uDE0A:::\uD83D\uDCAF:::\uD83D\uDC4C:::\u270C:::\uD83D\uDC80:::\uD83D\uDC98:::\uD83D\uDE22");
            KeyValuePrefs.putBoolean(app, "key_multi_settings_update", true);
            KeyValuePrefs.putBoolean(app, "key_show_memes", false);
        }

        // The fixed 173 is the current version, so a fresh install (0) always takes the dictionary
        // reset.
        initDictionary(prevVersionCode, 173);

        // Runs for fresh installs and upgrades. Example: a stored 150 runs it and a stored 173
        // skips it; a stored 180 also skips it and is left as it is.
        if (173 > prevVersionCode) {
            KeyValuePrefs.putLong(app, "key_update_time", System.currentTimeMillis());

            VersionPrefs.setVersionName(app, "2.0.2.2");
            VersionPrefs.setVersionCode(app, 173);
            // Steps from here on apply only to upgrades, not fresh installs.
            if (prevVersionCode > 0) {
                if (!KeyValuePrefs.getBoolean(app, "key_had_keyboard_guide_dialog_show", false)) {
                    // Backdates the guide time by 24*60*60*1000 = 86,400,000 ms, one day, when the
                    // guide has not been shown yet.
                    KeyValuePrefs.putLong(app, "key_keyboard_guide_dialog_time", System.currentTimeMillis() - (24 * 60 * 60 * 1000));
                }

                if (!KeyValuePrefs.getBoolean(app, "key_had_container_guide_dialog_show", false)) {
                    KeyValuePrefs.putLong(app, "key_container_guide_dialog_time", System.currentTimeMillis() - (24 * 60 * 60 * 1000));
                }
                KeyValuePrefs.putInt(app, "key_prev_version_code_new", prevVersionCode);
                KeyValuePrefs.putBoolean(app, "key_first_pick_keyboard", false);

                // The version thresholds are checked one by one, so a very old install takes every
                // step that applies. A stored 30, for example, runs the <49, <=34, <96, <104 and
                // <135 steps.
                if (prevVersionCode < 49) {
                    JSONArray array = new JSONArray();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("key", "subcandidate_mushroom_emoji");
                        object.put("value", "1");
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If put failed, the array is still passed to the updater, even though it is
                    // empty.
                    SettingsUpdater.getInstance().update(app, array);
                }
                if (prevVersionCode <= 34) {
                    FileHelper.delete(FileDirs.getDir(app, "imoji"));
                }

                if (prevVersionCode < 96) {
                    // Copies the values from KeyValuePrefs into BoolPrefsHelper's store, using
                    // true and 0 when they are missing.
                    BoolPrefsHelper.putBoolean(app, "key_keyboard_control_aa_red_point", KeyValuePrefs.getBoolean(app, "key_keyboard_control_aa_red_point", true));
                    BoolPrefsHelper.putInt(app, "key_emoji_menu_dialog_state", KeyValuePrefs.getInt(app, "key_emoji_menu_dialog_state", 0));
                }

                if (prevVersionCode < 104) {
                    // A zero timestamp marks the cached ranking data as stale.
                    VersionPrefs.putLong(app, "key_cache_emoji_ranking_data_time", 0L);
                }
                // The legacy theme ids "blue", "technical" and "default" become "white"; any other
                // theme id is left unchanged.
                if (prevVersionCode < 135) {
                    String currentTheme = KeyValuePrefs.getString(app, "key_current_theme_id", "white");
                    if ("blue".equals(currentTheme)) {
                        KeyValuePrefs.putString(app, "key_current_theme_id", "white");
                    } else if ("technical".equals(currentTheme)) {
                        KeyValuePrefs.putString(app, "key_current_theme_id", "white");
                    } else if ("default".equals(currentTheme)) {
                        KeyValuePrefs.putString(app, "key_current_theme_id", "white");
                    }
                }
            }
            // Runs for fresh installs as well as upgrades.
            UpgradeHelper.onUpgrade(app);
        }

        StartupTasks.run();

        // Schedule a repeating network alarm every four hours.
        ExecutorHolder.get().execute(new Runnable() {
            @Override
            public void run() {
                Intent alarmIntent = new Intent("NetworkUtils.AlarmReceiver");
                // The same action with request code 0 matches the PendingIntent from earlier
                // launches, and FLAG_UPDATE_CURRENT reuses it.
                PendingIntent sender = PendingIntent.getBroadcast(app, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                // Clears any alarm an earlier launch set with the same PendingIntent before
                // setting it again.
                am.cancel(sender);
                // The first alarm is due right away, then every 4 * 3600 * 1000 = 14,400,000 ms.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 4 * 3600 * 1000, sender);
            }
        });
        BackgroundInit.init(app);
        ServiceRegistry.register(new DefaultServiceProvider());
    }

    private void initFresco() {
        // Copies the five values from bmp.a() and puts ExecutorHolder.defaultExecutor in the sixth
        // place.
        bna.a builder = bna.i();
        bnc defaults = bmp.a();
        builder.a(new bnc(defaults.b, defaults.a, defaults.c, defaults.d, defaults.e, ExecutorHolder.defaultExecutor));

        // All three size limits are 100*1024*1024 = 104,857,600 bytes, and the cache directory
        // comes from ImageCacheDir.
        bfs diskCache = bfs.a(app).a(ImageCacheDir.get())
                .a(100 * 1024 * 1024L)
                .b(100 * 1024 * 1024L)
                .c(100 * 1024 * 1024L).a();

        // Uses NetClient's HTTP client, which initNetwork has already set up.
        bhx.a(app, bjw.a(app, NetClient.getHttpClient())
                .a(true)
                .a(diskCache)
                .a(new bnb(builder.a()))
                .b());
    }

    /**
     * Queued on the shared executor, so the calling thread does not wait. The tmp directory is
     * deleted first, then StorageCleaner runs.
     */
    private void cleanStorageIfNecessary() {
        ExecutorHolder.get().execute(new Runnable() {
            @Override
            public void run() {
                FileHelper.delete(FileDirs.getDir(app, "tmp"));

                StorageCleaner.getInstance().clean();
            }
        });
    }

    /**
     * Inner, non-static class; its constructor reads the outer static app, so it is created only
     * after init sets it.
     */
    public class UserInfo {
        private boolean newInstall;
        /**
         * Read from key_install_version_code, or 173 when that key is missing.
         */
        private int installVersionCode;
        public final UserConfig config;
        // The names the keyboard view and the input settings read the same config under.
        public final UserConfig settings;
        public final UserConfig keyboardConfig;

        /**
         * Starts as false, and isVoiceSdkEnabled returns it.
         */
        private boolean enabled = false;

        public UserInfo(boolean newInstall) {
            this.newInstall = newInstall;
            installVersionCode = KeyValuePrefs.getInt(app, "key_install_version_code", 173);
            config = new UserConfig();
            // settings and keyboardConfig point to the same object as config, so a change made
            // through any one of them shows through all three.
            settings = config;
            keyboardConfig = config;
        }

        public boolean isNewInstall() {
            return newInstall;
        }

        public boolean isVoiceSdkEnabled() {
            return enabled;
        }


    }

    public static void watch(Object o) {
    }

    public UserInfo getUser() {
        return mUser;
    }

    /**
     * The flags come from two different stores, BoolPrefsHelper and Prefs. Example: if the
     * keyboard is not the default one and both flags are false, the result is true.
     */
    public boolean needIMEGuide() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hadKeyboardSelected = BoolPrefsHelper.getBoolean(app, "key_had_keyboard_selected", false);
        boolean isOthersOpen = Prefs.getBoolean(app, "is_others_open", false);

        // Returns true only when this keyboard is not the default one and neither the
        // keyboard-selected flag nor is_others_open is set.
        return !(ImeUtils.getImeState(app, imm) == ImeUtils.STATE_DEFAULT || hadKeyboardSelected || isOthersOpen);
    }

    public void startIMEGuide(Context context, int fromWhere) {
        Intent intent = new Intent(context, GuidingForUserActivity.class);
        intent.putExtra(EXTRA_ENTRY, fromWhere);
        // NEW_TASK lets a non-Activity context start the guide. CLEAR_TOP closes any activities
        // above an existing guide instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void reportStatistics(Context context) {
        AppStats.report(context);
    }

    public static void reportShow(String action, String entry) {
        AppStats.reportShow(action, entry);
    }

    public static void reportOpenKeyboardRecommend(String entry, int from) {
        AppStats.reportOpenKeyboardRecommend(entry, from);
    }

    /**
     * Tries the recommend dialog first. Only if it is not shown does the notification path run,
     * and then only when RecommendNotifyManager agrees. The result is true only when the dialog
     * was shown.
     */
    public static boolean showKeyboardDialogForScreenOn(Context context) {
        if (RecommendDialogManager.getInstance(context).showForScreenOn()) {
            return true;
        }
        if (RecommendNotifyManager.getInstance(context).shouldShowNotify()) {
            RecommendNotifyManager.getInstance(context).showNotifications();
        }
        return false;
    }

    public static boolean showKeyboardDialogForBack(Context context) {
        return RecommendDialogManager.getInstance(context).showForBack();
    }

    public static boolean isKeyboardDialogShowing(Context context) {
        return RecommendDialogManager.getInstance(context).isShowing();
    }

    public static void setIsOrganUser(Context context, boolean isOrgan) {
        GuideLimitPrefs.setOrganicUser(context, isOrgan);
    }


    /**
     * 用于传递给IMEManager的初始化参数
     *
     */
    public static class InitConfig {
        public Application application;
        /**
         * This flag also becomes UrlConfig.testEnv in init.
         */
        public boolean requireChannel = false;

        public boolean coverRecommendDialog = false;

        /**
         * versionCode and buildType are copied into AdPlacement by init.
         */
        public int versionCode;
        public int buildType;

        public String channelId;
        public String channelKey;

        public InitConfig(Application application, boolean requireChannel) {
            this.application = application;
            this.requireChannel = requireChannel;
        }

        /**
         * A null application returns false. When requireChannel is true and either channelId or
         * channelKey is null or empty, it throws IllegalStateException instead. When
         * requireChannel is false, empty channel values still pass and reach DataPipeManager.init
         * as they are.
         */
        public boolean isValid() {
            if (application == null) {
                return false;
            }

            if ((TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)) && requireChannel) {
                throw new IllegalStateException("未传入数据通道id");
            }
            return true;
        }
    }
}
