package com.fenvarel.module.log;

import android.content.Context;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches work logs through client and turns the JSON reply into LogModel lists. The fields
 * context, sysmsgModule, user and client must be set before either fetch is called. Each fetch may
 * overwrite total as a side effect.
 */
public class LogModule {
	private Context context;
	/**
	 * 系统消息模块
	 */
	private SystemMessageModule sysmsgModule;
	/**
	 * 用户实体
	 */
	private UserModel user;
	/**
	 * 网络客户服务
	 */
	private yjclient client;
	/**
	 * 总记录数
	 */
	public int total;
	/**
	 * 页大小
	 */
	public int pagesize;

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
			// A non-1 code returns an empty list and leaves total untouched.
			if (code != 1) {
				return loglist;
			}

			JSONObject jobpage = objectlist.getJSONObject("pagelist");
			int jpagesize = jobpage.getInt("pagesize");
			// total is only updated when the server echoes the requested page size of 20.
			// Otherwise total keeps its value from an earlier call.
			if (jpagesize == 20)
				total = jobpage.getInt("total");

			JSONArray datalist = objectlist.getJSONArray("ds");
			LogModel log = null;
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
					// Both timestamps share one try, so if either fails to parse, both are
					// blanked.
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
					log.setOperationState(object.getInt("OperationState"));

					// For state 3, the system message of type 15 for this user and log date is
					// marked status -1. Any exception in this block, including one from
					// updateStatus4, resets OperationState to 0.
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
					// A missing sh field is treated as not submitted ("N").
					log.setSh(object.getString("sh"));
				} catch (Exception e) {
					log.setSh("N");
				}

				// 上级审核
				log.setSuperiorreview(getJsonStr(object, "Superiorreview", "0")
						.replace("null", ""));
				log.setSuperiorscoring(getJsonStr(object, "Superiorscoring", "0")
						.replace("null", ""));
				int isread = sysmsgModule.isHaveNoreadTime(selectUserid,
						log.getStarttime());
				log.setIsnoread(isread);

				// Keeps a record only if it belongs to selectUserid and its date differs from the
				// last kept record's date. The check is against the previous kept date only, so
				// one date appearing in two separate runs of the list yields two entries.
				if (!time.equals(log.getLogtime())
						&& selectUserid == log.getUserid()) {
					loglist.add(log);
					time = log.getLogtime();
					String temp = log.getStarttime();
				}
			}
		} catch (Exception e) {
			// An exception partway through keeps the records already added, so the caller may
			// receive a partial page.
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
		HashMap<String, String> postvalues = new HashMap<String, String>();
		postvalues.put("i", "LogList");
		postvalues.put("userid", String.valueOf(selecteduserid));
		postvalues.put("usercom", "");
		postvalues.put("starttime", startTime);
		postvalues.put("endtime", endTime);
		// Uses the public pagesize field, which callers must set first. total only updates when
		// the server echoes that same value.
		postvalues.put("pagesize", String.valueOf(pagesize));
		postvalues.put("pageindex", String.valueOf(index));
		postvalues.put("ltype", "0");// 日志分类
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
			// A non-1 code returns an empty outer list and leaves total untouched.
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
				// "null" and whitespace are removed only for the emptiness check. A non-empty
				// title is stored exactly as the server sent it.
				if (Title.length() == 0) {
					// The number is the record's 1-based position in ds, counting other users'
					// records too. For example, the third record becomes 计划3.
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
					log.setSupAssessment(getJsonStr(object, "SupAssessment", "")
							.replace("null", "未评价"));
				} catch (Exception e) {
					log.setSupAssessment("");
				}

				// 父ID
				try {
					// A missing or non-integer value falls back to 0, which puts the record in the
					// 工作目标 group.
					log.setPid(object.getInt("Pid"));
				} catch (Exception e) {
					log.setPid(0);
				}

				// worktype1
				try {
					log.setWorktype1(object.getInt("Worktype1"));
				} catch (Exception e) {
					log.setWorktype1(0);
				}
				// StateeditReason
				try {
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
						
						int count = 0;
						// fatherList must be non-null. It is never cleared here, so group names
						// accumulate across calls, each at most once, in the order they were first
						// seen. That order can differ from the fixed order of loglist.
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

			// Only non-empty groups are added, in the fixed order main, secondary, general, extra.
			// An outer index therefore does not equal worktype1.
			if (mainList.size() > 0)
				loglist.add(mainList);
			if (subList.size() > 0)
				loglist.add(subList);
			if (nomalList.size() > 0)
				loglist.add(nomalList);
			if (innomalList.size() > 0)
				loglist.add(innomalList);
		} catch (Exception e) {
			// The groups are added only after the loop finishes, so any exception during parsing
			// returns an empty outer list.
			util.logE("module.log.LogModule", "log==" + e);
		}
		return loglist;
	}

	/**
	 * Holds the distinct group names seen by getDayDetailList. Callers own its creation and any
	 * clearing between calls.
	 */
	public ArrayList<String> fatherList;


}
