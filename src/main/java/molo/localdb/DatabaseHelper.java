/*
 * Opens local SQLite files at schema version 1 with the default cursor factory. Creation and
 * upgrade do nothing, so any tables come from SQL the caller runs.
 */
package molo.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(final Context context, final String name) {
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
	}

}
