package com.fenvarel.module.log;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

/**
 * Data access for work logs: keeps local copies in the SQLite file logMessage.db and exchanges log
 * entries with the server through client.sendPost. Each local method opens the database, runs one
 * statement, closes it and reports failure by logging, never by throwing.
 */
public class LogModule {

	private yjclient client ;
	private DBhelper dBhelper ;
	private UserModel user ;
	private Context context;

	public boolean deleteSavedLog(String starttime){
		dBhelper.openOrCreateDatabase(context, "logMessage.db","savelog");
		// String.valueOf turns a null start time into the text "null", so a null argument deletes
		// rows stored with that literal. Single quotes are doubled to keep the SQL literal intact.
		// This method has no try block, so database exceptions reach the caller.
		String sql = "delete from savelog where Starttime = '"+String.valueOf(starttime).replace("'", "''")+"'";
		boolean flag = dBhelper.execSql(sql);
		if(!flag){
			util.logE("module.log.LogModule",sql);
		}
		dBhelper.close();
		return flag;
	}
	public boolean insertTopPeopleTable(StaffModel staffModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			// text values are quoted with doubled single quotes
			String insertSql = "insert into TopPeople (itemid,localuserid,username,name, departname, rolename,sex)  values( "
					+ staffModel.getItemid() + " , " + user.getUserID()+" ,'"
					+ String.valueOf(staffModel.getUsername()).replace("'", "''")+"','"+ String.valueOf(staffModel.getName()).replace("'", "''") + "','"
					+ String.valueOf(staffModel.getDepartname()).replace("'", "''") + "','"+ String.valueOf(staffModel.getRolename()).replace("'", "''") +"','"+ String.valueOf(staffModel.getSex()).replace("'", "''") +  "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	public boolean deleteTopPeople(int itemid) {

		boolean tag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			String sql = "delete from TopPeople where itemid = " + itemid;
			tag = dBhelper.execSql(sql);
			if(!tag){
				util.logE("module.log.LogModule",sql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return tag;
	}
	public ArrayList<StaffModel> getlocalTopPeopel(){
		ArrayList<StaffModel> logList = new ArrayList<StaffModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			// Rows are returned newest first by ID and only for the current user.
			Cursor cur = dBhelper.rawQuery("select * from TopPeople where localuserid = '"+user.getUserID() +"' order by ID desc ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				StaffModel staffModel = new StaffModel();
				staffModel.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
				staffModel.setUsername(cur.getString(cur.getColumnIndex("username")));
				staffModel.setName(cur.getString(cur.getColumnIndex("name")));
				staffModel.setDepartname(cur.getString(cur.getColumnIndex("departname")));
				staffModel.setRolename(cur.getString(cur.getColumnIndex("rolename")));
				staffModel.setSex(cur.getString(cur.getColumnIndex("sex")));
				// Every entry loaded from this table gets tag 1.
				staffModel.setTag(1);
				logList.add(staffModel);
				cur.moveToNext();
			}
			cur.close();
			dBhelper.close();
		}catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		// On any error this returns whatever rows were read before it, possibly none.
		return logList;
	}

	private boolean insertUndoTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","undoWork");
			// Item id is written as a quoted literal here, unlike the numeric item id in
			// TopPeople.
			String insertSql = "insert into undoWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") +"','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	private boolean insertWeekTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			String insertSql = "insert into WeekWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") +"','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	private void clearTable(String tablename) {
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			dBhelper.db.execSQL("delete from " +tablename);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
	}
	private boolean insertMonthTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","MonthWork");
			String insertSql = "insert into MonthWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	/**
	 * These three readers return the whole table with no filter. On error they return the rows
	 * read so far.
	 */
	public ArrayList<LogModel> getlocalundoWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","undoWork");
			Cursor cur = dBhelper.rawQuery("select * from undoWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}

	public  ArrayList<LogModel> getlocalWeekWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			Cursor cur = dBhelper.rawQuery("select * from WeekWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}
	public  ArrayList<LogModel> getlocalMonthWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","MonthWork");
			Cursor cur = dBhelper.rawQuery("select * from MonthWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}
	/**
	 * Fetches unfinished plans for the current user and mirrors them into the local undoWork
	 * table.
	 */
	public ArrayList<LogModel> getUndoWork(){
		ArrayList<LogModel> list = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "UnfinishedPlan");
		mapParams.put("userid",String.valueOf(user.getUserID()));
		try{
			// The local table is emptied before the request, so a failed or non-success response
			// leaves it empty.
			clearTable("undoWork");
			String getPOST = client.sendPost(mapParams) ;
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			String Code = object.getJSONObject("message").getInt("code") + "";
			// Only code 1 counts as success; the int is compared as a string.
			if(Code.equals("1")){
				JSONArray ds = object.getJSONArray("ds");
				for(int i = 0;i < ds.length(); i++){
					LogModel logModel = new LogModel();
					JSONObject object2 = ds.getJSONObject(i);
					logModel.setId(object2.getInt("id"));
					logModel.setTitle(getJsonStr(object2,"Title",""));
					logModel.setStarttime(getJsonStr(object2,"Starttime",""));
					logModel.setEndtime(getJsonStr(object2,"Endtime",""));
					logModel.setLogcontent(getJsonStr(object2, "Logcontent", ""));
					// Logtime is passed through NullUtil.getYMDay before it is stored in the
					// model. It is not written to the local table.
					String logtime = NullUtil.getYMDay(getJsonStr(object2, "Logtime", ""));
					logModel.setLogtime(logtime);
					list.add(logModel);
					// A failed local insert is only logged and the entry still stays in the
					// returned list. An exception partway through returns the entries added so
					// far.
					insertUndoTable(logModel);

				}
			}
		}catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return list ;
	}


	/**
	 * Escapes control characters and backslashes for embedding in a JSON string. A null input
	 * gives an empty string.
	 */
	public static String HTMLString(String in){
		StringBuffer out = new StringBuffer();
		for (int i = 0; in != null && i < in.length(); i++){
			char c = in.charAt(i);
			if(c == '\b')			out.append("\\b");
			else if(c == '\t')		out.append("\\t");
			else if(c == '\f')		out.append("\\f");
			else if(c == '\r')		out.append("\\r");
			else if(c == '\n')		out.append("\\n");
			else if(c == '\\')		out.append("\\\\");
			else					out.append(c);
		}
		// Undoes doubling where a backslash already escaped a quote. Example: a\"b becomes a\\"b
		// in the loop, then a\"b again.
		return out.toString().replace("\\\\\"","\\\"");
	}

	public static String handleString(String theString) {
		// Backslashes must be doubled first, or the backslashes added before quotes and control
		// characters would be doubled too. Example: say "hi"\ becomes say \"hi\"\\. A null
		// argument throws NullPointerException.
		return theString.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	public static String handleString2(String theString) {
		// Same as handleString, plus doubled single quotes so the result can also sit inside an
		// SQL string literal.
		return theString.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("'", "''");
	}

	public static String handleHtmlString(String theString) {
		// The newline replacement must stay last, or the tag it inserts would have its angle
		// brackets escaped.
		return theString.replace(" ", "&nbsp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}


	/**
	 * Builds the JSON array by hand and posts it as an AddNewLog request. An empty list sends
	 * "[]". The startTime argument replaces each entry's own start time.
	 */
	public boolean addLogDayWork(ArrayList<LogModel> list , String startTime, String filepath) {
		boolean addSuccessed = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddNewLog");
		String json = "[";
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			// Only the last element is written without a trailing comma, which keeps the array
			// valid JSON.
			if(i == list.size()-1){
				// An empty or "null" parent id is sent as the JSON literal null. Any other value
				// must parse as an int.
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					// Only Logcontent and Title are escaped. The other values are inserted as they
					// are and must not contain quotes or backslashes.
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+logModel.getWorkweight()+"\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}else{
					// A non-numeric parent id throws NumberFormatException here. That happens
					// outside the try block, so it reaches the caller.
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}
			}else{
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}
			}
		}
		json += "]";
		util.logE("jsonlogaddday", json.toString());
		// The whole array is passed through TimeDealUtil.getEecodestr before it is sent as
		// LogJson.
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", jsonencode);
		mapParams.put("Departid", String.valueOf(user.getDepartID()));
		mapParams.put("Username", user.getUserName());
		mapParams.put("Userid", String.valueOf(user.getUserID()));
		mapParams.put("Starttime", startTime);
		mapParams.put("filepath", filepath);
		try {
			Log.i("====", "" + mapParams);
			String getPOST = client.sendPost(mapParams);
			Log.i("====", "dd" + getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			int Code = object.getJSONObject("message").getInt("code");
			// Returns true only when message.code is 1. Any other code, a parse failure or a
			// network exception returns false.
			if (Code == 1) {
				addSuccessed = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return addSuccessed;
	}


	/**
	 * Same payload as addLogDayWork but sends an UpdateLog request with the target Pid. Worktype
	 * is taken from getWorktype1 rather than getWorkType.
	 */
	public boolean changeLogDayWork(ArrayList<LogModel> list , String startTime, String filepath , int pid) {
		boolean addSuccessed = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "UpdateLog");
		String json = "[";
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if(i == list.size()-1){
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+logModel.getWorkweight()+"\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}
			}else{
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}
			}
		}
		json += "]";
		util.logE("jsonlogchangeday", json.toString());
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("Pid", "" + pid);
		mapParams.put("LogJson", jsonencode);
		mapParams.put("Departid", String.valueOf(user.getDepartID()));
		mapParams.put("Username", user.getUserName());
		mapParams.put("Userid", String.valueOf(user.getUserID()));
		mapParams.put("Starttime", startTime);
		mapParams.put("filepath", filepath);
		try {
			Log.i("====", "" + mapParams);
			String getPOST = client.sendPost(mapParams);
			Log.i("====", "dd" + getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			int Code = object.getJSONObject("message").getInt("code");
			if (Code == 1) {
				addSuccessed = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return addSuccessed;
	}



}
