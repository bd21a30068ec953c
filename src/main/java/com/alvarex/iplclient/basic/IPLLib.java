/*
 * Singleton client that gathers install attribution and device status and hands it to an ISender.
 * init stores a copied InitParameter and prepares storage. applicationStarted then reports launch
 * stages, schedules a repeating alarm, runs the two-hour status check and, when needed, fetches
 * and reports install info. Install info is read only after two gates pass: a deferred deep link
 * fetched through a replaceable data source once the network is up, and an install referrer read
 * from ReferrerClient or generated after a 67 s wait; waiting runnables are released through
 * ThreadUtils. State lives in IPLPrefStorage and a private "stateStorage" preferences file, and
 * most public entry points check initialization first.
 */
package com.alvarex.iplclient.basic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.facebook.applinks.AppLinkData;
import com.alvarex.iplclient.delegate.DefaultSender;
import com.alvarex.iplclient.delegate.ISender;
import com.alvarex.iplclient.info.AFInfoHelper;
import com.alvarex.iplclient.info.GoogleAdIdHelper;
import com.alvarex.iplclient.info.HardwareInfoHelper;
import com.alvarex.iplclient.info.PackageInfoHelper;
import com.alvarex.iplclient.model.IPLPrefStorage;
import com.alvarex.iplclient.model.InstallInfo;
import com.alvarex.iplclient.model.InstallReferrer;
import com.alvarex.iplclient.utils.DefaultDeferredAppLinkDataSource;
import com.alvarex.iplclient.utils.Flag;
import com.alvarex.iplclient.utils.LogHelper;
import com.alvarex.iplclient.utils.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.ReferrerClient;
import ralsano.ReferrerStateListener;
import ralsano.WidgetInitializer;

public class IPLLib {
    private static final String TAG = "IPLLib";
    /**
     * Static copy of the debug flag; init(InitParameter) overwrites it with enableDebugLog, while
     * other log guards read Flag.DEBUG_LOG directly.
     */
    private static boolean DEBUG_LOG = Flag.DEBUG_LOG;

    /**
     * Marker searched for in referrer strings: a non-empty referrer lacking it counts as
     * non-organic, e.g. "utm_source=ads&utm_medium=cpc" is non-organic while
     * "utm_source=google-play&utm_medium=organic" passes.
     */
    private static final String UTM_MEDIUM_ORGANIC = "utm_medium=organic";
    private static final String FB_APP_ID_NOT_FOUND = "Facebook app id is not set";
    /**
     * Minimum gap between periodic status reports in tryReportPeriodStatus: 2 × 60 × 60 × 1000 =
     * 7,200,000 ms.
     */
    private static final long TWO_HOUR_LONG_MILLIS = 7200000L;
    /**
     * Context reports stop 24 hours after firstActiveTime.
     */
    private static final long ONE_DAY_LONG_MILLIS = DateUtils.DAY_IN_MILLIS;

    private Context context;
    private boolean initialized = false;
    public InitParameter parameter;
    /**
     * Source of deferred deep link data; init sets the default implementation and
     * assignDeeplinkDataSource can replace it afterwards.
     */
    private DeferredAppLinkDataSource deeplinkDataSource;
    private IPLPrefStorage iplPrefStorage;
    /**
     * Private "stateStorage" preferences holding the first-call timestamp and the two install-info
     * reporting flags, kept apart from IPLPrefStorage.
     */
    private SharedPreferences sharedPreferences;
    private static final String FIRST_CALLED_TIME = "firstCalledTime";
    private static final String INSTALL_INFO_REPORT_STARTED = "installInfoReportStarted";
    private static final String INSTALL_INFO_REPORTED = "installInfoReported";
    private static final String STATE_STORAGE = "stateStorage";
    /**
     * Process-wide singleton; the static methods reach all state through it once init has created
     * it.
     */
    private static IPLLib sInstance;
    private ISender sender;
    /**
     * Runnables waiting for the deep link step; runAllDeeplinkListener posts each of them and then
     * empties the list.
     */
    private List<Runnable> deeplinkListener = new LinkedList<>();
    /**
     * Set by the first startDeeplinkRequest call so later callers only queue listeners instead of
     * starting a second fetch.
     */
    private boolean isRequsting = false;
    /**
     * Wait window for the install referrer, 67 × 1000 = 67,000 ms after firstActiveTime; also the
     * delay of the first alarm set in startAlarm.
     */
    private static final int WAIT_REFERRER_TIME_SPEC = 67 * 1000;

