/*
 * Fetches a user's permission records for four areas from the server and caches each one in its
 * own table of a local SQLite database. Each get...FromNet method posts an interface name and the
 * user id through yjclient. When message.code equals 1, it parses the first entry of the ds array
 * into a role object, builds an INSERT for the matching table, runs it through insert, and then
 * look dumps that table to the log. CreateTable should run before any fetch, because insert only
 * logs errors such as a missing table. Every database helper opens the database, runs one
 * statement and closes it again, logging rather than throwing when a statement fails.
 */
package com.fenvarel.model.role;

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
 * Module of Role
 * 
 */
public class RoleMedule {

	private Context context;
	/**
	 * All four permission tables live in this one database file, reached through dbHelper.
	 */
	private static final String DATABASE_NAME = "Role.db";
	private static final int DATABASE_VERSION = 1; 
	private static final String TABLE_NAME1 ="AtClientTable";//客户权限
	private static final String TABLE_NAME2 ="AtVisiteRecord";//走访权限
	private static final String TABLE_NAME3 ="AtCommunicationRecord";//沟通权限
	private static final String TABLE_NAME4 ="AtDealRecord";//成交权限
	private DataBaseHelper dbHelper = null;
	yjclient client = null;
	private ArrayList<CRMCustomerRole> customerRolesList;
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * Only builds the helper objects. The database itself is opened separately inside each method
	 * below, not here.
	 */
	public RoleMedule(Context context) {
		this.context = context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		client = new yjclient(context);
		userModel =new UserModel();
		userModule = new UserModule(context);
	}

