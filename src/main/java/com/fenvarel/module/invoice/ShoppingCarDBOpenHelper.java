/*
 * Opens a SQLite file under the caller's name and keeps the table shoppingcar, one row per item
 * with picture, title, buynum, prices as text and storagenum.
 */
package com.fenvarel.module.invoice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车数据库: 表 shoppingcar
 */
public class ShoppingCarDBOpenHelper extends SQLiteOpenHelper {

	public ShoppingCarDBOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table shoppingcar(itemid integer, pic text, title text, buynum real,"
				+ " costprice text, saleprice text, storagenum real)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and every cart row with it, then onCreate builds the table
		// again empty.
		db.execSQL("DROP TABLE IF EXISTS shoppingcar");
		onCreate(db);
	}
}
