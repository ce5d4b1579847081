/*
 * Creates and versions a local SQLite database holding two tables with the same eleven contact
 * columns. Android's SQLiteOpenHelper calls onCreate the first time the database is opened, and
 * calls onUpgrade when DB_VERSION is higher than the stored version. onUpgrade drops both tables
 * and rebuilds them, so any cached rows are discarded. updateColumn alters both tables in turn.
 */
package com.fenvarel.cache.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite类
 * 
 */
public class SQLiteHelperDemo extends SQLiteOpenHelper {

	public static final String TABLE = "gmdcontacts";
	public static final String TABLE2 = "gmd2contacts";
	public static String DB_NAME = "gmdcontacts.db";
	/**
	 * DB_NAME and DB_VERSION are not final, so the constructor uses whatever these statics hold at
	 * the moment it runs.
	 */
	public static int DB_VERSION = 2;
	public SQLiteHelperDemo(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS gmdcontacts('itemid'  integer,"
				+ "'departid'  integer,"
				+ "'fup_files'  varchar, 'telphone'  varchar, "
				+ "'email'  varchar, "
				+ "'rolename'  varchar, 'truename'  varchar, "
				+ "'departname'  varchar, 'areaname'  varchar, "
				+ "'pareaname'  varchar, 'ppareaname'  varchar)";
		db.execSQL(sql);
		
		// 第二张表结构与第一张相同
		String sql2 = "CREATE TABLE IF NOT EXISTS gmd2contacts('itemid'  integer,"
				+ "'departid'  integer,"
				+ "'fup_files'  varchar, 'telphone'  varchar, "
				+ "'email'  varchar, "
				+ "'rolename'  varchar, 'truename'  varchar, "
				+ "'departname'  varchar, 'areaname'  varchar, "
				+ "'pareaname'  varchar, 'ppareaname'  varchar)";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables must be dropped first, because onCreate uses IF NOT EXISTS and would
		// otherwise leave the old schema in place.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE2);
		onCreate(db);
	}
	
	/**
	 * 修改表字段
	 * @param db
	 * @param oldCoName 原字段
	 * @param newColName 新字段
	 * @param colType 字段数据类型
	 */
	public void updateColumn(SQLiteDatabase db,String oldCoName,String newColName,String colType){
		// If the first ALTER throws, the second table is never altered, and the error is only
		// printed, so callers get no signal.
		try{
			db.execSQL("ALTER TABLE " + TABLE + " CHANGE " 
					+  oldCoName + " " +  newColName + " " + colType);
			db.execSQL("ALTER TABLE " + TABLE2 + " CHANGE " 
					+  oldCoName + " " +  newColName + " " + colType);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
