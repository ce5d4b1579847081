/*
 * Creates and versions the local SQLite database with the single table accreceive. Android's
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version is lower than VERSION.
 */
package com.fenvarel.module.financial;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "financial.db";
    private static final int VERSION = 3;

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS accreceive(itemid integer, mtitle varchar,mreceivers varchar,mcopyfor varchar,msecretfor varchar,mcontent text ,reguserid integer,regusername varchar,regtime varchar,mstatus integer,mtype varchar,ptypename varchar,iscome integer,hasback integer,note1 varchar,note2 varchar,note3 varchar,note4 varchar,note5 varchar,note6 varchar,note7 varchar,note8 varchar)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version step drops the table with all its rows and rebuilds it empty, so locally
        // stored records do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS accreceive");

        onCreate(db);

    }

}
