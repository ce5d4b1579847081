package com.fenvarel.module.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database; each caller creates its own tables (CREATE TABLE IF NOT EXISTS)
 * before it uses them, so nothing is made here.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Both callbacks are empty on purpose. Tables come from each caller's CREATE TABLE IF NOT
	 * EXISTS, and a version change migrates nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
