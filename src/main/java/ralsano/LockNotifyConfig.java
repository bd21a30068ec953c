/*
 * Keeps server-supplied settings for three lock-screen prompts in one private preferences file:
 * the notification guide, the exit dialog and the table prompt. Each parse method reads a JSON
 * string and writes its keys. Each getter returns the stored value, or a fixed default when the
 * key was never written.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LockNotifyConfig {

	/**
	 * Initialized when the class loads, so the application instance must already exist before any
	 * member of this class is first used.
	 */
	private static SharedPreferences prefs = RalsaNoApp.getInstance().getApplicationContext().getSharedPreferences("ls_notify_guide", Context.MODE_PRIVATE);
    // 通知引导key
    private static String noSwitchKey = "lsnoswitch";
    private static String noProTimeKey = "lsnoprotime";
    private static String noInTimeKey = "lsnointime";
    private static String noDayNumKey = "lsnodaynum";
    private static String noTotNumKey = "lsnototnum";
    // 退出弹框key
    private static String exitSwitchKey = "ls_exit_switch";
    private static String exitInterTimeKey = "ls_exit_inter_time";
    private static String exitDayNumKey = "ls_exit_day_num";
    private static String exitTotalNumKey = "ls_exit_total_num";
	private static String tableSwitchKey = "ls_table_switch";
	private static String tableProTimeKey = "ls_table_pro_time";
	private static String tableInterTimeKey = "ls_table_inter_time";
	private static String tableDayNumKey = "ls_table_day_num";
	private static String tableTotNumKey = "ls_table_tot_num";

	public static void parseNotifyJson(String data) {
		// A null or empty payload leaves all stored values unchanged.
		if(TextUtils.isEmpty(data)) {
			return;
		}
		SharedPreferences.Editor edit = prefs.edit();
		try {
			JSONObject obj = new JSONObject(data);
			// Each field is written only if present, so a partial object updates just the fields
			// it carries and keeps the rest.
			if(obj.has("switch")) {
				edit.putBoolean(noSwitchKey, obj.optBoolean("switch"));
			}
			if(obj.has("protect_time")) {
				edit.putInt(noProTimeKey, obj.optInt("protect_time"));
			}
			if(obj.has("interval_time")) {
				edit.putInt(noInTimeKey, obj.optInt("interval_time"));
			}
			if(obj.has("per_day_num")) {
				edit.putInt(noDayNumKey, obj.optInt("per_day_num"));
			}
			if(obj.has("total_num")) {
				edit.putInt(noTotNumKey, obj.optInt("total_num"));
			}
			// Reached only when parsing succeeds; on malformed JSON the exception skips apply and
			// nothing is saved.
			edit.apply();
		} catch (JSONException e) {
		}
	}

	/**
	 * Off until a payload turns it on.
	 */
	public static boolean isNoSwitchOn() {
		return prefs.getBoolean(noSwitchKey,false);
	}
	// 默认保护时间3
	public static int getNoProTime() {
		return prefs.getInt(noProTimeKey, 3);
	}
	// 默认间隔时间6
	public static int getNoInTime() {
		return prefs.getInt(noInTimeKey, 6);
	}
	// 默认每天展示2次
	public static int getNoDayNum() {
		return prefs.getInt(noDayNumKey, 2);
	}
	// 默认总共展示6次
	public static int getNoTotNum() {
		return prefs.getInt(noTotNumKey, 6);
	}

	public static void parseExitJson(String data) {
		if(TextUtils.isEmpty(data)) {
			return;
		}
		SharedPreferences.Editor e = prefs.edit();
		try {
			JSONObject obj = new JSONObject(data);
			// Unlike parseNotifyJson, all four fields are required. A missing or mistyped field
			// makes getBoolean or getInt throw, the chain stops before apply, and no key is saved.
			e.putBoolean(exitSwitchKey, obj.getBoolean("switch")).
					putInt(exitInterTimeKey, obj.getInt("interval_time")).
					putInt(exitDayNumKey, obj.getInt("per_day_num")).
					putInt(exitTotalNumKey, obj.getInt("total_num")).
					apply();
		} catch (JSONException e1) {
		}
	}

	public static boolean isExitSwitchOn() {
		return prefs.getBoolean(exitSwitchKey, false);
	}

	// 默认间隔时间6
	public static int getExitInterTime() {
		return prefs.getInt(exitInterTimeKey,6);
	}
	// 默认每天展示1次
	public static int getExitDayNum() {
		return prefs.getInt(exitDayNumKey, 1);
	}
	// 默认总共展示6次
	public static int getExitTotalNum() {
		return prefs.getInt(exitTotalNumKey, 6);
	}

	public static void parseTableJson(String data) {
		if(TextUtils.isEmpty(data)) {
			return;
		}
		SharedPreferences.Editor e = prefs.edit();
		try {
			JSONObject obj = new JSONObject(data);
			// The same all-or-nothing rule applies here, across five fields.
			e.putBoolean(tableSwitchKey, obj.getBoolean("switch")).
					putInt(tableProTimeKey, obj.getInt("protect_time")).
					putInt(tableInterTimeKey, obj.getInt("interval_time")).
					putInt(tableDayNumKey, obj.getInt("per_day_num")).
					putInt(tableTotNumKey, obj.getInt("total_num")).
					apply();
		} catch (JSONException e1) {
		}
	}
	// 默认开关关闭
	public static boolean isTableSwitchOn() {
		return prefs.getBoolean(tableSwitchKey,false);
	}
	// 默认保护时间6
	public static int getTableProTime() {
		return prefs.getInt(tableProTimeKey, 6);
	}
	// 默认间隔时间10
	public static int getTableInterTime() {
		return prefs.getInt(tableInterTimeKey,10);
	}
	// 默认每天展示2次
	public static int getTableDayNum() {
		return prefs.getInt(tableDayNumKey, 2);
	}
	// 默认总共展示6次
	public static int getTableTotNum() {
		return prefs.getInt(tableTotNumKey, 6);
	}
}
