/*
 * Caches a user's CRM permission rows in a local SQLite file, with one table each for customer,
 * visit, communication and deal permissions, all sharing one column layout. Each get...FromNet
 * method posts a request naming a permission set and the user id, and parses the first entry of
 * the reply's "ds" array into a role object. It then upserts that object into its table, keyed on
 * itemid, through the matching isExsit... method, which calls insert or update. The
 * get...FromDatabase methods read a cached row back by matching the roleid column. Within this
 * class only CreateTable creates the four tables, and every method that touches the database opens
 * its own handle rather than keeping one open between calls.
 */
package com.fenvarel.model.crm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The four table constants are passed to the isExsit... and look methods. The FromDatabase readers
 * build their own SQL, and the customer ones spell AtClientTable out literally.
 */
public class RoleMedule {

	/**
	 * Both values go to DataBaseHelper in the constructor, and all four tables live in this one
	 * file.
	 */
	private static final String DATABASE_NAME = "Role.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Holds customer-information permissions. isExsitAtCustom's insert and
	 * getCustomRoleFromDatabase spell this name literally, so renaming only the constant leaves
	 * those statements on the old name.
	 */
	private static final String TABLE_NAME1 = "AtClientTable";
	/**
	 * Holds visit permissions, written by getVisiteRoleFromNet and read by
	 * getVisitRoleFromDatabase.
	 */
	private static final String TABLE_NAME2 = "AtVisiteRecord";
	/**
	 * Holds communication permissions, written by getCommunicitionRoleFromNet and read by
	 * getCommunicitionRoleFromDatabase.
	 */
	private static final String TABLE_NAME3 = "AtCommunicationRecord";
	/**
	 * Holds deal permissions, written by getDealRoleFromNet and read by getDealRoleFromDatabase.
	 */
	private static final String TABLE_NAME4 = "AtDealRecord";

	private Context context;
	/**
	 * One helper is created per instance and reused. Each method closes the SQLiteDatabase handle
	 * it obtained from the helper at its end.
	 */
	private DataBaseHelper dbHelper = null;

	private ArrayList<CRMCustomerRole> customerRolesList;
	/**
	 * The four FromNet methods use this client to post a parameter map and receive the reply body
	 * as a string.
	 */
	yjclient client = null;
	private UserModel userModel;
	private UserModule userModule;

