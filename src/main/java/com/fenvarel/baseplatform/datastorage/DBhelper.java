/*
 * Keeps one SQLite database handle for the app's local tables and runs caller-built SQL against
 * it. openOrCreateDatabase must come first: it opens the database file through the Context and
 * then calls onCreate, which creates the single table named by tbName if it does not exist. The
 * write methods report success as a boolean and hide errors, rawQuery with arguments returns null
 * on error, while rawQuery without arguments and getCount let exceptions through. close releases
 * the handle but keeps the reference.
 */
package com.fenvarel.baseplatform.datastorage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBhelper {

    /**
     * Null until openOrCreateDatabase runs; every other method uses it directly, so calling them
     * first gives a NullPointerException, which insertSql and execSql swallow as false and
     * rawQuery(sql, args) turns into a null cursor.
     */
    public SQLiteDatabase db = null;
	public long counter = 0;

	/**
	 * Issues one CREATE TABLE IF NOT EXISTS chosen by tbName, so calling it for a table that
	 * already exists leaves that table and its data unchanged; a name matching no branch only
	 * prints the message.
	 */
	public void onCreate(String tbName) {

		System.out.println("create database " + tbName);
        if(tbName=="message"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'message' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'title'  TEXT," +
                    "'content'  TEXT," +
                    "'reguserid'  TEXT, " +
                    "'regusername' TEXT," +
                    "'redepartname'  TEXT," +
                    "'regtime'  TEXT, " +
                    "'ptypename'  TEXT, " +
                    "'ptype'  TEXT, " +
                    "'note2'  TEXT);");
        }else if(tbName=="users"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'users'" +
                    " ('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'username'  TEXT," +
                    "'password'  TEXT,'itemid'  TEXT\t);");
        }else if(tbName=="config"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'config' " +
                    " ('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "'url'  TEXT);");
        }else if(tbName=="contacts"){

            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'contacts' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'fup_files'  TEXT, " +
                    "'telphone'  TEXT, " +
                    "'email'  TEXT, " +
                    "'rolename'  TEXT, " +
                    "'truename'  TEXT, " +
                    "'departname'  TEXT, " +
                    "'areaname'  TEXT, " +
                    "'pareaname'  TEXT, " +
                    "'ppareaname'  TEXT);");

            // fails harmlessly when the column already exists
            try{
                // Because the CREATE above leaves an existing table as it is, this ALTER is what
                // adds departid to a 'contacts' table that lacks it; it runs on every open, and
                // where the column is present SQLite raises a duplicate-column error that is
                // caught below.
                this.db.execSQL("  ALTER table 'contacts'  " +
                        " add COLUMN 'departid' integer;");

            }catch (Exception e_alertcontacts){

             }

        }else if(tbName=="know"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'know' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'title'  TEXT, " +
                    "'content'  TEXT, " +
                    "'note2'  TEXT, " +
                    "'regtime'  TEXT, " +
                    "'regusername'  TEXT, " +
                    "'redepartname'  TEXT, " +
                    "'ktypename'  TEXT);");

        }else if(tbName=="custom"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'custom' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'name'  TEXT, " +
                    "'sn'  TEXT, " +
                    "'tel'  TEXT, " +
                    "'phone'  TEXT, " +
                    "'email'  TEXT, " +
                    "'fax'  TEXT, " +
                    "'qq'  TEXT, " +
                    "'caddress'  TEXT, " +
                    "'postcode'  TEXT, " +
                    "'note1'  TEXT, " +

                    "'reguserid'  TEXT, " +
                    "'regusername'  TEXT, " +
                    "'regtime'  TEXT);");
        }else if(tbName=="customyuyue"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'customyuyue' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'name'  TEXT, " +
                    "'sn'  TEXT, " +
                    "'tel'  TEXT, " +
                    "'phone'  TEXT, " +
                    "'email'  TEXT, " +
                    "'fax'  TEXT, " +
                    "'qq'  TEXT, " +
                    "'caddress'  TEXT, " +
                    "'postcode'  TEXT, " +
                    "'note1'  TEXT, " +

                    "'reguserid'  TEXT, " +
                    "'regusername'  TEXT, " +
                    "'regtime'  TEXT);");
        }else if(tbName=="mail"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'mail' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid'  INTEGER, " +
                    "'mtitle'  TEXT, " +
                    "'mcontent'  TEXT, " +

                    "'reguserid'  TEXT, " +
                    "'regusername'  TEXT, " +
                    "'regtime'  TEXT);");
        }else if(tbName=="work"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'work' " +
                    "('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'itemid' INTEGER, " +
                    "'userid' TEXT, " +
                    "'username' TEXT, " +
                    "'affairsone' TEXT, " +
                    "'affairsonestatus' TEXT, " +
                    "'affairsoneauditstatus' TEXT, " +
                    "'affairstwo' TEXT," +
                    "'affairstwostatus' TEXT, " +
                    "'affairstwoauditstatus' TEXT, " +
                    "'affairsthree' TEXT, " +
                    "'affairsthreestatus' TEXT, " +
                    "'affairsthreeauditstatus' TEXT, " +
                    "'detailed' TEXT, " +
                    "'auditstatus' TEXT, " +
                    "'audituserid' TEXT, " +
                    "'ausitusername' TEXT, " +
                    "'plaintime' TEXT, " +
                    "'donetime' TEXT, " +
                    "'audittime' TEXT, " +
                    "'plainstatus' TEXT, " +
                    "'plainstatusname' TEXT, " +
                    "'donestatus' TEXT, " +
                    "'donestatusname' TEXT, " +
                    "'auditstatusname' TEXT, " +
                    "'jstatus' TEXT, " +
                    "'statusone' TEXT, " +
                    "'statustwo' TEXT, " +
                    "'statusthree' TEXT, " +
                    "'regtime' TEXT, " +
                    "'departid' TEXT);");
        }else if(tbName=="localuser"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'localuser' "
                    + " ('id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'rolename'  TEXT,"
                    + "'uitemid'  INTEGER,'itemid'  INTEGER,'username'"
                    + " TEXT,'upasswd'  TEXT,'truename'  TEXT,"
                    + "'usernameencrypt'  TEXT,'upasswdencrypt'  TEXT,'ustatus'  TEXT,"
                    + "'depart'  TEXT,'post'  TEXT,'urole'  INTEGER,'roleinfo'  TEXT,"
                    + "'compentence'  INTEGER,'note'  TEXT,'regtime'  TEXT,'regpeopleid'  TEXT,"
                    + "'regpeoplename'  TEXT,'ditemid'  INTEGER,'departname'  TEXT);");
        }else if(tbName=="sysconfig"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS 'sysconfig' "
                    + " ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'messagefrz' "
                    + "INTEGER,'screenlock' INTEGER,'password' text,'msgtype' INTEGER);");
        }else if(tbName=="department"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS  'department'("
                    + "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "'itemid' INTEGER,'departname' TEXT,'parentid' INTEGER,"
                    + "'arrparentid' INTEGER,'child' TEXT,'arrchildid' TEXT,"
                    + "'listorder' INTEGER,'departmanager' TEXT,'note' TEXT);");
        }else if(tbName=="sysmessage"){
            this.db.execSQL("CREATE TABLE IF NOT EXISTS  'sysmessage'("
                    + "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "'itemid' INTEGER,'title' TEXT,'addtime' TEXT,"
                    + "'type' TEXT,'status' TEXT);");
        }

	}

	/**
	 * Opens the database file, creating it if missing, then ensures the table for tbName; one call
	 * handles one table, so each table needs its own call with the same dbName.
	 */
	public void openOrCreateDatabase(Context c, String dbName,
			String tbName) {
 
        // Mode 0 is Context.MODE_PRIVATE and the null factory gives default cursors; the returned
        // handle replaces whatever db held before.
        this.db = c.openOrCreateDatabase(dbName,
                0, null);

        // A failing CREATE is swallowed, leaving db open but the table possibly absent, so later
        // statements on it fail instead.
        try{
            onCreate(tbName);
        }catch (Exception e)
        {
        }

	}

	/**
	 * Runs one statement that returns no rows; true means execSQL completed, false means it threw,
	 * with the cause discarded. Behaves exactly like execSql.
	 */
	public boolean insertSql(String insertSql) {
		boolean result = false;
		try {
			db.execSQL(insertSql);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean execSql(String insert_sql) {
		boolean result = false;
		try {
			db.execSQL(insert_sql);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null when the query throws, so callers must check for null before reading and must
	 * close a non-null cursor themselves.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c = null;
		try {
			c = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Unlike the overload above, errors are not caught here and reach the caller; the empty
	 * argument array binds no values.
	 */
	public Cursor rawQuery(String sql) {
		Cursor c = db.rawQuery(sql, new String[] {});
		return c;
	}

	/**
	 * The reference is kept after closing, so until openOrCreateDatabase runs again later
	 * statements fail on the closed database.
	 */
	public void close() {
		if (db != null)
			try {
				db.close();
			} catch (Exception e) {

			}
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst lands on it and an empty table gives
	 * 0. The table name is concatenated, not bound, and a missing table throws from rawQuery
	 * before the try, when there is no cursor to close.
	 */
	public long getCount(String tb_name) {
		String sql = "select count(*) from " + tb_name;
		Cursor cursor = db.rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			// Runs even if getLong throws, so the cursor never outlives this call.
			cursor.close();
		}
	}
}
