/*
 * Creates and versions the local SQLite store for knowledge items: a knowledge table with item,
 * author, department, status, type, permission and spare note columns, and a myknowledge table
 * linking user ids to item ids.
 */
package com.fenvarel.module.knowledge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "knowledge.db"; 
	/**
	 * Raising this number makes the framework call onUpgrade on devices that already hold an older
	 * database file.
	 */
	private static final int VERSION = 3;
	public DBOpenHelper(Context context) {
       
		super(context, DBNAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS knowledge(itemid integer, title varchar,content text ,reguserid integer,regusername varchar,regdepart varchar,redepartname varchar,regtime varchar,kstatus integer,isend varchar,enddate varchar,kfire integer,ksort varchar,ktype integer,ktypename varchar,ispublic varchar,Competence varchar,checkuserid varchar,checkusername varchar,note1 varchar,note2 varchar,note3 varchar,note4 varchar,note5 varchar,note6 varchar,note7 varchar,note8 varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS myknowledge(userid integer, itemid integer, typeid integer, title varchar,regusername varchar,redepartname varchar,regtime varchar)");

	
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrades keep no rows: both tables are dropped and then rebuilt by onCreate, whose IF
		// NOT EXISTS clauses create them fresh.
		db.execSQL("DROP TABLE IF EXISTS knowledge");
		db.execSQL("DROP TABLE IF EXISTS myknowledge");
		onCreate(db);
	}

}
