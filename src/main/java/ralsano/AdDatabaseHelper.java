/*
 * Opens the version 1 SQLite file "kbad.db" and, when the file is first created, builds two
 * tables: td_apps for app ads and td_commodity for commodity entries, indexed on name. onUpgrade
 * does nothing.
 */
package ralsano;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
	
	public AdDatabaseHelper(Context context) {
		super(context, "kbad.db", null,
				1);
	}

	/**
	 * Table creation statements
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists td_apps("
				+ "_id integer primary key autoincrement,"
				+ "_appname TEXT NOT NULL,"
				+ "_pkgname TEXT,"
				+ "_url TEXT NOT NULL);";
		db.execSQL(sql);
		
		String sql2 = "create table if not exists td_commodity("
				+ "_id integer primary key autoincrement,"
				+ "_name TEXT NOT NULL,"
				+ "_price varchar(100),"
				+ "_imgurl TEXT,"
				+ "_directurl TEXT,"
				+ "_type TEXT);";
		db.execSQL(sql2);
		// This statement has no IF NOT EXISTS, so it relies on onCreate running only for a new
		// database file.
		String sql3 = "CREATE INDEX index_name ON td_commodity(_name);";
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