    private IPLLib() {
        initialized = false;
    }

    /**
     * Creates the singleton lazily; the second null check inside the class lock stops two racing
     * threads from each creating an instance.
     */
    private static IPLLib getInstance() {
        if (sInstance == null) {
            synchronized (IPLLib.class) {
                if (sInstance == null) {
                    sInstance = new IPLLib();
                }
            }
        }
        return sInstance;
    }

    public static void init(InitParameter param) {
        // Global flags are set before delegating so that code run during and after the delegated
        // init reads the settings of this call.
        Flag.DEBUG_LOG = param.enableDebugLog;
        DEBUG_LOG = param.enableDebugLog;
        Flag.ENV = param.env;
        Flag.ENABLE_FACEBOOK = param.enableFacebookSDK;
        init(param, new DefaultSender(param.context, param));
    }

    public static void init(InitParameter param, ISender sender) {
        // Invalid parameters leave the library uninitialized; isValid throws instead of returning
        // false when Flag.isOnline() is false, so for a non-null param this branch is reached only
        // in online mode.
        if (param == null || !param.isValid()) {
            if (Flag.DEBUG_LOG) {
                LogHelper.d(TAG, "Illegal Argument");
            }
            return;
        }
        // Calling init again reuses the same instance and overwrites all of its state, including a
        // data source set through assignDeeplinkDataSource.
        getInstance();
        sInstance.initialized = true;
        // A copy is kept so that later edits to the caller's InitParameter do not change the
        // stored settings.
        sInstance.parameter = param.copy();
        sInstance.context = param.context;
        sInstance.sender = sender;
        sInstance.iplPrefStorage = IPLPrefStorage.getInstance(param.context);
        sInstance.sharedPreferences = param.context.getSharedPreferences(STATE_STORAGE, Context.MODE_PRIVATE);
        sInstance.deeplinkDataSource = new DefaultDeferredAppLinkDataSource();
        ThreadUtils.init();
    }

    /**
     * Report events that have key and value attached.
     *
     * @param key key of the event
     * @param value value of the event
     */
    public static void reportEvent(String key, String value) {
        // Like most entry points, this returns quietly when uninitialized in online mode and
        // throws otherwise, as decided by isUninitialized.
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportEvent(key, value);
    }

    /**
     * You can upload any information to IPL via this JSON API.
     *
     * @param json The JSON content you want to tell us.
     */
    public static void reportJson(JSONObject json) {
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportJson(json);
    }

    /**
     * report context information.
     */
    public static void reportContextInformation() {
        // Manual reporting is rejected when autoContextReport is set, because
        // tryReportPeriodStatus already posts the report in that mode.
        if (sInstance.parameter.autoContextReport) {
            throw new IllegalStateException("called with param autoContextReport set to true.");
        }
        reportContextInformationInternal();
    }

    private static void reportContextInformationInternal() {
        if (isUninitialized()) {
            return;
        }
        // The hardware queries and the report are posted to the worker thread instead of running
        // on the caller's thread.
        ThreadUtils.postWorker(new Runnable() {
            @Override
            public void run() {
                sInstance.reportContextInformationInternalSync();
            }
        });
    }

    private void reportContextInformationInternalSync() {
        // Reports stop once a day has passed since firstActiveTime or once two stored reports fall
        // on today; e.g. with firstActiveTime 25 hours ago, 90,000,000 ms ≥ 86,400,000 ms, so
        // nothing is sent.
        if (installedTooLongAgo() || reportTooMuchToday()) {
            if (DEBUG_LOG) {
                LogHelper.i(TAG, "not report for too long:" + installedTooLongAgo() + " ,too much" + reportTooMuchToday());
            }
            return;
        }
        JSONObject info = getContextInfo();
        JSONObject contextWrapper = new JSONObject();
        try {
            // Hardware data is nested under the "context" key and goes out through reportJson,
            // which repeats the initialization check.
            contextWrapper.put("context", info);
            reportJson(contextWrapper);
            // The time is saved only after the put succeeded, so a JSON failure does not count
            // toward the daily limit checked by reportTooMuchToday.
            iplPrefStorage.saveContextReportTimeMillis(System.currentTimeMillis());
        } catch (JSONException e) {
            if (Flag.DEBUG_LOG) {
                LogHelper.e(TAG, "error while report context info", e);
            }
        }
        // Runs after the report attempt even when the JSON step failed, but not when the checks
        // above returned early.
        AFInfoHelper.ready2report(sInstance.context);
    }

