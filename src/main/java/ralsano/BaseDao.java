/*
 * Shares one static AdDatabaseHelper across all DAOs; only the first constructor's context builds
 * it.
 */
package ralsano;

import android.content.Context;

public class BaseDao {

	protected static AdDatabaseHelper dbHelper;

	public BaseDao(Context context) {
		synchronized (BaseDao.class) {
			if (dbHelper != null)
				return;
			dbHelper = new AdDatabaseHelper(context);
		}
	}
}
