/*
 * Syncs a user's communication records and the reservations tied to them between a remote service
 * and two local SQLite tables, communicationrecord and reservation. Each network method puts an
 * operation name under key "i" plus its arguments into a parameter map, posts it, and reads a JSON
 * reply whose message.code of 1 means the rows in ds may be used. List and detail replies become
 * CommunicationRecordModel or ReserveModel objects, and the list fetch also rewrites the cached
 * rows for that customer. Timestamps are stored in their raw /Date(...)/ form and turned into
 * "yyyy-MM-dd HH:mm" text by getYMDay whenever they are read. Each method opens its own database
 * handle from the shared helper and closes it itself.
 */
package com.fenvarel.model.communicationrecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.CommunicationRecordModel;
import com.fenvarel.model.ReserveModel;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommunicationRecordModule {
	/**
	 * Shared by every method; each one asks it for a fresh writable database and closes that
	 * handle before returning.
	 */
	private DBOpenHelper dbHelper;
	private Context context;
	/**
	 * Written only by getGetCommRecordListPageByNet, from pagelist.total, and only when the reply
	 * has code 1 and a readable pagelist; otherwise it keeps its previous value, which starts at
	 * 0.
	 */
	public int total = 0; 
	/**
	 * Prefix used on the console and debug output of this class.
	 */
	public String MYTAG = "model.communicationrecord.CommunicationRecordModule.java";
	public CommunicationRecordModule(Context context) {
		super();
		this.context = context;
		this.dbHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 从JSON数据中选择出对应的数据
	 * @param jsonObject 
	 * @param key jsonkey
	 * @param defvalue 默认返回参数
	 * @return
	 */
	private String getJsonStr(JSONObject jsonObject, String key,String defvalue) {
		// Starts empty so that a missing key with an empty default yields "". On any read failure
		// the default is used only if it is non-empty: a missing key with default "0" gives "0",
		// and with default "" gives "". Callers that pass "" and then call Integer.valueOf get a
		// NumberFormatException, which their JSONException handlers do not catch.
		String returnVlaue = "";
		try {
			returnVlaue = jsonObject.getString(key);
		} catch (Exception e) {
			if(defvalue.length() > 0){
				returnVlaue = defvalue;
			}
		}
		return returnVlaue;
	}
	
	/**
	 * 网络获取沟通记录
	 * @param Userid
	 * @param customerid
	 * @return
	 */
	public ArrayList<CommunicationRecordModel> getGetCommRecordListByNet(int Userid, String customerid) {
		ArrayList<CommunicationRecordModel> CommRecordList = new ArrayList<CommunicationRecordModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The "commAll" operation is requested with a fixed page size of 100 and page 1, so this
		// call covers only the first 100 records the server returns.
		mapParams.put("i", "commAll");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "100");
		mapParams.put("pageindex", "1");
		mapParams.put("customerid", customerid);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自commmodule 网络获取沟通记录list的方法" + getPOST);
		// The customer id must be numeric text. Otherwise Integer.valueOf throws here, after the
		// request has already been sent.
		int custumerId = Integer.valueOf(customerid);
		// Parsing also replaces this customer's cached rows in communicationrecord and refreshes
		// the reservation table, so this call writes to the local database as well as returning a
		// list.
		CommRecordList = MyJSON(getPOST,custumerId);
		return CommRecordList;	
	}
	/**
	 * 解析沟通JSON数据
	 */
	
	private ArrayList<CommunicationRecordModel> MyJSON(String getPOST, int custumerId) {
		// nextValue is cast to JSONObject, so a reply that is a JSON array or bare value raises
		// ClassCastException instead of the handled JSONException.
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<CommunicationRecordModel> listComm = new ArrayList<CommunicationRecordModel>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray ds = object.getJSONArray("ds");
				// Cached rows for the customer are deleted only when the reply holds at least one
				// row. An empty ds keeps the old local data in place.
				if(ds.length() != 0){
					clearDataBase(custumerId);
				} 
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					CommunicationRecordModel commModul = new CommunicationRecordModel();
					String itemid = getJsonStr(object2, "itemid","");
					// itemid is read with an empty default, so a missing or non-numeric itemid
					// throws NumberFormatException and ends the whole parse.
					int commItemid = Integer.valueOf(itemid);
					commModul.setItemid(commItemid);
					String customername =  getJsonStr(object2,"customername","");
					System.out.println(MYTAG+"list customername+++"+customername);
					commModul.setCustomername(customername);
					int customerid = Integer.valueOf(getJsonStr(object2, "customerid", ""));
					commModul.setCustomerid(customerid);
					String content =  getJsonStr(object2,"content","");
					commModul.setContent(content);
					String isreservetime =  getJsonStr(object2,"isreserve","");
					System.out.println(MYTAG+" 444list isreserve+++"+isreservetime);
					commModul.setIsreserve(isreservetime);
					int reguserid = Integer.valueOf(getJsonStr(object2, "reguserid", ""));
					commModul.setReguserid(reguserid);
					String regusername =  getJsonStr(object2,"regusername","");
					commModul.setRegusername(regusername);
					String rgTime =  getJsonStr(object2,"regtime","");
					// Only the model gets the formatted time. The raw rgTime is what gets inserted
					// below, because every local read runs getYMDay again.
					String regtime = getYMDay(rgTime);
					commModul.setRegtime(regtime);
					String regdepart =  getJsonStr(object2,"regdepart","");
					commModul.setRegdepart(regdepart);
					String regdepartname =  getJsonStr(object2,"regdepartname","");
					commModul.setRegdepartname(regdepartname);
					String note1 =  getJsonStr(object2,"note1","");
					String note2 =  getJsonStr(object2,"note2","");
					String note3 =  getJsonStr(object2,"note3","");
					String note4 =  getJsonStr(object2,"note4","");
					String note5 =  getJsonStr(object2,"note5","");
					commModul.setNote1(note1);
					commModul.setNote2(note2);
					commModul.setNote3(note3);
					commModul.setNote4(note4);	
					commModul.setNote5(note5);
					// Makes a separate "reserveInfo" request for every record, which inserts or
					// updates that record's reservation rows. Its returned model is discarded
					// here, so a list of n records costs n + 1 network calls.
					getReserveDetailsByNet(commItemid);
					// After clearDataBase this only finds a row when the same itemid appeared
					// earlier in this reply or is still stored under a different customer. Such a
					// row is skipped, not overwritten.
					boolean ishave = hasDataBase(commItemid);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					if(!ishave) {
						// 本地保存原始的 regtime，读取时再转换格式
						String sql = "insert into communicationrecord (itemid,customername,customerid,content," +
															"isreserve,reguserid,regusername,regdepart,regdepartname," +
															"regtime,note1,note2,note3,note4,note5) values("
								+ commItemid + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?)";		
						// itemid is an int and is concatenated into the SQL. Every other value is
						// bound, and customerid and reguserid are passed as strings.
						db.execSQL(sql, new Object[] { customername, String.valueOf(customerid), content,
								isreservetime, String.valueOf(reguserid), regusername, regdepart, regdepartname,
								rgTime, note1, note2, note3, note4, note5 });	
					}
					// The database is opened and closed once per row, on top of the handles opened
					// by hasDataBase and getReserveDetailsByNet.
					db.close();
					listComm.add(commModul);
					System.out.println(MYTAG+"list size()+++"+listComm.size());
				}
				// These reads need message and pagelist with its three keys. If any is missing,
				// the JSONException handler runs, but the rows already added and stored are kept.
				JSONObject message2 = object.getJSONObject("message");
				int code2 = message2.getInt("code");
				String mess2 = message2.getString("message");
				JSONObject pagelist = object.getJSONObject("pagelist");
				int currentpage = pagelist.getInt("currentpage");
				int pagesize = pagelist.getInt("pagesize");
				int totals = pagelist.getInt("total");
			} 
		} catch (JSONException e) {
			// On a JSON error the method returns the records parsed so far, and any database
			// deletes or inserts already done stay in place.
			e.printStackTrace();
		}
		return listComm;
	}	
	
	
	/**
	 * 网络分页获取沟通记录
	 * @param Userid
	 * @param customerid
	 * @param index
	 * @return
	 */
	public ArrayList<CommunicationRecordModel> getGetCommRecordListPageByNet(int Userid, String customerid,int index) {
		ArrayList<CommunicationRecordModel> CommRecordList = new ArrayList<CommunicationRecordModel>();
		// Page size is fixed at 10 here, and index is sent as the 1-based pageindex, matching the
		// value 1 used by the unpaged fetch.
		int pagesize = 10;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "commAll");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("pageindex", String.valueOf(index));
		mapParams.put("customerid", customerid);
		String getPOST = client.sendPost(mapParams);
		// Parsing the id makes a non-numeric customerid throw NumberFormatException after the
		// request was sent, as in the unpaged fetch.
		int custumerId = Integer.valueOf(customerid);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray ds = object.getJSONArray("ds");
				// Parses rows the same way as MyJSON but never writes communicationrecord. Only
				// the reservation table is touched, through the per-row getReserveDetailsByNet
				// call.
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					CommunicationRecordModel commModul = new CommunicationRecordModel();
					String itemid = getJsonStr(object2, "itemid","");
					int commItemid = Integer.valueOf(itemid);
					commModul.setItemid(commItemid);
					String customername =  getJsonStr(object2,"customername","");
					System.out.println(MYTAG+"list customername+++"+customername);
					commModul.setCustomername(customername);
					int customerid1 = Integer.valueOf(getJsonStr(object2, "customerid", ""));
					commModul.setCustomerid(customerid1);
					String content =  getJsonStr(object2,"content","");
					commModul.setContent(content);
					String isreservetime =  getJsonStr(object2,"isreserve","");
					System.out.println(MYTAG+" 444list isreserve+++"+isreservetime);
					commModul.setIsreserve(isreservetime);
					int reguserid = Integer.valueOf(getJsonStr(object2, "reguserid", ""));
					commModul.setReguserid(reguserid);
					String regusername =  getJsonStr(object2,"regusername","");
					commModul.setRegusername(regusername);
					String rgTime =  getJsonStr(object2,"regtime","");
					String regtime = getYMDay(rgTime);
					commModul.setRegtime(regtime);
					String regdepart =  getJsonStr(object2,"regdepart","");
					commModul.setRegdepart(regdepart);
					String regdepartname =  getJsonStr(object2,"regdepartname","");
					commModul.setRegdepartname(regdepartname);
					String note1 =  getJsonStr(object2,"note1","");
					String note2 =  getJsonStr(object2,"note2","");
					String note3 =  getJsonStr(object2,"note3","");
					String note4 =  getJsonStr(object2,"note4","");
					String note5 =  getJsonStr(object2,"note5","");
					commModul.setNote1(note1);
					commModul.setNote2(note2);
					commModul.setNote3(note3);
					commModul.setNote4(note4);	
					commModul.setNote5(note5);
					getReserveDetailsByNet(commItemid);
					CommRecordList.add(commModul);					
				}
				
				JSONObject message2 = object.getJSONObject("message");
				int code2 = message2.getInt("code");
				String mess2 = message2.getString("message");
				JSONObject pagelist = object.getJSONObject("pagelist");
				int currentpage = pagelist.getInt("currentpage");
				int totals = pagelist.getInt("total");
				// Gives callers the server-side record count for paging. For example, a total of
				// 35 with 10 per page means pages 1 to 4 hold data.
				total = totals;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return CommRecordList;	
	}	
	
	
	
	
	
	
	/**
	 * 检查本地数据库是否存在该条数据
	 * @param itemid
	 */
	public boolean hasDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Any number of matching rows counts as present. The check is by itemid alone, regardless
		// of customer.
		Cursor cursor = db.rawQuery("select * from communicationrecord where itemid = ?", new String[]{String.valueOf(itemid)});
		boolean isHave;
		if(cursor.getCount() == 0){
			isHave = false;
		}else{
			isHave = true;
		}
		db.close();
		return isHave;
	}		
	
	/**
	 * 清空本地此客户的沟通记录
	 * @param custumerId
	 */
	public void clearDataBase(int custumerId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The int id is concatenated into the statement. Every cached record of that customer is
		// deleted, and reservation rows are left alone.
		db.execSQL("delete from communicationrecord where customerid = " + custumerId);
		db.close();
	}	

	/**
	 * 获得本地数据库存储的沟通记录
	 * @return
	 */
	public ArrayList<CommunicationRecordModel> getCommRecordListByDataBase(int customid){
		ArrayList<CommunicationRecordModel> list = new ArrayList<CommunicationRecordModel>();
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Rows come newest-id first. For a customer with no rows, moveToFirst fails, isAfterLast
		// is true at once and the list is empty.
		Cursor cursor=db.rawQuery("select * from communicationrecord where customerid = " + customid + " order by itemid desc ",null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			CommunicationRecordModel commModul=new CommunicationRecordModel();
			commModul.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));	
			commModul.setCustomername(cursor.getString(cursor.getColumnIndex("customername")));
			commModul.setCustomerid(cursor.getInt(cursor.getColumnIndex("customerid")));
			commModul.setContent(cursor.getString(cursor.getColumnIndex("content")));	
			commModul.setIsreserve(cursor.getString(cursor.getColumnIndex("isreserve")));
			commModul.setReguserid(cursor.getInt(cursor.getColumnIndex("reguserid")));	
			commModul.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
			// The stored raw regtime is formatted here. A stored value not in /Date(ms+0800)/ form
			// makes getYMDay throw, which this loop does not catch.
			commModul.setRegtime(getYMDay(cursor.getString(cursor.getColumnIndex("regtime"))));	
			
			// Debug output of the same raw regtime through the other date converter. It does not
			// affect the model.
			util.logD(MYTAG+"time", Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));
			commModul.setRegdepart(cursor.getString(cursor.getColumnIndex("regdepart")));	
			commModul.setRegdepartname(cursor.getString(cursor.getColumnIndex("regdepartname")));
			commModul.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			commModul.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			commModul.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			commModul.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			commModul.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			list.add(commModul);
			cursor.moveToNext();
			System.out.println(MYTAG+"&&&&&&&&& list db size "+list.size());
		}		
		db.close();
		return list;
	}
	
	/**
	 * 获得本地沟通详情
	 * @return
	 */
	public CommunicationRecordModel getCommDetailsByDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from communicationrecord where itemid = ?",new String[] { String.valueOf(itemid) });
		CommunicationRecordModel rModel = new CommunicationRecordModel();
		// When no row matches, moveToFirst returns false and the first getter throws. The catch
		// swallows it and the method returns a model with only the fields set before the failure,
		// never null.
		try {
			cursor.moveToFirst();
			rModel.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			rModel.setCustomername(cursor.getString(cursor
					.getColumnIndex("customername")));
			rModel.setCustomerid(cursor.getInt(cursor
					.getColumnIndex("customerid")));
			rModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
			rModel.setIsreserve(cursor.getString(cursor
					.getColumnIndex("isreserve")));
			rModel.setReguserid(cursor.getInt(cursor.getColumnIndex("reguserid")));
			rModel.setRegusername(cursor.getString(cursor
					.getColumnIndex("regusername")));
			rModel.setRegdepart(cursor.getString(cursor
					.getColumnIndex("regdepart")));
			rModel.setRegdepartname(cursor.getString(cursor
					.getColumnIndex("regdepartname")));
			rModel.setRegtime(getYMDay(cursor.getString(cursor
					.getColumnIndex("regtime"))));
			rModel.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			rModel.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			rModel.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			rModel.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			rModel.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			db.close();
		} catch (Exception e) {
			
		}
		System.out.println(MYTAG+"get");
		return rModel;
	}
	
	/**
	 * 日期格式转换，将 /Date(毫秒+0800)/ 转为 yyyy-MM-dd HH:mm
	 * @param time
	 * @return
	 */
	public String getYMDay(String time){
		// Strips the wrapper, so "/Date(1500000000000+0800)/" becomes "1500000000000"
		// milliseconds. Any other offset text, for example "+0900)/", stays in the string and
		// Long.valueOf throws NumberFormatException. A null time throws NullPointerException.
		String stime = time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		// Setting the Calendar zone does not change the instant returned by getTime. The text is
		// produced by a SimpleDateFormat in the device's default zone, so millisecond 0 prints as
		// "1970-01-01 08:00" only on a device set to GMT+8.
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String b = format.format(d);		
		return b;
	}
	
	/**
	 * 获得关联客户的名称
	 * @param customerid
	 * @return
	 */
	public String getCustomName(int customerid){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Takes the customer name from the first cached record of that customer. With no cached
		// record, reading the empty cursor throws instead of returning null.
		Cursor cursor = db.rawQuery("select * from communicationrecord where customerid = ?",new String[] { String.valueOf(customerid) });
		cursor.moveToFirst();
		String customername = cursor.getString(cursor.getColumnIndex("customername"));
		db.close();
		return customername;
	}
	
	/**
	 * 网络获得沟通详情
	 * @param Userid
	 * @param itemid
	 * @return
	 */
	public CommunicationRecordModel getCommDetailsByNet(int Userid, int itemid) {
		CommunicationRecordModel commModel = new CommunicationRecordModel();		
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The "commInfo" operation fetches one record by itemid. The reply is parsed into a model
		// without touching the local database.
		mapParams.put("i", "commInfo");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams); 
		System.out.println(MYTAG+getPOST);
		commModel = MyDetailsJSON(getPOST);	
		return commModel;
		
	}
	
	/**
	 * 解析沟通详情JSON数据
	 * @param getPOST
	 * @return
	 */
	private CommunicationRecordModel MyDetailsJSON(String getPOST) {
		JSONTokener tokener = new JSONTokener(getPOST);
		CommunicationRecordModel commModul = new CommunicationRecordModel();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray ds = object.getJSONArray("ds");
				// Every row writes into the same model, so if ds holds several rows the last one
				// wins, and an empty ds returns a model with default values.
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);				
					int itemid = Integer.valueOf(getJsonStr(object2, "itemid","")) ;
					commModul.setItemid(itemid);
					String customername =  getJsonStr(object2,"customername","");
					System.out.println(MYTAG+"list customername+++"+customername);
					commModul.setCustomername(customername);
					int customerid = Integer.valueOf(getJsonStr(object2, "customerid", ""));
					commModul.setCustomerid(customerid);
					String content =  getJsonStr(object2,"content","");
					commModul.setContent(content);
					String isreservetime =getJsonStr(object2,"isreserve","");
					System.out.println(MYTAG+" 444list isreserve+++"+isreservetime);
					commModul.setIsreserve(isreservetime);
					int reguserid = Integer.valueOf(getJsonStr(object2, "reguserid", ""));
					commModul.setReguserid(reguserid);
					String regusername =  getJsonStr(object2,"regusername","");
					commModul.setRegusername(regusername);
					String rgTime =  getJsonStr(object2,"regtime","");
					String regtime = getYMDay(rgTime);
					commModul.setRegtime(regtime);
					String regdepart =  getJsonStr(object2,"regdepart","");
					commModul.setRegdepart(regdepart);
					String regdepartname =  getJsonStr(object2,"regdepartname","");
					commModul.setRegdepartname(regdepartname);
					String note1 =  getJsonStr(object2,"note1","");
					String note2 =  getJsonStr(object2,"note2","");
					String note3 =  getJsonStr(object2,"note3","");
					String note4 =  getJsonStr(object2,"note4","");
					String note5 =  getJsonStr(object2,"note5","");
					commModul.setNote1(note1);
					commModul.setNote2(note2);
					commModul.setNote3(note3);
					commModul.setNote4(note4);	
					commModul.setNote5(note5);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commModul;
			
	}
	
	/**
	 * 网络添加沟通记录
	 * @param customerid
	 * @param content
	 * @param isreserve
	 * @param reservetime
	 * @return
	 */
	public int addCommRecord(int Userid, int customerid, String content, String isreserve, String reservetime, String note) {
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The "commAdd" operation creates a record on the server. Only the numeric code from
		// message is returned, and it stays 0 when the reply cannot be parsed.
		mapParams.put("i", "commAdd");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("customerid", String.valueOf(customerid));
		mapParams.put("content", content);
		mapParams.put("isreserve", isreserve);
		mapParams.put("reservetime", reservetime);
		mapParams.put("note", note);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "addcommrecord" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messages = object.getJSONObject("message");
			String msg =  messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}	
	
	
	/**
	 * 网络添加沟通
	 * @param customerid
	 * @param content
	 * @param isreserve
	 * @param reservetime
	 * @param note
	 * @return
	 */
	public HashMap<String,String> addCommRecord2(int Userid, int customerid, String content,String isreserve, String reservetime, String note) {
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "commAdd");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("customerid", String.valueOf(customerid));
		mapParams.put("content", content);
		mapParams.put("isreserve", isreserve);
		mapParams.put("reservetime", reservetime);
		mapParams.put("note", note);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+" addcommrecord"+ getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			// The reply must carry a Table1 array whose first object has both named id fields.
			// Otherwise the JSONException happens before any put and an empty map is returned.
			JSONArray jsonarray = object.getJSONArray("Table1");
			JSONObject bianhao= (JSONObject)jsonarray.getJSONObject(0);
			String reseritemid = bianhao.getString("预约编号");
			String commid = bianhao.getString("沟通编号");
			JSONObject messages = object.getJSONObject("message");
			String msg =  messages.getString("message");
			code = messages.getInt("code");
			// Result keys are "reseritemid", "code" and "note1", where note1 carries the new
			// communication id. That mirrors the reservation table, whose note1 column holds the
			// communication id.
			map.put("reseritemid", reseritemid);
			map.put("code", String.valueOf(code));
			map.put("note1", commid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 网络获取预约详情
	 * @param commid
	 * @return
	 */
	public ReserveModel getReserveDetailsByNet(int commid) {	
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The "reserveInfo" operation looks up reservations by communication id. Each returned row
		// is also saved locally, so this both fetches and caches.
		mapParams.put("i", "reserveInfo");
		mapParams.put("commid", String.valueOf(commid));
		String getPOST = client.sendPost(mapParams);
		ReserveModel rModel = new ReserveModel();
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int msg = message.getInt("code");
			if (msg == 1) {
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					// Numeric fields default to "0" here, so a missing key yields 0 instead of the
					// NumberFormatException the record parsers would hit.
					int itemid =  Integer.valueOf(getJsonStr(object2, "itemid","0"));
					rModel.setItemid(itemid);
					int customerid = Integer.valueOf(getJsonStr(object2, "customerid","0"));
					rModel.setCustomerid(customerid);
					int userid = Integer.valueOf(getJsonStr(object2, "userid","0"));
					rModel.setUserid(userid);
					String reservationnote =  getJsonStr(object2,"reservationnote","");
					rModel.setReservationnote(reservationnote);
					String reservationtime =  getJsonStr(object2,"reservationtime","");
					// An unparseable or empty reservation time leaves the model field as "". The
					// raw value is still what gets stored below.
					try {
						String reservationTime = getYMDay(reservationtime);
						rModel.setReservationtime(reservationTime);
					} catch (Exception e) {
						rModel.setReservationtime("");
					}
					int rstatus = Integer.valueOf(getJsonStr(object2, "rstatus","0"));
					rModel.setRstatus(rstatus);
					String userdepartid = getJsonStr(object2, "userdepartid","");
					rModel.setUserdepartid(userdepartid);
					String rgTime = getJsonStr(object2,"regtime","");
					try {
						String regtime = getYMDay(rgTime);
						rModel.setRegtime(regtime);
					} catch (Exception e) {
						rModel.setRegtime("");
					}
					String note1 =  getJsonStr(object2,"note1","");	
					rModel.setNote1(note1);				
					String note2 =  getJsonStr(object2,"note2","");					
					rModel.setNote2(note2);
					// Fresh rows start as not yet notified, with an empty notice time.
					String noticeTime = "";
					String isNotice = "0";					
					boolean ishave = hasRDataBase(itemid);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					// Existing rows are updated, and the update does not list isNotice or
					// noticeTime, so a refresh keeps the local notice state. The int fields are
					// concatenated into the SQL and the text fields are bound.
					if (!ishave) {
						String sql = "insert into reservation (itemid,customerid,userid,reservationtime," +
								"reservationnote,rstatus,userdepartid,regtime,isNotice,noticeTime," +
								"note1,note2) values("
								+ itemid + "," + customerid + "," + userid
								+ ",?,?," + rstatus + ",?,?,?,?,?,?)";	 
						System.out.println(MYTAG+sql);			
						try {
							// A failed insert or update is only printed, so the loop goes on and
							// the model is still returned.
							db.execSQL(sql, new Object[] { reservationtime, reservationnote, userdepartid,
									rgTime, isNotice, noticeTime, note1, note2 });
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String sql = "update reservation set customerid = " + customerid + ",userid = " + userid
								+ ",reservationtime = ?,reservationnote = ?,rstatus = " + rstatus
								+ ",userdepartid = ?,regtime = ?,note1 = ?,note2 = ?"
								+ " where itemid = " + itemid;
						try {
							db.execSQL(sql, new Object[] { reservationtime, reservationnote, userdepartid,
									rgTime, note1, note2 });
							System.out.println(MYTAG+sql);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.close();
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rModel;
	}
	/**
	 * 添加本地预约数据
	 */
	public void insertReserNoticeTime(int id,String isNotice,String noticetime,String reservetime,String note,String note1,int userid, int customerid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Writes the local reservation row with its notice fields. The note1 argument lands in the
		// note1 column that other methods treat as the communication id, while note goes into
		// reservationnote. rstatus, userdepartid and regtime are not set.
		String sql = "insert into reservation" +
				"(itemid,customerid,userid,reservationtime,reservationnote,note1," +
				"isNotice,noticeTime)" +
				"values("+ id + ","+ customerid+ ","+ userid+ ",?,?,?,?,?)";
		db.execSQL(sql, new Object[] { reservetime, note, note1, isNotice, noticetime });
		db.close();
	}
	/**
	 * 更改预约已提醒存储信息
	 */
	public void updateReserIsNotice(String id,String isNotice) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Rows are matched by note1, the communication id, not by reservation itemid, so every
		// reservation of that communication gets the new flag.
		String sql = "update reservation set isNotice = ? "
				+ "where note1 = ?";
		db.execSQL(sql, new Object[] { isNotice, id });
		db.close();
	}
	
	
	
	/**
	 * 获取表内行数
	 * @param tb_name
	 * @return
	 */
	public long getCount(String tb_name){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The table name is concatenated into the query, so it must be a plain table name. This
		// method closes its cursor but not its database handle.
		Cursor cursor = db.rawQuery("select count(*) from " + tb_name, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	
	
	/**
	 * 获得本地数据库预约详情
	 */
	public ReserveModel getReserveDetailsByDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		// An empty reservation table returns null without running the lookup.
		long counter = getCount("reservation");
		ReserveModel rModel = null;
		System.out.println(MYTAG+"getCount(reservation)"+getCount("reservation"));
		if (counter > 0) {
			// The itemid parameter is compared with note1, so callers pass a communication id
			// here. The first matching row is used, and no match returns null rather than an empty
			// model.
			Cursor cursor = db.query("reservation", new String[] { "*" }, "note1=?",
					new String[] { String.valueOf(itemid) }, null, null, null);
			if (cursor.getCount() == 0) {

			} else {
				cursor.moveToFirst();
				rModel = new ReserveModel();
				rModel.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
				rModel.setCustomerid(cursor.getInt(cursor
						.getColumnIndex("customerid")));
				try {
					// Each time is formatted separately, and a bad stored value becomes "" without
					// dropping the row.
					rModel.setRegtime(getYMDay(cursor.getString(cursor
							.getColumnIndex("regtime"))));
				} catch (Exception e) {
					rModel.setRegtime("");
				}
				rModel.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
				rModel.setReservationnote(cursor.getString(cursor
						.getColumnIndex("reservationnote")));
				try {
					rModel.setReservationtime(getYMDay(cursor.getString(cursor
							.getColumnIndex("reservationtime"))));
				} catch (Exception e) {
					rModel.setReservationtime("");
				}
				rModel.setRstatus(cursor.getInt(cursor.getColumnIndex("rstatus")));
				rModel.setUserdepartid(cursor.getString(cursor
						.getColumnIndex("userdepartid")));
				rModel.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
				rModel.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			}
		}
		db.close();	
		System.out.println(MYTAG+"getReserve  kmodel    "+rModel);
		return rModel;
	}
	
	/**
	 * 获得本地预约数据库的预约信息列表
	 * @return
	 */
	public ArrayList<ReserveModel> getReservationList() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		ArrayList<ReserveModel> rList = new ArrayList<ReserveModel>();	
		long counter = getCount("reservation");
		System.out.println(MYTAG+"getCount(reservation)"+getCount("reservation"));
		if(counter > 0){
			try {
				Cursor cursor = db.rawQuery("select * from reservation",null);
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					ReserveModel rModel = new ReserveModel();
					rModel.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
					System.out.println(MYTAG+"预约id======="+cursor.getInt(cursor.getColumnIndex("itemid")));
					rModel.setCustomerid(cursor.getInt(cursor.getColumnIndex("customerid")));
					rModel.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));				
					rModel.setReservationnote(cursor.getString(cursor.getColumnIndex("reservationnote")));				
					// Unlike the detail lookup, reservation times are returned in raw stored form,
					// unformatted.
					rModel.setReservationtime(cursor.getString(cursor.getColumnIndex("reservationtime")));			
					rModel.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
					System.out.println(MYTAG+"沟通id======="+cursor.getString(cursor.getColumnIndex("note1")));
					rModel.setIsNotice(cursor.getString(cursor.getColumnIndex("isNotice")));
					rModel.setNoticeTime(cursor.getString(cursor.getColumnIndex("noticeTime")));
					rList.add(rModel);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		db.close();
		return rList;
	}
	
	
	
	/**
	 * 检查本地数据库是否存在本条预约信息
	 * 
	 */
	public boolean hasRDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// This check uses the reservation's own itemid, unlike the note1 lookups that key on the
		// communication id.
		Cursor cursor = db.rawQuery("select * from reservation where itemid = ? ", new String[]{String.valueOf(itemid)});
		boolean isHave;
		if(cursor.getCount() == 0){
			isHave = false;
		}else{
			isHave = true;
		}
		db.close();
		System.out.println(MYTAG+"预约ishave***********"+isHave);
		return isHave;
	}
	
	/**
	 * 删除本地该沟通记录对应的预约
	 * @param commid
	 */
	public void clearRDataBase(int commid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The id is written as a quoted string literal because note1 holds text. Every reservation
		// of that communication is deleted.
		db.execSQL("delete from reservation where note1 = '" + String.valueOf(commid) + "'");
		db.close();
	}	
	
	/**
	 * 编辑沟通记录
	 * @param itemid
	 * @param content
	 * @param reservetime
	 * @param note
	 * @return
	 */
	public int EditCommRecordByNet(int Userid, int itemid, String content, String isreserve, String reservetime, String note) {
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The "commEdit" operation updates a record on the server by itemid. The returned code
		// stays 0 when the reply cannot be parsed.
		mapParams.put("i", "commEdit");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("content", content);
		mapParams.put("isreserve", isreserve);
		mapParams.put("reservetime", reservetime);
		mapParams.put("note", note);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "comm mudule editcommrecord" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messages = object.getJSONObject("message");
			String msg =  messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 编辑本地沟通记录
	 * @param itemid
	 * @param customername
	 * @param isreserve
	 * @param content
	 */
	public void updateCommRecordByDateBase(int itemid,String customername, String isreserve, String content) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only the customer name, reservation flag and content change locally. regtime, notes and
		// the other columns keep their cached values, and an unknown itemid updates nothing.
		String sql = "update communicationrecord set customername = ?, isreserve = ?, content = ? where itemid = " + itemid;
		db.execSQL(sql, new Object[] { customername, isreserve, content });
		db.close();
	}
	
	/**
	 * 编辑本地预约
	 * @param itemid
	 * @param reservationtime
	 * @param reservationnote
	 */
	public void updateReverseByDateBase(int itemid, String reservationtime, String reservationnote){
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		// itemid is matched against note1 as text, so it must be the communication id. All
		// reservations of that communication receive the same time and note.
		String sql = "update reservation set reservationtime = ?, reservationnote = ? where note1 = ?";
		db.execSQL(sql, new Object[] { reservationtime, reservationnote, String.valueOf(itemid) });
		db.close();
	}	
}
