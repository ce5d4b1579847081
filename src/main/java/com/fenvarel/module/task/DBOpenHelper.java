/*
 * Opens the SQLite database task.db at schema version 3 and defines four tables. The task and
 * mytask tables share one column layout, plan holds rows tied to a taskid, and roles holds an
 * auto-keyed row with ten integer columns p1 to p10. Any upgrade drops all four tables and
 * rebuilds them through onCreate, so local rows are discarded whenever the version rises.
 */
package com.fenvarel.module.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "task.db";
	/**
	 * Raising this number makes Android call onUpgrade on the next open, which empties every table
	 * listed in onCreate.
	 */
	private static final int VERSION = 3;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither task, mytask nor plan declares a key, so the same itemid can be stored more than
		// once.
		db.execSQL("CREATE TABLE IF NOT EXISTS task(itemid integer, title varchar,starttime varchar,endtime varchar,details text,usersid varchar ,reguserid integer,usertruename varchar,status integer,note varchar,note1 varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS mytask(itemid integer, title varchar,starttime varchar,endtime varchar,details text,usersid varchar ,reguserid integer,usertruename varchar,status integer,note varchar,note1 varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS plan(itemid integer, taskid integer,userid integer,regtime varchar,details text,note varchar ,note1 varchar,appid varchar,ppdetails varchar,appregtime varchar,appuserid varchar,reportid varchar,truename varchar,apptruename varchar)");

		// Only roles gets an INTEGER PRIMARY KEY column, which SQLite fills automatically when an
		// insert leaves ID out.
		String sentence =" (ID INTEGER PRIMARY KEY, "+
				"itemid INTEGER, " +
				" roleid INTEGER, " +
				" menuid INTEGER, " +
				" menupid INTEGER, " +
				" p1 INTEGER, " +
				" p2 INTEGER, " +
				" p3 INTEGER, " +
				" p4 INTEGER, " +
				" p5 INTEGER, " +
				" p6 INTEGER, " +
				" p7 INTEGER, " +
				" p8 INTEGER, " +
				" p9 INTEGER, " +
				" p10 INTEGER, " +
				" note VARCHAR" + 
				")";
		db.execSQL("CREATE TABLE IF NOT EXISTS roles"+ sentence);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so going from 2 to 3 drops and recreates every
		// table empty rather than migrating rows.
		db.execSQL("DROP TABLE IF EXISTS task");
		db.execSQL("DROP TABLE IF EXISTS mytask");
		db.execSQL("DROP TABLE IF EXISTS plan");
		db.execSQL("DROP TABLE IF EXISTS roles");
		onCreate(db);
	}
}
