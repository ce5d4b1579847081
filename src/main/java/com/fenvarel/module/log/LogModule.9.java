package com.fenvarel.module.log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps the server queries for performance records, department plans and department managers. Each
 * request names its server operation in parameter "i" and expects a JSON object holding
 * message.code and a "ds" array. Every method builds its own list and returns it, so the result is
 * never null. A failed or rejected query gives an empty or shortened list.
 */
public class LogModule {

	private yjclient client;
	private UserModel user;
	private String compentence;
	/**
	 * Only getPerformancePageList writes total, and only when the server echoes the page size it
	 * was sent.
	 */
	public int total;
	/**
	 * getPerformancePageList sends this as PageSize and compares the reply against it, so it must
	 * be assigned before paging.
	 */
	public int pagesize;


	/**
	 * 根据日期请求绩效考核
	 *
	 * @param userid
	 * @param month
	 * @return
	 */
	public ArrayList<PerformanceCheckModel> getPerList(int userid, int month) {
		ArrayList<PerformanceCheckModel> perlist = new ArrayList<PerformanceCheckModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Date carries the month exactly as passed, and UserCom is always sent empty.
		mapParams.put("i", "QueryAchievementsTotal");
		mapParams.put("Userid", userid + "");
		mapParams.put("UserCom", "");
		mapParams.put("Date", month + "");
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			System.out.println("" + object.toString());
			JSONObject messageJson = object.getJSONObject("message");
			// Only code 1 counts as success; any other code returns an empty list. Any exception,
			// including a reply that is not a JSON object failing the cast, is logged. Rows added
			// before the failure are still returned.
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PerformanceCheckModel perCheckModel = new PerformanceCheckModel();
					perCheckModel.setUserid(getJsonStr(jsonObject, "Userid", ""));
					perCheckModel.setUsername(getJsonStr(jsonObject, "Username", ""));
					perCheckModel.setDepartname(getJsonStr(jsonObject, "Departname", ""));
					perCheckModel.setDateMonth(getJsonStr(jsonObject, "DateMonth", ""));
					perCheckModel.setDatetimes(getJsonStr(jsonObject, "Datetimes", ""));
					perCheckModel.setSex(getJsonStr(jsonObject, "Sex", ""));
					perCheckModel.setWage(getJsonStr(jsonObject, "Wage", ""));
					perCheckModel.setBasicWage(getJsonStr(jsonObject, "BasicWage", ""));
					perCheckModel.setTodayComplete(getJsonStr(jsonObject, "TodayComplete", ""));
					perCheckModel.setTodayTotalWork(getJsonStr(jsonObject, "TodayTotalWork", ""));
					perCheckModel.setTodayScore(getJsonStr(jsonObject, "TodayScore", ""));
					perCheckModel.setPending(getJsonStr(jsonObject, "Pending", ""));
					perCheckModel.setTodayAchievements(getJsonStr(jsonObject, "TodayAchievements", ""));
					perCheckModel.setTodayRevenue(getJsonStr(jsonObject, "TodayRevenue", ""));
					perCheckModel.setTodayAddition(getJsonStr(jsonObject, "TodayAddition", ""));
					perCheckModel.setSameMonthTotalWage(getJsonStr(jsonObject, "SameMonthTotalWage", ""));
					perCheckModel.setSameTodayTotalWage(getJsonStr(jsonObject, "SameTodayTotalWage", ""));
					perlist.add(perCheckModel);
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return perlist;
	}

