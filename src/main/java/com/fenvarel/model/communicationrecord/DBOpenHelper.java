/*
 * SQLite helper for the local communication-record database, creating a communicationrecord table
 * and a reservation table when the database is first created. Raising the version runs onUpgrade,
 * which drops both tables and recreates them empty.
 */
package com.fenvarel.model.communicationrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{

	private static final String DBNAME="communicationrecord.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * wipes every stored record.
	 */
	private static final int VERSION=3;


	public DBOpenHelper(Context context) {


		super(context, DBNAME, null, VERSION);


	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// IF NOT EXISTS keeps the statement harmless if a table is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS communicationrecord(itemid integer, customername varchar," +
				"customerid integer,content text,isreserve varchar,reguserid integer,regusername varchar," +
				"regdepart varchar,regdepartname varchar," +
				"regtime varchar,note1 varchar,note2 varchar," +
				"note3 varchar,note4 varchar,note5 varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS reservation(itemid integer," +
				" userid varchar,customerid integer," +
				"reservationtime varchar,reservationnote varchar," +
				"rstatus integer,userdepartid varchar,regtime varchar," +
				"isNotice varchar,noticeTime varchar,note1 varchar," +
				"note2 varchar)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS communicationrecord");
		db.execSQL("DROP TABLE IF EXISTS reservation");
		onCreate(db);
	}


}
