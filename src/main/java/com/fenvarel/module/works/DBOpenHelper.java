/*
 * Opens form.db with one table, form, whose three columns all hold text, created on first open;
 * any version change drops the table and recreates it empty, so saved forms are lost.
 */
package com.fenvarel.module.works;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地保存的流程表单 (table form: ftitle, note, data), read by FormModule. */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "form.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS form(ftitle varchar, note text, data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS form");
		onCreate(db);
	}
}