	/**
	 * 创建表
	 */
	public void CreateTable() { 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// This column list is shared by all four tables. The INSERT column lists and look's
			// positional reads (0 is ID, 1 is itemid, through 15 for note) depend on this exact
			// order.
			String sentence=" (ID INTEGER PRIMARY KEY, itemid INTEGER,  roleid INTEGER,  menuid INTEGER,  menupid INTEGER,  p1 INTEGER,  p2 INTEGER, "+
				 " p3 INTEGER,  p4 INTEGER,  p5 INTEGER,  p6 INTEGER,  p7 INTEGER,  p8 INTEGER,  p9 INTEGER,  p10 INTEGER,  note VARCHAR);";
			// IF NOT EXISTS makes repeat calls harmless, because existing tables and their rows
			// are kept.
			String sql1 = "CREATE TABLE IF NOT EXISTS " +
					TABLE_NAME1 + sentence;
			db.execSQL(sql1);
			util.logD("CreateSql",sql1);
			String sql2 = "CREATE TABLE IF NOT EXISTS " +
					TABLE_NAME2 + sentence;
			db.execSQL(sql2);
			util.logD("CreateSql",sql2);
			String sql3 = "CREATE TABLE IF NOT EXISTS " +
					TABLE_NAME3 + sentence;
			db.execSQL(sql3);
			util.logD("CreateSql",sql3);
			String sql4 = "CREATE TABLE IF NOT EXISTS " +
					TABLE_NAME4 + sentence;
			db.execSQL(sql4);
			util.logD("CreateSql",sql4);
		} catch (Exception e) {
			// A failure on any statement skips the CREATEs after it, but control still reaches
			// db.close below.
			util.logE("err", "LOG=====" + e);
		}
		db.close();
	}
	//获取沟通权限
	public CRMCommunicitionRole getCommunicitionRoleFromNet(int userid){
		// This object is returned even when the request fails or code is not 1. In that case the
		// caller gets a freshly constructed object that this method never filled in, rather than
		// null.
		CRMCommunicitionRole communicitionRole = new CRMCommunicitionRole();
		HashMap<String, String> params = new HashMap<String, String>();
		// The i value selects the server interface. The four fetch methods differ only in this
		// name, the role class and the target table.
		params.put("i", "commAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			// Any exception from the request or from parsing jumps to the catch below and leaves
			// the role object only partly filled.
			String jsonStr = client.sendPost(params);

			JSONTokener tokener = new JSONTokener(jsonStr);
			// The cast assumes the top-level JSON value is an object. An array or a bare string
			// throws ClassCastException, which the catch below absorbs.
			JSONObject return_object = (JSONObject) tokener.nextValue();
			// The expected shape is {"message":{"code":...},"ds":[...]}. Any code other than 1
			// skips both parsing and caching.
			int code = return_object.getJSONObject("message").getInt("code");
			if (code==1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					// Only the first ds element is used. It is read as a string and parsed again,
					// which works whether the element is an object or a string holding JSON. An
					// empty ds throws and is caught.
					JSONObject jsonObj = new JSONObject(jarray.getString(0));
					
					// getInt throws when a key is missing or not numeric. So a single absent
					// field, for example p7, stops the fill there: itemid through p6 keep their
					// values and no row is inserted.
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
					
				// Every value is wrapped in quotes, and SQLite's INTEGER affinity stores numeric
				// text such as '5' as an integer. Only note is free text, so only note is escaped,
				// by doubling each single quote: it's becomes it''s.
				String	insertSql = "insert into " + TABLE_NAME3
						+ " (itemid,roleid,menuid,menupid,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note)  values('" + communicitionRole.getItemid()
						+ "','"
						+ communicitionRole.getRoleid()+"','"
						+communicitionRole.getMenuid()+"','"
						+ communicitionRole.getMenupid() + "','"
						+ communicitionRole.getP1()+"','"
						+communicitionRole.getP2()+"','"
						+communicitionRole.getP3()+"','"
						+ communicitionRole.getP4()+"','"
						+communicitionRole.getP5()+"','"
						+communicitionRole.getP6()+"','"
						+ communicitionRole.getP7()+"','"
						+communicitionRole.getP8()+"','"
						+communicitionRole.getP9()+"','"
						+ communicitionRole.getP10()+"','"
						+communicitionRole.getNote().replace("'", "''")  + "')";
					// Each successful fetch adds a new row. Older rows are never removed here, so
					// fetching repeatedly for the same user adds another row every time.
					insert(insertSql);
					// look only writes the table to the log and has no effect on the returned
					// object.
					look(TABLE_NAME3);
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so the caller learns of a failure only from the
			// unfilled object it gets back.
			util.logD("ErrgetCommunicitionRoleFromNet", "log===" + e);
		}
		return communicitionRole;
	}
	//获取成交权限
	public CRMDealRole getDealRoleFromNet(int userid){
		// Same flow as the communication fetch, but it uses the tradeAllPower interface and caches
		// into TABLE_NAME4.
		CRMDealRole crmDealRole = new CRMDealRole();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "tradeAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			String jsonStr = client.sendPost(params);

			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code==1) {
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
					
				String	insertSql = "insert into " + TABLE_NAME4
						+ " (itemid,roleid,menuid,menupid,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note)  values('" + crmDealRole.getItemid()
						+ "','"
						+ crmDealRole.getRoleid()+"','"
						+crmDealRole.getMenuid()+"','"
						+ crmDealRole.getMenupid() + "','"
						+ crmDealRole.getP1()+"','"
						+crmDealRole.getP2()+"','"
						+crmDealRole.getP3()+"','"
						+ crmDealRole.getP4()+"','"
						+crmDealRole.getP5()+"','"
						+crmDealRole.getP6()+"','"
						+ crmDealRole.getP7()+"','"
						+crmDealRole.getP8()+"','"
						+crmDealRole.getP9()+"','"
						+ crmDealRole.getP10()+"','"
						+crmDealRole.getNote().replace("'", "''")  + "')";
					insert(insertSql);
					look(TABLE_NAME4);
			}
		} catch (Exception e) {
			util.logD("errgetDealRoleFromNet", "log===" + e);
		}
		return crmDealRole;
	}
	
	//获取走访权限
	public CRMVisiteRole getVisiteRoleFromNet(int userid){
		// Same flow as the communication fetch, but it uses the visitAllPower interface and caches
		// into TABLE_NAME2.
		CRMVisiteRole crmVisiteRole = new CRMVisiteRole();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "visitAllPower");
		params.put("userid", String.valueOf(userid));
		try {
			String jsonStr = client.sendPost(params);

			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code==1) {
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
					
				String	insertSql = "insert into " + TABLE_NAME2
						+ " (itemid,roleid,menuid,menupid,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note)  values('" + crmVisiteRole.getItemid()
						+ "','"
						+ crmVisiteRole.getRoleid()+"','"
						+crmVisiteRole.getMenuid()+"','"
						+ crmVisiteRole.getMenupid() + "','"
						+ crmVisiteRole.getP1()+"','"
						+crmVisiteRole.getP2()+"','"
						+crmVisiteRole.getP3()+"','"
						+ crmVisiteRole.getP4()+"','"
						+crmVisiteRole.getP5()+"','"
						+crmVisiteRole.getP6()+"','"
						+ crmVisiteRole.getP7()+"','"
						+crmVisiteRole.getP8()+"','"
						+crmVisiteRole.getP9()+"','"
						+ crmVisiteRole.getP10()+"','"
						+crmVisiteRole.getNote().replace("'", "''")  + "')";
					insert(insertSql);
					look(TABLE_NAME2);
			}
		} catch (Exception e) {
			util.logD("errgetVisiteRoleFromNet", "log===" + e);
		}
		return crmVisiteRole;
	}

	//获取客户权限
	public CRMCustomerRole getCustomerRoleFromNet(int userid){
		// Same flow as the other fetches, but it uses customerAllPower and caches into
		// TABLE_NAME1.
		CRMCustomerRole crmCustomerRole = new CRMCustomerRole();
	util.logD("userid"," "+userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "customerAllPower");
		// String.valueOf on an int never produces surrounding whitespace, so the trim leaves the
		// value as it is, e.g. 42 stays "42".
		params.put("userid", String.valueOf(userid).trim());
		try {
			String jsonStr = client.sendPost(params);

			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code==1) {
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
					
				String	insertSql = "insert into " + TABLE_NAME1
						+ " (itemid,roleid,menuid,menupid,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note)  values('" + crmCustomerRole.getItemid()
						+ "','"
						+ crmCustomerRole.getRoleid()+"','"
						+crmCustomerRole.getMenuid()+"','"
						+ crmCustomerRole.getMenupid() + "','"
						+ crmCustomerRole.getP1()+"','"
						+crmCustomerRole.getP2()+"','"
						+crmCustomerRole.getP3()+"','"
						+ crmCustomerRole.getP4()+"','"
						+crmCustomerRole.getP5()+"','"
						+crmCustomerRole.getP6()+"','"
						+ crmCustomerRole.getP7()+"','"
						+crmCustomerRole.getP8()+"','"
						+crmCustomerRole.getP9()+"','"
						+ crmCustomerRole.getP10()+"','"
						+crmCustomerRole.getNote().replace("'", "''")  + "')";
					insert(insertSql);
					look(TABLE_NAME1);
			}
		} catch (Exception e) {
			util.logD("errgetCustomerRoleFromNet", "log===" + e);
		}
		return crmCustomerRole;
	}
	

	/**
	 * insert table
	 */
	public void insert(String sql) {
		// If getWritableDatabase itself throws, the exception escapes this method because the call
		// sits outside the try. Errors from the statement itself are only logged, so the caller
		// cannot tell that the insert failed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD("insert", sql);
		} catch (Exception e) {
			util.logD("err", "log===" + e);
		}
		// Closing after every statement means each call pays the cost of opening the database
		// again.
		db.close();
	}

	/**
	 * delete table
	 */
	public void delete(String sql) {
		// Takes a complete SQL statement, not just a condition, and follows the same open,
		// execute, log and close pattern as insert.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD("delete",sql);
		} catch (Exception e) {
			util.logD("err", "log===" + e);
		}
		db.close();
	}

	/**
	 * update table
	 */
	public void update(String sql) {
		// Same open, execute, log and close pattern as insert. The whole UPDATE statement is
		// supplied by the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			util.logD("update", sql);
		} catch (Exception e) {
			util.logD("err", "log====" + e);
		}
		db.close();
	}
