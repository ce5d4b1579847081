package com.fenvarel.module.log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.util.util;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * Loads log lists from the network (weekly, monthly and personal plans) and
 * maps the returned JSON rows onto LogModel objects.
 */
public class LogModule {

    /**
     * Total row count reported by the server. It is written by searchMainListByNet and
     * getMonthListByNet and shared across calls.
     */
    public int total;

    /**
     * Expected page size. searchMainListByNet updates total only when the response's page size
     * equals this value.
     */
    public int pagesize ;

    private yjclient client;

	private UserModel user;

    /**
     * Returns one row per user from WeekPlanList. If the code is not 1 the list is empty. On any
     * exception it holds only the rows parsed before the failure.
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
                        // A date that cannot be converted blanks only this field; the row itself
                        // is still kept.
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
                    // Keeps only the first row seen for each user id, wherever later duplicates
                    // appear. For user ids 5, 7, 5, the result holds two rows.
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
            // All failures, including network and JSON errors, end here. Callers cannot tell an
            // error from an empty result.
            util.logE("module.log.LogModule", "log==" + e);
        }
        return logList;
    }
    /**
     * Fetches one page of weekly plans for WorkModel's user and date range. mCurrindex is sent as
     * the page index. This method updates total, and the list is de-duplicated by user id as in
     * getWeekMainlListByNet.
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
                // total is refreshed only when the server echoes the same page size as the
                // pagesize field; otherwise it keeps the value from the previous call. The request
                // asks for 1000, so pagesize must also be 1000 for total to update.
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
                    // Every occurrence of the substring "null" is replaced, not only a whole-value
                    // "null". For example, "null" becomes "0".
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", "").replace("null","0"));
                    int userCount = 0;
                    for (int m = 0; m < userlist.size(); m++) {
                        final int toid = userlist.get(m);
                        if (toid == logModel.getUserid()) {
                            userCount++;
                        }
                    }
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
     * Returns only the selected user's rows from WeekPlanList, dropping rows that repeat the
     * previous kept title.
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
            // The local WeekWork table is emptied before the request is sent. If the request or
            // parsing fails, the table stays empty.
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
                    // Only consecutive rows with the same title are collapsed. title changes only
                    // when a row is kept, so rows of other users in between do not reset it.
                    if (!title.equals(logModel.getTitle()))
                    {
                        if (selectedUserid == logModel.getUserid())
                        {
                            logList.add(logModel);
                            title = logModel.getTitle();
                            // Rows are written to the local table only when the selected user is
                            // the logged-in user. Other users' plans are returned but never
                            // stored.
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
     * Loads the logged-in user's week log for issuedate and mirrors it into the local WeekWork
     * table. Fields come from differently named keys: Logcontent is stored as the title.
     */
    public ArrayList<LogModel> getCurrentWeekListByNet(String issuedate)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "QueryWeekLog");
        // user must be set before this call. This line runs outside the try block, so a failure
        // here reaches the caller instead of yielding an empty list.
        mapParams.put("userid", String.valueOf(user.getUserID()));
        mapParams.put("weekdate", issuedate);
        try
        {
            // The table is cleared first and then refilled with every returned row, so afterwards
            // it holds exactly this week's server result, or nothing if the call fails.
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
     * Monthly plans for WorkModel's user. The month is sent as WorkModel.starttime. total is set
     * from pagelist on every successful response, whatever the page size.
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
                    // getInt throws when Logstate is missing or not a number. The outer catch then
                    // ends the whole loop, and the rows gathered so far are returned.
                    logModel.setLogstate(json.getInt("Logstate"));
                    logModel.setLogtype(json.getInt("Logtype"));
                    logModel.setLogremarks(getJsonStr(json, "Logremarks", ""));
                    logModel.setLogscoring(getJsonStr(json, "Logscoring", ""));
                    logModel.setSuperiorscoring(getJsonStr(json, "Superiorscoring", ""));
                    logModel.setSuperiorreview(getJsonStr(json, "Superiorreview", ""));
                    logModel.setLogsummary(getJsonStr(json, "Logsummary", ""));
                    // Deptid and Genusmonth default to "0" when absent. A value that is present
                    // but not numeric throws here and ends the loop, with the same effect as a
                    // missing Logstate.
                    logModel.setDeptid(Integer.valueOf(getJsonStr(json, "Deptid", "0")));
                    logModel.setGenusmonth(Integer.valueOf(getJsonStr(json, "Genusmonth", "0")));
                    // Unlike the weekly lists, this is not a full de-duplication. The rows A, B, A
                    // for users 1, 2, 1 give three entries, because only a repeat of the
                    // immediately preceding user is dropped.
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
     * Same request as getMonthListByNet, but every row is kept and total is left untouched.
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
     * Weekly plan for the logged-in user around Sdatetime. Every row is kept, including Parentid,
     * Pid and Review, which the other lists do not read.
     */
    public ArrayList<LogModel> getWeekListByNet(String Sdatetime)
    {
        ArrayList<LogModel> logList = new ArrayList<LogModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "WeekPlan");
        // As in getCurrentWeekListByNet, user is read outside the try block, so it must be set
        // before calling.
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
                    // Unlike the other text fields, Username is read with getString, so a row
                    // without it ends parsing of all remaining rows.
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

}
