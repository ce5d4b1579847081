package com.fenvarel.module.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds offlinecontent: requests written while offline (offcontent is the serialized parameter
 * map), sent and marked offstate 1 once the network is back.
 */
public class OfflineDBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "offline.db";
	private static final int VERSION = 1;

	public OfflineDBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With AUTOINCREMENT, itemid only grows and is not reused, so ordering by it gives the
		// order in which rows were written.
		db.execSQL("CREATE TABLE IF NOT EXISTS offlinecontent(itemid INTEGER PRIMARY KEY AUTOINCREMENT, offtype integer, userid integer, offcontent BLOB, offstate integer, offsettime varchar, offupdatetime varchar)");
	}

	/**
	 * This is empty, so raising VERSION leaves the existing table untouched. A column change would
	 * need its own ALTER.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
