package com.fenvarel.module.log;
import android.util.Log;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.CommentBean;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps log and community server calls. Each request names its operation in the "i" parameter and
 * waits for the string returned by sendPost.
 */
public class LogModule {
    /**
     * total and iserror are written by both paged search methods. They describe only the most
     * recent call.
     */
    public int total;
    /**
     * Both paged searches send this pagesize and compare it with the server's echo. It has to be
     * set before they are called.
     */
    public int pagesize;
    public boolean iserror;
    private yjclient client;

    private UserModel user;

    /**
     * 公示周优秀
     */
    public ArrayList<StarCommunityBean> getWeekStarCommunity(String starttime,String endTime){
        ArrayList<StarCommunityBean> list;
        list = new ArrayList<StarCommunityBean>();
        HashMap<String, String> getParameters = new HashMap<String, String>();
        return list;
    }

    /**
     * Fetches one page of weekly entries. Any code other than 1 yields an empty list.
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
        // sendPost runs outside the try, so an exception it throws reaches the caller instead of
        // returning an empty list.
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
                    // A missing field leaves this bean partly filled, but it is still added to the
                    // list.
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
                    // A missing field leaves this bean partly filled, but it is still added to the
                    // list.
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
        // Only a type ending in "W" or "Y" picks a query. Any other type sends the request without
        // an "i" parameter.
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
                    // Comment rows are read from CommunityWeekComment for both the week and month
                    // query.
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
        boolean conclusion = false;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "AddAttention");
        // The stored user's id is sent as the follower and the argument as the followed user. This
        // runs before the try, so a null user throws to the caller.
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
        boolean conclusion = false;
        HashMap<String, String> getParameters = new HashMap<String, String>();
        getParameters.put("i", "CancelAttention");
        // The same ordering and precondition apply as in AddAttention.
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
     * Records that the given user read log logid.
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
            // This response carries code at the top level, not under "message" as in the other
            // calls.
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
     * Returns the server's readlist text. On any failure it returns an empty string.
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
     * Returns havedone, nodone and allcount for the month as the raw JSON values. The map is empty
     * if the code is not 1 or the call fails.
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
                // Only the first element of ds is read.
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
     * Fetches one page of monthly logs. Rows sharing a Parentid become one entry with their
     * contents joined line by line.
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
        // This is the current year in the default time zone. A row whose start year differs has
        // that year and 年 put before its title.
        final Date d=new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        String strDate=s.format(d);  //当前系统年份
        try {
            String jsonStr = client.sendPost(parameters);
            // An empty response sets iserror and returns an empty list. Any non-empty response
            // clears iserror, even if its code is not 1 or parsing fails later. A null response
            // throws inside the try and leaves iserror as it was.
            if (jsonStr.equals("")) {
                iserror = true;
            } else {
                iserror = false;
                JSONTokener jsonParser = new JSONTokener(jsonStr);
                JSONObject json = (JSONObject) jsonParser
                        .nextValue();
                if (json.getJSONObject("message").getInt("code") == 1) {
                    // total is updated only when the server echoes the same pagesize this object
                    // sent. Otherwise it keeps its value from an earlier call.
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
                        // Integer.valueOf throws on a missing or non-numeric value. The outer
                        // catch then stops the loop, and the rows parsed before it are returned
                        // with no error flag set.
                        log.setOperationState(Integer.valueOf(json_item.getString("OperationState")));
                        log.setGenusmonth(Integer.valueOf(json_item.getString("month")));
                        if(!strDate.equals(getYear(json_item.getString("Logstartime")))) {
                            log.setTitle(getYear(json_item.getString("Logstartime"))+"年"+json_item.getString("title"));
                            log.setYear(getYear(json_item.getString("Logstartime")));
                        }
                        log.setLogevaluation(getJsonStr(json_item,
                                "Logevaluation", "null"));
                        // Rows whose Parentid equals the previous row's are folded into the last
                        // list entry instead of being added. Only consecutive rows merge, so the
                        // server's row order decides the grouping.
                        if (!Pid.equals(log.getParentid())) {
                            // Content longer than 16 characters is cut to its first 15 plus "...".
                            // A 20-character text becomes 18 characters long.
                            log.setLogcontent(log.getLogcontent().length() > 16 ? log
                                    .getLogcontent().substring(0, 15)
                                    + "..."
                                    : log.getLogcontent());
                            logList.add(log);
                            Pid = log.getParentid();
                            ind = 1;
                        } else {
                            ind++;
                            // On the second row of a group, the kept entry's text is trimmed and
                            // cut to 15 characters plus "...". From the third row on, the joined
                            // text is reused as it stands. For contents "A", "B", "C" the entry
                            // ends up as "A\nB\nC".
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
                // Only the first element of ds is read.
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

                        // A start time that fails to convert leaves the entry with an empty start
                        // time instead of ending the whole list.
                        boolean num = false;
                        try {
                            log.setStarttime(getYMDay(getJsonStr(json_item, "Logstartime", "")));
                        } catch (Exception ex) {
                            num = true;
                        }
                        if (num) {
                            log.setStarttime("");
                        }

                        // A missing or unconvertible end time becomes an empty string instead of
                        // aborting the list.
                        try {
                            log.setEndtime(getYMDay(getJsonStr(json_item, "Logendtime", "")));
                        } catch (Exception ex) {
                            log.setEndtime("");
                        }

                        log.setLogcontent(json_item.getString("Logcontent"));// 内容
                        log.setParentid(json_item.getString("Pid"));// pid
                        log.setOperationState(Integer.valueOf(json_item.getString("OperationState")));// 状态码
                        // getJsonStr supplies a fallback for a missing Logsummary. Any "null"
                        // substring is then turned into "0".
                        log.setLogsummary(getJsonStr(json_item,
                                "Logsummary", "").replace("null", "0"));
                        log.setLogevaluation(getJsonStr(json_item,
                                "Logevaluation", "null")); // 点评意见
                        // This reads Logstartime directly, so a missing field here still ends the
                        // loop even when the start-time fallback above took effect.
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
                            // Here ind already counts the current row, so it is the number shown
                            // before that row's text.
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
