/*
 * Opens a SQLite file under the name the caller passes and keeps the table bossshoppingcar in it,
 * one row per item. Each row holds a picture, title, buynum, cost and sale price as text, danwei
 * and storagenum.
 */
package com.fenvarel.module.invoice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 老板购物车数据库: 表 bossshoppingcar
 */
public class BossShoppingCarDBOpenHelper extends SQLiteOpenHelper {

	public BossShoppingCarDBOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table bossshoppingcar(itemid integer, pic text, title text, buynum real,"
				+ " costprice text, saleprice text, danwei text, storagenum real)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every cart row is discarded on an upgrade, because the table is dropped before onCreate
		// builds it again.
		db.execSQL("DROP TABLE IF EXISTS bossshoppingcar");
		onCreate(db);
	}
}
