package com.fenvarel.module.calender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.model.ScheduleModel;
import com.fenvarel.module.news.DataBaseHelper;

/**
 * The user's own calendar, kept on the device: table schedule holds the entries, table
 * scheduletagdate the days each entry is marked on.
 */
public class ScheduleModule {
	private DataBaseHelper dbHelper;

	/** Opens nothing yet: some screens build it before they are attached to their context. */
	public ScheduleModule(Context context) {
		dbHelper = new DataBaseHelper(context, "schedule.db", null, 1);
	}

	/**
	 * Creates both tables if absent on every open, so they exist whatever DataBaseHelper itself
	 * creates. The caller closes the database returned.
	 */
	private SQLiteDatabase open() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS schedule(scheduleID INTEGER PRIMARY KEY AUTOINCREMENT, scheduleContent text, scheduleDate varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS scheduletagdate(tagID INTEGER PRIMARY KEY AUTOINCREMENT, year integer, month integer, day integer, scheduleID integer)");
		return db;
	}

	/**
	 * Stores the entry and marks it on its day.
	 */
	public void save(ScheduleModel model) {
		SQLiteDatabase db = open();
		ContentValues values = new ContentValues();
		values.put("scheduleContent", model.getScheduleContent());
		values.put("scheduleDate", model.getTime());
		// The new row's id ties the tag row to this entry. The tag row carries the day as numbers;
		// the entry keeps only its time text.
		long scheduleID = db.insert("schedule", null, values);
		db.execSQL("insert into scheduletagdate(year, month, day, scheduleID) values(?, ?, ?, ?)",
				new Object[] { model.getYear(), model.getMonth(), model.getDay(), scheduleID });
		db.close();
	}

	/**
	 * Ids (as text) of the entries marked on the day, or null when there are none.
	 */
	public String[] getScheduleByTagDate(int year, int month, int day) {
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("select scheduleID from scheduletagdate where year = ? and month = ? and day = ?",
				new String[] { String.valueOf(year), String.valueOf(month), String.valueOf(day) });
		// Stays null, not an empty array, when the day has no entry, so callers must test for
		// null.
		String[] ids = null;
		if (cursor.getCount() > 0) {
			ids = new String[cursor.getCount()];
			// i moves with the cursor, filling ids in query order up to getCount.
			for (int i = 0; cursor.moveToNext(); i++) {
				ids[i] = cursor.getString(0);
			}
		}
		cursor.close();
		db.close();
		return ids;
	}

	/**
	 * The entry with this id, or null when it is gone.
	 */
	public ScheduleModel getScheduleByID(Context context, int scheduleID) {
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("select scheduleDate, scheduleContent from schedule where scheduleID = ?",
				new String[] { String.valueOf(scheduleID) });
		ScheduleModel model = null;
		// When no row matches, the model stays null.
		if (cursor.moveToFirst()) {
			model = new ScheduleModel();
			model.setScheduleID(scheduleID);
			model.setTime(cursor.getString(0));
			model.setScheduleContent(cursor.getString(1));
		}
		cursor.close();
		db.close();
		return model;
	}
}
