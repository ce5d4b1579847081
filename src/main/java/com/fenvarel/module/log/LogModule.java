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

/**
 * Handles log requests to the server for the current local user. Each new instance also creates
 * the local log tables.
 */
public class LogModule {

	/**
	 * 日志标签
	 */
	private final String TAG = "module.log.LogModule";

	public int total = 0;

	/**
	 * Sent as pagesize in paged requests and compared with the page size the server echoes back.
	 */
	public int pagesize = 10;

	private DBhelper dBhelper = null;

	private final String Database_Name = "logMessage.db";

	private final String UndoWork_Name = "undoWork";

	private final String WeekWork_Name = "WeekWork";

	private final String MonthWork_Name = "MonthWork";

	private final String SaveLog_Name = "savelog";

	private final String PerferenceCkeck_Work_Name = "PerferenceCkecWork";

	private final String TopPeople = "TopPeople";

	private UserModel user;
	private UserModule userModule;
	private ContactsModel contactsModel;
	private Context context;
	private yjclient client;
	private String logListReturnCount;
	private SystemMessageModule sysmsgModule = null;

	/** 上下级权限 */
	private String compentence = "";

	public boolean iserror = false;

	public String DEFAULT_FORMAT = "yyyy-MM-dd";

	public ArrayList<String> fatherList;

	/** 分割 */
	public final static String splitwords = "\\\\*\" \"\\\\+";

	public LogModule(Context context) {
		this.context = context;
		this.client = new yjclient(context);
		userModule = new UserModule(context);
		user = new UserModel();
		// user must be loaded before contactsModel, which is looked up by this user's id.
		user = userModule.getlocalUser();
		dBhelper = new DBhelper();

		createSaveLogTable();
		createMonthWorkTable();
		createUndoWorkTable();
		createWeekWorkTable();
		createTopPeopleTable();
		fatherList = new ArrayList<String>();

		contactsModel = new ContactsModel();
		contactsModel = userModule.getUserByItemid(String.valueOf(user
				.getUserID()));

		// Replaces the application-wide preferences handle on every construction. compentence is
		// "" when no value was stored.
		YJApplication.compentence = context.getSharedPreferences("compentence",
				Context.MODE_PRIVATE);
		compentence = YJApplication.compentence.getString("compentence", "");
		
		sysmsgModule = new SystemMessageModule(context);
	}

	private String getJsonStr(JSONObject json, String item, String defaultValue) {

		String returnVlaue = "";

		try {
			returnVlaue = json.getString(item);

		} catch (Exception e) {
			// Any exception, not only a missing key, lands here. With default "" the result is "",
			// so an empty default is never distinguishable from a missing value.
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
				// Only the first row of ds is read. If code is not 1 or any error occurs, the map
				// stays empty; values keep their raw JSON types.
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

			// iserror marks only an empty reply. It is cleared before parsing, so a later parse
			// failure leaves it false. An exception from sendPost leaves the previous value.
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
						// id, Pid, Userid, Username and Title are required. If one is missing, the
						// outer catch ends the loop and the records built so far are returned.
						int id = obj2.getInt("id");
						logModel.setId(id);
						int pid = obj2.getInt("Pid");
						logModel.setPid(pid);
						try {
							String logTime = getJsonStr(obj2, "Logtime", "");
							String MyStartTime = getYMDay(logTime);
							logModel.setLogtime(MyStartTime);
						} catch (Exception e) {
							// A Logtime that cannot be parsed leaves the log time as "".
							logModel.setLogtime("");
						}
						try {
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
						// A missing key gives the default 0. Any JSON null that getString turns
						// into the text null becomes 0, and replace rewrites every occurrence of
						// null inside longer text too.
						String logstatus = getJsonStr(obj2, "Logsummary", "0")
								.replace("null", "0");
						logModel.setLogstatus(logstatus);

						// 今日销售
						String todaysales = getJsonStr(obj2, "TodaySales", "0")
								.replace("null", "0");
						logModel.setTodaysales(todaysales);

						// 审核状态operationstate
						try {
							// Both getInt calls and updateStatus4 share this try. Any exception
							// here, including one from the message update, leaves OperationState
							// at 0.
							logModel.setOperationState(obj2
									.getInt("OperationState"));
							if(obj2.getInt("OperationState") == 3) {
								//处理更新操作
								SystemMessageModel sysmsgModel = new SystemMessageModel();
								sysmsgModel.status = -1;
								sysmsgModel.itemid = logModel.getUserid();
								// For state 3 the system message of type 15, keyed by this log's
								// user id and log time, gets status -1. It must stay after
								// setUserid and setLogtime.
								sysmsgModel.type = 15;
								sysmsgModel.addtime = logModel.getLogtime();
								sysmsgModule.updateStatus4(context, sysmsgModel);
							}
						} catch (Exception e) {
							logModel.setOperationState(0);
						}

						try {
							String sh = obj2.getString("sh");
							logModel.setSh(sh);
						} catch (Exception e) {
							// sh is N when the key is missing.
							logModel.setSh("N");
						}

						// 主管点评
						String superiorreview = getJsonStr(obj2,
								"Superiorreview", "0").replace("null", "");
						// A missing key yields 0 from the non-empty default, but a JSON null
						// yields "" after the replace, so 0 and "" reach the model as different
						// values.
						logModel.setSuperiorreview(superiorreview);

						// 主管评分superiorscoring
						String superiorscoring = getJsonStr(obj2,
								"Superiorscoring", "0").replace("null", "");
						logModel.setSuperiorscoring(superiorscoring);

						// 是否有新消息
						int isHaveNoreadTime = sysmsgModule.isHaveNoreadTime(
								selectUserid, logModel.getStarttime());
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
		String tempTime = "";
		String tempstarttime = "";
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject messageObj = object.getJSONObject("message");
			int code = messageObj.getInt("code");
			if (code == 1) {

				// total is taken only when the server echoes the requested page size. Otherwise
				// the value from an earlier call of this method or getPageList stays.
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
						if (selectUserid == logModel.getUserid()) {
							logList.add(logModel);
							// tempTime and tempstarttime change only when a record is kept. Each
							// record is therefore compared with the last kept one, not with every
							// earlier one, so matching dates that are not adjacent in server order
							// are not dropped. Both start as "", so while nothing has been kept, a
							// record whose dates parsed to "" is dropped.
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

	public ArrayList<LogModel> getWeekOrMonthLog(int type, String userid,
			String time) {
		ArrayList<LogModel> list = new ArrayList<LogModel>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// type 1 asks for a week log by weekdate; any other type asks for a month plan.
		if (type == 1) {
			mapParams.put("i", "QueryWeekLog");
			mapParams.put("weekdate", time);
		} else {
			mapParams.put("i", "MonthPlan");
			// time must have the form year-month. Without a '-', arr[1] throws outside the try and
			// the exception reaches the caller.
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
		// Network and parse errors are dropped silently, so the caller gets an empty or partly
		// filled list.
		return list;
	}

	/**
	 * Same request as getDayPersonalMainListByNet, but every record is kept with no user or date
	 * filtering, and review and score fields are not read.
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

}
