/*
 * Creates developcustom.db with the developcustom table, which stores a customer's position, area
 * and notice stamp.
 */
package com.fenvarel.module.map;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of DevelopCustomModule: table developcustom, one row per customer (itemid).
 */
public class DevelopCustomDbHelper extends SQLiteOpenHelper {

	public DevelopCustomDbHelper(Context context) {
		super(context, "developcustom.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID INTEGER PRIMARY KEY is SQLite's row id and is given a value automatically when an
		// insert omits it. Nothing in the schema makes itemid unique, so one customer can be
		// stored in several rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS developcustom (ID INTEGER PRIMARY KEY, userid INTEGER, name VARCHAR,"
				+ " itemid INTEGER, caddress VARCHAR, lx DOUBLE, ly DOUBLE, note8 VARCHAR, regtime VARCHAR,"
				+ " regname VARCHAR, area VARCHAR, areaname VARCHAR, isnotice INTEGER, nowday VARCHAR)");
	}

	/**
	 * Left empty; the version is fixed at 1, so the schema is never migrated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
