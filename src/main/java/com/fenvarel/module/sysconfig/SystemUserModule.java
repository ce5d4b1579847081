/*
 * Keeps a local SQLite copy of the system user list and wraps the server calls that list, add and
 * edit users and fetch departments and roles. getSystemUsers reads the cached sysuser table first
 * and only goes to the server when asked to or when the cache is empty. A successful fetch with
 * rows empties the table, returns the parsed list at once and writes the rows back on a background
 * thread. The synchronized methods share one DataBaseHelper, and each closes the database when it
 * finishes, so every call opens it again. The `total` field holds the latest count, taken from the
 * cache size or from the server's paging block.
 */
package com.fenvarel.module.sysconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SystemUserModule {
	private String MYTAG ="module.sysconfig.SystemUserModule";
	yjclient client=null;
	private Context context;
	/**
	 * Sent to the server as the literal "350" and compared with the returned page size before
	 * `total` is taken from the reply, so the two must change together.
	 */
	int pagesize=350;//每页多少条
	private ArrayList<SystemUser> clientList;
	/**
	 * Set by getSystemUsers to the number of cached rows, or by getsysusersByNet to the server's
	 * total when the reply's page size equals pagesize; otherwise it keeps its last value.
	 */
	public int total=0;//服务器存在多少条数据
	private static final String DATABASE_NAME = "sysuser.db";
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_NAME = "sysuser";
	private DataBaseHelper dbHelper=null;
	private UserModule userModule;
	private UserModel user;
	/**
	 * Builds the server client, loads the local user and opens the database helper, then makes
	 * sure the table exists, so every other method can assume the sysuser table is present.
	 */
	public SystemUserModule(Context context) {
		this.context=context;
		client=new yjclient(context);	
		 userModule=new UserModule(context);
		 user=userModule.getlocalUser();
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		createTable();
	}
	/**
	 * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows as they are, so the
	 * constructor can call this on every instance. Any SQL error is logged rather than thrown, and
	 * the database is closed afterwards.
	 */
	public void createTable(){	
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try{
			String LSql="CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"itemid INTEGER,  username text,  "+
					"upasswd text, truename text," +
					"ustatus text,depart text,post text,urole text," +
					"roleinfo text,note text,basicWage text,wage text,regtime text," +
					"regpeopleid text,regpeoplename text,UserPwd text,Sex text," +
					"BirthDay text,departname text,rolename text)";
			db.execSQL(LSql);
			util.logD(MYTAG+"CreateSql", LSql);
		}catch(Exception e){
			Log.e(MYTAG+"creatable", "LOG====="+e);
		}			
		db.close();
	}
	
	/**
	 * With iscache true the cached rows win and `total` becomes their count; an empty cache falls
	 * through to the network, so first use still loads data. With iscache false the network is
	 * always used and the cache is refreshed as a side effect.
	 */
	public ArrayList<SystemUser> getSystemUsers(boolean iscache,int pageindex){
		ArrayList<SystemUser> uList = new ArrayList<SystemUser>();
		if(iscache){
			uList= getSytemUsersByCache();
			total= uList.size();
			Log.e("本地list", uList.size()+"");
			if (uList.size()==0) {
				uList = getsysusersByNet(pageindex);
			}
		}else{
			uList = getsysusersByNet(pageindex);
		}
		return uList;
	}
	/**
	 * Sends a "selectusers" request for one page of 350 rows and maps each element of "ds" into a
	 * SystemUser. Any exception, such as a missing key, a non-JSON reply or a code other than 1,
	 * is printed and ends parsing, and the rows built so far are still returned and cached.
	 */
	public  ArrayList<SystemUser> getsysusersByNet(int pageindex){
		 final ArrayList<SystemUser> uList = new ArrayList<SystemUser>();
	     try {
	    	 // Used only to timestamp the two console lines around the request, so the round-trip
	    	 // time can be read from the log.
	    	 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss     ");
			  HashMap<String, String> params = new HashMap<String, String>();	
			  params.put("i", "selectusers");
			  params.put("PageNum", String.valueOf(pageindex));
			  params.put("PageSize","350");
			  // A fresh client local to this method; the field client is not used here.
			  yjclient client = new yjclient(context);
			  System.out.println("这里开始发送请求--->>>" +formatter.format(new Date(System.currentTimeMillis() )));
			  String  getPOST= client.sendPost( params );
			  System.out.println("这里获取了返回值--->>>" +formatter.format(new Date(System.currentTimeMillis() )));
			  JSONObject msgJson= new JSONObject(getPOST);
			  if(msgJson.getJSONObject("message").getInt("code")==1){
			  JSONObject pagelist=msgJson.getJSONObject("pagelist");
			  // Only a reply that uses the same page size as this class updates `total`. For
			  // example, pagesize 350 with total 900 sets total to 900, while a reply with
			  // pagesize 20 leaves total unchanged.
			  if(pagelist.getInt("pagesize")==pagesize){
				  total=pagelist.getInt("total");							
			   }
			  JSONArray   jarray=new JSONObject(getPOST).getJSONArray("ds");				 
			  // The table is emptied only when the server returned at least one row, so an empty
			  // or failed reply keeps the old cache. Emptying happens before the rows are written
			  // again, so for a moment the cache holds no rows.
			  if(jarray.length()>0){
				clearsysUserDataBase(); 
			  }
			  for(int i=0;i<jarray.length();i++)
				{
					JSONObject   oneMessage=new JSONObject(jarray.getString(i));
					SystemUser   sysuser = new SystemUser();
					sysuser.setItemid(oneMessage.getInt("itemid"));
					// replace swaps every occurrence of the text "null" for "", so a JSON null
					// read as the string "null" is stored as an empty string.
					sysuser.setUsername(oneMessage.getString("username").replace("null", ""));
					sysuser.setUpasswd(oneMessage.getString("upasswd").replace("null", ""));
					sysuser.setTruename(oneMessage.getString("truename").replace("null", ""));
					sysuser.setUstatus(oneMessage.getString("ustatus").replace("null", ""));
					sysuser.setDepart(oneMessage.getString("depart").replace("null", ""));
					sysuser.setPost(oneMessage.getString("post").replace("null", ""));
					sysuser.setUrole(oneMessage.getString("urole").replace("null", ""));
					sysuser.setRoleinfo(oneMessage.getString("roleinfo").replace("null", ""));
					sysuser.setNote(oneMessage.getString("note").replace("null", ""));
					sysuser.setBasicWage(oneMessage.getString("basicwage").replace("null", ""));
					sysuser.setWage(oneMessage.getString("wage").replace("null", ""));
					sysuser.setRegtime(oneMessage.getString("regtime").replace("null", ""));
					sysuser.setRegpeopleid(oneMessage.getString("regpeopleid").replace("null", ""));
					sysuser.setRegpeoplename(oneMessage.getString("regpeoplename").replace("null", ""));
					sysuser.setSex(oneMessage.getString("Sex").replace("null", ""));
					sysuser.setBirthDay(oneMessage.getString("BirthDay").replace("null", ""));
					sysuser.setDepartname(oneMessage.getString("departname").replace("null", ""));
					sysuser.setRolename(oneMessage.getString("rolename").replace("null", ""));
					uList.add(sysuser);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	    // Writes are pushed to a background thread so the caller gets the list without waiting for
	    // the database. addSysUser is synchronized, so these writes run one at a time with the
	    // other synchronized cache methods. A cache read made right after this returns may still
	    // see only some of the rows.
	    new Thread() {//新开线程存入数据
	    @Override
	    public void run() { 
	    for (int j = 0; j < uList.size(); j++) {
            String result  = String.valueOf(addSysUser(uList.get(j)));
	    }
	    };
	    }.start();
		return uList;
	}
	/**
	 * Upserts one user keyed on itemid: an existing row is updated in place, otherwise a new row
	 * is inserted. Returns true only when the update changed at least one row or the insert
	 * returned a row id greater than zero; any exception leaves it false.
	 */
	public synchronized boolean addSysUser(SystemUser sysuser) {
		boolean stats = false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues uservalue = new ContentValues();
			uservalue.put("itemid", sysuser.getItemid());
			uservalue.put("username", sysuser.getUsername());
			uservalue.put("upasswd", sysuser.getUpasswd());
			uservalue.put("truename", sysuser.getTruename());
			uservalue.put("ustatus", sysuser.getUstatus());
			uservalue.put("depart", sysuser.getDepart());
			uservalue.put("post", sysuser.getPost());
			uservalue.put("urole", sysuser.getUrole());
			uservalue.put("roleinfo", sysuser.getRoleinfo());
			uservalue.put("note", sysuser.getNote());
			uservalue.put("basicWage", sysuser.getBasicWage());
			uservalue.put("wage", sysuser.getWage());
			uservalue.put("regtime", sysuser.getRegtime());
			uservalue.put("regpeopleid", sysuser.getRegpeopleid());
			uservalue.put("regpeoplename", sysuser.getRegpeoplename());
			// UserPwd is not set by the network parser, so what is stored here is whatever the
			// SystemUser already holds.
			uservalue.put("UserPwd", sysuser.getUserPwd());
			uservalue.put("Sex", sysuser.getSex());
			uservalue.put("BirthDay",sysuser.getBirthDay());
			uservalue.put("departname", sysuser.getDepartname());
			uservalue.put("rolename", sysuser.getRolename());
			try {
				// The lookup runs in its own method on the same helper, and because both methods
				// are synchronized on this instance, the check and the write cannot interleave
				// with another call on the same object.
				boolean flag = sysUserIsExist(sysuser.getItemid());
				if (flag == true) {
					long revalue = db.update(TABLE_NAME,
							uservalue,"itemid='"+ sysuser.getItemid() + "'", null);
					if (revalue > 0) { 
							stats = true;
					} 
				} else { 
					long revalue = db.insert(TABLE_NAME, null, uservalue);
					if (revalue > 0) {
						stats = true;
					} 
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Closes the shared helper after every single write, so the next call reopens the
		// database.
		dbHelper.close();
		return stats;

	}
	
	// 找到该用户 根据ID
		public synchronized boolean sysUserIsExist(int itemid)
				 {
			
			SQLiteDatabase db;
			Cursor cursor = null;
			boolean result = false;
			try {
				// moveToNext returns true only when the query matched at least one row, so the
				// count check that follows can only see a value of 1 or more.
				db = dbHelper.getWritableDatabase();
				String sql = "select " + TABLE_NAME + ".itemid from " + TABLE_NAME+ " where  " + TABLE_NAME + ".itemid='" + itemid + "'";	
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) { // 当查询结果大于0的时候，说明用户存在
					int count = cursor.getCount();				
					if (count > 0) {
						result = true; 
				}
				}
			} catch (Exception e) { 
				// A query failure is logged and reported as "not found", which sends addSysUser
				// down the insert path.
				Log.v("E", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close(); // 关闭游标
				}
			}
			return result;

		}

		// 查询本地缓存的所有系统用户
		public synchronized ArrayList<SystemUser> getSytemUsersByCache() {
			
			// Returns every cached row in table order. On an empty table moveToFirst fails and
			// isAfterLast is already true, so the loop is skipped and an empty list comes back,
			// which is what makes getSystemUsers fall back to the network.
			ArrayList<SystemUser> uList = new ArrayList<SystemUser>();
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String selectSql = "select * from " + TABLE_NAME;
				Cursor cur = db.rawQuery(selectSql, null);
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					SystemUser   sysuser = new SystemUser();					
					sysuser.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
					sysuser.setUsername(cur.getString(cur.getColumnIndex("username")));
					sysuser.setUpasswd(cur.getString(cur.getColumnIndex("upasswd")));
					sysuser.setTruename(cur.getString(cur.getColumnIndex("truename")));
					sysuser.setUstatus(cur.getString(cur.getColumnIndex("ustatus")));
					sysuser.setDepart(cur.getString(cur.getColumnIndex("depart")));
					sysuser.setPost(cur.getString(cur.getColumnIndex("post")));
					sysuser.setUrole(cur.getString(cur.getColumnIndex("urole")));
					sysuser.setRoleinfo(cur.getString(cur.getColumnIndex("roleinfo")));
					sysuser.setNote(cur.getString(cur.getColumnIndex("note")));
					sysuser.setBasicWage(cur.getString(cur.getColumnIndex("basicWage")));
					sysuser.setWage(cur.getString(cur.getColumnIndex("wage")));
					sysuser.setRegtime(cur.getString(cur.getColumnIndex("regtime")));
					sysuser.setRegpeopleid(cur.getString(cur.getColumnIndex("regpeopleid")));
					sysuser.setRegpeoplename(cur.getString(cur.getColumnIndex("regpeoplename")));
					sysuser.setUserPwd(cur.getString(cur.getColumnIndex("UserPwd")));
					sysuser.setSex(cur.getString(cur.getColumnIndex("Sex")));
					sysuser.setBirthDay(cur.getString(cur.getColumnIndex("BirthDay")));
					sysuser.setDepartname(cur.getString(cur.getColumnIndex("departname")));
					sysuser.setRolename(cur.getString(cur.getColumnIndex("rolename")));

					uList.add(sysuser);
					cur.moveToNext();
				}
				cur.close();
				dbHelper.close(); // 关闭数据库
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return uList;
		}
		

		/**
		 * Same row-to-object mapping as getSytemUsersByCache, limited to one department; no
		 * matches or an error give an empty or partial list.
		 */
		public synchronized ArrayList<SystemUser> getDepartUsersByCache(String departId) {
			
			ArrayList<SystemUser> uList = new ArrayList<SystemUser>();
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// departId is bound as a query argument and compared as text with the depart
				// column, so it must match the stored department id exactly.
				String selectSql = "select * from " + TABLE_NAME+" where depart=?";

				Cursor cur = db.rawQuery(selectSql, new String[] { departId });
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					SystemUser   sysuser = new SystemUser();
					sysuser.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
					sysuser.setUsername(cur.getString(cur.getColumnIndex("username")));
					sysuser.setUpasswd(cur.getString(cur.getColumnIndex("upasswd")));
					sysuser.setTruename(cur.getString(cur.getColumnIndex("truename")));
					sysuser.setUstatus(cur.getString(cur.getColumnIndex("ustatus")));
					sysuser.setDepart(cur.getString(cur.getColumnIndex("depart")));
					sysuser.setPost(cur.getString(cur.getColumnIndex("post")));
					sysuser.setUrole(cur.getString(cur.getColumnIndex("urole")));
					sysuser.setRoleinfo(cur.getString(cur.getColumnIndex("roleinfo")));
					sysuser.setNote(cur.getString(cur.getColumnIndex("note")));
					sysuser.setBasicWage(cur.getString(cur.getColumnIndex("basicWage")));
					sysuser.setWage(cur.getString(cur.getColumnIndex("wage")));
					sysuser.setRegtime(cur.getString(cur.getColumnIndex("regtime")));
					sysuser.setRegpeopleid(cur.getString(cur.getColumnIndex("regpeopleid")));
					sysuser.setRegpeoplename(cur.getString(cur.getColumnIndex("regpeoplename")));
					sysuser.setUserPwd(cur.getString(cur.getColumnIndex("UserPwd")));
					sysuser.setSex(cur.getString(cur.getColumnIndex("Sex")));
					sysuser.setBirthDay(cur.getString(cur.getColumnIndex("BirthDay")));
					sysuser.setDepartname(cur.getString(cur.getColumnIndex("departname")));
					sysuser.setRolename(cur.getString(cur.getColumnIndex("rolename")));
					uList.add(sysuser);
					cur.moveToNext();
				}
				cur.close();
				dbHelper.close(); // 关闭数据库
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return uList;
		}
		
		// 刷新数据清空 sysuser表所有数据
		public synchronized void clearsysUserDataBase() {
			
			// Unlike the other database methods, failures here are not caught; inside
			// getsysusersByNet they reach its catch block and stop the parse.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String deleteSql = "delete from " + TABLE_NAME;
			db.execSQL(deleteSql);
			db.close();
		}
        /**
         * 获取所有部门
         * ArrayList<DepartmentModel> departList 部门集合
         * */
		public ArrayList<DepartmentModel> getCustomtype() {	
			
			// Asks the server for "QueryDepart2" and maps each "ds" element into a
			// DepartmentModel. If nextValue yields something other than a JSONObject, the cast
			// throws and is logged. A parse error partway through returns the departments read so
			// far, and a non-1 code gives an empty list.
			ArrayList<DepartmentModel> departList = new ArrayList<DepartmentModel>();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "QueryDepart2");
			try {
				String jsonStr = client.sendPost(params);
				JSONTokener tokener = new JSONTokener(jsonStr);
				JSONObject return_object = (JSONObject) tokener.nextValue();
				int return_code = return_object.getJSONObject("message").getInt("code");
				if (return_code == 1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jsonObj = new JSONObject(jarray.getString(i));
						DepartmentModel depart = new DepartmentModel();
						depart.itemid=jsonObj.getInt("itemid");
						depart.departname=jsonObj.getString("departname");
						depart.parentid=jsonObj.getInt("parentid");
						depart.arrparentid=jsonObj.getString("arrparentid");
						depart.child=jsonObj.getString("child");
						depart.arrchildid=jsonObj.getString("arrchildid");
						depart.listorder=jsonObj.getInt("listorder");
						depart.departmanager=jsonObj.getString("departmanager");
						depart.note=jsonObj.getString("note");
		
						departList.add(depart);//DepartmentModel
					}
				}
			} catch (Exception e) {
				Log.e(MYTAG + "getCustomtype()", "log===" + e);
			}
			return departList;
		}
		/**
         * 获取系统角色
         * ArrayList<Role> roleList 系统角色集合
         * 
         * */
		public ArrayList<Role> getAllRole() {
			
			// Asks the server for "QueryRole" and builds one Role per "ds" element. Error handling
			// matches getCustomtype: a non-1 code gives an empty list and an exception returns the
			// roles parsed before it.
			ArrayList<Role> roleList = new ArrayList<Role>();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "QueryRole");
			try {
				String jsonStr = client.sendPost(params);
				JSONTokener tokener = new JSONTokener(jsonStr);
				JSONObject return_object = (JSONObject) tokener.nextValue();
				int return_code = return_object.getJSONObject("message").getInt("code");
				if (return_code == 1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jsonObj = new JSONObject(jarray.getString(i));
						Role role = new Role();
						role.setItemid(jsonObj.getInt("itemid"));
						role.setRolename(jsonObj.getString("rolename"));
						role.setRstatus(jsonObj.getString("rstatus"));
						role.setRnote(jsonObj.getString("rnote"));
						role.setRcolumn(jsonObj.getString("rcolumn"));
						role.setRcshare(jsonObj.getString("rcshare"));
						roleList.add(role);
					}
				}
			} catch (Exception e) {
				Log.e(MYTAG + "getAllRole()", "log===" + e);
			}
			return roleList;
		}
		
		 /** 新增系统用户
	     *
	     * @param sysuser
	     * @return 返回执行结果
	     */
		public WorkDetialsModule.ReturnMsg addClient(SystemUser sysuser){
			
			// Sends an "AddUser" request; the two Subordinate fields are always sent as empty
			// strings. The result code and the new user id are both read from the reply's
			// "message" object. If the id is missing, the exception is logged and the ReturnMsg
			// comes back with its code already decoded but no userid. The local cache is not
			// written here.
			WorkDetialsModule.ReturnMsg return_msg=new WorkDetialsModule.ReturnMsg();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "AddUser");
			params.put("Truename", sysuser.getTruename());
			params.put("Username", sysuser.getUsername());
			params.put("Roleid", sysuser.getUrole());
			params.put("Departid", sysuser.getDepart());
			params.put("Post", sysuser.getPost());
			params.put("Ustatus", sysuser.getUstatus());
			params.put("Wage",sysuser.getWage());
			params.put("BasicWage",sysuser.getBasicWage());
			params.put("Note",sysuser.getNote());
			params.put("RegUserid", sysuser.getRegpeopleid());
			params.put("RegTruename", sysuser.getRegpeoplename());
			params.put("Subordinatename", "");
			params.put("Subordinateid", "");
			params.put("ismanager",sysuser.getIsmanager());
			try {
				String jsonObjec = client.sendPost(params);
				JSONObject return_object = new JSONObject(jsonObjec);	
				return_msg.return_codeint=return_object.getJSONObject("message").getInt("code");
				return_msg.decode(return_msg.return_codeint);	 
				return_msg.userid=return_object.getJSONObject("message").getInt("userid");	
				isExsit(sysuser);		
			} catch (Exception e) {
				Log.e(MYTAG + "addClient()", "log===" + e);
			}
			return return_msg;
		}
		/** 编辑系统用户
	      *
	     * @param sysuser
	     * @return 返回执行结果
	     */
		public WorkDetialsModule.ReturnMsg editSystemUser(SystemUser sysuser){
			
			// Sends an "EditUser" request keyed on the user's itemid as "uid". Unlike addClient,
			// the result code is read from a top-level "code" field of the reply, and no user id
			// is read. Errors are logged under the addClient tag.
			WorkDetialsModule.ReturnMsg return_msg=new WorkDetialsModule.ReturnMsg();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "EditUser");
			params.put("uid",String.valueOf(sysuser.getItemid()));
			params.put("Truename", sysuser.getTruename());
			params.put("Roleid", sysuser.getUrole());
			params.put("Departid", sysuser.getDepart());
			params.put("Post", sysuser.getPost());
			params.put("Ustatus", sysuser.getUstatus());
			params.put("Wage",sysuser.getWage());
			params.put("BasicWage",sysuser.getBasicWage());
			params.put("Note",sysuser.getNote());
			params.put("ismanager",sysuser.getIsmanager());
			try {
				String jsonObjec = client.sendPost(params);
				JSONObject return_object = new JSONObject(jsonObjec);	
				return_msg.return_codeint=return_object.getInt("code");
				return_msg.decode(return_msg.return_codeint);
				isExsit(sysuser);	
			} catch (Exception e) {
				Log.e(MYTAG + "addClient()", "log===" + e);
			}
			return return_msg;
		}

		public void isExsit(SystemUser sysuser) {
		}
}
