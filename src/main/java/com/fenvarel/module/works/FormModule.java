/*
 * Stores and reads records in the form table through a database helper created once per instance.
 * insertData runs a parameterized insert. getData(String) returns the first row whose ftitle
 * matches, and getData() copies every row into a list. Each call opens its own database handle.
 */
package com.fenvarel.module.works;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.model.JsonModel;

import java.util.ArrayList;

public class FormModule {
	private DBOpenHelper dHelper;
	private Context context;

	public FormModule(Context context) {
		this.context = context;
		dHelper = new DBOpenHelper(context);

	}

	/**
	 * 插入表单数据
	 * 
	 * @param data
	 * @param ftitle
	 * @param cnote
	 */
	public void insertData(String data, String ftitle, String cnote) {
		SQLiteDatabase sDatabase = dHelper.getWritableDatabase();
		String string = "insert into form (ftitle,note,data)values(?,?,?)";
		// Bound arguments mean quotes inside the values need no escaping, and the handle is closed
		// right after the insert.
		sDatabase.execSQL(string, new Object[] { ftitle, data, cnote });
		sDatabase.close();
	}

	// 获得某一条数据
	public JsonModel getData(String ftitle) {
		// When no row matches, this returns an empty JsonModel rather than null; when several rows
		// share the title, only the first is read.
		JsonModel jsonModel = new JsonModel();
		SQLiteDatabase sDatabase = dHelper.getWritableDatabase();
		Cursor cursor = sDatabase.rawQuery("select * from form where ftitle = ? ",
				new String[] { ftitle });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			jsonModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
			jsonModel.setFtitle(cursor
					.getString(cursor.getColumnIndex("ftitle")));
			jsonModel.setData(cursor.getString(cursor.getColumnIndex("data")));
		}
		return jsonModel;
	}
	
	//获得所有数据
	public ArrayList<JsonModel> getData(){
		ArrayList<JsonModel> jsonModels=new ArrayList<JsonModel>();
		SQLiteDatabase sDatabase = dHelper.getWritableDatabase();
		Cursor cursor = sDatabase.rawQuery("select * from form ",null);
		cursor.moveToFirst();
		// Rows are copied in cursor order, and an empty table skips the loop and yields an empty
		// list.
		if (cursor.getCount() > 0) {
			while(! cursor.isAfterLast()){
				JsonModel jsonModel = new JsonModel();
				jsonModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
				jsonModel.setFtitle(cursor
						.getString(cursor.getColumnIndex("ftitle")));
				jsonModel.setData(cursor.getString(cursor.getColumnIndex("data")));
				cursor.moveToNext();
				jsonModels.add(jsonModel);
			}
		}
		return jsonModels;
	}
	
}
