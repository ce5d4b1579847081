package com.fenvarel.module.sysconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of the menus the user may open (menu, mainmenu), the role rights on them (menurole)
 * and the departments the user may choose from (mydepartment).
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "sysconfig.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS menu(menuid integer, menuname varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS mainmenu(menuid integer, menuname varchar)");
		// None of these tables declares a key or a unique column, so writing the same menus or
		// rights twice stores duplicate rows unless the writer deletes first.
		db.execSQL("CREATE TABLE IF NOT EXISTS menurole(roleid integer NOT NULL, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, menuid integer)");
		// Department ids are varchar here, unlike the integer menu ids, so they match only as
		// text.
		db.execSQL("CREATE TABLE IF NOT EXISTS mydepartment(itemid varchar, departname varchar, parentid varchar, departmanager varchar)");
	}

	/**
	 * This is empty, so a VERSION bump neither rebuilds the tables nor reruns onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