	/**
	 * Builds the helper and the network client from the given context. It does not call
	 * CreateTable, so callers still have to.
	 */
	public RoleMedule(Context context) {
		this.context = context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		client = new yjclient(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
	}

	/**
	 * Every table is created with IF NOT EXISTS, so calling this on an existing file changes
	 * nothing. All four statements share one try block, so a failure in one is logged and the
	 * remaining ones are skipped.
	 */
	public void CreateTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// SELECT * on this layout yields ID at index 0, itemid 1, roleid 2, menuid 3, menupid
			// 4, p1 to p10 at 5 to 14, and note at 15. look and the FromDatabase readers index by
			// exactly this order. ID is SQLite's rowid alias and is filled in automatically, since
			// inserts leave it out.
			String s = " (ID INTEGER PRIMARY KEY, itemid INTEGER,  roleid INTEGER,  menuid INTEGER,  menupid INTEGER,  p1 INTEGER,  p2 INTEGER,  p3 INTEGER,  p4 INTEGER,  p5 INTEGER,  p6 INTEGER,  p7 INTEGER,  p8 INTEGER,  p9 INTEGER,  p10 INTEGER,  note VARCHAR);";
			String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME1 + s;
			db.execSQL(sql1);
			util.logD("CreateSql", sql1);

			String sql2 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME2 + s;
			db.execSQL(sql2);
			util.logD("CreateSql", sql2);

			String sql3 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME3 + s;
			db.execSQL(sql3);
			util.logD("CreateSql", sql3);

			String sql4 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME4 + s;
			db.execSQL(sql4);
			util.logD("CreateSql", sql4);

		} catch (Exception e) {
			util.logE("err", "LOG=====" + e);
		}
		// Runs whether or not a statement failed, because the catch does not rethrow.
		db.close();
	}

	/**
	 * 沟通情况
	 * @param userid
	 * @return
	 */
	public CRMCommunicitionRole getCommunicitionRoleFromNet(int userid) {
		// The role is returned default-constructed if the reply code is not 1, or partly filled if
		// parsing fails midway.
		CRMCommunicitionRole communicitionRole = new CRMCommunicitionRole();
		String jsonStr;
		HashMap<String, String> params = new HashMap<String, String>();
		// "i" selects which permission set the server returns. The other three fetch methods
		// differ only in this value, the role type and the target table.
		params.put("i", "commAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			// Any exception from the post, the parsing or a missing key lands in the catch below.
			// The caller then gets the role object in whatever state it had reached.
			jsonStr = client.sendPost(params);
			JSONTokener tokener = new JSONTokener(jsonStr);
			// The reply must be a JSON object. An array or a bare value makes this cast throw
			// ClassCastException, which the catch absorbs.
			JSONObject return_object = (JSONObject) tokener.nextValue();
			// The expected shape is {"message":{"code":1},"ds":[{...}]}. Any other code skips both
			// the field parsing and the database write.
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {// 获取成功
				JSONArray jarray = return_object.getJSONArray("ds");
				// Only the first element of ds is used and any further elements are ignored. An
				// empty ds makes getString(0) throw, which ends up in the catch.
				JSONObject jsonObj = new JSONObject(jarray.getString(0));
				// getInt throws on an absent key. For example, if a reply lacks p7, then itemid to
				// p6 keep their parsed values, p7 to note stay at their defaults, and the upsert
				// is skipped.
				communicitionRole.setItemid(jsonObj.getInt("itemid"));
				communicitionRole.setRoleid(jsonObj.getInt("roleid"));
				communicitionRole.setMenuid(jsonObj.getInt("menuid"));
				communicitionRole.setMenupid(jsonObj.getInt("menupid"));
				communicitionRole.setP1(jsonObj.getInt("p1"));
				communicitionRole.setP2(jsonObj.getInt("p2"));
				communicitionRole.setP3(jsonObj.getInt("p3"));
				communicitionRole.setP4(jsonObj.getInt("p4"));
				communicitionRole.setP5(jsonObj.getInt("p5"));
				communicitionRole.setP6(jsonObj.getInt("p6"));
				communicitionRole.setP7(jsonObj.getInt("p7"));
				communicitionRole.setP8(jsonObj.getInt("p8"));
				communicitionRole.setP9(jsonObj.getInt("p9"));
				communicitionRole.setP10(jsonObj.getInt("p10"));
				communicitionRole.setNote(jsonObj.getString("note"));

				// Reached only after every field parsed. Passing the role's own itemid as the key
				// means the row found or written always carries that itemid.
				isExsitAtCommunicition(communicitionRole,communicitionRole.getItemid(),TABLE_NAME3);
			}
		} catch (Exception e) {
			// Logged at debug level only; the exception never reaches the caller.
			util.logD("ErrgetCommunicitionRoleFromNet","log==="+ e);
		}
		// Returned on failure too, so the return value alone does not show whether the fetch
		// succeeded.
		return communicitionRole;
	}

	/**
	 * 交易情况
	 * @param userid
	 * @return
	 */
	public CRMDealRole getDealRoleFromNet(int userid) {
		CRMDealRole crmDealRole = new CRMDealRole();
		String jsonStr;
		HashMap<String, String> params = new HashMap<String, String>();
		// "tradeAllPower" selects the deal permission set. The parsing below mirrors
		// getCommunicitionRoleFromNet field for field.
		params.put("i", "tradeAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			jsonStr = client.sendPost(params);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {// 获取成功
				JSONArray jarray = return_object.getJSONArray("ds");
				JSONObject jsonObj = new JSONObject(jarray.getString(0));
				crmDealRole.setItemid(jsonObj.getInt("itemid"));
				crmDealRole.setRoleid(jsonObj.getInt("roleid"));
				crmDealRole.setMenuid(jsonObj.getInt("menuid"));
				crmDealRole.setMenupid(jsonObj.getInt("menupid"));
				crmDealRole.setP1(jsonObj.getInt("p1"));
				crmDealRole.setP2(jsonObj.getInt("p2"));
				crmDealRole.setP3(jsonObj.getInt("p3"));
				crmDealRole.setP4(jsonObj.getInt("p4"));
				crmDealRole.setP5(jsonObj.getInt("p5"));
				crmDealRole.setP6(jsonObj.getInt("p6"));
				crmDealRole.setP7(jsonObj.getInt("p7"));
				crmDealRole.setP8(jsonObj.getInt("p8"));
				crmDealRole.setP9(jsonObj.getInt("p9"));
				crmDealRole.setP10(jsonObj.getInt("p10"));
				crmDealRole.setNote(jsonObj.getString("note"));

				// Upserts into AtDealRecord, keyed on the parsed itemid.
				isExsitAtDeal(crmDealRole,crmDealRole.getItemid(),TABLE_NAME4);
			}
		} catch (Exception e) {
			// Swallowed like the other fetch methods, so a failed fetch still returns a role
			// object.
			util.logD("errgetDealRoleFromNet","log==="+ e);
		}
		return crmDealRole;
	}

	/**
	 * 拜访情况
	 * @param userid
	 * @return
	 */
	public CRMVisiteRole getVisiteRoleFromNet(int userid) {
		CRMVisiteRole crmVisiteRole = new CRMVisiteRole();
		String jsonStr;
		HashMap<String, String> params = new HashMap<String, String>();
		// "visitAllPower" selects the visit permission set. The reply is parsed the same way as in
		// the other fetch methods.
		params.put("i", "visitAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			jsonStr = client.sendPost(params);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {// 获取成功
				JSONArray jarray = return_object.getJSONArray("ds");
				JSONObject jsonObj = new JSONObject(jarray.getString(0));
				crmVisiteRole.setItemid(jsonObj.getInt("itemid"));
				crmVisiteRole.setRoleid(jsonObj.getInt("roleid"));
				crmVisiteRole.setMenuid(jsonObj.getInt("menuid"));
				crmVisiteRole.setMenupid(jsonObj.getInt("menupid"));
				crmVisiteRole.setP1(jsonObj.getInt("p1"));
				crmVisiteRole.setP2(jsonObj.getInt("p2"));
				crmVisiteRole.setP3(jsonObj.getInt("p3"));
				crmVisiteRole.setP4(jsonObj.getInt("p4"));
				crmVisiteRole.setP5(jsonObj.getInt("p5"));
				crmVisiteRole.setP6(jsonObj.getInt("p6"));
				crmVisiteRole.setP7(jsonObj.getInt("p7"));
				crmVisiteRole.setP8(jsonObj.getInt("p8"));
				crmVisiteRole.setP9(jsonObj.getInt("p9"));
				crmVisiteRole.setP10(jsonObj.getInt("p10"));
				crmVisiteRole.setNote(jsonObj.getString("note"));

				// Upserts into AtVisiteRecord, keyed on the parsed itemid.
				isExsitAtVisit(crmVisiteRole,crmVisiteRole.getItemid(),TABLE_NAME2);
			}
			// Runs whenever the post and the top-level parse succeeded, including when code is not
			// 1, and dumps every AtVisiteRecord row to the debug log. It is skipped if anything
			// above threw.
			look(TABLE_NAME2);
		} catch (Exception e) {
			util.logD("errgetVisiteRoleFromNet","log==="+ e);
		}
		return crmVisiteRole;
	}

	/**
	 * 客户信息CRM权限
	 * @param userid
	 * @return
	 */
	public CRMCustomerRole getCustomerRoleFromNet(int userid) {
		CRMCustomerRole crmCustomerRole = new CRMCustomerRole();
		// Logs the requested id before the request is sent.
		util.logD("userid", " "+userid);
		String jsonStr;
		HashMap<String, String> params = new HashMap<String, String>();
		// "customerAllPower" selects the customer-information permission set.
		params.put("i", "customerAllPower");
		params.put("userid", String.valueOf(userid).trim());
		try {
			jsonStr = client.sendPost(params);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {// 获取成功
				JSONArray jarray = return_object.getJSONArray("ds");
				JSONObject jsonObj = new JSONObject(jarray.getString(0));

				crmCustomerRole.setItemid(jsonObj.getInt("itemid"));
				crmCustomerRole.setRoleid(jsonObj.getInt("roleid"));
				crmCustomerRole.setMenuid(jsonObj.getInt("menuid"));
				crmCustomerRole.setMenupid(jsonObj.getInt("menupid"));
				crmCustomerRole.setP1(jsonObj.getInt("p1"));
				crmCustomerRole.setP2(jsonObj.getInt("p2"));
				crmCustomerRole.setP3(jsonObj.getInt("p3"));
				crmCustomerRole.setP4(jsonObj.getInt("p4"));
				crmCustomerRole.setP5(jsonObj.getInt("p5"));
				crmCustomerRole.setP6(jsonObj.getInt("p6"));
				crmCustomerRole.setP7(jsonObj.getInt("p7"));
				crmCustomerRole.setP8(jsonObj.getInt("p8"));
				crmCustomerRole.setP9(jsonObj.getInt("p9"));
				crmCustomerRole.setP10(jsonObj.getInt("p10"));
				crmCustomerRole.setNote(jsonObj.getString("note"));

				// isExsitAtCustom's insert names AtClientTable directly. TABLE_NAME1 is therefore
				// the table argument for which its select, insert and update all address the same
				// table.
				isExsitAtCustom(crmCustomerRole,crmCustomerRole.getItemid(),TABLE_NAME1);

			}

		} catch (Exception e) {
			// Failures are logged and swallowed, and the partly filled role is returned below.
			util.logD("errgetCustomerRoleFromNet","log==="+ e);
		}

		return crmCustomerRole;
	}

	/****
	 * 
	 * 插入函数
	 * 
	 **/
	public void insert(String sql) {
		// Opens a writable handle for this one statement and closes it afterwards. Failures are
		// logged and swallowed, so callers such as the isExsit methods do not learn that a write
		// failed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The string runs as given, with no parameter binding, so callers must escape text
			// themselves. The isExsit methods do this for note by doubling single quotes.
			db.execSQL(sql);
			util.logD("insert",sql);
		} catch (Exception e) {
			util.logD("err","log==="+ e);
		}
		// Also reached after a failure, since the catch does not rethrow.
		db.close();

	}

	/**
	 * 删除函数
	 * 
	 * @param sql
	 */
	public void delete(String sql) {
		// Behaves the same as insert and update apart from the log tag. The three names only label
		// the log output.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD("delete",sql);
		} catch (Exception e) {
			util.logD("err","log==="+ e);
		}
		db.close();
	}

	/**
	 * 更新函数
	 * 
	 * @param sql
	 */
	public void update(String sql) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Runs a single statement; an UPDATE whose WHERE matches nothing succeeds without
			// changing any row.
			db.execSQL(sql);
			util.logD("update",sql);
		} catch (Exception e) {
			util.logD("err","log===="+ e);
		}
		db.close();
	}

	/**
	 * 删除表
	 * 
	 * @param TABLE_NAME
	 */
	public void dropTable(String TABLE_NAME) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// IF EXISTS makes dropping a missing table a no-op, and any other error is discarded
		// without logging. After a drop, CreateTable has to run again before the upsert or read
		// methods touch that table.
		String sql = "drop table if exists " + TABLE_NAME;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
		}
		db.close();
	}

	/**
	 * 打印表中所有记录
	 * 
	 * @param TABLE_NAME
	 */
	public void look(String TABLE_NAME) {
		// Its only effect is debug logging. Nothing is returned or changed, and an error such as a
		// missing table is silently ignored.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {// 如果数据库不存在，就会发生异常
			Cursor cursor = db.rawQuery("select * from  " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				// ID is read here but left out of the log line.
				int id = cursor.getInt(0);
				int itemid = cursor.getInt(1);
				int roleid = cursor.getInt(2);
				int menuid = cursor.getInt(3);
				int menupid = cursor.getInt(4);
				int p1 = cursor.getInt(5);
				int p2 = cursor.getInt(6);
				int p3 = cursor.getInt(7);
				int p4 = cursor.getInt(8);
				int p5 = cursor.getInt(9);
				int p6 = cursor.getInt(10);
				int p7 = cursor.getInt(11);
				int p8 = cursor.getInt(12);
				int p9 = cursor.getInt(13);
				int p10 = cursor.getInt(14);
				String note = cursor.getString(15);
				util.logD("look", " itemid " + itemid +
						  " roleid "+ roleid + 
						  " menuid "+ menuid +" menupid "+ menupid +" p1 " +
						  p1+" p2 "+p2 +" p3 "+p3 +" p4 "+p4 +" p5 "+p5 +" p6 "+ p6 +" p7 "
								  + p7 +" p8 "+ p8 +" p9 "+ p9 +" p10 "
								  + p10 +" note "+ note);

			}
		} catch (Exception e) {
		}

		// Closes the readable handle, including after a swallowed query error.
		db.close();
	}
	
	// 按 itemid 判断记录是否已存在，存在则更新，否则插入
		public void isExsitAtVisit(CRMVisiteRole crmVisiteRole,int itemid,String TABLE_NAME) {
			// Counts rows with this itemid, then inserts if none exist and updates otherwise. For
			// example, with itemid 12 and an empty table, the count is 0 and a row is inserted. A
			// later call with 12 finds one row and rewrites it. As long as rows arrive only
			// through this method, the table holds at most one row per itemid.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// itemid is an int, so the concatenated text can only be an optional sign followed by
			// digits.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where itemid = " + itemid, null);
			// Any count above zero leads to the update, which rewrites every matching row.
			if (cursor.getCount() == 0) {
				// Every value is written as a quoted string, and the INTEGER columns' affinity
				// stores numeric text as integers. note goes through String.valueOf, so a null
				// note is stored as the text "null", and its single quotes are doubled to keep the
				// literal closed.
				String inserString = "insert into " + TABLE_NAME + " (itemid,roleid,menuid,menupid,"
						+ "p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note) "
						+ " values('"
						+ crmVisiteRole.getItemid()	+ "','"	+ crmVisiteRole.getRoleid() + "','"
						+ crmVisiteRole.getMenuid() + "','"	+ crmVisiteRole.getMenupid() + "','"
						+ crmVisiteRole.getP1() + "','"+ crmVisiteRole.getP2() + "','"
						+ crmVisiteRole.getP3() + "','"+ crmVisiteRole.getP4() + "','"
						+ crmVisiteRole.getP5() + "','"+ crmVisiteRole.getP6() + "','"
						+ crmVisiteRole.getP7() + "','"+ crmVisiteRole.getP8() + "','"
						+ crmVisiteRole.getP9() + "','"+ crmVisiteRole.getP10() + "','"
						+ String.valueOf(crmVisiteRole.getNote()).replace("'", "''") +"')";
				// insert opens and closes its own writable handle from the same helper while this
				// readable one is still open.
				insert(inserString);
			} else {
				// The SET clause writes the role's itemid, while the WHERE clause matches the
				// itemid parameter. The fetch methods pass the role's own itemid, so the two agree
				// in those calls.
				String updateString = " UPDATE " + TABLE_NAME
						+ " SET itemid = '"	+ crmVisiteRole.getItemid()
						+ "', roleid = '"	+ crmVisiteRole.getRoleid() + "',"
						+ "menuid = '"	+ crmVisiteRole.getMenuid() + "',"
						+ "menupid = '"	+ crmVisiteRole.getMenupid() + "',"
						+ "p1 = '"		+ crmVisiteRole.getP1() + "',"	
						+ "p2 = '"		+ crmVisiteRole.getP2() + "'," 
						+ "p3= '"		+ crmVisiteRole.getP3() + "',"
						+ "p4 = '"		+ crmVisiteRole.getP4() + "',"
						+ "p5 = '"		+ crmVisiteRole.getP5() + "',"
						+ "p6 = '"		+ crmVisiteRole.getP6() + "',"
						+ "p7 = '"		+ crmVisiteRole.getP7() + "',"
						+ "p8 = '"		+ crmVisiteRole.getP8() + "',"
						+ "p9 = '"		+ crmVisiteRole.getP9() + "',"
						+ "p10 = '"		+ crmVisiteRole.getP10() + "',"
						+ "note = '"	+ String.valueOf(crmVisiteRole.getNote()).replace("'", "''") + "'"
						+ " WHERE itemid = '" + itemid + "';";
				// Overwrites all fifteen data columns. Leaves ID unchanged, so a row keeps its ID
				// across updates.
				update(updateString);
			}
			db.close();
		}
		
		// 按 itemid 判断记录是否已存在，存在则更新，否则插入
		public void isExsitAtCustom(CRMCustomerRole crmCustomerRole,int itemid,String TABLE_NAME) {
			// Same check-then-insert-or-update as isExsitAtVisit, for customer roles.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where itemid = " + itemid, null);
			if (cursor.getCount() == 0) {
				// Unlike the select and the update, this insert names AtClientTable rather than
				// TABLE_NAME.
				String inserString = "insert into AtClientTable (itemid,roleid,menuid,menupid,"
						+ "p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note) "
						+ " values('"
						+ crmCustomerRole.getItemid()	+ "','"	+ crmCustomerRole.getRoleid() + "','"
						+ crmCustomerRole.getMenuid() + "','"	+ crmCustomerRole.getMenupid() + "','"
						+ crmCustomerRole.getP1() + "','"+ crmCustomerRole.getP2() + "','"
						+ crmCustomerRole.getP3() + "','"+ crmCustomerRole.getP4() + "','"
						+ crmCustomerRole.getP5() + "','"+ crmCustomerRole.getP6() + "','"
						+ crmCustomerRole.getP7() + "','"+ crmCustomerRole.getP8() + "','"
						+ crmCustomerRole.getP9() + "','"+ crmCustomerRole.getP10() + "','"
						+ String.valueOf(crmCustomerRole.getNote()).replace("'", "''") +"')";
				insert(inserString);
			} else {
				String updateString = " UPDATE " + TABLE_NAME
						+ " SET itemid = '"	+ crmCustomerRole.getItemid()
						+ "', roleid = '"	+ crmCustomerRole.getRoleid() + "',"
						+ "menuid = '"	+ crmCustomerRole.getMenuid() + "',"
						+ "menupid = '"	+ crmCustomerRole.getMenupid() + "',"
						+ "p1 = '"		+ crmCustomerRole.getP1() + "',"	
						+ "p2 = '"		+ crmCustomerRole.getP2() + "'," 
						+ "p3= '"		+ crmCustomerRole.getP3() + "',"
						+ "p4 = '"		+ crmCustomerRole.getP4() + "',"
						+ "p5 = '"		+ crmCustomerRole.getP5() + "',"
						+ "p6 = '"		+ crmCustomerRole.getP6() + "',"
						+ "p7 = '"		+ crmCustomerRole.getP7() + "',"
						+ "p8 = '"		+ crmCustomerRole.getP8() + "',"
						+ "p9 = '"		+ crmCustomerRole.getP9() + "',"
						+ "p10 = '"		+ crmCustomerRole.getP10() + "',"
						+ "note = '"	+ String.valueOf(crmCustomerRole.getNote()).replace("'", "''") + "'"
						+ " WHERE itemid = '" + itemid + "';";
				update(updateString);
			}
			db.close();
		}
		
		// 按 itemid 判断记录是否已存在，存在则更新，否则插入
		public void isExsitAtCommunicition(CRMCommunicitionRole crmCommunicitionRole,int itemid,String TABLE_NAME) {
			// Same check-then-insert-or-update as isExsitAtVisit, for communication roles.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where itemid = " + itemid, null);
			if (cursor.getCount() == 0) {
				String inserString = "insert into " + TABLE_NAME + " (itemid,roleid,menuid,menupid,"
						+ "p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note) "
						+ " values('"
						+ crmCommunicitionRole.getItemid()	+ "','"	+ crmCommunicitionRole.getRoleid() + "','"
						+ crmCommunicitionRole.getMenuid() + "','"	+ crmCommunicitionRole.getMenupid() + "','"
						+ crmCommunicitionRole.getP1() + "','"+ crmCommunicitionRole.getP2() + "','"
						+ crmCommunicitionRole.getP3() + "','"+ crmCommunicitionRole.getP4() + "','"
						+ crmCommunicitionRole.getP5() + "','"+ crmCommunicitionRole.getP6() + "','"
						+ crmCommunicitionRole.getP7() + "','"+ crmCommunicitionRole.getP8() + "','"
						+ crmCommunicitionRole.getP9() + "','"+ crmCommunicitionRole.getP10() + "','"
						+ String.valueOf(crmCommunicitionRole.getNote()).replace("'", "''") +"')";
				insert(inserString);
			} else {
				String updateString = " UPDATE " + TABLE_NAME
						+ " SET itemid = '"	+ crmCommunicitionRole.getItemid()
						+ "', roleid = '"	+ crmCommunicitionRole.getRoleid() + "',"
						+ "menuid = '"	+ crmCommunicitionRole.getMenuid() + "',"
						+ "menupid = '"	+ crmCommunicitionRole.getMenupid() + "',"
						+ "p1 = '"		+ crmCommunicitionRole.getP1() + "',"	
						+ "p2 = '"		+ crmCommunicitionRole.getP2() + "'," 
						+ "p3= '"		+ crmCommunicitionRole.getP3() + "',"
						+ "p4 = '"		+ crmCommunicitionRole.getP4() + "',"
						+ "p5 = '"		+ crmCommunicitionRole.getP5() + "',"
						+ "p6 = '"		+ crmCommunicitionRole.getP6() + "',"
						+ "p7 = '"		+ crmCommunicitionRole.getP7() + "',"
						+ "p8 = '"		+ crmCommunicitionRole.getP8() + "',"
						+ "p9 = '"		+ crmCommunicitionRole.getP9() + "',"
						+ "p10 = '"		+ crmCommunicitionRole.getP10() + "',"
						+ "note = '"	+ String.valueOf(crmCommunicitionRole.getNote()).replace("'", "''") + "'"
						+ " WHERE itemid = '" + itemid + "';";
				update(updateString);
			}
			db.close();
		}
		
		// 按 itemid 判断记录是否已存在，存在则更新，否则插入
		public void isExsitAtDeal(CRMDealRole crmDealRole,int itemid,String TABLE_NAME) {
			// Same check-then-insert-or-update as isExsitAtVisit, for deal roles.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where itemid = " + itemid, null);
			if (cursor.getCount() == 0) {
				String inserString = "insert into " + TABLE_NAME + " (itemid,roleid,menuid,menupid,"
						+ "p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note) "
						+ " values('"
						+ crmDealRole.getItemid()	+ "','"	+ crmDealRole.getRoleid() + "','"
						+ crmDealRole.getMenuid() + "','"	+ crmDealRole.getMenupid() + "','"
						+ crmDealRole.getP1() + "','"+ crmDealRole.getP2() + "','"
						+ crmDealRole.getP3() + "','"+ crmDealRole.getP4() + "','"
						+ crmDealRole.getP5() + "','"+ crmDealRole.getP6() + "','"
						+ crmDealRole.getP7() + "','"+ crmDealRole.getP8() + "','"
						+ crmDealRole.getP9() + "','"+ crmDealRole.getP10() + "','"
						+ String.valueOf(crmDealRole.getNote()).replace("'", "''") +"')";
				insert(inserString);
			} else {
				String updateString = " UPDATE " + TABLE_NAME
						+ " SET itemid = '"	+ crmDealRole.getItemid()
						+ "', roleid = '"	+ crmDealRole.getRoleid() + "',"
						+ "menuid = '"	+ crmDealRole.getMenuid() + "',"
						+ "menupid = '"	+ crmDealRole.getMenupid() + "',"
						+ "p1 = '"		+ crmDealRole.getP1() + "',"	
						+ "p2 = '"		+ crmDealRole.getP2() + "'," 
						+ "p3= '"		+ crmDealRole.getP3() + "',"
						+ "p4 = '"		+ crmDealRole.getP4() + "',"
						+ "p5 = '"		+ crmDealRole.getP5() + "',"
						+ "p6 = '"		+ crmDealRole.getP6() + "',"
						+ "p7 = '"		+ crmDealRole.getP7() + "',"
						+ "p8 = '"		+ crmDealRole.getP8() + "',"
						+ "p9 = '"		+ crmDealRole.getP9() + "',"
						+ "p10 = '"		+ crmDealRole.getP10() + "',"
						+ "note = '"	+ String.valueOf(crmDealRole.getNote()).replace("'", "''") + "'"
						+ " WHERE itemid = '" + itemid + "';";
				update(updateString);
			}
			db.close();
		}
		
		public CRMCustomerRole getCustomRoleFromDatabase(int userid){
			// Returned default-constructed when no row matches.
			CRMCustomerRole crmCustomerRole = new CRMCustomerRole();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The argument is matched against the roleid column, not itemid, even though the
			// upserts key rows on itemid.
			Cursor cursor = db.rawQuery("select * from AtClientTable "
					+ "where roleid = " + userid, null);
			try{
				// With several matching rows, each pass overwrites every field, so the last row
				// the cursor delivers wins. Without ORDER BY, SQLite does not fix which row that
				// is.
				while(cursor.moveToNext())
				{
					// ID is read but not copied into the role.
					int id = cursor.getInt(0);
					int itemid = cursor.getInt(1);
					int roleid = cursor.getInt(2);
					int menuid = cursor.getInt(3);
					int menupid = cursor.getInt(4);
					int p1 = cursor.getInt(5);
					int p2 = cursor.getInt(6);
					int p3 = cursor.getInt(7);
					int p4 = cursor.getInt(8);
					int p5 = cursor.getInt(9);
					int p6 = cursor.getInt(10);
					int p7 = cursor.getInt(11);
					int p8 = cursor.getInt(12);
					int p9 = cursor.getInt(13);
					int p10 = cursor.getInt(14);
					String note = cursor.getString(15);
					crmCustomerRole.setItemid(itemid);
					crmCustomerRole.setRoleid(roleid);
					crmCustomerRole.setMenuid(menuid);
					crmCustomerRole.setMenupid(menupid);
					crmCustomerRole.setP1(p1);
					crmCustomerRole.setP2(p2);
					crmCustomerRole.setP3(p3);
					crmCustomerRole.setP4(p4);
					crmCustomerRole.setP5(p5);
					crmCustomerRole.setP6(p6);
					crmCustomerRole.setP7(p7);
					crmCustomerRole.setP8(p8);
					crmCustomerRole.setP9(p9);
					crmCustomerRole.setP10(p10);
					crmCustomerRole.setNote(note);
				}
			}catch(Exception e){
				// A failure partway through leaves the fields set before it in place, and the role
				// is still returned.
				util.logE("getCustomRoleFromDatabase","log===" + e);
			}
			db.close();
			
			return crmCustomerRole;
			
		}
		
		public CRMVisiteRole getVisitRoleFromDatabase(int userid){
			// Mirrors getCustomRoleFromDatabase for AtVisiteRecord, again matching the argument
			// against roleid.
			CRMVisiteRole crmVisiteRole = new CRMVisiteRole();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME2
					+ " where roleid = " + userid, null);
			try{
				while(cursor.moveToNext())
				{
					int id = cursor.getInt(0);
					int itemid = cursor.getInt(1);
					int roleid = cursor.getInt(2);
					int menuid = cursor.getInt(3);
					int menupid = cursor.getInt(4);
					int p1 = cursor.getInt(5);
					int p2 = cursor.getInt(6);
					int p3 = cursor.getInt(7);
					int p4 = cursor.getInt(8);
					int p5 = cursor.getInt(9);
					int p6 = cursor.getInt(10);
					int p7 = cursor.getInt(11);
					int p8 = cursor.getInt(12);
					int p9 = cursor.getInt(13);
					int p10 = cursor.getInt(14);
					String note = cursor.getString(15);
					crmVisiteRole.setItemid(itemid);
					crmVisiteRole.setRoleid(roleid);
					crmVisiteRole.setMenuid(menuid);
					crmVisiteRole.setMenupid(menupid);
					crmVisiteRole.setP1(p1);
					crmVisiteRole.setP2(p2);
					crmVisiteRole.setP3(p3);
					crmVisiteRole.setP4(p4);
					crmVisiteRole.setP5(p5);
					crmVisiteRole.setP6(p6);
					crmVisiteRole.setP7(p7);
					crmVisiteRole.setP8(p8);
					crmVisiteRole.setP9(p9);
					crmVisiteRole.setP10(p10);
					crmVisiteRole.setNote(note);
				}
			}catch(Exception e){
				// This reader reuses the getCustomRoleFromDatabase log tag. So do the
				// communication and deal readers, so all four readers log their errors under one
				// tag.
				util.logE("getCustomRoleFromDatabase","log===" + e);
			}
			db.close();
			
			return crmVisiteRole;
			
		}
		
		public CRMCommunicitionRole getCommunicitionRoleFromDatabase(int userid){
			// Mirrors getCustomRoleFromDatabase for AtCommunicationRecord; a missing row yields a
			// default-constructed role.
			CRMCommunicitionRole crmCommunicitionRole = new CRMCommunicitionRole();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME3
					+ " where roleid = " + userid, null);
			try{
				while(cursor.moveToNext())
				{
					int id = cursor.getInt(0);
					int itemid = cursor.getInt(1);
					int roleid = cursor.getInt(2);
					int menuid = cursor.getInt(3);
					int menupid = cursor.getInt(4);
					int p1 = cursor.getInt(5);
					int p2 = cursor.getInt(6);
					int p3 = cursor.getInt(7);
					int p4 = cursor.getInt(8);
					int p5 = cursor.getInt(9);
					int p6 = cursor.getInt(10);
					int p7 = cursor.getInt(11);
					int p8 = cursor.getInt(12);
					int p9 = cursor.getInt(13);
					int p10 = cursor.getInt(14);
					String note = cursor.getString(15);
					crmCommunicitionRole.setItemid(itemid);
					crmCommunicitionRole.setRoleid(roleid);
					crmCommunicitionRole.setMenuid(menuid);
					crmCommunicitionRole.setMenupid(menupid);
					crmCommunicitionRole.setP1(p1);
					crmCommunicitionRole.setP2(p2);
					crmCommunicitionRole.setP3(p3);
					crmCommunicitionRole.setP4(p4);
					crmCommunicitionRole.setP5(p5);
					crmCommunicitionRole.setP6(p6);
					crmCommunicitionRole.setP7(p7);
					crmCommunicitionRole.setP8(p8);
					crmCommunicitionRole.setP9(p9);
					crmCommunicitionRole.setP10(p10);
					crmCommunicitionRole.setNote(note);
				}
			}catch(Exception e){
				util.logE("getCustomRoleFromDatabase","log===" + e);
			}
			db.close();
			
			return crmCommunicitionRole;
			
		}
		
		public CRMDealRole getDealRoleFromDatabase(int userid){
			// Mirrors getCustomRoleFromDatabase for AtDealRecord. If several rows share the
			// roleid, the last one read wins.
			CRMDealRole crmDealRole = new CRMDealRole();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME4
					+ " where roleid = " + userid, null);
			try{
				while(cursor.moveToNext())
				{
					int id = cursor.getInt(0);
					int itemid = cursor.getInt(1);
					int roleid = cursor.getInt(2);
					int menuid = cursor.getInt(3);
					int menupid = cursor.getInt(4);
					int p1 = cursor.getInt(5);
					int p2 = cursor.getInt(6);
					int p3 = cursor.getInt(7);
					int p4 = cursor.getInt(8);
					int p5 = cursor.getInt(9);
					int p6 = cursor.getInt(10);
					int p7 = cursor.getInt(11);
					int p8 = cursor.getInt(12);
					int p9 = cursor.getInt(13);
					int p10 = cursor.getInt(14);
					String note = cursor.getString(15);
					crmDealRole.setItemid(itemid);
					crmDealRole.setRoleid(roleid);
					crmDealRole.setMenuid(menuid);
					crmDealRole.setMenupid(menupid);
					crmDealRole.setP1(p1);
					crmDealRole.setP2(p2);
					crmDealRole.setP3(p3);
					crmDealRole.setP4(p4);
					crmDealRole.setP5(p5);
					crmDealRole.setP6(p6);
					crmDealRole.setP7(p7);
					crmDealRole.setP8(p8);
					crmDealRole.setP9(p9);
					crmDealRole.setP10(p10);
					crmDealRole.setNote(note);
				}
			}catch(Exception e){
				util.logE("getCustomRoleFromDatabase","log===" + e);
			}
			db.close();
			
			return crmDealRole;
			
		}

}
