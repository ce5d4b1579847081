package com.fenvarel.module.log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

/**
 * Client for the work-log and staff-list requests. Every method posts a parameter map through
 * client, and each list call reuses one layout: a "message.code" of 1 means success,
 * "pagelist.total" holds the count, and "ds" holds the rows.
 */
public class LogModule {

	private UserModel user;
	private yjclient client;

	private SystemMessageModule sysmsgModule;
	private UserModule userModule;

	/**
	 * Overwritten by every list call that gets code 1. A failed or non-1 call leaves the previous
	 * call's value in place, so it only describes the latest successful page.
	 */
	public int total;

	/**
	 * Sends all entries in listlog as one JSON array in WorkJson, with pid in each entry and also
	 * as a top-level parameter. user and client must be set first, or this throws
	 * NullPointerException.
	 */
	public ReturnModel submitAudit(ArrayList<LogModel> listlog, int pid) {
		ReturnModel rm = new ReturnModel();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "AddWorkReview");
		String json = "[";

		for (int i = 0; i < listlog.size(); i++) {
			LogModel log =new LogModel();
			log =(LogModel) listlog.get(i);
			// Only the last entry is closed without a trailing comma, so the array stays
			// well-formed. An empty listlog sends "[]".
			if (i == listlog.size() - 1) {
				// An id of 0 is sent as "" rather than "0", so the server receives no id for that
				// entry.
				if (log.getId() == 0) {
					// Only Title, Logcontent and StateeditReason pass through handleString2. The
					// other fields are concatenated as their string values, inside quotes.
					json = json + "{\"id\":\"\",\"Title\":\"" + handleString2(log.getTitle())
							+ "\",\"Endtime\":\"" + log.getEndtime()
							+ "\",\"Parentid\":\"" + log.getParentid()
							+ "\",\"Userid\":\"" + log.getUserid()
							+ "\",\"Workweight\":\"" + log.getWorkweight()
							+ "\",\"Worktype\":\"" + log.getWorktype1()
							+ "\",\"Logstate\":\"" + log.getLogstate()
							+ "\",\"Pid\":\"" + pid + "\",\"Logtime\":\""
							+ log.getLogtime() + "\",\"Username\":\""
							+ log.getUsername() + "\",\"DeptId\":\""
							+ log.getDeptid() + "\",\"Logcontent\":\""
							+ handleString2(log.getLogcontent())
							+ "\",\"StateeditReason\":\""
							+ handleString2(log.getStateeditReason()) + "\"}";
				} else {
					json = json + "{\"id\":\"" + log.getId()
							+ "\",\"Title\":\"" + handleString2(log.getTitle())
							+ "\",\"Endtime\":\"" + log.getEndtime()
							+ "\",\"Parentid\":\"" + log.getParentid()
							+ "\",\"Userid\":\"" + log.getUserid()
							+ "\",\"Workweight\":\"" + log.getWorkweight()
							+ "\",\"Worktype\":\"" + log.getWorktype1()
							+ "\",\"Logstate\":\"" + log.getLogstate()
							+ "\",\"Pid\":\"" + pid + "\",\"Logtime\":\""
							+ log.getLogtime() + "\",\"Username\":\""
							+ log.getUsername() + "\",\"DeptId\":\""
							+ log.getDeptid() + "\",\"Logcontent\":\""
							+ handleString2(log.getLogcontent())
							+ "\",\"StateeditReason\":\""
							+ handleString2(log.getStateeditReason()) + "\"}";
				}
			} else {
				if (log.getId() == 0) {
					json = json + "{\"id\":\"\",\"Title\":\"" + handleString2(log.getTitle())
							+ "\",\"Endtime\":\"" + log.getEndtime()
							+ "\",\"Parentid\":\"" + log.getParentid()
							+ "\",\"Userid\":\"" + log.getUserid()
							+ "\",\"Workweight\":\"" + log.getWorkweight()
							+ "\",\"Worktype\":\"" + log.getWorktype1()
							+ "\",\"Logstate\":\"" + log.getLogstate()
							+ "\",\"Pid\":\"" + pid + "\",\"Logtime\":\""
							+ log.getLogtime() + "\",\"Username\":\""
							+ log.getUsername() + "\",\"DeptId\":\""
							+ log.getDeptid() + "\",\"Logcontent\":\""
							+ handleString2(log.getLogcontent())
							+ "\",\"StateeditReason\":\""
							+ handleString2(log.getStateeditReason()) + "\"},";
				} else {
					json = json + "{\"id\":\"" + log.getId()
							+ "\",\"Title\":\"" + handleString2(log.getTitle())
							+ "\",\"Endtime\":\"" + log.getEndtime()
							+ "\",\"Parentid\":\"" + log.getParentid()
							+ "\",\"Userid\":\"" + log.getUserid()
							+ "\",\"Workweight\":\"" + log.getWorkweight()
							+ "\",\"Worktype\":\"" + log.getWorktype1()
							+ "\",\"Logstate\":\"" + log.getLogstate()
							+ "\",\"Pid\":\"" + pid + "\",\"Logtime\":\""
							+ log.getLogtime() + "\",\"Username\":\""
							+ log.getUsername() + "\",\"DeptId\":\""
							+ log.getDeptid() + "\",\"Logcontent\":\""
							+ handleString2(log.getLogcontent())
							+ "\",\"StateeditReason\":\""
							+ handleString2(log.getStateeditReason()) + "\"},";
				}
			}
		}
		// The text is built by concatenation, so every field value above ends up inside this
		// string exactly as produced.
		json = json + "]";
		util.logE("jsonlogauditday", json.toString());
		String jsonencode = TimeDealUtil.getEecodestr(json);
		params.put("WorkJson", jsonencode);
		params.put("Userid", String.valueOf(user.getUserID()));
		params.put("Pid", String.valueOf(pid));
		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			// The reply must be a JSON object. Any other top-level value throws
			// ClassCastException, which the JSONException catch below does not handle.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONObject job_array = person.getJSONObject("message");
			// Both branches copy the server's code and message unchanged, so the caller sees the
			// same result either way.
			if (job_array.getInt("code") == 1) {
				rm.setCode(person.getJSONObject("message").getInt("code"));
				rm.setMessage(person.getJSONObject("message").getString(
						"message"));
			} else {
				rm.setCode(person.getJSONObject("message").getInt("code"));
				rm.setMessage(person.getJSONObject("message").getString(
						"message"));
			}
		} catch (JSONException e) {
			// On a parse error the ReturnModel is returned just as it was constructed, with no
			// code or message from the server.
			e.printStackTrace();
		}

		return rm;
	}

	/**
	 * Fetches one page of ten staff rows for the "QueryDirectAllDepartManager" request. Returns an
	 * empty list unless the code is 1. A JSONException partway through returns the rows built
	 * before it.
	 */
	public ArrayList<StaffModel> getAllListFromNet(int userid, String user_com,
			int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryDirectAllDepartManager");
		params.put("Userid", String.valueOf(userid));
		// user_com must not be null. An empty string is sent as an empty UserCom.
		if (user_com.length() > 0) {
			params.put("UserCom", user_com);
		} else {
			params.put("UserCom", "");
		}
		// The page size is fixed at 10, so pageindex counts pages of ten rows.
		params.put("PageSize", String.valueOf("10"));
		params.put("PageIndex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONTokener jsonParser = new JSONTokener(jsonStr);

			JSONObject job_array = (JSONObject) jsonParser.nextValue();

			if (job_array.getJSONObject("message").getInt("code") == 1) {
				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					// A missing or non-numeric itemid throws JSONException, which ends the loop
					// and keeps only the earlier rows.
					staff.setItemid(jsonstaff.getInt("itemid"));

					staff.setName(getJsonStr(jsonstaff, "truename", ""));
					staff.setRegtime(getJsonStr(jsonstaff, "regtime", ""));
					staff.setRolename(getJsonStr(jsonstaff, "post", ""));
					staff.setSex(getJsonStr(jsonstaff, "seType", ""));
					staff.setUsername(getJsonStr(jsonstaff, "username", ""));
					// A missing or unreadable AttUserid is stored as tag 0 instead of aborting the
					// row.
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					// The map from isHaveNoread must hold an Integer under "num". A null would
					// throw NullPointerException when unboxed, and only JSONException is caught
					// here.
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					
					listStaff.add(staff);
				}
				
			}
		} catch (JSONException e) {
			// Failures are only logged, so callers cannot tell an empty page from a failed
			// request.
			util.logE("module.log.LogModule", "log" + "==" + e);
		}
		return listStaff;
	}

	/**
	 * Same flow as getAllListFromNet, but for the "QueryDirectLowerDepartManager" request. The
	 * reply is parsed with new JSONObject, so a non-object reply ends up in the JSONException
	 * catch.
	 */
	public ArrayList<StaffModel> getAutoListFromNet(int userid, String user_com,
			int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryDirectLowerDepartManager");
		params.put("Userid", String.valueOf(userid));
		if (user_com.length() > 0) {
			params.put("UserCom", user_com);
		} else {
			params.put("UserCom", "");
		}
		params.put("PageSize", String.valueOf("10"));
		params.put("PageIndex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONObject job_array = new JSONObject(jsonStr);
			if (job_array.getJSONObject("message").getInt("code") == 1) {

				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setItemid(jsonstaff.getInt("itemid"));
					staff.setName(getJsonStr(jsonstaff, "truename", ""));
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					staff.setRolename(getJsonStr(jsonstaff, "post", ""));
					staff.setRegtime(getJsonStr(jsonstaff, "regtime", ""));
					staff.setSex(getJsonStr(jsonstaff, "seeType", ""));
					staff.setUsername(getJsonStr(jsonstaff, "username", ""));
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					listStaff.add(staff);
				}
			}
		} catch (JSONException e) {
			util.logE("module.log.LogModule", "log" + "==" + e);
		}
		return listStaff;
	}

	/**
	 * Adds a Type parameter and an update-time label to each row, then moves the local user's row
	 * to the front. It does not set regtime or username.
	 */
	public ArrayList<StaffModel> getAutoListFromNetNew(String Type,
			int userid, String user_com, int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryDirectLowerDepartManagerNew");
		params.put("Userid", String.valueOf(userid));
		if (user_com.length() > 0) {
			params.put("UserCom", user_com);
		} else {
			params.put("UserCom", "");
		}
		params.put("Type", Type);
		params.put("PageSize", String.valueOf("10"));
		params.put("PageIndex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONObject job_array = new JSONObject(jsonStr);
			if (job_array.getJSONObject("message").getInt("code") == 1) {

				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setItemid(jsonstaff.getInt("itemid"));
					staff.setName(getJsonStr(jsonstaff, "truename", ""));
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					staff.setRolename(getJsonStr(jsonstaff, "post", ""));
					String updatetimejson = 
							getJsonStr(jsonstaff, "UpdateTime", "");
					// A time whose formatted form contains "1900" is treated as never updated and
					// gets the "暂无更新" label. Any other time gets "更新时间 " followed by the getMDHS
					// form.
					if (NullUtil.getYMDHMS(updatetimejson).contains("1900")) {
						staff.setUpdateTime("暂无更新");
					} else {
						staff.setUpdateTime("更新时间 "+NullUtil.getMDHS(updatetimejson));
					}
					staff.setStatue(getJsonStr(jsonstaff, "Statue", ""));
					staff.setSex(getJsonStr(jsonstaff, "seeType", ""));
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					listStaff.add(staff);
				}
			}
		} catch (JSONException e) {
			util.logE("module.log.LogModule", "log" + "==" + e);
		}

		// the local user's own entry goes to the top of the list
		for (int i = 0; i < listStaff.size(); i++) {
			// Runs even after a failed request, on whatever rows were built. After a match moves
			// from i to 0, the rows before it shift up by one, so i+1 still points at the next
			// unchecked row. If several rows match, the last one ends up first. userModule must be
			// set, and getlocalUser must not return null.
			if (listStaff.get(i).getItemid() == userModule.getlocalUser()
					.getUserID()) {
				StaffModel m = listStaff.get(i);
				listStaff.remove(i);
				listStaff.add(0, m);
			}
		}
		return listStaff;
	}

	public ArrayList<StaffModel> getAllListFromNetNew(String Type, int userid,
			String user_com, int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryDirectAllDepartManagerNew");
		params.put("Userid", String.valueOf(userid));
		if (user_com.length() > 0) {
			params.put("UserCom", user_com);
		} else {
			params.put("UserCom", "");
		}
		params.put("Type", Type);
		params.put("PageSize", String.valueOf("10"));
		params.put("PageIndex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONObject job_array = new JSONObject(jsonStr);
			if (job_array.getJSONObject("message").getInt("code") == 1) {

				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setItemid(jsonstaff.getInt("itemid"));
					staff.setName(getJsonStr(jsonstaff, "truename", ""));
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					staff.setRolename(getJsonStr(jsonstaff, "post", ""));
					String updatetimejson = 
							getJsonStr(jsonstaff, "UpdateTime", "");
					if (NullUtil.getYMDHMS(updatetimejson).contains("1900")) {
						staff.setUpdateTime("暂无更新");
					} else {
						staff.setUpdateTime("更新时间 "+NullUtil.getMDHS(updatetimejson));
					}
					staff.setStatue(getJsonStr(jsonstaff, "Statue", ""));
					staff.setSex(getJsonStr(jsonstaff, "seeType", ""));
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					listStaff.add(staff);
				}
			}
		} catch (JSONException e) {
			util.logE("module.log.LogModule", "log" + "==" + e);
		}

		// the local user's own entry goes to the top of the list
		for (int i = 0; i < listStaff.size(); i++) {
			if (listStaff.get(i).getItemid() == userModule.getlocalUser()
					.getUserID()) {
				StaffModel m = listStaff.get(i);
				listStaff.remove(i);
				listStaff.add(0, m);
			}
		}
		return listStaff;
	}

	/**
	 * This request uses lowercase parameter names (userid, user_competence, pagesize, pageindex)
	 * and reads "name" and "rolename", unlike the department-manager calls. Keep the names matched
	 * to each request.
	 */
	public ArrayList<StaffModel> getStaffListFromNet(int userid,
			String user_com, int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "StaffList");
		params.put("userid", String.valueOf(userid));
		if (user_com.length() > 0) {
			params.put("user_competence", user_com);
		} else {
			params.put("user_competence", "");
		}
		params.put("pagesize", String.valueOf("10"));
		params.put("pageindex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONTokener jsonParser = new JSONTokener(jsonStr);

			JSONObject job_array = (JSONObject) jsonParser.nextValue();

			if (job_array.getJSONObject("message").getInt("code") == 1) {
				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					staff.setItemid(jsonstaff.getInt("itemid"));

					staff.setName(getJsonStr(jsonstaff, "name", ""));
					staff.setRegtime(getJsonStr(jsonstaff, "regtime", ""));
					staff.setRolename(getJsonStr(jsonstaff, "rolename", ""));
					// Sex is always "0" for this list and is not read from the reply.
					staff.setSex("0");
					staff.setUsername(getJsonStr(jsonstaff, "username", ""));
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					listStaff.add(staff);
				}// for
			}
		} catch (JSONException e) {
			util.logE("module.log.LogModule", "log" + "==" + e);
		}
		return listStaff;
	}

	/**
	 * The "StaffListNew" variant sends a lowercase "type" parameter and never sets sex or regtime.
	 * Like the other New calls, it puts the local user's row first.
	 */
	public ArrayList<StaffModel> getStaffListFromNetNew(String Type,
			int userid, String user_com, int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "StaffListNew");
		params.put("userid", String.valueOf(userid));
		if (user_com.length() > 0) {
			params.put("user_competence", user_com);
		} else {
			params.put("user_competence", "");
		}
		params.put("type", Type);
		params.put("pagesize", String.valueOf("10"));
		params.put("pageindex", String.valueOf(pageindex));

		String jsonStr;
		try {
			jsonStr = client.sendPost(params);
			JSONTokener jsonParser = new JSONTokener(jsonStr);

			JSONObject job_array = (JSONObject) jsonParser.nextValue();

			if (job_array.getJSONObject("message").getInt("code") == 1) {
				JSONObject obj = job_array.getJSONObject("pagelist");
				total = obj.getInt("total");

				JSONArray jsonArray;
				jsonArray = job_array.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonstaff = jsonArray.getJSONObject(i);

					StaffModel staff = new StaffModel();
					staff.setDepartname(getJsonStr(jsonstaff, "departname", ""));
					staff.setItemid(jsonstaff.getInt("itemid"));

					staff.setName(getJsonStr(jsonstaff, "name", ""));
					staff.setRolename(getJsonStr(jsonstaff, "rolename", ""));
					String updatetimejson = 
							getJsonStr(jsonstaff, "UpdateTime", "");
					if (NullUtil.getYMDHMS(updatetimejson).contains("1900")) {
						staff.setUpdateTime("暂无更新");
					} else {
						staff.setUpdateTime("更新时间 "+NullUtil.getMDHS(updatetimejson));
					}
					staff.setStatue(getJsonStr(jsonstaff, "Statue", ""));
					staff.setUsername(getJsonStr(jsonstaff, "username", ""));
					try {
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					if((Integer)mapinfo.get("num")>0){
						staff.setNorednum((Integer)mapinfo.get("num"));
					}else{
						staff.setNorednum(0);

					}
					staff.setType((String)mapinfo.get("type"));
					listStaff.add(staff);
				}// for
			}
		} catch (JSONException e) {
			util.logE("module.log.LogModule", "log" + "==" + e);
		}

		// the local user's own entry goes to the top of the list
		for (int i = 0; i < listStaff.size(); i++) {
			if (listStaff.get(i).getItemid() == userModule.getlocalUser()
					.getUserID()) {
				StaffModel m = listStaff.get(i);
				listStaff.remove(i);
				listStaff.add(0, m);
			}
		}
		return listStaff;
	}
	
	/**
	 * Parses a date into epoch milliseconds at local midnight, using the device's default time
	 * zone.
	 */
	public long getDateLong(String time) {
		long newtime = 0;
		// The parser is lenient by default, so an out-of-range month or day rolls over instead of
		// failing. Text after the date part, such as a time, is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input returns 0, which callers cannot tell apart from the epoch itself.
		return newtime;
	}
	
}
