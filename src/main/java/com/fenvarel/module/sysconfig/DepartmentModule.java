/*
 * Keeps department data in two local SQLite stores and refreshes it from the server through
 * yjclient POST requests, where the parameter i names the server operation. Full department
 * records go to the department table in department.db, opened through short-lived DBhelper
 * instances. The user's own departments go to the mydepartment table, reached through dbHelper.
 * Methods taking iscache query the server when it is true; otherwise they read the local table and
 * go to the server only when that table is empty, and the network path rewrites the table so later
 * local reads see the same list. Network failures are caught and logged, so callers get an empty
 * or partly filled list instead of an exception.
 */
package com.fenvarel.module.sysconfig;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentModule {
	private String Tag = "DepartmentModule";
	private yjclient client = null;
	private Context thisContext = null;
	/**
	 * Prefix for the System.out and Log output of the network methods, so each response body can
	 * be found in the log.
	 */
	public String MYTAG = "module.sysconfig.DepartmentModule";
	public int total = 0;
	/**
	 * Opens the mydepartment table. The department table is opened separately through DBhelper in
	 * each method.
	 */
	private DBOpenHelper dbHelper;
	public DepartmentModule(Context context) {
		thisContext = context;
		client = new yjclient(context);
		
		// Both helpers are created here, so every method can rely on dbHelper being set and on
		// department.db existing.
		dbHelper = new DBOpenHelper(context);
		dBhelper = new DBhelper();
		dBhelper.openOrCreateDatabase(thisContext, "department.db", "department");
		try
		{
			// Adds the isbusiness column to department tables that lack it. Once the column
			// exists, SQLite rejects the statement with a duplicate-column error; it is caught
			// below, so the constructor never fails on this step.
			dBhelper.db.execSQL("ALTER table department add isbusiness integer ");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// The instance helper is opened and closed only here. Other methods create a local
		// DBhelper of the same name that shadows this field.
		dBhelper.close();
		
	}

	/**
	 * Always returns a new empty list; nothing is read or sent.
	 */
	public List<DepartmentModel> upsyncDepartmentModel() {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();

		return lsdepart;
	}
	
	private DBhelper dBhelper ;
	/**
	 * Replaces the whole department table with depModels. Every row is deleted first, so an empty
	 * list leaves the table empty. Each model becomes one row keyed by the same column names that
	 * getDepartmentModelByDB reads back.
	 */
	public void insertorupdate(List<DepartmentModel> depModels)
	{
		DBhelper dBhelper = new DBhelper();
		dBhelper.openOrCreateDatabase(thisContext, "department.db", "department");
		String deleteSQLString = "delete from department";
		dBhelper.execSql(deleteSQLString);
		if(depModels.size()> 0)
		{
			for(DepartmentModel departmentModel:depModels)
			{
				ContentValues values = new ContentValues();
				values.put("arrchildid", departmentModel.arrchildid);
				values.put("child", departmentModel.child);
				values.put("departmanager", departmentModel.departmanager);
				values.put("departname", departmentModel.departname);
				values.put("note", departmentModel.note);
				values.put("arrparentid", departmentModel.arrparentid);
				values.put("itemid",departmentModel.itemid);
				values.put("listorder", departmentModel.listorder);
				values.put("parentid", departmentModel.parentid);
				values.put("isbusiness", departmentModel.isbusiness);
				dBhelper.db.insert("department", null, values);
			}
		}
		dBhelper.close();
	}

	/**
	 * When iscache is true, the server is always queried. When it is false, the local table is
	 * read and the server is used only if that read returns no rows. Either way, the server path
	 * refreshes the table as a side effect.
	 */
	@SuppressLint("NewApi")
	public ArrayList<DepartmentModel> getDepartmentModel(boolean iscache,int UserID) {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();

		if (iscache) {
			lsdepart = getDepartmentModelByNet(UserID);
		} else {
			lsdepart = getDepartmentModelByDB();
			if (lsdepart.size() == 0) {
				lsdepart = getDepartmentModelByNet(UserID);
			}
		}
		return lsdepart;
	}

	/**
	 * Asks for page 1 with a fixed page size of 2000, unlike getIndexDepartmentModelByNet, which
	 * takes both values from the caller. The response's code sits under message and the records
	 * under ds.
	 */
	private ArrayList<DepartmentModel> getDepartmentModelByNet(int UserID) {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();
		HashMap<String, String> m_parament = new HashMap<String, String>();
		m_parament.put("i", "getdepart");
		m_parament.put("pagesize", "2000");
		m_parament.put("currentpage", "1");
		m_parament.put("userid", String.valueOf(UserID));
		try {
			String jsonObjec = client.sendPost(m_parament);
			System.out.println(MYTAG + jsonObjec);
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				JSONArray jArray = return_object.getJSONArray("ds");
				Log.i(MYTAG, String.valueOf(jArray.length()));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject objectThis = jArray.getJSONObject(i);
					DepartmentModel departmentModel = new DepartmentModel();
					departmentModel.arrchildid = objectThis
							.getString("arrchildid");
					departmentModel.arrparentid = objectThis
							.getString("arrparentid");
					departmentModel.child = objectThis.getString("child");
					departmentModel.departmanager = objectThis
							.getString("departmanager");
					departmentModel.departname = objectThis
							.getString("departname");
					// getString and getInt throw when a key is missing. In that case, the catch
					// below returns the models parsed so far, and the local table is not
					// rewritten.
					departmentModel.itemid = objectThis.getInt("itemid");
					departmentModel.listorder = objectThis.getInt("listorder");
					departmentModel.note = objectThis.getString("note");
					departmentModel.parentid = objectThis.getInt("parentid");
					departmentModel.isbusiness = objectThis.getInt("isbusiness");
					lsdepart.add(departmentModel);
				}
				// The local table is rewritten only after a code of 1 and a fully parsed list.
				insertorupdate(lsdepart);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsdepart;
	}

	/**
	 * Maps every row of department back into a DepartmentModel in table order. On an empty table,
	 * moveToFirst leaves the cursor after the last row, so the loop body never runs and an empty
	 * list is returned.
	 */
	private ArrayList<DepartmentModel> getDepartmentModelByDB() {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();
		DBhelper dBhelper = new DBhelper();
		dBhelper.openOrCreateDatabase(thisContext, "department.db", "department");
		String querySQ = "select * from department ";

		Cursor cursor = dBhelper.rawQuery(querySQ);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DepartmentModel departmentModel = new DepartmentModel();
			departmentModel.arrchildid = cursor.getString(cursor
					.getColumnIndex("arrchildid"));
			departmentModel.arrparentid = cursor.getString(cursor
					.getColumnIndex("arrparentid"));
			departmentModel.child = cursor.getString(cursor
					.getColumnIndex("child"));
			departmentModel.departmanager = cursor.getString(cursor
					.getColumnIndex("departmanager"));
			departmentModel.departname = cursor.getString(cursor
					.getColumnIndex("departname"));
			departmentModel.itemid = cursor.getInt(cursor
					.getColumnIndex("itemid"));
			departmentModel.listorder = cursor.getInt(cursor
					.getColumnIndex("listorder"));
			departmentModel.note = cursor.getString(cursor
					.getColumnIndex("note"));
			departmentModel.parentid = cursor.getInt(cursor
					.getColumnIndex("parentid"));
			departmentModel.isbusiness = cursor.getInt(cursor
					.getColumnIndex("isbusiness"));
			lsdepart.add(departmentModel);
			cursor.moveToNext();
		}
		cursor.close();
		dBhelper.close();		
		return lsdepart;
	}

	/**
	 * 获取父级部门
	 * 
	 * @param departid
	 * @return
	 */
	public ArrayList<DepartmentModel> getParentDepartment(int departid) {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();
		HashMap<String, String> m_parament = new HashMap<String, String>();
		m_parament.put("i", "DeplistChoose");
		m_parament.put("departid", String.valueOf(departid));
		try {
			String jsonObjec = client.sendPost(m_parament);
			System.out.println(MYTAG + jsonObjec);
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getInt("code") == 1) {
				JSONArray jArray = return_object.getJSONArray("list");
				Log.i(MYTAG, String.valueOf(jArray.length()));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject objectThis = jArray.getJSONObject(i);
					DepartmentModel departmentModel = new DepartmentModel();
					departmentModel.arrchildid = objectThis
							.getString("arrchildid");
					departmentModel.arrparentid = objectThis
							.getString("arrparentid");
					departmentModel.child = objectThis.getString("child");
					departmentModel.departmanager = objectThis
							.getString("departmanager");
					departmentModel.departname = objectThis
							.getString("departname");
					departmentModel.itemid = objectThis.getInt("itemid");
					departmentModel.listorder = objectThis.getInt("listorder");
					departmentModel.note = objectThis.getString("note");
					departmentModel.parentid = objectThis.getInt("parentid");
					departmentModel.isbusiness = objectThis.getInt("isbusiness");
					lsdepart.add(departmentModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsdepart;
	}

	/**
	 * Looks up the department whose itemid matches and returns its departmanager column under the
	 * key departmanagerid, plus arrparentid. If no row matches, the map is empty. If several rows
	 * match, only the first is read.
	 */
	public  HashMap<String, String> getDepartManagerid(String departid) {
		DBhelper dBhelper = new DBhelper();
		
		HashMap<String, String> map = new HashMap<String, String>();
		dBhelper.openOrCreateDatabase(thisContext, "department.db", "department");
		String querySQ = "select * from department where itemid = ? ";
		Cursor cursor = dBhelper.rawQuery(querySQ, new String[]{String.valueOf(departid)});
		cursor.moveToFirst();
		if(cursor.getCount()>0){
			map.put("departmanagerid",cursor.getString(cursor.getColumnIndex("departmanager")));
			map.put("arrparentid",cursor.getString(cursor.getColumnIndex("arrparentid")));
		}
		cursor.close();
		dBhelper.close();
		return map;
	}
	/**
	 * 是否为业务部
	 * @param departid
	 * @return
	 */
	public  boolean isBussiness(int departid) {
		boolean isbussiness = false;
		DBhelper dBhelper = new DBhelper();
		
		dBhelper.openOrCreateDatabase(thisContext, "department.db", "department");
		String querySQ = "select * from department where itemid = ? ";
		Cursor cursor = dBhelper.rawQuery(querySQ, new String[]{String.valueOf(departid)});
		cursor.moveToFirst();
		if(cursor.getCount()>0){
			int isbus = cursor.getInt(cursor.getColumnIndex("isbusiness")) ;
			if( isbus == 1 )
				isbussiness = true;
			else
				isbussiness = false;
		}
		cursor.close();
		dBhelper.close();
		return isbussiness;
	}

	/**
	 * 获取部门下的所有部门人员以及子部门人员信息
	 * 
	 * @param departid
	 * @return
	 */
	public ArrayList<ContactsModel> getMyDepartPeoplementByNet(int UserID,int moduleid,int currentPage,int pageSize,int departid) {
		ArrayList<ContactsModel> lsdepart = new ArrayList<ContactsModel>();
		NullUtil n = new NullUtil(thisContext);
		HashMap<String, String> m_parament = new HashMap<String, String>();
		m_parament.put("i", "getModuleDepart");
		m_parament.put("userid", String.valueOf(UserID));// 1--登录者ID
		m_parament.put("moduleid", String.valueOf(moduleid));
		try {
			String jsonObjec = client.sendPost(m_parament);
			JSONObject return_object = new JSONObject(jsonObjec);
			JSONObject s = return_object.getJSONObject("message");
			// Only a code of 1 leads into the branches. Message types other than 3 and 2 leave the
			// list empty, but the type is still stored below.
			if (s.getInt("code") == 1) {
				// 判断是否有查看人员信息权限
				if(s.getInt("type")==3){//有查看所在部门及子部门人员权限ds查不到数据，        查表，添加了缓存
					Log.i("====", departid+"333333333");
					Log.i("====", n.getAddModuleDepartUser("AddModuleDepartUser")+"+333ddd333333");
					// The NullUtil flag is compared with the text true. Any other stored value,
					// including false, takes the network branch and reads ds from this same
					// response.
					if(n.getAddModuleDepartUser("AddModuleDepartUser").equals("true")){//为true，走缓存,先判断是否为登录者所在部门人员，以及缓存数据
						Log.i("====", departid+"+333ddd333333");
						UserModule um = new UserModule(thisContext);
						lsdepart=um.getAllModuleDepartItems(currentPage, pageSize, departid);
						Log.i("====", "+3333333333333333333333");
					}else{//为false，不走缓存，取网络记录
						JSONArray jarray = return_object.getJSONArray("ds");
						for (int i = 0; i < jarray.length(); i++) {
						Log.i("====", jarray.length()+"");
								JSONObject oneMessage = jarray.getJSONObject(i);
								ContactsModel catModel = new ContactsModel();
								// On Android, org.json renders a JSON null as the text null.
								// replace removes every occurrence of that substring, so "null"
								// becomes "", and the same substring is also dropped from inside a
								// longer value. fup_files and itemid are copied without this step.
								catModel.areaname = oneMessage.getString("areaname").replace("null", "");
								catModel.email = oneMessage.getString("email").replace("null", "");
								catModel.fup_files = oneMessage.getString("fup_files");
								catModel.itemid = oneMessage.getString("itemid");
								catModel.pareaname = oneMessage.getString("pareaname").replace("null", "");
								catModel.ppareaname = oneMessage.getString("ppareaname").replace("null", "");
								catModel.rolename = oneMessage.getString("rolename").replace("null", "");
								catModel.telphone = oneMessage.getString("telphone").replace("null", "");
								catModel.truename = oneMessage.getString("truename").replace("null", "");
								// departid and departname are optional in ds; a missing key
								// becomes an empty string instead of an exception.
								catModel.departid =oneMessage.has("departid")?  oneMessage.getString("departid"):"";
								catModel.departname = oneMessage.has("departname") ? oneMessage.getString("departname"):"";
								
								lsdepart.add(catModel);
							}
						}
				}else if(s.getInt("type")==2){
					// Mirrors the type 3 branch but checks the separate AddModuleDepartUser2 flag
					// and reads through getAllModuleDepartItems2.
					if(n.getAddModuleDepartUser2("AddModuleDepartUser2").equals("true")){//为true，走缓存,先判断是否为登录者所在部门人员，以及缓存数据
						UserModule um = new UserModule(thisContext);
						lsdepart=um.getAllModuleDepartItems2(currentPage, pageSize, departid);
					}else{//为false，不走缓存，取网络记录
						JSONArray jarray = return_object.getJSONArray("ds");
						Log.i("====", "jarray.length()==="+jarray.length());
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject oneMessage = jarray.getJSONObject(i);
							ContactsModel catModel = new ContactsModel();
							catModel.areaname = oneMessage.getString("areaname").replace("null", "");
							catModel.email = oneMessage.getString("email").replace("null", "");
							catModel.fup_files = oneMessage.getString("fup_files");
							catModel.itemid = oneMessage.getString("itemid");
							catModel.pareaname = oneMessage.getString("pareaname").replace("null", "");
							catModel.ppareaname = oneMessage.getString("ppareaname").replace("null", "");
							catModel.rolename = oneMessage.getString("rolename").replace("null", "");
							catModel.telphone = oneMessage.getString("telphone").replace("null", "");
							catModel.truename = oneMessage.getString("truename").replace("null", "");
							catModel.departid =oneMessage.has("departid")?  oneMessage.getString("departid"):"";
							catModel.departname = oneMessage.has("departname") ? oneMessage.getString("departname"):"";
							
							lsdepart.add(catModel);
						}
					}
					
				}

				// Runs for every code 1 response, whichever branch ran, so the stored TYPE always
				// reflects the latest successful reply.
				n.putType("TYPE", s.getInt("type"));
				Log.i("====", "s.getInt(type)==="+s.getInt("type"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsdepart;
	}

	
	/**
	 * 获取我的部门
	 * 
	 * @param UserID
	 * @return
	 */
	public ArrayList<MyDepartmentModel> getMyDepartmentModel(boolean iscache,	int UserID) {
		ArrayList<MyDepartmentModel> lsdepart = new ArrayList<MyDepartmentModel>();
		if (iscache) {
			lsdepart = getMyDepartmentByNet(UserID);
			Log.i("====", "1111--1");
		} else {
			Log.i("====", "2222--2");
			lsdepart = getMyDepartmentByDataBase();
			if (lsdepart.size() == 0) {
				lsdepart = getMyDepartmentByNet(UserID);
			}
		}
		return lsdepart;
	}
	/**
	 * Existing rows are deleted only when Table1 holds at least one element. An empty reply
	 * therefore keeps the old mydepartment rows, and only then is the database closed.
	 */
	public ArrayList<MyDepartmentModel> getMyDepartmentByNet(int Userid) {
		ArrayList<MyDepartmentModel> lsdepart = new ArrayList<MyDepartmentModel>();
		HashMap<String, String> m_parament = new HashMap<String, String>();
		m_parament.put("i", "getMydepart");
		m_parament.put("userid", String.valueOf(Userid)); // 取部门
		try {
			String jsonObjec = client.sendPost(m_parament);
			// 取到的部门数据
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				JSONArray jArray = return_object.getJSONArray("Table1");

				if (jArray.length() > 0) {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					String sql = "delete from mydepartment ";
					db.execSQL(sql);
					// All four values are stored as strings, matching how
					// getMyDepartmentByDataBase reads them back.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objectThis = jArray.getJSONObject(i);
						MyDepartmentModel departmentModel = new MyDepartmentModel();
						String departmanager = objectThis.getString("departmanager");
						departmentModel.setDepartmanager(departmanager);
						String departname = objectThis.getString("departname");
						departmentModel.setDepartname(departname);
						String itemid = objectThis.getString("itemid");
						departmentModel.setItemid(itemid);
						String parentid = objectThis.getString("parentid");
						departmentModel.setParentid(parentid);

						// 数据存入本地数据库
						try {
							sql = "insert into mydepartment(itemid,departname,parentid,departmanager) "
									+ "values(?,?,?,?)";
							db.execSQL(sql, new Object[]{itemid, departname, parentid, departmanager});
						} catch (Exception e) {
							Log.e(Tag, "log==" + e);
						}
						lsdepart.add(departmentModel);
					}
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsdepart;
	}
	/**
	 * Returns true when at least one mydepartment row has the given itemid, judged only by the
	 * cursor's row count.
	 */
	public boolean hasDataBase(String itemid)
	{
		boolean isHave;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from mydepartment where itemid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{itemid});
		if(cursor.getCount() == 0)
		{
			isHave = false;
		}else
		{
			isHave = true;
		}
		db.close();		
		
		return isHave;
	}
	/**
	 * Reads every mydepartment row in table order. An empty table gives an empty list, which
	 * getMyDepartmentModel treats as the signal to go to the server.
	 */
	public ArrayList<MyDepartmentModel> getMyDepartmentByDataBase() {
		ArrayList<MyDepartmentModel> lsdepart = new ArrayList<MyDepartmentModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from mydepartment";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MyDepartmentModel departmentModel = new MyDepartmentModel();
			departmentModel.setItemid(cursor.getString(cursor	.getColumnIndex("itemid")));
			departmentModel.setDepartname(cursor.getString(cursor	.getColumnIndex("departname")));
			departmentModel.setParentid(cursor.getString(cursor	.getColumnIndex("parentid")));
			departmentModel.setDepartmanager(cursor.getString(cursor.getColumnIndex("departmanager")));
			lsdepart.add(departmentModel);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return lsdepart;
	}

	/**
	 * Compares the user id stored in ShareLocaluser (0 if never set) with the current local user.
	 * On a mismatch, mydepartment is emptied and the new id is saved, so the next user does not
	 * read the previous user's departments. Example: stored 0 with current user 15 clears the
	 * table and stores 15.
	 */
	private void judgeClear() {
		SharedPreferences sharedPreferences = thisContext.getSharedPreferences("ShareLocaluser", android.content.Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int localuser = sharedPreferences.getInt("localuser", 0);
		UserModel userModel = new UserModel();
		UserModule userModule = new UserModule(thisContext);
		userModel = userModule.getlocalUser();
		if (localuser == userModel.getUserID()) {

		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "delete from mydepartment ";
			db.execSQL(sql);
			db.close();
			editor.putInt("localuser", userModel.getUserID());
			// commit writes synchronously, so the new id is stored before the method returns.
			editor.commit();
		}

	}
	
	/**
	 * 添加部门
	 * @param departname
	 * @param parentid
	 * @param managerid
	 * @param isbuiness 0:非业务，1：业务部
	 * @param note 备注
	 * @return
	 */
	public WorkDetialsModule.ReturnMsg addClient(String departname,String parentid,String managerid,String isbuiness,String note)
	{
		WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "AddDepart2");
		params.put("Departname", departname);
		params.put("Parentid",parentid);
		params.put("Departmanagerid", managerid);
		params.put("Isbusiness", isbuiness);
		params.put("Note", note);
		util.logE("添加部门信息", parentid+";"+managerid+";"+isbuiness);
		try
		{
		String jsonObjec = client.sendPost(params);
		util.logE("添加返回", jsonObjec);
		JSONObject jObject = new JSONObject(jsonObjec);
		return_msg.return_codeint = jObject.getJSONObject("message").getInt("code");
		return_msg.decode(return_msg.return_codeint);
		}catch (Exception e) {
			Log.e(MYTAG + "addClient()", "log===" + e);
		}
		return return_msg;
	}
	/**
	 * 修改部门
	 * @param departid
	 * @param departname
	 * @param parentid
	 * @param managerid
	 * @param isbuiness 0:非业务，1：业务部
	 * @param note 备注
	 * @return
	 */
	public WorkDetialsModule.ReturnMsg ModifyDepartment(String departid,String departname,String parentid,String managerid,String isbuiness,String note)
	{
		WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "EditDepart");
		params.put("departid", departid);
		params.put("depname", departname);
		params.put("pid",parentid);
		params.put("depmanagerid", managerid);
		params.put("isbussiness", isbuiness);
		params.put("remark", note);
		util.logE("添加部门信息", parentid+";"+managerid+";"+isbuiness);
		try
		{
		String jsonObjec = client.sendPost(params);
		util.logE("添加返回", jsonObjec);
		JSONObject jObject = new JSONObject(jsonObjec);
		return_msg.return_codeint = jObject.getInt("code");
		return_msg.decode(return_msg.return_codeint);
		}catch (Exception e) {
			Log.e(MYTAG + "addClient()", "log===" + e);
		}
		return return_msg;
	}

	
	//获取所有部门列表
	public ArrayList<DepartmentModel> getIndexDepartmentModel(boolean iscache,int UserID,int pagesize,int index) {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();

		if (iscache) {
			lsdepart = getIndexDepartmentModelByNet(UserID,pagesize,index);
		} else {
			lsdepart = getDepartmentModelByDB();
			if (lsdepart.size() == 0) {
				lsdepart = getIndexDepartmentModelByNet(UserID,pagesize,index);
			}
		}
		return lsdepart;
	}

	/**
	 * Same parsing as getDepartmentModelByNet, but the page and size come from the caller.
	 */
	private ArrayList<DepartmentModel> getIndexDepartmentModelByNet(int UserID, int pagesize, int index) {
		ArrayList<DepartmentModel> lsdepart = new ArrayList<DepartmentModel>();
		HashMap<String, String> m_parament = new HashMap<String, String>();
		m_parament.put("i", "getdepart");
		m_parament.put("pagesize", String.valueOf(pagesize));
		m_parament.put("currentpage", String.valueOf(index));
		m_parament.put("userid", String.valueOf(UserID));
		try {
			String jsonObjec = client.sendPost(m_parament);
			System.out.println(MYTAG + jsonObjec);
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				JSONArray jArray = return_object.getJSONArray("ds");
				Log.i(MYTAG, String.valueOf(jArray.length()));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject objectThis = jArray.getJSONObject(i);
					DepartmentModel departmentModel = new DepartmentModel();
					departmentModel.arrchildid = objectThis
							.getString("arrchildid");
					departmentModel.arrparentid = objectThis
							.getString("arrparentid");
					departmentModel.child = objectThis.getString("child");
					departmentModel.departmanager = objectThis
							.getString("departmanager");
					departmentModel.departname = objectThis
							.getString("departname");
					departmentModel.itemid = objectThis.getInt("itemid");
					departmentModel.listorder = objectThis.getInt("listorder");
					departmentModel.note = objectThis.getString("note");
					departmentModel.parentid = objectThis.getInt("parentid");
					departmentModel.isbusiness = objectThis.getInt("isbusiness");
					lsdepart.add(departmentModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so it also runs when the request fails or the code is not 1.
		// In those cases it writes the empty or partial list, which clears the department table or
		// leaves only the parsed rows. With a successful page, the table ends up holding only that
		// page's departments.
		insertorupdate(lsdepart);
		return lsdepart;
	}
	
}
