package com.fenvarel.modules.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds sysmsgshare: the shared items (news, knowledge ...) that system messages point at, with
 * who shared them and whether the user collected them.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "sysmsgshare.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key or unique, so the same itemid can be stored more than once. iscollect
		// is kept as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS sysmsgshare(itemid integer, title varchar, froms varchar, truename varchar, type integer, iscollect varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