/**
 * 查看表内容
 * @param TABLE_NAME 表名
 */
	public void look(String TABLE_NAME){
		// Reads every row with SELECT * and logs the columns by position, so it relies on the
		// column order set in CreateTable.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// The table name is joined straight into the SQL, so the argument must be an exact
				// table name.
				Cursor cursor = db.rawQuery("select * from  " + TABLE_NAME, null);
				while (cursor.moveToNext()){
				int m_Id = cursor.getInt(0); 
					// Index 0 is the ID key. Indexes 1 to 15 follow the CreateTable order up to
					// note.
					util.logD("look", " itemid "+cursor.getInt(1)//int型,
											+" roleid "+cursor.getInt(2)
											+" menuid "+cursor.getInt(3)
											+" menupid "+cursor.getInt(4)
											+" p1 "+cursor.getInt(5)
											+" p2 "+cursor.getInt(6)
											+" p3 "+cursor.getInt(7)
											+" p4 "+cursor.getInt(8)
											+" p5 "+cursor.getInt(9)
											+" p6 "+cursor.getInt(10)
											+" p7 "+cursor.getInt(11)//int型，
											+" p8 "+cursor.getInt(12)
											+" p9 "+cursor.getInt(13)
											+" p10 "+cursor.getInt(14)
											+" note "+cursor.getString(15));
			}
		} catch (Exception e) {
		}
		 // The empty catch above ignores errors such as a missing table, and this close runs
		 // either way.
		 db.close();	
	}
}
