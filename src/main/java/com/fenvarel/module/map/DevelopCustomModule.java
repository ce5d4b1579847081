/*
 * Keeps a local SQLite table named developcustom of customers in step with a server query and
 * reads it back by user and city. getDevCusListByNet posts a QueryUserCustomer request, keeps rows
 * that have coordinates in note8 and match the user's city, and upserts each one through
 * insertLocalinfo, which first asks hasDataBase whether the itemid is already stored. The other
 * methods flip the isnotice flag, stamp nowday, count rows, delete by regtime, or rebuild
 * DevelopCustomer lists from the table. Methods that touch the table get a writable database from
 * the shared helper on each call and close it before returning.
 */
package com.fenvarel.module.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DevelopCustomModule
{
	private Context ctx;
	private DevelopCustomDbHelper dbHelper;
	private YJApplication app;
	int lx=0;
	int ly=0;

	public DevelopCustomModule(Context _ctx) {
		this.ctx = _ctx;
		// The helper is built once and shared, while each method opens its own database from it.
		dbHelper = new DevelopCustomDbHelper(_ctx);
	}
	
	/**
	 * 从本地删除相同时间的客户
	 * @param regtime
	 */
	public void deleteDevCusByRegtime(String regtime)
	{
		SQLiteDatabase w = null;
		// Any failure is swallowed, so callers cannot tell whether a row was removed. The regtime
		// must be in the same string form that insertLocalinfo stored.
		try {
			w = dbHelper.getWritableDatabase();
			w.execSQL("delete from developcustom where regtime = ?", new Object[] { regtime });
		}catch (Exception e){
			// 删除失败时忽略
		}finally{
			if (w != null)
				w.close();
		}
	}
	/**
	 * 从网络获取开发客户，并写入本地数据库
	 * @return
	 */
	public ArrayList<DevelopCustomer> getDevCusListByNet(int Userid,String usercity)
	{
		yjclient client=new yjclient(ctx);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i","QueryUserCustomer");
		mapParams.put("userid",String.valueOf(Userid));
		// The reply is parsed twice: once through the tokener to check message.code, then again
		// from the raw string to reach the ds array.
		String getPOST=client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<DevelopCustomer> devcuslist = new ArrayList<DevelopCustomer>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject object1 = object.getJSONObject("message");
			int code = object1.getInt("code");
			// Only code 1 fills the list. Any other code returns it empty and leaves the table
			// untouched.
			if (code == 1) {
				JSONArray jarray = new JSONObject(getPOST).getJSONArray("ds");	
				util.logE("jarray87=", jarray.length()+"");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject oneMessage = jarray.getJSONObject(i);
					// A note8 that is blank or holds only the text null has no coordinates, so the
					// row is skipped.
					if (oneMessage.getString("note8").replace("null", "").trim().length()==0) {
						continue;
					}
					// The city matches three ways. With usercity "X市", a row passes if areaname is
					// exactly "X市", or if caddress contains "X市" or just "X".
					if (oneMessage.getString("areaname").equals(usercity)||oneMessage.getString("caddress").contains(usercity)
							||oneMessage.getString("caddress").contains(usercity.replace("市", ""))) {
						DevelopCustomer devcustomer=new DevelopCustomer();
						devcustomer.setUserid(Integer.parseInt(oneMessage.getString("reguserid")));
						devcustomer.setName(oneMessage.getString("name"));
						devcustomer.setItemid(Integer.parseInt(oneMessage.getString("itemid")));
						devcustomer.setCaddress(oneMessage.getString("caddress"));
						String Note8=oneMessage.getString("note8");
						// For note8 "120.1,30.2", the first part becomes lx = 120.1 and the second
						// becomes ly = 30.2. Any further parts are ignored, and a value without a
						// comma stores 0 for both.
						if (Note8.contains(",")) {
							util.logE("经纬度", Note8+"");
							String getlx=Note8.split(",")[0];
							String getly=Note8.split(",")[1];
							devcustomer.setLx(Double.parseDouble(getlx));
							devcustomer.setLy(Double.parseDouble(getly));
						}	
						else {
							devcustomer.setLx(0);
							devcustomer.setLy(0);
						}
						devcustomer.setNote8(Note8);
						devcustomer.setRegtime(Utility.convertDateFromString(oneMessage.getString("cregtime")).toString());
						devcustomer.setRegname(oneMessage.getString("regusername"));
						devcustomer.setArea(oneMessage.getString("area"));
						devcustomer.setAreaname(oneMessage.getString("areaname"));
						devcuslist.add(devcustomer);
						// Each kept customer is written to the local table as soon as it is built,
						// so rows added before a later failure stay saved.
						insertLocalinfo(devcustomer);
					}
					
				}
			
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, and the list built so far is still returned.
			e.printStackTrace();
		}
		return devcuslist;
	}

	/**
	 * 获取商家坐标点
	 * 
	 * @param strSearchAddress
	 * @return
	 */
	private Address getGeoByAddress(String strSearchAddress) {
		Address address = null;
		try {
			// Returns null for null or empty input, for no match, or for any exception. At most
			// one result is requested from the Geocoder.
			if (strSearchAddress != null && strSearchAddress.length() > 0) {
				Geocoder mGC = new Geocoder(ctx, Locale.getDefault());
				List<Address> lstAddr = mGC.getFromLocationName(
						strSearchAddress, 1);
				if (!lstAddr.isEmpty()) {
	
					address = lstAddr.get(0);
					util.logE("地址转换成经纬度", "经度："+address.getLongitude()+";维度："+address.getLatitude());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}
	/**
	 * Gives today's local date as yyyy-MM-dd. This is the string written to the nowday column.
	 */
	public String GetDay() {
		Date date = new Date();
		// 格式化日期的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 进行格式化
        String nowDay = sdf.format(date);
		return nowDay;
	}
	/**
	 * 向本地数据库写入客户信息
	 */
	public void insertLocalinfo(DevelopCustomer devuser) {
		try {
			// The existence check has to run first because it opens and closes its own database
			// before this one is opened.
			boolean ishave = hasDataBase(devuser.getItemid());
			SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
			if (ishave) {
				// An update leaves regtime, regname, isnotice and nowday as the first insert wrote
				// them, so the notice state survives a refresh from the network.
				dbwriter.execSQL("update developcustom set userid = ?, name = ?, caddress = ?, note8 = ?,"
						+ " lx = ?, ly = ?, area = ?, areaname = ? where itemid = ?",
						new Object[] { devuser.getUserid(), devuser.getName(),
								devuser.getCaddress(), devuser.getNote8(),
								devuser.getLx(), devuser.getLy(),
								devuser.getArea(), devuser.getAreaname(),
								devuser.getItemid() });
				}
			else {
				// A new row starts with isnotice 0 and nowday set to today.
				dbwriter.execSQL(
						"insert into developcustom(userid, name, itemid,caddress,note8,lx,ly,regtime,regname,area,areaname,isnotice,nowday) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { devuser.getUserid(), devuser.getName(),
							 devuser.getItemid(),
								devuser.getCaddress(), devuser.getNote8(),
								devuser.getLx(),devuser.getLy(), devuser.getRegtime(),
								devuser.getRegname(), devuser.getArea(),
								devuser.getAreaname(),0,GetDay() });
				}

			if (dbwriter != null) {
				dbwriter.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改推送状态
	 */
	public void updateState(int itemid) {
		SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
		// Marks only the rows for this itemid with isnotice 1.
		dbwriter.execSQL("update developcustom set isnotice = "+1 +" where itemid = " +itemid);
		dbwriter.close();
	}
	/**
	 * 查询推送状态
	 */
	public void getNotice(int itemid) {
		SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
		dbwriter.execSQL("select isnotice where itemid = " +itemid);
		dbwriter.close();
	}
	/**
	 * 修改全部推送状态
	 */
	public void updateState() {
		SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
		// Resets isnotice to 0 on every row.
		dbwriter.execSQL("update developcustom set isnotice = "+0);
		dbwriter.close();
	}
	/**
	 * 修改全部戳天
	 */
	public void updateStateDay() {
		SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
		// Stamps every row's nowday with today's date string.
		dbwriter.execSQL("update developcustom set nowday = "+"'"+GetDay()+"'");
		dbwriter.close();
	}
	/**
	 * 判断某个客户是否存在
	 * @param itemid
	 * @return
	 */
	public boolean hasDataBase(int itemid) {
		boolean ishave;
		SQLiteDatabase dbwriter = dbHelper.getWritableDatabase();
		Cursor cursor = dbwriter.rawQuery(
				"select * from developcustom where itemid = ?",
				new String[] { String.valueOf(itemid) });
		// True when at least one row carries this itemid.
		if(cursor.getCount() == 0){
			ishave=false;
		}else {
			ishave=true;
		}
				dbwriter.close();
		return ishave;
	}
		/**
		 * 获取条数
		 * @return
		 */
	public int getcount() {
		SQLiteDatabase dbwriter = null;
		Cursor cur =null;
		try {
			dbwriter = dbHelper.getWritableDatabase();
			cur = dbwriter.rawQuery("select count(*) from developcustom", null);
			// Reads count(*) from the first row. The result falls back to 0 when there is no row
			// or when an exception is thrown.
			int count = cur.moveToFirst() ? cur.getInt(0) : 0;
			return count;			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbwriter != null){
				dbwriter.close();
			}
			if (cur!=null) {
				cur.close();
			}

		}	
		return 0;
	}

	
	
	/**
	 * 从本地数据库获取客户信息
	 */
	public ArrayList<DevelopCustomer> getlocalDevCusList(String area,int userid) {
		
		ArrayList<DevelopCustomer> localList = new ArrayList<DevelopCustomer>();
		
		SQLiteDatabase dbwriter = null;

		try {

			dbwriter = dbHelper.getWritableDatabase();

			// The area is passed as the LIKE pattern unchanged, so without wildcards it matches
			// only the whole areaname.
			Cursor cur = dbwriter.rawQuery(
					"select * from developcustom where userid = ? and areaname like ?",
					new String[] { String.valueOf(userid), String.valueOf(area) });
			// The cursor is walked from its first row until it passes the last one. An empty
			// result leaves the list empty.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				DevelopCustomer devcus = new DevelopCustomer();
				// The isnotice and nowday columns are not read here, so those fields keep their
				// defaults.
				devcus.setUserid(cur.getInt(cur.getColumnIndex("userid")));
				devcus.setName(cur.getString(cur.getColumnIndex("name")));
				devcus.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
				devcus.setCaddress(cur.getString(cur.getColumnIndex("caddress")));
				devcus.setNote8(cur.getString(cur
						.getColumnIndex("note8")));
				devcus.setLx(cur.getDouble(cur.getColumnIndex("lx")));
				devcus.setLy(cur.getDouble(cur.getColumnIndex("ly")));
				devcus.setRegtime(cur.getString(cur
						.getColumnIndex("regtime")));
				devcus.setRegname(cur.getString(cur.getColumnIndex("regname")));
				devcus.setArea(cur.getString(cur.getColumnIndex("area")));
				devcus.setAreaname(cur.getString(cur.getColumnIndex("areaname")));
				localList.add(devcus);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbwriter != null)
				dbwriter.close();

		}
		return localList;
	}
	/**
	 * 获取附近开发客户
	 * @param userid
	 * @param usercity
	 * @return
	 */
	public ArrayList<DevelopCustomer> getlocalDevCusList(int userid,String usercity) {
		
		ArrayList<DevelopCustomer> localList = new ArrayList<DevelopCustomer>();
		
		SQLiteDatabase dbwriter = null;

		try {

			dbwriter = dbHelper.getWritableDatabase();

			// With usercity "X市", the pattern becomes "%X%", which is then matched against both
			// areaname and caddress.
			String cityPattern = "%" + usercity.replace("市", "") + "%";
			Cursor cur = dbwriter.rawQuery(
					"select * from developcustom where userid = ? and (areaname like ? or caddress like ?)",
					new String[] { String.valueOf(userid), cityPattern, cityPattern });
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				DevelopCustomer devcus = new DevelopCustomer();
				devcus.setUserid(cur.getInt(cur.getColumnIndex("userid")));
				devcus.setName(cur.getString(cur.getColumnIndex("name")));
				devcus.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
				devcus.setCaddress(cur.getString(cur.getColumnIndex("caddress")));
				devcus.setNote8(cur.getString(cur
						.getColumnIndex("note8")));
				devcus.setLx(cur.getDouble(cur.getColumnIndex("lx")));
				devcus.setLy(cur.getDouble(cur.getColumnIndex("ly")));
				devcus.setRegtime(cur.getString(cur
						.getColumnIndex("regtime")));
				devcus.setRegname(cur.getString(cur.getColumnIndex("regname")));
				devcus.setArea(cur.getString(cur.getColumnIndex("area")));
				devcus.setAreaname(cur.getString(cur.getColumnIndex("areaname")));
				// Unlike the other overload, this one also carries the notice flag and the day
				// stamp.
				devcus.setIsnotice(cur.getInt(cur.getColumnIndex("isnotice")));
				devcus.setNowday(cur.getString(cur.getColumnIndex("nowday")));
				localList.add(devcus);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbwriter != null)
				dbwriter.close();

		}
		return localList;
	}
}
