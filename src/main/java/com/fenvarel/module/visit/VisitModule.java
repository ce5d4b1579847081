/*
 * Fetches a customer's visits from the server through yjclient POST requests, parses the JSON
 * replies into VisitModel objects and mirrors them in a local SQLite table stored in visit.db. The
 * list fetch empties the table when any non-empty reply arrives, then inserts or updates each
 * parsed row by itemid, so afterwards the table holds only that customer's visits. Adds and edits
 * go to the server first and are written locally once the reply's message code has been read.
 * Every database helper opens and closes its own connection, and most catch and log or ignore SQL
 * failures, so callers cannot tell whether a write succeeded.
 */
package com.fenvarel.module.visit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VisitModule {
	private Context context;
	/**
	 * Replaced by a new list at the start of each list read, so lists already returned to callers
	 * are not changed by later calls.
	 */
	private ArrayList<VisitModel> visiteList;
	/**
	 * Sends the form parameters; the "i" entry names the server operation each method asks for.
	 */
	yjclient client = null;
	private UserModel user;
	private DataBaseHelper dbHelper = null;
	private String MYTAG = "module.visit.VisitModule";
	/**
	 * Readers take columns by position 0 to 11, so the column order in createTable must not
	 * change.
	 */
	private static final String TABLE_NAME = "visit";
	private static final String DATABASE_NAME = "visit.db";
	private static final int DATABASE_VERSION = 1;
	
	public VisitModule(Context context,UserModel user)
	{
		this.context = context;
		this.user = user;
		client = new yjclient(context);
		dbHelper = new DataBaseHelper(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	/**
	 * Returns json.getString(key); on any failure, such as a missing key, it returns the default
	 * if that is non-empty, else "". Example: a missing "itemid" with default "0" yields "0",
	 * which Integer.valueOf can parse.
	 */
	private String getJsonStr(JSONObject json, String key, String defaultValue) {
		String returnVlaue = "";
		try {
			returnVlaue = json.getString(key);
		} catch (Exception e) {
			if (defaultValue.length() > 0) {
				returnVlaue = defaultValue;
			}	
		}
		return returnVlaue;
	}
	
	// doubles single quotes so a value can be embedded in an SQL string literal
	private String escapeSql(String value) {
		// A null passes through, and concatenating it into the SQL writes the four letters null
		// between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Requests page 1 with up to 1020 visits of the given customer for the logged-in user and
	 * returns them. Rows are parsed only when message.code is 1 and pagelist.currentpage is 1. Any
	 * network, parse or cast failure is logged and the list built so far is returned, possibly
	 * empty.
	 */
	public ArrayList<VisitModel> getvisiteListfromNet(int customerid)
	{
		visiteList = new ArrayList<VisitModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "visitAll");
		params.put("userid", String.valueOf(user.getUserID()));
		params.put("pagesize", "1020");
		params.put("pageindex", "1");
		params.put("customerid", String.valueOf(customerid));
		try {
			String jsonStr = client.sendPost(params);
			try {
				
			// The table is emptied before the code check, so a non-empty error reply, or one that
			// fails to parse, still leaves the local table empty.
			if (jsonStr.length() != 0) {
				clearDatabase();
				}
			} catch (Exception e) {
				Log.e(MYTAG+"clearDatabase()", "log==="+e);
			}
			JSONTokener tokener = new JSONTokener(jsonStr);
			// A reply that is not a JSON object throws ClassCastException here, which the outer
			// catch logs.
			JSONObject return_object = (JSONObject) tokener.nextValue();
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				if (return_object.getJSONObject("pagelist").getInt(
						"currentpage") == 1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jsonObj = new JSONObject(jarray.getString(i));
						
						VisitModel visitModel = new VisitModel();
						// The customer comes from the argument, not the JSON; userid and
						// userdepartid are left at 0.
						visitModel.setCustomerid(customerid);
						// A non-numeric itemid throws NumberFormatException, ending the loop
						// through the outer catch; rows already read stay in the list and the
						// table.
						visitModel.setItemid(Integer.valueOf(getJsonStr(jsonObj, "itemid", "0")));
						visitModel.setCustomername(getJsonStr(jsonObj, "customername", ""));
						visitModel.setRegtime(Utility.convertDateFromString(getJsonStr(jsonObj, "regtime", "")));
						visitModel.setTruename(getJsonStr(jsonObj, "truename", ""));
						try {
							
							visitModel.setVisitdate(getYMDay(getJsonStr(jsonObj, "visitdate", "")));
						} catch (Exception e) {
							visitModel.setVisitdate("");
						}
						visitModel.setVisitnote(getJsonStr(jsonObj, "visitnote", ""));
						util.logD(MYTAG+"itemid", " "+visitModel.getItemid());
						util.logD(""+MYTAG, visitModel.getCustomername());
						util.logD(""+MYTAG, visitModel.getRegtime());
						visiteList.add(visitModel);
						
						// Writes the row locally; two rows in one reply with the same itemid leave
						// one table row holding the later values.
						isExsit(visitModel, customerid);
					}
				}
			}
			look();

		} catch (Exception e) {
			Log.e(MYTAG+"getvisiteListfromNet", "log====" + e);
		}
		return visiteList;
	}
	
	
	/**
	 * Strips the "/Date(" prefix and "+0800)/" suffix, parses the remaining millisecond count and
	 * formats it as "yyyy-MM-dd HH:mm". Example: "/Date(0+0800)/" becomes "0", the epoch, printed
	 * in the device's default time zone, since getTime yields a plain instant and the formatter
	 * carries its own zone. Any other wrapper leaves text that makes Long.valueOf throw, which
	 * callers catch and turn into "".
	 */
	public String getYMDay(String time) {
			String stime = time.replace("/Date(", "").replace("+0800)/", "");
			long sstime = Long.valueOf(stime);
		    TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		    Calendar c = Calendar.getInstance(zone);

		    c.setTimeInMillis(sstime);
		    Date d = c.getTime();
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    return format.format(d);
		}
	
	
	/**
	 * Fetches one visit by itemid and fills a new model from the first "ds" element only;
	 * customername and truename are not set, and regtime stays raw server text. If the post, parse
	 * or an empty "ds" throws, the failure is logged and the model comes back with ints 0 and
	 * strings null, never null itself.
	 */
	public VisitModel getVisit(String itemid)
	{
		VisitModel visitModel2 = new VisitModel();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "visitInfo");
		params.put("userid", String.valueOf(user.getUserID()));
		params.put("itemid", itemid);
		try {
			String jsonStr = client.sendPost(params);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				
				JSONArray jarray = return_object.getJSONArray("ds");
				JSONObject jsonObj = new JSONObject(jarray.getString(0));
					visitModel2.setItemid(Integer.valueOf(getJsonStr(jsonObj, "itemid", "0")));
					visitModel2.setCustomerid(Integer.valueOf(getJsonStr(jsonObj, "customerid", "0")));
					try {
						
					visitModel2.setVisitdate(getYMDay(getJsonStr(jsonObj, "visitdate", "")));
					} catch (Exception e) {
						visitModel2.setVisitdate("");
					}
					visitModel2.setVisitnote(getJsonStr(jsonObj, "visitnote", ""));
					visitModel2.setUserid(Integer.valueOf(getJsonStr(jsonObj, "userid", "0")));
					visitModel2.setUserdepartid(Integer.valueOf(getJsonStr(jsonObj, "userdepartid", "0")));
					visitModel2.setRegtime(getJsonStr(jsonObj, "regtime", ""));
					visitModel2.setNote1(getJsonStr(jsonObj, "note1", ""));
					visitModel2.setNote2(getJsonStr(jsonObj, "note2", ""));
			}
		}
			 catch (Exception e) {
				 Log.e(MYTAG+"getClient()", "log==="+e);
				}
		return visitModel2;
		
	}
	
	/**
	 * Posts the model's user, customer, visit date and note; its itemid is not sent, so the local
	 * row is inserted with the model's own itemid, 0 unless set. If the post or parse throws, the
	 * local insert is skipped and the unfilled ReturnMsg is returned.
	 */
	public WorkDetialsModule.ReturnMsg addVisit(VisitModel visitModel)
	{
		WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "visitAdd");
		params.put("userid", String.valueOf(visitModel.getUserid()));
		params.put("customerid", String.valueOf(visitModel.getCustomerid()));
		params.put("visitDate", visitModel.getVisitdate());
		params.put("note", visitModel.getVisitnote());
		try {
			String jsonObjec = client.sendPost(params);
			return_msg.return_codeint = new JSONObject(jsonObjec).getJSONObject(
					"message").getInt("code");
			// return_codeint must be set before decode, which is passed the same value.
			return_msg.decode(return_msg.return_codeint);
			addVisitToDatabase(visitModel);
		} catch (Exception e) {
			Log.e(MYTAG+"addClient()", "log==="+e);
		}
		return return_msg;
		
	}
	
	
	
	/**
	 * Sends the userid argument, not the model's, with the model's itemid. A null visit date makes
	 * trim throw, which skips both the local update and look, and the exception is discarded.
	 */
	public WorkDetialsModule.ReturnMsg updateVisit(int userid ,VisitModel visitModel)
	{
		WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "visitEdit");
		params.put("userid", String.valueOf(userid));
		params.put("itemid", String.valueOf(visitModel.getItemid()));
		params.put("visitDate", visitModel.getVisitdate().trim());
		params.put("note", visitModel.getVisitnote());
		 try {
				String jsonObjec = client.sendPost(params);
				return_msg.return_codeint = new JSONObject(jsonObjec).getJSONObject(
						"message").getInt("code");
				return_msg.decode(return_msg.return_codeint);
				updateVisitToDatabase(userid ,visitModel);
				look();
				
			} catch (Exception e) {
				e.getMessage();
			}
		return return_msg;
	
	}
	
	/**
	 * ID is assigned by SQLite; all other values are written as quoted text, which the INTEGER
	 * columns store as numbers through SQLite type affinity, for example '12' as 12. IF NOT EXISTS
	 * makes repeat calls harmless, and the connection is closed even when the statement fails.
	 */
	public void createTable() {
		// get database Object to operate SQLiteDatabase
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (ID INTEGER PRIMARY KEY, itemid INTEGER, customerid INTEGER,visitdate VARCHAR,visitnote VARCHAR,userid INTEGER," +
							"userdepartid INTEGER,regtime VARCHAR,note1 VARCHAR,note2 VARCHAR,customername VARCHAR,truename VARCHAR);";
			// 创建表

			db.execSQL(sql);
			util.logD(MYTAG+"CreateSql",sql);
		} catch (Exception e) {
			Log.e(MYTAG+"creatable","LOG====="+e);
		}

		db.close();
	}
	
	/**
	 * Runs one raw statement on its own writable connection; a failing statement is only logged at
	 * debug level, so the caller sees no error. delete and update below follow the same pattern.
	 */
	public void insert(String sql) {
		
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD(MYTAG+"insert", sql);
		} catch (Exception e) {

			util.logD(MYTAG+"err","log===" + e);
		}
		db.close();
	}

	public void delete(String sql) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.execSQL(sql);
			util.logD(MYTAG+"delete", sql);
		} catch (Exception e) {
			util.logD(MYTAG+"err","log===" + e);
		}
		db.close();
	}

	public void update(String sql) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.execSQL(sql);
			util.logD(MYTAG+"update", sql);

		} catch (Exception e) {
			util.logD(MYTAG+"err","log====" + e);
		}
		db.close();
	}

	/**
	 * Removes the table and all its rows, ignoring any error; createTable must run again before
	 * the table is used.
	 */
	public void dropTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "drop table if exists " + TABLE_NAME;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
		}
		db.close();
	}
	
	/**
	 * Logs every stored row for debugging; it returns nothing, and read errors are ignored.
	 */
	public void look()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			 Cursor cursor = db.rawQuery("select * from  "+TABLE_NAME, null);
			 while(cursor.moveToNext())
				{
				 int id = cursor.getInt(0);
				 int itemid = cursor.getInt(1);
				 int customerid = cursor.getInt(2);
				 String visitdate = cursor.getString(3);
				 String visitnote = cursor.getString(4);
				 int userid = cursor.getInt(5);
				 int userdepartid = cursor.getInt(6);
				 String regtime = cursor.getString(7);
				 String note1 = cursor.getString(8);
				 String note2 = cursor.getString(9);
				 String customername = cursor.getString(10);
				 String truename = cursor.getString(11);


					util.logD(MYTAG+"Look", " "+itemid+" "+customerid+" "+visitdate+" "+visitnote+" "+userid+" "+userdepartid+" "+regtime+" "+note1+" "+note2+" "+customername+" "+truename);
					
				}
		} catch (Exception e) {
		}
		db.close();
	}
	
	/**
	 * Looks up rows with the same itemid: with none it inserts all eleven columns, otherwise it
	 * overwrites every matching row. The query runs outside any try, so a missing table throws to
	 * the caller.
	 */
	public void isExsit(VisitModel visitModel ,int customerid)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where itemid = " + visitModel.getItemid(),null   );
		if (cursor.getCount() == 0){
			
			String insertSql = "insert into "
					+ TABLE_NAME
					+ " ( itemid,customerid,visitdate, visitnote,userid,userdepartid,regtime, note1, note2,customername,truename) "
					+ " values('"
					+ visitModel.getItemid()
					+ "','"
					+ visitModel.getCustomerid()
					+ "','"
					+ escapeSql(visitModel.getVisitdate())
					+ "','"
					+ escapeSql(visitModel.getVisitnote())
					+ "','"
					+ visitModel.getUserid()
					+ "','"
					+ visitModel.getUserdepartid()
					+ "','"
					+ escapeSql(visitModel.getRegtime())
					+ "','"
					+ escapeSql(visitModel.getNote1())
					+ "','"
					+ escapeSql(visitModel.getNote2())
					+ "','"
					+ escapeSql(visitModel.getCustomername())
					+ "','"
					+ escapeSql(visitModel.getTruename())

					+ "');";
			insert(insertSql);
		}
		else
		{
				String updateSql = " UPDATE " + TABLE_NAME  + " SET customername"
						+ " = '"
						+ escapeSql(visitModel.getCustomername()) 
						+ "', itemid "
						+ "= '" + visitModel.getItemid()  
						+ "',customerid "
						+ "= '" + visitModel.getCustomerid()  
						+ "',visitdate "
						+ "= '" + escapeSql(visitModel.getVisitdate())  
						+ "',visitnote "
						+ "= '" + escapeSql(visitModel.getVisitnote())  
						+ "',userid "
						+ "= '" + visitModel.getUserid()  
						+ "',userdepartid"
						+ "= '" + visitModel.getUserdepartid()  
						+ "',regtime "
						+ "= '" + escapeSql(visitModel.getRegtime())  
						+ "', note1"
						+ " = '" + escapeSql(visitModel.getNote1())  
						+ "',note2 "
						+ "= '" + escapeSql(visitModel.getNote2())  
						+ "',customername "
						+ "= '" 
						+ escapeSql(visitModel.getCustomername())  
						+ "',truename "
						+ "= '"
						+ escapeSql(visitModel.getTruename())  
						+ "' WHERE itemid = '" + visitModel.getItemid() +  "';";
				
				
				update(updateSql);
					}
		db.close();
	}
	
	/**
	 * Reads the rows of one customer, bound as a parameter, ordered by itemid descending: itemids
	 * 3, 9, 5 come back as 9, 5, 3. The local ID is read but not put into the model. A read error
	 * returns the rows gathered so far.
	 */
	public ArrayList<VisitModel> getvisiteListfromDatabase(int customid)
	{
		visiteList = new ArrayList<VisitModel>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		 try {
			
		
		Cursor cursor = db.rawQuery("select * from  "+TABLE_NAME+" where customerid = ? order  by  itemid  desc" ,new String[]{String.valueOf(customid)});
		while(cursor.moveToNext())
		{
			VisitModel visitModel = new VisitModel();
			int key = cursor.getInt(0);
			 int itemid = cursor.getInt(1);
			 int customerid = cursor.getInt(2);
			 String visitdate = cursor.getString(3);
			 String visitnote = cursor.getString(4);
			 int userid = cursor.getInt(5);
			 int userdepartid = cursor.getInt(6);
			 String regtime = cursor.getString(7);
			 String note1 = cursor.getString(8);
			 String note2 = cursor.getString(9);
			 String customername = cursor.getString(10);
			 String truename = cursor.getString(11);

	
			visitModel.setItemid(itemid);
			visitModel.setCustomerid(customerid);
			visitModel.setVisitdate(visitdate);
			visitModel.setVisitnote(visitnote);
			visitModel.setUserid(userid);
			visitModel.setUserdepartid(userdepartid);
			visitModel.setRegtime(regtime);
			visitModel.setNote1(note1);
			visitModel.setNote2(note2);
			visitModel.setCustomername(customername);
			visitModel.setTruename(truename);
			
			util.logD(MYTAG+"Look", " "+itemid+" "+customerid+" "+visitdate+" "+visitnote+" "+userid+" "+userdepartid+" "+regtime+" "+note1+" "+note2+" "+customername+" "+truename);
			
			
			visiteList.add(visitModel);
		}
		
		
			
		} catch (Exception e) {
		}
		db.close();
		return visiteList;
	}
	
	/**
	 * Deletes every row but keeps the table and its layout.
	 */
	public void clearDatabase()
	{
		String sql = "delete from " + TABLE_NAME;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try{
			db.execSQL(sql);
			util.logD(MYTAG+"clearDatabase", sql);
			
		}catch(Exception e)
		{
			util.logD(MYTAG+"error","log===" + e);
		}
		
		db.close();
	}
	
	/**
	 * Fills one model from rows with the given itemid; if several match, the last one read wins,
	 * and if none match the model keeps ints 0 and strings null.
	 */
	public VisitModel getVisitFromDatabase(String itemid)
	{
		VisitModel visitModel = new VisitModel();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {

				Cursor cursor = db.rawQuery("select * from  "+TABLE_NAME+" where itemid = ?" ,new String[]{itemid});
				while(cursor.moveToNext())
				{
					int key = cursor.getInt(0);
					 int itemid1 = cursor.getInt(1);
					 int customerid = cursor.getInt(2);
					 String visitdate = cursor.getString(3);
					 String visitnote = cursor.getString(4);
					 int userid = cursor.getInt(5);
					 int userdepartid = cursor.getInt(6);
					 String regtime = cursor.getString(7);
					 String note1 = cursor.getString(8);
					 String note2 = cursor.getString(9);
					 String customername = cursor.getString(10);
					 String truename = cursor.getString(11);
					
					visitModel.setItemid(itemid1);
					visitModel.setCustomerid(customerid);
					visitModel.setVisitdate(visitdate);
					visitModel.setVisitnote(visitnote);
					visitModel.setUserid(userid);
					visitModel.setUserdepartid(userdepartid);
					visitModel.setRegtime(regtime);
					visitModel.setNote1(note1);
					visitModel.setNote2(note2);
					visitModel.setCustomername(customername);
					visitModel.setTruename(truename);
				}
				
			} catch (Exception e) {
			}
			db.close();
			return visitModel;
			
		}
	
	/**
	 * Always inserts a new row, even when one with the same itemid exists, so repeated adds of
	 * models with itemid 0 leave several rows with itemid 0.
	 */
	public void addVisitToDatabase(VisitModel visitModel)
	{
		String insertSql = "insert into "
				+ TABLE_NAME
				+ " ( itemid,customerid,visitdate, visitnote,userid,userdepartid,regtime, note1, note2,customername,truename) "
				+ " values('"
				+ visitModel.getItemid()
				+ "','"
				+ visitModel.getCustomerid()
				+ "','"
				+ escapeSql(visitModel.getVisitdate())
				+ "','"
				+ escapeSql(visitModel.getVisitnote())
				+ "','"
				+ visitModel.getUserid()
				+ "','"
				+ visitModel.getUserdepartid()
				+ "','"
				+ escapeSql(visitModel.getRegtime())
				+ "','"
				+ escapeSql(visitModel.getNote1())
				+ "','"
				+ escapeSql(visitModel.getNote2())
				+ "','"
				+ escapeSql(visitModel.getCustomername())
				+ "','"
				+ escapeSql(visitModel.getTruename())

				+ "');";
		try {
			insert(insertSql);
		} catch (Exception e) {
			Log.e(MYTAG+"addClient()", "log==="+e);
		}
		}
	
	
	/**
	 * Matches on itemid and the userid argument together; rows stored by getvisiteListfromNet hold
	 * userid 0, so a non-zero userid leaves them unchanged.
	 */
	public void updateVisitToDatabase(int userid ,VisitModel visitModel)
	{
		String updateSql = " UPDATE " + TABLE_NAME  + " SET customername"
				+ " = '"
				+ escapeSql(visitModel.getCustomername()) 
				+ "', itemid "
				+ "= '" + visitModel.getItemid()  
				+ "',customerid "
				+ "= '" + visitModel.getCustomerid()  
				+ "',visitdate "
				+ "= '" + escapeSql(visitModel.getVisitdate())  
				+ "',visitnote "
				+ "= '" + escapeSql(visitModel.getVisitnote())  
				+ "',userid "
				+ "= '" + visitModel.getUserid()  
				+ "',userdepartid"
				+ "= '" + visitModel.getUserdepartid()  
				+ "',regtime "
				+ "= '" + escapeSql(visitModel.getRegtime())  
				+ "', note1"
				+ " = '" + escapeSql(visitModel.getNote1())  
				+ "',note2 "
				+ "= '" + escapeSql(visitModel.getNote2())  
				+ "',customername "
				+ "= '" 
				+ escapeSql(visitModel.getCustomername())  
				+ "',truename "
				+ "= '"
				+ escapeSql(visitModel.getTruename())  
				+ "' WHERE itemid = '" + visitModel.getItemid() + "' and " +"userid = '"+ userid +  "';";
		try {
			update(updateSql);

		} catch (Exception e) {
				e.getMessage();
		}
	}
}