    private boolean reportTooMuchToday() {
        long[] lastTwoContextReportTimeMillis = iplPrefStorage.getLastTwoContextReportTimeMillis();
        // With no stored times, or fewer than two, the limit cannot be reached yet.
        if (lastTwoContextReportTimeMillis == null || lastTwoContextReportTimeMillis.length < 2) {
            return false;
        }
        // True only when both stored times fall on the current local day; one report yesterday and
        // one today still allows another.
        return DateUtils.isToday(lastTwoContextReportTimeMillis[0]) && DateUtils.isToday(lastTwoContextReportTimeMillis[1]);
    }

    private boolean installedTooLongAgo() {
        // Measured from the firstActiveTime given at init, not from the first-call time kept in
        // stateStorage.
        return System.currentTimeMillis() - parameter.firstActiveTime >= ONE_DAY_LONG_MILLIS;
    }

    private JSONObject getContextInfo() {
        JSONObject info = new JSONObject();
        try {
            // The trigger is recorded as "user_action" on both paths, including the automatic one
            // from tryReportPeriodStatus.
            info.put("trigger_by", "user_action");
            info.put("battery_level", HardwareInfoHelper.getBatteryLevel(context));
            info.put("battery_temperature", HardwareInfoHelper.getBatteryTemperature(context));
            info.put("fs_space", HardwareInfoHelper.getFileSystemSpace(context));
            info.put("fs_space_free", HardwareInfoHelper.getFreeFileSystemSpace(context));
            info.put("duration", HardwareInfoHelper.getUpTime(context));
            info.put("idle", HardwareInfoHelper.getCPUIdle(context));
            info.put("memory", HardwareInfoHelper.getMemorySpace(context));
            info.put("memory_free", HardwareInfoHelper.getFreeMemorySpace(context));
            info.put("sim_stat", HardwareInfoHelper.getSIMState(context).name());
            info.put("net_type", HardwareInfoHelper.getNetType(context).getDisplayName());
            info.put("plug_state", HardwareInfoHelper.getPlugState(context).getDisplayName());
        } catch (JSONException e) {
            LogHelper.e(TAG, "json exception", e);
        }

        // If a put failed part way, the keys put before the failure remain and this partial object
        // is still returned and reported.
        return info;
    }

    /**
     * Request send install referrer.
     *
     * @param referrer The referrer you want to report.
     */
    public static void requestSendInstallRefer(InstallReferrer referrer) {
        if (isUninitialized()) {
            return;
        }
        // The "referrer_confirm" stage goes out before the referrer itself;
        // runOnInstallReferrerConfirmed takes this path after a successful read.
        sInstance.sender.reportStage("referrer_confirm");
        sInstance.sender.reportInstallReferrer(referrer);
    }

    /**
     * Fetch install info of this user. The callback receives the {@link InstallInfo} once the deep link
     * and the install referrer have been confirmed.
     *
     * @param valueCallback callback when InstallInfo is ready.
     */
    public static void fetchInstallInfo(final ValueCallback<InstallInfo> valueCallback) {
        if (isUninitialized()) {
            return;
        }

        // Install info is read only after both gates pass, deep link first and referrer second;
        // the callback is reached from runnables passed to ThreadUtils.
        sInstance.runOnDeeplinkConfirmed(new Runnable() {
            @Override
            public void run() {
                sInstance.runOnInstallReferrerConfirmed(new Runnable() {
                    @Override
                    public void run() {
                        InstallInfo installInfo = sInstance.iplPrefStorage.getInstallInfo(sInstance.parameter);
                        valueCallback.onValueFetched(installInfo);
                    }
                });
            }
        });
    }

    public static void fetchInstallReferrer(final ValueCallback<InstallReferrer> valueCallback) {
        if (isUninitialized()) {
            return;
        }

        // Waits only for the referrer gate; the deep link step is not started here.
        sInstance.runOnInstallReferrerConfirmed(new Runnable() {
            @Override
            public void run() {
                valueCallback.onValueFetched(sInstance.iplPrefStorage.getInstallReferrer());
            }
        });
    }