	/**
	 * 个人绩效考核，按倒序返回
	 *
	 * @param userid
	 * @return
	 */
	public ArrayList<PerformanceCheckModel> getPerDayList(int userid) {
		ArrayList<PerformanceCheckModel> perlist = new ArrayList<PerformanceCheckModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "Achievements");
		mapParams.put("Userid", userid + "");
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			System.out.println("Achievements===" + object.toString());
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				// Walks the array from last element to first, so the returned list is the server's
				// order reversed.
				for (int i = jsonArray.length()-1; i >=0; i--) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PerformanceCheckModel perCheckModel = new PerformanceCheckModel();
					perCheckModel.setUserid(getJsonStr(jsonObject, "Userid", ""));
					perCheckModel.setUsername(getJsonStr(jsonObject, "Username", ""));
					perCheckModel.setDepartname(getJsonStr(jsonObject, "Departname", ""));
					perCheckModel.setDateMonth(getJsonStr(jsonObject, "DateMonth", ""));
					perCheckModel.setDatetimes(getJsonStr(jsonObject, "Datetimes", ""));
					perCheckModel.setSex(getJsonStr(jsonObject, "Sex", ""));
					perCheckModel.setWage(getJsonStr(jsonObject, "Wage", ""));
					perCheckModel.setBasicWage(getJsonStr(jsonObject, "BasicWage", ""));
					perCheckModel.setTodayComplete(getJsonStr(jsonObject, "TodayComplete", ""));
					perCheckModel.setTodayTotalWork(getJsonStr(jsonObject, "TodayTotalWork", ""));
					perCheckModel.setTodayScore(getJsonStr(jsonObject, "TodayScore", ""));
					perCheckModel.setPending(getJsonStr(jsonObject, "Pending", ""));
					perCheckModel.setTodayAchievements(getJsonStr(jsonObject, "TodayAchievements", ""));
					perCheckModel.setTodayRevenue(getJsonStr(jsonObject, "TodayRevenue", ""));
					perCheckModel.setTodayAddition(getJsonStr(jsonObject, "TodayAddition", ""));
					perCheckModel.setSameMonthTotalWage(getJsonStr(jsonObject, "SameMonthTotalWage", ""));
					perCheckModel.setSameTodayTotalWage(getJsonStr(jsonObject, "SameTodayTotalWage", ""));
					perlist.add(perCheckModel);
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return perlist;
	}


	/**
	 * 分页查询个人考核
	 *
	 * @return
	 */
	public ArrayList<PerformanceCheckModel> getPerformancePageList(String startTime, String endTime, int index, int selecteduserid) {
		ArrayList<PerformanceCheckModel> logList = new ArrayList<PerformanceCheckModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryPersonAssessment");
		mapParams.put("Userid", selecteduserid+ "");
		mapParams.put("StarTime", startTime);
		mapParams.put("EndTime", endTime);
		mapParams.put("PageSize", pagesize + "");
		mapParams.put("PageIndex", index + "");
		util.logE("2217", selecteduserid+ "," + startTime + "," + endTime + "," + pagesize + "," + index);
		try {
			String getPOST = client.sendPost(mapParams);
			util.logE("2220", "" + getPOST.toString());
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				// If the reply carries a different page size, total keeps whatever an earlier call
				// left in it.
				if(object.getJSONObject("pagelist").getInt("pagesize")==pagesize){
					total =object.getJSONObject("pagelist").getInt("total");
					util.logE("total",total+"");
				}

				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PerformanceCheckModel perCheckModel = new PerformanceCheckModel();
					perCheckModel.setUserid(getJsonStr(jsonObject, "Userid", ""));
					perCheckModel.setUsername(getJsonStr(jsonObject, "Username", ""));
					perCheckModel.setDepartname(getJsonStr(jsonObject, "Departname", ""));
					perCheckModel.setDateMonth(getJsonStr(jsonObject, "DateMonth", ""));
					perCheckModel.setDatetimes(getJsonStr(jsonObject, "Datetimes", ""));
					perCheckModel.setSex(getJsonStr(jsonObject, "Sex", ""));
					perCheckModel.setWage(getJsonStr(jsonObject, "Wage", ""));
					perCheckModel.setBasicWage(getJsonStr(jsonObject, "BasicWage", ""));
					perCheckModel.setTodayComplete(getJsonStr(jsonObject, "TodayComplete", ""));
					perCheckModel.setTodayTotalWork(getJsonStr(jsonObject, "TodayTotalWork", ""));
					perCheckModel.setTodayScore(getJsonStr(jsonObject, "TodayScore", ""));
					perCheckModel.setPending(getJsonStr(jsonObject, "Pending", ""));
					perCheckModel.setTodayAchievements(getJsonStr(jsonObject, "TodayAchievements", ""));
					perCheckModel.setTodayRevenue(getJsonStr(jsonObject, "TodayRevenue", ""));
					perCheckModel.setTodayAddition(getJsonStr(jsonObject, "TodayAddition", ""));
					perCheckModel.setSameMonthTotalWage(getJsonStr(jsonObject, "SameMonthTotalWage", ""));
					perCheckModel.setSameTodayTotalWage(getJsonStr(jsonObject, "SameTodayTotalWage", ""));
					logList.add(perCheckModel);
				}
				util.logE("2250", logList.size() + "");
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return logList;
	}


	/**
	 * 获取部门月计划分组
	 *
	 * @param starttime 开始时间
	 * @param endtime   结束时间
	 * @return
	 */
	public ArrayList<DepartMonthkLogModel> getDepartMonthList(String starttime, String endtime) {
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartMonthPalnGroup");
		// user is dereferenced while building the request, so it must be set before any department
		// or manager query.
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("Username", user.getTureName());
		mapParams.put("StarTime", starttime);
		mapParams.put("EndTime", endtime);
		mapParams.put("Departid", user.getDepartID() + "");
		mapParams.put("Com", compentence);
		// The request and its logging sit outside the try. Only JSONException is caught below, so
		// any other exception from this part reaches the caller.
		String getPOST = client.sendPost(mapParams);
		util.logE("2220", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// A row whose months or years is "0" or "null" is skipped. replace works on
					// substrings, so "null" turns into "0" before the comparison.
					if(getJsonStr(jsonObject, "months", "").replace("null","0").equals("0")||
							getJsonStr(jsonObject, "years", "").replace("null","0").equals("0")) {
						continue;
					}
					DepartMonthkLogModel model = new DepartMonthkLogModel();
					model.setDeptid(getJsonStr(jsonObject, "Deptid", "0"));
					model.setMonths(getJsonStr(jsonObject, "months",""));
					model.setTitle(getJsonStr(jsonObject, "Title", ""));
					model.setYears(getJsonStr(jsonObject, "years",""));
					// An empty khs becomes "0.0" and an empty ywe becomes "0".
					// getDepartMonthDetail maps them the other way round, so the same empty value
					// reads differently in the two lists.
					model.setKhs(getJsonStr(jsonObject, "khs","0").replace("null","0.0"));
					model.setYwe(getJsonStr(jsonObject, "ywe","0").replace("null","0"));
					model.setDepartname(getJsonStr(jsonObject, "departname", ""));
					model.setTruename(getJsonStr(jsonObject, "truename", ""));
					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}
	/**
	 * 获取部门周计划分组
	 *
	 * @param starttime 开始时间
	 * @param endtime   结束时间
	 * @return
	 */
	public ArrayList<DepartMonthkLogModel> getDepartWeekList(String starttime, String endtime) {
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartWeekPalnGroup");
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("StarTime", starttime);
		mapParams.put("EndTime", endtime);
		mapParams.put("Departid", user.getDepartID() + "");
		mapParams.put("Com", compentence);
		String getPOST = client.sendPost(mapParams);
		util.logE("2976", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DepartMonthkLogModel model = new DepartMonthkLogModel();
					// getString throws JSONException when a key is absent. The catch sits outside
					// the loop, so one incomplete row ends parsing and the rows already built are
					// returned.
					model.setUserid(jsonObject.getString("Userid"));
					model.setDeptid(jsonObject.getString("Deptid"));
					model.setTitle(jsonObject.getString("Title"));
					// Each date is parsed in its own try, so a missing or unparsable value becomes
					// "" instead of ending the loop.
					try {
						model.setLogendtime(getYMDay(jsonObject.getString("Logendtime")));
					} catch (Exception e) {
						model.setLogendtime("");
					}					try {
						model.setLogstartime(getYMDay(jsonObject.getString("Logstartime")));
					} catch (Exception e) {
						model.setLogstartime("");
					}
					model.setDepartname(jsonObject.getString("departname"));
					model.setTruename(jsonObject.getString("truename"));
					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}


	/**
	 * 获取部门周计划
	 *
	 * @param starttime 开始时间
	 * @param endtime   结束时间
	 * @return
	 */
	public ArrayList<DepartMonthkLogModel> getDepartWeekDetail(String starttime, String endtime, String departid) {
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartWeekPaln");
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("Username", user.getTureName());
		mapParams.put("StarTime", starttime);
		mapParams.put("EndTime", endtime);
		mapParams.put("Departid", departid);
		String getPOST = client.sendPost(mapParams);
		util.logE("2220", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DepartMonthkLogModel model = new DepartMonthkLogModel();
					// Here car_no is required, and a row without it stops the loop. In
					// getDepartMonthDetail a missing car_no only gives "".
					model.setCar_no(jsonObject.getString("car_no"));
					model.setUserid(jsonObject.getString("Userid"));
					model.setDeptid(jsonObject.getString("Deptid"));
					model.setTitle(jsonObject.getString("Title"));
					model.setLogendtime(jsonObject.getString("Logendtime"));
					model.setLogstartime(jsonObject.getString("Logstartime"));
					model.setDepartname(jsonObject.getString("departname"));
					model.setTruename(jsonObject.getString("truename"));
					model.setId(jsonObject.getString("id"));
					model.setUsername(jsonObject.getString("Username"));
					model.setLogcontent(jsonObject.getString("Logcontent"));

					try {
						model.setCreatetime(getYMDay(jsonObject.getString("Createtime")));
					} catch (Exception e) {
						model.setCreatetime("");
					}
					model.setLogstate(jsonObject.getString("Logstate"));
					model.setSuperiorreview(jsonObject.getString("Superiorreview"));
					model.setSuperiorscoring(jsonObject.getString("Superiorscoring"));
					model.setLogtype(jsonObject.getString("Logtype"));
					model.setPid(jsonObject.getString("Pid"));
					model.setLogevaluation(jsonObject.getString("Logevaluation"));
					model.setLogscoring(jsonObject.getString("Logscoring"));
					model.setLogremarks(jsonObject.getString("Logremarks"));
					model.setLogday(jsonObject.getString("Logday"));
					model.setParentid(jsonObject.getString("Parentid"));


					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取部门月计划
	 *
	 * @param starttime 年份
	 * @param endtime   月份
	 * @return
	 */
	public ArrayList<DepartMonthkLogModel> getDepartMonthDetail(String starttime, String endtime, String departid) {
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartMonthPaln");
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("Username", user.getTureName());
		// Despite the parameter names, starttime goes out as the year and endtime as the month.
		mapParams.put("Year", starttime);
		mapParams.put("Month", endtime);
		mapParams.put("Departid", departid);
		String getPOST = client.sendPost(mapParams);
		util.logE("2220", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DepartMonthkLogModel model = new DepartMonthkLogModel();
					try {
						model.setCar_no(jsonObject.getString("car_no"));
					} catch (Exception e) {
						model.setCar_no("");
					}
					model.setGenusmonth(jsonObject.getString("Genusmonth"));
					// ywe defaults to "0.0" and khs to "0", the reverse of getDepartMonthList.
					model.setYwe(jsonObject.getString("ywe").replace("null", "0.0"));
					model.setKhs(jsonObject.getString("khs").replace("null", "0"));
					model.setMonths(jsonObject.getString("months"));
					model.setYears(jsonObject.getString("years"));

					model.setUserid(jsonObject.getString("Userid"));
					model.setDeptid(jsonObject.getString("Deptid"));
					model.setTitle(jsonObject.getString("Title"));
					model.setLogendtime(jsonObject.getString("Logendtime"));
					model.setLogstartime(jsonObject.getString("Logstartime"));
					model.setDepartname(jsonObject.getString("departname"));
					model.setTruename(jsonObject.getString("truename"));
					model.setId(jsonObject.getString("id"));
					model.setUsername(jsonObject.getString("Username"));
					model.setLogcontent(jsonObject.getString("Logcontent"));

					// Only Createtime is parsed leniently here; every other field is read strictly
					// and ends the loop when missing.
					try {
						model.setCreatetime(getYMDay(jsonObject.getString("Createtime")));
					} catch (Exception e) {
						model.setCreatetime("");
					}
					model.setLogstate(jsonObject.getString("Logstate"));
					model.setSuperiorreview(jsonObject.getString("Superiorreview"));
					model.setSuperiorscoring(jsonObject.getString("Superiorscoring"));
					model.setLogtype(jsonObject.getString("Logtype"));
					model.setLogevaluation(jsonObject.getString("Logevaluation"));
					model.setLogscoring(jsonObject.getString("Logscoring"));
					model.setLogremarks(jsonObject.getString("Logremarks"));
					model.setLogday(jsonObject.getString("Logday"));
					model.setParentid(jsonObject.getString("Parentid"));
					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}
	/**
	 * The date pattern used by formatDate
	 */
	public String DEFAULT_FORMAT;

	/**
	 * Format a date with DEFAULT_FORMAT
	 *
	 * @param date the date to format
	 * @return the formatted date as a string
	 */
	public String formatDate(Date date) {
		// A new formatter is built on each call, since SimpleDateFormat holds mutable state and
		// cannot be shared between threads. DEFAULT_FORMAT must be set first, because a null
		// pattern makes the constructor throw NullPointerException.
		SimpleDateFormat f = new SimpleDateFormat(DEFAULT_FORMAT);
		String sDate = f.format(date);
		return sDate;
	}


	/**
	 * Get the first date of the current year
	 *
	 * @return
	 */
	public Date getCurrYearFirst() {
		// The year comes from the default time zone's calendar at the moment of the call.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		return getYearFirst(currentYear);
	}

	/**
	 * Get the last date of the current year
	 *
	 * @return
	 */
	public Date getCurrYearLast() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		return getYearLast(currentYear);
	}

	/**
	 * Get the first date of a given year
	 *
	 * @param year
	 * @return
	 */
	public Date getYearFirst(int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, time of day included. Setting only YEAR then yields January
		// 1 at 00:00:00.000 in the default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		Date currYearFirst = calendar.getTime();
		return currYearFirst;
	}

	/**
	 * Get the last date of a given year
	 *
	 * @param year
	 * @return
	 */
	public Date getYearLast(int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// roll changes only the day-of-year field and wraps inside the same year. Stepping back
		// from January 1 therefore lands on the last day of that same year, not the year before.
		// For 2024 this gives December 31 2024 (day 366); for 2023 it gives December 31 2023 (day
		// 365). The time stays 00:00:00.000, so the result is the start of the last day, not its
		// end.
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		Date currYearLast = calendar.getTime();

		return currYearLast;
	}

	/**
	 * 获取下级部门经理
	 *
	 * @return
	 */
	public ArrayList<StaffModel> getNextDepartManager() {
		ArrayList<StaffModel> arrayList = new ArrayList<StaffModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryNextDepartManager");
		mapParams.put("Userid", user.getUserID() + "");
		String getPOST = client.sendPost(mapParams);
		util.logE("2220", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					StaffModel model = new StaffModel();
					model.setDepartname(this.getJsonStr(jsonObject, "departname", ""));
					// itemid is read strictly as an int, so a missing or non-numeric value throws.
					// The empty catch below then returns the rows collected so far with nothing
					// logged.
					model.setItemid(jsonObject.getInt("itemid"));
					model.setName(this.getJsonStr(jsonObject, "truename", ""));
					model.setRolename(this.getJsonStr(jsonObject, "post", ""));
					model.setUsername(this.getJsonStr(jsonObject, "username", ""));
					arrayList.add(model);
				}
			}
		} catch (Exception e) {

		}
		return arrayList;
	}

	/**
	 * 获取同级部门经理
	 *
	 * @return
	 */
	public ArrayList<StaffModel> getSameDepartManager() {
		ArrayList<StaffModel> arrayList = new ArrayList<StaffModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryLevelVisibleDepartManager");
		mapParams.put("Userid", user.getUserID() + "");
		String getPOST = client.sendPost(mapParams);
		util.logE("同级部门经理3306", "" + getPOST.toString());
		JSONTokener tokener = new JSONTokener(getPOST);
		JSONObject object = null;
		try {
			object = (JSONObject) tokener.nextValue();
			JSONObject messageJson = object.getJSONObject("message");
			if (messageJson.getInt("code") == 1) {
				JSONArray jsonArray = object.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					StaffModel model = new StaffModel();
					// The department name comes from "visibledepart" here rather than
					// "departname".
					model.setDepartname(this.getJsonStr(jsonObject, "visibledepart", ""));
					model.setItemid(jsonObject.getInt("itemid"));
					model.setName(this.getJsonStr(jsonObject, "truename", ""));
					model.setRolename(this.getJsonStr(jsonObject, "post", ""));
					model.setUsername(this.getJsonStr(jsonObject, "username", ""));
					arrayList.add(model);
				}
			}
		} catch (Exception e) {

		}
		return arrayList;
	}

}
