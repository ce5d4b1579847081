/*
 * Keeps a local SQLite copy of the role list served by the backend and hands it to callers as Role
 * objects. getAllRoles picks between reading that table and calling the server. The server path
 * posts a QueryRole request, parses the "ds" array, then replaces the table's rows through
 * clearsysUserDataBase and addRole. The constructor creates the table before anything reads it.
 * Each database method opens its own writable handle and closes it when done.
 */
package com.fenvarel.module.sysconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleModule
{
	private String MYTAG = "module.sysconfig.RoleModule";
	private Context context;
	yjclient client = null;
	private static final String DATABASE_NAME = "allrole.db";
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_NAME = "allrole";
	private DataBaseHelper dbHelper = null;
	private ArrayList<SystemUser> clientList;

	public RoleModule(Context _context)
	{
		this.context = _context;
		client = new yjclient(_context);
		dbHelper = new DataBaseHelper(_context, DATABASE_NAME, null, DATABASE_VERSION);
		// The table uses IF NOT EXISTS, so building another RoleModule keeps the rows already
		// cached.
		createTable();
	}
	
	public void  createTable(){//创建表
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (ID INTEGER PRIMARY KEY, itemid INTEGER,  rolename text,  rstatus text, rnote text,rcolumn text,rcshare text)";
			db.execSQL(sql);
			util.logD(MYTAG + "CreateSql", sql);
		} catch (Exception e) {
			Log.e(MYTAG + "creatable", "LOG=====" + e);
		}
		db.close();
	}
	
	/**
	 * With iscache true the server is asked only when the table is empty. With false the server is
	 * always asked, and getRolesByNet also refreshes the table.
	 */
	public ArrayList<Role> getAllRoles(boolean iscache)
	{
		ArrayList<Role> roleList = new ArrayList<Role>();
		if (iscache)
		{
			roleList = this.getAllRolesByCache();
			if (roleList.size() == 0)
			{
				// 如果缓存当中没有数据，再到服务器上去查询。
				roleList = this.getRolesByNet();				
			}
		}else{
			roleList = this.getRolesByNet();
		}
		return roleList;
	}

	public ArrayList<Role> getAllRolesByCache()
	{
		ArrayList<Role> roleList = new ArrayList<Role>();
		Cursor cur=null;
		try {
			
			// Columns are looked up by name, so their order in the table does not matter; the ID
			// column is not read.
			cur = dbHelper.getWritableDatabase().rawQuery("select * from "+TABLE_NAME, null);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				Role role=new Role();
				role.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
				role.setRolename(cur.getString(cur.getColumnIndex("rolename")));
				role.setRstatus(cur.getString(cur.getColumnIndex("rstatus")));
				role.setRnote(cur.getString(cur.getColumnIndex("rnote")));
				role.setRcolumn(cur.getString(cur.getColumnIndex("rcolumn")));
				role.setRcshare(cur.getString(cur.getColumnIndex("rcshare")));
				roleList.add(role);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return roleList;
	}

	/**
	 * Returns an empty list when message.code is not 1 or when any step throws; the table is
	 * written only on code 1.
	 */
	public ArrayList<Role> getRolesByNet()
	{
		ArrayList<Role> roleList = new ArrayList<Role>();
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "QueryRole");
			yjclient client = new yjclient(context);
			String getPOST = client.sendPost(params);
			
			if (new JSONObject(getPOST).getJSONObject("message").getInt("code") == 1)
			{
				JSONArray jarray = new JSONObject(getPOST).getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++)
				{
					// Each array element is read as a string and parsed again into its own
					// JSONObject.
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					Role role=new Role();
					// itemid arrives as text; a non-numeric value makes parseInt throw, which the
					// catch turns into an empty result.
					role.setItemid(Integer.parseInt(oneMessage.getString("itemid")));
					// replace removes every occurrence of the text "null", so a JSON null read as
					// a string becomes "".
					role.setRolename(oneMessage.getString("rolename").replace("null", ""));
					role.setRstatus(oneMessage.getString("rstatus").replace("null", ""));
					role.setRnote(oneMessage.getString("rnote").replace("null", ""));
					role.setRcolumn(oneMessage.getString("rcolumn").replace("null", ""));
					role.setRcshare(oneMessage.getString("rcshare").replace("null", ""));
					roleList.add(role);
				}
				// An empty "ds" array leaves the cached rows in place even though the method
				// returns no roles.
				if (jarray.length() > 0)
				{
					// Old rows are deleted only after every role has been parsed, so a failure
					// partway leaves the table as it was and the catch below returns no roles.
					this.clearsysUserDataBase();
				}
				// 同时保存角色到本地数据库
				for (Role r : roleList)
				{
					// Each addRole call opens and closes the database once; its boolean result is
					// not checked here.
					this.addRole(r);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Emptied so that roles parsed before the failure are not returned.
			roleList.clear();
		}
		return roleList;
	}

	// 清空角色表数据
	public void clearsysUserDataBase()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from " + TABLE_NAME);
		db.close();
	}

	// 添加单条角色，插入成功返回true
	public boolean addRole(Role role)
	{
		boolean stats = false;
		long returnID = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			ContentValues uservalue = new ContentValues();
			uservalue.put("itemid", role.getItemid());
			uservalue.put("rolename", role.getRolename());
			uservalue.put("rstatus", role.getRstatus());
			uservalue.put("rnote", role.getRnote());
			uservalue.put("rcolumn", role.getRcolumn());
			uservalue.put("rcshare", role.getRcshare());
			try
			{
				returnID = db.insert(TABLE_NAME, null, uservalue);
				// insert returns the new row id, or -1 on failure; ID is the INTEGER PRIMARY KEY,
				// so a stored row gets an id above 0.
				if (returnID > 0)
				{
					stats = true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		db.close();
		return stats;
	}
}
