/*
 * Keeps a user's attendance sign-ins in step between a server and a local SQLite file named
 * sign.db. Network methods put the server action name under the "i" key of a parameter map, send
 * it through yjclient.sendPost and read the JSON reply, mostly treating message.code equal to 1 as
 * success. The usersign table holds one row per sign type (0 to 5, 100 and 101) per day. The
 * constructor creates that table and seeds today's rows for the current user, and later writes
 * only update those rows, matched by label and day. Database methods each open a handle from the
 * shared helper and close it at their end.
 */
package com.fenvarel.module.map;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.GpsMailSetModel;
import com.fenvarel.model.SignInListModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignModule {

	/**
	 * Supplies the user id, mobile number and real name that server requests and seeded or updated
	 * rows carry; the user-switch checks compare stored userid values against its id.
	 */
	private UserModel userModel;
	/**
	 * Prefix for log tags; methods append their own name to it, for example MYTAG +
	 * "clearDatabase".
	 */
	private String MYTAG = "module.map.SignModule";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The sign table keeps one row per day with morning and noon times and a count; insertOrUpdate
	 * writes it, and look, isSign, dropTable and clearDatabase(int) read or remove it.
	 */
	private static final String TABLE_NAME = "sign";
	private static final String DATABASE_NAME = "sign.db";
	/**
	 * Shared helper; each method asks it for a database handle and closes that handle before it
	 * returns.
	 */
	private DataBaseHelper dbHelper = null;

	/**
	 * Used to build yjclient instances, to read the isupdate SharedPreferences and to show toasts.
	 */
	private Context context;

	/**
	 * The helper is built first because createTable and createTable2 both open handles from it;
	 * createTable2 may also clear and reseed usersign, so constructing this object can write
	 * today's eight rows.
	 */
	public SignModule(Context context, UserModel userModel) {
		this.userModel = userModel;
		this.context = context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		createTable();
		createTable2();
	}

	// 发送签到
	public boolean signup(int type, int signtype, double jindu, double weidu,
			String userphoto, String address, String content) {
		// Stays false unless the reply parses and message.code equals 1; any exception, whether
		// from the request, an empty or non-object reply, or a missing key, is printed and also
		// yields false.
		boolean issign = false;

		try {

			yjclient myyyclient = new yjclient(this.context);
			HashMap<String, String> params = new HashMap<String, String>();
			// type goes out under the shift key and signtype under the type key; jindu and weidu
			// go out as lx and ly, as decimal text from String.valueOf.
			params.put("i", "SignIn");
			params.put("userid", String.valueOf(userModel.getUserID()));
			params.put("phone", userModel.getMobile());
			params.put("shift", String.valueOf(type));
			params.put("picurl", userphoto);
			params.put("type", String.valueOf(signtype));
			params.put("lx", String.valueOf(jindu));
			params.put("ly", String.valueOf(weidu));
			params.put("signinaddr", address);
			params.put("remark", content);
			String getPOST = myyyclient.sendPost(params);
			 
		     // The raw reply is logged before parsing, so a reply that fails to parse can still be
		     // inspected.
		     util.logE("signresult75==", "" + getPOST);
			
			JSONTokener jsonParser = new JSONTokener(getPOST);
			// nextValue returns whatever value the reply starts with; the cast throws for an array
			// or plain text, and the catch turns that into false.
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			int code = jotask.getJSONObject("message").getInt("code");
			if (code == 1) {
				issign = true;
			} else {
				issign = false;
			}
		 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return issign;
	}

	/***
	 * 签到-拜访客户
	 * 
	 * @param jindu
	 * @param weidu
	 * @param userphoto
	 * @param dadres
	 * @return
	 */
	public boolean Visitsignup(double jindu, double weidu, String userphoto,
			String dadres) {
		// Unlike signup, success here is the top-level "success" field equal to 1, and exceptions
		// are dropped without logging, so a failed request, a reply without that key or a
		// non-object reply all return false silently.
		boolean issign = false;

		try {

			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			yjclient myyyclient = new yjclient(context);
			HashMap<String, String> params = new HashMap<String, String>();
			// No shift, type or remark is sent for this action; signinaddr carries dadres.
			params.put("i", "VisitSignIn");
			params.put("userid", String.valueOf(userModel.getUserID()));
			params.put("phone", userModel.getMobile());
			params.put("lx", String.valueOf(jindu));
			params.put("ly", String.valueOf(weidu));
			params.put("picurl", userphoto);
			params.put("signinaddr", dadres);
			String getPOST = myyyclient.sendPost(params);
			util.logE(MYTAG, "发送签到返回值" + getPOST);
			JSONTokener jsonParser = new JSONTokener(getPOST);
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			int code = jotask.getInt("success");
			if (code == 1) {
				issign = true;
			} else {
				issign = false;
			}
		} catch (Exception ex) {
		}
		return issign;
	}

	/***
	 * 签到-其他
	 * 
	 * @param jindu
	 * @param weidu
	 * @param userphoto
	 * @param dadres
	 * @return
	 */
	public boolean Othersignup(double jindu, double weidu, String userphoto,
			String dadres, String caddres) {
		// Success is read from message.code as in signup; exceptions are dropped without logging
		// and return false.
		boolean issign = false;

		try {

			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			yjclient myyyclient = new yjclient(context);
			HashMap<String, String> params = new HashMap<String, String>();
			// This action's keys are capitalised (Userid, Phone, Lx, Ly, Picurl, Content) except
			// signinaddr; dadres travels as Content and caddres as signinaddr, so the argument
			// order decides which key each string goes under.
			params.put("i", "SignInOther");
			params.put("Userid", String.valueOf(userModel.getUserID()));
			params.put("Phone", userModel.getMobile());
			params.put("Lx", String.valueOf(jindu));
			params.put("Ly", String.valueOf(weidu));
			params.put("Picurl", userphoto);
			params.put("Content", dadres);
			params.put("signinaddr", caddres);
			String getPOST = myyyclient.sendPost(params);
			util.logE(MYTAG, "发送签到返回值" + getPOST);
			JSONTokener jsonParser = new JSONTokener(getPOST);
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			int code = jotask.getJSONObject("message").getInt("code");
			if (code == 1) {
				issign = true;
			} else {
				issign = false;
			}
		} catch (Exception ex) {
		}
		return issign;
	}

	// 建立签到表.
	public void createTable() {
		// IF NOT EXISTS lets this run on every construction without touching an existing table or
		// its rows; a failure is only logged.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Column order ID, userid, day, morning, noon, count matters: look and isSign read
			// these columns by position 0 to 5.
			String sql = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ " (ID INTEGER PRIMARY KEY, userid INTEGER , day VARCHAR ,morning VARCHAR , noon  VARCHAR , count INTEGER);";
			util.logE(this.MYTAG + "CreateSql", sql);
			db.execSQL(sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "creatable()", "LOG=====" + ex);
		}
		db.close();
	}

	// 创建检测表
	public void createSignAddressTable() {
		// Creates sign_addresses, then empties it when it is empty or when its first row belongs
		// to another user, so addresses saved under a previous user are dropped once this runs
		// under a new one.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS "
					+ "sign_addresses"
					+ " (ID INTEGER PRIMARY KEY, userid INTEGER , address_name VARCHAR ,la VARCHAR ,lo VARCHAR ,time_in VARCHAR);";
			util.logE(this.MYTAG + "CreateSql", sql);
			db.execSQL(sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "creatable()", "LOG=====" + ex);
		}
		db.close();

		// A new handle is opened because the first was closed above; the clear method called below
		// opens and closes its own handle while this cursor is open.
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		Cursor c = db2.rawQuery("select * from " + "sign_addresses" + " ", null);
		c.moveToFirst();
		// Only the first row's userid is compared; later rows are not examined. Clearing an
		// already empty table deletes nothing.
		if (c.getCount() <= 0) {
			clearsign_addressesDatabase();
		} else {
			if (c.isAfterLast() == false) {
				int u = c.getInt(c.getColumnIndex("userid"));
				if (u != userModel.getUserID()) {
					clearsign_addressesDatabase();
				}
			}
		}
		c.close();
		db2.close();

	}

	// 创建检测表2
	public void createSignInfStoreTable() {
		// Same create-then-check pattern as createSignAddressTable, for sign_addresses_store,
		// which adds time_day, picurl, note and type_name columns.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS "
					+ "sign_addresses_store"
					+ " (ID INTEGER PRIMARY KEY, userid INTEGER , address_name VARCHAR ,la VARCHAR ,lo VARCHAR ,time_in VARCHAR,time_day VARCHAR,picurl VARCHAR,note VARCHAR,type_name VARCHAR);";
			util.logE(this.MYTAG + "CreateSql", sql);
			db.execSQL(sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "creatable()", "LOG=====" + ex);
		}
		db.close();

		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		Cursor c = db2.rawQuery("select * from " + "sign_addresses_store" + " ", null);
		c.moveToFirst();
		if (c.getCount() <= 0) {
			clearSignInfStoreTable();
		} else {
			if (c.isAfterLast() == false) {
				int u = c.getInt(c.getColumnIndex("userid"));
				if (u != userModel.getUserID()) {
					clearSignInfStoreTable();
				}
			}
		}
		c.close();
		db2.close();

	}

	// 清空检测表
	public void clearsign_addressesDatabase() {
		// Deletes every row but keeps the table; errors are logged, not thrown.
		String sql = "delete from " + "sign_addresses";
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "clearDatabase", sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "clearDatabase()", "log===" + ex);
		}
		db.close();
	}

	// 插入签到地址
	public boolean insertToAdd(String address_name, String la, String lo,
			String time) {
		// userid comes from the current user rather than a parameter, and that value is what
		// createSignAddressTable compares on later runs; la, lo and time are stored as text
		// exactly as passed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long i = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", userModel.getUserID());
		contentValues.put("address_name", address_name);
		contentValues.put("la", la);
		contentValues.put("lo", lo);
		contentValues.put("time_in", time);
		try {
			// insert returns the new row id, or -1 when it fails; an exception leaves i at 0, so
			// both failure cases return false.
			i = db.insert("sign_addresses", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();

		return i > 0;
	}

	// 插入签到地址信息
	public boolean insertStoreInfToAdd(String address_name, String la, String lo,String time_day,
			String time, String note, String picurl, String type_name) {
		// Mind the parameter order: time_day comes before time, and time is stored as time_in, the
		// column deleteSignInfStore matches together with la and lo.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long i = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", userModel.getUserID());
		contentValues.put("address_name", address_name);
		contentValues.put("la", la);
		contentValues.put("lo", lo);
		contentValues.put("time_in", time);
		contentValues.put("time_day", time_day);
		contentValues.put("note", note);
		contentValues.put("picurl", picurl);
		contentValues.put("type_name", type_name);
		try {
			i = db.insert("sign_addresses_store", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();

		return i > 0;
	}

	// 获取本地签到地址
	public ArrayList<Map<String, String>> getAddressFromDB() {
		// Returns one map per row with keys userid, address_name, la, lo and time, where time
		// holds the time_in column. An empty table gives an empty list, and row order is whatever
		// SQLite returns since the query has no ORDER BY.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from " + "sign_addresses", null);
		c.moveToFirst();
		// moveToFirst on an empty cursor leaves it after the last row; the count check skips the
		// loop in that case.
		if (c.getCount() > 0) {
			while (c.isAfterLast() == false) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", String.valueOf(c.getInt(c.getColumnIndex("userid"))));
				map.put("address_name", c.getString(c.getColumnIndex("address_name")));
				map.put("la", c.getString(c.getColumnIndex("la")));
				map.put("lo", c.getString(c.getColumnIndex("lo")));
				map.put("time", c.getString(c.getColumnIndex("time_in")));
				list.add(map);
				c.moveToNext();
			}
		}
		db.close();
		return list;
	}

	// 获取本地签到地址信息
	public ArrayList<Map<String, String>> getAddressStoreFromDB() {
		// Same shape as getAddressFromDB plus time_day, note, picurl and type_name keys; userid is
		// read as an integer and turned back into its decimal text.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from " + "sign_addresses_store", null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			while (c.isAfterLast() == false) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", String.valueOf(c.getInt(c.getColumnIndex("userid"))));
				map.put("address_name", c.getString(c.getColumnIndex("address_name")));
				map.put("la", c.getString(c.getColumnIndex("la")));
				map.put("lo", c.getString(c.getColumnIndex("lo")));
				map.put("time", c.getString(c.getColumnIndex("time_in")));
				map.put("time_day", c.getString(c.getColumnIndex("time_day")));
				map.put("note", c.getString(c.getColumnIndex("note")));
				map.put("picurl", c.getString(c.getColumnIndex("picurl")));
				map.put("type_name", c.getString(c.getColumnIndex("type_name")));
				list.add(map);
				c.moveToNext();
			}
		}
		db.close();
		return list;
	}

	// 清空检测表2
	public void clearSignInfStoreTable() {
		String sql = "delete from " + "sign_addresses_store";
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "clearDatabase", sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "clearDatabase()", "log===" + ex);
		}
		db.close();
	}

	// 删除检测表2中的一条
	public void deleteSignInfStore(String time_in, String la, String lo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Values are bound and compared as exact text, so la and lo must be passed in the same
			// form used on insert, for example "30.5" does not match "30.50"; every row sharing
			// all three values is deleted.
			db.delete("sign_addresses_store", "time_in = ? and la = ? and lo = ?", new String[] { time_in, la, lo });
		} catch (Exception ex) {
			util.logE(this.MYTAG + "deleteSignInfStore()", "log===" + ex);
		}
		db.close();
	}

	// 建立用户签到表
	public void createTable2() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS "
					+ "usersign"
					+ " (ID INTEGER PRIMARY KEY,userid INTEGER , usertruename VARCHAR ,signtype INTEGER ,signtypename VARCHAR , signtime VARCHAR , signday VARCHAR , lx VARCHAR , ly VARCHAR , sign_note VARCHAR ,sign_address VARCHAR ,sign_state VARCHAR ,issign INTEGER);";
			db.execSQL(sql);
			// These ALTER statements bring older usersign tables up to the current columns. On a
			// table that already has sign_note the first ALTER throws, the remaining two are
			// skipped, and the inner catch absorbs it so the linkurl step still runs.
			try {
				String sql0 = "ALTER TABLE " + "usersign" + " add column sign_note";
				String sql01 = "ALTER TABLE " + "usersign" + " add column sign_address";
				String sql02 = "ALTER TABLE " + "usersign" + " add column sign_state";
				db.execSQL(sql0);
				db.execSQL(sql01);
				db.execSQL(sql02);
				
			} catch (Exception xe) {
				util.logE(this.MYTAG + "creatable()", "LOG=====" + xe);

			}

			// The isupdate preference records that linkurl was added, since the CREATE above lacks
			// that column. If the ALTER throws, control jumps to the outer catch before the
			// commit, so the ALTER is tried again on the next construction.
			SharedPreferences sharedPre = context.getSharedPreferences(
					"isupdate", Context.MODE_PRIVATE);
			int isupdate = sharedPre.getInt("isupdate", 0);
			if (isupdate == 0) {
				db.execSQL("ALTER table " + "usersign"
						+ " add  linkurl VARCHAR");
				SharedPreferences.Editor sharedata = sharedPre.edit();
				sharedata.putInt("isupdate", 1);
				sharedata.commit();
			}
		} catch (Exception ex) {
			util.logE(this.MYTAG + "creatable()", "LOG=====" + ex);
		}
		db.close();

		// After the schema work, usersign is cleared and reseeded when it is empty or its first
		// row has another userid. Only userid is checked, not signday, so a table holding the same
		// user's rows from an earlier day is left as it is.
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		Cursor c = db2.rawQuery("select * from " + "usersign" + " ", null);
		c.moveToFirst();
		if (c.getCount() <= 0) {
			clearDatabase();
			this.initSignInfo();

		} else {
			if (c.isAfterLast() == false) {
				int u = c.getInt(c.getColumnIndex("userid"));
				if (u != userModel.getUserID()) {
					clearDatabase();
					this.initSignInfo();
				}
			}
		}
		c.close();
		db2.close();

	}

	/**
	 * Inserts eight rows for the current user dated with GetDay(): signtype 0 to 5 for the six
	 * work-period labels, 100 for the customer-visit label and 101 for the other label, each with
	 * empty signtime and linkurl and issign 0. Update, UpdateWithPhoto, insert and insert2 only
	 * change existing rows matched by label and day, so these rows are what they write into.
	 * Calling this twice on one day leaves duplicate rows, and later updates change all matches
	 * together.
	 */
	public void initSignInfo() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", userModel.getUserID());
		contentValues.put("usertruename", userModel.getTureName());
		// 【上午上班签到】
		contentValues.put("signtype", 0);
		contentValues.put("signtypename", "上午上班签到");
		contentValues.put("signtime", "");
		contentValues.put("linkurl", "");
		contentValues.put("signday", this.GetDay());
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues.put("issign", 0);
		// TABLE_NAME2 is a compile-time constant, so it can be referenced here although it is
		// declared further down.
		db.insert(TABLE_NAME2, null, contentValues);

		ContentValues contentValues2 = new ContentValues();
		contentValues2.put("userid", userModel.getUserID());
		contentValues2.put("usertruename", userModel.getTureName());
		// 【上午下班签到】
		contentValues2.put("signtype", 1);
		contentValues2.put("signtypename", "上午下班签到");
		contentValues2.put("signtime", "");
		contentValues2.put("linkurl", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues2.put("signday", this.GetDay());
		contentValues2.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues2);

		ContentValues contentValues3 = new ContentValues();
		contentValues3.put("userid", userModel.getUserID());
		contentValues3.put("usertruename", userModel.getTureName());
		// 【下午上班签到】
		contentValues3.put("signtype", 2);
		contentValues3.put("signtypename", "下午上班签到");
		contentValues3.put("signtime", "");
		contentValues3.put("linkurl", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues3.put("signday", this.GetDay());
		contentValues3.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues3);

		ContentValues contentValues4 = new ContentValues();
		contentValues4.put("userid", userModel.getUserID());
		contentValues4.put("usertruename", userModel.getTureName());
		// 【下午下班签到】
		contentValues4.put("signtype", 3);
		contentValues4.put("signtypename", "下午下班签到");
		contentValues4.put("signtime", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues4.put("linkurl", "");
		contentValues4.put("signday", this.GetDay());
		contentValues4.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues4);

		ContentValues contentValues5 = new ContentValues();
		contentValues5.put("userid", userModel.getUserID());
		contentValues5.put("usertruename", userModel.getTureName());
		// 【晚上上班签到】
		contentValues5.put("signtype", 4);
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues5.put("signtypename", "晚上上班签到");
		contentValues5.put("signtime", "");
		contentValues5.put("linkurl", "");
		contentValues5.put("signday", this.GetDay());
		contentValues5.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues5);

		ContentValues contentValues6 = new ContentValues();
		contentValues6.put("userid", userModel.getUserID());
		contentValues6.put("usertruename", userModel.getTureName());
		// 【晚上下班签到】
		contentValues6.put("signtype", 5);
		contentValues6.put("signtypename", "晚上下班签到");
		contentValues6.put("signtime", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues6.put("linkurl", "");
		contentValues6.put("signday", this.GetDay());
		contentValues6.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues6);

		/***
		 * 拜访客户
		 */
		ContentValues contentValues7 = new ContentValues();
		contentValues7.put("userid", userModel.getUserID());
		contentValues7.put("usertruename", userModel.getTureName());
		// 【客户拜访签到】
		contentValues7.put("signtype", 100);
		contentValues7.put("signtypename", "客户拜访签到");
		contentValues7.put("signtime", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues7.put("linkurl", "");
		contentValues7.put("signday", this.GetDay());
		contentValues7.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues7);
		
		
		ContentValues contentValues8 = new ContentValues();
		contentValues8.put("userid", userModel.getUserID());
		contentValues8.put("usertruename", userModel.getTureName());
		// 【其他签到】
		contentValues8.put("signtype", 101);
		contentValues8.put("signtypename", "其他签到");
		contentValues8.put("signtime", "");
		contentValues.put("sign_note", "");
		contentValues.put("sign_address", "");
		contentValues.put("sign_state", "");
		contentValues8.put("linkurl", "");
		contentValues8.put("signday", this.GetDay());
		contentValues8.put("issign", 0);
		db.insert(TABLE_NAME2, null, contentValues8);
		
		
		db.close();
	}

	// 用户签到设置表
	private static final String TABLE_NAME2 = "usersign";

	// 获取本地签到信息
	public ArrayList<UserSignModel> getUserSignInfoByDataBase(int userid) {
		// Returns every usersign row whose issign is not 0, newest signday first. The bound "0" is
		// text, and SQLite converts it to a number against the INTEGER column before comparing.
		ArrayList<UserSignModel> list = new ArrayList<UserSignModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME2 + " where issign <> ? "
				+ "order by  signday desc";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(0) });
		c.moveToFirst();
		if (c.getCount() > 0) {
			while (c.isAfterLast() == false) {
				UserSignModel userSignModel = new UserSignModel();
				userSignModel.setUserid(c.getInt(c.getColumnIndex("userid")));
				userSignModel.setSignday(c.getString(c
						.getColumnIndex("signday")));
				userSignModel.setSigntime(c.getString(c
						.getColumnIndex("signtime")));
				userSignModel.setSigntype(c.getInt(c
						.getColumnIndex("signtype")));
				userSignModel.setSigntypename(c.getString(c
						.getColumnIndex("signtypename")));
				userSignModel.setIssign(c.getInt(c.getColumnIndex("issign")));
				userSignModel.setUsertruename(c.getString(c
						.getColumnIndex("usertruename")));

				// lx and ly come back null for rows that were seeded and never updated, since
				// initSignInfo does not set them; linkurl is seeded as an empty string.
				userSignModel.setLx(c.getString(c.getColumnIndex("lx")));
				userSignModel.setLy(c.getString(c.getColumnIndex("ly")));
				userSignModel.setLinkurl(c.getString(c.getColumnIndex("linkurl")));

				list.add(userSignModel);
				c.moveToNext();
			}
		}
		db.close();
		return list;
	}
	/**
	 * Writes a sign result into today's row for signtypename; GetDay() supplies the day, so a call
	 * after midnight targets rows for the new day, which exist only once they are seeded. Values
	 * are bound, so quotes in names or times are stored unchanged.
	 */
	public void Update(String signtypename, String signtime, int issign,
			String lx, String ly) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "update " + TABLE_NAME2 + " set userid = ?"
					+ ",usertruename = ?,signtime = ?"
					+ ",issign = ?,lx = ?,ly = ?"
					+ "  where signtypename = ?"
					+ " and signday = ?";
			util.logE("Update", sql);
			db.execSQL(sql, new Object[] { userModel.getUserID(),
					userModel.getTureName(), signtime, issign, lx, ly,
					signtypename, GetDay() });
		} catch (Exception ex) {
			util.logE(this.MYTAG + "update()", "LOG=====" + ex);
		}
		db.close();
	}
	/**
	 * Same as Update but also stores photoUrl in linkurl; the bind array must follow the
	 * placeholder order, with photoUrl before signtypename and the day.
	 */
	public void UpdateWithPhoto(String signtypename, String signtime, int issign,
			String lx, String ly, String photoUrl) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "update " + TABLE_NAME2 + " set userid = ?"
					+ ",usertruename = ?,signtime = ?"
					+ ",issign = ?,lx = ?,ly = ?"
					+ ",linkurl = ? where signtypename = ?"
					+ " and signday = ?";
			util.logE("Update", sql);
			db.execSQL(sql, new Object[] { userModel.getUserID(),
					userModel.getTureName(), signtime, issign, lx, ly,
					photoUrl, signtypename, GetDay() });
		} catch (Exception ex) {
			util.logE(this.MYTAG + "update()", "LOG=====" + ex);
		}
		db.close();
	}
	/**
	 * Reads the first ds record from QueryPersonSignIn and writes it into usersign through insert,
	 * then returns message.code. A code other than 1 empties usersign, and an empty ds writes
	 * nothing. Any exception is printed and the code read so far is returned.
	 */
	public int getSignList(int userid) {
		Map<String, String> params = new HashMap<String, String>();
		WorkFlowModule.ReturnMsg return_msg = new WorkFlowModule.ReturnMsg();
		int isflaga1 = 0;
		int isflaga2 = 0;
		int isflaga3 = 0;
		int isflaga4 = 0;
		int isflaga5 = 0;
		int isflaga6 = 0;
		SignInListModel model = new SignInListModel();
		try {
			yjclient myyyclient = new yjclient(this.context);
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("i", "QueryPersonSignIn");			 
			mapParams.put("Userid", String.valueOf(userid));
	        String getPOST = myyyclient.sendPost(mapParams);
			// new JSONObject throws on an empty or non-object reply, so those cases reach the
			// catch before any table change.
			JSONObject return_object = new JSONObject(getPOST);
			JSONObject rm = return_object.getJSONObject("message");
			return_msg.return_codeint = rm.getInt("code");

			if (return_msg.return_codeint == 1) {
				JSONArray jarray=return_object.getJSONArray("ds");
				if(jarray.length()>0)
				{
			 
				// Only the first ds element is used; getString(0) gives its JSON text, which is
				// then parsed again into an object.
				String message = jarray.getString(0);
				JSONObject jsonObj = new JSONObject(message);
				int db_itemid = jsonObj.getInt("itemid");
				model.setItemid(db_itemid);
				int db_userid = jsonObj.getInt("userid");
				model.setUserid(db_userid);
				String db_departid = jsonObj.getString("departid");
				String db_gowork1 = jsonObj.getString("gowork1"); // 上班1
				String db_offwork1 = jsonObj.getString("offwork1"); // 下班1
				String db_gowork2 = jsonObj.getString("gowork2"); // 上班2
				String db_offwork2 = jsonObj.getString("offwork2"); // 下班2
				String db_gowork3 = jsonObj.getString("gowork3"); // 上班3
				String db_offwork3 = jsonObj.getString("offwork3"); // 下班3
				String db_gowork1Mode = jsonObj.getString("gowork1Mode");
				String db_offwork1Mode = jsonObj.getString("offwork1Mode");
				String db_gowork2Mode = jsonObj.getString("gowork2Mode");
				String db_offwork2Mode = jsonObj.getString("offwork2Mode");
				String db_gowork3Mode = jsonObj.getString("gowork3Mode");
				String db_offwork3Mode = jsonObj.getString("offwork3Mode");
				String bfqd= jsonObj.getString("bfqd");
				String time1;
				// bfqd is read as date and time separated by a space, and element 1 is the time. A
				// value with no space, such as the text "null" that org.json's getString returns
				// for a JSON null, makes index 1 throw, and time1 becomes an empty string.
				try {
					time1=bfqd.split(" ")[1];
				} catch (Exception e) {
					time1="";
				}
				model.setBfqd(time1);
				String bffj= jsonObj.getString("bffj");
				model.setBffj(bffj);
				String qtqd= jsonObj.getString("qtqd");
				String time2;
				try {
					time2=qtqd.split(" ")[1];
				} catch (Exception e) {
					time2="";
				}
				model.setQtqd(time2);
				String qtfj= jsonObj.getString("qtfj");
				model.setQtfj(qtfj);
				String zs= jsonObj.getString("zs");
				model.setZs(zs);
				String zx= jsonObj.getString("zx");
				model.setZx(zx);
				String xs= jsonObj.getString("xs");
				model.setXs(xs);
				String xx= jsonObj.getString("xx");
				model.setXx(xx);
				String ws= jsonObj.getString("ws");
				model.setWs(ws);
				String wx= jsonObj.getString("wx");
				model.setWx(wx);

				// Each mode string maps to the issign flag stored locally: "null" gives 0, "0"
				// gives 2 and "1" gives 1, and any other value leaves the flag at its initial 0.
				// For example, gowork1Mode "0" sets isflaga1 to 2.
				if ("null".equals(db_gowork1Mode)) {
					isflaga1 = 0;
				} else if ("0".equals(db_gowork1Mode)) {
					isflaga1 = 2;
				} else if ("1".equals(db_gowork1Mode)) {
					isflaga1 = 1;
				}

				model.setGowork1Mode(db_gowork1Mode);
				if ("null".equals(db_offwork1Mode)) {
					isflaga2 = 0;
				} else if ("0".equals(db_offwork1Mode)) {
					isflaga2 = 2;
				} else if ("1".equals(db_offwork1Mode)) {
					isflaga2 = 1;
				}

				model.setOffwork1Mode(db_offwork1Mode);
				if ("null".equals(db_gowork2Mode)) {
					isflaga3 = 0;
				} else if ("0".equals(db_gowork2Mode)) {
					isflaga3 = 2;
				} else if ("1".equals(db_gowork2Mode)) {
					isflaga3 = 1;
				}
				model.setGowork2Mode(db_gowork2Mode);
				if ("null".equals(db_offwork2Mode)) {
					isflaga4 = 0;
				} else if ("0".equals(db_offwork2Mode)) {
					isflaga4 = 2;
				} else if ("1".equals(db_offwork2Mode)) {
					isflaga4 = 1;
				}
				model.setOffwork2Mode(db_offwork2Mode);
				if ("null".equals(db_gowork3Mode)) {
					isflaga5 = 0;
				} else if ("0".equals(db_gowork3Mode)) {
					isflaga5 = 2;
				} else if ("1".equals(db_gowork3Mode)) {
					isflaga5 = 1;
				}
				model.setGowork3Mode(db_gowork3Mode);
				if ("null".equals(db_offwork3Mode)) {
					isflaga6 = 0;
				} else if ("0".equals(db_offwork3Mode)) {
					isflaga6 = 2;
				} else if ("1".equals(db_offwork3Mode)) {
					isflaga6 = 1;
				}
				model.setOffwork3Mode(db_offwork3Mode);

				// getYMDay returns "yyyy-MM-dd HH:mm", so splitting on the space gives the day in
				// element 0 and the time in element 1. If gowork1 lacks the expected wrapper,
				// Long.valueOf throws and day falls back to GetDay(); each time falls back to an
				// empty string the same way.
				String day,firtime, sectime, thrtime, foutime, fivtime, sixtime;
				try {
					day = getYMDay(db_gowork1).split(" ")[0];
				} catch (Exception e) {
					day=GetDay();
				}
				try {
					firtime = getYMDay(db_gowork1).split(" ")[1];
				} catch (Exception e) {
					firtime="";
				}
				model.setGowork1(firtime);
				try {
					sectime = getYMDay(db_offwork1).split(" ")[1];
				} catch (Exception e) {
					sectime="";
				}
				model.setOffwork1(sectime);
				try {
					thrtime = getYMDay(db_gowork2).split(" ")[1];
				} catch (Exception e) {
					thrtime="";
				}
				model.setGowork2(thrtime);
				try {
					foutime = getYMDay(db_offwork2).split(" ")[1];
				} catch (Exception e) {
					foutime="";
				}
				model.setOffwork2(foutime);
				try {
					fivtime = getYMDay(db_gowork3).split(" ")[1];
				} catch (Exception e) {
					fivtime="";
				}
				model.setGowork3(fivtime);
				try {
					sixtime = getYMDay(db_offwork3).split(" ")[1];
				} catch (Exception e) {
					sixtime="";
				}
				model.setOffwork3(sixtime);
				// Each call updates the row whose label and day match, so it changes only rows
				// already seeded for that day; when day comes from a different date no row matches
				// and nothing changes. The visit and other rows are written with issign 0.
				this.insert("上午上班签到", firtime, 0, isflaga1, day, zs);
				this.insert("上午下班签到", sectime, 1, isflaga2, day, zx);
				this.insert("下午上班签到", thrtime, 2, isflaga3, day, xs);
				this.insert("下午下班签到", foutime, 3, isflaga4, day, xx);
				this.insert("晚上上班签到", fivtime, 4, isflaga5, day, ws);
				this.insert("晚上下班签到", sixtime, 5, isflaga6, day, wx); 
				this.insert("客户拜访签到", time1, 100, 0, day, bffj); 
				this.insert("其他签到", time2, 101, 0, day,qtfj); 
				}
			}else
			{
				// Empties usersign without reseeding; createTable2 refills it with today's rows on
				// the next construction, because it then finds the table empty.
				this.clearDatabase();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return return_msg.return_codeint;
	}
	/**
	 * Reads QueryUsersByDay for one user and date and returns eight maps in fixed order, signtype
	 * 0 to 5 and then 100 and 101. It returns null for an empty reply or any exception, and an
	 * empty list when ds is empty. When the code is not 1 it clears usersign and returns an empty
	 * list. When type is true the same values are also written into usersign through insert2.
	 */
	public ArrayList<Map<String, String>> getSignList2(int userid,String dateTime,boolean type) {
		Map<String, String> params = new HashMap<String, String>();
		ArrayList<Map<String, String>> list=new ArrayList<Map<String,String>>();
		WorkFlowModule.ReturnMsg return_msg = new WorkFlowModule.ReturnMsg();
		int isflaga1 = 0;
		int isflaga2 = 0;
		int isflaga3 = 0;
		int isflaga4 = 0;
		int isflaga5 = 0;
		int isflaga6 = 0;
		SignInListModel model = new SignInListModel();
		try {
			yjclient myyyclient = new yjclient(this.context);
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("i", "QueryUsersByDay");			 
			mapParams.put("Userid", String.valueOf(userid));
			// String.valueOf on a null dateTime sends the text "null".
			mapParams.put("datetime", String.valueOf(dateTime));
	        String getPOST = myyyclient.sendPost(mapParams);
	        // A null reply would throw NullPointerException here, and the catch would turn that
	        // into a null result.
	        if (getPOST.length()==0) {
	        	return null;
			}
	        util.logE(MYTAG, "返回签到列表"+getPOST);
			JSONObject return_object = new JSONObject(getPOST);
			JSONObject rm = return_object.getJSONObject("message");
			int returnCode = rm.getInt("code"); 
			if (returnCode == 1) {
				JSONArray jarray=return_object.getJSONArray("ds");
				if(jarray.length()>0)
				{
			 
				String message = jarray.getString(0);
				JSONObject jsonObj = new JSONObject(message);
				int db_itemid = jsonObj.getInt("itemid");
				model.setItemid(db_itemid);
				int db_userid = jsonObj.getInt("userid");
				model.setUserid(db_userid);
				String db_departid = jsonObj.getString("departid");
				String db_gowork1 = jsonObj.getString("gowork1"); // 上班1
				String db_offwork1 = jsonObj.getString("offwork1"); // 下班1
				String db_gowork2 = jsonObj.getString("gowork2"); // 上班2
				String db_offwork2 = jsonObj.getString("offwork2"); // 下班2
				String db_gowork3 = jsonObj.getString("gowork3"); // 上班3
				String db_offwork3 = jsonObj.getString("offwork3"); // 下班3
				String db_gowork1Mode = jsonObj.getString("gowork1Mode");
				String db_offwork1Mode = jsonObj.getString("offwork1Mode");
				String db_gowork2Mode = jsonObj.getString("gowork2Mode");
				String db_offwork2Mode = jsonObj.getString("offwork2Mode");
				String db_gowork3Mode = jsonObj.getString("gowork3Mode");
				String db_offwork3Mode = jsonObj.getString("offwork3Mode");
				
				//备注
				String gowork1Remark = jsonObj.getString("gowork1Remark"); // 上班1
				// Each remark, address note and state is read with getString, which returns the
				// text "null" for a JSON null; that text becomes an empty string, and any other
				// value is read again unchanged. A missing key throws and ends the whole call with
				// a null result.
				if (gowork1Remark.equals("null")) {
					gowork1Remark = "";
				}
				else{
					gowork1Remark = jsonObj.getString("gowork1Remark");
				}
				String offwork1Remark = jsonObj.getString("offwork1Remark"); // 下班1
				if (offwork1Remark.equals("null")) {
					offwork1Remark = "";
				}
				else{
					offwork1Remark = jsonObj.getString("offwork1Remark");
				}
				String gowork2Remark = jsonObj.getString("gowork2Remark"); // 上班2
				if (gowork2Remark.equals("null")) {
					gowork2Remark = "";
				}
				else{
					gowork2Remark = jsonObj.getString("gowork2Remark");
				}
				String offwork2Remark = jsonObj.getString("offwork2Remark"); // 下班2
				if (offwork2Remark.equals("null")) {
					offwork2Remark = "";
				}
				else{
					offwork2Remark = jsonObj.getString("offwork2Remark");
				}
				String gowork3Remark = jsonObj.getString("gowork3Remark"); // 上班3
				if (gowork3Remark.equals("null")) {
					gowork3Remark = "";
				}
				else{
					gowork3Remark = jsonObj.getString("gowork3Remark");
				}
				String offwork3Remark = jsonObj.getString("offwork3Remark"); // 下班3
				if (offwork3Remark.equals("null")) {
					offwork3Remark = "";
				}
				else{
					offwork3Remark = jsonObj.getString("offwork3Remark");
				}
				//备注结束
				
				
				//签到地址
				String gowork1Note = jsonObj.getString("gowork1Note"); // 上班1
				if (gowork1Note.equals("null")) {
					gowork1Note = "";
				}
				else{
					gowork1Note = jsonObj.getString("gowork1Note");
				}
				String gowork2Note = jsonObj.getString("gowork2Note"); // 上班2
				if (gowork2Note.equals("null")) {
					gowork2Note = "";
				}
				else{
					gowork2Note = jsonObj.getString("gowork2Note");
				}
				String gowork3Note = jsonObj.getString("gowork3Note"); // 上班3
				if (gowork3Note.equals("null")) {
					gowork3Note = "";
				}
				else{
					gowork3Note = jsonObj.getString("gowork3Note");
				}
				String offwork1Note = jsonObj.getString("offwork1Note"); // 下班1
				if (offwork1Note.equals("null")) {
					offwork1Note = "";
				}
				else{
					offwork1Note = jsonObj.getString("offwork1Note");
				}
				String offwork2Note = jsonObj.getString("offwork2Note"); // 下班2
				if (offwork2Note.equals("null")) {
					offwork2Note = "";
				}
				else{
					offwork2Note = jsonObj.getString("offwork2Note");
				}
				String offwork3Note = jsonObj.getString("offwork3Note"); // 下班3
				if (offwork3Note.equals("null")) {
					offwork3Note = "";
				}
				else{
					offwork3Note = jsonObj.getString("offwork3Note");
				}
				//签到地址结束
				
				//签到状态
				String gowork1info = jsonObj.getString("gowork1info"); // 上班1
				if (gowork1info.equals("null")) {
					gowork1info = "";
				}
				else{
					gowork1info = jsonObj.getString("gowork1info");
				}
				String gowork2info = jsonObj.getString("gowork2info"); // 上班2
				if (gowork2info.equals("null")) {
					gowork2info = "";
				}
				else{
					gowork2info = jsonObj.getString("gowork2info");
				}
				String gowork3info = jsonObj.getString("gowork3info"); // 上班3
				if (gowork3info.equals("null")) {
					gowork3info = "";
				}
				else{
					gowork3info = jsonObj.getString("gowork3info");
				}
				String offwork1info = jsonObj.getString("offwork1info"); // 下班1
				if (offwork1info.equals("null")) {
					offwork1info = "";
				}
				else{
					offwork1info = jsonObj.getString("offwork1info");
				}
				String offwork2info = jsonObj.getString("offwork2info"); // 下班2
				if (offwork2info.equals("null")) {
					offwork2info = "";
				}
				else{
					offwork2info = jsonObj.getString("offwork2info");
				}
				String offwork3info = jsonObj.getString("offwork3info"); // 下班3
				if (offwork3info.equals("null")) {
					offwork3info = "";
				}
				else{
					offwork3info = jsonObj.getString("offwork3info");
				}
				//签到状态结束
				
				//其他签到地址
				String qtaddress = jsonObj.getString("qtaddress"); // 其他签到
				// qtaddress and qtnote are used only for the 101 row, as its address and note.
				if (qtaddress.equals("null")) {
					qtaddress = "";
				}
				else{
					qtaddress = jsonObj.getString("qtaddress");
				}
				//其他签到地址结束
				
				//其他签到备注
				String qtnote = jsonObj.getString("qtnote"); // 其他签到
				if (qtnote.equals("null")) {
					qtnote = "";
				}
				else{
					qtnote = jsonObj.getString("qtnote");
				}
				//其他签到结束
				
				String bfqd= jsonObj.getString("bfqd");
				String time1;
				try {
					time1=bfqd.split(" ")[1];
				} catch (Exception e) {
					time1="";
				}
				model.setBfqd(time1);
				String bffj= jsonObj.getString("bffj");
				model.setBffj(bffj);
				String qtqd= jsonObj.getString("qtqd");
				String time2;
				try {
					time2=qtqd.split(" ")[1];
				} catch (Exception e) {
					time2="";
				}
				model.setQtqd(time2);
				String qtfj= jsonObj.getString("qtfj");
				
				model.setQtfj(qtfj);
				String zs= jsonObj.getString("zs"); 
				model.setZs(zs);
				String zx= jsonObj.getString("zx");
				model.setZx(zx);
				String xs= jsonObj.getString("xs");
				model.setXs(xs);
				String xx= jsonObj.getString("xx");
				model.setXx(xx);
				String ws= jsonObj.getString("ws");
				model.setWs(ws);
				String wx= jsonObj.getString("wx"); 
				model.setWx(wx);

				// Same mode mapping as getSignList: "null" gives 0, "0" gives 2, "1" gives 1, and
				// other values keep 0.
				if ("null".equals(db_gowork1Mode)) {
					isflaga1 = 0;
				} else if ("0".equals(db_gowork1Mode)) {
					isflaga1 = 2;
				} else if ("1".equals(db_gowork1Mode)) {
					isflaga1 = 1;
				}

				model.setGowork1Mode(db_gowork1Mode);
				if ("null".equals(db_offwork1Mode)) {
					isflaga2 = 0;
				} else if ("0".equals(db_offwork1Mode)) {
					isflaga2 = 2;
				} else if ("1".equals(db_offwork1Mode)) {
					isflaga2 = 1;
				}

				model.setOffwork1Mode(db_offwork1Mode);
				if ("null".equals(db_gowork2Mode)) {
					isflaga3 = 0;
				} else if ("0".equals(db_gowork2Mode)) {
					isflaga3 = 2;
				} else if ("1".equals(db_gowork2Mode)) {
					isflaga3 = 1;
				}
				model.setGowork2Mode(db_gowork2Mode);
				if ("null".equals(db_offwork2Mode)) {
					isflaga4 = 0;
				} else if ("0".equals(db_offwork2Mode)) {
					isflaga4 = 2;
				} else if ("1".equals(db_offwork2Mode)) {
					isflaga4 = 1;
				}
				model.setOffwork2Mode(db_offwork2Mode);
				if ("null".equals(db_gowork3Mode)) {
					isflaga5 = 0;
				} else if ("0".equals(db_gowork3Mode)) {
					isflaga5 = 2;
				} else if ("1".equals(db_gowork3Mode)) {
					isflaga5 = 1;
				}
				model.setGowork3Mode(db_gowork3Mode);
				if ("null".equals(db_offwork3Mode)) {
					isflaga6 = 0;
				} else if ("0".equals(db_offwork3Mode)) {
					isflaga6 = 2;
				} else if ("1".equals(db_offwork3Mode)) {
					isflaga6 = 1;
				}
				model.setOffwork3Mode(db_offwork3Mode);
 
				String day,firtime, sectime, thrtime, foutime, fivtime, sixtime;
				// Same parsing and fallbacks as getSignList: day comes from gowork1, and a value
				// getYMDay cannot read gives an empty time.
				try {
					day = getYMDay(db_gowork1).split(" ")[0];
				} catch (Exception e) {
					day=GetDay();
				}
				try {
					firtime = getYMDay(db_gowork1).split(" ")[1];
				} catch (Exception e) {
					firtime="";
				}
				model.setGowork1(firtime);
				try {
					sectime = getYMDay(db_offwork1).split(" ")[1];
				} catch (Exception e) {
					sectime="";
				}
				model.setOffwork1(sectime);
				try {
					thrtime = getYMDay(db_gowork2).split(" ")[1];
				} catch (Exception e) {
					thrtime="";
				}
				model.setGowork2(thrtime);
				try {
					foutime = getYMDay(db_offwork2).split(" ")[1];
				} catch (Exception e) {
					foutime="";
				}
				model.setOffwork2(foutime);
				try {
					fivtime = getYMDay(db_gowork3).split(" ")[1];
				} catch (Exception e) {
					fivtime="";
				}
				model.setGowork3(fivtime);
				try {
					sixtime = getYMDay(db_offwork3).split(" ")[1];
				} catch (Exception e) {
					sixtime="";
				}
				model.setOffwork3(sixtime);
				  // type only decides whether the fetched values are stored locally; the returned
				  // list is built the same way either way. The visit row gets empty note, address
				  // and state, and the other row gets qtnote and qtaddress with an empty state.
				  if (type) {
					  this.insert2("上午上班签到", firtime, 0, isflaga1, day, zs,gowork1Remark,gowork1Note,gowork1info);
					this.insert2("上午下班签到", sectime, 1, isflaga2, day, zx,offwork1Remark,offwork1Note,offwork1info);
					this.insert2("下午上班签到", thrtime, 2, isflaga3, day, xs,gowork2Remark,gowork2Note,gowork2info);
					this.insert2("下午下班签到", foutime, 3, isflaga4, day, xx,offwork2Remark,offwork2Note,offwork2info);
					this.insert2("晚上上班签到", fivtime, 4, isflaga5, day, ws,gowork3Remark,gowork3Note,gowork3info);
					this.insert2("晚上下班签到", sixtime, 5, isflaga6, day, wx,offwork3Remark,offwork3Note,offwork3info); 
					this.insert2("客户拜访签到", time1, 100, 0, day, bffj,"","","");
					this.insert2("其他签到", time2, 101, 0, day,qtfj,qtnote,qtaddress,""); 
									} 
				  
				  
				  
				  
				  // Map keys differ from the column names: signday appears as "Day", sign_note as
				  // "note", sign_address as "address" and sign_state as "state".
				  Map<String, String> map1=new HashMap<String, String>();
				  map1.put("signtypename", "上午上班签到");
				  map1.put("signtime", firtime); 
				  map1.put("signtype", "0"); 
				  map1.put("issign", String.valueOf(isflaga1)); 
				  map1.put("Day", day);
				  map1.put("linkurl", zs); 
				  map1.put("note", gowork1Remark); 
				  map1.put("address", gowork1Note); 
				  map1.put("state", gowork1info);  
				  
				  
				  list.add(map1); 
				  
				  Map<String, String> map2=new HashMap<String, String>();
				  map2.put("signtypename", "上午下班签到");
				  map2.put("signtime", sectime);
				  map2.put("signtype", "1"); 
				  map2.put("issign", String.valueOf(isflaga2)); 
				  map2.put("Day", day);
				  map2.put("linkurl", zx);
				  map2.put("note", offwork1Remark); 
				  map2.put("address", offwork1Note); 
				  map2.put("state", offwork1info); 
				  
				  
				  list.add(map2); 
				  
				  Map<String, String> map3=new HashMap<String, String>();
				  map3.put("signtypename", "下午上班签到");
				  map3.put("signtime", thrtime); 
				  map3.put("signtype", "2"); 
				  map3.put("issign", String.valueOf(isflaga3));
				  map3.put("Day", day); 
				  map3.put("linkurl", xs);
				  map3.put("note", gowork2Remark); 
				  map3.put("address", gowork2Note); 
				  map3.put("state", gowork2info);  
				  
				  
				  list.add(map3); 
				  
				  Map<String,  String> map4=new HashMap<String, String>();
				  map4.put("signtypename", "下午下班签到");
				  map4.put("signtime", foutime); 
				  map4.put("signtype", "3"); 
				  map4.put("issign", String.valueOf(isflaga4)); 
				  map4.put("Day", day);
				  map4.put("linkurl", xx);
				  map4.put("note", offwork2Remark); 
				  map4.put("address", offwork2Note); 
				  map4.put("state", offwork2info); 
				   
				  
				  list.add(map4); 
				  
				  Map<String, String> map5=new HashMap<String,String>();
				  map5.put("signtypename", "晚上上班签到");
				  map5.put("signtime", fivtime); 
				  map5.put("signtype", "4"); 
				  map5.put("issign", String.valueOf(isflaga5)); 
				  map5.put("Day", day);
				  map5.put("linkurl", ws);
				  map5.put("note", gowork3Remark); 
				  map5.put("address", gowork3Note); 
				  map5.put("state", gowork3info);  
				  list.add(map5); 
				  
				  Map<String, String> map6=new HashMap<String,String>();
				  map6.put("signtypename", "晚上下班签到");
				  map6.put("signtime", sixtime); 
				  map6.put("signtype", "5"); 
				  map6.put("issign", String.valueOf(isflaga6));
				  map6.put("Day", day); 
				  map6.put("linkurl", wx);
				  map6.put("note", offwork3Remark); 
				  map6.put("address", offwork3Note); 
				  map6.put("state", offwork3info); 
				  list.add(map6); 
				  
				  // The visit and other entries always carry issign "0", as no mode field is read
				  // for them.
				  Map<String, String> map7=new HashMap<String, String>();
				  map7.put("signtypename", "客户拜访签到");
				  map7.put("signtime", time1); 
				  map7.put("signtype", "100"); 
				  map7.put("issign", String.valueOf(0)); 
				  map7.put("Day", day);
				  map7.put("linkurl", bffj);
				  map7.put("note", ""); 
				  map7.put("address", ""); 
				  map7.put("state", "");  
				  list.add(map7); 
				  
				  Map<String, String> map8=new HashMap<String, String>();
				  map8.put("signtypename", "其他签到");
				  map8.put("signtime", time2); 
				  map8.put("signtype", "101"); 
				  map8.put("issign", String.valueOf(0)); 
				  map8.put("Day", day);
				  map8.put("linkurl", qtfj);
				  map8.put("note", qtnote); 
				  map8.put("address", qtaddress); 
				  map8.put("state", ""); 
				  list.add(map8); 
				  
				}
			}  
			else
			{
				// An empty list, rather than null, separates an answer with a code other than 1
				// from a failed request; usersign has been cleared at this point.
				this.clearDatabase();
				return list;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return list;
	}

	//获取排班表之后自动设置考勤类型
    public String getSignType(int userid){
        // Appends, in fixed order and with no separator, the label of each work period whose
        // schedule field in the first ds element NullUtil.isNull does not flag. For example, with
        // only morningtime and morningaftertime set, the result is the two morning labels joined
        // end to end. An empty string is returned when the code is not 1 or on any exception,
        // including an empty ds array.
        Map<String, String> params = new HashMap<String, String>();
        WorkFlowModule.ReturnMsg return_msg = new WorkFlowModule.ReturnMsg();
        String  signTypes="";

        try {
            yjclient myyyclient = new yjclient(this.context);
            HashMap<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("i", "QueryAttendanSet");
            mapParams.put("userid", String.valueOf(userid));
            String getPOST = myyyclient.sendPost(mapParams);
            util.logE(MYTAG, "返回签到列表"+getPOST);
            JSONObject return_object = new JSONObject(getPOST);
            JSONObject rm = return_object.getJSONObject("message");
            return_msg.return_codeint = rm.getInt("code");
            if (return_msg.return_codeint == 1){
                JSONArray arrays=return_object.getJSONArray("ds");
                JSONObject mObj=arrays.getJSONObject(0);
                if (!NullUtil.isNull(mObj.getString("morningtime"))){
                    signTypes+="上午上班签到";
                }
                if (!NullUtil.isNull(mObj.getString("morningaftertime"))){
                    signTypes+="上午下班签到";
                }
                if (!NullUtil.isNull(mObj.getString("afternoontime"))){
                    signTypes+="下午上班签到";
                }
                if (!NullUtil.isNull(mObj.getString("afternoonaftertime"))){
                    signTypes+="下午下班签到";
                }
                if (!NullUtil.isNull(mObj.getString("nighttime"))){
                    signTypes+="晚上上班签到";
                }
                if (!NullUtil.isNull(mObj.getString("nightaftertime"))){
                    signTypes+="晚上下班签到";
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return signTypes;
    }

	/**
	 * Expects the "/Date(N+0800)/" form, where N is milliseconds since the epoch; stripping the
	 * wrapper leaves N for Long.valueOf. Any other text, such as "null", throws
	 * NumberFormatException, which each caller here catches.
	 */
	public String getYMDay(String time) {
		String stime = time.replace("/Date(", "");
		stime = stime.replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		// 构成时区
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		// The Date taken from the Calendar is only an instant; the formatter below has no zone set
		// and prints it in the device's default time zone.
		c.setTimeInMillis(sstime);

		Date d = c.getTime();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return fmt.format(d);
	}

	/**
	 * Runs an UPDATE rather than an INSERT, matching signtypename and Day. It changes only rows
	 * already seeded for that day, adds none when nothing matches, and changes every match.
	 * usertruename, lx, ly and the sign_note, sign_address and sign_state columns keep their
	 * values.
	 */
	public void insert(String signtypename, String signtime, int signtype,
			int issign, String Day, String linkurl) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", userModel.getUserID());
		contentValues.put("signtype", signtype);
		contentValues.put("signtypename", signtypename);
		contentValues.put("signtime", signtime);
		contentValues.put("signday", Day);
		contentValues.put("issign", issign);
		contentValues.put("linkurl", linkurl);
		db.update(TABLE_NAME2, contentValues, "signtypename = ? and signday=?",
				new String[] { signtypename, Day });
		db.close();
	}
	/**
	 * Same as insert, but also writes note, address and state into sign_note, sign_address and
	 * sign_state.
	 */
	public void insert2(String signtypename, String signtime, int signtype,
			int issign, String Day, String linkurl,String note,String address,String state) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", userModel.getUserID());
		contentValues.put("signtype", signtype);
		contentValues.put("signtypename", signtypename);
		contentValues.put("signtime", signtime);
		contentValues.put("signday", Day);
		contentValues.put("issign", issign);
		contentValues.put("sign_note", note);
		contentValues.put("sign_address", address);
		contentValues.put("sign_state", state);
		contentValues.put("linkurl", linkurl);
		db.update(TABLE_NAME2, contentValues, "signtypename = ? and signday=?",
				new String[] { signtypename, Day });
		db.close();
	}
	// 获取本地签到信息
	public ArrayList<UserSignModel> getSignInfo() {

		// Returns usersign rows whose signday equals GetDay(), including the sign_note,
		// sign_address and sign_state columns that getUserSignInfoByDataBase does not read, but
		// not linkurl. An empty result means no row carries today's date.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<UserSignModel> usList = new ArrayList<UserSignModel>();
		String sql = "select * from " + TABLE_NAME2 + " where signday = ? ";
		Cursor c = db.rawQuery(sql, new String[] { this.GetDay() });
		c.moveToFirst();

		if (c.getCount() > 0) {
			while (c.isAfterLast() == false) {
				UserSignModel userSignModel = new UserSignModel();
				userSignModel.setIssign(c.getInt(c.getColumnIndex("issign")));
				userSignModel.setSigntime(c.getString(c
						.getColumnIndex("signtime")));
				userSignModel.setSigntype(c.getInt(c
						.getColumnIndex("signtype")));
				userSignModel.setSigntypename(c.getString(c
						.getColumnIndex("signtypename")));
				userSignModel.setUserid(c.getInt(c.getColumnIndex("userid")));
				userSignModel.setSignday(c.getString(c
						.getColumnIndex("signday")));
				userSignModel.setUsertruename(c.getString(c
						.getColumnIndex("usertruename")));
				userSignModel.setLx(c.getString(c.getColumnIndex("lx")));
				userSignModel.setLy(c.getString(c.getColumnIndex("ly")));
				userSignModel.setSign_note(c.getString(c.getColumnIndex("sign_note")));
				userSignModel.setSign_address(c.getString(c.getColumnIndex("sign_address")));
				userSignModel.setSign_state(c.getString(c.getColumnIndex("sign_state")));
				 
				usList.add(userSignModel);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return usList;
	}

	// 清空用户签到表
	public void clearDatabase() {
		// Empties usersign without reseeding, so getSignInfo returns nothing until initSignInfo or
		// createTable2 runs again.
		String sql = "delete from " + TABLE_NAME2;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "clearDatabase", sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "clearDatabase()", "log===" + ex);
		}
		db.close();
	}

	/**
	 * count picks the half of the day: below 0 is morning, above 0 is afternoon, and exactly 0
	 * does nothing. In the morning, signed 0 inserts a row with count 1 and any other value shows
	 * a toast. In the afternoon, signed 0 inserts a row with count 2, signed 1 adds the noon time
	 * and count 2 to today's row, and other values show a toast. SQL is built by joining the user
	 * id, GetDay() and GetTime() into the text.
	 */
	public void insertOrUpdate(int signed, int count) {
		String sql;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			/*
			 * count小于0为上午签到，大于0为下午签到；
			 * signed为0则插入记录，下午签到时signed为1则更新当天记录。
			 */
			if (count < 0) {
				if (signed == 0) {
					sql = "insert into " + TABLE_NAME
							+ " (userid,day,morning,count) values('"
							+ userModel.getUserID() + "','" + GetDay() + "','"
							+ GetTime() + "','1');";
					db.execSQL(sql);
					// 用来验证insert
					look();
					util.logE(this.MYTAG + "insert", sql);
				} else {
					// Toast.makeText needs a thread with a Looper; on any other thread it throws,
					// and the catch below only logs it.
					Toast.makeText(context, "您上午已经签到！", Toast.LENGTH_SHORT)
							.show();
				}
			}

			else if (count > 0) {
				if (signed == 0) {
					sql = "insert into " + TABLE_NAME
							+ " (userid,day,noon,count) values('"
							+ userModel.getUserID() + "','" + GetDay() + "','"
							+ GetTime() + "','2');";
					db.execSQL(sql);

					// 用来验证insert
					look();
					util.logE(this.MYTAG + "insert", sql);

				} else if (signed == 1) {
					// 更新了上午的签到内容，在date这一项内
					sql = "UPDATE " + TABLE_NAME + " set " + "userid = '"
							+ userModel.getUserID() + "'," + "day = '" + GetDay()
							+ "' " + "," + "noon = '" + GetTime() + "',"
							+ "count = '2' " + "where day = '" + GetDay() + "'";
					// The WHERE clause matches on day only, so every sign row dated today is
					// updated whatever its userid.
					db.execSQL(sql);

					// 用来验证update
					look();
					util.logE(this.MYTAG + "insert", sql);

				} else {
					Toast.makeText(context, "您下午已经签到！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception ex) {
			util.logE(this.MYTAG + "insert(String sql)", "log===" + ex);
		}
		db.close();
	}

	// 执行删除sql
	public void delete(String sql) {
		// Runs whatever statement it is given; failures are logged and not reported to the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "delete", sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "delete(String sql)", "log===" + ex);
		}
		db.close();
	}

	// 执行update sql
	public void update(String sql) {

		// Runs whatever statement it is given, like delete; failures are logged and not reported
		// to the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "update", sql);
		} catch (Exception ex) {
			util.logE(this.MYTAG + "update(String sql)", "log====" + ex);
		}
		db.close();
	}

	// Drop Table
	public void dropTable() {
		// Drops only the sign table; usersign and the address tables remain. createTable, which
		// the constructor calls, creates it again.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "drop table if exists " + TABLE_NAME;
		try {
			db.execSQL(sql);
		} catch (Exception ex) {
			util.logD(this.MYTAG + " dropTable()", "log====" + ex);
		}
		db.close();
	}

	public void look() {
		// Logs every sign row, reading columns by position in createTable's order: 0 ID, 1 userid,
		// 2 day, 3 morning, 4 noon, 5 count.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {

			Cursor c = db.rawQuery("select * from  " + TABLE_NAME, null);
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				@SuppressWarnings("unused")
				int ID = c.getInt(0);
				int userID = c.getInt(1);
				String day = c.getString(2);
				String morning = c.getString(3);
				String noon = c.getString(4);
				int sign = c.getInt(5);

				util.logE(this.MYTAG + "Look", " " + userID + " " + day + " "
						+ morning + " " + noon + " " + sign + " ");

				c.moveToNext();
			}

			c.close();
		} catch (Exception ex) {
			util.logE(this.MYTAG + "look()", "log===" + ex);
		}
		db.close();
	}

	// Clear Database
	public void clearDatabase(int ntype) {

		String sql = "";
		// An ntype of -1 or below deletes every row of the sign table.
		if (ntype > -1) {
			sql = "delete from " + "sign" + "where ntype = " + ntype;
		} else {
			sql = "delete from " + TABLE_NAME;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			db.execSQL(sql);
			util.logD(this.MYTAG + "clearDatabase", sql);

		} catch (Exception ex) {
			util.logE(this.MYTAG + "clearDatabase()", "log===" + ex);
		}
		db.close();
	}

	// 获取系统当天date
	public String GetDay() {
		// Device-local date as yyyy-MM-dd. This is the signday value that seeding, Update and
		// getSignInfo match on, so all of them depend on this exact format.
		Date dt = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = fmt.format(dt);
		return currentDay;
	}

	// 获取系统当前time
	public String GetTime() {
		// Device-local date and minute as yyyy-MM-dd HH:mm, the same layout getYMDay produces.
		Date dt = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentTime = fmt.format(dt);
		return currentTime;
	}

	// 获取系统当前time
	public String GetTime2() {
		// Month, day and minute only, without the year.
		Date dt = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm");
		String currentTime = fmt.format(dt);
		return currentTime;
	}

	/**
	 * Returns the count column of the first sign row dated today: 1 after a morning sign and 2
	 * after an afternoon one under insertOrUpdate. With no such row, reading the empty cursor
	 * throws, and the catch leaves sign at 0.
	 */
	public int isSign() {
		String today = GetDay();
		int sign = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {

			Cursor c = db.rawQuery("select * from  " + TABLE_NAME
					+ " where day = '" + today + "'", null);
			c.moveToFirst();
			@SuppressWarnings("unused")
			int ID = c.getInt(0);
			int userID = c.getInt(1);
			String day = c.getString(2);
			String morning = c.getString(3);
			String noon = c.getString(4);
			sign = c.getInt(5);

			util.logD(this.MYTAG + "Look", " " + userID + " " + day + " "
					+ morning + " " + noon + " " + sign + " ");
		} catch (Exception ex) {
			util.logE(this.MYTAG + "look()", "log===" + ex);
		}
		db.close();
		return sign;
	}

	// 时间比较 正数是大于s2 负数是小于s2 0 是等于
	public int timeCompare() {
		// Returns the result of Calendar.compareTo: negative, zero or positive. A ParseException
		// is printed to standard error and leaves the calendars at the instant getInstance gave
		// them.
		String s1 = GetTime();
		String s2 = GetDay() + " 12:12:12";
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(s1));
			c2.setTime(df.parse(s2));
		} catch (ParseException e) {
			System.err.println(this.MYTAG + "格式不正确");
		}
		result = c1.compareTo(c2);
		if (result == 0)
			System.out.println(this.MYTAG + "c1相等c2");
		else if (result < 0)
			System.out.println(this.MYTAG + "c1小于c2");
		else
			System.out.println(this.MYTAG + "c1大于c2");
		return result;
	}
	
	/***
	 * 获取签到列表 1
	 * @param userId
	 * @param departid
	 * @param SDate
	 * @param EDate
	 * @return
	 */
	public SignInListModel getSignInList(int userId,int departid,String SDate,String EDate)
	{
		// The request carries only Userid. The raw gowork and offwork strings of the first ds
		// element are copied without the time splitting getSignList does. No message code is
		// checked; a JSONException, including a missing ds or an empty array, is printed and the
		// model is returned as filled so far.
		yjclient myyyclient = new yjclient(this.context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryPersonSignIn");

		params.put("Userid", String.valueOf(userId));
		String getPOST = myyyclient.sendPost(params);
		JSONTokener jsonParser = new JSONTokener(getPOST);
		SignInListModel m = new SignInListModel();
		try {
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			JSONArray ja=jotask.getJSONArray("ds");
			JSONObject jvote = ja.getJSONObject(0);
			m.setItemid(jvote.getInt("itemid")); 
			m.setUserid(jvote.getInt("userid")); 
			m.setGowork1(jvote.getString("gowork1"));
			m.setGowork2(jvote.getString("gowork2"));
			m.setGowork3(jvote.getString("gowork3"));
			m.setOffwork1(jvote.getString("offwork1")); 
			m.setOffwork2(jvote.getString("offwork2"));
			m.setOffwork3(jvote.getString("offwork3"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	/***
	 * 获取GPS邮件设置
	 * @param userId
	 * @return
	 */ 
	public GpsMailSetModel getGpsMailSet(int userId)
	{
		// Copies itemid, id and receivers from the first ds element. id falls back to 0 and the
		// receivers text, stored as truename, falls back to an empty string when missing or of the
		// wrong type. A missing ds or itemid ends parsing, and the model is returned with whatever
		// was set.
		yjclient myyyclient = new yjclient(this.context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "getGpsMailSet");

		params.put("userid", String.valueOf(userId));
		String getPOST = myyyclient.sendPost(params);
		JSONTokener jsonParser = new JSONTokener(getPOST);
		GpsMailSetModel m = new GpsMailSetModel();
		try {
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			JSONArray ja=jotask.getJSONArray("ds");
			JSONObject jvote = ja.getJSONObject(0);
			m.setItemid(jvote.getString("itemid"));
			try {
				m.setId(jvote.getInt("id"));
			} catch (Exception e) {
			 m.setId(0);
			} 
			try {
				m.setTruename(jvote.getString("receivers"));
			} catch (Exception e) {
				m.setTruename("");
			}
 
		} catch (JSONException e) {
			e.printStackTrace();
	}
		return m;
	}
	

	/**
	 * 获取个人月考勤信息
	 * 
	 * @param userId
	 * @return
	 */
	public Map<String,ArrayList<Map<String, String>>> getSignInfFromNet(int userId,String startTime,String endTime) {
		// Returns null for an empty reply or a JSON error, and an empty map when the code is not
		// 1. Otherwise the map has key data, with time, workdayflag and statu per entry, and key
		// datacount, with normalday, leaveday, latecount, earlycount and nosignincount.
		yjclient myyyclient = new yjclient(this.context);
		Map<String,ArrayList<Map<String, String>>> map =new HashMap<String, ArrayList<Map<String,String>>>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryUsersByMonth");

		params.put("Userid", String.valueOf(userId));
		params.put("StartTime", startTime);
		params.put("Endtime", endTime);
		String getPOST = myyyclient.sendPost(params);
		if (getPOST.equals("")) { 
			map=null;
		} else
		{ 
		JSONTokener jsonParser = new JSONTokener(getPOST);
		try {
			JSONObject jotask = (JSONObject) jsonParser.nextValue();
			int code = jotask.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray ja = jotask.getJSONArray("IListJson");
				for (int m = 0; m < ja.length(); m++) {
					JSONObject jvote0=ja.getJSONObject(m);
					JSONArray jsonArray = jvote0.getJSONArray("data");
					ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < jsonArray.length(); i++) { 
						Map<String, String> map2 = new HashMap<String, String>();
						JSONObject jvote = jsonArray.getJSONObject(i);
						map2.put("time", jvote.getString("time"));
						map2.put("workdayflag", jvote.getString("workdayflag"));
						map2.put("statu", jvote.getString("statu"));
						list.add(map2);
					}
					// put replaces the previous value, so when IListJson has several elements only
					// the last element's lists remain.
					map.put("data", list); 

					JSONArray jsonArray2 = jvote0.getJSONArray("datacount");
					ArrayList<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject jvote = jsonArray2.getJSONObject(i);
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put("normalday", jvote.getString("normalday"));
						map2.put("leaveday", jvote.getString("leaveday"));
						map2.put("latecount", jvote.getString("latecount"));
						map2.put("earlycount", jvote.getString("earlycount"));
						map2.put("nosignincount", jvote.getString("nosignincount"));
						list2.add(map2);
					} 
					map.put("datacount", list2); 
				} 

			}
		 
		} catch (JSONException e) {
			e.printStackTrace();
			map=null;
		} 
		}
		return map;
	}
	/***
	 * 获取激励语
	 * @return
	 */
	public String getExcitationWords(String time)
	{
		// Returns null when the reply is empty or not valid JSON, an empty string when the code is
		// not 1, and otherwise the ds value as text. getString turns a ds array or object into its
		// JSON text.
		String str=null;
		yjclient myyyclient = new yjclient(this.context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "AttendText");

		params.put("time", time);
		String getPOST = myyyclient.sendPost(params);
		if(!getPOST.equals(""))
		{
			JSONTokener jsonParser = new JSONTokener(getPOST);
			try { 
				JSONObject jotask = (JSONObject) jsonParser.nextValue();
				int code = jotask.getJSONObject("message").getInt("code");
				if (code == 1) {
					str = jotask.getString("ds");
				} else {
					str = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
		}
		}

		return str;
	}
}
