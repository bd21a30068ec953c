package ralsano;

import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import com.galneto.ralsano.RalsaNoApp;

/**
 * Fields are built at class load from RalsaNoApp's instance, so this class must not be touched
 * before the application object exists.
 */
public class AppConstants {

    public static final String PACKAGE_NAME = RalsaNoApp.getInstance().getPackageName();

    public static final String ACTION_ENTER_APP = PACKAGE_NAME + ".action.ENTER_APP";
    public static final String ACTION_EXIT_APP = PACKAGE_NAME + ".action.EXIT_APP";
    // 模式相关广播
    public static final String ACTION_MODE_CHANGE = PACKAGE_NAME + ".MODECHANGE";
    public static final String ACTION_MODE_MODIFIED = PACKAGE_NAME + ".MODEMODIFIED";
    public static final String ACTION_REMAINING_TIME_UPDATE = PACKAGE_NAME + ".action.RemainingTimeUpate";
    // 健康充电广播
    public static final String ACTION_HEALTH_CHARGING = PACKAGE_NAME + ".HEALTHCHARGING";
    // 通话结束挂断广播
    public static final String ACTION_HANGUP_PHONE = PACKAGE_NAME + ".HANGUPPHONE";
    // 电量更新广播
    public static final String ACTION_BATTERY_UPDATE = PACKAGE_NAME + ".BATTERY_UPDATE";
    // 换色广播
    public static final String ACTION_CHANGE_COLOR = PACKAGE_NAME + ".CHANGE_COLOR";
    // 自动清理
    public static final String ACTION_AUTO_CLEANUP = PACKAGE_NAME + ".auto_cleanup";

    /**
     * Resolved once at class load, under the app's own directory on external storage.
     */
    public static final String MSG_BOX_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/" + PACKAGE_NAME + "/files" + "/msgbox/";

    /**
     * Chosen once from the API level: TYPE_TOAST on M (API 23) and later, TYPE_SYSTEM_ALERT before.
     */
    public static final int OVERLAY_WINDOW_TYPE;

    /**
     * Mutable global, read and written without synchronization.
     */
    public static int mode = 1;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OVERLAY_WINDOW_TYPE = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            OVERLAY_WINDOW_TYPE = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }
}
