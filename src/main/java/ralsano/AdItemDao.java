/*
 * Reads and writes AdItem rows in td_apps through the database helper shared in BaseDao.
 * insertItems groups single inserts into one transaction, clearItems and deleteByPackage remove
 * rows, and the two queries rebuild AdItems from cursors. A null list or an empty package makes
 * the matching method return without touching the table.
 */
package ralsano;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores app ad items in the td_apps table.
 */
public class AdItemDao extends BaseDao{
	
	public AdItemDao(Context context) {
		super(context);
	}

	/**
	 * Returns true only when insert yields a row id. A null name breaks the NOT NULL constraint,
	 * which insert reports as -1, and any thrown exception is swallowed; both cases give false. A
	 * null URL is stored as "".
	 */
	public boolean insertItem(AdItem item) {
		if (item == null) {
			return false;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_appname", item.getName());
		values.put("_pkgname", item.getPkgName());
		values.put("_url",
				item.getUrl() == null ? "" : item.getUrl());
		try {
			long id = db.insert("td_apps", null, values);
			if (id >= 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * Each insertItem gets the same writable database, so its insert joins this transaction.
	 * Failed items are only left out of the log, and the transaction is still marked successful,
	 * so the rest are committed.
	 */
	public void insertItems(List<AdItem> list) {
		if (list == null)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			AdItem item = list.get(i);
			if (insertItem(item)) {
				KeyboardLogger.debug("AdForgpController", "app数据信息插入成功==" + item.getName());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}
	
	public void clearItems() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from td_apps");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteByPackage(String pkg) {
		if (TextUtils.isEmpty(pkg))
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String whereClause = "_pkgname=?";
			String[] whereArgs = new String[] { pkg };
			db.delete("td_apps", whereClause, whereArgs);
			KeyboardLogger.debug("AdForgpController", "有应用安装，删除包名为==" + pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first matching row is used; type stays 0 and nativeAd stays null.
	 */
	public AdItem queryByPackage(String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("td_apps", null, "_pkgname=?",
				new String[] { pkg }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			AdItem item = new AdItem();
			item.setPkgName(pkg);
			item.setName(cursor.getString(cursor.getColumnIndex("_appname")));
			item.setUrl(cursor.getString(cursor.getColumnIndex("_url")));
			cursor.close();
			return item;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}
	
	public List<AdItem> queryAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("td_apps", null, null, null, null, null, null,
				null);
		List<AdItem> list = new ArrayList<AdItem>();
		// No ORDER BY is given, so rows come in whatever order SQLite returns, and getAds keeps
		// the first 10 of that order.
		while (cursor != null && cursor.moveToNext()) {
			AdItem info = new AdItem();
			info.setName(cursor.getString(cursor.getColumnIndex("_appname")));
			info.setPkgName(cursor.getString(cursor.getColumnIndex("_pkgname")));
			info.setUrl(cursor.getString(cursor.getColumnIndex("_url")));
			info.setType(0);
			list.add(info);
		}
		cursor.close();
		return list;
	}
}
