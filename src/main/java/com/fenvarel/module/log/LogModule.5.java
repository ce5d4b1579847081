package com.fenvarel.module.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.model.UserModel;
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

import utils.map.sort.TimeDealUtil;

/**
 * Fetches and submits plan and log data through client, and keeps local drafts in logMessage.db
 * through dBhelper. The network methods never throw: failures are logged and they return an empty
 * or partly filled list, or false.
 */
public class LogModule {

	
	private yjclient client;
	private UserModel user;

	
	private Context context;

	private DBhelper dBhelper;

	/**
	 * Returns one row per run of consecutive rows with the same userid. The tracker starts at 0,
	 * so a first row whose userid is 0 is not kept.
	 */
	public ArrayList<LogModel> getMainWeekListByNet(String datetime, int selectedUserid){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "WeekPlanList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			// Only code 1 is read as success. Any other code returns an empty list.
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				int userid = 0;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setId(object.getInt("itemid"));
					logModel.setUserid(object.getInt("userid"));
					logModel.setUsername(getJsonStr(object, "truename", ""));
					logModel.setTitle(getJsonStr(object, "title", ""));
					try {
						// A missing Stardate becomes "", which makes getYMDay throw. The catch
						// turns that into an empty start time.
						logModel.setStarttime(getYMDay(getJsonStr(object, "Stardate", "")));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(object, "Enddate", "")));
					} catch (Exception e) {
						logModel.setEndtime("");
					}
					logModel.setDepartname(getJsonStr(object, "department", ""));
					//同一用户连续的记录只保留第一条
					if(userid != logModel.getUserid()){
						logList.add(logModel);
						userid = logModel.getUserid();
					}
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
		
	}
	/**
	 * 返回员工月详情计划
	 * @param selectedUserid
	 * @param month
	 * @param year
	 */
	public ArrayList<LogModel> getMonthDetailListByNet(int selectedUserid,String month,String year){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "MonthPlan");
		mapParams.put("userid", String.valueOf(selectedUserid));
		mapParams.put("datetime", month);
		mapParams.put("dateyear", year);
		try {
			String getPOST = client.sendPost(mapParams);
			
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setId(object.getInt("id"));
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(getJsonStr(object, "Username", ""));
					logModel.setLogcontent(getJsonStr(object, "Logcontent", ""));
					
					// getString throws when remark is absent, which ends the whole parse. A JSON
					// null arrives as the text "null", so it is mapped to "".
					String remark = object.getString("remark");
					if(!remark.equals("")&& !remark.equals("null"))
						logModel.setLogremarks(remark);
					else {
						logModel.setLogremarks("");
					}
					
					try {
						// A null Logday is stored as the text "null". The rethrow means a
						// malformed date ends the loop, and the method returns only the rows added
						// before it.
						if(object.getString("Logday").equals("null")){
							logModel.setLogday(object.getString("Logday"));
						}else{
							logModel.setLogday(getYMDay(object.getString("Logday")));
						}
					} catch (Exception e) {
						throw e;
					}
					
					logModel.setParentid(getJsonStr(object, "Parentid", ""));
					try {
						logModel.setStarttime(getYMDay(getJsonStr(object, "Logstartime", "")).replace("1905", "2014"));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(object, "Logendtime", "")));
					} catch (Exception e) {
						logModel.setEndtime("");
					}
					// Unlike the guarded fields, a missing Createtime throws here and ends the
					// parse.
					if(object.getString("Createtime").equals("null")){
						logModel.setCreatetime(object.getString("Createtime"));
					}else{
						logModel.setCreatetime(util.convertDateFromStringS(object.getString("Createtime")));
					}
					logModel.setLogstate(object.getInt("Logstate"));
					logModel.setLogtype(object.getInt("Logtype"));
					logModel.setLogscoring(getJsonStr(object, "Logscoring", ""));
					logModel.setSuperiorscoring(getJsonStr(object, "Superiorscoring", ""));
					logModel.setSuperiorreview(getJsonStr(object, "Superiorreview", ""));
					logModel.setLogsummary(getJsonStr(object, "Logsummary", ""));
					// Integer.valueOf throws on a non-numeric value, such as "null", and that also
					// ends the parse. Only an absent key falls back to "0".
					logModel.setDeptid(Integer.valueOf(getJsonStr(object, "Deptid", "0")));
					logModel.setGenusmonth(Integer.valueOf(getJsonStr(object, "Genusmonth", "0")));
					logModel.setLogsum(getJsonStr(object, "Logsum", ""));
					// Every "null" substring is removed, including one inside a longer file name.
					logModel.setFileinfo(getJsonStr(object, "fileinfo", "").replace("null", ""));
					logList.add(logModel);
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}

	/**
	 * 获取员工月计划
	 * @param selectedUserid
	 */
	public ArrayList<LogModel> getMonthMainListByNet(int selectedUserid){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "EmployeeListMonthList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			util.logE("module.log.LogModule", "请求月计划liebiao"+getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				// Keeps the first row for each user across the whole response, not just
				// consecutive ones. The scan is quadratic in the row count.
				ArrayList<Integer> userlist = new ArrayList<Integer>();
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(getJsonStr(object, "Username", ""));
					logModel.setGenusmonth(Integer.valueOf(getJsonStr(object, "Genusmonth", "0")));
					// A null summary shows as "0" rather than the text "null".
					logModel.setLogsummary(getJsonStr(object, "Logsummary", "").replace("null", "0"));
					//去除重复的用户
					int count = 0;
					for(int j = 0 ; j < userlist.size(); j++){
						int userId = userlist.get(j);
						if(userId == logModel.getUserid()){
							count++;
						}
					}
					if(count == 0){
						logList.add(logModel);
						userlist.add(Integer.valueOf(logModel.getUserid()));
					}
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}
	/**
	 * 获取个人的月计划请求
	 * @param selectedUserid
	 */
	public ArrayList<LogModel> getMonthPersonalMainListByNet(int selectedUserid){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "EmployeeMonthList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					// The strict getters here make one absent field discard the rest of the
					// response.
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(object.getString("Username"));
					logModel.setGenusmonth(object.getInt("Genusmonth"));
					logModel.setLogsummary(object.getString("Logsummary").replace("null", "0"));
					logList.add(logModel);
				}
			}
		} catch (Exception e){
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}
	/**
	 * 提交月议程情况总结
	 */
	public boolean submitMonthConclusion(ArrayList<LogModel> modelLst,String pid,String remark){
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddMonthWorkSummary");
		mapParams.put("pid", pid);
		// Single quotes are doubled before encoding, so the encoded text already carries the
		// escaped form.
		remark = remark.replace("'", "''");
		remark = TimeDealUtil.getEecodestr(remark);
		mapParams.put("remark", remark);
		LogModel logModel;
		// The JSON is built by hand. An empty modelLst sends "[]", and only the last element has
		// no trailing comma.
		String json = "[";
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				// Summary is always empty here. Schedule is "1" with the processed summary
				// appended directly, so a result of "50" sends "150".
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Summary\":\"\",\"Schedule\":\"1"
						+ handleString2(logModel.getLogsummary())+"\"}";
			}else{
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Summary\":\"\",\"Schedule\":\"1"
						+ handleString2(logModel.getLogsummary())+"\"},";
			}
		}
		json += "]";
		// The whole array is encoded once after assembly, not per element.
		json = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", json);
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	public boolean submitDayConclusion(ArrayList<LogModel> modelLst,String filepath,String sales){
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddDayWorkSummary");
		
		LogModel logModel;
		String json = "[";
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				// Tid comes from getPid. The summary goes through handleString here, not
				// handleString2.
				json += "{\"Logid\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Workscore\":\"0\",\"Tid\":\""+logModel.getPid()+"\",\"Logsummary\":\""
						+ handleString(logModel.getLogsummary())+"\"}";
			}else{
				json += "{\"Logid\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Workscore\":\"0\",\"Tid\":\""+logModel.getPid()+"\",\"Logsummary\":\""
						+ handleString(logModel.getLogsummary())+"\"},";
			}
		}
		json += "]";
		json = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", json);
		// user must be set before this call, or this line throws outside the try block.
		mapParams.put("Userid",String.valueOf(user.getUserID()));
		mapParams.put("Title", "");
		mapParams.put("Content", "");
		mapParams.put("filepath", filepath);
		mapParams.put("sales", sales);
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	public boolean submitWeekConclusion(ArrayList<LogModel> modelLst,String pid,String remark){
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddWeekSummary");
		mapParams.put("pid", pid);
		remark = remark.replace("'", "''");
		remark = TimeDealUtil.getEecodestr(remark);
		mapParams.put("remark", remark);
		LogModel logModel;
		String json = "[";
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getWeekConclusion())+"\"}";
			}else{
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getWeekConclusion())+"\"},";
			}
		}
		json += "]";
		// The encoded copy is sent. The plain json is kept for the log line below.
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", jsonencode);
		try {
			Log.i("====","提交周总结："+json);
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	
	// 时间格式为 "/Date(毫秒数+0800)/"
	public String getYMDayLZ(String Time){
		// Only the exact "+0800)/" suffix is stripped, so any other offset leaves text behind and
		// Long.valueOf throws. For example, "/Date(1400000000000+0800)/" gives 1400000000000 ms.
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  // The Calendar zone has no effect on the output, because SimpleDateFormat renders in the
		  // device default zone. "hh" is 1–12 with no AM/PM marker, so 13:05 prints as 01:05.
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd hh:mm");
		  stime=format.format(d);
		return stime;
		
	}
	/**
	 * Same parsing as getYMDayLZ, giving yyyy-MM-dd. An empty or non-numeric input throws
	 * NumberFormatException.
	 */
	public String getYMDay(String Time){
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		  stime=format.format(d);
		return stime;
		
	}
	public String getYear(String Time){
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  SimpleDateFormat format=new SimpleDateFormat("yyyy");
		  stime=format.format(d);
		return stime;
		
	}
	
	
	
			
	/**
	 * 创建保存的计划总结表
	 */
	public void createSaveLogTable() {
		// ID INTEGER PRIMARY KEY is the SQLite rowid and is assigned on insert. Starttime has no
		// unique constraint; insertSaveLog keeps it to one row per value by checking before
		// inserting.
		String createTable = "CREATE TABLE IF NOT EXISTS savelog (" + "ID INTEGER PRIMARY KEY, "
				+ "Type Varchar,  " + "Size INTEGER,  " + "Starttime Varchar,  " + "Title Varchar,  " +
				"Logcontent Varchar,  " + "Fileinfo Varchar  " + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
			// The statement runs twice, and IF NOT EXISTS keeps the second run harmless.
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建 undoWork 表
	 */
	public void createUndoWorkTable() {
		String createTable = "CREATE TABLE IF NOT EXISTS undoWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar  " + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "undoWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建周计划详情表
	 */
	public void createWeekWorkTable() {
		String createTable = "CREATE TABLE IF NOT EXISTS WeekWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "WeekWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建月计划表
	 */
	public void createMonthWorkTable() {
		String createTable = "CREATE TABLE IF NOT EXISTS MonthWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "MonthWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建 TopPeople 表
	 */
	public void createTopPeopleTable() {
		String createTable = "CREATE TABLE IF NOT EXISTS TopPeople (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "localuserid INTEGER,  "
				+ "username Varchar,  " + "name Varchar,  " +
				"departname Varchar,  " + "rolename Varchar,  " + "sex Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "TopPeople");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 保存日志到本地数据库
	 */
	public boolean insertSaveLog(LogModel logModel, int size) {
		boolean flag = false;
		// Unlike the create methods, this is not wrapped in try, so open or query errors reach the
		// caller.
		dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
		Cursor cur = dBhelper.db.rawQuery("select * from savelog where " +
				"Starttime = ?", new String[]{logModel.getStarttime()});
		// The result of moveToFirst is not used. getCount alone decides between insert and update.
		cur.moveToFirst();
		int count = cur.getCount();

		if(count == 0) {
			ContentValues insertValues = new ContentValues();
			insertValues.put("Size", size);
			insertValues.put("Starttime", logModel.getStarttime());
			insertValues.put("Title", logModel.getTitle());
			insertValues.put("Logcontent", logModel.getLogcontent());
			insertValues.put("Fileinfo", logModel.getFileinfo());
			// insert returns -1 on failure. A null db also counts as failure.
			flag = dBhelper.db != null && dBhelper.db.insert("savelog", null, insertValues) != -1;
			if(!flag) {
				util.logE("module.log.LogModule", "insert into savelog failed");
			}

		}else {
			ContentValues values = new ContentValues();
			values.put("Size", size);
			values.put("Title", logModel.getTitle());
			values.put("Logcontent", logModel.getLogcontent());
			values.put("Fileinfo", logModel.getFileinfo());
			if(dBhelper.db != null) {
				// Updates every row with this Starttime but leaves Starttime itself unchanged.
				int i = dBhelper.db.update("savelog", values, "Starttime=?", new
				String[]{logModel.getStarttime()});
				if(i > 0) {
					flag = true;
				}
			}
		}
		dBhelper.close();
		return flag;
	}

	/**
	 * 获取本地保存日志内容
	 */
	public HashMap<String,Object> getSavedLog(String starttime) {
		// Returns an empty map when no row matches, so callers must check for "model" and "size".
		// Only the first matching row is read.
		HashMap<String,Object> info = new HashMap<String, Object>();
		LogModel logModel = new LogModel();
		dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
		Cursor cur = dBhelper.db.rawQuery("select * from savelog where " +
				"Starttime = ?", new String[]{starttime});
		cur.moveToFirst();
		int count = cur.getCount();

		if(count > 0) {
			logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
			logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
			logModel.setFileinfo(cur.getString(cur.getColumnIndex("Fileinfo")));
			info.put("model",logModel);
			info.put("size",cur.getInt(cur.getColumnIndex("Size")));
		}
		dBhelper.close();
		return info;
	}
}
