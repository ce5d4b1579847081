/*
 * Opens the local work plan database through SQLiteOpenHelper. onCreate makes the single table.
 * onUpgrade drops that table and builds it again, so when the version rises the stored plans are
 * deleted rather than migrated.
 */
package com.fenvarel.module.calender;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the day's work plans that WorkplanModule reads and writes (table workplan).
 */
public class WorkPlanHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes onUpgrade run on an existing database, which deletes every stored plan.
	 */
	private static final int VERSION = 1;

	public WorkPlanHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// itemID has no key or unique constraint, so the same id can be inserted more than once.
		db.execSQL("CREATE TABLE IF NOT EXISTS workplan(itemID integer, plantitle varchar, planflag varchar, plandepart varchar, gettime varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS workplan");
		onCreate(db);
	}
}
