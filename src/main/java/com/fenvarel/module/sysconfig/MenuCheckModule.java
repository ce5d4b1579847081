/*
 * Syncs menu and permission data between a remote service and a local SQLite store, and fetches
 * several other lists from the same service. Each network method builds a parameter map whose "i"
 * entry names the remote operation, sends it through yjclient.sendPost and parses the JSON reply
 * with org.json. For menu data it then empties the menu, mainmenu or menurole table and inserts
 * the new rows. The database read methods return those same tables in menuid order, so they only
 * show fresh data after a network refresh has run. All database access goes through the shared
 * DBOpenHelper, and each method opens and closes its own handle.
 */
package com.fenvarel.module.sysconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.MenuCheckModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 名称:MenuCheckModule类　 描述: 功能:菜单权限数据同步
 * 
 */
public class MenuCheckModule {
	/**
	 * Shared by every method; each one calls getWritableDatabase and closes the handle itself
	 * before returning.
	 */
	private DBOpenHelper helper;
	private Context context;
	/**
	 * Read once in the constructor from the manifest meta-data key "beta". It stays 0 if the
	 * package lookup fails. getInformation makes its extra request only when the value is 1.
	 */
	private int beta=0;

	public MenuCheckModule(Context context) {
		this.context = context;
		helper = new DBOpenHelper(context);
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, so a manifest without "beta" behaves
			// like beta=0.
			beta= appInfo.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 名称:clearDatabase方法 描述: 功能:刷新公开版菜单表 返回值类型：void
	 */
	public void clearDatabase(int where) {
		String sql;
		SQLiteDatabase db = helper.getWritableDatabase();
		// The value of where picks the tables to empty: 0 empties menu and mainmenu, 1 empties
		// only mainmenu, and 2 empties only menu. Any other value deletes nothing but still opens
		// and closes a handle.
		if (where == 0) {
			sql = "delete from menu";
			String sql1 = "delete from mainmenu";
			db.execSQL(sql);
			db.execSQL(sql1);
		} else if (where == 1) {
			sql = "delete from mainmenu";
			db.execSQL(sql);
		} else if (where == 2) {
			sql = "delete from menu";
			db.execSQL(sql);
		}

		db.close();
	}

	/**
	 * 权限--通过网络获取角色菜单id
	 */
	public ArrayList<MenuCheckModel> getMenuRoleByNet(int Userid) {
		// Fetches the user's role permissions, rewrites the menurole table and returns one model
		// per received row. The returned list has the same order as the reply, not menuid order.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "getMenuRole");
		mapParams.put("userid", String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		JSONObject object;
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			// Only code 1 is processed; any other code returns an empty list and leaves menurole
			// untouched.
			if (code == 1) {
				JSONArray Table1 = object.getJSONArray("Table1");
				// The table is created if needed and emptied only when the reply has rows, so an
				// empty Table1 keeps the previously stored permissions.
				if (Table1.length() != 0) {
					clearDataBase1();

				}
				for (int i = 0; i < Table1.length(); i++) {
					MenuCheckModel menu = new MenuCheckModel();
					JSONObject object2 = Table1.getJSONObject(i);
					int menuid = object2.getInt("menuid");
					menu.setMenuid(menuid);
					// The roleid string is carried in the model's menuname field;
					// getMenuRoleListByDataBase does not read it back.
					String menuname = object2.getString("roleid");
					menu.setMenuname(menuname);

					String p1 = object2.getString("p1");
					String p2 = object2.getString("p2");
					String p3 = object2.getString("p3");
					// A non-numeric p1, p2 or p3 throws NumberFormatException, which the
					// JSONException handler does not catch, so it propagates to the caller after
					// earlier rows were already written.
					menu.setP2(Integer.parseInt(p2));
					menu.setP1(Integer.parseInt(p1));
					menu.setP3(Integer.parseInt(p3));
					// Because the table was emptied above, this finds only rows inserted earlier
					// in this same loop. For two entries with menuid 5, the second updates the
					// first and one row remains, while menulist still gets both models.
					if (!hasDataBase1(menuid)) {
						SQLiteDatabase db1 = helper.getWritableDatabase();
						String sql = "insert into menurole (menuid,roleid,p1,p2,p3)values(?,?,?,?,?)";
						// p1 to p3 are bound as the original strings; SQLite's INTEGER column
						// affinity stores numeric text as integers.
						db1.execSQL(sql, new Object[] { menuid, menuname, p1, p2, p3 });

						db1.close();
					} else {
						SQLiteDatabase db1 = helper.getWritableDatabase();
						String sql = "update menurole set menuid = ?,roleid = ?,p1=?,p2=?,p3=? where menuid = ?";
						db1.execSQL(sql, new Object[] { menuid, menuname, p1, p2, p3, menuid });

						db1.close();
					}
					menulist.add(menu);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menulist;

	}

	/**
	 * 根据网络刷新数据库menu，并且查询menu表返回菜单列表
	 * 
	 * @return ArrayList<MenuCheckModel>
	 */
	public ArrayList<MenuCheckModel> getMenuListByNet(int Userid, int pid) {

		// Refreshes the menu table for the given user and parent id and returns the received menus
		// in reply order.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "getMenu");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pid", String.valueOf(pid));
		String getPOST = client.sendPost(mapParams);
		// The method returns null for an empty reply and an empty list for a reply whose code is
		// not 1 or whose Table1 is empty, so callers must handle both.
		ArrayList<MenuCheckModel> list = null;
		if (getPOST.length() > 0) {
			list = new ArrayList<MenuCheckModel>();
			JSONObject object;
			try {
				object = new JSONObject(getPOST);
				JSONObject message = object.getJSONObject("message");
				int code = message.getInt("code");
				if (code == 1) {
					JSONArray Table1 = object.getJSONArray("Table1");
					if (Table1.length() > 0) {
						// Clearing only when rows arrived keeps the old menu when the server sends
						// none. A JSON error partway through the loop leaves the table holding
						// only the rows inserted before it.
						clearDatabase(2);
						// One handle serves the whole insert loop instead of reopening it for each
						// row.
						SQLiteDatabase db = helper.getWritableDatabase();
						for (int i = 0; i < Table1.length(); i++) {
							MenuCheckModel menu = new MenuCheckModel();
							JSONObject object2 = Table1.getJSONObject(i);
							int menuid = object2.getInt("menuid");
							menu.setMenuid(menuid);
							String menuname = object2.getString("menuname");
							menu.setMenuname(menuname);
							list.add(menu);
							String sql = "insert into menu (menuid,menuname)values(?,?)";
							db.execSQL(sql, new Object[] { menuid, menuname });
						}
						db.close();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * 根据网络刷新数据库mainmenu，并且查询mainmenu表返回菜单列表 参数 钱夹菜单（权限请求菜单接口）
	 * 
	 * @return ArrayList<MenuCheckModel>
	 */
	public ArrayList<MenuCheckModel> getMenuListByNetNew(int Userid) {

		// Does the same as getMenuListByNet but for the mainmenu table. It never returns null;
		// failure and empty replies both give an empty list.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "GetNewMenu");
		mapParams.put("userid", String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		JSONObject object;
		ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
		try {
			object = new JSONObject(getPOST);
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray Table1 = object.getJSONArray("Table1");

				if (Table1.length() > 0) {
					// Clears only mainmenu, leaving the menu table as it was.
					clearDatabase(1);
					SQLiteDatabase db = helper.getWritableDatabase();
					for (int i = 0; i < Table1.length(); i++) {
						MenuCheckModel menu = new MenuCheckModel();
						JSONObject object2 = Table1.getJSONObject(i);
						int menuid = object2.getInt("menuid");
						menu.setMenuid(menuid);
						String menuname = object2.getString("menuname");
						menu.setMenuname(menuname);
						menulist.add(menu);
						String sql = "insert into mainmenu (menuid,menuname)values(?,?)";
						db.execSQL(sql, new Object[] { menuid, menuname });
					}
					db.close();
				}

			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return menulist;

	}

	/**
	 * 公开版招财喵顶部企业相关信息接口
	 * 
	 * @return HashMap<String, Object>
	 */
	public HashMap<String, Object> getInformation(int userid) {

		// Builds a header-information map. A userid of exactly 1 selects the boss analysis
		// operation; every other id uses the personal one.
		yjclient client = new yjclient(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		if (userid == 1) {
			mapParams.put("i", "GetBossanalysisPage");
		} else {
			mapParams.put("i", "GetPersonanalysisPage");
		}
		mapParams.put("userid", userid + "");
		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject jo = new JSONObject(getPOST);
			JSONObject jsonObject = jo.getJSONObject("msg");
			// The companyname field holds JSON text of its own, so it is parsed a second time to
			// read "company".
			JSONObject jObject2 = new JSONObject(
					jsonObject.getString("companyname"));
			String companyname = jObject2.getString("company");
			// The puts come after all reads in each branch, so a missing key aborts before
			// anything is added from that response. Boss replies give eight keys and others give
			// three.
			if (userid == 1) {
				// 添加招财喵BOSS版的数据
				String Mywaitcount = jsonObject.getString("Mywaitcount");
				String readcount = jsonObject.getString("readcount");
				long zongshouyi = jsonObject.getLong("zongshouyi");
				String usercount = jsonObject.getString("usercount");
				String kehuToday = jsonObject.getString("kehuToday");
				String kehuCount = jsonObject.getString("kehuCount");
				int jinrishouyi = jsonObject.getInt("jinrishouyi");
				map.put("companyname", companyname);
				map.put("Mywaitcount", Mywaitcount);
				map.put("readcount", readcount);
				map.put("zongshouyi", zongshouyi);
				map.put("usercount", usercount);
				map.put("kehuToday", kehuToday);
				map.put("kehuCount", kehuCount);
				map.put("jinrishouyi", jinrishouyi);

			} else {
				String Mywaitcount = jsonObject.getString("Mywaitcount");
				String readcount = jsonObject.getString("readcount");
				map.put("companyname", companyname);
				map.put("Mywaitcount", Mywaitcount);
				map.put("readcount", readcount);
			}

			// With beta 1, mapParams is reused by overwriting "i" and "userid" to fetch the boss
			// figures as user 1. For example, userid 7 first asks for the personal page as 7, then
			// the boss page as 1, and ends with all eight keys.
			if(beta==1){
				mapParams.put("i", "GetBossanalysisPage");
				mapParams.put("userid", "1");
				String getPOST2 = client.sendPost(mapParams);
				JSONObject jo2 = new JSONObject(getPOST2);
				JSONObject jsonObject2 = jo2.getJSONObject("msg");
				
				long zongshouyi = jsonObject2.getLong("zongshouyi");
				String usercount = jsonObject2.getString("usercount");
				String kehuToday = jsonObject2.getString("kehuToday");
				String kehuCount = jsonObject2.getString("kehuCount");
				int jinrishouyi = jsonObject2.getInt("jinrishouyi");
				map.put("zongshouyi", zongshouyi);
				map.put("usercount", usercount);
				map.put("kehuToday", kehuToday);
				map.put("kehuCount", kehuCount);
				map.put("jinrishouyi", jinrishouyi);				
				
			}
			
		} catch (Exception e) {
			// Any failure returns whatever was added so far. If only the second request fails, the
			// map still holds the three entries from the first.
			System.out.print("e===="+e.getMessage());
		}
		return map;
	}

	
	/**
	 * 公开版招财喵-营销助手接口
	 */
	public void getLianghua(int userid) {
		
		try {
			ApplicationInfo appInfo = context.getPackageManager()
	                 .getApplicationInfo(context.getPackageName(),
	                         PackageManager.GET_META_DATA);
			appInfo.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Fetches the menu-name list for the user and stores it joined as one string in the
		// "lianghua" preferences file under the key "lianghua".
		mapParams.put("i", "GetMenuanalysisPage");
		mapParams.put("userid", userid + "");
		String getPOST = client.sendPost(mapParams);
		JSONObject jsonObject;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			jsonObject = new JSONObject(getPOST);
			 JSONObject msg = jsonObject.getJSONObject("msg");
			 JSONArray dsArr = msg.getJSONArray("menuname");
              
				// Each name is followed by a comma, so ["A","B"] is stored as "A,B," with a
				// trailing comma.
				for (int i = 0; i < dsArr.length(); i++) {
					stringBuffer.append(dsArr.getString(i) + ",");
					
				}
				// Reached only after parsing succeeded, so a JSONException leaves the previously
				// stored value unchanged.
				SharedPreferences sharedPreferences = context.getSharedPreferences("lianghua", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("lianghua", stringBuffer.toString());
					// commit writes synchronously on the calling thread, unlike apply.
					editor.commit();//提交修改
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 名称:clearDataBase1方法 描述: 功能: 创建menurole表（如不存在）并清空
	 * 返回值类型：void
	 */
	public void clearDataBase1() {
		// Creates menurole if it does not exist and then empties it. Each step uses its own
		// handle, so a failed CREATE still lets the DELETE be attempted.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// menurole holds roleid (NOT NULL), permission columns p1 to p5 and menuid. The code
			// in this class writes only p1 to p3.
			String sql1 = "CREATE TABLE IF NOT EXISTS    \"menurole\" (\"roleid\"  INTEGER NOT NULL,\"p1\"  INTEGER,\"p2\"  INTEGER,\"p3\"  INTEGER,\"p4\"  INTEGER,\"p5\"  INTEGER,\"menuid\"  INTEGER );";
			db.execSQL(sql1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		SQLiteDatabase db2 = helper.getWritableDatabase();
		try {
			// Errors from the delete are swallowed; the method returns normally either way.
			String sql = "delete from menurole";
			db2.execSQL(sql);

		} catch (Exception e) {

		}
		db2.close();

	}

	/**
	 * 名称:clearDataBase方法 描述: 功能:删除精简版菜单表 返回值类型：void
	 */
	public void clearDataBase() {
		// Has the same effect as clearDatabase(2); the two names differ only in letter case.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "delete from menu";
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 名称:hasDataBase方法 描述: 功能:查询menu表是否有该菜单id
	 * 返回值类型：boolean
	 */
	public boolean hasDataBase(int menuid) {
		// Returns true when at least one menu row has this menuid; duplicates still give true.
		boolean isHave = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select * from menu where menuid = ?",
						new String[] { String.valueOf(menuid) });
		if (cursor.getCount() > 0) {
			isHave = true;
		}
		db.close();
		return isHave;
	}

	/**
	 * 名称:hasDataBase1方法 描述: 功能:查询menurole表是否有该菜单id
	 * 返回值类型：boolean
	 */
	public boolean hasDataBase1(int menuid) {
		// Used by getMenuRoleByNet to choose between insert and update for each received row.
		boolean isHave = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from menurole where menuid = ?",
				new String[] { String.valueOf(menuid) });
		if (cursor.getCount() > 0) {
			isHave = true;
		}
		cursor.close();
		db.close();
		return isHave;
	}

	/**
	 * 钱夹菜单-数据库查询
	 * 
	 * @return ArrayList<MenuCheckModel>
	 */
	public ArrayList<MenuCheckModel> getMenuListByDataBase() {
		// Reads the menus stored by getMenuListByNetNew. On an empty table moveToFirst fails,
		// isAfterLast is true at once, and an empty list is returned.
		ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from mainmenu order by menuid",
				null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			MenuCheckModel menu = new MenuCheckModel();
			menu.setMenuid(cursor.getInt(cursor.getColumnIndex("menuid")));
			menu.setMenuname(cursor.getString(cursor.getColumnIndex("menuname")));
			menulist.add(menu);
		}
		db.close();
		return menulist;
	}

	/**
	 * 精简版菜单-数据库查询
	 * 
	 * @return ArrayList<MenuCheckModel>
	 */
	public ArrayList<MenuCheckModel> getMenuListByDataBase2() {
		// Reads the menus stored by getMenuListByNet, in the same loop form as
		// getMenuListByDataBase.
		ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from menu order by menuid", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			MenuCheckModel menu = new MenuCheckModel();
			menu.setMenuid(cursor.getInt(cursor.getColumnIndex("menuid")));
			menu.setMenuname(cursor.getString(cursor.getColumnIndex("menuname")));
			menulist.add(menu);
		}
		db.close();
		return menulist;
	}

	/**
	 * 返回权限表列表
	 * 
	 * @return ArrayList<MenuCheckModel>
	 */
	public ArrayList<MenuCheckModel> getMenuRoleListByDataBase() {

		ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
		// Any exception, such as menurole not existing yet, returns the rows collected so far. It
		// returns an empty list if the query itself failed.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from menurole order by menuid", null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				MenuCheckModel menu = new MenuCheckModel();
				menu.setMenuid(cursor.getInt(cursor.getColumnIndex("menuid")));
				menu.setP1(cursor.getInt(cursor.getColumnIndex("p1")));
				menu.setP2(cursor.getInt(cursor.getColumnIndex("p2")));
				menu.setP3(cursor.getInt(cursor.getColumnIndex("p3")));
				menulist.add(menu);
			}
			db.close();
		} catch (Exception e) {

		}
		return menulist;
	}

	/**
	 * Fetches log entries and returns each as regtimes joined directly to the aa field, with no
	 * separator: "R" and "A" become "RA". A non-1 code or a parse error gives the entries
	 * collected up to that point.
	 */
	public ArrayList<String> getDynamicByNet(int userid) {

		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QuerySysLog");
		mapParams.put("userid", String.valueOf(userid));
		String getPOST = client.sendPost(mapParams);
		JSONObject object;
		ArrayList<String> dynamiclist = new ArrayList<String>();
		try {
			object = new JSONObject(getPOST);
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray res = object.getJSONArray("ds");
				if (res.length() > 0) {
					for (int i = 0; i < res.length(); i++) {
						JSONObject object2 = res.getJSONObject(i);
						String regtimes = object2.getString("regtimes");
						String strname = object2.getString("aa");
						dynamiclist.add(regtimes + strname);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dynamiclist;
	}

	/**
	 * 判断权限是否有效
	 * 
	 * @param server
	 * @return
	 */
	public String getPermission(String server) {
		// Queries a status endpoint for the given domain, trying a second host if anything in the
		// first attempt throws. The result is the body with line breaks removed, or "-1" when both
		// attempts fail.
		String result = "";
		String requestUrl = "http://n2.orderstatus.example//handler/OrderStatus.ashx?domain="
				+ server;
		HttpURLConnection urlConnection = null;
		boolean myhost = false;
		InputStream is = null;
		InputStream is1 = null;
		try {
			URL url = new URL(requestUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			urlConnection.setRequestMethod("GET");

			// 5000 ms applies to establishing the connection only.
			urlConnection.setConnectTimeout(5000);

			urlConnection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			urlConnection.connect();

			is = urlConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String inputline = "";
			while ((inputline = br.readLine()) != null) {
				// Each line is re-terminated with "\n", which is stripped at the end, so the lines
				// end up joined together.
				result += inputline + "\n";
			}

		} catch (Exception e) {
			// Marks that the fallback stream may be open so the finally block closes it. Text
			// already read from the first host stays in result, and the fallback body is appended
			// after it.
			myhost = true;
			requestUrl = "http://203.0.113.10:8880//handler/OrderStatus.ashx?domain="
					+ server;
			try {
				URL url = new URL(requestUrl);
				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);

				urlConnection.setRequestMethod("GET");

				urlConnection.setConnectTimeout(5000);

				urlConnection
						.setRequestProperty("user-agent",
								"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");

				urlConnection.connect();

				is1 = urlConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is1);
				BufferedReader br = new BufferedReader(isr);
				String inputline = "";
				while ((inputline = br.readLine()) != null) {
					result += inputline + "\n";

				}

			} catch (Exception e1) {
				// Replaces any partial text with the sentinel "-1", which survives the newline
				// removal unchanged.
				result = "-1";

			}

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (myhost && is1 != null) {
				try {
					is1.close();
				} catch (IOException e) {
				}
			}
			// Only the most recently opened connection is disconnected, which is the fallback one
			// when the fallback ran.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// A body "a\nb\n" becomes "ab".
		result = result.replace("\n", "");
		return result;

	}

	/**
	 * 名称:getMenuPurchasedByNet方法 描述: 功能: 已购买菜单列表获取 返回值类型：List<HashMap<String,Object>>
	 */
	public List<HashMap<String, Object>> getMenuPurchasedByNet() {
		// The reply must be a top-level JSON array. Each item is copied into a map, with
		// menu_parent renamed to menuparent, and IsBuy is always 1. A missing key makes j.get
		// throw, and the items built before it are returned.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("i", "NowSoftList");
		yjclient client = new yjclient(context);
		String getPOST = client.sendPost(param);

		try {
			JSONArray array = new JSONArray(getPOST);
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("menuparent", j.get("menu_parent"));
				map.put("itemid", j.get("itemid"));
				map.put("menuname", j.get("menuname"));
				map.put("menuurl", j.get("menuurl"));
				map.put("parentid", j.get("parentid"));
				map.put("msort", j.get("msort"));
				map.put("note", j.get("note"));
				map.put("mcss", j.get("mcss"));
				map.put("mshare", j.get("mshare"));
				map.put("mstatus", j.get("mstatus"));
				map.put("guid", j.get("guid"));
				map.put("IsBuy", 1);
				list.add(map);

			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 名称:getMenuNotPurchasedByNet方法 描述: 功能: 钱夹--设置菜单界面未购买列表获取
	 * 返回值类型：List<HashMap<String,Object>>
	 */
	public List<HashMap<String, Object>> getMenuNotPurchasedByNet() {
		// The reply is an object whose "menu" array describes items not yet bought. Without
		// "menu", or on any parse error, it returns the maps built so far.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("i", "OtherSoftList");
		yjclient client = new yjclient(context);
		String getPOST = client.sendPost(param);

		try {
			JSONObject object = new JSONObject(getPOST);

			if (object.has("menu")) {
				JSONArray array = object.getJSONArray("menu");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("groupid", j.get("groupid"));
					map.put("price", j.get("price"));
					map.put("des", j.get("des"));
					if (j.has("summary")
							&& !j.getString("summary").equals("null")) {
						map.put("summary", j.get("summary"));
					} else {
						map.put("summary", "");
					}
					map.put("dgroupid", j.get("dgroupid"));
					map.put("showname", j.get("showname"));
					map.put("chidids", j.get("chidids"));
					map.put("pid", j.get("pid"));
					map.put("pname", j.get("pname"));
					map.put("icourl", j.get("icourl"));
					// Unlike the purchased list, IsBuy here is copied from the server.
					map.put("IsBuy", j.get("IsBuy"));

					list.add(map);

				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 名称:getMenuOrderList方法 描述: 功能: 未购买菜单已预约接口
	 * 返回值类型：String
	 */
	
	public String getMenuOrderList(){
		// Reads the nested ds.ds array and joins every TmpGroupIds value with a trailing comma,
		// e.g. "3,7,". It returns "" when "ds" is absent, and the part built so far on a parse
		// error.
		String str="";
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("i", "OrderList");
		yjclient client=new yjclient(context);
		String getPOST=client.sendPost(param);
		JSONObject object;
		try {
			object = new JSONObject(getPOST);
			if(object.has("ds")){
				JSONObject ds=object.getJSONObject("ds");
				JSONArray array=ds.getJSONArray("ds");
				for(int i=0;i<array.length();i++){
					JSONObject j=array.getJSONObject(i);
					String groupids=j.getString("TmpGroupIds");
					str+=groupids+",";
				}

			}
		} catch (Exception e) {
		}
		
		return str;
	}
	
	/**
	 * 名称:getDesktopList方法 描述: 功能: 获取手机桌面菜单
	 * 返回值类型：String
	 */
	public String getDesktopList(String userid){
		// Returns the "str" field of the reply, or "" when it is absent or the reply cannot be
		// parsed.
		String str="";
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("i", "GetDesktop");
		params.put("userid", userid);
		yjclient client=new yjclient(context);
		String getPOST=client.sendPost(params);
		JSONObject object;
		try {
			object = new JSONObject(getPOST);
			if(object.has("str"))	{
				str=object.getString("str");
			}
		} catch (Exception e) {
		}
		return str;
	}
}
