/*
 * Opens the app_control SQLite database at schema version 2, which holds one table mapping a
 * package name to an integer type. When moving from version 1 to 2, it copies every row into
 * memory, drops the table, recreates it through onCreate, and writes the rows back. Any other pair
 * of versions leaves the database untouched.
 */
package ralsano;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/*
 *  app_control 数据库
 *            表 apprunning: p_name->包名, p_type->类型
 */
public class AppControlDbHelper extends SQLiteOpenHelper {

    public AppControlDbHelper(Context context) {
        super(context, "app_control.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // p_name is the primary key, so each package has at most one row; the replace calls in
        // onUpgrade rely on this to overwrite a row rather than add a second one.
        db.execSQL("CREATE TABLE apprunning (p_name TEXT PRIMARY KEY,p_type INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            Cursor cursor = null;
            try {
                // A failing query is swallowed and leaves cursor null, so the upgrade then just
                // creates an empty table.
                cursor = db.query("apprunning", null, null, null, null, null, null);
            } catch (Exception e) {
            }
            HashMap<String, Integer> dbMap = new HashMap<String, Integer>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int p_name = cursor.getColumnIndex("p_name");
                    int p_type = cursor.getColumnIndex("p_type");
                    while (cursor.moveToNext()) {
                        dbMap.put(cursor.getString(p_name), cursor.getInt(p_type));
                    }
                }
                cursor.close();
            }
            // The copy into dbMap must finish before this drop, because after it the rows exist
            // only in that map.
            db.execSQL("DROP TABLE IF EXISTS apprunning");
            onCreate(db);
            Set<String> keys = dbMap.keySet();
            for (String key : keys) {
                ContentValues content = new ContentValues();
                content.put("p_name", key);
                content.put("p_type", dbMap.get(key));
                db.replace("apprunning", null, content);
            }
        }
    }
}
