/*
 * Fetches office statistics and personnel data from a remote service through one shared client.
 * Each public method fills a parameter map whose "i" entry names the remote operation, posts it
 * with sendPost and parses the JSON reply. The reply's "ds" payload is read only when its
 * "message" object has "code" equal to 1: it is turned row by row into OfficeModel objects, or for
 * getPersonManger it is returned as raw text. A JSONException is printed and not rethrown, so a
 * reply that cannot be parsed gives an empty list, a partial list or an empty string. The
 * constructor reads the "beta" flag once, and the methods that send a user id use it to choose
 * what they send.
 */
package com.fenvarel.module.office;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.cache.util.SQLiteHelperDemo;
import com.fenvarel.model.office.OfficeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeModule {

	Context context = null;
	/**
	 * Created in the constructor and used by every request method to post its parameter map and
	 * get the reply text back.
	 */
	private yjclient client;
	DBhelper dBhelper = null;
	SQLiteHelperDemo dbHelper;
	/**
	 * Set from the manifest meta-data in the constructor and left at 0 if the package lookup
	 * throws NameNotFoundException.
	 */
	int beta = 0;  //0 正式版  1 公测版
	ApplicationInfo info;

	public OfficeModule(Context c) {
		this.context = c;
		this.client = new yjclient(context);
		dBhelper = new DBhelper();
		this.dbHelper = new SQLiteHelperDemo(context);
		try {
			// GET_META_DATA is what fills info.metaData; without it the "beta" lookup below would
			// not see the manifest entry.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, so a manifest without "beta" behaves
			// like the 0 case.
			beta = info.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	//迟到分析统计
	public ArrayList<OfficeModel> getLateanalysis(String departid, String starttime, String endtime, String pagesize, String pageindex){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date()).toString();
		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "Lateanalysis");
		mapParams.put("departid", departid);
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("pagesize", pagesize);
		mapParams.put("pageindex", pageindex);

		// The reply must be a JSON object holding a "message" object with an integer "code", and,
		// when that code is 1, a "ds" array of row objects.
		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			// With any other code the list stays empty. The caller cannot tell this apart from a
			// successful reply with zero rows.
			if(code == 1){
				// Each row must carry all four keys, because getString throws when one is missing.
				// Example: with three rows where row 2 has no "chidao", row 1 is added, the
				// exception ends the loop, and a list of one item is returned.
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setTruename(jsonObject.getString("truename"));
					// The server's "bilv" key goes into the late-arrival field here. The sibling
					// methods store the same key in setPlanbilv and setLogbilv.
					inf.setLatebilv(jsonObject.getString("bilv"));
					inf.setYingdao(jsonObject.getString("yingdao"));
					inf.setChidao(jsonObject.getString("chidao"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 工作计划执行情况分析
	public ArrayList<OfficeModel> workPlananalysis(String departid, String starttime, String endtime, String pagesize, String pageindex){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date()).toString();
		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The request and parsing match getLateanalysis; only the operation name and the per-row
		// fields differ.
		mapParams.put("i", "WorkPlananalysis");
		mapParams.put("departid", departid);
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("pagesize", pagesize);
		mapParams.put("pageindex", pageindex);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setTruename(jsonObject.getString("truename"));
					// Here "bilv" fills the plan field, alongside "yingjiao" and "shiji".
					inf.setPlanbilv(jsonObject.getString("bilv"));
					inf.setYingjiao(jsonObject.getString("yingjiao"));
					inf.setShiji(jsonObject.getString("shiji"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	//个人与公司日志使用情况分析

	public ArrayList<OfficeModel> getpostanalysis(String departid, String starttime, String endtime, String pagesize, String pageindex){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date()).toString();
		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The request shape is the same as the other two statistics calls, with department, time
		// range and paging.
		mapParams.put("i", "Getpostanalysis");
		mapParams.put("departid", departid);
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("pagesize", pagesize);
		mapParams.put("pageindex", pageindex);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setTruename(jsonObject.getString("truename"));
					// Here "bilv" fills the log field, so one OfficeModel can hold the late, plan
					// and log values separately.
					inf.setLogbilv(jsonObject.getString("bilv"));
					inf.setYingducount(jsonObject.getString("yingducount"));
					inf.setYouxiaocount(jsonObject.getString("youxiaocount"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}



	/**
	 * Unlike the statistics calls, this one also sends "flag", "id", "truename" and a user id, and
	 * maps each row to the person fields.
	 */
	public ArrayList<OfficeModel> getOrganizationalanalysis(String flag, String id, String departid, String truename, String userid, String pagesize, String pageindex) {
		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "Organizationalanalysis");
		mapParams.put("flag", flag);
		mapParams.put("id", id);
		mapParams.put("departid", departid);
		mapParams.put("truename", truename);

		// When beta is 1, the caller's userid is ignored and "1" is sent. With any other beta
		// value the caller's value is passed through unchanged.
		if(beta == 1){
			mapParams.put("userid", "1");
		}else{
			mapParams.put("userid", userid);
		}

		mapParams.put("pagesize", pagesize);
		mapParams.put("pageindex", pageindex);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					// The loop needs all nine person keys on every row, and the same nine keys are
					// read by the two flowability methods below.
					inf.setPerson_userid(jsonObject.getString("userid"));
					inf.setPerson_username(jsonObject.getString("username"));
					inf.setPerson_truename(jsonObject.getString("truename"));
					inf.setPerson_tel(jsonObject.getString("tel"));
					inf.setPerson_gangwei(jsonObject.getString("gangwei"));
					inf.setPerson_age(jsonObject.getString("age"));
					inf.setPerson_departname(jsonObject.getString("departname"));
					inf.setPerson_xueli(jsonObject.getString("xueli"));
					inf.setPerson_title(jsonObject.getString("title"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<OfficeModel> getFlowabilityIndexNew(int flag, String userid, String departid_flow, String starttime_flow, String endtime_flow) {

		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "FlowabilityIndexNew");
		// The int flag is sent as its decimal text, for example 2 becomes "2".
		mapParams.put("flag", String.valueOf(flag));

		if(beta == 1){
			mapParams.put("userid", "1");
		}else{
			mapParams.put("userid", userid);
		}

		// The *_flow arguments are sent under the plain "departid", "starttime" and "endtime"
		// keys.
		mapParams.put("departid", departid_flow);
		mapParams.put("starttime", starttime_flow);
		mapParams.put("endtime", endtime_flow);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setPerson_userid(jsonObject.getString("userid"));
					inf.setPerson_username(jsonObject.getString("username"));
					inf.setPerson_truename(jsonObject.getString("truename"));
					inf.setPerson_tel(jsonObject.getString("tel"));
					inf.setPerson_gangwei(jsonObject.getString("gangwei"));
					inf.setPerson_age(jsonObject.getString("age"));
					inf.setPerson_departname(jsonObject.getString("departname"));
					inf.setPerson_xueli(jsonObject.getString("xueli"));
					inf.setPerson_title(jsonObject.getString("title"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<OfficeModel> getFlowabilityNew(String human_id) {

		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "FlowabilityNew");
		// Only the id is sent, as "id"; no user id goes out, so beta has no effect on this call.
		mapParams.put("id", human_id);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					OfficeModel inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setPerson_userid(jsonObject.getString("userid"));
					inf.setPerson_username(jsonObject.getString("username"));
					inf.setPerson_truename(jsonObject.getString("truename"));
					inf.setPerson_tel(jsonObject.getString("tel"));
					inf.setPerson_gangwei(jsonObject.getString("gangwei"));
					inf.setPerson_age(jsonObject.getString("age"));
					inf.setPerson_departname(jsonObject.getString("departname"));
					inf.setPerson_xueli(jsonObject.getString("xueli"));
					inf.setPerson_title(jsonObject.getString("title"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getPersonManger(int userid) {
		// This empty string is what the caller gets back when code is not 1 or when parsing fails.
		String ds="";
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "PersonManger");
		// The same beta substitution applies: when beta is 1, "1" is sent in place of the given
		// userid.
		if(beta == 1){
			mapParams.put("userid", "1");
		}else{
			mapParams.put("userid", String.valueOf(userid));
		}
		
		
		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if(code == 1){
				// "ds" is returned as text without being parsed, so any structure inside it is
				// left for the caller to read.
				ds = obj.getString("ds");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ds;
	}

	public ArrayList<OfficeModel> getParentChiledepart(String departid) {
		ArrayList<OfficeModel> list = new ArrayList<OfficeModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Each row must supply "itemid" and "departname", which are stored in the or_ fields of
		// OfficeModel.
		mapParams.put("i", "getParentChiledepart");
		mapParams.put("departid", departid);

		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject obj = new JSONObject(getPOST);
			JSONObject jsonMsg = obj.getJSONObject("message");
			int code = jsonMsg.getInt("code");
			if (code == 1) {
				OfficeModel inf;
				JSONArray ds = obj.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					inf = new OfficeModel();
					JSONObject jsonObject = ds.getJSONObject(i);
					inf.setOr_itemid(jsonObject.getString("itemid"));
					inf.setOr_departname(jsonObject.getString("departname"));
					list.add(inf);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


}
