package com.fenvarel.module.transaction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local cache of the transaction dictionaries (settlement ways, payment methods, deal types), each
 * row tagged with its query's type.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "transaction.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The type column records which query filled a row, so one dictionary can be reloaded by
		// type without touching the others.
		db.execSQL("CREATE TABLE IF NOT EXISTS diction(itemid integer, dictionname varchar, note varchar,"
				+ " parentid integer, typeid integer, type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every cached dictionary row. After a VERSION bump the cache is empty
		// until it is loaded again.
		db.execSQL("DROP TABLE IF EXISTS diction");
		onCreate(db);
	}
}
