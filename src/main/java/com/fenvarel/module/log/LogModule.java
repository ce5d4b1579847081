/*
 * Fetches, parses and submits day, week and month work logs and plans for the local user and for
 * the staff they can see, and keeps a few SQLite tables in logMessage.db as a local cache. Every
 * network method follows one pattern: it puts an operation name under the key i and its arguments
 * into a map, posts it with client.sendPost, and treats message.code equal to 1 as success. On
 * success it turns each row of the ds array into a LogModel, StaffModel or similar bean. The
 * constructor must run first, because it loads the local user, reads the permission string and
 * creates the tables. Paged readers leave the server's row count in the shared total field. Local
 * table helpers each open the shared DBhelper, run their statements and close it again.
 */
package com.fenvarel.module.log;
import android.content.Context;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import com.fenvarel.model.CommentBean;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.model.WorkDetialsModel;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONException;
import utils.map.sort.TimeDealUtil;

/**
 * One instance keeps a snapshot of the local user taken when it is built, so a different signed-in
 * user needs a new instance. The fields total, iserror, fatherList and dBhelper are changed by
 * many methods without any locking, so one instance should not be used from several threads at
 * once. Each method returns the server reply's content directly, so a call waits for the whole
 * request and parse to finish.
 */
public class LogModule {

	/**
	 * 日志标签
	 */
	private final String TAG = "module.log.LogModule";

	/**
	 * Row count from the pagelist object of the most recent paged reply. Many readers overwrite
	 * it, and several only do so when the echoed page size equals pagesize, so a value from an
	 * earlier call can remain. Read it straight after the call whose count you need.
	 */
	public int total = 0;

	/**
	 * Page size sent by most paged requests and compared with the echoed pagelist.pagesize before
	 * total is taken. With the default 10, a reply echoing 10 updates total and a reply echoing 20
	 * leaves it alone. Changing this value changes both the request and that check.
	 */
	public int pagesize = 10;

	/**
	 * Shared SQLite helper. Each local method opens it on logMessage.db, works through its db
	 * field and closes it, so db can only be used between those two calls.
	 */
	private DBhelper dBhelper = null;

	private final String Database_Name = "logMessage.db";

	private final String UndoWork_Name = "undoWork";

	private final String WeekWork_Name = "WeekWork";

	private final String MonthWork_Name = "MonthWork";

	private final String SaveLog_Name = "savelog";

	private final String PerferenceCkeck_Work_Name = "PerferenceCkecWork";

	private final String TopPeople = "TopPeople";

	/**
	 * Local user, loaded once in the constructor. Its id, department and name are sent by the day
	 * submit methods, by the week and month journal submits, and by the readers that act for the
	 * local user.
	 */
	private UserModel user;
	private UserModule userModule;
	private ContactsModel contactsModel;
	private Context context;
	private yjclient client;
	private String logListReturnCount;
	/**
	 * Message store. It is asked for unread markers on log rows and staff rows, and it is updated
	 * when a day log row reports OperationState 3.
	 */
	private SystemMessageModule sysmsgModule = null;

	/** 上下级权限 */
	private String compentence = "";

	/**
	 * Set to true only by the three readers that check for an empty reply string, and set back to
	 * false by them when the reply is non-empty. Other calls never touch it, so it describes the
	 * last of those three calls. A reply that is non-empty but not valid JSON leaves it false.
	 */
	public boolean iserror = false;

	/**
	 * Pattern used by formatDate. It is public and mutable, and formatDate builds a new formatter
	 * on each call, so a change applies to every later call on this instance.
	 */
	public String DEFAULT_FORMAT = "yyyy-MM-dd";

	/**
	 * Names of the work groups seen by getDayDetailList. Names are only ever added, each one at
	 * most once, and nothing in this class resets the list, so it reflects every call made on this
	 * instance.
	 */
	public ArrayList<String> fatherList;

	/** 分割 */
	public final static String splitwords = "\\\\*\" \"\\\\+";

	/**
	 * Order matters here. The client and userModule must exist before the local user and contact
	 * are looked up, and dBhelper must exist before the create-table calls. The permission string
	 * is read from preferences once, so later changes to that preference are not seen by this
	 * instance.
	 */
	public LogModule(Context context) {
		this.context = context;
		this.client = new yjclient(context);
		userModule = new UserModule(context);
		user = new UserModel();
		// The empty UserModel created just above is replaced by the stored local user. The result
		// is used by every later call that sends the local user's id, name or department.
		user = userModule.getlocalUser();
		dBhelper = new DBhelper();

		// Each create call uses IF NOT EXISTS, so building the module again keeps the rows already
		// cached in the tables.
		createSaveLogTable();
		createMonthWorkTable();
		createUndoWorkTable();
		createWeekWorkTable();
		createTopPeopleTable();
		fatherList = new ArrayList<String>();

		contactsModel = new ContactsModel();
		// Contact record of the local user, looked up by the user id turned into text.
		contactsModel = userModule.getUserByItemid(String.valueOf(user
				.getUserID()));

		// Stores the preferences object in the static application field, where other code shares
		// it. Only the compentence key is read, with an empty default. The value is later sent as
		// Com by the department week and month group queries.
		YJApplication.compentence = context.getSharedPreferences("compentence",
				Context.MODE_PRIVATE);
		compentence = YJApplication.compentence.getString("compentence", "");
		
		// Created last. Every parser that marks unread rows or updates messages depends on it, so
		// no reader may run before construction ends.
		sysmsgModule = new SystemMessageModule(context);
	}

	/**
	 * Reads item as text and falls back when the key is missing or cannot be read. The fallback is
	 * defaultValue only when it is non-empty; otherwise the result stays empty. Example: a missing
	 * Workweight with default 0 gives 0, and a missing Zt with an empty default gives empty text.
	 * Android's org.json returns a JSON null as the text null, which is why many callers chain
	 * replace calls on the result.
	 */
	private String getJsonStr(JSONObject json, String item, String defaultValue) {

		String returnVlaue = "";

		try {
			returnVlaue = json.getString(item);

		} catch (Exception e) {
			// An empty default behaves the same as having no default.
			if (defaultValue.length() > 0) {
				returnVlaue = defaultValue;
			}
		}

		return returnVlaue;
	}