    public static void confirmIsOrganicUser(final ValueCallback<Boolean> valueCallback) {
        if (isUninitialized()) {
            return;
        }
        // Fast path: a stored, non-empty referrer without the organic marker answers false at
        // once, without waiting for the deep link step.
        if (sInstance.iplPrefStorage.isInstallReferrerExists()) {
            String referrer = getInstallReferrer().getReferrer();
            if (!TextUtils.isEmpty(referrer) && !referrer.contains(UTM_MEDIUM_ORGANIC)) {
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        valueCallback.onValueFetched(false);
                    }
                });
                return;
            }
        }
        // Otherwise waits for full install info, where a deep link or a non-organic referrer marks
        // the user as non-organic.
        fetchInstallInfo(new ValueCallback<InstallInfo>() {
            @Override
            public void onValueFetched(InstallInfo installInfo) {
                valueCallback.onValueFetched(sInstance.isOrganic(installInfo));
            }
        });
    }

    public static boolean isOrganicUser() {
        if (isUninitialized()) {
            // Uninitialized in online mode counts as organic; this reads stored data and does not
            // wait for either gate.
            return true;
        }
        InstallInfo installInfo = sInstance.iplPrefStorage.getInstallInfo(sInstance.parameter);
        return sInstance.isOrganic(installInfo);
    }

    private static void reportStatus() {
        if (isUninitialized()) {
            return;
        }
        // Any exception from the sender is caught and only logged, so tryReportPeriodStatus
        // carries on and still stores its report time.
        try {
            sInstance.sender.reportStatus();
        } catch (Exception e) {
            if (Flag.DEBUG_LOG) {
                LogHelper.e(TAG, "Not default sender", e);
            }
        }
    }

    /**
     * Receives values from the asynchronous fetch methods; in the flows shown it is invoked from
     * runnables passed to ThreadUtils.postMain or postMainDelay.
     */
    public interface ValueCallback<T> {
        /**
         * called when a value is fetched.
         *
         * @param value the fetched value.
         */
        void onValueFetched(T value);
    }

    /**
     * Settings passed to init; isValid checks them and init stores a copy made by copy().
     */
    public static final class InitParameter {
        public Context context;
        public String signature;
        public String env;
        public String lc;
        /**
         * -1 marks it unset and isValid rejects any value ≤ 0; the referrer wait and the one-day
         * context limit are both measured from it.
         */
        public long firstActiveTime = -1;
        public boolean enableDebugLog;
        public boolean enableFacebookSDK;
        public boolean autoContextReport;

        public InitParameter(Context context) {
            // Keeps the application context so that an Activity passed in is not retained by the
            // long-lived singleton.
            this.context = context.getApplicationContext();
        }

        public boolean isValid() {
            // Messages are concatenated so all problems show together, e.g. a null context and an
            // empty lc give "Context is null.Illegal lc.".
            String error = "";
            if (context == null) {
                error += "Context is null.";
            }
            if (firstActiveTime <= 0) {
                error += "First active time <= 0.";
            }
            if (signature == null || signature.length() <= 0) {
                error += "Illegal sign.";
            }
            if (env == null || env.length() <= 0) {
                error += "Illegal env.";
            }
            if (lc == null || lc.length() <= 0) {
                error += "Illegal lc.";
            }
            if (!TextUtils.isEmpty(error)) {
                // Outside online mode invalid parameters throw; in online mode they only make
                // isValid return false.
                if (!Flag.isOnline()) {
                    throw new IllegalArgumentException(error);
                }
                return false;
            }
            return true;
        }

        public InitParameter copy() {
            // The constructor resolves the application context again, so the copy also holds the
            // application context.
            InitParameter parameter = new InitParameter(context);
            parameter.enableFacebookSDK = this.enableFacebookSDK;
            parameter.enableDebugLog = this.enableDebugLog;
            parameter.firstActiveTime = this.firstActiveTime;
            parameter.signature = this.signature;
            parameter.env = this.env;
            parameter.lc = this.lc;
            parameter.autoContextReport = this.autoContextReport;
            return parameter;
        }
    }

    public static void applicationStarted() {
        if (isUninitialized()) {
            return;
        }
        // The widget initializer runs on every call when init enabled the Facebook flag.
        if (Flag.ENABLE_FACEBOOK) {
            WidgetInitializer.initialize(sInstance.context);
        }

        String stage;
        if (Flag.DEBUG_LOG) {
            LogHelper.i(TAG, "is first time " + sInstance.isFirstCalled());
        }
        // The first-call check must run before recordFirstCalledTime, which makes every later
        // launch take the "nf_" branch.
        if (sInstance.isFirstCalled()) {
            sInstance.recordFirstCalledTime();
            // When isNewUser is true and nothing was reported yet, needReportInstallInfo is true,
            // giving "first_need_report" followed by "new_user".
            stage = sInstance.needReportInstallInfo() ? "first_need_report" : "first_not_need_report";
            sInstance.sender.reportStage(stage);
            if (PackageInfoHelper.isNewUser(sInstance.context)) {
                sInstance.sender.reportStage("new_user");
            } else {
                sInstance.sender.reportStage("not_new_user");
            }
        } else {
            stage = sInstance.needReportInstallInfo() ? "nf_need_report" : "nf_no_need_report";
            sInstance.sender.reportStage(stage);
        }
        // Runs on every launch; startAlarm skips when an alarm is already pending and the status
        // check skips when the last report is under two hours old.
        sInstance.startAlarm();
        tryReportPeriodStatus();
        if (sInstance.needReportInstallInfo()) {
            if (Flag.DEBUG_LOG) {
                LogHelper.i(TAG, "start to fetch ");
            }
            // The started flag is stored before the fetch so that, if the report never completes,
            // needReportInstallInfo stays true on later launches even when isNewUser no longer
            // holds.
            sInstance.installInfoReportStarted();
            fetchInstallInfo(new ValueCallback<InstallInfo>() {
                @Override
                public void onValueFetched(InstallInfo fetchedValue) {
                    sInstance.sender.reportStage("install_info_generated");
                    sInstance.reportInstallInfo(fetchedValue);
                }
            });
        } else {
            if (Flag.DEBUG_LOG) {
                LogHelper.i(TAG, "no need to fetch ");
            }
        }
        mLaunchTime = System.currentTimeMillis();
        IPLPrefStorage.getInstance(sInstance.context).onLaunch();
    }
    /**
     * Stays -1 until applicationStarted runs in this process; getLaunchTime does not check
     * initialization.
     */
    private static long mLaunchTime = -1;
    public static long getLaunchTime() {
        return mLaunchTime;
    }
    public static InstallInfo getInstallInfo() {
        // Reads stored data without waiting for the deep link or referrer steps; fetchInstallInfo
        // is the waiting form.
        if (isUninitialized()) {
            return null;
        }
        return sInstance.iplPrefStorage.getInstallInfo(sInstance.parameter);
    }

    public static InstallReferrer getInstallReferrer() {
        if (isUninitialized()) {
            return null;
        }
        return sInstance.iplPrefStorage.getInstallReferrer();
    }

    public static String getDeepLinkContent() {
        if (isUninitialized()) {
            return null;
        }
        return sInstance.iplPrefStorage.getDeeplinkContent();
    }

    public static void reportActive(ISender.ActiveLevel activeLevel) {
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportActive(activeLevel);
    }

    public static void tryReportPeriodStatus() {
        long now = System.currentTimeMillis();
        long sub = now - IPLPrefStorage.getInstance(sInstance.context).getLastStatusReportTime();
        // Runs only when more than two hours passed since the last stored status report, e.g. 3
        // hours gives 10,800,000 > 7,200,000 ms; launches and the alarm receiver both call it.
        if (sub > TWO_HOUR_LONG_MILLIS) {
            sInstance.sender.reportSign(getSignDigest());
            sInstance.sender.reportAlive();
            sInstance.sender.reportInstaller(sInstance.context);
            reportStatus();

            // In auto mode the periodic path also posts the context report, still limited by
            // installedTooLongAgo and reportTooMuchToday.
            if (sInstance.parameter.autoContextReport) {
                reportContextInformationInternal();
            }
            // Stored after all reports are handed off, so an exception thrown by the sender calls
            // above leaves it unchanged and the next call tries again.
            IPLPrefStorage.getInstance(sInstance.context).setLastStatusReportTime();
        } else {
            if (Flag.DEBUG_LOG) {
                LogHelper.log(TAG, "Past time: %dms, less than 2h. Skip report", sub);
            }
        }
    }

    public static void assignDeeplinkDataSource(DeferredAppLinkDataSource deeplinkDataSource) {
        // Replaces the source used by the next deep link fetch; init resets it to the default, so
        // this has to follow init.
        sInstance.deeplinkDataSource = deeplinkDataSource;
    }

    private static boolean isUninitialized() {
        // Missing init is quiet in online mode, returning true so callers skip their work, and an
        // IllegalStateException in any other mode.
        if (sInstance == null || !sInstance.initialized) {
            if (Flag.isOnline()) {
                return true;
            } else {
                throw new IllegalStateException(INIT_NOT_CALLED);
            }
        } else {
            return false;
        }
    }

    private void startNetworkListener(NetworkStateReceiver receiver) {
        // Listens for the connectivity broadcast; the receiver unregisters itself on the first
        // connected event.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, filter);
    }

    private synchronized void reportInstallInfo(final InstallInfo fetchedValue) {
        // Posted to the worker so that the advertising id lookup and the report run off the
        // calling thread.
        ThreadUtils.postWorker(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker, so once the reported flag is set a repeated
                // callback sends nothing.
                if (sInstance.needReportInstallInfo()) {
                    fetchedValue.setGoogleAdvertisingId(GoogleAdIdHelper.getAdId(context));
                    sInstance.sender.reportInstallInfo(fetchedValue);
                    // Marking reported last makes later needReportInstallInfo calls false, so
                    // applicationStarted stops fetching.
                    sInstance.installInfoReported();
                }
            }
        });
    }

    private boolean needReportInstallInfo() {
        // New users report until the reported flag is set; others only resume a report that was
        // started but not finished, e.g. started=true and reported=false give true.
        if (PackageInfoHelper.isNewUser(context)) {
            return !isInstallInfoReported();
        }
        return isInstallInfoReportStarted() && !isInstallInfoReported();
    }

    private void installInfoReportStarted() {
        sharedPreferences.edit().putBoolean(INSTALL_INFO_REPORT_STARTED, true).apply();
    }

    private boolean isInstallInfoReportStarted() {
        return sharedPreferences.getBoolean(INSTALL_INFO_REPORT_STARTED, false);
    }

    private void installInfoReported() {
        sharedPreferences.edit().putBoolean(INSTALL_INFO_REPORTED, true).apply();
    }

    private boolean isInstallInfoReported() {
        return sharedPreferences.getBoolean(INSTALL_INFO_REPORTED, false);
    }

    private boolean isOrganic(InstallInfo installInfo) {
        // Null info counts as organic; any non-empty deep link, or a non-empty referrer lacking
        // the organic marker, makes the user non-organic.
        if (installInfo == null) {
            return true;
        }
        if (!TextUtils.isEmpty(installInfo.getDeepLink())) {
            return false;
        }
        if (!TextUtils.isEmpty(installInfo.getReferrer()) && !installInfo.getReferrer().contains(UTM_MEDIUM_ORGANIC)) {
            return false;
        }
        return true;
    }

    private void startAlarm() {
        Intent intent = new Intent(context, AlarmEventReceiver.class);
        intent.setAction(AlarmEventReceiver.ACTION_ALARM_RECEIVER);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a new alarm is set
        // only if none is pending; the shared request code 0, target and action are what make the
        // intents match.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The first alarm fires 67 s after launch; setExact is used from KitKat on,
                    // where plain set may be deferred by the system.
                    alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + WAIT_REFERRER_TIME_SPEC, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + WAIT_REFERRER_TIME_SPEC, pendingIntent);
                }
            } catch (SecurityException e) {
                // A SecurityException from scheduling is swallowed, leaving no alarm until a later
                // launch tries again.
                if (DEBUG_LOG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the two-hour status check and schedules itself again half a day later, so after the
     * first 67 s alarm the checks repeat about every 12 hours.
     */
    public static class AlarmEventReceiver extends BroadcastReceiver {
        public static final String ACTION_ALARM_RECEIVER = "com.alvarex.iplclient.lib.ACTION_ALARM_RECEIVER";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ALARM_RECEIVER.equals(intent.getAction())) {
                tryReportPeriodStatus();
                Intent alramIntent = new Intent(context, IPLLib.AlarmEventReceiver.class);
                alramIntent.setAction(IPLLib.AlarmEventReceiver.ACTION_ALARM_RECEIVER);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alramIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
                }
            }
        }
    }

    private void runOnInstallReferrerConfirmed(final Runnable runOnReferrerConfirmed) {
        // Each call builds a client and ends its connection after a callback; when the client is
        // not ready, the fallback runs with response code -100.
        final ReferrerClient referrerClient = ReferrerClient.getInstance(sInstance.context).build();
        if (!referrerClient.isReady()) {
            runOldReferrerConfirmed(runOnReferrerConfirmed, -100);
            return;
        }
        referrerClient.startConnection(new ReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // A non-zero code is passed to the fallback, which stores it in a generated
                // referrer if the wait has expired.
                if (responseCode != 0) {
                    runOldReferrerConfirmed(runOnReferrerConfirmed, responseCode);
                } else {
                    // On success the referrer is loaded from the client, stored and reported, and
                    // only then is the waiting runnable posted.
                    iplPrefStorage.setInstallReferrer(iplPrefStorage.loadReferrerClient(referrerClient, responseCode));
                    requestSendInstallRefer(iplPrefStorage.getInstallReferrer());
                    ThreadUtils.postMain(runOnReferrerConfirmed);
                }
                // The connection is ended in both outcomes, after the callback work is posted.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                runOldReferrerConfirmed(runOnReferrerConfirmed, -100);
                referrerClient.endConnection();
            }
        });
    }

    private void runOldReferrerConfirmed(final Runnable runOnReferrerConfirmed, final int referrerResponseCode) {
        // A referrer stored earlier satisfies the gate without a new read.
        if (iplPrefStorage.isInstallReferrerExists()) {
            ThreadUtils.postMain(runOnReferrerConfirmed);
        } else {
            // Past the 67 s window the wait is skipped: a referrer generated from null content and
            // the response code is stored, so later calls find one.
            if (System.currentTimeMillis() - parameter.firstActiveTime > WAIT_REFERRER_TIME_SPEC) {
                // waited long enough since first activation
                sInstance.sender.reportStage("force_referrer_confirm");
                iplPrefStorage.setInstallReferrer(iplPrefStorage.generateInstallReferrerWithResponse(null, referrerResponseCode));
                ThreadUtils.postMain(runOnReferrerConfirmed);
            } else {
                sInstance.sender.reportStage("wait_referrer");
                // Inside the window the runnable waits for the remaining time, e.g.
                // firstActiveTime 10 s ago gives 67,000 − 10,000 = 57,000 ms.
                ThreadUtils.postMainDelay(new Runnable() {
                    @Override
                    public void run() {
                        // A referrer stored meanwhile is kept; otherwise a generated one is stored
                        // before the runnable runs, which is called directly here rather than
                        // posted.
                        if (!iplPrefStorage.isInstallReferrerExists()) {
                            sInstance.sender.reportStage("force_referrer_confirm");
                            iplPrefStorage.setInstallReferrer(iplPrefStorage.generateInstallReferrerWithResponse(null, referrerResponseCode));
                        }
                        runOnReferrerConfirmed.run();
                    }
                }, parameter.firstActiveTime + WAIT_REFERRER_TIME_SPEC - System.currentTimeMillis());

            }
        }

    }

    private void runOnDeeplinkConfirmed(final Runnable runOnConfirmed) {
        // A confirmed deep link releases the runnable at once; otherwise it joins the queue and
        // the shared request starts if it has not already.
        if (iplPrefStorage.isDeepLinkConfirmed()) {
            ThreadUtils.postMain(runOnConfirmed);
        } else {
            runOnConfirm(runOnConfirmed);
        }
    }

    public static void addDeepLinkListener(final Runnable runnable) {
        if (isUninitialized()) {
            return;
        }
        // Queued together with runnables from runOnConfirm and released when the deep link step
        // finishes; one added after the queue was flushed waits for a later flush.
        sInstance.deeplinkListener.add(runnable);
    }

    private void runOnConfirm(final Runnable runOnConfirmed) {
        deeplinkListener.add(runOnConfirmed);
        startDeeplinkRequest();
    }

    private synchronized void startDeeplinkRequest() {
        // Synchronized with the flag so that only the first caller starts tryFetchDeeplinkContent.
        if (isRequsting) {
            return;
        }
        isRequsting = true;
        tryFetchDeeplinkContent();
    }

    private void tryFetchDeeplinkContent() {
        // Three outcomes: an already confirmed link flushes the queue; otherwise one Facebook
        // fetch is made if the retry count is 0 and Facebook is enabled; otherwise an empty link
        // is stored and the queue is flushed.
        if (iplPrefStorage.isDeepLinkConfirmed()) {
            sInstance.sender.reportStage("had_deep_link");
            runAllDeeplinkListener();
        } else if (iplPrefStorage.getDeeplinkRetried() < 1 && Flag.ENABLE_FACEBOOK) {
            if (Flag.ENABLE_FACEBOOK) {
                runOnNetworkAvailable(new Runnable() {
                    @Override
                    public void run() {
                        // The request waits for network and reports the attempt number, 0 on the
                        // first try.
                        sInstance.sender.reportStage("dp_request_" + iplPrefStorage.getDeeplinkRetried());
                        deeplinkDataSource.fetchDeferredAppLinkData(context, getFacebookApplicationId(), new AppLinkData.CompletionHandler() {

                            @Override
                            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                sInstance.sender.reportStage("dp_fetched_" + iplPrefStorage.getDeeplinkRetried());
                                // The counter is raised before the result is checked, so an empty
                                // result re-enters tryFetchDeeplinkContent with count 1 and takes
                                // the empty-link branch instead of fetching again.
                                iplPrefStorage.increaseDeeplinkRetried();
                                if (appLinkData == null || appLinkData.a() == null || TextUtils.isEmpty(appLinkData.a().toString())) {
                                    tryFetchDeeplinkContent();
                                } else {
                                    // A non-empty result is stored as the deep link content before
                                    // the listeners are released.
                                    iplPrefStorage.setDeeplinkContent(appLinkData.a().toString());
                                    runAllDeeplinkListener();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // Also reached at once when Facebook is disabled, so waiting listeners are released
            // without any fetch.
            iplPrefStorage.setDeeplinkContent("");
            sInstance.sender.reportStage("force_deep_link");
            runAllDeeplinkListener();
        }
    }

    private void runAllDeeplinkListener() {
        // Each runnable is posted rather than run in place, and the list is cleared afterwards so
        // none is released twice.
        for (Runnable runnable : deeplinkListener) {
            ThreadUtils.postMain(runnable);
        }
        deeplinkListener.clear();
    }

    private void runOnNetworkAvailable(Runnable runOnNetworkAvailable) {
        // With a connected network the runnable is posted now; otherwise a receiver holds it until
        // connectivity returns.
        if (networkAvailable()) {
            ThreadUtils.postMain(runOnNetworkAvailable);
        } else {
            startNetworkListener(new NetworkStateReceiver(runOnNetworkAvailable));
        }
    }

    /**
     * One-shot receiver that runs its runnable on the first connectivity broadcast that finds a
     * connected network.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        private final Runnable runOnNetworkAvailable;

        NetworkStateReceiver(Runnable runnable) {
            runOnNetworkAvailable = runnable;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && networkAvailable()) {
                // Unregistering before posting keeps later broadcasts from running the runnable
                // again.
                context.unregisterReceiver(this);
                ThreadUtils.postMain(runOnNetworkAvailable);
            }
        }
    }

    private boolean networkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Requires an active network that is both connected and in the CONNECTED state; a
            // missing ConnectivityManager counts as offline.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private void recordFirstCalledTime() {
        sharedPreferences.edit().putLong(FIRST_CALLED_TIME, System.currentTimeMillis()).apply();
    }

    private boolean isFirstCalled() {
        // Only the presence of the key matters; the stored time itself is not read in this class.
        return !sharedPreferences.contains(FIRST_CALLED_TIME);
    }

    private static String getSignDigest() {
        // Returns the signature string from init as given.
        return sInstance.parameter.signature;
    }

    private static final String INIT_NOT_CALLED = "init() Not called before call this method";

    private static String getFacebookApplicationId() {
        if (isUninitialized()) {
            return null;
        }
        try {
            // Reads the Facebook app id from the manifest meta-data of this package.
            ApplicationInfo ai = sInstance.context.getPackageManager().getApplicationInfo(sInstance.context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            String value = ai.metaData.getString("com.facebook.sdk.ApplicationId");
            // A missing or empty value throws IllegalStateException, as does a failed package
            // lookup after its stack trace is printed.
            if (value == null || value.length() <= 0) {
                throw new IllegalStateException(FB_APP_ID_NOT_FOUND);
            } else {
                if (DEBUG_LOG) {
                    LogHelper.d(TAG, "facebook id: " + value);
                }
                return value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException(FB_APP_ID_NOT_FOUND);
    }

    /**
     * Source of deferred app link data used by tryFetchDeeplinkContent; an implementation must
     * call the handler for the deep link step to finish and release its listeners.
     */
    public interface DeferredAppLinkDataSource {
        void fetchDeferredAppLinkData(Context context, String appId, AppLinkData.CompletionHandler callback);
    }
}
