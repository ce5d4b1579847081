package com.fenvarel.module.log;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.util.util;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds server requests from a map whose "i" entry names the action, and parses the JSON reply
 * into LogModel objects. No method throws: a reply whose message code isn't 1, or any parse error,
 * gives an empty list or a default LogModel.
 */
public class LogModule {
	private UserModel user;
    /**
     * Set by the list calls only when the server echoes the page size that was sent. Otherwise it
     * keeps its earlier value.
     */
    public int total;
    /**
     * Sent as the page size in the list requests. Callers must set it first, because an int field
     * starts at 0.
     */
    public int pagesize;
	private yjclient client;
	
    /**
     * Returns the selected user's log entries for one page. Rows belonging to any other user are
     * parsed and then dropped.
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
			// Any code other than 1 gives an empty list, and total is left unchanged.
			if (code != 1) {
				return log;
			}

            JSONObject pagelist = json.getJSONObject("pagelist");
            // If the server returns a different page size, total is not updated, so it may still
            // describe an earlier query.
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

                // Each date field catches its own failure and falls back to "". A bad date blanks
                // that field but does not drop the row.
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

                // Userid, Username and Title are read without a fallback. If any is missing, the
                // outer catch ends parsing, and the rows added so far are still returned.
                logmodel.setUserid(object.getInt("Userid"));
                logmodel.setUsername(object.getString("Username"));

                if (object.has("addlogdetail")) {
                    // replace removes every occurrence of the text "null" in the string, not only
                    // a value that is exactly "null".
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

                // A title that is empty, blank or only "null" becomes "计划" plus the 1-based
                // position in ds. For example, a blank third row becomes "计划3". The number counts
                // rows later dropped by the user filter.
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

                // "进行中" is shown as "未完成". Every other state passes through unchanged.
                if (getJsonStr(object,"Zt","").equals("进行中")) {
                    logmodel.setZt("未完成");
                } else {
                    logmodel.setZt(getJsonStr(object,"Zt",""));
                }

                logmodel.setLogcontent(getJsonStr(object,"Logcontent",""));
                logmodel.setZu(getJsonStr(object,"Zu",""));
                logmodel.setPu(getJsonStr(object,"Pu",""));
                logmodel.setDepartname(getJsonStr(object,"Departname",""));
                // Missing weight defaults to "0" rather than "", so the field always holds a
                // number-like value.
                logmodel.setWorkweight(getJsonStr(object,"Workweight","0"));
                logmodel.setWorksort(getJsonStr(object,"Worksort",""));
                logmodel.setLogsummary(getJsonStr(object,"Logsummary","").replace("null",""));
                // Here "null" becomes "无" rather than being removed.
                logmodel.setWeekTitle(getJsonStr(object,"weekTitle","").replace("null", "无"));
                logmodel.setSuperiorreview(getJsonStr(object,"Superiorreview","").replace("null",""));
                logmodel.setSuperiorscoring(getJsonStr(object,"Superiorscoring","").replace("null",""));
                logmodel.setFileinfo(getJsonStr(object,"fileinfo","").replace("null",""));
                // Sales default to "0", and any "null" text also becomes "0".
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

                // Only rows whose Userid equals the requested user are kept.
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
	 * Reads only the first row of ds. An empty ds throws and is caught, so the caller gets a
	 * LogModel with default values, never null.
	 */
	public LogModel getWorkDetail(String itemid,String SelectedUserid) {
		
		LogModel log = new LogModel();
		HashMap<String,String> content = new HashMap<String,String>();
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
			JSONObject object = ds.getJSONObject(0);
			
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
	public ArrayList<LogModel> addWork(String starttime, String endtime, int pageindex, int SelectedUserid) {
		ArrayList<LogModel> log = new ArrayList<LogModel>();
		
		
		HashMap<String,String> content = new HashMap<String,String>();
		content.put("i", "AddNewLog");
		content.put("Userid", String.valueOf(SelectedUserid));
		content.put("Logcontent", String.valueOf(SelectedUserid));
		content.put("Starttime", String.valueOf(SelectedUserid));
		content.put("Endtime", String.valueOf(SelectedUserid));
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
			
			// Same paging rule as getLogdayDetail: total changes only when the echoed page size
			// matches pagesize.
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
	 * Returns one entry per run of consecutive rows with the same Userid, so it relies on the
	 * server sending each user's rows together.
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
			// Starts at 0, so a first row with Userid 0 counts as a repeat and is skipped.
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
				// Integer.valueOf throws on non-numeric text. The outer catch then stops the loop
				// and keeps the rows already added.
				logmodel.setPid(Integer.valueOf(getJsonStr(object,"Pid","0")));
				logmodel.setDeptid(Integer.valueOf(getJsonStr(object,"Deptid","0")));
				logmodel.setReview(getJsonStr(object,"Review",""));
				
				
				// Keeps the first row of each run. For example, Userids 5,5,7,5 give entries for
				// 5, 7 and 5 again, because only the previous Userid is remembered.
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
	 * Returns the detail rows under one parent item for the selected user, skipping rows with
	 * empty Logcontent.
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

                // "remark" is required. A missing key throws and ends parsing, while an empty
                // value or the text "null" is stored as "".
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
				// Review comes from Logevaluation and falls back to the Review key only when that
				// result is empty. A missing key counts as empty.
				logmodel.setReview(getObjectFromJson("Logevaluation", object));

				logmodel.setmLogcontent(getJsonStr(object,"mLogcontent","").replace("null","无"));
				if(logmodel.getReview().length() == 0){
					logmodel.setReview(getObjectFromJson("Review", object));
				}

				logmodel.setRzzt(Integer.valueOf(getJsonStr(object,"rzzt","0")));
				logmodel.setFileinfo(getJsonStr(object,"fileinfo","").replace("null",""));
                // Rows with no content are parsed but not returned.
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
     * Returns the string under NameKey, or "" if the lookup throws for any reason, such as a
     * missing key.
     */
    public String getObjectFromJson(String NameKey, JSONObject objecJSon){

        String sReview = "";
        try {
            sReview = objecJSon.getString(NameKey);
        }catch (Exception e) {}

        return sReview;
    }


	
	


}