	/**
	 * 通过网络获取当天日志的完成和未完成数量
	 * 
	 * @param selectUserid
	 *            下属id
	 **/
	public HashMap<String, Object> getDayCompletedListByBet(
			String selectUserid) {
		// Asks LogListReturnCount with parameter day and copies havedone, nodone and allcount from
		// the first ds row. The map stays empty unless the reply code is 1. Each value keeps
		// whatever JSON type the server sent, number or text. If ds is empty or a key is missing,
		// the exception is printed and the map is returned holding whatever was copied before the
		// failure.
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "LogListReturnCount");
		mapParams.put("parameter", "day");
		mapParams.put("userid", selectUserid);
		try {
			String returnobj = client.sendPost(mapParams);
			JSONObject obj = new JSONObject(returnobj);
			JSONObject messageObj = obj.getJSONObject("message");
			int code = messageObj.getInt("code");
			if (code == 1) {
				JSONArray data = obj.getJSONArray("ds");
				JSONObject obj2 = data.getJSONObject(0);
				map.put("havedone", obj2.get("havedone"));
				map.put("nodone", obj2.get("nodone"));
				map.put("allcount", obj2.get("allcount"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Fetches one user's day logs between two dates through SubordinateLogListNew with ltype 1 and
	 * maps each row to a LogModel. No page size is sent and total is left alone. Rows are neither
	 * filtered by user nor de-duplicated. An empty reply sets iserror. Any parse failure is
	 * logged, and the rows built before it are returned.
	 */
	public ArrayList<LogModel> getDayWorkLidailyListByNet(String start,
			String endtime, int selectUserid) {
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "SubordinateLogListNew");
		mapParams.put("userid", String.valueOf(selectUserid));
		mapParams.put("starttime", start);
		mapParams.put("endtime", endtime);
		mapParams.put("ltype", "1");
		try {
			String getPOST = client.sendPost(mapParams);

			// An empty reply is the only failure reported through iserror. A reply that is not
			// JSON sets iserror to false and then fails in the catch below.
			if (getPOST.equals("")) {
				iserror = true;
			} else {
				iserror = false;
				JSONTokener tokener = new JSONTokener(getPOST);
				JSONObject object = (JSONObject) tokener.nextValue();
				JSONObject messageObj = object.getJSONObject("message");
				int code = messageObj.getInt("code");
				if (code == 1) {
					JSONArray data = object.getJSONArray("ds");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj2 = data.getJSONObject(i);
						LogModel logModel = new LogModel();
						// id, Pid, Userid, Username and Title are read strictly. A missing one
						// throws out of the loop, so that row and every later row are lost.
						int id = obj2.getInt("id");
						logModel.setId(id);
						int pid = obj2.getInt("Pid");
						logModel.setPid(pid);
						// Dates arrive as /Date(millis+0800)/ text. A missing or differently
						// shaped value makes getYMDay throw, and the field falls back to empty
						// text.
						try {
							String logTime = getJsonStr(obj2, "Logtime", "");
							String MyStartTime = getYMDay(logTime);
							logModel.setLogtime(MyStartTime);
						} catch (Exception e) {
							logModel.setLogtime("");
						}
						try {
							// Registration and insert times keep the time of day, using
							// NullUtil.getYMDHMS instead of the date-only form used for Logtime.
							logModel.setLogregtime(NullUtil.getYMDHMS(getJsonStr(obj2, "logregtime", "")));
						} catch (Exception e) {
							logModel.setLogregtime("");
						}
						
						try {
							logModel.setInsertTime(NullUtil.getYMDHMS(getJsonStr(obj2, "InsertTime", "")));
						} catch (Exception e) {
							logModel.setInsertTime("");
						}
						
						int userId = obj2.getInt("Userid");
						logModel.setUserid(userId);
						String userName = obj2.getString("Username");
						logModel.setUsername(userName);
						String title = obj2.getString("Title");
						// 用户id和用户名和用户主题
						logModel.setTitle(title);
						try {
							String starttime = getJsonStr(obj2, "Starttime", "");
							// Starttime is formatted with NullUtil.getYMDay, while Logtime and
							// Endtime use this class's getYMDay. Both paths give empty text on
							// failure.
							String MyStartTime2 = NullUtil
									.getYMDay(starttime);
							logModel.setStarttime(MyStartTime2);
						} catch (Exception e) {
							logModel.setStarttime("");
						}
						try {
							String endtime1 = getJsonStr(obj2, "Endtime", "");
							String MyStartTimeEnd = getYMDay(endtime1);
							logModel.setEndtime(MyStartTimeEnd);
						} catch (Exception e) {
							logModel.setEndtime("");
						}
						// A missing Logsummary defaults to 0 and a JSON null becomes 0. replace
						// acts on every occurrence, so any other text containing null is changed
						// as well.
						String logstatus = getJsonStr(obj2, "Logsummary", "0")
								.replace("null", "0");
						logModel.setLogstatus(logstatus);

						// 今日销售
						String todaysales = getJsonStr(obj2, "TodaySales", "0")
								.replace("null", "0");
						logModel.setTodaysales(todaysales);

						// 审核状态operationstate
						try {
							// When OperationState is 3, updateStatus4 is asked to update the
							// system message built from this row's user id and log date. This
							// happens before the unread check further down for the same row. Any
							// exception in this block, including one from the update, resets the
							// state to 0.
							logModel.setOperationState(obj2
									.getInt("OperationState"));
							if(obj2.getInt("OperationState") == 3) {
								//处理更新操作
								SystemMessageModel sysmsgModel = new SystemMessageModel();
								sysmsgModel.status = -1;
								sysmsgModel.itemid = logModel.getUserid();
								sysmsgModel.type = 15;
								sysmsgModel.addtime = logModel.getLogtime();
								sysmsgModule.updateStatus4(context, sysmsgModel);
							}
						} catch (Exception e) {
							logModel.setOperationState(0);
						}

						// A missing sh flag is stored as N.
						try {
							String sh = obj2.getString("sh");
							logModel.setSh(sh);
						} catch (Exception e) {
							logModel.setSh("N");
						}

						// 主管点评
						String superiorreview = getJsonStr(obj2,
								"Superiorreview", "0").replace("null", "");
						// A missing review defaults to 0, while a JSON null becomes empty text, so
						// the two cases reach the model differently. The score below follows the
						// same rule.
						logModel.setSuperiorreview(superiorreview);

						// 主管评分superiorscoring
						String superiorscoring = getJsonStr(obj2,
								"Superiorscoring", "0").replace("null", "");
						logModel.setSuperiorscoring(superiorscoring);

						// 是否有新消息
						int isHaveNoreadTime = sysmsgModule.isHaveNoreadTime(
								selectUserid, logModel.getStarttime());
						// The unread check uses the requested user and the formatted start date,
						// so a row whose Starttime failed to parse is checked with empty text as
						// the date.
						logModel.setIsnoread(isHaveNoreadTime);
						logList.add(logModel);
					}
				}
			}
		} catch (Exception e) {
			util.logE(TAG, "log==" + e);
		}
		return logList;
	}

	/**
	 * Reads one page of LogList with ltype 1 for the selected user and keeps at most one row per
	 * date. total is taken from pagelist only when the echoed page size equals pagesize. Parsing
	 * stops at the first row missing id, Userid, Username or Title, and the rows already accepted
	 * are returned.
	 */
	public ArrayList<LogModel> getDayPersonalMainListByNet(String start,
			String endtime, int index, int selectUserid) {
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "LogList");
		mapParams.put("userid", String.valueOf(selectUserid));
		mapParams.put("usercom", "");
		mapParams.put("starttime", start);
		mapParams.put("endtime", endtime);
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("pageindex", String.valueOf(index));
		mapParams.put("ltype", "1");
		// These hold the start date and log date of the last accepted row. Both start empty, so
		// until a row is accepted, any row with an empty start date or an empty log date is
		// skipped.
		String tempTime = "";
		String tempstarttime = "";
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messageObj = object.getJSONObject("message");
			int code = messageObj.getInt("code");
			if (code == 1) {

				// The total check compares the echoed size with the field, not with what was sent.
				// Both normally match, unless pagesize changes during the request.
				if (object.getJSONObject("pagelist").getInt("pagesize") == pagesize) {
					total = object.getJSONObject("pagelist").getInt("total");
				}
				JSONArray data = object.getJSONArray("ds");
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj2 = data.getJSONObject(i);
					LogModel logModel = new LogModel();
					int id = obj2.getInt("id");
					logModel.setId(id);
					// 时间
					try {
						String logtime = getJsonStr(obj2, "Logtime", "");
						logModel.setLogtime(getYMDay(logtime));
					} catch (Exception e) {
						logModel.setLogtime("");
					}
					int userid = obj2.getInt("Userid");
					logModel.setUserid(userid);
					String userName = obj2.getString("Username");
					logModel.setUsername(userName);
					String title = obj2.getString("Title");
					logModel.setTitle(title);
					try {
						logModel.setStarttime(getYMDay(getJsonStr(obj2,
								"Starttime", "")));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(obj2, "Endtime",
								"")));

					} catch (Exception e) {
						logModel.setEndtime("");
					}

					String zt = getJsonStr(obj2, "Zt", "");
					logModel.setZt(zt);

					String logcontent = getJsonStr(obj2, "Logcontent", "");
					logModel.setLogcontent(logcontent);

					String zu = getJsonStr(obj2, "Zu", "");
					logModel.setZu(zu);

					String pu = getJsonStr(obj2, "Pu", "");
					logModel.setPu(pu);

					String departname = getJsonStr(obj2, "Departname", "");
					logModel.setDepartname(departname);

					String workweight = getJsonStr(obj2, "Workweight", "0");
					logModel.setWorkweight(workweight);

					String worksort = getJsonStr(obj2, "Worksort", "0");
					logModel.setWorksort(worksort);

					String logstatus = getJsonStr(obj2, "Logsummary", "0")
							.replace("null", "0");
					logModel.setLogstatus(logstatus);

					String superiorreview = getJsonStr(obj2, "Superiorreview",
							"0").replace("null", "");
					logModel.setSuperiorreview(superiorreview);

					String superiorscoring = getJsonStr(obj2, "Superiorscoring",
							"0").replace("null", "");
					logModel.setSuperiorscoring(superiorscoring);
					// 跳过与上一条相同日期的记录，只保留所选用户的日志
					if (tempstarttime.equals(logModel.getStarttime())
							|| tempTime.equals(logModel.getLogtime())) {

					} else {
						// Only the last accepted row is compared, so a date that comes back after
						// a different one is accepted again. Example: start dates A, A, B, A are
						// kept as A, B, A. Rows of other users are dropped and do not update the
						// remembered dates.
						if (selectUserid == logModel.getUserid()) {
							logList.add(logModel);
							tempTime = logModel.getLogtime();
							tempstarttime = logModel.getStarttime();

						}
					}
				}
			}

		} catch (Exception e) {
			util.logE(TAG, "log==" + e);
		}
		return logList;
	}

	/**
	 * With type 1, queries QueryWeekLog with time sent as weekdate. With any other type, queries
	 * MonthPlan with time split into year and month. Only Logcontent is read from each row. Every
	 * failure after the request starts is swallowed without logging and returns the rows read so
	 * far.
	 */
	public ArrayList<LogModel> getWeekOrMonthLog(int type, String userid,
			String time) {
		ArrayList<LogModel> list = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		if (type == 1) {
			mapParams.put("i", "QueryWeekLog");
			mapParams.put("weekdate", time);
		} else {
			mapParams.put("i", "MonthPlan");
			// time must contain a hyphen. arr[1] is read before the try, so a value without a
			// hyphen throws ArrayIndexOutOfBoundsException to the caller. Example: yyyy-MM sends
			// yyyy as dateyear and MM as datetime; anything after a second hyphen is ignored.
			String[] arr = time.split("-");
			mapParams.put("dateyear", arr[0]);// 年
			mapParams.put("datetime", arr[1]);
		}
		mapParams.put("userid", userid);// 用户id
		try {
			String getPOST = client.sendPost(mapParams);
			JSONObject json = new JSONObject(getPOST);
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray jsonArray = json.getJSONArray("ds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json2 = jsonArray.getJSONObject(i);
					LogModel logModel = new LogModel();
					String logcontent = json2.getString("Logcontent");
					logModel.setLogcontent(logcontent);
					list.add(logModel);
				}
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Same LogList page request as getDayPersonalMainListByNet, but every row is returned with no
	 * user filter, no date de-duplication and no review fields. total follows the same page-size
	 * check.
	 */
	public ArrayList<LogModel> getPageList(String startTime, String endTime,
			int index, int selecteduserid) {
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "LogList");
		mapParams.put("userid", String.valueOf(selecteduserid));
		mapParams.put("usercom", "");
		mapParams.put("starttime", startTime);
		mapParams.put("endtime", endTime);
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("pageindex", String.valueOf(index));
		mapParams.put("ltype", "1");
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messageObj = object.getJSONObject("message");
			int code = messageObj.getInt("code");
			if (code == 1) {
				// total is replaced only when the echoed page size equals pagesize; otherwise the
				// previous call's total remains.
				if (object.getJSONObject("pagelist").getInt("pagesize") == pagesize) {
					total = object.getJSONObject("pagelist").getInt("total");
				}
				JSONArray data = object.getJSONArray("ds");
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj2 = data.getJSONObject(i);
					LogModel logModel = new LogModel();
					int id = obj2.getInt("id");
					logModel.setId(id);
					// 时间
					try {
						String logtime = getJsonStr(obj2, "Logtime", "");
						logModel.setLogtime(getYMDay(logtime));
					} catch (Exception e) {
						logModel.setLogtime("");
					}

					int userid = obj2.getInt("Userid");
					logModel.setUserid(userid);
					String userName = obj2.getString("Username");
					logModel.setUsername(userName);
					String title = obj2.getString("Title");
					logModel.setTitle(title);
					try {
						logModel.setStarttime(getYMDay(getJsonStr(obj2,
								"Starttime", "")));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(obj2, "Endtime",
								"")));
					} catch (Exception e) {
						logModel.setEndtime("");
					}
					String zt = getJsonStr(obj2, "Zt", "");
					logModel.setZt(zt);

					String logcontent = getJsonStr(obj2, "Logcontent", "");
					logModel.setLogcontent(logcontent);

					String zu = getJsonStr(obj2, "Zu", "");
					logModel.setZu(zu);

					String pu = getJsonStr(obj2, "Pu", "");
					logModel.setPu(pu);

					String departname = getJsonStr(obj2, "Departname", "");
					logModel.setDepartname(departname);

					String workweight = getJsonStr(obj2, "Workweight", "0");
					logModel.setWorkweight(workweight);
					String worksort = getJsonStr(obj2, "Worksort", "0");
					logModel.setWorksort(worksort);
					String logstatus = getJsonStr(obj2, "Logsummary", "0")
							.replace("null", "0");
					logModel.setLogstatus(logstatus);
					logList.add(logModel);
				}
			}
		} catch (Exception e) {
			util.logE(TAG, "log==" + e);
		}
		return logList;
	}


	/***
	 * 获取指定用户的日志列表，同一日志日期只保留一条
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param index
	 *            页码
	 * @param selectUserid
	 *            用户ID
	 * @return 日志列表
	 */
	public ArrayList<LogModel> getDayPersonalListByNet(String startTime,
			String endTime, int index, int selectUserid) {
		// Uses a fixed page size of 20 rather than pagesize, and total is refreshed only when the
		// server echoes 20. A reply code other than 1 returns the empty list at once and leaves
		// total alone.
		ArrayList<LogModel> loglist = new ArrayList<LogModel>();
		HashMap<String, String> postvalues = new HashMap<String, String>();
		postvalues.put("i", "SubordinateLogList");
		postvalues.put("userid", String.valueOf(selectUserid));
		postvalues.put("starttime", startTime);
		postvalues.put("endtime", endTime);
		postvalues.put("pagesize", String.valueOf(20));
		postvalues.put("pageindex", String.valueOf(index));

		String getPOST = "";
		try {
			getPOST = client.sendPost(postvalues);
			JSONObject objectlist = (JSONObject) new JSONTokener(
					getPOST).nextValue();
			JSONObject jobummsg = objectlist.getJSONObject("message");
			int code = jobummsg.getInt("code");
			if (code != 1) {
				return loglist;
			}

			JSONObject jobpage = objectlist.getJSONObject("pagelist");
			int jpagesize = jobpage.getInt("pagesize");
			if (jpagesize == 20)
				total = jobpage.getInt("total");

			JSONArray datalist = objectlist.getJSONArray("ds");
			LogModel log = null;
			// Log date of the last accepted row. Because it starts empty, a row whose Logtime
			// failed to parse is dropped until some row has been accepted. Only adjacent repeats
			// are removed: log dates A, A, B, A give A, B, A.
			String time = "";
			for (int i = 0; i < datalist.length(); i++) {
				JSONObject object = datalist.getJSONObject(i);
				log = new LogModel();
				// id
				int ID = object.getInt("id");
				log.setId(ID);
				int PID = object.getInt("Pid");
				log.setPid(PID);
				// 日志日期
				try {
					log.setLogtime(getYMDay(getJsonStr(object, "Logtime", "")));
				} catch (Exception e) {
					log.setLogtime("");
				}
				// 日志注册时间
				try {
					// Both times share one try. If logregtime fails to format, InsertTime is
					// cleared too, even when it was valid.
					log.setLogregtime(NullUtil.getYMDHMS((getJsonStr(object,
							"logregtime", ""))));
					log.setInsertTime(NullUtil.getYMDHMS((getJsonStr(object,
							"InsertTime", ""))));
				} catch (Exception e) {
					log.setLogregtime("");
					log.setInsertTime("");
				}
				// 用户id
				int Userid = object.getInt("Userid");
				log.setUserid(Userid);
				// 用户名称
				String Username = object.getString("Username");
				log.setUsername(Username);
				// 标题
				String Title = object.getString("Title");
				log.setTitle(Title);
				// 开始日期
				try {
					log.setStarttime(NullUtil.getYMDay(getJsonStr(object,
							"Starttime", "")));
				} catch (Exception e) {
					log.setStarttime("");
				}
				// 结束日期
				try {
					log.setEndtime(getYMDay(getJsonStr(object, "Endtime", "")));
				} catch (Exception e) {
					log.setEndtime("");
				}
				// 主题
				log.setZt(getJsonStr(object, "Zt", ""));
				// 日志内容
				log.setLogcontent(getJsonStr(object, "Logcontent", ""));
				// 组
				log.setZu(getJsonStr(object, "Zu", ""));
				// 端
				log.setPu(getJsonStr(object, "Pu", ""));
				// 部门
				log.setDepartname(getJsonStr(object, "Departname", ""));
				// 工作内容的重大性
				log.setWorkweight(getJsonStr(object, "Workweight", "0"));
				// 工作类型
				log.setWorksort(getJsonStr(object, "Worksort", "0"));
				// 日志状态
				log.setLogstatus(getJsonStr(object, "Logsummary", "0").replace(
						"null", "0"));
				// 评价
				log.setLogevaluation(getJsonStr(object, "Logevaluation", "0")
						.replace("null", "0"));
				// 当天的合同金额
				log.setTodaysales(getJsonStr(object, "TodaySales", "0")
						.replace("null", "0"));
				// 处理状态，为3时更新对应的系统消息状态
				try {
					// As in the other day reader, an exception from the message update resets the
					// state to 0.
					log.setOperationState(object.getInt("OperationState"));

					if (object.getInt("OperationState") == 3) {
						SystemMessageModel msg1 = new SystemMessageModel();
						msg1.status = -1;
						msg1.itemid = log.getUserid();
						msg1.type = 15;
						msg1.addtime = log.getLogtime();

						sysmsgModule.updateStatus4(context, msg1);
					}
				} catch (Exception e) {
					log.setOperationState(0);
				}
				// 是否提交（Y、N）
				try {
					log.setSh(object.getString("sh"));
				} catch (Exception e) {
					log.setSh("N");
				}

				// 上级审核
				log.setSuperiorreview(getJsonStr(object, "Superiorreview", "0")
						.replace("null", ""));
				log.setSuperiorscoring(getJsonStr(object, "Superiorscoring", "0")
						.replace("null", ""));
				// This check runs for every row, including rows that the filter below drops, so
				// each row costs one message-store lookup.
				int isread = sysmsgModule.isHaveNoreadTime(selectUserid,
						log.getStarttime());
				log.setIsnoread(isread);

				// Rows of other users are dropped and do not change the remembered date.
				if (!time.equals(log.getLogtime())
						&& selectUserid == log.getUserid()) {
					loglist.add(log);
					time = log.getLogtime();
					String temp = log.getStarttime();
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return loglist;
	}

	/***
	 * URL解码，失败时返回原串
	 * 
	 * @param str
	 *            待解码的字符串
	 * @return 解码结果
	 */
	private String getDecodestr(String str) {
		// Decodes as UTF-8 form data: a plus sign becomes a space and percent escapes become
		// characters, so a+b%21 gives "a b!". A malformed escape such as a lone percent sign makes
		// decode throw, and the input is returned as it was. A null input also comes back as null.
		String resultstr;
		try {
			resultstr = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			resultstr = str;
		}
		return resultstr;
	}

	/**
	 * 获取工作日志的详细信息
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param index
	 *            页码
	 * @param selecteduserid
	 *            用户ID
	 * @return 按工作类型分组的日志列表
	 */
	public ArrayList<ArrayList<LogModel>> getDayDetailList(String startTime,
			String endTime, int index, int selecteduserid) {
		// 结果集
		ArrayList<ArrayList<LogModel>> loglist = new ArrayList<ArrayList<LogModel>>();
		// Reads one LogList page with ltype 0, keeps only the selected user's rows and sorts them
		// into four groups by Worktype1 values 0, 1, 2 and 3. Rows with any other Worktype1 are
		// dropped. Only non-empty groups are returned, in that fixed order, so the group at index
		// 0 is whichever non-empty type comes first, not always type 0.
		HashMap<String, String> postvalues = new HashMap<String, String>();
		postvalues.put("i", "LogList");
		postvalues.put("userid", String.valueOf(selecteduserid));
		postvalues.put("usercom", "");
		postvalues.put("starttime", startTime);
		postvalues.put("endtime", endTime);
		postvalues.put("pagesize", String.valueOf(pagesize));
		postvalues.put("pageindex", String.valueOf(index));
		postvalues.put("ltype", "0");// 日志分类
		// Logs the local user, selected user, date range, page size and page index, joined by
		// semicolons, before the request is sent.
		util.logE("日志详情571",
				String.valueOf(user.getUserID()) + ";"
						+ String.valueOf(selecteduserid) + ";" + startTime
						+ ";" + endTime + ";" + String.valueOf(pagesize) + ";"
						+ String.valueOf(index));

		String getPOST = "";
		try {
			getPOST = client.sendPost(postvalues);
			Log.i("====", getPOST);
			util.logE("日志详情574", getPOST);
			JSONObject objectlist = (JSONObject) new JSONTokener(
					getPOST).nextValue();
			JSONObject jobummsg = objectlist.getJSONObject("message");
			int code = jobummsg.getInt("code");
			// A reply code other than 1 returns the empty outer list and leaves total and
			// fatherList unchanged.
			if (code != 1)
				return loglist;
			JSONObject jobpage = objectlist.getJSONObject("pagelist");
			int jpagesize = jobpage.getInt("pagesize");
			if (jpagesize == pagesize)
				total = jobpage.getInt("total");
			JSONArray datalist = objectlist.getJSONArray("ds");
			LogModel log = null;

			
			ArrayList<LogModel> mainList = new ArrayList<LogModel>();
			ArrayList<LogModel> subList = new ArrayList<LogModel>();
			ArrayList<LogModel> nomalList = new ArrayList<LogModel>();
			ArrayList<LogModel> innomalList = new ArrayList<LogModel>();

			for (int i = 0; i < datalist.length(); i++) {
				JSONObject object = datalist.getJSONObject(i);
				log = new LogModel();
				// id
				int ID = object.getInt("id");
				log.setId(ID);
				int PID = object.getInt("Pid");
				log.setPid(PID);
				// 日志日期
				try {
					// Logtime keeps hours and minutes here through getYMDayLZ, while the start and
					// end dates keep only the day.
					log.setLogtime(this
							.getYMDayLZ(getJsonStr(object, "Logtime", "")));
				} catch (Exception e) {
					log.setLogtime("");
				}
				// 日志注册时间
				try {
					log.setLogregtime(NullUtil.getYMDHMS((getJsonStr(object,
							"logregtime", ""))));
				} catch (Exception e) {
					log.setLogregtime("");
				}
				// 用户id
				int Userid = object.getInt("Userid");
				log.setUserid(Userid);
				String addlog = "";
				String conclusionlog = "";
				String commentlog = "";
				// 用户名称
				String Username = object.getString("Username");
				log.setUsername(Username);
				// 新增的 详细日志
				addlog = object.has("addlogdetail") ? object
						.getString("addlogdetail") : "";
				log.setAddlogdetail(addlog);
				// 评语
				conclusionlog = object.has("conclusionlogdetail") ? object
						.getString("conclusionlogdetail") : "";
				log.setConclusionlogdetail(conclusionlog);
				// 主观评价
				commentlog = object.has("commentlogdetail") ? object
						.getString("commentlogdetail") : "";
				log.setCommentlogdetail(commentlog);
				// 标题，为空时按序号命名
				String Title = object.getString("Title").replace("null", "")
						.trim();
				if (Title.length() == 0) {
					Title = "计划" + (i + 1);
					log.setTitle(Title);
				} else {
					log.setTitle(object.getString("Title"));
				}

				// 工作评级
				log.setWorkscore(getJsonStr(object, "Workscore", ""));

				// 开始日期

				try {

					log.setStarttime(getYMDay(getJsonStr(object, "Starttime",
							"")));

				} catch (Exception e) {
					log.setStarttime("");
				}
				// 任务类型
				log.setWorkType(getJsonStr(object, "WorkType", ""));
				// 结束日期
				try {
					log.setEndtime(getYMDay(getJsonStr(object, "Endtime", "")));
				} catch (Exception e) {
					log.setEndtime("");
				}
				// 主题
				log.setZt(getJsonStr(object, "Zt", ""));
				// 日志内容
				log.setLogcontent(getJsonStr(object, "Logcontent", ""));
				// 组
				log.setZu(getJsonStr(object, "Zu", ""));
				// 端
				log.setPu(getJsonStr(object, "Pu", ""));
				// 部门
				log.setDepartname(getJsonStr(object, "Departname", ""));
				// 工作内容的重大性
				log.setWorkweight(getJsonStr(object, "Workweight", "0"));
				// 工作类型
				log.setWorksort(getJsonStr(object, "Worksort", ""));
				// 日志总结
				log.setLogsummary(getJsonStr(object, "Logsummary", "").replace(
						"null", "未总结"));
				// weekTitle
				log.setWeekTitle(getJsonStr(object, "weekTitle", "").replace(
						"null", "无"));
				// 上级审核
				log.setSuperiorreview(getJsonStr(object, "Superiorreview", "")
						.replace("null", ""));

				// 评价分数
				String Superiorscoring = getJsonStr(object, "Superiorscoring",
						"").replace("null", "");
				log.setSuperiorscoring(Superiorscoring);
				// 附件
				String fileinfo = getJsonStr(object, "fileinfo", "").replace(
						"null", "");
				log.setFileinfo(fileinfo);
				// 当天的合同金额
				log.setTodaysales(getJsonStr(object, "TodaySales", "0")
						.replace("null", "0"));
				// 上级评价

				try {
					// A JSON null assessment becomes 未评价; a missing one stays empty.
					log.setSupAssessment(getJsonStr(object, "SupAssessment", "")
							.replace("null", "未评价"));
				} catch (Exception e) {
					log.setSupAssessment("");
				}

				// 父ID
				try {
					log.setPid(object.getInt("Pid"));
				} catch (Exception e) {
					log.setPid(0);
				}

				// worktype1
				try {
					// Worktype1 decides the group below. A missing or non-numeric value counts as
					// 0, so the row joins the first group.
					log.setWorktype1(object.getInt("Worktype1"));
				} catch (Exception e) {
					log.setWorktype1(0);
				}
				// StateeditReason
				try {
					// A JSON null reason becomes 无审核内容, as does a read failure, while a missing
					// key gives empty text.
					log.setStateeditReason(getJsonStr(object, "StateeditReason",
							"").replace("null", "无审核内容"));
				} catch (Exception e) {
					log.setStateeditReason("无审核内容");
				}
				// reviewer
				log.setReviewer(getJsonStr(object, "reviewer", "").replace(
						"null", ""));
				log.setReviewerid(getJsonStr(object, "reviewerid", "")
						.replace("null", ""));
				// auditime
				try {
					// Audit and evaluation times are formatted as dates only here, whereas
					// getLogdayDetail keeps their time of day.
					log.setAudittime(getYMDay(getJsonStr(object, "audittime",
							"")));
				} catch (Exception e) {
					log.setAudittime("");
				}
				// evaluationp
				log.setEvaluationp(getJsonStr(object, "evaluationp", "")
						.replace("null", ""));
				log.setEvaluationpid(getJsonStr(object, "evaluationid", "")
						.replace("null", ""));
				// evaluationtime

				try {
					log.setEvaluationtime(getYMDay(getJsonStr(object,
							"evaluationtime", "")));
				} catch (Exception e) {
					log.setEvaluationtime("");
				}

				// 按 worktype1 分组，并记录出现过的分组名
				if (selecteduserid == log.getUserid()) {
					if (log.getWorktype1() == 0) {
						
						// Counts how often the group name is already in fatherList, so that it is
						// added only once. A count above zero means an earlier row or an earlier
						// call already added it. The other three branches repeat this for their
						// own names.
						int count = 0;
						for (int j = 0; j < this.fatherList.size(); j++) {
							if (fatherList.get(j).equals("工作目标")) {
								count++;
							}
						}
						if (count == 0) {
							fatherList.add("工作目标");
						}
						mainList.add(log);
					}

					if (log.getWorktype1() == 1) {
						
						int count = 0;
						for (int j = 0; j < this.fatherList.size(); j++) {
							if (fatherList.get(j).equals("次要工作")) {
								count++;
							}
						}
						if (count == 0) {
							fatherList.add("次要工作");
						}
						subList.add(log);
					}

					if (log.getWorktype1() == 2) {
						
						int count = 0;
						for (int j = 0; j < this.fatherList.size(); j++) {
							if (fatherList.get(j).equals("一般工作")) {
								count++;
							}
						}
						if (count == 0) {
							fatherList.add("一般工作");
						}
						nomalList.add(log);
					}

					if (log.getWorktype1() == 3) {
						
						int count = 0;
						for (int j = 0; j < this.fatherList.size(); j++) {
							if (fatherList.get(j).equals("额外工作")) {
								count++;
							}
						}
						if (count == 0) {
							fatherList.add("额外工作");
						}
						innomalList.add(log);
					}

				}

			}

			// Empty groups are left out, so the result has between zero and four groups.
			// fatherList holds names in the order rows first showed each type across calls, while
			// the groups follow the fixed type order. Example: rows of type 2 and then type 0 give
			// fatherList 一般工作, 工作目标, but the groups come back as type 0 first, then type 2.
			if (mainList.size() > 0)
				loglist.add(mainList);
			if (subList.size() > 0)
				loglist.add(subList);
			if (nomalList.size() > 0)
				loglist.add(nomalList);
			if (innomalList.size() > 0)
				loglist.add(innomalList);
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return loglist;
	}

	
    /**
     * Reads the same LogList page as getDayDetailList with ltype 0, but returns a flat list of the
     * selected user's rows, without grouping and without touching fatherList. It cleans the text
     * null out of more fields, and it formats audit and evaluation times with NullUtil.getYMDHMS
     * so they keep their time of day.
     */
    public ArrayList<LogModel> getLogdayDetail(String starttime, String endtime, int pageindex, int SelectedUserid) {
		ArrayList<LogModel> log = new ArrayList<LogModel>();
        
		HashMap<String,String> content = new HashMap<String,String>();
		content.put("i", "LogList");
		content.put("userid", String.valueOf(SelectedUserid));
		content.put("usercom", "");
		content.put("starttime", starttime);
		content.put("endtime", endtime);
		content.put("pagesize", String.valueOf(pagesize));
		content.put("pageindex", String.valueOf(pageindex));
		content.put("ltype", "0");

        util.logE("日志详情571", String.valueOf(user.getUserID()) + ";" + String.valueOf(SelectedUserid) + ";" + starttime + ";" + endtime + ";" + String.valueOf(pagesize) + ";" + String.valueOf(pageindex));
		try {
			
			String strJSon = client.sendPost(content);
			Log.i("====", strJSon);
            util.logE("日志详情574", strJSon);

			JSONTokener jsonParser = new JSONTokener(strJSon);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code != 1) {
				return log;
			}

            JSONObject pagelist = json.getJSONObject("pagelist");
            // total is replaced only when the echoed page size matches pagesize.
            if (pagelist.getInt("pagesize") == pagesize) {
                total = pagelist.getInt("total");
            }

			JSONArray ds = json.getJSONArray("ds");
            ArrayList<Integer> userids = new ArrayList<Integer>();
            ArrayList<String> usernames = new ArrayList<String>();
            ArrayList<String> logtimes = new ArrayList<String>();
            ArrayList<String> logcontents = new ArrayList<String>();

			for(int i = 0; i < ds.length(); i++) {
				JSONObject object = ds.getJSONObject(i);
				LogModel logmodel = new LogModel();
				logmodel.setId(object.getInt("id"));
                logmodel.setPid(object.getInt("Pid"));

                try {
                    logmodel.setLogtime(getYMDayLZ(getJsonStr(object,"Logtime","")));
                }catch (Exception e){
                    logmodel.setLogtime("");
                }

                try {
                    logmodel.setLogregtime(NullUtil.getYMDHMS(getJsonStr(object,"logregtime","")));
                }catch (Exception e){
                    logmodel.setLogregtime("");
                }

                logmodel.setUserid(object.getInt("Userid"));
                logmodel.setUsername(object.getString("Username"));

                // The add and conclusion details have JSON null text removed, while the comment
                // detail is stored as sent.
                if (object.has("addlogdetail")) {
                    logmodel.setAddlogdetail(object.getString("addlogdetail").replace("null", ""));
                } else {
                    logmodel.setAddlogdetail("");
                }

                if (object.has("conclusionlogdetail")) {
                    logmodel.setConclusionlogdetail(object.getString("conclusionlogdetail").replace("null", ""));
                } else {
                    logmodel.setConclusionlogdetail("");
                }
                if (object.has("commentlogdetail")) {
                    logmodel.setCommentlogdetail(object.getString("commentlogdetail"));
                } else {
                    logmodel.setCommentlogdetail("");
                }

                // Same naming rule as getDayDetailList: a blank title or one that is only null
                // becomes 计划 plus the row's position in ds counting from 1.
                if (object.getString("Title").replace("null","").trim().length() == 0) {
                    logmodel.setTitle( "计划" + (i+1));
                } else {
                    logmodel.setTitle(object.getString("Title"));
                }

                logmodel.setWorkscore(getJsonStr(object,"Workscore",""));

                try {
                    logmodel.setStarttime(getYMDay(getJsonStr(object,"Starttime","")));
                }catch (Exception e){
                    logmodel.setStarttime("");
                }

                logmodel.setWorkType(getJsonStr(object,"WorkType",""));

                try {
                    logmodel.setEndtime(getYMDay(getJsonStr(object,"Endtime","")));
                }catch (Exception e){
                    logmodel.setEndtime("");
                }

                // A status of 进行中 is stored as 未完成. Every other status passes through, and a
                // missing one stays empty.
                if (getJsonStr(object,"Zt","").equals("进行中")) {
                    logmodel.setZt("未完成");
                } else {
                    logmodel.setZt(getJsonStr(object,"Zt",""));
                }

                logmodel.setLogcontent(getJsonStr(object,"Logcontent",""));
                logmodel.setZu(getJsonStr(object,"Zu",""));
                logmodel.setPu(getJsonStr(object,"Pu",""));
                logmodel.setDepartname(getJsonStr(object,"Departname",""));
                logmodel.setWorkweight(getJsonStr(object,"Workweight","0"));
                logmodel.setWorksort(getJsonStr(object,"Worksort",""));
                logmodel.setLogsummary(getJsonStr(object,"Logsummary","").replace("null",""));
                logmodel.setWeekTitle(getJsonStr(object,"weekTitle","").replace("null", "无"));
                logmodel.setSuperiorreview(getJsonStr(object,"Superiorreview","").replace("null",""));
                logmodel.setSuperiorscoring(getJsonStr(object,"Superiorscoring","").replace("null",""));
                logmodel.setFileinfo(getJsonStr(object,"fileinfo","").replace("null",""));
                logmodel.setTodaysales(getJsonStr(object,"TodaySales","0").replace("null","0"));
                try {
                    logmodel.setSupAssessment(getJsonStr(object,"SupAssessment","").replace("null",""));
                }catch (Exception e){
                    logmodel.setSupAssessment("");
                }

                try {
                    logmodel.setPid(object.getInt("Pid"));
                }catch (Exception e){
                    logmodel.setPid(0);
                }

                try {
                    logmodel.setWorktype1(object.getInt("Worktype1"));
                }catch (Exception e){
                    logmodel.setWorktype1(0);
                }

                try {
                    logmodel.setStateeditReason(getJsonStr(object,"StateeditReason","").replace("null", ""));
                }catch(Exception e){
                    logmodel.setStateeditReason("");
                }

                logmodel.setReviewer(getJsonStr(object,"reviewer","").replace("null", ""));
                logmodel.setReviewerid(getJsonStr(object,"reviewerid","").replace("null", ""));
                try {
                    logmodel.setAudittime(NullUtil.getYMDHMS(getJsonStr(object,"audittime","")));
                }catch (Exception e){
                    logmodel.setAudittime("");
                }
                logmodel.setEvaluationp(getJsonStr(object,"evaluationp","").replace("null", ""));
                logmodel.setEvaluationpid(getJsonStr(object,"evaluationid","").replace("null", ""));
                try {
                    logmodel.setEvaluationtime(NullUtil.getYMDHMS(getJsonStr(object,"evaluationtime","")));
                }catch (Exception e){
                    logmodel.setEvaluationtime("");
                }

                // Only the selected user's rows are returned, while total still counts everything
                // the server paged.
                if (SelectedUserid == logmodel.getUserid()){
                    log.add(logmodel);
                }
			}
			
		} catch(Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return log;
	}
	/**
	 * Reads the row of ds whose id equals itemid. If no row matches, the caller gets a
	 * LogModel with default values, never null.
	 */
	public LogModel getWorkDetail(String itemid,String SelectedUserid) {
		
		LogModel log = new LogModel();
		HashMap<String,String> content = new HashMap<String,String>();
		// Fetches the user's whole UnfinishedPlan list and searches it on the client side for
		// itemid, comparing the id as text. itemid 7 matches id 7, but 07 or a value with spaces
		// never does.
		content.put("i", "UnfinishedPlan");
		content.put("userid", SelectedUserid);
		
		try {
			
			String strJSon = client.sendPost(content);
			
			JSONTokener jsonParser = new JSONTokener(strJSon);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code != 1) {
				return log;
			}
			
			JSONArray ds = json.getJSONArray("ds");
			JSONObject object = null;
			for (int i = 0; i < ds.length(); i++) {
				// Stops at the first match, so if ids repeat, the first row with that id wins.
				if (String.valueOf(ds.getJSONObject(i).getInt("id")).equals(itemid)) {
					object = ds.getJSONObject(i);
					break;
				}
			}
			if (object == null) {
				return log;
			}
			
			// Dates are stored as the server sent them, without the getYMDay formatting the list
			// readers apply. A failure on a later field leaves the earlier fields set.
			log.setId(object.getInt("id"));
			log.setTitle(getJsonStr(object,"Title",""));
			log.setStarttime(getJsonStr(object,"Starttime",""));
			log.setEndtime(getJsonStr(object,"Endtime",""));
			log.setLogcontent(getJsonStr(object,"Logcontent",""));
			
		} catch(Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return log;
		
	}
	/**
	 * Posts an AddNewLog request built from the arguments and reads the reply as a paged row list
	 * in the LogList shape, updating total under the usual page-size check. It returns every row
	 * without filtering. Unlike addLogDayWork, no LogJson array is sent.
	 */
	public ArrayList<LogModel> addWork(String starttime, String endtime, int pageindex, int SelectedUserid) {
		ArrayList<LogModel> log = new ArrayList<LogModel>();
		
		
		HashMap<String,String> content = new HashMap<String,String>();
		content.put("i", "AddNewLog");
		content.put("Userid", String.valueOf(SelectedUserid));
		content.put("Logcontent", String.valueOf(SelectedUserid));
		content.put("Starttime", starttime);
		content.put("Endtime", endtime);
		content.put("Userid", String.valueOf(SelectedUserid));
		content.put("starttime", starttime);
		content.put("endtime", endtime);
		content.put("pagesize", String.valueOf(pagesize));
		content.put("pageindex", String.valueOf(pageindex));
		
		try {
			
			String strJSon = client.sendPost(content);
			JSONTokener jsonParser = new JSONTokener(strJSon);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code != 1) {
				return log;
			}
			
			JSONObject pagelist = json.getJSONObject("pagelist");
			if (pagelist.getInt("pagesize") == pagesize) {
				total = pagelist.getInt("total");
			}
			
			JSONArray ds = json.getJSONArray("ds");
			for(int i = 0; i < ds.length(); i++) {
				JSONObject object = ds.getJSONObject(i);
				LogModel logmodel = new LogModel();
				logmodel.setId(object.getInt("id"));
				
				try {
					logmodel.setLogtime(getYMDay(getJsonStr(object,"Logtime","")));
				}catch(Exception e){
					logmodel.setLogtime("");
				}
				
				logmodel.setUserid(object.getInt("Userid"));
				logmodel.setUsername(getJsonStr(object,"Username",""));
				logmodel.setTitle(getJsonStr(object,"Title",""));

				
				try {
					logmodel.setStarttime(getYMDay(getJsonStr(object,"Starttime","")));
				}catch (Exception e){
					logmodel.setStarttime("");
				}
				
				try {
					logmodel.setEndtime(getYMDay(getJsonStr(object,"Endtime","")));
				}catch (Exception e){
					logmodel.setEndtime("");
				}
				
				logmodel.setZt(getJsonStr(object,"Zt",""));
				logmodel.setLogcontent(getJsonStr(object,"Logcontent",""));
				logmodel.setZu(getJsonStr(object,"Zu",""));
				logmodel.setPu(getJsonStr(object,"Pu",""));
				logmodel.setDepartname(getJsonStr(object,"Departname",""));
				logmodel.setWorkweight(getJsonStr(object,"Workweight",""));
				logmodel.setWorksort(getJsonStr(object,"Worksort",""));
				
				log.add(logmodel);
				
			}
			
		} catch(Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return log;
	}
	
	/**
	 * Fetches WeekPlan for the model's user and start date and keeps one row per run of the same
	 * user. A row is kept only when its Userid differs from that of the last kept row. tempUserId
	 * starts at 0, so rows with Userid 0 are never kept.
	 */
	public ArrayList<LogModel> getWeekListByNet(WorkDetialsModel model,int pageindex) {
		ArrayList<LogModel> log = new ArrayList<LogModel>();
		
		HashMap<String,String> content = new HashMap<String,String>();
		content.put("i", "WeekPlan");
		content.put("userid", String.valueOf(model.userid));
		content.put("datetime", model.starttime);
		
		try {
			
			String strJSon = client.sendPost(content);
			JSONTokener jsonParser = new JSONTokener(strJSon);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code != 1) {
				return log;
			}
			
			JSONArray ds = json.getJSONArray("ds");
			int tempUserId = 0;
			for(int i = 0; i < ds.length(); i++) {
				JSONObject object = ds.getJSONObject(i);
				LogModel logmodel = new LogModel();
				logmodel.setId(object.getInt("id"));
				logmodel.setUserid(object.getInt("Userid"));
				logmodel.setUsername(object.getString("Username"));
				logmodel.setLogcontent(getJsonStr(object,"Logcontent",""));
				
				try {
					logmodel.setLogday(getYMDay(getJsonStr(object,"Logday","")));
				}catch (Exception e){
					logmodel.setLogday("");
				}

				logmodel.setParentid(getJsonStr(object,"Parentid",""));
				
				try {
					logmodel.setStarttime(getYMDay(getJsonStr(object,"Logstartime","")));
				}catch (Exception e){
					logmodel.setStarttime("");
				}
				
				try {
					logmodel.setEndtime(getYMDay(getJsonStr(object,"Logendtime","")));
				}catch (Exception e){
					logmodel.setEndtime("");
				}
				
				try {
					logmodel.setCreatetime(getYMDay(getJsonStr(object,"Createtime","")));
				}catch (Exception e){
					logmodel.setCreatetime("");
				}
				
				logmodel.setLogstate(object.getInt("Logstate"));
				logmodel.setLogtype(object.getInt("Logtype"));
				logmodel.setLogremarks(getJsonStr(object,"Logremarks",""));
				logmodel.setLogscoring(getJsonStr(object,"Logscoring",""));
				logmodel.setSuperiorscoring(getJsonStr(object,"Superiorscoring",""));
				logmodel.setSuperiorreview(getJsonStr(object,"Superiorreview",""));
				logmodel.setLogsummary(getJsonStr(object,"Logsummary",""));
				// Pid and Deptid go through Integer.valueOf. A missing key uses 0, but a JSON null
				// arrives as the text null, which throws NumberFormatException and ends the loop
				// with the rows already kept.
				logmodel.setPid(Integer.valueOf(getJsonStr(object,"Pid","0")));
				logmodel.setDeptid(Integer.valueOf(getJsonStr(object,"Deptid","0")));
				logmodel.setReview(getJsonStr(object,"Review",""));
				
				
				if(tempUserId != logmodel.getUserid()){
				
					log.add(logmodel);
					tempUserId = logmodel.getUserid();
				}
			}
			
		} catch(Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return log;
	}
	/**
	 * Loads the entries of one week plan, sent as pid, for a user. Rows with empty Logcontent are
	 * dropped after they are parsed. The review text comes from Logevaluation and falls back to
	 * Review when that is empty or missing.
	 */
	public ArrayList<LogModel> getWeekDetailListByNet(int SelectedUserid,int itemid) {
		ArrayList<LogModel> log = new ArrayList<LogModel>();
		
		HashMap<String,String> content = new HashMap<String,String>();
		content.put("i", "WeekPlan");
		content.put("userid", String.valueOf(SelectedUserid));
		content.put("pid" , String.valueOf(itemid));
		
		try {
			
			String strJSon = client.sendPost(content);
			JSONTokener jsonParser = new JSONTokener(strJSon);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			JSONObject message = json.getJSONObject("message");
			int code = message.getInt("code");
			if (code != 1) {
				return log;
			}
			
			JSONArray ds = json.getJSONArray("ds");
			for(int i = 0; i < ds.length(); i++) {
				JSONObject object = ds.getJSONObject(i);
				LogModel logmodel = new LogModel();
				logmodel.setId(object.getInt("id"));
				logmodel.setUserid(object.getInt("Userid"));
				logmodel.setUsername(getJsonStr(object,"Username",""));
				logmodel.setLogcontent(getJsonStr(object,"Logcontent",""));
				
				// Logday is stored as sent here; the other week readers pass it through getYMDay.
				logmodel.setLogday(getJsonStr(object,"Logday",""));
				logmodel.setParentid(getJsonStr(object,"Parentid","").replace("0","无"));

				try {
					logmodel.setStarttime(getYMDay(getJsonStr(object,"Logstartime","")).replace("1905","2014"));
				}catch (Exception e){
					logmodel.setStarttime("");
				}
				
				try {
					logmodel.setEndtime(getYMDay(getJsonStr(object,"Logendtime","")));
				}catch (Exception e){
					logmodel.setEndtime("");
				}
				
				try {
					logmodel.setCreatetime(util.convertDateFromStringS(getJsonStr(object,"Createtime","")));
				}catch (Exception e){
					logmodel.setCreatetime("");
				}
				
				logmodel.setLogstate(Integer.valueOf(getJsonStr(object,"Logstate","0")));
				logmodel.setLogtype(Integer.valueOf(getJsonStr(object,"Logtype","0")));

                // remark is required: a missing key throws and ends parsing of the page. Empty
                // text and the literal text null both become empty remarks.
                String strLogremarks = object.getString("remark");
                if (strLogremarks.equals("") || strLogremarks.equals("null"))
                {
                    logmodel.setLogremarks("");
                } else {
                    logmodel.setLogremarks(strLogremarks);
                }
				logmodel.setLogscoring(getJsonStr(object,"Logscoring",""));
				logmodel.setSuperiorscoring(getJsonStr(object,"Superiorscoring",""));
				logmodel.setSuperiorreview(getJsonStr(object,"Superiorreview",""));
				logmodel.setLogsummary(getJsonStr(object,"Logsummary",""));
				logmodel.setPid(Integer.valueOf(getJsonStr(object,"Pid","0")));
				logmodel.setDeptid(Integer.valueOf(getJsonStr(object,"Deptid","0")));
				logmodel.setReview(getObjectFromJson("Logevaluation", object));

				logmodel.setmLogcontent(getJsonStr(object,"mLogcontent","").replace("null","无"));
				// The fallback to Review happens only after Logevaluation gave empty text, so a
				// JSON null Logevaluation stays as the text null.
				if(logmodel.getReview().length() == 0){
					logmodel.setReview(getObjectFromJson("Review", object));
				}

				logmodel.setRzzt(Integer.valueOf(getJsonStr(object,"rzzt","0")));
				logmodel.setFileinfo(getJsonStr(object,"fileinfo","").replace("null",""));
                // The empty-content filter runs after the whole row has been read, so a strict
                // field failing on an empty row still ends the loop.
                if (! logmodel.getLogcontent().equals("")) {
                    log.add(logmodel);
                }
			}
			
		} catch(Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return log;
	}

    /**
     * Returns the value of NameKey as text, or empty text when the key is missing or unreadable.
     * Unlike getJsonStr it takes no default, and a JSON null still comes back as the text null.
     */
    public String getObjectFromJson(String NameKey, JSONObject objecJSon){

        String sReview = "";
        try {
            sReview = objecJSon.getString(NameKey);
        }catch (Exception e) {}

        return sReview;
    }


    /**
     * Reads WeekPlanList for a user and keeps the first row of each Userid anywhere in the reply,
     * using userlist as the record of ids already kept. Example: Userids 3, 5, 3, 4 give rows for
     * 3, 5 and 4. The inner scan makes the cost grow with the square of the row count.
     */
    public ArrayList<LogModel> getWeekMainlListByNet(int selectedUserid)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlanList");
        mapParams.put("userid", String.valueOf(selectedUserid));
        try
        {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1)
            {
                JSONArray ds = oj.getJSONArray("ds");
                ArrayList<Integer> userlist = new ArrayList<Integer>();
                for (int i = 0; i < ds.length(); i++)
                {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("itemid"));
                    logModel.setUserid(json.getInt("userid"));
                    logModel.setUsername(getJsonStr(json, "truename", ""));
                    logModel.setTitle(getJsonStr(json, "title", ""));
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Stardate", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }

                    try {

                        logModel.setEndtime(getYMDay(getJsonStr(json, "Enddate", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    logModel.setDepartname(getJsonStr(json, "department", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    int userCount = 0;
                    for (int m = 0; m < userlist.size(); m++)
                    {
                        final int toid = userlist.get(m);
                        if (toid == logModel.getUserid())
                        {
                            userCount++;
                        }
                    }
                    if (userCount == 0)
                    {
                        logList.add(logModel);
                        userlist.add(logModel.getUserid());
                    }

                }
            }
        } catch (Exception e)
        {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Pages WeekPlanListPaging between two dates with a fixed page size of 1000 and keeps the
     * first row per user. total is refreshed only when the echoed page size equals pagesize, so a
     * reply echoing 1000 leaves it alone unless pagesize is also 1000.
     */
    public ArrayList<LogModel> searchMainListByNet(WorkDetialsModel WorkModel , int mCurrindex) {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlanListPaging");
        mapParams.put("userid", String.valueOf(WorkModel.userid));
        mapParams.put("starttime", WorkModel.starttime);
        mapParams.put("endtime", WorkModel.endtime);
        mapParams.put("pagesize", "1000");
        mapParams.put("pageindex", String.valueOf(mCurrindex));
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1) {
                if(oj.getJSONObject("pagelist").getInt("pagesize") == pagesize)
                {
                    total = oj.getJSONObject("pagelist").getInt("total");
                }
                JSONArray ds = oj.getJSONArray("ds");
                ArrayList<Integer> userlist = new ArrayList<Integer>();
                for (int i = 0; i < ds.length(); i++) {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("itemid"));
                    logModel.setUserid(json.getInt("userid"));
                    logModel.setUsername(getJsonStr(json, "truename", ""));
                    logModel.setTitle(getJsonStr(json, "title", ""));
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Stardate", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }
                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Enddate", "")));
                    } catch (Exception e2) {
                        logModel.setEndtime("");
                    }
                    logModel.setDepartname(getJsonStr(json, "department", ""));
                    // A JSON null Logsummary becomes 0 here, unlike in getWeekMainlListByNet,
                    // which keeps the text null.
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", "").replace("null","0"));
                    int userCount = 0;
                    for (int m = 0; m < userlist.size(); m++) {
                        final int toid = userlist.get(m);
                        if (toid == logModel.getUserid()) {
                            userCount++;
                        }
                    }
                    // Same first-row-per-user rule as getWeekMainlListByNet: a user id already in
                    // userlist means the row is dropped.
                    if (userCount <= 0) {
                        logList.add(logModel);
                        userlist.add(logModel.getUserid());
                    }

                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Lists the selected user's week plans from WeekPlanList. A row is skipped when its title
     * equals the last kept title or when it belongs to another user. Kept rows are cached in
     * WeekWork only when the selected user is the local user.
     */
    public ArrayList<LogModel> getWeekPersonalMainlListByNet(int selectedUserid)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlanList");
        mapParams.put("userid", String.valueOf(selectedUserid));
        try
        {
            String title = "";
            // The cache is emptied before the request, so a failed request or a request for
            // another user leaves WeekWork empty rather than stale.
            clearTable("WeekWork");
            String getPOST = client.sendPost(mapParams);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1)
            {
                JSONArray ds = oj.getJSONArray("ds");
                for (int i = 0; i < ds.length(); i++)
                {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("itemid"));
                    logModel.setUserid(json.getInt("userid"));
                    logModel.setUsername(getJsonStr(json, "truename", ""));
                    logModel.setTitle(getJsonStr(json, "title", ""));
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Stardate", "")));
                    } catch (Exception e1) {
                        logModel.setStarttime("");
                    }

                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Enddate", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    logModel.setDepartname(getJsonStr(json, "department", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    if (!title.equals(logModel.getTitle()))
                    {
                        if (selectedUserid == logModel.getUserid())
                        {
                            logList.add(logModel);
                            title = logModel.getTitle();
                            // Rows are cached one by one inside the loop, each insert opening and
                            // closing the database.
                            if (selectedUserid == user.getUserID())
                            {
                                insertWeekTable(logModel);
                            }

                        }
                    }

                }
            }
        } catch (Exception e)
        {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Fetches the local user's week log for issuedate through QueryWeekLog, using each row's
     * Logcontent as the title, and rebuilds the WeekWork cache from every row. The cache is
     * cleared first, so after a failure it stays empty or holds only the rows stored before the
     * error.
     */
    public ArrayList<LogModel> getCurrentWeekListByNet(String issuedate)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "QueryWeekLog");
        mapParams.put("userid", String.valueOf(user.getUserID()));
        mapParams.put("weekdate", issuedate);
        try
        {
            clearTable("WeekWork");
            String getPOST = client.sendPost(mapParams);

            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1)
            {
                JSONArray ds = oj.getJSONArray("ds");

                for (int i = 0; i < ds.length(); i++) {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("id"));
                    logModel.setUserid(json.getInt("Userid"));
                    logModel.setUsername(getJsonStr(json, "Username", ""));
                    logModel.setTitle(getJsonStr(json, "Logcontent", ""));
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Logstartime", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }

                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Logendtime", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    logList.add(logModel);
                    insertWeekTable(logModel);

                }
            }
        } catch (Exception e)
        {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }

    /**
     * Reads MonthPlan for the model's user, with starttime sent as datetime. total is taken from
     * pagelist without the page-size check, so a reply without pagelist throws at that point and
     * returns no rows.
     */
    public ArrayList<LogModel> getMonthListByNet(WorkDetialsModel WorkModel , int index) {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "MonthPlan");
        mapParams.put("userid", String.valueOf(WorkModel.userid));
        mapParams.put("datetime", WorkModel.starttime);
        try {
            String getPOST = client.sendPost(mapParams);
            util.logE("module.log.LogModule","请求月计划"+getPOST);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1) {
                total = oj.getJSONObject("pagelist").getInt("total");
                JSONArray ds = oj.getJSONArray("ds");
                // user id of the last added row; consecutive rows of the same user are skipped
                int lastUserid = 0;
                for (int i = 0; i < ds.length(); i++) {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("id"));
                    logModel.setUserid(json.getInt("Userid"));
                    logModel.setUsername(getJsonStr(json, "Username", ""));
                    logModel.setLogcontent(getJsonStr(json, "Logcontent", ""));
                    try {
                        logModel.setLogday(getYMDay(getJsonStr(json, "Logday", "")));
                    } catch (Exception e1) {

                        logModel.setLogday("");
                    }
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Logstartime", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }


                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Logendtime", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    try {
                        logModel.setCreatetime(getYMDay(getJsonStr(json, "Createtime", "")));
                    } catch (Exception e2) {

                        logModel.setCreatetime("");
                    }
                    // Logstate and Logtype are required integers. A missing or non-numeric one
                    // ends the loop with the rows kept so far.
                    logModel.setLogstate(json.getInt("Logstate"));
                    logModel.setLogtype(json.getInt("Logtype"));
                    logModel.setLogremarks(getJsonStr(json, "Logremarks", ""));
                    logModel.setLogscoring(getJsonStr(json, "Logscoring", ""));
                    logModel.setSuperiorscoring(getJsonStr(json, "Superiorscoring", ""));
                    logModel.setSuperiorreview(getJsonStr(json, "Superiorreview", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    // Deptid and Genusmonth use 0 when missing, but a JSON null throws in
                    // Integer.valueOf and ends the loop.
                    logModel.setDeptid(Integer.valueOf(getJsonStr(json, "Deptid", "0")));
                    logModel.setGenusmonth(Integer.valueOf(getJsonStr(json, "Genusmonth", "0")));
                    if (lastUserid != logModel.getUserid()) {
                        logList.add(logModel);
                        lastUserid = logModel.getUserid();
                    }
                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Same MonthPlan request and row mapping as getMonthListByNet, but it keeps every row, does
     * not read pagelist and leaves total alone.
     */
    public ArrayList<LogModel> getMonthPersonlListByNet(WorkDetialsModel WorkModel , int index)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "MonthPlan");
        mapParams.put("userid", String.valueOf(WorkModel.userid));
        mapParams.put("datetime", WorkModel.starttime);
        try
        {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1)
            {
                JSONArray ds = oj.getJSONArray("ds");
                for (int i = 0; i < ds.length(); i++)
                {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("id"));
                    logModel.setUserid(json.getInt("Userid"));
                    logModel.setUsername(getJsonStr(json, "Username", ""));
                    logModel.setLogcontent(getJsonStr(json, "Logcontent", ""));
                    try {
                        logModel.setLogday(getYMDay(getJsonStr(json, "Logday", "")));
                    } catch (Exception e1) {

                        logModel.setLogday("");
                    }

                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Logstartime", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }
                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Logendtime", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    try {
                        logModel.setCreatetime(getYMDay(getJsonStr(json, "Createtime", "")));
                    } catch (Exception e2) {

                        logModel.setCreatetime("");
                    }
                    logModel.setLogstate(json.getInt("Logstate"));
                    logModel.setLogtype(json.getInt("Logtype"));
                    logModel.setLogremarks(getJsonStr(json, "Logremarks", ""));
                    logModel.setLogscoring(getJsonStr(json, "Logscoring", ""));
                    logModel.setSuperiorscoring(getJsonStr(json, "Superiorscoring", ""));
                    logModel.setSuperiorreview(getJsonStr(json, "Superiorreview", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    logModel.setDeptid(Integer.valueOf(getJsonStr(json, "Deptid", "0")));
                    logModel.setGenusmonth(Integer.valueOf(getJsonStr(json, "Genusmonth", "0")));
                    logList.add(logModel);
                }
            }
        } catch (Exception e)
        {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Reads WeekPlan for the local user and Sdatetime and keeps every row, unlike the overload
     * taking a WorkDetialsModel, which keeps one row per run of the same user.
     */
    public ArrayList<LogModel> getWeekListByNet(String Sdatetime)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlan");
        mapParams.put("userid", String.valueOf(user.getUserID()));
        mapParams.put("datetime", Sdatetime);
        try
        {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jParser = new JSONTokener(getPOST);
            JSONObject oj = (JSONObject) jParser.nextValue();
            int code = oj.getJSONObject("message").getInt("code");
            if (code == 1)
            {
                JSONArray ds = oj.getJSONArray("ds");
                for (int i = 0; i < ds.length(); i++)
                {
                    JSONObject json = ds.getJSONObject(i);
                    LogModel logModel = new LogModel();
                    logModel.setId(json.getInt("id"));
                    logModel.setUserid(json.getInt("Userid"));
                    logModel.setUsername(json.getString("Username"));
                    logModel.setLogcontent(getJsonStr(json, "Logcontent", ""));
                    try {
                        logModel.setLogday(getYMDay(getJsonStr(json, "Logday", "")));
                    } catch (Exception e1) {

                        logModel.setLogday("");
                    }

                    logModel.setParentid(getJsonStr(json, "Parentid", ""));
                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(json, "Logstartime", "")));
                    } catch (Exception e1) {

                        logModel.setStarttime("");
                    }
                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(json, "Logendtime", "")));
                    } catch (Exception e2) {

                        logModel.setEndtime("");
                    }
                    try {
                        logModel.setCreatetime(getYMDay(getJsonStr(json, "Createtime", "")));
                    } catch (Exception e2) {

                        logModel.setCreatetime("");
                    }
                    logModel.setLogstate(json.getInt("Logstate"));
                    logModel.setLogtype(json.getInt("Logtype"));
                    logModel.setLogremarks(getJsonStr(json, "Logremarks", ""));
                    logModel.setLogscoring(getJsonStr(json, "Logscoring", ""));
                    logModel.setSuperiorscoring(getJsonStr(json, "Superiorscoring", ""));
                    logModel.setSuperiorreview(getJsonStr(json, "Superiorreview", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    // Pid and Deptid follow the same rule as in the other WeekPlan reader: 0 when
                    // missing, and a NumberFormatException that ends the loop when the value is
                    // null.
                    logModel.setPid(Integer.valueOf(getJsonStr(json, "Pid", "0")));
                    logModel.setDeptid(Integer.valueOf(getJsonStr(json, "Deptid", "0")));
                    logModel.setReview(getJsonStr(json, "Review", ""));
                    logList.add(logModel);
                }
            }
        } catch (Exception e)
        {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }


	/**
	 * Reads WeekPlanList for selectedUserid and returns plan headers with title, dates and
	 * department, but no summary.
	 */
	public ArrayList<LogModel> getMainWeekListByNet(String datetime, int selectedUserid){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "WeekPlanList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				int userid = 0;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setId(object.getInt("itemid"));
					logModel.setUserid(object.getInt("userid"));
					logModel.setUsername(getJsonStr(object, "truename", ""));
					logModel.setTitle(getJsonStr(object, "title", ""));
					try {
						logModel.setStarttime(getYMDay(getJsonStr(object, "Stardate", "")));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(object, "Enddate", "")));
					} catch (Exception e) {
						logModel.setEndtime("");
					}
					logModel.setDepartname(getJsonStr(object, "department", ""));
					//同一用户连续的记录只保留第一条
					if(userid != logModel.getUserid()){
						logList.add(logModel);
						userid = logModel.getUserid();
					}
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
		
	}
	/**
	 * 返回员工月详情计划
	 * @param selectedUserid
	 * @param month
	 * @param year
	 */
	public ArrayList<LogModel> getMonthDetailListByNet(int selectedUserid,String month,String year){
		// Requests MonthPlan with month and year as separate fields and keeps every row. remark,
		// Logday, Createtime, Logstate and Logtype are required; a missing one ends the loop and
		// returns the rows already built.
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "MonthPlan");
		mapParams.put("userid", String.valueOf(selectedUserid));
		mapParams.put("datetime", month);
		mapParams.put("dateyear", year);
		try {
			String getPOST = client.sendPost(mapParams);
			
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setId(object.getInt("id"));
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(getJsonStr(object, "Username", ""));
					logModel.setLogcontent(getJsonStr(object, "Logcontent", ""));
					
					// Empty text and the literal text null both become an empty remark.
					String remark = object.getString("remark");
					if(!remark.equals("")&& !remark.equals("null"))
						logModel.setLogremarks(remark);
					else {
						logModel.setLogremarks("");
					}
					
					try {
						// A JSON null Logday is kept as the text null. Any other value must be
						// /Date(millis+0800)/ text, or the error goes to the outer catch and ends
						// the loop.
						if(object.getString("Logday").equals("null")){
							logModel.setLogday(object.getString("Logday"));
						}else{
							logModel.setLogday(getYMDay(object.getString("Logday")));
						}
					} catch (Exception e) {
						throw e;
					}
					
					logModel.setParentid(getJsonStr(object, "Parentid", ""));
					try {
						logModel.setStarttime(getYMDay(getJsonStr(object, "Logstartime", "")).replace("1905", "2014"));
					} catch (Exception e) {
						logModel.setStarttime("");
					}
					try {
						logModel.setEndtime(getYMDay(getJsonStr(object, "Logendtime", "")));
					} catch (Exception e) {
						logModel.setEndtime("");
					}
					// Createtime follows the same rule as Logday, but non-null values are
					// formatted by util.convertDateFromStringS.
					if(object.getString("Createtime").equals("null")){
						logModel.setCreatetime(object.getString("Createtime"));
					}else{
						logModel.setCreatetime(util.convertDateFromStringS(object.getString("Createtime")));
					}
					logModel.setLogstate(object.getInt("Logstate"));
					logModel.setLogtype(object.getInt("Logtype"));
					logModel.setLogscoring(getJsonStr(object, "Logscoring", ""));
					logModel.setSuperiorscoring(getJsonStr(object, "Superiorscoring", ""));
					logModel.setSuperiorreview(getJsonStr(object, "Superiorreview", ""));
					logModel.setLogsummary(getJsonStr(object, "Logsummary", ""));
					logModel.setDeptid(Integer.valueOf(getJsonStr(object, "Deptid", "0")));
					logModel.setGenusmonth(Integer.valueOf(getJsonStr(object, "Genusmonth", "0")));
					// Logsum and fileinfo are read only by this month reader; a JSON null fileinfo
					// becomes empty text.
					logModel.setLogsum(getJsonStr(object, "Logsum", ""));
					logModel.setFileinfo(getJsonStr(object, "fileinfo", "").replace("null", ""));
					logList.add(logModel);
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}

	/**
	 * 获取员工月计划
	 * @param selectedUserid
	 */
	public ArrayList<LogModel> getMonthMainListByNet(int selectedUserid){
		// Reads EmployeeListMonthList and keeps the first row per Userid over the whole reply.
		// Later rows of the same user are dropped, even when their Genusmonth differs. Example:
		// Userids 8, 8, 2 give rows for 8 and 2.
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "EmployeeListMonthList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			util.logE("module.log.LogModule", "请求月计划liebiao"+getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				ArrayList<Integer> userlist = new ArrayList<Integer>();
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(getJsonStr(object, "Username", ""));
					// Genusmonth must be numeric text or missing. A JSON null gives the text null,
					// Integer.valueOf throws, and the loop ends.
					logModel.setGenusmonth(Integer.valueOf(getJsonStr(object, "Genusmonth", "0")));
					logModel.setLogsummary(getJsonStr(object, "Logsummary", "").replace("null", "0"));
					//去除重复的用户
					int count = 0;
					for(int j = 0 ; j < userlist.size(); j++){
						int userId = userlist.get(j);
						if(userId == logModel.getUserid()){
							count++;
						}
					}
					if(count == 0){
						logList.add(logModel);
						userlist.add(Integer.valueOf(logModel.getUserid()));
					}
				}
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}
	/**
	 * 获取个人的月计划请求
	 * @param selectedUserid
	 */
	public ArrayList<LogModel> getMonthPersonalMainListByNet(int selectedUserid){
		// Reads EmployeeMonthList and keeps every row. All four fields are read strictly, so one
		// missing key ends the loop and returns the rows before it.
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "EmployeeMonthList");
		mapParams.put("userid", String.valueOf(selectedUserid));
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json = (JSONObject) tokener.nextValue();
			if(json.getJSONObject("message").getInt("code") == 1){
				JSONArray ds = null;
				LogModel logModel = null;
				JSONObject object = null;
				ds = json.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					object = ds.getJSONObject(i);
					logModel = new LogModel();
					logModel.setUserid(object.getInt("Userid"));
					logModel.setUsername(object.getString("Username"));
					logModel.setGenusmonth(object.getInt("Genusmonth"));
					logModel.setLogsummary(object.getString("Logsummary").replace("null", "0"));
					logList.add(logModel);
				}
			}
		} catch (Exception e){
			util.logE("module.log.LogModule", "log=="+e);
		}
		return logList;
	}
	/**
	 * 提交月议程情况总结
	 */
	public boolean submitMonthConclusion(ArrayList<LogModel> modelLst,String pid,String remark){
		// Sends a month summary: pid and remark as plain fields, and one JSON object per model in
		// LogJson. The JSON text is built by string concatenation, so each Summary goes through
		// handleString2, and the whole array is encoded with TimeDealUtil.getEecodestr before
		// posting. Returns true only when the reply code is 1.
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddMonthWorkSummary");
		mapParams.put("pid", pid);
		// Single quotes are doubled before encoding, so it's becomes it''s. A null remark throws
		// NullPointerException before the request, and so does a null summary further down.
		remark = remark.replace("'", "''");
		remark = TimeDealUtil.getEecodestr(remark);
		mapParams.put("remark", remark);
		LogModel logModel;
		String json = "[";
		// Only the last element is written without a trailing comma, so two models give
		// [{...},{...}] and an empty list gives []. Schedule is always 1, and id and Logstate are
		// sent as quoted text.
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getLogsummary())+"\"}";
			}else{
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getLogsummary())+"\"},";
			}
		}
		json += "]";
		json = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", json);
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	/**
	 * Sends day summaries under AddDayWorkSummary. Each entry carries Logid, Logstate, Workscore,
	 * Tid taken from the model's pid, and Logsummary. The local user id, the attachment path and
	 * the sales figure are sent alongside, with Title and Content left empty. Logsummary is
	 * escaped with handleString, which leaves single quotes alone, unlike the week and month
	 * variants.
	 */
	public boolean submitDayConclusion(ArrayList<LogModel> modelLst,String filepath,String sales){
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddDayWorkSummary");
		
		LogModel logModel;
		String json = "[";
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				json += "{\"Logid\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Workscore\":\""+logModel.getWorkscore()+"\",\"Tid\":\""+logModel.getPid()+"\",\"Logsummary\":\""
						+ handleString(logModel.getLogsummary())+"\"}";
			}else{
				json += "{\"Logid\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Workscore\":\""+logModel.getWorkscore()+"\",\"Tid\":\""+logModel.getPid()+"\",\"Logsummary\":\""
						+ handleString(logModel.getLogsummary())+"\"},";
			}
		}
		json += "]";
		json = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", json);
		mapParams.put("Userid",String.valueOf(user.getUserID()));
		mapParams.put("Title", "");
		mapParams.put("Content", "");
		mapParams.put("filepath", filepath);
		mapParams.put("sales", sales);
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	/**
	 * Same shape as submitMonthConclusion but under AddWeekSummary, with each Summary taken from
	 * getWeekConclusion. The JSON is logged unencoded just before posting.
	 */
	public boolean submitWeekConclusion(ArrayList<LogModel> modelLst,String pid,String remark){
		boolean conclusion = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddWeekSummary");
		mapParams.put("pid", pid);
		remark = remark.replace("'", "''");
		remark = TimeDealUtil.getEecodestr(remark);
		mapParams.put("remark", remark);
		LogModel logModel;
		String json = "[";
		for(int i = 0; i<modelLst.size(); i++){
			logModel = new LogModel();
			logModel = modelLst.get(i);
			if(i == modelLst.size() - 1){
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getWeekConclusion())+"\"}";
			}else{
				json += "{\"id\":\""+ logModel.getId() + "\",\"Logstate\":\""+logModel.getLogstate()+"\",\"Schedule\":\"1\",\"Summary\":\""
						+ handleString2(logModel.getWeekConclusion())+"\"},";
			}
		}
		json += "]";
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", jsonencode);
		try {
			Log.i("====","提交周总结："+json);
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = null;
			object = (JSONObject) tokener.nextValue();
			if(object.getJSONObject("message").getInt("code") == 1){
				conclusion = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
		return conclusion;
	}
	
	// 时间格式为 "/Date(毫秒数+0800)/"
	public String getYMDayLZ(String Time){
		// Strips the wrapper, reads the remaining digits as milliseconds and formats the date with
		// hour and minute. Only the +0800 suffix is removed, so any other offset or non-numeric
		// text makes Long.valueOf throw NumberFormatException, which callers catch to store empty
		// text. Example: /Date(1000+0800)/ leaves 1000.
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd hh:mm");
		  stime=format.format(d);
		return stime;
		
	}
	public String getYMDay(String Time){
		// Same parsing as getYMDayLZ, but only yyyy-MM-dd is kept. The Calendar built for GMT+0800
		// only carries the instant; the formatter uses the device's default zone, so the day shown
		// depends on that setting. Empty input throws, and callers either catch it per field or
		// let it end the current page.
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		  stime=format.format(d);
		return stime;
		
	}
	public String getYear(String Time){
		// Four-digit year of the wrapped timestamp, used by the paged week and month readers to
		// compare a plan's start with the current year. Same parsing rules and default-zone
		// formatting as getYMDay.
		String stime =Time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		 TimeZone zone=TimeZone.getTimeZone("GMT+0800");
		 Calendar c=Calendar.getInstance(zone);
		  c.setTimeInMillis(sstime);
		  Date d=c.getTime();
		  SimpleDateFormat format=new SimpleDateFormat("yyyy");
		  stime=format.format(d);
		return stime;
		
	}
	
	
	
			
	/**
	 * 创建保存的计划总结表
	 */
	public void createSaveLogTable() {
		// Runs the same CREATE statement through rawQuery and then execSQL; IF NOT EXISTS makes
		// the second run do nothing. Starttime is the column drafts are looked up by, although
		// only ID is the key. Failures are only logged, and construction continues.
		String createTable = "CREATE TABLE IF NOT EXISTS savelog (" + "ID INTEGER PRIMARY KEY, "
				+ "Type Varchar,  " + "Size INTEGER,  " + "Starttime Varchar,  " + "Title Varchar,  " +
				"Logcontent Varchar,  " + "Fileinfo Varchar  " + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建 undoWork 表
	 */
	public void createUndoWorkTable() {
		// undoWork caches the unfinished plans written by getUndoWork through insertUndoTable and
		// read back by getlocalundoWork.
		String createTable = "CREATE TABLE IF NOT EXISTS undoWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar  " + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "undoWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建周计划详情表
	 */
	public void createWeekWorkTable() {
		// WeekWork caches week plans written by getWeekPersonalMainlListByNet and
		// getCurrentWeekListByNet and read by getlocalWeekWork.
		String createTable = "CREATE TABLE IF NOT EXISTS WeekWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "WeekWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建月计划表
	 */
	public void createMonthWorkTable() {
		// MonthWork holds rows written by insertMonthTable and read by getlocalMonthWork.
		String createTable = "CREATE TABLE IF NOT EXISTS MonthWork (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "Title Varchar,  "
				+ "Starttime Varchar,  " + "Endtime Varchar,  " +
				"Logcontent Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "MonthWork");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 创建 TopPeople 表
	 */
	public void createTopPeopleTable() {
		// TopPeople stores frequent staff. localuserid ties each row to the local user who added
		// it, and getlocalTopPeopel filters on it.
		String createTable = "CREATE TABLE IF NOT EXISTS TopPeople (" + "ID INTEGER PRIMARY KEY, "
				+ "itemid INTEGER,  " +  "localuserid INTEGER,  "
				+ "username Varchar,  " + "name Varchar,  " +
				"departname Varchar,  " + "rolename Varchar,  " + "sex Varchar" + ");";

		try {
			// 打开或者创建数据库
			dBhelper.openOrCreateDatabase(context, "logMessage.db", "TopPeople");
			dBhelper.rawQuery(createTable);
			dBhelper.db.execSQL(createTable);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log=="+e);
		}
	}
	/**
	 * 保存日志到本地数据库
	 */
	public boolean insertSaveLog(LogModel logModel, int size) {
		// Saves a draft keyed by start date: the first save for a Starttime inserts a row, and
		// later saves overwrite Size, Title, Logcontent and Fileinfo. If several rows share the
		// Starttime, the update rewrites all of them. Returns true when the insert did not return
		// -1 or the update changed at least one row.
		boolean flag = false;
		dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
		Cursor cur = dBhelper.db.rawQuery("select * from savelog where " +
				"Starttime = ?", new String[]{logModel.getStarttime()});
		cur.moveToFirst();
		int count = cur.getCount();

		if(count == 0) {
			ContentValues insertValues = new ContentValues();
			insertValues.put("Size", size);
			insertValues.put("Starttime", logModel.getStarttime());
			insertValues.put("Title", logModel.getTitle());
			insertValues.put("Logcontent", logModel.getLogcontent());
			insertValues.put("Fileinfo", logModel.getFileinfo());
			// SQLiteDatabase.insert returns -1 on failure, in which case flag stays false and the
			// failure is logged.
			flag = dBhelper.db != null && dBhelper.db.insert("savelog", null, insertValues) != -1;
			if(!flag) {
				util.logE("module.log.LogModule", "insert into savelog failed");
			}

		}else {
			ContentValues values = new ContentValues();
			values.put("Size", size);
			values.put("Title", logModel.getTitle());
			values.put("Logcontent", logModel.getLogcontent());
			values.put("Fileinfo", logModel.getFileinfo());
			if(dBhelper.db != null) {
				int i = dBhelper.db.update("savelog", values, "Starttime=?", new
				String[]{logModel.getStarttime()});
				if(i > 0) {
					flag = true;
				}
			}
		}
		dBhelper.close();
		return flag;
	}

	/**
	 * 获取本地保存日志内容
	 */
	public HashMap<String,Object> getSavedLog(String starttime) {
		// Returns an empty map when nothing is saved for starttime. Otherwise it returns model,
		// holding title, content and file info, and size, both from the first matching row.
		// Callers should check for the model key before casting.
		HashMap<String,Object> info = new HashMap<String, Object>();
		LogModel logModel = new LogModel();
		dBhelper.openOrCreateDatabase(context, "logMessage.db", "savelog");
		Cursor cur = dBhelper.db.rawQuery("select * from savelog where " +
				"Starttime = ?", new String[]{starttime});
		cur.moveToFirst();
		int count = cur.getCount();

		if(count > 0) {
			logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
			logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
			logModel.setFileinfo(cur.getString(cur.getColumnIndex("Fileinfo")));
			info.put("model",logModel);
			info.put("size",cur.getInt(cur.getColumnIndex("Size")));
		}
		dBhelper.close();
		return info;
	}


	/**
	 * Deletes every saved draft with that start date. The date is placed in the SQL with single
	 * quotes doubled, so a'b matches the literal a'b. A null argument becomes the text null
	 * through String.valueOf.
	 */
	public boolean deleteSavedLog(String starttime){
		dBhelper.openOrCreateDatabase(context, "logMessage.db","savelog");
		String sql = "delete from savelog where Starttime = '"+String.valueOf(starttime).replace("'", "''")+"'";
		boolean flag = dBhelper.execSql(sql);
		if(!flag){
			util.logE("module.log.LogModule",sql);
		}
		dBhelper.close();
		return flag;
	}
	/**
	 * Adds a staff member to the local user's frequent list. There is no duplicate check, so
	 * adding the same itemid twice stores two rows. Text fields pass through String.valueOf, so a
	 * null name is stored as the text null; the two ids are placed in the SQL unquoted.
	 */
	public boolean insertTopPeopleTable(StaffModel staffModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			// text values are quoted with doubled single quotes
			String insertSql = "insert into TopPeople (itemid,localuserid,username,name, departname, rolename,sex)  values( "
					+ staffModel.getItemid() + " , " + user.getUserID()+" ,'"
					+ String.valueOf(staffModel.getUsername()).replace("'", "''")+"','"+ String.valueOf(staffModel.getName()).replace("'", "''") + "','"
					+ String.valueOf(staffModel.getDepartname()).replace("'", "''") + "','"+ String.valueOf(staffModel.getRolename()).replace("'", "''") +"','"+ String.valueOf(staffModel.getSex()).replace("'", "''") +  "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	/**
	 * Removes the rows for itemid whatever their localuserid, so the entry disappears for every
	 * local user sharing this database.
	 */
	public boolean deleteTopPeople(int itemid) {

		boolean tag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			String sql = "delete from TopPeople where itemid = " + itemid;
			tag = dBhelper.execSql(sql);
			if(!tag){
				util.logE("module.log.LogModule",sql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return tag;
	}
	/**
	 * Returns the local user's frequent staff with the newest first, since a higher ID means a
	 * later insert, and sets each entry's tag to 1. An empty table gives an empty list, because
	 * isAfterLast is true straight away.
	 */
	public ArrayList<StaffModel> getlocalTopPeopel(){
		ArrayList<StaffModel> logList = new ArrayList<StaffModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","TopPeople");
			Cursor cur = dBhelper.rawQuery("select * from TopPeople where localuserid = '"+user.getUserID() +"' order by ID desc ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				StaffModel staffModel = new StaffModel();
				staffModel.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
				staffModel.setUsername(cur.getString(cur.getColumnIndex("username")));
				staffModel.setName(cur.getString(cur.getColumnIndex("name")));
				staffModel.setDepartname(cur.getString(cur.getColumnIndex("departname")));
				staffModel.setRolename(cur.getString(cur.getColumnIndex("rolename")));
				staffModel.setSex(cur.getString(cur.getColumnIndex("sex")));
				staffModel.setTag(1);
				logList.add(staffModel);
				cur.moveToNext();
			}
			cur.close();
			dBhelper.close();
		}catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}

	/**
	 * Stores one unfinished plan in undoWork, opening and closing the database each time. There is
	 * no duplicate check, so getUndoWork clears the table before filling it.
	 */
	private boolean insertUndoTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","undoWork");
			String insertSql = "insert into undoWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") +"','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	/**
	 * Stores one week plan in WeekWork. Both writers clear the table first, which is what keeps
	 * the cache free of duplicates.
	 */
	private boolean insertWeekTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			String insertSql = "insert into WeekWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") +"','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	/**
	 * Deletes every row of tablename. The name is joined straight into the SQL, so only this
	 * class's own table names belong here.
	 */
	private void clearTable(String tablename) {
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			dBhelper.db.execSQL("delete from " +tablename);
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
	}
	/**
	 * Stores one plan in MonthWork in the same column layout as the other cache tables.
	 */
	private boolean insertMonthTable(LogModel logModel) {
		boolean insertag = false;
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","MonthWork");
			String insertSql = "insert into MonthWork (itemid,Title,Starttime,Endtime, Logcontent )  values('"
					+ logModel.getId() + "','"
					+ String.valueOf(logModel.getTitle()).replace("'", "''")+"','"
					+ String.valueOf(logModel.getStarttime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getEndtime()).replace("'", "''") + "','"
					+ String.valueOf(logModel.getLogcontent()).replace("'", "''") + "');";
			insertag = dBhelper.insertSql(insertSql);
			if(!insertag){
				util.logE("module.log.LogModule",insertSql);
			}
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return insertag;
	}
	/**
	 * Reads back the cached unfinished plans in table order. The id comes from the itemid column,
	 * which holds the server id, not the local primary key.
	 */
	public ArrayList<LogModel> getlocalundoWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","undoWork");
			Cursor cur = dBhelper.rawQuery("select * from undoWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}

	/**
	 * Reads the cached week plans in table order, with the server id from itemid.
	 */
	public  ArrayList<LogModel> getlocalWeekWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","WeekWork");
			Cursor cur = dBhelper.rawQuery("select * from WeekWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}
	/**
	 * Reads the MonthWork rows in table order, with the server id from itemid.
	 */
	public  ArrayList<LogModel> getlocalMonthWork(){
		ArrayList<LogModel> logList = new ArrayList<LogModel>();
		try {
			dBhelper.openOrCreateDatabase(context, "logMessage.db","MonthWork");
			Cursor cur = dBhelper.rawQuery("select * from MonthWork ");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				LogModel logModel = new LogModel();
				logModel.setId(cur.getInt(cur.getColumnIndex("itemid")));
				logModel.setTitle(cur.getString(cur.getColumnIndex("Title")));
				logModel.setStarttime(cur.getString(cur.getColumnIndex("Starttime")));
				logModel.setEndtime(cur.getString(cur.getColumnIndex("Endtime")));
				logModel.setLogcontent(cur.getString(cur.getColumnIndex("Logcontent")));
				logList.add(logModel);
				cur.moveToNext();
			}

			cur.close();
			dBhelper.close();
		} catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return logList;
	}
	/**
	 * Refreshes the undoWork cache: it clears the table, fetches UnfinishedPlan for the local
	 * user, and stores every returned row in both the list and the table. Start and end stay in
	 * the server's form. Logtime goes through NullUtil.getYMDay outside any per-field try, so an
	 * exception there ends the loop.
	 */
	public ArrayList<LogModel> getUndoWork(){
		ArrayList<LogModel> list = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "UnfinishedPlan");
		mapParams.put("userid",String.valueOf(user.getUserID()));
		try{
			clearTable("undoWork");
			String getPOST = client.sendPost(mapParams) ;
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			// The code is turned into text and compared with 1, which matches exactly when the
			// integer is 1.
			String Code = object.getJSONObject("message").getInt("code") + "";
			if(Code.equals("1")){
				JSONArray ds = object.getJSONArray("ds");
				for(int i = 0;i < ds.length(); i++){
					LogModel logModel = new LogModel();
					JSONObject object2 = ds.getJSONObject(i);
					logModel.setId(object2.getInt("id"));
					logModel.setTitle(getJsonStr(object2,"Title",""));
					logModel.setStarttime(getJsonStr(object2,"Starttime",""));
					logModel.setEndtime(getJsonStr(object2,"Endtime",""));
					logModel.setLogcontent(getJsonStr(object2, "Logcontent", ""));
					String logtime = NullUtil.getYMDay(getJsonStr(object2, "Logtime", ""));
					logModel.setLogtime(logtime);
					list.add(logModel);
					insertUndoTable(logModel);

				}
			}
		}catch (Exception e) {
			util.logE("module.log.LogModule","log=="+e);
		}
		return list ;
	}


	/**
	 * Escapes control characters and backslashes for a JSON string and returns empty text for
	 * null. The final replace turns two backslashes before a quote back into one. In
	 * addLogDayWork2, a quote first becomes backslash-quote, this loop doubles that backslash, and
	 * the replace collapses it again, so the quote reaches the JSON escaped exactly once.
	 */
	public static String HTMLString(String in){
		StringBuffer out = new StringBuffer();
		for (int i = 0; in != null && i < in.length(); i++){
			char c = in.charAt(i);
			if(c == '\b')			out.append("\\b");
			else if(c == '\t')		out.append("\\t");
			else if(c == '\f')		out.append("\\f");
			else if(c == '\r')		out.append("\\r");
			else if(c == '\n')		out.append("\\n");
			else if(c == '\\')		out.append("\\\\");
			else					out.append(c);
		}
		return out.toString().replace("\\\\\"","\\\"");
	}

	/**
	 * Escapes text for a JSON string literal. Backslashes are doubled first, since doing quotes
	 * first would double the backslash just added for each quote. Example: a"b followed by a line
	 * feed becomes a\"b\n, written as plain characters. A null argument throws
	 * NullPointerException.
	 */
	public static String handleString(String theString) {
		return theString.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	/**
	 * handleString plus single-quote doubling, so it's becomes it''s. Used for summaries, reviews
	 * and journal content.
	 */
	public static String handleString2(String theString) {
		return theString.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("'", "''");
	}

	/**
	 * Turns plain text into HTML display text. Spaces are replaced first, and no later replacement
	 * adds a space, so nothing is escaped twice. Example: a <b> becomes a&nbsp;&lt;b&gt;, and each
	 * line feed becomes <br/>.
	 */
	public static String handleHtmlString(String theString) {
		return theString.replace(" ", "&nbsp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}


	/**
	 * Creates day log entries with AddNewLog. Each model becomes one JSON object whose Starttime
	 * is the shared startTime argument, not the model's own value. The local user's department,
	 * name and id, the start time and an attachment path are sent alongside. Returns true only for
	 * reply code 1.
	 */
	public boolean addLogDayWork(ArrayList<LogModel> list , String startTime, String filepath) {
		boolean addSuccessed = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddNewLog");
		String json = "[";
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if(i == list.size()-1){
				// Parentid is written without quotes: an empty or null-text parent becomes JSON
				// null, and any other value is parsed as an int first. The JSON is built before
				// the try, so a parent such as abc throws NumberFormatException to the caller, and
				// a null parent id throws NullPointerException.
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+logModel.getWorkweight()+"\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}
			}else{
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorkType()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}
			}
		}
		// With one model without a parent, the array reads
		// [{"Userid":"5",...,"Parentid":null,...}]; the null comes from joining the literal null
		// into the string. The array is logged unencoded before being encoded for LogJson.
		json += "]";
		util.logE("jsonlogaddday", json.toString());
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("LogJson", jsonencode);
		mapParams.put("Departid", String.valueOf(user.getDepartID()));
		mapParams.put("Username", user.getUserName());
		mapParams.put("Userid", String.valueOf(user.getUserID()));
		mapParams.put("Starttime", startTime);
		mapParams.put("filepath", filepath);
		try {
			Log.i("====", "" + mapParams);
			String getPOST = client.sendPost(mapParams);
			Log.i("====", "dd" + getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			int Code = object.getJSONObject("message").getInt("code");
			if (Code == 1) {
				addSuccessed = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return addSuccessed;
	}


	/**
	 * Updates the existing day log pid through UpdateLog, using the same entry layout as
	 * addLogDayWork. The difference is that Worktype comes from getWorktype1, the numeric group,
	 * instead of getWorkType. Parent ids follow the same rules, including the parse errors that
	 * reach the caller.
	 */
	public boolean changeLogDayWork(ArrayList<LogModel> list , String startTime, String filepath , int pid) {
		boolean addSuccessed = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "UpdateLog");
		String json = "[";
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if(i == list.size()-1){
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+logModel.getWorkweight()+"\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"}";
				}
			}else{
				if(logModel.getParentid().equals("")||logModel.getParentid().equals("null")){
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent()) + "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime()+ "\",\"Parentid\":" + null+",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}else{
					int parentid = Integer.valueOf(logModel.getParentid());
					json += "{\"Userid\":\"" + logModel.getUserid() + "\",\"Logcontent\":\""
							+ handleString(logModel.getLogcontent())+ "\",\"Starttime\":\""
							+ startTime + "\",\"Endtime\":\"" + logModel.getEndtime() + "\",\"Parentid\":" + parentid + ",\"Workweight\":\""
							+ logModel.getWorkweight() + "\",\"Worktype\":\""
							+logModel.getWorktype1()+"\",\"Title\":\""+handleString(logModel.getTitle())
							+"\",\"Tid\":\""+logModel.getPid()+ "\"},";
				}
			}
		}
		json += "]";
		util.logE("jsonlogchangeday", json.toString());
		String jsonencode = TimeDealUtil.getEecodestr(json);
		mapParams.put("Pid", "" + pid);
		mapParams.put("LogJson", jsonencode);
		mapParams.put("Departid", String.valueOf(user.getDepartID()));
		mapParams.put("Username", user.getUserName());
		mapParams.put("Userid", String.valueOf(user.getUserID()));
		mapParams.put("Starttime", startTime);
		mapParams.put("filepath", filepath);
		try {
			Log.i("====", "" + mapParams);
			String getPOST = client.sendPost(mapParams);
			Log.i("====", "dd" + getPOST);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			int Code = object.getJSONObject("message").getInt("code");
			if (Code == 1) {
				addSuccessed = true;
			}
		} catch (Exception e) {
			util.logE("module.log.LogModule", "log==" + e);
		}
		return addSuccessed;
	}


    /**
     * Creates day log entries like addLogDayWork, but escapes content and title with the quote
     * pre-escape plus HTMLString and sends no attachment path. It returns a ReturnModel holding
     * the server's code and message. On any failure after the request starts, the ReturnModel
     * keeps its defaults.
     */
    public ReturnModel addLogDayWork2(ArrayList<LogModel> list, String startTime) {
        ReturnModel returnModel = new ReturnModel();

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "AddNewLog");

        String json = "[";

        int parentid;
        for (int i = 0; i < list.size(); i++) {
            LogModel log = new LogModel();
            log = list.get(i);


            if (i == list.size() - 1) {
                if (log.getParentid().equals("") || log.getParentid().equals("null")) {
                    json += "{" +
                            "\"Userid\":\"" + log.getUserid() + "\"," +
                            "\"Logcontent\":\"" + HTMLString(log.getLogcontent().replace("\"", "\\\"")) + "\"," +
                            "\"Starttime\":\"" + startTime + "\"," +
                            "\"Endtime\":\"" + log.getEndtime() + "\"," +
                            "\"Parentid\":" + null + "," +
                            "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                            "\"Worktype\":\"" + log.getWorkType() + "\"," +
                            "\"Title\":\"" + HTMLString(log.getTitle().replace("\"", "\\\"")) + "\"," +
                            "\"Tid\":\"" + log.getPid() + "\"" +
                            "}";
                } else {
                    // The parent id is parsed before the try, so a non-numeric value throws
                    // NumberFormatException to the caller.
                    parentid = Integer.valueOf(log.getParentid());
                    json += "{" +
                            "\"Userid\":\"" + log.getUserid() + "\"," +
                            "\"Logcontent\":\"" + HTMLString(log.getLogcontent().replace("\"", "\\\"")) + "\"," +
                            "\"Starttime\":\"" + startTime + "\"," +
                            "\"Endtime\":\"" + log.getEndtime() + "\"," +
                            "\"Parentid\":" + parentid + "," +
                            "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                            "\"Worktype\":\"" + log.getWorkType() + "\"," +
                            "\"Title\":\"" + HTMLString(log.getTitle().replace("\"", "\\\"")) + "\"," +
                            "\"Tid\":\"" + log.getPid() + "\"" +
                            "}";
                }
            } else {
                if (log.getParentid().equals("") || log.getParentid().equals("null")) {
                    json += "{" +
                            "\"Userid\":\"" + log.getUserid() + "\"," +
                            "\"Logcontent\":\"" + HTMLString(log.getLogcontent().replace("\"", "\\\"")) + "\"," +
                            "\"Starttime\":\"" + startTime + "\"," +
                            "\"Endtime\":\"" + log.getEndtime() + "\"," +
                            "\"Parentid\":" + null + "," +
                            "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                            "\"Worktype\":\"" + log.getWorkType() + "\"," +
                            "\"Title\":\"" + HTMLString(log.getTitle().replace("\"", "\\\"")) + "\"," +
                            "\"Tid\":\"" + log.getPid() + "\"" +
                            "},";
                } else {
                    parentid = Integer.valueOf(log.getParentid());
                    json += "{" +
                            "\"Userid\":\"" + log.getUserid() + "\"," +
                            "\"Logcontent\":\"" + HTMLString(log.getLogcontent().replace("\"", "\\\"")) + "\"," +
                            "\"Starttime\":\"" + startTime + "\"," +
                            "\"Endtime\":\"" + log.getEndtime() + "\"," +
                            "\"Parentid\":" + parentid + "," +
                            "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                            "\"Worktype\":\"" + log.getWorkType() + "\"," +
                            "\"Title\":\"" + HTMLString(log.getTitle().replace("\"", "\\\"")) + "\"," +
                            "\"Tid\":\"" + log.getPid() + "\"" +
                            "},";
                }
            }

        }
        json += "]";
        util.logE("jsonlog2421", json.toString());
        String jsonencode = TimeDealUtil.getEecodestr(json);
        mapParams.put("LogJson", jsonencode);
        mapParams.put("Departid", String.valueOf(user.getDepartID()));
        mapParams.put("Username", user.getUserName());
        mapParams.put("Userid", String.valueOf(user.getUserID()));
        mapParams.put("Starttime", startTime);
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            returnModel.setCode(jsonobject.getJSONObject("message").getInt("code"));
            returnModel.setMessage(jsonobject.getJSONObject("message").getString("message"));

            jsonobject.getJSONObject("message").getInt("code");
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return returnModel;
    }

    /**
     * Single-entry version of addLogDayWork2 that escapes with handleString. Once the parent id
     * has parsed as an int, its original text is written into the JSON. Returns the server's code
     * and message, or the ReturnModel defaults on failure.
     */
    public ReturnModel addLogDayWork3(LogModel log, String startTime) {
        ReturnModel returnModel = new ReturnModel();

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "AddNewLog");

        String json = "[";
        int parentid;
        if (log.getParentid().equals("") || log.getParentid().equals("null")) {
            json += "{" +
                    "\"Userid\":\"" + log.getUserid() + "\"," +
                    "\"Logcontent\":\"" + handleString(log.getLogcontent()) + "\"," +
                    "\"Starttime\":\"" + startTime + "\"," +
                    "\"Endtime\":\"" + log.getEndtime() + "\"," +
                    "\"Parentid\":" + null + "," +
                    "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                    "\"Worktype\":\"" + log.getWorkType() + "\"," +
                    "\"Title\":\"" + handleString(log.getTitle()) + "\"," +
                    "\"Tid\":\"" + log.getPid() + "\"" +
                    "}";
        } else {
            // parsed only to reject a non-numeric parent id
            parentid = Integer.valueOf(log.getParentid());
            json += "{" +
                    "\"Userid\":\"" + log.getUserid() + "\"," +
                    "\"Logcontent\":\"" + handleString(log.getLogcontent()) + "\"," +
                    "\"Starttime\":\"" + startTime + "\"," +
                    "\"Endtime\":\"" + log.getEndtime() + "\"," +
                    "\"Parentid\":" + log.getParentid() + "," +
                    "\"Workweight\":\"" + log.getWorkweight() + "\"," +
                    "\"Worktype\":\"" + log.getWorkType() + "\"," +
                    "\"Title\":\"" + handleString(log.getTitle()) + "\"," +
                    "\"Tid\":\"" + log.getPid() + "\"" +
                    "}";
        }
        json += "]";
        util.logE("jsonlog2421", json.toString());
        String jsonencode = TimeDealUtil.getEecodestr(json);
        mapParams.put("LogJson", jsonencode);
        mapParams.put("Departid", String.valueOf(user.getDepartID()));
        mapParams.put("Username", user.getUserName());
        mapParams.put("Userid", String.valueOf(user.getUserID()));
        mapParams.put("Starttime", startTime);
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            returnModel.setCode(jsonobject.getJSONObject("message").getInt("code"));
            returnModel.setMessage(jsonobject.getJSONObject("message").getString("message"));

            jsonobject.getJSONObject("message").getInt("code");
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return returnModel;
    }

    /**
     * Submits a week journal for itemid. Attachment descriptors go in jsonfile and entries in
     * jsonlog, both encoded with TimeDealUtil.getEecodestr. Returns true only when the reply's
     * msg.code is 1; here the status object is named msg, not message. Any error after the request
     * starts is swallowed without logging.
     */
    public boolean addLogWeekWork(ArrayList<LogModel> list, String timestatus, List<String> filelist, String itemid) {
        boolean bool = false;
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "AddWeekJournal");
        mapParams.put("itemid", itemid);
        String fjson = "[";
        for (int i = 0; i < filelist.size(); i++) {
            String f = filelist.get(i);
            // Each attachment is size|name|address split on the pipe, so 12|report.doc|X gives
            // FileSize 12, FileName report.doc and UploadAddress X. A descriptor with fewer than
            // three parts throws ArrayIndexOutOfBoundsException before the try, which reaches the
            // caller.
            String[] fsplit = f.split("\\|");

            if (i == filelist.size() - 1) {
                fjson += "{" +
                        "\"UploadAddress\":\"" + fsplit[2] + "\"," +
                        "\"FileName\":\"" + fsplit[1] + "\"," +
                        "\"FileSize\":\"" + fsplit[0] + "\"" +
                        "}";
            } else {
                fjson += "{" +
                        "\"UploadAddress\":\"" + fsplit[2] + "\"," +
                        "\"FileName\":\"" + fsplit[1] + "\"," +
                        "\"FileSize\":\"" + fsplit[0] + "\"" +
                        "},";
            }
        }
        fjson += "]";

        String json = "[";
        for (int i = 0; i < list.size(); i++) {
            LogModel log = new LogModel();
            log = list.get(i);
            // Null month and week ids are replaced with empty text on the caller's own models, so
            // the change is still visible after the call. Parentid and mid both carry the month
            // id.
            if (log.getMonthId() == null) {
                log.setMonthId("");
            }

            if (log.getWeekId() == null) {
                log.setWeekId("");
            }

            if (i == list.size() - 1) {
                json += "{" +
                        "\"Logcontent\":\"" + handleString2(log.getLogcontent()) + "\"," +
                        "\"Stardate\":\"" + log.getStarttime() + "\"," +
                        "\"Enddate\":\"" + log.getEndtime() + "\"," +
                        "\"Parentid\":\"" + log.getMonthId() + "\"," +
                        "\"mid\":\"" + log.getMonthId() + "\"," +
                        "\"wid\":\"" + log.getWeekId() + "\"" +
                        "}";
            } else {
                json += "{" +
                        "\"Logcontent\":\"" + handleString2(log.getLogcontent()) + "\"," +
                        "\"Stardate\":\"" + log.getStarttime() + "\"," +
                        "\"Enddate\":\"" + log.getEndtime() + "\"," +
                        "\"Parentid\":\"" + log.getMonthId() + "\"," +
                        "\"mid\":\"" + log.getMonthId() + "\"," +
                        "\"wid\":\"" + log.getWeekId() + "\"" +
                        "},";
            }
        }
        json += "]";
        util.logE("jsonlog2421", json.toString());
        String jsonencode = TimeDealUtil.getEecodestr(json);
        String jsonencode2 = TimeDealUtil.getEecodestr(fjson);
        mapParams.put("userid", String.valueOf(user.getUserID()));
        mapParams.put("context", "");
        mapParams.put("jsonfile", jsonencode2);
        mapParams.put("jsonlog", jsonencode);
        try {

            String getPOST = client.sendPost(mapParams);

            JSONObject json1 = new JSONObject(getPOST);
            int code = json1.getJSONObject("msg").getInt("code");
            if (code == 1)
                bool = true;
        } catch (Exception e) {

        }
        return bool;
    }

    /**
     * Month version of addLogWeekWork. Entries carry only Logcontent and mid, and datetime, ywe
     * and khs are sent as plain fields. The attachment format, the msg.code check and the silent
     * failure are the same.
     */
    public boolean addLogMonthWork(ArrayList<LogModel> list, String datetime, String ywe, String khs, List<String> filelist, String itemid) {
        boolean bool = false;

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "AddMonthJournal");
        mapParams.put("itemid", itemid);

        String fjson = "[";
        for (int i = 0; i < filelist.size(); i++) {
            String f = filelist.get(i);
            String fsplit[] = f.split("\\|");
            if (i == filelist.size() - 1) {
                fjson += "{" +
                        "\"UploadAddress\":\"" + fsplit[2] + "\"," +
                        "\"FileName\":\"" + fsplit[1] + "\"," +
                        "\"FileSize\":\"" + fsplit[0] + "\"" +
                        "}";
            } else {
                fjson += "{" +
                        "\"UploadAddress\":\"" + fsplit[2] + "\"," +
                        "\"FileName\":\"" + fsplit[1] + "\"," +
                        "\"FileSize\":\"" + fsplit[0] + "\"" +
                        "},";
            }
        }
        fjson += "]";

        String json = "[";
        for (int i = 0; i < list.size(); i++) {
            LogModel log = new LogModel();
            log = list.get(i);
            // A null month id is replaced with empty text on the caller's model before it is
            // written.
            if (log.getMonthId() == null) {
                log.setMonthId("");
            }

            if (i == list.size() - 1) {
                json += "{" +
                        "\"Logcontent\":\"" + handleString2(log.getLogcontent()) + "\"," +
                        "\"mid\":\"" + log.getMonthId() + "\"" +
                        "}";
            } else {
                json += "{" +
                        "\"Logcontent\":\"" + handleString2(log.getLogcontent()) + "\"," +
                        "\"mid\":\"" + log.getMonthId() + "\"" +
                        "},";
            }
        }
        json += "]";
        String jsonencode = TimeDealUtil.getEecodestr(json);
        String jsonencode2 = TimeDealUtil.getEecodestr(fjson);

        mapParams.put("userid", String.valueOf(user.getUserID()));
        mapParams.put("datetime", datetime);
        mapParams.put("context", "");
        mapParams.put("ywe", ywe);
        mapParams.put("khs", khs);
        mapParams.put("jsonfile", jsonencode2);
        mapParams.put("jsonlog", jsonencode);

        try {
            String getPOST = client.sendPost(mapParams);
            JSONObject json1 = new JSONObject(getPOST);
            int code = json1.getJSONObject("msg").getInt("code");
            if (code == 1)
                bool = true;
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * Pages WeekPlanListPaging between two dates and merges runs of rows with the same title into
     * one entry. For plans starting in a year other than the device's current year, that year and
     * 年 are put before the title, so equal titles from different years stay apart.
     */
    public ArrayList<LogModel> searchWeekMainlListByNet(int userid, String starttime, String endtime, int index) {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlanListPaging");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("starttime", starttime);
        mapParams.put("endtime", endtime);
        mapParams.put("pageindex", String.valueOf(index));
        mapParams.put("pagesize", String.valueOf(pagesize));

        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate = s.format(now);
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            int code = jsonobject.getJSONObject("message").getInt("code");

            if (code == 1) {
                if (jsonobject.getJSONObject("pagelist").getInt("pagesize") == pagesize) {
                    total = jsonobject.getJSONObject("pagelist").getInt("total");
                }
                JSONArray ds = jsonobject.getJSONArray("ds");
                String title = "";
                JSONObject item;
                LogModel logModel;
                for (int i = 0; i < ds.length(); i++) {
                    item = ds.getJSONObject(i);
                    logModel = new LogModel();
                    logModel.setId(item.getInt("itemid"));
                    logModel.setUserid(item.getInt("userid"));
                    logModel.setUsername(getJsonStr(item, "truename", ""));
                    logModel.setTitle(getJsonStr(item, "title", ""));

                    try {
                        logModel.setStarttime(getYMDay(getJsonStr(item, "Stardate", "")));
                    } catch (Exception e) {
                        logModel.setStarttime("");
                    }
                    try {
                        logModel.setEndtime(getYMDay(getJsonStr(item, "Enddate", "")));
                    } catch (Exception e) {
                        logModel.setEndtime("");
                    }

                    logModel.setDepartname(getJsonStr(item, "department", ""));
                    logModel.setLogsummary(getJsonStr(item, "Logsummary", "").replace("null", "0"));
                    logModel.setLogevaluation(getJsonStr(item, "Logevaluation", "null"));
                    // Stardate is read strictly for the year check, so a missing one ends the loop
                    // even though the formatted start date above allowed it to be missing.
                    if (!strDate.equals(getYear(item.getString("Stardate")))) {
                        logModel.setTitle(getYear(item.getString("Stardate")) + "年" + item.getString("title"));
                    }

                    // consecutive rows with the same title collapse into one entry keeping the smallest id
                    if (!title.equals(logModel.getTitle())) {
                        logList.add(logModel);
                        title = logModel.getTitle();
                    } else {
                        // Example: consecutive itemids 12, 9 and 15 with one title give a single
                        // entry with id 9.
                        if (item.getInt("itemid") < logList.get(logList.size() - 1).getId()) {
                            logList.get(logList.size() - 1).setId(item.getInt("itemid"));
                        }
                    }

                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }

    /**
     * Pages QueryMonthLog and keeps the first row for each title across the whole page, not just
     * adjacent rows. Every field is read strictly, so one malformed row ends the loop and returns
     * the rows before it.
     */
    public ArrayList<LogModel> searchMonthMainlListByNet(int userid, String starttime, String endtime, int index) {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "QueryMonthLog");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("starttime", starttime);
        mapParams.put("endtime", endtime);
        mapParams.put("pageindex", String.valueOf(index));
        mapParams.put("pagesize", String.valueOf(pagesize));
        Date now = new Date();

        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate = s.format(now);
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            int code = jsonobject.getJSONObject("message").getInt("code");
            if (code == 1) {
                if (jsonobject.getJSONObject("pagelist").getInt("pagesize") == pagesize) {
                    total = jsonobject.getJSONObject("pagelist").getInt("total");
                }
                JSONArray ds = jsonobject.getJSONArray("ds");
                JSONObject item;
                LogModel logModel;
                ArrayList<String> titlelist = new ArrayList<String>();
                util.logE("日志月列表 1958", ds.length() + "");
                for (int i = 0; i < ds.length(); i++) {
                    item = ds.getJSONObject(i);
                    logModel = new LogModel();
                    logModel.setUserid(item.getInt("userid"));
                    logModel.setUsername(item.getString("truename"));
                    logModel.setTitle(item.getString("title"));
                    // Dates go through getYMDay with no per-field try, so a bad Logstartime or
                    // Logendtime also ends the loop.
                    logModel.setStarttime(getYMDay(item.getString("Logstartime")));
                    logModel.setEndtime(getYMDay(item.getString("Logendtime")));
                    logModel.setDepartname(item.getString("departname"));
                    logModel.setLogsummary(item.getString("Logsummary").replace("null", "0"));
                    // month must be numeric text; it becomes Genusmonth.
                    logModel.setGenusmonth(Integer.valueOf(item.getString("month")));
                    if (!strDate.equals(getYear(item.getString("Logstartime")))) {
                        logModel.setTitle(getYear(item.getString("Logstartime")) + "年" + item.getString("title"));
                        // Year is set only for plans outside the current year; current-year plans
                        // keep the model's default.
                        logModel.setYear(getYear(item.getString("Logstartime")));
                    }

                    logModel.setLogevaluation(getJsonStr(item, "Logevaluation", "null"));
                    boolean samer = false;
                    // The scan sets samer but does not stop early, so each row is compared with
                    // every title kept so far.
                    for (int j = 0; j < titlelist.size(); j++) {
                        if (titlelist.get(j).equals(logModel.getTitle())) {
                            samer = true;
                        }
                    }


                    if (!samer) {
                        logList.add(logModel);
                        String title = logModel.getTitle();
                        titlelist.add(title);
                    }
                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }

    /**
     * 日志/提交日志评述
     */
    public ReturnModel submitComment(ArrayList<LogModel> list, String finanl) {

        // Posts a WeekEvaluation with one object per model, holding id, score and escaped review,
        // plus an overall comment. The list must not be empty: sj and Userid are read from the
        // first model outside the try, so an empty list throws IndexOutOfBoundsException to the
        // caller. Only JSONException is caught.
        ReturnModel returnModel = new ReturnModel();

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekEvaluation");

        String json = "[";
        for (int i = 0; i < list.size(); i++) {
            LogModel log = new LogModel();
            log = list.get(i);

            if (i == list.size() - 1) {
                json += "{" +
                        "\"id\":\"" + log.getId() + "\"," +
                        "\"Superiorscoring\":\"" + log.getSuperiorscoring() + "\"," +
                        "\"Superiorreview\":\"" + handleString2(log.getSuperiorreview()) + "\"" +
                        "}";
            } else {
                json += "{" +
                        "\"id\":\"" + log.getId() + "\"," +
                        "\"Superiorscoring\":\"" + log.getSuperiorscoring() + "\"," +
                        "\"Superiorreview\":\"" + handleString2(log.getSuperiorreview()) + "\"" +
                        "},";
            }
        }
        json += "]";
        Log.i("====", json);
        String jsonencode = TimeDealUtil.getEecodestr(json);
        mapParams.put("LogJson", jsonencode);
        // The overall comment has its single quotes doubled and is then encoded. Recommend is
        // always sent as 0, and SuperiorsUserid is the local user.
        mapParams.put("totalevaluation", TimeDealUtil.getEecodestr(finanl.replace("'", "''")));
        mapParams.put("sj", list.get(0).getLogtime());
        mapParams.put("Userid", String.valueOf(list.get(0).getUserid()));
        mapParams.put("SuperiorsUserid", String.valueOf(user.getUserID()));
        mapParams.put("Recommend", "0");

        try {
            Log.i("====", "" + mapParams);
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            // Both branches copy the server's code and message, so the caller tells success apart
            // by the code alone.
            if (jsonobject.getJSONObject("message").getInt("code") == 1) {
                returnModel.setCode(jsonobject.getJSONObject("message").getInt("code"));
                returnModel.setMessage(jsonobject.getJSONObject("message").getString("message"));
            } else {
                returnModel.setCode(jsonobject.getJSONObject("message").getInt("code"));
                returnModel.setMessage(jsonobject.getJSONObject("message").getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnModel;
    }


	/**
	 * Submits reviewed work items under AddWorkReview. Each entry carries the item's fields plus
	 * Pid set to the pid argument. WorkJson, the local user id and pid are posted, and the reply's
	 * code and message fill the returned model. If parsing throws a JSONException, the model keeps
	 * its defaults.
	 */
	public ReturnModel submitAudit(ArrayList<LogModel> listlog, int pid) {
		ReturnModel rm = new ReturnModel();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "AddWorkReview");
		String json = "[";

		for (int i = 0; i < listlog.size(); i++) {
			LogModel log =new LogModel();
			log =(LogModel) listlog.get(i);
			if (i == listlog.size() - 1) {
				// An id of 0 is sent as an empty id string, while every other id is sent as its
				// number in quotes. Title, content and reason are escaped with handleString2, so a
				// null one throws before the request.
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
		// The array is closed and logged unencoded before TimeDealUtil.getEecodestr encodes it for
		// WorkJson.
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
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONObject job_array = person.getJSONObject("message");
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
			e.printStackTrace();
		}

		return rm;
	}

	/**
	 * Pages QueryDirectAllDepartManager with a fixed page size of 10 and returns one StaffModel
	 * per row. total is taken from pagelist without the page-size check. Each entry also gets an
	 * unread count and type from sysmsgModule.isHaveNoread, looked up by itemid. Only
	 * JSONException is caught.
	 */
	public ArrayList<StaffModel> getAllListFromNet(int userid, String user_com,
			int pageindex) {
		ArrayList<StaffModel> listStaff = new ArrayList<StaffModel>();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryDirectAllDepartManager");
		params.put("Userid", String.valueOf(userid));
		// Both branches send user_com as it is; a null argument throws NullPointerException at
		// length() before any request.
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

					staff.setName(getJsonStr(jsonstaff, "truename", ""));
					staff.setRegtime(getJsonStr(jsonstaff, "regtime", ""));
					staff.setRolename(getJsonStr(jsonstaff, "post", ""));
					staff.setSex(getJsonStr(jsonstaff, "seType", ""));
					staff.setUsername(getJsonStr(jsonstaff, "username", ""));
					try {
						// AttUserid becomes the tag; a missing or non-numeric value gives 0.
						staff.setTag(jsonstaff.getInt("AttUserid"));
					} catch (Exception e) {
						staff.setTag(0);
					}

					HashMap<String, Object> mapinfo = new HashMap<String, Object>();
					mapinfo = sysmsgModule.isHaveNoread((jsonstaff
							.getInt("itemid")));
					// A count of zero or less is stored as 0, so norednum is never negative.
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
	 * Same as getAllListFromNet but for QueryDirectLowerDepartManager, with sex read from seeType.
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
	 * Adds a Type filter to getAutoListFromNet, reads status and update time, and moves the local
	 * user's own entry to the front of the page.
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
					// When the formatted UpdateTime contains 1900, the label is 暂无更新. Otherwise it
					// is 更新时间 followed by NullUtil.getMDHS applied to the raw value.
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
			// The local user is fetched from userModule on every pass. When a match moves to index
			// 0, the entries before it shift down by one and the loop carries on after it, so a
			// single match ends first while the others keep their order.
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
	 * Type-filtered version of getAllListFromNet, with the same update-time label and the local
	 * user placed first.
	 */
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
					// Same update-time labelling as getAutoListFromNetNew.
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
			// Same move-to-front pass as getAutoListFromNetNew; it runs even after a failed
			// request, on whatever rows were built.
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
	 * Pages StaffList with user_competence. Names and roles come from name and rolename rather
	 * than truename and post, and sex is always 0.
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
	 * StaffList with a type filter, the update-time label and the local user first; sex is always
	 * 0.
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
	 * Parses yyyy-MM-dd in the device's default zone and returns milliseconds. Text that does not
	 * parse returns 0 after the stack trace is printed. Text after a valid date, such as a time
	 * part, is ignored by SimpleDateFormat.parse, so a date with a time still gives that day's
	 * midnight.
	 */
	public long getDateLong(String time) {
		long newtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}



	/**
	 * 根据日期请求绩效考核
	 *
	 * @param userid
	 * @param month
	 * @return
	 */
	public ArrayList<PerformanceCheckModel> getPerList(int userid, int month) {
		// Fetches QueryAchievementsTotal for a user and month, with the month sent as Date, and
		// copies every field as text, empty when missing. The whole reply is printed to standard
		// output before parsing.
		ArrayList<PerformanceCheckModel> perlist = new ArrayList<PerformanceCheckModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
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
		// Walks ds from the last row to the first, so the server's last row comes first in the
		// list. Every field is text, empty when missing.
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
		// Pages QueryPersonAssessment with pagesize. total is updated only when the echoed page
		// size matches, and the request, the reply and the row count are logged.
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
		// Fetches the department month-plan groups for the local user's department and permission
		// string, skipping rows without a usable month or year. The request and the toString call
		// run outside the try, so an exception there reaches the caller.
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartMonthPalnGroup");
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("Username", user.getTureName());
		mapParams.put("StarTime", starttime);
		mapParams.put("EndTime", endtime);
		mapParams.put("Departid", user.getDepartID() + "");
		mapParams.put("Com", compentence);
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
					// A row is skipped when months or years is 0 or a JSON null. A missing key
					// gives empty text, which is not 0, so such a row is kept.
					if(getJsonStr(jsonObject, "months", "").replace("null","0").equals("0")||
							getJsonStr(jsonObject, "years", "").replace("null","0").equals("0")) {
						continue;
					}
					DepartMonthkLogModel model = new DepartMonthkLogModel();
					model.setDeptid(getJsonStr(jsonObject, "Deptid", "0"));
					model.setMonths(getJsonStr(jsonObject, "months",""));
					model.setTitle(getJsonStr(jsonObject, "Title", ""));
					model.setYears(getJsonStr(jsonObject, "years",""));
					// A missing khs defaults to 0 and a JSON null one becomes 0.0, while a JSON
					// null ywe becomes 0.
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
		// Fetches the week-plan groups between two dates for the local user's department. Every
		// text field except the two dates is read strictly, so one missing field ends the loop and
		// returns the rows before it.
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
					model.setUserid(jsonObject.getString("Userid"));
					model.setDeptid(jsonObject.getString("Deptid"));
					model.setTitle(jsonObject.getString("Title"));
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
		// Fetches one department's week plans between two dates. Every field is read strictly.
		// Start and end times are kept as sent; only Createtime is formatted with getYMDay, and it
		// becomes empty text on failure.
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
		// Fetches one department's month plans, sending starttime as Year and endtime as Month.
		// car_no may be missing, but every other field is strict. A JSON null ywe becomes 0.0 and
		// a JSON null khs becomes 0.
		ArrayList<DepartMonthkLogModel> arrayList = new ArrayList<DepartMonthkLogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryDepartMonthPaln");
		mapParams.put("Userid", user.getUserID() + "");
		mapParams.put("Username", user.getTureName());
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
	 * Format a date with DEFAULT_FORMAT
	 *
	 * @param date the date to format
	 * @return the formatted date as a string
	 */
	public String formatDate(Date date) {
		// Builds a new formatter on each call, so a change to DEFAULT_FORMAT applies from the next
		// call.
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
		// The current year comes from the device's default calendar and time zone.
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
		// clear() resets every field, so setting only the year gives the first day of that year at
		// midnight in the default zone.
		Calendar calendar = Calendar.getInstance();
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
		// From the first day of the year, rolling DAY_OF_YEAR back by one wraps to the last day
		// without changing the year: day 365 in a common year, 366 in a leap year. The result is
		// still at midnight, so any time later on that day falls after it.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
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
		// Lists the local user's next-level department managers. The request runs outside the try,
		// and parse errors are swallowed without logging, so the rows built so far are returned.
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
		// Same as getNextDepartManager, but for QueryLevelVisibleDepartManager, with the
		// department name taken from visibledepart.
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


    /**
     * 公示周优秀
     */
    public ArrayList<StarCommunityBean> getWeekStarCommunity(String starttime,String endTime){
        // Returns an empty list without sending a request; the paged overload is the one that
        // queries the server.
        ArrayList<StarCommunityBean> list;
        list = new ArrayList<StarCommunityBean>();
        HashMap<String, String> getParameters = new HashMap<String, String>();
        return list;
    }

    /**
     * Pages QueryStarCommunity. The pagesize argument hides the field, so the field plays no part
     * here. A row missing any field is still added, partly filled, because the inner catch only
     * prints.
     */
    public ArrayList<StarCommunityBean> getWeekStarCommunity(String starttime,String endTime,int pagesize,int pageindex){
        ArrayList<StarCommunityBean> list;
        list = new ArrayList<StarCommunityBean>();
        StarCommunityBean model;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "QueryStarCommunity");
        getParameters.put("Starttime", starttime);
        getParameters.put("Endtime", endTime);
        getParameters.put("pagesize", String.valueOf(pagesize));
        getParameters.put("pageindex", String.valueOf(pageindex));
        Log.i("====",""+getParameters);
        String jsonStr = client.sendPost(getParameters);
        JSONTokener jsonParser = new JSONTokener(jsonStr);
        JSONObject _ds;
        try {
            _ds = (JSONObject) jsonParser.nextValue();

            if (_ds.getJSONObject("message").getInt("code") == 1) {
                JSONArray ja = _ds.getJSONArray("ds");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.getJSONObject(i);
                    model = new StarCommunityBean();
                    try {
                        model.setId(item.getString("id"));
                        model.setPraise(item.getString("Praise"));
                        model.setTruename(item.getString("truename"));
                        model.setStar(item.getString("Star"));
                        model.setDepartname(item.getString("departname"));
                        model.setPost(item.getString("post"));
                        model.setPraiseUserid(item.getString("PraiseUserid"));
                        model.setPraiseUserNameList(item.getString("PraiseUserNameList"));
                        model.setUseridLogoPic(item.getString("UseridLogoPic"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;


    }
    /**
     * 分页获取公示月优秀
     */
    public ArrayList<StarCommunityBean> getMonthStarCommunity(String Year,String Month,int pagesize,int pageindex){
        // Pages QueryStarCommunityMonth by year and month. As in the weekly version, a row missing
        // a field is still added, partly filled.
        ArrayList<StarCommunityBean> list;
        list = new ArrayList<StarCommunityBean>();
        StarCommunityBean model;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "QueryStarCommunityMonth");
        getParameters.put("Year", Year);
        getParameters.put("Month", Month);
        getParameters.put("pagesize", String.valueOf(pagesize));
        getParameters.put("pageindex", String.valueOf(pageindex));
        String jsonStr = client.sendPost(getParameters);
        JSONTokener jsonParser = new JSONTokener(jsonStr);
        JSONObject _ds;
        try {
            _ds = (JSONObject) jsonParser.nextValue();

            if (_ds.getJSONObject("message").getInt("code") == 1) {
                JSONArray ja = _ds.getJSONArray("ds");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.getJSONObject(i);
                    model = new StarCommunityBean();
                    try {
                        model.setId(item.getString("id"));
                        model.setPraise(item.getString("Praise"));
                        model.setTruename(item.getString("truename"));
                        model.setStar(item.getString("Star"));
                        model.setDepartname(item.getString("departname"));
                        model.setPost(item.getString("post"));
                        model.setPraiseUserid(item.getString("PraiseUserid"));
                        model.setUseridLogoPic(item.getString("UseridLogoPic"));
                        model.setPraiseUserNameList(item.getString("PraiseUserNameList"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;


    }

    /**
     * 点赞公示周优秀
     */
    public ReturnModel submitSpraiseWeek(String ID, String Userid){
        // Posts a like for a weekly entry and returns the server's code and message. On failure
        // the ReturnModel keeps its defaults.
        ReturnModel model = new ReturnModel();
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i","EditStarCommunityPraiseWeek");
        getParameters.put("ID", ID);
        getParameters.put("Userid", Userid);
        try {
            String jsonStr = client.sendPost(getParameters);
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            JSONObject _ds = (JSONObject) jsonParser.nextValue();
            model.setCode(_ds.getJSONObject("message").getInt("code"));
            model.setMessage(_ds.getJSONObject("message").getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
    /**
     * 点赞公示月优秀
     */
    public ReturnModel submitSpraiseMonth(String ID, String Userid){
        // Posts a like for a monthly entry; results are handled as in submitSpraiseWeek.
        ReturnModel model = new ReturnModel();
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i","EditStarCommunityPraiseMonth");
        getParameters.put("ID", ID);
        getParameters.put("Userid", Userid);
        try {
            String jsonStr = client.sendPost(getParameters);
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            JSONObject _ds = (JSONObject) jsonParser.nextValue();
            model.setCode(_ds.getJSONObject("message").getInt("code"));
            model.setMessage(_ds.getJSONObject("message").getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 公示评论
     */
    public boolean addStarComment(String ID, String User, String Content,String CommentType){
        // Posts a comment. Content is sent without escaping, and true is returned only for code 1.
        boolean conclusion = false;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "AddStarCommunityComment");
        getParameters.put("ID", ID);
        getParameters.put("Userid", User);
        getParameters.put("Content", Content);
        getParameters.put("CommentType",CommentType);
        String jsonStr;
        JSONObject _ds;
        try {
            jsonStr = client.sendPost(getParameters);
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            _ds = (JSONObject) jsonParser.nextValue();
            if (_ds.getJSONObject("message").getInt("code") == 1) {
                conclusion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conclusion;
    }

    public ArrayList<CommentBean> getCommunityList(String type,String commnityid){
        ArrayList<CommentBean> list;
        list = new ArrayList<CommentBean>();
        CommentBean model;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        // A type ending in W selects week comments and one ending in Y selects month comments.
        // With any other ending, no operation name is sent.
        if (type.endsWith("W")) {
            getParameters.put("i", "QueryStarWeekComment");
        } else if (type.endsWith("Y")) {
            getParameters.put("i", "QueryStarMonthComment");
        }
        JSONArray ja;
        JSONObject item ;
        getParameters.put("id", commnityid);
        String jsonStr ;
        try {
            jsonStr = client.sendPost(getParameters);
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            JSONObject _ds = (JSONObject) jsonParser.nextValue();
            if (_ds.getJSONObject("message").getInt("code") == 1) {
                ja = _ds.getJSONArray("ds");
                for (int i = 0; i < ja.length(); i++) {
                    // Both week and month replies are read from the CommunityWeekComment array,
                    // and every comment field is required.
                    JSONArray data = ja.getJSONObject(0).getJSONArray("CommunityWeekComment");
                    if (data.length()>0) {
                        for (int j = 0; j < data.length(); j++) {
                            item = data.getJSONObject(j);
                            model = new CommentBean();
                            model.setUserid(item.getString("Userid"));
                            model.setWeekStarid(item.getString("WeekStarid"));
                            model.setEvalid(item.getString("Evalid"));
                            model.setEvalParid(item.getString("EvalParid"));
                            model.setEvalType(item.getString("EvalType"));
                            model.setEvalSort(item.getString("EvalSort"));
                            model.setEvalContext(item.getString("EvalContext"));
                            model.setPx(item.getString("Px"));
                            model.setRegTime(item.getString("RegTime"));
                            model.setUserPic(item.getString("UserPic"));
                            model.setName(item.getString("Name"));
                            list.add(model);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return list;
    }

    /**
     * 关注
     */
    public boolean AddAttention(int userid) {
        // Makes the local user follow userid; returns true only for code 1.
        boolean conclusion = false;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "AddAttention");
        getParameters.put("Userid", String
                .valueOf(user.getUserID()));
        getParameters.put("AttUserid", String.valueOf(userid));
        String jsonStr;
        JSONObject _ds;
        try {
            jsonStr = client.sendPost(getParameters);

            JSONTokener jsonParser = new JSONTokener(jsonStr);
            _ds = (JSONObject) jsonParser.nextValue();
            if (_ds.getJSONObject("message").getInt("code") == 1) {
                conclusion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conclusion;
    }

    /**
     * 取消关注
     */
    public boolean CancleAttention(int userid) {
        // Stops the local user following userid; returns true only for code 1.
        boolean conclusion = false;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "CancelAttention");
        getParameters.put("Userid", String
                .valueOf(user.getUserID()));
        getParameters.put("AttUserid", String.valueOf(userid));
        String jsonStr;
        JSONObject _ds;
        try {
            jsonStr = client.sendPost(getParameters);

            JSONTokener jsonParser = new JSONTokener(jsonStr);
            _ds = (JSONObject) jsonParser.nextValue();
            if (_ds.getJSONObject("message").getInt("code") == 1) {
                conclusion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conclusion;
    }

    /**
     * Records that a user read log logid, with mid fixed at -1 and the source marked android. This
     * reply's code sits at the top level rather than under message.
     */
    public boolean saveReadRecord(String logid, String userid, String username) {
        boolean success = false;
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("i", "SaveReadRecord");
        parameters.put("mid", "-1");
        parameters.put("cid", logid);
        parameters.put("uid", userid);
        parameters.put("uname", username);
        parameters.put("from", "android");
        String jsonStr;
        try {
            jsonStr = client.sendPost(parameters);
            JSONObject json_item = new JSONObject(jsonStr);
            int code = json_item.getInt("code");
            if (code == 1) {
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Returns the readlist text for log logid, or empty text on any failure.
     */
    public String getReadRecord(String logid) {
        String readlist = "";
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("i", "JournaReadName");
        parameters.put("mid", "-1");
        parameters.put("cid", logid);
        String jsonStr;
        try {
            jsonStr = client.sendPost(parameters);
            JSONObject json_item = new JSONObject(jsonStr);
            readlist = json_item.getString("readlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readlist;
    }
    /**
     * Month version of the day completion count: the same three keys, and an empty map unless the
     * reply code is 1.
     */
    public HashMap<String, Object> getMonthCompletedListByBet(String selectUserid) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("i", "LogListReturnCount");
        param.put("parameter", "month");
        param.put("userid", selectUserid);
        String returnobj = null;
        try {
            returnobj = client.sendPost(param);
            JSONObject  obj = new JSONObject(returnobj);
            if(obj.getJSONObject("message").getInt("code")==1) {
                obj = obj.getJSONArray("ds").getJSONObject(0);
                map.put("havedone", obj.get("havedone"));
                map.put("nodone", obj.get("nodone"));
                map.put("allcount", obj.get("allcount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Pages QueryMonthLogNew and merges runs of rows that share a Parentid into one entry. That
     * entry's content lists each row's text, shortened, on its own line. Plans from other years
     * get their year in the title. Every field is strict.
     */
    public ArrayList<LogModel> searchMonthMainlListByNetNew(int userid,
                                                            String starttime, String endtime, int index) {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("i", "QueryMonthLogNew");
        parameters.put("userid", String.valueOf(userid));
        parameters.put("starttime", starttime);
        parameters.put("endtime", endtime);
        parameters.put("pageindex", String.valueOf(index));
        parameters.put("pagesize", String.valueOf(pagesize));
        final Date d=new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate=s.format(d);  //当前系统年份
        try {
            String jsonStr = client.sendPost(parameters);
            if (jsonStr.equals("")) {
                iserror = true;
            } else {
                iserror = false;
                JSONTokener jsonParser = new JSONTokener(jsonStr);
                JSONObject json = (JSONObject) jsonParser
                        .nextValue();
                if (json.getJSONObject("message").getInt("code") == 1) {
                    if (json.getJSONObject("pagelist")
                            .getInt("pagesize") == pagesize) {
                        total = json.getJSONObject("pagelist")
                                .getInt("total");
                    }
                    JSONArray ds = json.getJSONArray("ds");
                    ArrayList<String> nullids = new ArrayList<String>();
                    util.logE("日志月列表 1958", ds.length() + "");
                    String Pid = "";
                    int ind = 1;
                    for (int i = 0; i < ds.length(); i++) {
                        JSONObject json_item = ds.getJSONObject(i);
                        LogModel log = new LogModel();
                        log.setUserid(json_item.getInt("userid"));
                        log.setUsername(json_item
                                .getString("truename"));
                        log.setTitle(json_item
                                .getString("title"));
                        log.setStarttime(getYMDay(json_item
                                .getString("Logstartime")));
                        log.setEndtime(getYMDay(json_item
                                .getString("Logendtime")));
                        log.setDepartname(json_item
                                .getString("departname"));
                        log.setLogsummary(json_item
                                .getString("Logsummary").replace("null", "0"));
                        log.setLogcontent(json_item
                                .getString("Logcontent"));
                        log.setParentid(json_item
                                .getString("Parentid"));
                        log.setOperationState(Integer.valueOf(json_item.getString("OperationState")));
                        log.setGenusmonth(Integer.valueOf(json_item.getString("month")));
                        if(!strDate.equals(getYear(json_item.getString("Logstartime")))) {
                            log.setTitle(getYear(json_item.getString("Logstartime"))+"年"+json_item.getString("title"));
                            log.setYear(getYear(json_item.getString("Logstartime")));
                        }
                        log.setLogevaluation(getJsonStr(json_item,
                                "Logevaluation", "null"));
                        // A new Parentid starts an entry whose content is kept whole up to 16
                        // characters, or else cut to its first 15 plus "...". Each following row
                        // with the same Parentid appends a line break and its own trimmed text,
                        // cut the same way above 15 characters. Example: rows Alpha, Beta, Gamma
                        // under one parent give Alpha, a new line, Beta, a new line, Gamma.
                        if (!Pid.equals(log.getParentid())) {
                            log.setLogcontent(log.getLogcontent().length() > 16 ? log
                                    .getLogcontent().substring(0, 15)
                                    + "..."
                                    : log.getLogcontent());
                            logList.add(log);
                            Pid = log.getParentid();
                            ind = 1;
                        } else {
                            ind++;
                            String tempstr = ind == 2 ? (logList.get(
                                    logList.size() - 1).getLogcontent()
                                    .trim()
                                    .length() > 15 ? logList
                                    .get(logList.size() - 1)
                                    .getLogcontent().trim()
                                    .substring(0, 15)
                                    + "..." : logList.get(
                                    logList.size() - 1)
                                    .getLogcontent().trim())
                                    + "\n" : logList
                                    .get(logList.size() - 1)
                                    .getLogcontent().trim()
                                    + "\n";
                            String tempstr2 = log.getLogcontent()
                                    .trim().length() > 15 ? log
                                    .getLogcontent().trim()
                                    .substring(0, 15)
                                    + "..." : log.getLogcontent()
                                    .trim();
                            tempstr += tempstr2;
                            logList.get(logList.size() - 1).setLogcontent(tempstr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }

    // 取得本周的已完成和未完成数量
    public HashMap<String, Object> getWeekCompletedListByBet(String selectUserid) {
        // Week version of the completion count: the same three keys, and an empty map unless the
        // reply code is 1.
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("i", "LogListReturnCount");
        param.put("parameter", "week");
        param.put("userid", selectUserid);
        String returnobj = null;
        try {
            returnobj = client.sendPost(param);

            JSONObject  obj = new JSONObject(returnobj);
            if(obj.getJSONObject("message").getInt("code")==1) {
                obj = obj.getJSONArray("ds").getJSONObject(0);
                map.put("havedone", obj.get("havedone"));
                map.put("nodone", obj.get("nodone"));
                map.put("allcount", obj.get("allcount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /**
     * 周计划,日志(分页)
     */
    public ArrayList<LogModel> searchWeekMainListByNetNew(int userid,
                                                          String starttime, String endtime, int index) {
        // Pages WeekPlanListPagingNew and merges runs of rows that share a Pid into one numbered
        // entry. A non-empty reply resets iserror, and total follows the page-size check.
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("i", "WeekPlanListPagingNew");
        parameters.put("userid", String.valueOf(userid));
        parameters.put("starttime", starttime);
        parameters.put("endtime", endtime);
        parameters.put("pageindex", String.valueOf(index));
        parameters.put("pagesize", String.valueOf(pagesize));
        final Date d=new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate=s.format(d);  //当前系统年份
        try {
            String jsonStr = client.sendPost(parameters);
            if (jsonStr.equals("")) {
                iserror = true;
            } else {
                iserror = false;
                JSONTokener jsonParser = new JSONTokener(jsonStr);
                JSONObject json = (JSONObject) jsonParser
                        .nextValue();
                if (json.getJSONObject("message").getInt("code") == 1) {
                    if (json.getJSONObject("pagelist")
                            .getInt("pagesize") == pagesize) {
                        total = json.getJSONObject("pagelist")
                                .getInt("total");
                    }
                    JSONArray ds = json.getJSONArray("ds");
                    String Pid = "";
                    int ind = 1;
                    for (int i = 0; i < ds.length(); i++) {
                        JSONObject json_item = ds.getJSONObject(i);
                        LogModel log = new LogModel();
                        log.setId(json_item.getInt("id"));
                        log.setUserid(json_item.getInt("Userid"));
                        log.setUsername(getJsonStr(json_item, "Username", ""));
                        log.setTitle(getJsonStr(json_item, "title", ""));

                        // num records whether the start date failed, so the date can be cleared
                        // after the try; the result matches the other readers.
                        boolean num = false;
                        try {
                            log.setStarttime(getYMDay(getJsonStr(json_item, "Logstartime", "")));
                        } catch (Exception ex) {
                            num = true;
                        }
                        if (num) {
                            log.setStarttime("");
                        }

                        try {
                            log.setEndtime(getYMDay(getJsonStr(json_item, "Logendtime", "")));
                        } catch (Exception ex) {
                            log.setEndtime("");
                        }

                        // Logcontent, Pid and OperationState are strict, and OperationState must
                        // be numeric text, or the loop ends.
                        log.setLogcontent(json_item.getString("Logcontent"));// 内容
                        log.setParentid(json_item.getString("Pid"));// pid
                        log.setOperationState(Integer.valueOf(json_item.getString("OperationState")));// 状态码
                        log.setLogsummary(getJsonStr(json_item,
                                "Logsummary", "").replace("null", "0"));
                        log.setLogevaluation(getJsonStr(json_item,
                                "Logevaluation", "null")); // 点评意见
                        if(!strDate.equals(getYear(json_item.getString("Logstartime")))) {
                            log.setTitle(getYear(json_item.getString("Logstartime"))+"年"+json_item.getString("title"));
                        }
                        //判断是 多条 还是 单条
                        if (!Pid.equals(log.getParentid())) {
                            log.setLogcontent(log.getLogcontent().length() > 16 ? log
                                    .getLogcontent().substring(0, 15)
                                    + "..."
                                    : log.getLogcontent());
                            logList.add(log);
                            Pid = log.getParentid();
                            ind = 1;
                        } else {
                            // When a second row joins, the first row's text is renumbered as 1、
                            // with the shortened form of its content, and each later row adds a
                            // line break, its own number and its shortened text. Example: Alpha,
                            // Beta and Gamma under one Pid give 1、Alpha, 2、Beta and 3、Gamma on
                            // separate lines, while a single row keeps plain Alpha.
                            ind++;
                            //1.2.3.这样的条目排序号
                            String tempstr =
                                    ind == 2 ? "1、" + (logList.get(logList.size() - 1).getLogcontent().trim().length() > 15 ? logList
                                            .get(logList.size() - 1)
                                            .getLogcontent().trim()
                                            .substring(0, 15)
                                            + "..." : logList
                                            .get(logList.size() - 1)
                                            .getLogcontent().trim())
                                            + "\n"
                                            :
                                            logList.get(logList.size() - 1)
                                                    .getLogcontent().trim()
                                                    + "\n";

                            String tempstr2 = log.getLogcontent()
                                    .trim().length() > 15 ? log
                                    .getLogcontent().trim()
                                    .substring(0, 15)
                                    + "..." : log.getLogcontent()
                                    .trim();
                            tempstr += ind + "、" + tempstr2;

                            logList.get(logList.size() - 1).setLogcontent(tempstr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
}
