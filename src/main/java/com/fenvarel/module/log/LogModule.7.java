package com.fenvarel.module.log;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

/**
 * Builds request maps for submitting and listing logs, sends them through client and maps the JSON
 * reply. Every request method dereferences client and user. pagesize must be set before the search
 * calls, because it is both sent and compared against the reply.
 */
public class LogModule {
    /**
     * Row count from the last search whose reply echoed pagesize.
     */
    public int total;
    private yjclient client;
    private UserModel user;
    public int pagesize;

    /**
     * Submits every entry in one AddNewLog request. All entries share startTime as Starttime, and
     * the entries' own start times are not read. Quotes in content and title are backslash-escaped
     * before HTMLString.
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


            // Only the last element omits the trailing comma, which keeps the array valid JSON. An
            // empty list yields "[]".
            if (i == list.size() - 1) {
                // An empty or literal "null" parent id is written as an unquoted JSON null. Any
                // other value is written as a bare number.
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
                    // Integer.valueOf runs outside the try, so a non-numeric parent id throws
                    // NumberFormatException out of the method. One bad entry stops the whole list
                    // from being sent.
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
        // LogJson carries the encoded array rather than raw JSON. The raw text is logged before
        // encoding.
        String jsonencode = TimeDealUtil.getEecodestr(json);
        mapParams.put("LogJson", jsonencode);
        mapParams.put("Departid", String.valueOf(user.getDepartID()));
        mapParams.put("Username", user.getUserName());
        mapParams.put("Userid", String.valueOf(user.getUserID()));
        mapParams.put("Starttime", startTime);
        // If sending or parsing fails, the exception is only logged and the ReturnModel keeps the
        // defaults it was constructed with. Otherwise code and message are copied from the reply
        // whatever the code is.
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
     * Single-entry variant, still wrapped in an array so the request has the same shape as the
     * list version. Text fields go through handleString. The parent id is written from the
     * original string once it has parsed.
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
     * Sends week entries and attachments as two separately encoded JSON arrays. context is always
     * empty. An empty filelist sends "[]".
     */
    public boolean addLogWeekWork(ArrayList<LogModel> list, String timestatus, List<String> filelist, String itemid) {
        boolean bool = false;
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("i", "AddWeekJournal");
        mapParams.put("itemid", itemid);
        String fjson = "[";
        for (int i = 0; i < filelist.size(); i++) {
            String f = filelist.get(i);
            // split takes a regex, so the pipe is escaped. Each entry must be "size|name|address".
            // Fewer than three parts throws ArrayIndexOutOfBoundsException before any request,
            // since this runs outside the try.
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
            // Null month and week ids become "" so the JSON carries an empty string rather than
            // the text "null". This writes back into the caller's LogModel objects.
            if (log.getMonthId() == null) {
                log.setMonthId("");
            }

            if (log.getWeekId() == null) {
                log.setWeekId("");
            }

            if (i == list.size() - 1) {
                // Parentid and mid both carry the month id.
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
            // Success is read from "msg" here, while the day-log and search calls read "message".
            // Only code 1 returns true. Any exception, including a missing key, is swallowed and
            // gives false.
            int code = json1.getJSONObject("msg").getInt("code");
            if (code == 1)
                bool = true;
        } catch (Exception e) {

        }
        return bool;
    }

    /**
     * Month variant. Entries carry only content and month id, and datetime, ywe and khs are passed
     * through as given.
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
     * Fetches one page of week plans. The list is empty when the reply code is not 1 or the
     * request fails before any row is read.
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

        // Current four-digit year, used to decide which titles get a year prefix.
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate = s.format(now);
        try {
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
            int code = jsonobject.getJSONObject("message").getInt("code");

            if (code == 1) {
                // total is updated only when the server echoes the page size that was sent.
                // Otherwise the previous total is kept.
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

                    // A missing or unparsable Stardate or Enddate leaves the field as "" instead
                    // of dropping the row.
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
                    // replace swaps every "null" substring, not only a whole "null" value, so a
                    // summary containing that text is altered too.
                    logModel.setLogsummary(getJsonStr(item, "Logsummary", "").replace("null", "0"));
                    logModel.setLogevaluation(getJsonStr(item, "Logevaluation", "null"));
                    // Uses getString rather than getJsonStr, so a row without Stardate throws
                    // here. The outer catch then ends the loop and the rows collected so far are
                    // returned. Rows from another year get their year and 年 prefixed to the title,
                    // so equal titles from different years never collapse.
                    if (!strDate.equals(getYear(item.getString("Stardate")))) {
                        logModel.setTitle(getYear(item.getString("Stardate")) + "年" + item.getString("title"));
                    }

                    // consecutive rows with the same title collapse into one entry keeping the smallest id
                    if (!title.equals(logModel.getTitle())) {
                        logList.add(logModel);
                        title = logModel.getTitle();
                    } else {
                        // Keeps the lowest itemid of a collapsed run, so the entry points at that
                        // row whatever order the server returns them in.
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
     * Fetches one page of month logs. Every field except Logevaluation is read with getString, so
     * any missing key ends the loop early.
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
                    logModel.setStarttime(getYMDay(item.getString("Logstartime")));
                    logModel.setEndtime(getYMDay(item.getString("Logendtime")));
                    logModel.setDepartname(item.getString("departname"));
                    logModel.setLogsummary(item.getString("Logsummary").replace("null", "0"));
                    // month must be numeric text. Otherwise NumberFormatException reaches the
                    // outer catch and the list stops at the rows already added.
                    logModel.setGenusmonth(Integer.valueOf(item.getString("month")));
                    if (!strDate.equals(getYear(item.getString("Logstartime")))) {
                        logModel.setTitle(getYear(item.getString("Logstartime")) + "年" + item.getString("title"));
                        // year is set only for rows outside the current year and stays unset for
                        // current-year rows.
                        logModel.setYear(getYear(item.getString("Logstartime")));
                    }

                    logModel.setLogevaluation(getJsonStr(item, "Logevaluation", "null"));
                    boolean samer = false;
                    // Unlike the week list, a title is dropped if it appeared anywhere earlier in
                    // this page, not only in the previous row, and the first row seen is kept
                    // unchanged. Deduplication holds only within one call, so the same title on
                    // another page is added again.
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
        // Single quotes in the overall evaluation are doubled before encoding. The per-entry
        // reviews go through handleString2 instead.
        mapParams.put("totalevaluation", TimeDealUtil.getEecodestr(finanl.replace("'", "''")));
        // sj and Userid come from the first entry, so an empty list throws
        // IndexOutOfBoundsException before any request.
        mapParams.put("sj", list.get(0).getLogtime());
        mapParams.put("Userid", String.valueOf(list.get(0).getUserid()));
        mapParams.put("SuperiorsUserid", String.valueOf(user.getUserID()));
        mapParams.put("Recommend", "0");

        try {
            Log.i("====", "" + mapParams);
            String getPOST = client.sendPost(mapParams);
            JSONTokener jsonTokener = new JSONTokener(getPOST);
            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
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

}
