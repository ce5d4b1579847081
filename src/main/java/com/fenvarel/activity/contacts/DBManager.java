/*
 * Gives screens an SQLiteDatabase opened from a copy of a database bundled as a raw resource.
 * openDatabase() builds the path from the app's data directory and DB_NAME. The private overload
 * copies the resource there when no file exists yet and then opens it. getDatabase returns that
 * handle and closeDatabase closes it. openDatabase must run before getDatabase, because the field
 * stays null until then.
 */
package com.fenvarel.activity.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.fenvarel.activity.etn.R;
import com.fenvarel.util.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 属相分析数据库路径加载
 *
 */
public class DBManager {
	/**
	 * Copies the bundled raw database to the app's data directory on first use and always opens it from that file.
	 */
	public static final String PACKAGE_NAME = "com.fenvarel.activity.etn";
	public static final String DB_NAME = "mydbdata2.db"; //源数据库的名字，存放于res/raw/mydbdata2
	/**
	 * "/data" plus the data directory plus the package, e.g. /data/data/com.fenvarel.activity.etn
	 * when the data directory is /data.
	 */
	public static final String DB_PATH = "/data"+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME; 
	private SQLiteDatabase database;
	private Context context;
	/**
	 * Copy chunk size in bytes.
	 */
	private final int BUFFER_SIZE = 1024;
	private File file = null;

	DBManager(Context context) {
		util.logE("cc", "DBManager");
		this.context = context;
	}

	public void openDatabase() {
		util.logE("cc", "openDatabase()");
		this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		util.logE("cc", "getDatabase()");
		return this.database;
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			util.logE("cc", "open and return");
			file = new File(dbfile);
			// An existing file is reused as it is, so a changed raw resource does not replace a
			// copy that is already in place.
			if (!file.exists()) {
				util.logE("cc", "file");
				InputStream is = this.context.getResources().openRawResource(
						R.raw.mydbdata2);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop; each chunk is
				// written and then flushed.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					util.logE("cc", "while");
					fos.flush();
				}
				fos.close();
				is.close();
			}
			// On any caught exception the method returns null, and openDatabase stores that null
			// in the field.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			util.logE("cc", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			util.logE("cc", "IO exception");
			e.printStackTrace();
		} catch (Exception e) {
			util.logE("cc", "exception " + e.toString());
		}
		return database;
	}

	public void closeDatabase() {
		util.logE("cc", "closeDatabase()");
		// The null check covers an open that failed.
		if (this.database != null)
			this.database.close();
	}
}
