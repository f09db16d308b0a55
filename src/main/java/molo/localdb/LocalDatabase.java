/*
 * Wraps a helper for the local.db file, running raw SQL writes through execute and reads through
 * query. Both return false or null when open did not succeed or the SQL throws, printing the error
 * instead of raising it.
 */
package molo.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class LocalDatabase {
	public DatabaseHelper helper;
	public SQLiteDatabase database;
	Context context;
	public boolean opened = false;

	public LocalDatabase(Context c) {

		this.context = c;
		this.open();

	}

	public final boolean open() {
		opened = false;
		try {

			// Constructing the helper does not open the file; getWritableDatabase or
			// getReadableDatabase opens it later. So opened only shows that the helper exists.
			this.helper = new DatabaseHelper(context, "local.db");
			opened = true;
		} catch (Exception e) {
			System.out.println("資料庫連結出問題" + e);
			opened = false;
		}
		return opened;
	}

	public final boolean execute(final String updateSQL) {
		if (!opened)
			return false;

		try {
			System.out.println("下update:" + updateSQL);
			database = helper.getWritableDatabase();
			database.execSQL(updateSQL);
			return true;
		} catch (Exception ee) {
			System.out.println(ee);
		}
		return false;
	}

	public final Cursor query(final String querySQL) {
		if (!opened)
			return null;

		try {
			database = helper.getReadableDatabase();
			// The returned Cursor is the caller's to close.
			return database.rawQuery(querySQL, null);

		} catch (Exception ee) {
			System.out.println(ee);
		}
		return null;
	}

}
