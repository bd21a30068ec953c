/*
 * Stores AdCommodityItem rows in td_commodity using the helper shared through BaseDao.
 * insertCommodity checks required fields by type before inserting, and insertCommodities runs a
 * list through it in one transaction. The clear methods delete all rows or the rows of one type,
 * and queryByType rebuilds the items of one type.
 */
package ralsano;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CommodityDao extends BaseDao {

	public CommodityDao(Context context) {
		super(context);
	}

	public boolean insertCommodity(AdCommodityItem item) {
		if (item == null) {
			return false;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		
		// "browser" items need a name and a direct URL, and "chat" items need a picture URL and a
		// direct URL; an empty one returns false. Any other type goes straight to insert.
		if("browser".equals(item.getType())){
			if(item.getName().equals("") || item.getDirectUrl().equals("")){
				return false;
			}
		}else if("chat".equals(item.getType())){
			if(item.getPictureUrl().equals("") || item.getDirectUrl().equals("")){
				return false;
			}
		}
		values.put("_name", item.getName());
		values.put("_price", item.getPrice());
		// A null picture URL, direct URL or type is stored as "". _name has no such default, so a
		// null name fails the NOT NULL constraint and the method returns false.
		values.put("_imgurl",
				item.getPictureUrl() == null ? "" : item.getPictureUrl());
		values.put("_directurl", item.getDirectUrl()==null?"":item.getDirectUrl());
		values.put("_type", item.getType()==null?"":item.getType());
		try {
			long id = db.insert("td_commodity", null, values);
			if (id >= 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public void insertCommodities(List<AdCommodityItem> list) {
		if (list == null)
			return;
		SQLiteDatabase db = CommodityDao.dbHelper.getWritableDatabase();
		db.beginTransaction();
		// The finally ends the transaction even if an insert throws. An insert that returns false
		// does not stop the loop.
		try {
			for (int i = 0; i < list.size(); i++) {
				insertCommodity(list.get(i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void clearCommodities() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from td_commodity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearCommodities(String type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Unlike the no-argument form, this delete does not catch exceptions.
		db.delete("td_commodity", "_type=?", new String[] { type });
	}

	public List<AdCommodityItem> queryByType(String type) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("td_commodity", null, "_type=?",
				new String[] { type }, null, null, null, null);
		List<AdCommodityItem> list = new ArrayList<AdCommodityItem>();
		while (cursor != null && cursor.moveToNext()) {
			// The returned items do not have their type set; the caller already knows it from the
			// argument.
			AdCommodityItem info = new AdCommodityItem();
			info.setName(cursor.getString(cursor.getColumnIndex("_name")));
			info.setPictureUrl(cursor.getString(cursor.getColumnIndex("_imgurl")));
			info.setPrice(cursor.getString(cursor.getColumnIndex("_price")));
			info.setDirectUrl(cursor.getString(cursor.getColumnIndex("_directurl")));
			list.add(info);
		}
		cursor.close();
		return list;
	}

}
