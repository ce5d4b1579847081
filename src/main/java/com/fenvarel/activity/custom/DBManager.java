/*
 * Gives access to the area database. openDatabase copies the bundled file once and opens it,
 * getDatabase hands it out, and closeDatabase releases it. getDatabase returns null until
 * openDatabase has succeeded.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.activity.etn.R;
import com.fenvarel.util.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The area database (table yj_area: areaid, areaname as utf-8 bytes, parentid), shipped as
 * res/raw/yj_area and copied to the app's database folder on first use.
 */
public class DBManager {
	public static final String DB_NAME = "yj_area.db";
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		try {
			// An existing copy is never overwritten, so a changed raw resource is not recopied.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.yj_area);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			// On failure the error is only logged and database is not assigned.
			util.logE("activity.custom.DBManager", "log===" + e);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null)
			database.close();
	}
}
