/*
 * Creates the local SQLite file email.db with two tables. The email table holds one row per stored
 * mail: itemid, title, the receiver, copy and secret lists, body, sender, time, status and type
 * fields, iscome, hasback and eight spare note columns. The documents table holds id and title
 * pairs. SQLiteOpenHelper runs onCreate only when the file does not exist yet.
 */
package com.fenvarel.module.email;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * email.db: the mails kept on the phone (email, iscome 0 inbox / 1 sent box) and the documents
 * (documents) of the file cabinet.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "email.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a primary key, so a mail inserted twice is stored as two rows with the
		// same itemid.
		db.execSQL("CREATE TABLE IF NOT EXISTS email(itemid integer, mtitle varchar, mreceivers varchar, mcopyfor varchar, msecretfor varchar, mcontent text, reguserid varchar, regusername varchar, regtime varchar, mstatus varchar, mtype varchar, ptypename varchar, iscome integer, hasback integer, note1 varchar, note2 varchar, note3 varchar, note4 varchar, note5 varchar, note6 varchar, note7 varchar, note8 varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS documents(id varchar, title varchar)");
	}

	/**
	 * Left empty, so raising VERSION reopens the file with its existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
