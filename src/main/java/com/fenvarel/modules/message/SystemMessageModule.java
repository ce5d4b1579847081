/*
 * Keeps a local SQLite store of system notifications: it polls the server for new alerts, saves
 * each unseen one, and answers list, unread-count and read-state queries for the UI. Most methods
 * open sysmessage.db through the shared DBhelper, work on its db handle, then close it. That
 * helper is one instance per module, so calls must not overlap. Share alerts also get a row in
 * sysmsgshare, reached through DBOpenHelper. Rows are identified by itemid plus an integer type,
 * and status 1, 0 and -1 separate unread, read and hidden rows. The constructor adds missing
 * columns once before any other call runs.
 */
package com.fenvarel.modules.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One module instance owns one DBhelper, and every method reuses it. Calls from several threads at
 * once would share the same open/close cycle.
 */
public class SystemMessageModule {
	Context context=null;
	DBhelper dBhelper=new DBhelper();
	yjclient client=null;
	/**
	 * Tag for the Log.e calls in findDuplicates and findNotification.
	 */
	private String MYTAG="module.message.SystemMessageModule";
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * A second database helper, used only for the sysmsgshare table. Its connection is opened and
	 * closed separately from dBhelper.
	 */
	private DBOpenHelper dbOpenHelper;
	/**
	 * The "SystemMessage" preferences hold the userid whose messages are currently cached.
	 * getServerSysMessage reads that value and rewrites it through the editor.
	 */
	SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Loads the local user here, so userModel reflects whoever was signed in when the module was
	 * built, not when a later method runs.
	 */
	public SystemMessageModule(Context ctx) {
		context=ctx;
		dBhelper=new DBhelper();
		client=new yjclient(ctx);
		userModel=new UserModel();
		userModule=new UserModule(context);
		userModel=userModule.getlocalUser();
		dbOpenHelper=new DBOpenHelper(ctx);
		// Runs the schema upgrade before anything else touches the table, so later inserts and
		// reads can rely on the extra columns existing.
		this.isuapdatetable();
		sharedPreferences = context.getSharedPreferences("SystemMessage",
				Context.MODE_APPEND);
		editor = sharedPreferences.edit();
	}
	/**
	 * Purges only messages already read (status 0) whose addtime is more than 7 days old; unread
	 * and hidden rows stay. The string comparison orders by time because addMessage stores addtime
	 * as zero-padded "yyyy-MM-dd HH:mm:ss", the same layout strftime produces.
	 */
	public void DeleteData() {
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");
		try {
			String sql="delete from sysmessage where id in(" +
					" select id from sysmessage  where addtime<(strftime ('%Y-%m-%d %H:%M:%S','now','-7 day')) and status =0" +
					")";
			dBhelper.db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dBhelper.close();
	}
	/**
	 * Empties sysmessage for every type and status. Matching rows in sysmsgshare are left in
	 * place.
	 */
	public void clearAll()
	{
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");
		try {
			String sql="delete from sysmessage";
			dBhelper.db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dBhelper.close();
	}
	/**
	 * Asks the server for up to six alert kinds in a fixed order and returns the first one not yet
	 * stored, after saving it with status 1. The kinds are postInfo (type 2), emailAlert (3),
	 * waitWfAlert (4), myTaskAlert (5), ShareAlert channel 33 (8) and ShareAlert channel 34 (9).
	 * If every returned item is already stored, the result has status 0 and type 0 but may still
	 * carry the itemid and title of the last item checked. If no kind returned code 1, the result
	 * is a fresh model.
	 */
	public SystemMessageModel getServerSysMessage(Context ctx){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");
		SystemMessageModel model=new SystemMessageModel();
		yjclient clientYjclient=new yjclient(ctx);
		UserModel userm=new UserModule(ctx).getlocalUser();
		try {
			// Defaults to 0 when nothing has been saved yet. The comparison below then clears the
			// table on first use unless the user id is also 0.
			int userid = sharedPreferences.getInt("userid", 0);	
			// When the cached messages belong to a different user, they are all deleted before
			// polling, and the new id is saved. This stops one account's alerts being reported as
			// already seen for another.
			if(userid!=userModel.getUserID())
			{
				dBhelper.db.execSQL("delete from sysmessage");
				//更新userid
				editor.putInt("userid", userModel.getUserID());
				editor.commit();

			}
			HashMap<String, String> msgHashMap=new HashMap<String, String>();
			msgHashMap.put("i", "postInfo");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			// Requests use userm, which is read from UserModule on each call. The user-switch
			// check above uses userModel, which was read at construction.
			String message=clientYjclient.sendPost(msgHashMap);
			// Skips parsing when the reply is empty or only one character long. Any other text
			// that is not the expected JSON throws, and the catch below then ends the whole poll.
			if(message.length()>1){
			JSONObject return_object = new JSONObject(message);

			JSONObject msg = (JSONObject) return_object.getJSONObject("message");
			if (msg.getInt("code") == 1){
				JSONArray jarray1 = new JSONObject(message).getJSONArray( "Table1");
				// Only the first entry of Table1 is considered, so at most one item per alert kind
				// is checked in each call.
				JSONObject jarray = new JSONObject(jarray1.getString(0));
				model.itemid=Integer.valueOf(jarray.get("itemid").toString());
				model.title=jarray.get("title").toString();
				Cursor cursor = dBhelper.db.query("sysmessage",
						new String[] { "*" }, "itemid=? and type=?",
						new String[] { Integer.toString(model.itemid),"2" }, null, null, null);
				cursor.getCount();
				// No row with this itemid and type 2 means the alert is new. In that case it is
				// stored as unread and returned right away, and the remaining kinds are not
				// queried in this call.
				if (cursor.getCount() == 0) {
					model.status=1;
					model.type=2;
					addMessage(context,model);
						return model;
				}
				else {
					// Already known: the fields are reset and polling falls through to the next
					// kind, so a later kind can still produce a new alert.
					model.status=0;
					model.type=0;
				}
				
			}
			}	
			
			// The same map is reused for each request. It must be cleared so keys from the
			// previous request, such as channel_id, are not sent again.
			msgHashMap.clear();
			msgHashMap.clear();
			msgHashMap.put("i", "emailAlert");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			String message1=clientYjclient.sendPost(msgHashMap);
			if(message1.length()>1){
			JSONObject return_object = new JSONObject(message1);

			JSONObject msg = (JSONObject) return_object.getJSONObject("message");
			if (msg.getInt("code") == 1){
				JSONArray jarray1 = new JSONObject(message1).getJSONArray( "Table1");
				JSONObject jarray = new JSONObject(jarray1.getString(0));
				model.itemid=Integer.valueOf(jarray.get("itemid").toString());
				model.title=jarray.get("mtitle").toString();
				Cursor cursor = dBhelper.db.query("sysmessage",
						new String[] { "*" }, "itemid=? and type=?",
						new String[] { Integer.toString(model.itemid),"3" }, null, null, null);
				cursor.getCount();
				if (cursor.getCount() == 0) {
					model.status=1;
					model.type=3;
					addMessage(context,model);
					return model;
				}else {
					model.status=0;
					model.type=0;
				}
			}
			}
			
			// 工作流
			msgHashMap.clear();
			msgHashMap.put("i", "waitWfAlert");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			String message2=clientYjclient.sendPost(msgHashMap);
			if(message2.length()>1){
			JSONObject return_object = new JSONObject(message2);

			JSONObject msg = (JSONObject) return_object.getJSONObject("message");
			if (msg.getInt("code") == 1){
				JSONArray jarray1 = new JSONObject(message2).getJSONArray( "Table1");
				JSONObject jarray = new JSONObject(jarray1.getString(0));
				model.itemid=Integer.valueOf(jarray.get("itemid").toString());
				model.title=jarray.get("wftiel").toString();
				Cursor cursor = dBhelper.db.query("sysmessage",
						new String[] { "*" }, "itemid=? and type=?",
						new String[] { Integer.toString(model.itemid),"4" }, null, null, null);
				cursor.getCount();
				if (cursor.getCount() == 0) {
					model.status=1;
					model.type=4;
					addMessage(context,model);
					return model;
				}else {
					model.status=0;
					model.type=0;
				}
				
			}
			}
			
			//代办任务提醒
			msgHashMap.clear();
			msgHashMap.put("i", "myTaskAlert");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			message2=clientYjclient.sendPost(msgHashMap);
			if(message2.length()>1){
			JSONObject return_object = new JSONObject(message2);

			JSONObject msg = (JSONObject) return_object.getJSONObject("message");
			if (msg.getInt("code") == 1){
				JSONArray jarray1 = new JSONObject(message2).getJSONArray( "Table1");
				JSONObject jarray = new JSONObject(jarray1.getString(0));
				model.itemid=Integer.valueOf(jarray.get("itemid").toString());
				model.title=jarray.get("title").toString();
				Cursor cursor = dBhelper.db.query("sysmessage",
						new String[] { "*" }, "itemid=? and type=?",
						new String[] { Integer.toString(model.itemid),"5" }, null, null, null);
				cursor.getCount();
				if (cursor.getCount() == 0) {
					model.status=1;
					model.type=5;
					addMessage(context,model);
					return model;
				}else {
					model.status=0;
					model.type=0;
				}
				
			}
			}
			
			//共享提醒 (channel 33)
			msgHashMap.clear();
			msgHashMap.put("i", "ShareAlert");
			// Both share requests use the same "i" value and differ only in channel_id. Channel 33
			// is stored as type 8 and channel 34 as type 9.
			msgHashMap.put("channel_id", "33");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			message2=clientYjclient.sendPost(msgHashMap);
			if(message2.length()>1){
				JSONObject return_object = new JSONObject(message2);

				JSONObject msg = (JSONObject) return_object.getJSONObject("message");
				if (msg.getInt("code") == 1){
					// Share replies carry their rows under "ds" rather than "Table1". They also
					// carry the sender fields that are copied below.
					JSONArray jarray1 = new JSONObject(message2).getJSONArray( "ds");
					JSONObject jarray = new JSONObject(jarray1.getString(0));
					model.itemid=Integer.valueOf(jarray.get("itemid").toString());
					model.title=jarray.get("title").toString();
					model.truename=jarray.get("truename").toString();
					model.from=jarray.get("from").toString();
					model.channel_id=jarray.get("channel_id").toString();
					// The server's "1" becomes the string "true"; any other value becomes "false".
					// That string is what both tables receive.
					if(jarray.get("iscollected").toString().equals("1"))
					{
						model.isCollect="true";
					}else {
						model.isCollect="false";
					}
				
					Cursor cursor = dBhelper.db.query("sysmessage",
							new String[] { "*" }, "itemid=? and type=?",
							new String[] { Integer.toString(model.itemid),"8" }, null, null, null);
					cursor.getCount();
					if (cursor.getCount() == 0) {
						model.status=1;
						model.type=8;
						addMessage(context,model);
						// Share alerts are written twice: to sysmessage for listing and counting,
						// and to sysmsgshare for sender details and the collect flag.
						this.addMsgShare(context, model);
						return model;
					}else {
						model.status=0;
						model.type=0;
					}
					
				}
				}
			
			//共享提醒 (channel 34)
			msgHashMap.clear();
			msgHashMap.put("i", "ShareAlert");
			msgHashMap.put("channel_id", "34");
			msgHashMap.put("userid", String.valueOf(userm.getUserID()));
			message2=clientYjclient.sendPost(msgHashMap);
			if(message2.length()>1){
				JSONObject return_object = new JSONObject(message2);

				JSONObject msg = (JSONObject) return_object.getJSONObject("message");
				if (msg.getInt("code") == 1){
					JSONArray jarray1 = new JSONObject(message2).getJSONArray( "ds");
					JSONObject jarray = new JSONObject(jarray1.getString(0));
					model.itemid=Integer.valueOf(jarray.get("itemid").toString());
					model.title=jarray.get("title").toString();
					model.truename=jarray.get("truename").toString();
					model.from=jarray.get("from").toString();
					model.channel_id=jarray.get("channel_id").toString();
					if(jarray.get("iscollected").toString().equals("1"))
					{
						model.isCollect="true";
					}else {
						model.isCollect="false";
					}
				
					Cursor cursor = dBhelper.db.query("sysmessage",
							new String[] { "*" }, "itemid=? and type=?",
							new String[] { Integer.toString(model.itemid),"9" }, null, null, null);
					cursor.getCount();
					if (cursor.getCount() == 0) {
						model.status=1;
						model.type=9;
						addMessage(context,model);
						this.addMsgShare(context, model);
						return model;
					}else {
						model.status=0;
						model.type=0;
					}
					
				}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no kind produced a new alert, or after an exception.
		return model;
	}

	/**
	 * Stamps the row with the current local time in addtime and writes all model fields. The
	 * return value is always false, whatever the insert does.
	 */
	public boolean addMessage(Context context,SystemMessageModel message)
	{
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");

		SharedPreferences sp = context
				.getSharedPreferences("isupdate1", Context.MODE_PRIVATE); // 获取存储数据库更新状态
		int isupdate = sp.getInt("isupdate1", 0); // 未更新
		// Only runs if the flag is still 0. Normally the constructor has already set it, but here
		// each ALTER is unguarded, so an ALTER that throws leaves the flag unset.
		if (isupdate == 0) {
			String loguserid="ALTER table sysmessage add isCollect VARCHAR ";
			String starttime="ALTER table sysmessage add loguserid VARCHAR ";
			String endtime="ALTER table sysmessage add starttime VARCHAR ";
			String logstatue="ALTER table sysmessage add endtime VARCHAR ";
			String customername="ALTER table sysmessage add customername VARCHAR";
			dBhelper.db.execSQL(loguserid);
			dBhelper.db.execSQL(starttime);
			dBhelper.db.execSQL(endtime);
			dBhelper.db.execSQL(logstatue);
			dBhelper.db.execSQL(customername);

			SharedPreferences.Editor ed = sp.edit(); // 得到一个数据编辑器
			ed.putInt("isupdate1", 1); // 存入已更新成功标记
			ed.commit();
		}
		// This layout must stay zero-padded and ordered from year down to second. DeleteData
		// compares addtime against strftime output as plain text, and updateStatus2 matches
		// addtime exactly.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		String date=sDateFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put("itemid", message.itemid);
		values.put("title", message.title);
		values.put("addtime", date);
		values.put("type", message.type);
		values.put("status", message.status);
		values.put("isCollect",message.isCollect);
		values.put("loguserid",message.loguserid);
		values.put("starttime",message.starttime);
		values.put("endtime",message.endtime);
		values.put("customername",message.customername);
		// The database is closed whether or not the insert ran.
		if (dBhelper.db != null) {
			dBhelper.db.insert("sysmessage", null, values);
		}
		dBhelper.close();
		return false;		
	
		
	}
	/**
	 * Writes the share details for a type 8 or 9 alert. The model's from value goes into the
	 * "froms" column. Always returns false.
	 */
	public boolean addMsgShare(Context context,SystemMessageModel message)
	{


		SQLiteDatabase db =dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("itemid", message.itemid);
		values.put("title", message.title);
		values.put("froms", message.from);
		values.put("truename", message.truename);
		values.put("type", message.type);
		values.put("iscollect",message.isCollect);
		if (db != null) {
			db.insert("sysmsgshare", null, values);
		}
		db.close();
		return false;		
	
		
	}
	
	/**
	 * Sets the status of every row with this itemid and type. Returns the number of rows changed,
	 * or 0 when the helper has no db.
	 */
	public int updateStatus(Context context,SystemMessageModel message)
	{
		int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");

		ContentValues values = new ContentValues();
		values.put("status", message.status);
		if (dBhelper.db != null) {
			result=dBhelper.db.update("sysmessage", values, "itemid=? and type=?", new String[] { Integer.toString(message.itemid),Integer.toString(message.type)});
		}
		dBhelper.close();
		
		return result;		
	}
	/**
	 * Like updateStatus, but also requires addtime to equal message.addtime exactly. This
	 * separates several rows that share itemid and type.
	 */
	public int updateStatus2(Context context,SystemMessageModel message)
	{
		int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");

		ContentValues values = new ContentValues();
		values.put("status", message.status);
		if (dBhelper.db != null) {
			result=dBhelper.db.update("sysmessage", values, "itemid=? and type=? and addtime = ?", new String[] { Integer.toString(message.itemid),Integer.toString(message.type),message.addtime});
		}
		dBhelper.close();
		
		return result;		
	}
	/**
	 * Matches the starttime column against message.addtime, so callers put the start time into
	 * addtime before calling.
	 */
	public int updateStatus4(Context context,SystemMessageModel message)
	{
		int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");

		ContentValues values = new ContentValues();
		values.put("status", message.status);
		if (dBhelper.db != null) {
			result=dBhelper.db.update("sysmessage", values, "itemid=? and type=? and starttime = ?", new String[] { Integer.toString(message.itemid),Integer.toString(message.type),message.addtime});
		}
		dBhelper.close();
		
		return result;		
	}
	
	/**
	 * Matches on itemid and starttime only (again taken from message.addtime), so rows of any type
	 * with that start time are updated.
	 */
	public int updateStatus5(Context context,SystemMessageModel message,String type)
	{
				int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");

		ContentValues values = new ContentValues();
		values.put("status", message.status);
		if (dBhelper.db != null) {
			result=dBhelper.db.update("sysmessage", values, "itemid=? and starttime = ?", new String[] { Integer.toString(message.itemid),message.addtime});
		}
		dBhelper.close();
		
		return result;		
	}
	/**
	 * The type text is pasted into the SQL, so it must be a parenthesised list such as "(13,14)".
	 * Status is always set to 0, whatever the model holds. The return value is always 0 because
	 * execSQL reports no row count.
	 */
	public int updateStatus3(Context context,SystemMessageModel message,String type)
	{
				int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");

		String sql="update sysmessage set status = 0 where itemid = " + Integer.toString(message.itemid)+" and type in "+type;
		if (dBhelper.db != null) {
			dBhelper.db.execSQL(sql);
		}
		dBhelper.close();
		
		return result;		
	}

	
	/**
	 * Returns every row whose status is not -1, as maps for list display. Rows are read in cursor
	 * order and each one is inserted at index 0, so the row read last comes first.
	 */
	public ArrayList<HashMap<String, Object>> getList(Context context)
	{


		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		cursor = dBhelper.rawQuery("select * from sysmessage where status!='-1'");
		if (cursor != null)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int db_itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
				String db_title = cursor.getString(cursor.getColumnIndex("title"));
				String db_addtime = cursor.getString(cursor.getColumnIndex("addtime"));
				String db_type = cursor.getString(cursor.getColumnIndex("type"));
				String db_status = cursor.getString(cursor.getColumnIndex("status"));
				String iscollect = cursor.getString(cursor.getColumnIndex("isCollect"));
				String loguserid = cursor.getString(cursor.getColumnIndex("loguserid"));
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
				String customername = cursor.getString(cursor.getColumnIndex("customername"));
				int notificationid=cursor.getInt(cursor.getColumnIndex("notificationid"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemid", db_itemid);
				// Line breaks and tabs are removed so each title fits on one display line. A row
				// with a null title would throw here.
				map.put("title", db_title.replace("\n", "").replace("\r", "").replace("\t", "") .trim());
				map.put("addtime", db_addtime);
				map.put("type", db_type);
				map.put("status", db_status);
				map.put("notificationid", notificationid);
				map.put("isCollect", iscollect);
				map.put("loguserid", loguserid);
				map.put("customername", customername);
				// Only status "1" and "0" get a read label. Any other status leaves the "read" key
				// absent.
				if(db_status.equals("1")){
					map.put("read", "未读");
				}else if(db_status.equals("0")){
					map.put("read", "已读");
				}
				// For share types, a stored "1" or "true" is normalised to "true" and anything
				// else becomes "false". This makes old and new values read the same way.
				if(db_type.equals("8")||db_type.equals("9"))
				{
					if (iscollect.equals("1") || iscollect.equals("true")) {
						map.put("isCollect", "true");
					} else {
						map.put("isCollect", "false");
					}
				}
				
				if(db_type.equals("13")||db_type.equals("14")||db_type.equals("15")||db_type.equals("16"))
				{
					map.put("loguserid", loguserid);
					map.put("starttime",starttime);
					map.put("endtime",endtime);
				}
				if(db_type.equals("6"))
				{
					map.put("customername",customername);
				}
				if(db_type.equals("42")||db_type.equals("41"))
				{
					map.put("loguserid", loguserid);
				}
					// Adding at index 0 reverses the cursor order; the first row read ends up
					// last.
					listItem.add(0,map);
				cursor.moveToNext();
			}			
		} 
		
		if (dBhelper != null) {
			dBhelper.close();
		}
		return listItem;

	}
	/**
	 * Looks up share details by itemid and type string. If nothing matches, or the query fails, a
	 * default model is returned with only the fields set by its constructor.
	 */
	public SystemMessageModel getMsgShare(int itemid,String type){
		SystemMessageModel model=new SystemMessageModel();
		try {
			SQLiteDatabase db =dbOpenHelper.getWritableDatabase();
			Cursor cursor = null;
			cursor = db.rawQuery("select * from sysmsgshare where itemid = ? and type = ?", new String[] {String.valueOf(itemid),type});	
			// Only the first match is read, and the title and type fields are not filled in.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				model.truename=cursor.getString(cursor.getColumnIndex("truename"));
				model.from=cursor.getString(cursor.getColumnIndex("froms"));
				model.isCollect=cursor.getString(cursor.getColumnIndex("iscollect"));
				model.itemid=cursor.getInt(cursor.getColumnIndex("itemid"));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	/**
	 * Same as getList, but limited to one type, and with only the basic fields. The type string is
	 * placed inside quotes in the SQL.
	 */
	public ArrayList<HashMap<String, Object>> getListBytpye(Context context,String type)
	{


		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		cursor = dBhelper.rawQuery("select * from sysmessage where status!='-1' and type='"+type+"'");
		if (cursor != null)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				int db_itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
				String db_title = cursor.getString(cursor
						.getColumnIndex("title"));
				String db_addtime = cursor.getString(cursor
						.getColumnIndex("addtime"));

				String db_status = cursor.getString(cursor
						.getColumnIndex("status"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemid", db_itemid);
				map.put("title", db_title.replace("\n", "").replace("\r", "") .replace("\t", "") .trim());
				map.put("addtime", db_addtime);
				map.put("type", type);
				map.put("status", db_status);
				if(db_status.equals("1")){
					map.put("read", "未读");
				}
				else if(db_status.equals("0")){
					map.put("read", "已读");
				}
				// For share types, the collect flag is read from sysmsgshare rather than
				// sysmessage. This opens a second connection for every row while dBhelper is still
				// open.
				if(type.equals("8")||type.equals("9"))
				{
					SystemMessageModel sysModel=new SystemMessageModel();
					sysModel=this.getMsgShare(db_itemid, type);
					map.put("isCollect", sysModel.isCollect);
				}
					
					listItem.add(0,map);

				cursor.moveToNext();
			}			
		} 
		
		if (dBhelper != null) {
			dBhelper.close();
		}
		return listItem;

	}

	/**
	 * Reports whether any row exists for this type and itemid, whatever its status. Both values
	 * are written into the SQL as quoted text.
	 */
	public boolean findDuplicates(int itemid,int type) {
		boolean isExsit=false;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");

		try {
			Cursor cursor = null;
			// On an exception the method logs, returns false, and skips the close call.
			cursor = dBhelper.rawQuery("select * from sysmessage where type ='"+type+"' and itemid = '"+itemid+"'");
			if (cursor.getCount() > 0) {
				isExsit=true;	
			}
			dBhelper.close();

		} catch (Exception e) {
			Log.e(MYTAG, "log==" + e);
		}
		return isExsit;
	}

	/**
	 * Like findDuplicates, but also requires starttime to match. Starttime is passed as a bound
	 * argument, while type and itemid are concatenated.
	 */
	public boolean findNotification(int itemid,int type,String starttime) {
		boolean isExsit=false;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		dBhelper.counter = dBhelper.getCount("sysmessage");

		try {
			Cursor cursor = null;
			cursor = dBhelper.db.rawQuery("select * from sysmessage where type ='"+type+"' and itemid = '"+itemid+"' and starttime = ?", new String[]{starttime});
			if (cursor.getCount() > 0) {
				isExsit=true;	
			}
			dBhelper.close();

		} catch (Exception e) {
			Log.e(MYTAG, "log==" + e);
		}
		return isExsit;
	}
	/**
	 * Removes the item from both tables by itemid alone, so every type with that itemid goes. The
	 * return value counts only the sysmessage rows deleted.
	 */
	public int delSysmsg(Context context,SystemMessageModel message)
	{
		int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");


		if (dBhelper.db != null) {
			result=dBhelper.db.delete("sysmessage", "itemid=?", new String[] { Integer.toString(message.itemid)});
		}
		dBhelper.close();
		
		SQLiteDatabase db =dbOpenHelper.getWritableDatabase();
		// sysmsgshare is cleaned through its own helper after dBhelper has been closed.
		db.delete("sysmsgshare", "itemid=?", new String[] { Integer.toString(message.itemid)});
		db.close();
		
		return result;		
	
	}
	/**
	 * Deletes only the sysmessage row with matching itemid and type. Share details in sysmsgshare
	 * are kept.
	 */
	public int delSysmsgByType(Context context,SystemMessageModel message)
	{
		int result=0;
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");


		if (dBhelper.db != null) {
			result=dBhelper.db.delete("sysmessage", "itemid=? and type=?", new String[] { Integer.toString(message.itemid),Integer.toString(message.type)});
		}
		dBhelper.close();
		
		
		
		return result;		
	
	}
    /**
     * Counts unread rows (status 1) of a single type. The count is read from the cursor after it
     * is opened.
     */
    public int  getMessageNumByDataBase(int type){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
	 	Cursor cursor=null;
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery("select * from sysmessage where type = ? and status = ?",new String[]{Integer.toString(type),Integer.toString(1)});
		}
		int num= cursor.getCount();
		dBhelper.close();
		return num;
	}
	
    /**
     * String overload: type is spliced in as an IN list, for example "(13,14,15,16)" counts unread
     * rows of all four types.
     */
    public int  getMessageNumByDataBase(String type){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where type in "+type+" and status = 1 ";
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		int num= cursor.getCount();
		dBhelper.close();
		return num;
	}
    
	/**
	 * Returns "num", the number of unread rows for this itemid. When there are some, it also
	 * returns the label for the first row's type. Types 13 to 16 get a label. Any other type
	 * leaves "type" unset, even though num is above 0.
	 */
	public HashMap<String, Object> isHaveNoread(int itemid){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		HashMap<String, Object> map = new HashMap<String, Object>();
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where itemid = "+itemid+" and status = 1 ";
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		cursor.moveToFirst();
		int num= cursor.getCount();
		map.put("num", num);
		if(num>0){
			if(cursor.getInt(cursor.getColumnIndex("type"))==14)
		    {
		    	map.put("type","已审");
		    }else if(cursor.getInt(cursor.getColumnIndex("type"))==15) 
		    {
		    	map.put("type","待评");
		    }else if(cursor.getInt(cursor.getColumnIndex("type"))==16) 
		    {
		    	map.put("type","已评");
		    }else if(cursor.getInt(cursor.getColumnIndex("type"))==13) 
		    {
		    	map.put("type","待审");
		    }
		}else{
			// An empty label marks "no unread rows", which callers can tell apart from a missing
			// key.
			map.put("type","");
		}
		
		dBhelper.close();
		return map;
	}
	
	/**
	 * Fixed-list case of the String count: the unread rows across types 13, 14, 15 and 16.
	 */
	public int  getLogNumByDataBase(){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		String type = "(13,14,15,16)";
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where type in "+type+" and status = 1 ";
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		int num= cursor.getCount();
		dBhelper.close();
		return num;
	}
	
	/**
	 * Counts unread rows for this itemid whose starttime equals time, across all types.
	 */
	public int  isHaveNoreadTime(int itemid,String time){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where itemid = "+itemid+" and status = 1 and starttime = ?" ;
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,new String[]{String.valueOf(time)});
		}
		cursor.moveToFirst();
		int num= cursor.getCount();
		
		dBhelper.close();
		return num;
	}
	
	/**
	 * Counts unread rows for one itemid within a type list. type must be a parenthesised list such
	 * as "(3,4)".
	 */
	public int  isHaveNoreadWf(int itemid,String type){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where type in "+type+" and itemid = "+itemid+" and status = 1" ;
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		int num= cursor.getCount();
		
		dBhelper.close();
		return num;
	}
	/**
	 * Counts unread rows for a type list across all items. It uses the same query as
	 * getMessageNumByDataBase(String).
	 */
	public int  isHaveNoreadWf2(String type){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where type in "+type+" and status = 1" ;
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		int num= cursor.getCount();
		
		dBhelper.close();
		return num;
	}
	/**
	 * Counts unread rows for an exact itemid and type pair. The result is normally 0 or 1 when
	 * getServerSysMessage's duplicate check has been kept.
	 */
	public int isHaveNoreadWT(int itemid,int type){
		
		dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		
	 	Cursor cursor=null;
	 	String sql = "select * from sysmessage where itemid = "+itemid+" and status = 1 and type = "+type ;
		if (dBhelper.db != null) {
			cursor = dBhelper.db.rawQuery(sql,null);
		}
		int num= cursor.getCount();
		
		dBhelper.close();
		return num;
	}
	/**
	 * Adds the extra columns once per install, guarded by the "isupdate1" preference flag. Later
	 * inserts and getList read these columns, so this must run before them.
	 */
	private void isuapdatetable() {
		String loguserid="ALTER table sysmessage add isCollect VARCHAR ";
		String starttime="ALTER table sysmessage add loguserid VARCHAR ";
		String endtime="ALTER table sysmessage add starttime VARCHAR ";
		String logstatue="ALTER table sysmessage add endtime VARCHAR ";
		String customername="ALTER table sysmessage add customername VARCHAR";
		
		// The outer try makes sure the helper is closed in finally, even if opening the database
		// or reading preferences fails.
		try {
			dBhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
			dBhelper.counter = dBhelper.getCount("sysmessage");

			SharedPreferences sp = context
					.getSharedPreferences("isupdate1", Context.MODE_PRIVATE); // 获取存储数据库更新状态
			int isupdate = sp.getInt("isupdate1", 0); // 未更新
			// Once the flag is 1, the ALTERs are never tried again. A column that failed to add
			// then stays missing.
			if (isupdate == 0) {

				// Each ALTER has its own try, so one failure, for example a column that already
				// exists, does not stop the others. The flag is still set afterwards.
				try {
					dBhelper.db.execSQL(loguserid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
				 dBhelper.db.execSQL(starttime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					dBhelper.db.execSQL(endtime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					dBhelper.db.execSQL(logstatue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					dBhelper.db.execSQL(customername);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// notificationid is added only here, not in addMessage's block. getList reads
					// this column.
					dBhelper.db.execSQL("ALTER table sysmessage add notificationid VARCHAR");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				SharedPreferences.Editor ed = sp.edit(); // 得到一个数据编辑器
				ed.putInt("isupdate1", 1); // 存入已更新成功标记
				ed.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			dBhelper.close();
		}

	}


}
