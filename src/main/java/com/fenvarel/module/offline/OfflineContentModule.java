/*
 * Keeps content written offline in the local SQLite table "offlinecontent", opened through
 * OfflineDBOpenHelper, so it can be stored, read back, changed and removed by itemid. Each method
 * opens a database handle for one operation and closes it before returning. destoryDB closes the
 * helper itself. Both list queries select only rows with offstate 0, return them newest itemid
 * first, and return null instead of an empty list.
 */
package com.fenvarel.module.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.util.util;

import java.util.ArrayList;

/**
 * @Description: 离线文章到数据库
 */
public class OfflineContentModule {
	private OfflineDBOpenHelper dbOpenHelper = null;
	
	public OfflineContentModule(Context context) {
		this.dbOpenHelper = new OfflineDBOpenHelper(context);
	}
	/**
	 * 保存离线发文章
	 */
	public void save(OfflineContent offcontent) {
		// No itemid is put, so the new row's key comes from the table and any id held by
		// offcontent is not stored. The finally block closes the handle even if insert throws.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("offtype", offcontent.getType());//文章分类
		values.put("userid", offcontent.getUserid());
		values.put("offcontent", offcontent.getContent());
		values.put("offstate", offcontent.getState());//是否发送
		values.put("offsettime", offcontent.getAddTime());
		values.put("offupdatetime", offcontent.getUpdatetime());//修改时间
		try {
			db.insert("offlinecontent", null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * The query matches on itemid. It returns null when no row matches. On a match, the result
	 * takes the id from the argument rather than reading it back.
	 */
	public OfflineContent getScheduleByID(Context context, int id) {
		OfflineContent content;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("offlinecontent", new String[] {"offtype", "userid", "offcontent", "offstate", "offsettime", "offupdatetime" }, "itemid=?", new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			int typeid = cursor.getInt(cursor.getColumnIndex("offtype"));
			int userid = cursor.getInt(cursor.getColumnIndex("userid"));
			byte[] offcontent = cursor.getBlob(cursor.getColumnIndex("offcontent"));
			int offstate = cursor.getInt(cursor.getColumnIndex("offstate"));
			String offtime = cursor.getString(cursor.getColumnIndex("offsettime"));
			String offupdatetime = cursor.getString(cursor.getColumnIndex("offupdatetime"));
			// The cursor and the database are closed on both branches before the result is built
			// or null is returned.
			cursor.close();
			db.close();
			content = new OfflineContent(id, typeid, userid, offcontent, offstate, offtime, offupdatetime);
		} else {
			cursor.close();
			db.close();
			content = null;
		}
		return content;
	}
	/**
	 * 获取当前用户某一分类下所有未提交的离线内容
	 * @param userid
	 * @param typeid
	 * @return 离线文章内容列表
	 */
	public ArrayList<OfflineContent> getAllOfflineContent(int userid,int typeid) { // 得到数据库所有未发送成功的对象
		ArrayList<OfflineContent> list = new ArrayList<OfflineContent>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only rows of this user and this type with offstate 0 are selected, ordered by itemid
		// descending so the newest row comes first.
		Cursor cursor = db.query("offlinecontent", new String[] { "itemid","offtype","userid","offcontent", "offstate","offsettime", "offupdatetime" }, "userid=? and offtype=? and offstate= 0", 
				new String[]{String.valueOf(userid),String.valueOf(typeid)}, null, null, "itemid desc",null);
		while (cursor.moveToNext()) {
			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			int usersid = cursor.getInt(cursor.getColumnIndex("userid"));
			byte[] offcontent = cursor.getBlob(cursor.getColumnIndex("offcontent"));
			int offstate = cursor.getInt(cursor.getColumnIndex("offstate"));
			String offtime = cursor.getString(cursor.getColumnIndex("offsettime"));
			String offupdatetime = cursor.getString(cursor.getColumnIndex("offupdatetime"));
			// The typeid is taken from the argument, because the query's filter makes every row
			// match it.
			OfflineContent vo = new OfflineContent(itemid,typeid,usersid,offcontent,offstate,offtime,offupdatetime);
			list.add(vo);			
		}
		cursor.close();
		db.close();
		// An empty result becomes null, so callers must check for null rather than for size zero.
		if (list != null && list.size() > 0) {
			util.logE("离线数98==", list.size() + "");
		} else {
			list = null;
		}
		return list;
	}
	public void delete(int itemid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			// Deleting an itemid that does not exist changes nothing and raises no error.
			db.delete("offlinecontent", "itemid=?", new String[] { String.valueOf(itemid) });
		} finally {
			db.close();
		}
	}

	public void update(OfflineContent article) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("offtype", article.getType());
		values.put("userid", article.getUserid());
		values.put("offcontent", article.getContent());
		values.put("offstate", article.getState());
		values.put("offsettime", article.getAddTime());
		values.put("offupdatetime", article.getUpdatetime());
		// All six columns of the row whose itemid equals article.getId() are overwritten. If no
		// row has that id, nothing is written.
		db.update("offlinecontent", values, "itemid=?",new String[] { String.valueOf(article.getId()) });
		db.close();
	}
	/**
	 * Works like getAllOfflineContent but covers every type for the user, so typeid is read from
	 * each row.
	 */
	public ArrayList<OfflineContent> getAllUnSubmitOffContent(int userid) { // 得到数据库所有未发送成功的对象
		ArrayList<OfflineContent> list = new ArrayList<OfflineContent>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String[] Offcol={"itemid", "offtype", "offtype","userid", "offcontent", "offstate","offsettime", "offupdatetime"};
		Cursor cursor = db.query("offlinecontent", Offcol, "userid=? and offstate= 0", 
				new String[]{String.valueOf(userid)}, null, null, "itemid desc",null);
		while (cursor.moveToNext()) {
			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			int usersid = cursor.getInt(cursor.getColumnIndex("userid"));
			int typeid = cursor.getInt(cursor.getColumnIndex("offtype"));
			byte[] offcontent = cursor.getBlob(cursor.getColumnIndex("offcontent"));
			int offstate = cursor.getInt(cursor.getColumnIndex("offstate"));
			String offtime = cursor.getString(cursor.getColumnIndex("offsettime"));
			String offupdatetime = cursor.getString(cursor.getColumnIndex("offupdatetime"));
			// Logs every field of each unsent row before it is added to the list.
			util.logE("离线156==",itemid+"()"+usersid+"()"+typeid+"()"+offcontent+"()"+offstate+"()"+offtime+"()"+offupdatetime);
			OfflineContent vo = new OfflineContent(itemid,typeid,usersid,offcontent,offstate,offtime,offupdatetime);
			list.add(vo);			
		}
		cursor.close();
		db.close();
		if (list != null && list.size() > 0) {
			util.logE("离线数164==", list.size() + "");
		} else {
			list = null;
		}
		return list;
	}

	public void destoryDB() {
		if (null != dbOpenHelper) {
			// The helper is closed as a whole here, while the other methods close only the handle
			// they opened.
			dbOpenHelper.close();
		}
	}
}
