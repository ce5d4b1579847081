/*
 * Queries the server for attendance, customer growth, work log, staff flow and sales figures, and
 * turns each reply into plain lists of HashMaps for charts. Each public method builds a parameter
 * map whose "i" entry selects the server query. It sends that map through the client the
 * constructor creates, parses the reply text as a JSON object, and copies chosen fields from one
 * JSON array into one new HashMap per element. Every method except getLogStatisticsDetails catches
 * any Exception and returns what it had collected before the failure, so a failed request or a
 * malformed reply gives an empty or shortened result instead of an error. nullToInitialvalue is a
 * helper used only by getAttendanceInaPeriod to default missing or null-like counts.
 */
package com.fenvarel.module.chart;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用module类
 */
public class BarChartModule {
    /**
     * Stored by the constructor; in the code shown it is read only when the client is built there.
     */
    private Context context;
    /**
     * Every query method sends through this one client. The constructor always sets it, so it is
     * never null once an instance exists.
     */
    yjclient client = null;

    public BarChartModule(Context context) {
        this.context = context;
        // One client is created per module instance and reused for every request that instance
        // makes.
        client = new yjclient(context);
    }

    /**
     * 统计某个部门在某一段时间段内每一天的考勤情况
     * @param departid 部门ID
     * @param ShiJianDuan 时间段(单位:天)
     */
    public List<HashMap<String, Object>> getAttendanceInaPeriod(String departid, String ShiJianDuan) {

        // Only the empty string falls back to 30 days. A null value is not replaced and goes into
        // the parameter map as null, because HashMap accepts null values.
        if ("".equals(ShiJianDuan)) {
            ShiJianDuan = "30";
        }
        List<HashMap<String, Object>> dataList = new ArrayList<>();

        //参数
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "QueryKaoQinTj");
        // departid gets no default and is sent exactly as given.
        params.put("departid", departid);
        params.put("ShiJianDuan", ShiJianDuan);

        try {
            // Both the network call and the parse sit inside the try, so any failure here returns
            // the empty list created above.
            String jsonStr = client.sendPost(params);

            JSONObject jsonObj = new JSONObject(jsonStr);
            // getJSONArray throws JSONException when "ds" is missing or is not an array. The catch
            // below swallows it and the method returns an empty list.
            JSONArray jList = jsonObj.getJSONArray("ds");

            for (int i = 0; i < jList.length(); i++) {
                // The cast assumes each element is a JSON object. Any other element throws
                // ClassCastException, and the rows added before it are returned.
                JSONObject j = (JSONObject) jList.get(i);

                HashMap<String, Object> dataMap = new HashMap<>();
                // The four count fields go through nullToInitialvalue with an Integer default, so
                // a missing key gives 0 instead of throwing.
                dataMap.put("ZongRenShu", nullToInitialvalue(j, "ZongRenShu", 0));
                dataMap.put("ChuQinRenShu", nullToInitialvalue(j, "ChuQinRenShu", 0));
                dataMap.put("ChiDao", nullToInitialvalue(j, "ChiDao", 0));
                dataMap.put("ZaoTui", nullToInitialvalue(j, "ZaoTui", 0));
                // departid is read with plain get, which throws when the key is absent. That ends
                // the loop, and this row and all later rows are lost.
                dataMap.put("departid", j.get("departid"));
                // An empty-string default makes the helper return departname as a String, or ""
                // when the value is null-like.
                dataMap.put("departname", nullToInitialvalue(j, "departname", ""));

                dataList.add(dataMap);
            }
        } catch (Exception e) {
        }

        // The list may be shorter than the "ds" array when a row failed part way through.
        return dataList;
    }

    /**
     * Returns initialVal unchanged when initialVal is null or the key is absent. Otherwise it
     * checks the value's text with NullUtil.isNull. A null-like value becomes 0 for an Integer
     * default and "" for any other default, whatever initialVal itself is. A value that is not
     * null-like is returned as parsed for an Integer default, and as its String form for any other
     * default. For example, {"ZongRenShu":"12"} with default 0 returns the String "12", while
     * {"ZongRenShu":12} returns the Integer 12. It throws JSONException only from get, which runs
     * after has() has confirmed the key.
     */
    public Object nullToInitialvalue(JSONObject jsonObject, String key, Object initialVal) throws JSONException {
        Object result = initialVal;
        if (initialVal != null && jsonObject.has(key)) {
            if (initialVal instanceof Integer) {
                // A JSON null reaches this check as the text "null", because String.valueOf of
                // JSONObject.NULL gives "null".
                if (NullUtil.isNull(String.valueOf(jsonObject.get(key)))) {
                    // This is always 0, not initialVal. A default of 5 would still produce 0 here.
                    result = 0;
                } else {
                    // The raw parsed object is kept, so callers may get a String, Integer or other
                    // JSON type under an Integer default.
                    result = jsonObject.get(key);
                }
            } else {
                if (NullUtil.isNull(String.valueOf(jsonObject.get(key)))) {
                    // This is always "", not initialVal, for any default that is not an Integer.
                    result = "";
                } else {
                    result = String.valueOf(jsonObject.get(key));
                }
            }

        }
        return result;
    }

    /**
     * 获取考勤统计具体到每个人的统计数据
     * @param departid 部门id
     * @param ShiJianDuan 时间段(单位 月)
     */
    public List<HashMap<String, Object>> getAttendanceInaPeriodDetails(String departid, String ShiJianDuan) {
        // Unlike getAttendanceInaPeriod, there is no default for ShiJianDuan and no null handling.
        // Every field is read with plain get, so a single missing key in any row ends parsing at
        // that row.
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

        //参数
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "QueryKaoQin");
        params.put("departid", departid);
        params.put("ShiJianDuan", ShiJianDuan);

        try {
            // Any request or parse failure is caught below, and the method returns the rows
            // collected so far.
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jList = jsonObj.getJSONArray("ds");

            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();

                // A JSON null value is stored as JSONObject.NULL, not as Java null, because get
                // returns that sentinel.
                dataMap.put("userid", j.get("userid"));
                dataMap.put("username", j.get("username"));
                dataMap.put("Attendance", j.get("Attendance")); //出勤
                dataMap.put("OffAttendance", j.get("OffAttendance")); //缺勤
                dataMap.put("ZaoTui", j.get("ZaoTui"));

                // departid is copied last. If it is missing, the row being built is dropped, even
                // though its other fields were already read.
                dataMap.put("departid", j.get("departid"));

                dataList.add(dataMap);

            }
        } catch (Exception e) {
        }
        // An empty list can mean a failed request as well as no matching data. The caller cannot
        // tell which.
        return dataList;
    }

    /**
     * 获取单个人某个时间段内的考勤情况
     * @param users 用户
     * @param departid 部门id
     * @param ShiJianDuan 时间段
     */
    public List<List<HashMap<String, Object>>> getSingleAttendanceDetailsInAPeriod(String departid, String ShiJianDuan,
                                                                                   String users) {
        // The outer list holds up to three inner lists in a fixed order: index 0 from
        // "Attendance", index 1 from "OffAttendance", index 2 from "ZaoTui". Callers locate each
        // group by its index.
        List<List<HashMap<String, Object>>> dataList = new ArrayList<List<HashMap<String, Object>>>();

        //参数
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "QueryKaoQinDetailByUserid");
        params.put("departid", departid);
        params.put("ShiJianDuan", ShiJianDuan);
        // The user id is sent under the key "Userid", with this exact capitalization.
        params.put("Userid", users);

        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);

            // If "Attendance" is missing, JSONException is caught and the outer list stays empty.
            JSONArray jProperty1 = jsonObj.getJSONArray("Attendance");
            List<HashMap<String, Object>> dataMap1 = new ArrayList<>();
            for (int i = 0; i < jProperty1.length(); i++) {
                JSONObject p = (JSONObject) jProperty1.get(i);

                HashMap<String, Object> dataMapItem = new HashMap<>();

                // All eleven fields are read with get, so one missing key in a row abandons the
                // whole group and every group after it.
                dataMapItem.put("flag", p.get("flag"));
                dataMapItem.put("userid", p.get("userid"));
                dataMapItem.put("departid", p.get("departid"));

                dataMapItem.put("cdate", p.get("cdate"));
                dataMapItem.put("gowork1", p.get("gowork1"));
                dataMapItem.put("offwork1", p.get("offwork1"));
                dataMapItem.put("gowork2", p.get("gowork2"));
                dataMapItem.put("offwork2", p.get("offwork2"));
                dataMapItem.put("gowork3", p.get("gowork3"));
                dataMapItem.put("offwork3", p.get("offwork3"));
                dataMapItem.put("departname", p.get("departname"));

                dataMap1.add(dataMapItem);
            }
            // The group is added only after its loop finishes. A failure inside the loop adds
            // nothing for this group.
            dataList.add(dataMap1);

            // If this array is missing, the result keeps only the Attendance group, so the outer
            // list can have 1 or 2 entries instead of 3.
            JSONArray jProperty2 = jsonObj.getJSONArray("OffAttendance");
            List<HashMap<String, Object>> dataMap2 = new ArrayList<>();
            for (int i = 0; i < jProperty2.length(); i++) {
                JSONObject p = (JSONObject) jProperty2.get(i);

                HashMap<String, Object> dataMapItem = new HashMap<>();

                // This group uses the same eleven fields as the Attendance group.
                dataMapItem.put("flag", p.get("flag"));
                dataMapItem.put("userid", p.get("userid"));
                dataMapItem.put("departid", p.get("departid"));

                dataMapItem.put("cdate", p.get("cdate"));
                dataMapItem.put("gowork1", p.get("gowork1"));
                dataMapItem.put("offwork1", p.get("offwork1"));
                dataMapItem.put("gowork2", p.get("gowork2"));
                dataMapItem.put("offwork2", p.get("offwork2"));
                dataMapItem.put("gowork3", p.get("gowork3"));
                dataMapItem.put("offwork3", p.get("offwork3"));
                dataMapItem.put("departname", p.get("departname"));

                dataMap2.add(dataMapItem);
            }
            // At this point the outer list has two entries: Attendance at index 0, OffAttendance
            // at index 1.
            dataList.add(dataMap2);

            // If "ZaoTui" is missing, the method still returns the first two groups.
            JSONArray jProperty3 = jsonObj.getJSONArray("ZaoTui");
            List<HashMap<String, Object>> dataMap3 = new ArrayList<>();
            for (int i = 0; i < jProperty3.length(); i++) {
                JSONObject p = (JSONObject) jProperty3.get(i);

                HashMap<String, Object> dataMapItem = new HashMap<>();

                dataMapItem.put("flag", p.get("flag"));
                dataMapItem.put("userid", p.get("userid"));
                dataMapItem.put("departid", p.get("departid"));

                dataMapItem.put("cdate", p.get("cdate"));
                dataMapItem.put("gowork1", p.get("gowork1"));
                dataMapItem.put("offwork1", p.get("offwork1"));
                dataMapItem.put("gowork2", p.get("gowork2"));
                dataMapItem.put("offwork2", p.get("offwork2"));
                dataMapItem.put("gowork3", p.get("gowork3"));
                dataMapItem.put("offwork3", p.get("offwork3"));
                dataMapItem.put("departname", p.get("departname"));

                dataMap3.add(dataMapItem);
            }
            // Only on this path, with all three arrays parsed, does the outer list reach its full
            // size of 3.
            dataList.add(dataMap3);
        } catch (Exception e) {
        }
        // The outer list can have 0 to 3 entries, depending on how far parsing got.
        return dataList;
    }

    /**
     * 获取所有部门的客户增长趋势
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public List<HashMap<String, Object>> getGrowthDataOfAllDeparts(String startDate, String endDate) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "RecordByDeptTJ");
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        // The request always asks for page 1 of size 20, and no further pages are ever fetched.
        params.put("PageSize", "20");
        params.put("PageIndex", "1");
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jList = jsonObj.getJSONArray("ds");

            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // itemid, departname and the two counts are copied as parsed. "original" is
                // computed from the two counts.
                dataMap.put("itemid", j.get("itemid"));
                dataMap.put("departname", j.get("departname"));
                dataMap.put("Totalcount", j.get("Totalcount"));
                dataMap.put("RecentCount", j.get("RecentCount"));
                // original = Totalcount − RecentCount, read through their text forms. For example,
                // Totalcount 120 and RecentCount 15 give 105. A value that is not an integer, such
                // as "12.5" or a JSON null seen as "null", throws NumberFormatException. That is
                // caught below and ends the list at that row.
                dataMap.put("original", Integer.parseInt(String.valueOf(j.get("Totalcount")))
                                                    - (Integer.parseInt(String.valueOf(j.get("RecentCount")))));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            // Only the stack trace is printed. The caller still gets the partial list with no sign
            // of the error.
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取某个部门的客户增长趋势
     * @param departid 部门id
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public List<HashMap<String, Object>> getGrowthDataOfDepart(String departid, String startDate, String endDate) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "RecordByDeptID");
        // The department id is sent under "DeptID", not the "departid" key the attendance queries
        // use.
        params.put("DeptID", departid);
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        params.put("PageSize", "20");
        // Like getGrowthDataOfAllDeparts, this always requests page 1 of 20 rows.
        params.put("PageIndex", "1");
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jList = jsonObj.getJSONArray("ds");

            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("itemid", j.get("itemid"));
                dataMap.put("truename", j.get("truename"));
                dataMap.put("depart", j.get("depart"));
                dataMap.put("Totalcount", j.get("Totalcount"));
                dataMap.put("RecentCount", j.get("RecentCount"));
                // This is the same Totalcount − RecentCount difference, for example 40 − 6 = 34. A
                // non-integer value throws NumberFormatException, which is caught below.
                dataMap.put("original", Integer.parseInt(String.valueOf(j.get("Totalcount")))
                                                    - (Integer.parseInt(String.valueOf(j.get("RecentCount")))));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
        }
        return dataList;
    }

    /**
     * 获取某个员工的客户增长趋势
     * @param userid 员工id
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public HashMap<String, Object> getGrowthDataOfEmployee(String userid, String startDate, String endDate,
                                                           String PageSize, int PageIndex) {
        // The result map can contain "code", "message", "totalCount" and "list", added in that
        // order. A failure leaves only the keys added before it, so callers must expect any of
        // them to be absent.
        HashMap<String, Object> result = new HashMap<>();
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "RecordByUserID");
        params.put("UserID", userid);
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        // PageSize and PageIndex come from the caller, so this query can be paged, unlike the
        // department growth queries.
        params.put("PageSize", PageSize);
        params.put("PageIndex", String.valueOf(PageIndex));

        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The cast requires "message" to be a JSON object. A missing key throws JSONException,
            // and a non-object value throws ClassCastException, leaving the result map empty.
            JSONObject message = (JSONObject) jsonObj.get("message");
            result.put("code", message.get("code"));
            result.put("message", message.get("message"));

            JSONObject dataInfo = (JSONObject) jsonObj.get("pagelist");
            // getInt throws when "total" is missing or cannot be read as a number. In that case
            // only code and message are in the result.
            result.put("totalCount", dataInfo.getInt("total"));

            // The rows come from the top-level "ds" array, not from inside "pagelist".
            JSONArray jList = jsonObj.getJSONArray("ds");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // All fifty-nine fields are read with plain get. One missing key in any row throws
                // and aborts the rest.
                dataMap.put("itemid", j.get("itemid"));
                dataMap.put("name", j.get("name"));
                dataMap.put("sn", j.get("sn"));
                dataMap.put("tel", j.get("tel"));
                dataMap.put("phone", j.get("phone"));
                dataMap.put("fax", j.get("fax"));
                dataMap.put("email", j.get("email"));
                dataMap.put("qq", j.get("qq"));
                dataMap.put("caddress", j.get("caddress"));
                dataMap.put("postcode", j.get("postcode"));
                dataMap.put("linkurl", j.get("linkurl"));
                dataMap.put("cregtime", j.get("cregtime"));
                dataMap.put("business", j.get("business"));
                dataMap.put("introduce", j.get("introduce"));
                dataMap.put("ctype", j.get("ctype"));
                dataMap.put("cstatus", j.get("cstatus"));
                dataMap.put("fstatus", j.get("fstatus"));
                dataMap.put("grade", j.get("grade"));
                dataMap.put("csource", j.get("csource"));
                dataMap.put("area", j.get("area"));
                dataMap.put("industry", j.get("industry"));
                dataMap.put("reguserid", j.get("reguserid"));
                dataMap.put("regusername", j.get("regusername"));
                dataMap.put("regtime", j.get("regtime"));
                dataMap.put("opman", j.get("opman"));
                dataMap.put("optype", j.get("optype"));
                dataMap.put("cnote", j.get("cnote"));
                dataMap.put("note1", j.get("note1"));
                dataMap.put("note2", j.get("note2"));
                dataMap.put("note3", j.get("note3"));
                dataMap.put("note4", j.get("note4"));
                dataMap.put("note5", j.get("note5"));
                dataMap.put("note6", j.get("note6"));
                dataMap.put("note7", j.get("note7"));
                dataMap.put("note8", j.get("note8"));
                dataMap.put("cname", j.get("cname"));
                dataMap.put("csex", j.get("csex"));
                dataMap.put("cage", j.get("cage"));
                dataMap.put("cbirthday", j.get("cbirthday"));
                dataMap.put("cdepartment", j.get("cdepartment"));
                dataMap.put("cposition", j.get("cposition"));
                dataMap.put("ctel", j.get("ctel"));
                dataMap.put("cphone", j.get("cphone"));
                dataMap.put("cphone2", j.get("cphone2"));
                dataMap.put("chomephone", j.get("chomephone"));
                dataMap.put("cfax", j.get("cfax"));
                dataMap.put("cemail", j.get("cemail"));
                dataMap.put("cqq", j.get("cqq"));
                dataMap.put("chomeaddress", j.get("chomeaddress"));
                dataMap.put("cpostcode", j.get("cpostcode"));
                dataMap.put("cinterest", j.get("cinterest"));
                dataMap.put("ccnote", j.get("ccnote"));
                dataMap.put("area_name", j.get("area_name"));
                dataMap.put("csource_name", j.get("csource_name"));
                dataMap.put("ctype_name", j.get("ctype_name"));
                dataMap.put("fstatus_name", j.get("fstatus_name"));
                dataMap.put("grade_name", j.get("grade_name"));
                dataMap.put("industry_name", j.get("industry_name"));
                dataMap.put("checkstatus", j.get("checkstatus"));
                dataMap.put("ccstatus", j.get("ccstatus"));

                // Rows collect here but become visible only when the whole list is put into the
                // result after the loop.
                dataList.add(dataMap);
            }

            // "list" is added only when every row parsed. A failure in any single row leaves the
            // result with no "list" key at all.
            result.put("list", dataList);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 日志统计情况
     * @param range 时间段(单位:天)
     * @param userid 部门经理id
     * @param departmanager 所属部门id
     */
    public List<HashMap<String, Object>> getLogStatistics(String userid, String departmanager, String range) {
        List<HashMap<String, Object>> dataList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "DailyWorkData");
        params.put("userid", userid);
        params.put("departid", departmanager);
        // A minus sign is put in front of range. For example, "7" is sent as "-7", and an empty
        // range is sent as "-".
        params.put("range", "-" + range);
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jObject = new JSONObject(jsonStr);

            //info有数据
            if (jObject.has("info")) {

                HashMap<String, Object> dataMapItem = new HashMap<>();

                JSONObject info = jObject.getJSONObject("info");
                // The marker is stored as an Integer here. getLogStatisticsDetails stores its
                // markers as Strings, so the two must be compared differently.
                dataMapItem.put("result", 1);// 1代表info数据

                //正常日志 //不交日志 //未交日志 //已审核 //未审核 //已评价 未评价
                dataMapItem.put("Normal", info.get("Normal"));
                dataMapItem.put("BuJiao", info.get("BuJiao"));
                dataMapItem.put("WeiJiao", info.get("WeiJiao"));

                dataMapItem.put("Shenhe", info.get("Shenhe"));
                dataMapItem.put("WeiShen", info.get("WeiShen"));

                dataMapItem.put("PingJia", info.get("PingJia"));
                dataMapItem.put("WeiPing", info.get("WeiPing"));

                // In the info case the list always holds exactly one map.
                dataList.add(dataMapItem);

            } else if (jObject.has("list")) {//list有数据

                // getJSONArray throws if "list" is present but is not an array. The catch then
                // returns an empty list.
                JSONArray jArray = jObject.getJSONArray("list");

                for (int i = 0; i < jArray.length(); i++) {

                    HashMap<String, Object> dataMapItem = new HashMap<>();

                    JSONObject j = (JSONObject) jArray.get(i);

                    // Each department row carries marker 2, so callers can tell it from the single
                    // summary row of the info case.
                    dataMapItem.put("result", 2);// 2代表按部门的list数据

                    dataMapItem.put("DepartID", j.get("DepartID"));
                    dataMapItem.put("DepartName", j.get("DepartName"));

                    // getJSONObject throws if a row has no JournalInfo object, ending the list at
                    // that row.
                    JSONObject jObjJournalInfo = j.getJSONObject("JournalInfo");

                    dataMapItem.put("Normal", jObjJournalInfo.get("Normal"));
                    dataMapItem.put("BuJiao", jObjJournalInfo.get("BuJiao"));
                    dataMapItem.put("WeiJiao", jObjJournalInfo.get("WeiJiao"));

                    dataMapItem.put("Shenhe", jObjJournalInfo.get("Shenhe"));
                    dataMapItem.put("WeiShen", jObjJournalInfo.get("WeiShen"));

                    dataMapItem.put("PingJia", jObjJournalInfo.get("PingJia"));
                    dataMapItem.put("WeiPing", jObjJournalInfo.get("WeiPing"));

                    dataList.add(dataMapItem);

                }
            } else {
                // message  没有info和list，提示错误信息

                HashMap<String, Object> dataMapItem = new HashMap<>();

                // If "message" is also missing, getJSONObject throws and the method returns an
                // empty list.
                JSONObject j = jObject.getJSONObject("message");
                dataMapItem.put("result", 3);// 3代表错误信息
                dataMapItem.put("code", j.get("code"));
                dataMapItem.put("message", j.get("message"));

                // In the error case the list holds one map with marker 3 and the server's code and
                // message.
                dataList.add(dataMapItem);

            }

        } catch (Exception e) {

        }
        // An empty list here means an exception was caught. Every branch that completes adds at
        // least one map, except a "list" branch with an empty array.
        return dataList;
    }

    /**
     * 人员流动
     * @param departmanager 部门经理
     * @param departid 部门id
     * @param ShiJianDuan 时间段
     */
    public List<HashMap<String, Object>> getStaffFlow(String departmanager, String departid, String ShiJianDuan) {
        List<HashMap<String, Object>> dataList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "QueryPeopleStaInfo");
        params.put("departmanager", departmanager);
        params.put("departid", departid);//部门id
        // departmanager and departid are sent as given, and neither is checked or defaulted.
        params.put("ShiJianDuan", ShiJianDuan);

        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArr = jsonObj.getJSONArray("ds");

            for (int i = 0; i < jsonArr.length(); i++) {

                // getJSONObject throws if an element is not an object, ending the loop.
                JSONObject obj = jsonArr.getJSONObject(i);

                // getString throws if "flag" is missing, which stops parsing at that row.
                String flag = obj.getString("flag");
                // Only the flags "bm", "ry", "RuZhi" and "CiZhi" produce a row. Rows with any
                // other flag are skipped and cause no error.
                if ("bm".equals(flag)) {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("flag", "bm");
                    dataMap.put("departid", obj.getString("departid"));
                    dataMap.put("departname", obj.getString("departname"));
                    // The server's RenShu, RuZhi and CiZhi become the lowercase keys renshu, ruzhi
                    // and cizhi in the map.
                    dataMap.put("renshu", obj.getString("RenShu"));
                    dataMap.put("ruzhi", obj.getString("RuZhi"));
                    dataMap.put("cizhi", obj.getString("CiZhi"));
                    dataList.add(dataMap);
                }
                if ("ry".equals(flag)) {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("flag", "ry");
                    // Only "ry" rows read departid with getInt, giving an Integer. The other flags
                    // store it as a String. A departid that is not numeric makes getInt throw and
                    // ends parsing here.
                    dataMap.put("departid", obj.getInt("departid"));
                    dataMap.put("departname", obj.getString("departname"));
                    dataMap.put("departmanager", obj.getString("departmanager"));
                    dataMap.put("truename", obj.getString("truename"));
                    dataMap.put("datetime", obj.getString("datetime"));
                    dataList.add(dataMap);
                }
                // The "RuZhi" and "CiZhi" rows copy the same five fields as "ry" rows, but keep
                // departid as a String.
                if ("RuZhi".equals(flag)) {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("flag", "RuZhi");
                    dataMap.put("departid", obj.getString("departid"));
                    dataMap.put("departname", obj.getString("departname"));
                    dataMap.put("departmanager", obj.getString("departmanager"));
                    dataMap.put("truename", obj.getString("truename"));
                    dataMap.put("datetime", obj.getString("datetime"));
                    dataList.add(dataMap);
                }

                if ("CiZhi".equals(flag)) {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("flag", "CiZhi");
                    dataMap.put("departid", obj.getString("departid"));
                    dataMap.put("departname", obj.getString("departname"));
                    dataMap.put("departmanager", obj.getString("departmanager"));
                    dataMap.put("truename", obj.getString("truename"));
                    dataMap.put("datetime", obj.getString("datetime"));
                    dataList.add(dataMap);
                }

            }

        } catch (Exception e) {
            //异常
        }

        // Rows appear in the server's order, with the different flag kinds mixed together.
        return dataList;
    }

    /**
     * 获取每一个员工的日志统计情况
     * @param departid 所属部门
     * @param ShiJianDuan 时间段(单位:天)
     */
    public List<HashMap<String, Object>> getLogStatisticsDetails(String departid, String ShiJianDuan) {

        List<HashMap<String, Object>> dataList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("i", "DaiyWorkByDepart");
        params.put("departid", departid);
        // Like getLogStatistics, a minus sign is put in front of the day count, so "30" is sent as
        // "-30".
        params.put("range", "-" + ShiJianDuan);
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jObject = new JSONObject(jsonStr);

            if (jObject.has("list")) {//list有数据

                JSONArray jArray = jObject.getJSONArray("list");

                // An empty array is reported as a single marker row instead of an empty list.
                if (jArray.length() > 0) {//有数据

                    for (int i = 0; i < jArray.length(); i++) {

                        HashMap<String, Object> dataMapItem = new HashMap<>();

                        JSONObject j = (JSONObject) jArray.get(i);

                        // The marker here is the String "1", not an Integer as in
                        // getLogStatistics.
                        dataMapItem.put("result", "1");// 1代表可以查询到数据

                        dataMapItem.put("UserName", j.get("UserName"));
                        dataMapItem.put("TrueName", j.get("TrueName"));
                        dataMapItem.put("Normal", j.get("Normal"));
                        dataMapItem.put("BuJiao", j.get("BuJiao"));
                        dataMapItem.put("WeiJiao", j.get("WeiJiao"));

                        dataMapItem.put("Shenhe", j.get("Shenhe"));
                        dataMapItem.put("WeiShen", j.get("WeiShen"));

                        dataMapItem.put("PingJia", j.get("PingJia"));
                        dataMapItem.put("WeiPing", j.get("WeiPing"));

                        dataList.add(dataMapItem);

                    }

                } else {
                    //无数据

                    HashMap<String, Object> dataMap = new HashMap<>();
                    // code is the String "0" and the message is built here, not taken from the
                    // server.
                    dataMap.put("result", "2");// 2表示未查询到数据
                    dataMap.put("code", "0");
                    dataMap.put("message", "未查询到数据");

                    dataList.add(dataMap);
                }

            } else {
                // message  没有list，提示错误信息

                JSONObject j = jObject.getJSONObject("message");

                HashMap<String, Object> dataMapItem = new HashMap<>();

                dataMapItem.put("result", "3");// 3表示返回错误信息
                dataMapItem.put("code", j.get("code"));
                dataMapItem.put("message", j.get("message"));

                dataList.add(dataMapItem);

            }
        } catch (JSONException e) {
        }
        return dataList;
    }

    /**
     * 获取所有部门的销售统计情况
     * @param startDate 开始日期
     * @param endDate 截止日期
     */
    public List<HashMap<String, Object>> getSalesDataOfAllDeparts(String startDate, String endDate) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "DepartSalesAnalyze");
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Sales replies carry their rows in "list" rather than "ds".
            JSONArray jList = jsonObj.getJSONArray("list");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // The server's depid and depname are renamed to departid and departname, matching
                // the keys other methods use.
                dataMap.put("departid", j.get("depid"));
                dataMap.put("departname", j.get("depname"));
                dataMap.put("sales", j.get("sales"));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            // A failure prints the stack trace and returns the rows parsed before it.
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     *
     * 获取所有部门的销售统计情况
     * @param departid 部门ID
     * @param startDate 开始日期
     * @param endDate 截止日期
     * @param userid 员工id
     */
    public List<HashMap<String, Object>> getSalesDataOfAllDepartsM(int departid, String startDate, String endDate,
                                                                   int userid) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "DepartSalesAnalyzeM");
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        // The int ids are turned into text by concatenation, so 12 is sent as "12".
        params.put("departid", departid + "");
        params.put("userid", userid + "");
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jList = jsonObj.getJSONArray("list");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);

                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("departid", j.get("depid"));
                dataMap.put("departname", j.get("depname"));
                dataMap.put("sales", j.get("sales"));
                // Unlike getSalesDataOfAllDeparts, each row also keeps the server's flag value.
                dataMap.put("flag", j.get("flag"));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取某个部门所有人的销售统计情况
     * @param startDate 开始日期
     * @param endDate 截止日期
     * @param departid 部门ID
     * @param userid 员工ID
     * @param departmanager 是否是部门经理
     */
    public List<HashMap<String, Object>> getSalesDataOfDepartEmployees(String departid, String startDate,
                                                                       String endDate, int userid,
                                                                       String departmanager) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "DepartUserSalesAnalyze");
        params.put("departid", departid);
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        params.put("userid", userid + "");
        // The departmanager argument is sent under the key "flag".
        params.put("flag", departmanager);
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jList = jsonObj.getJSONArray("list");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // Only userid, truename and sales are kept from each row. A missing key throws and
                // ends the list at that row.
                dataMap.put("userid", j.get("userid"));
                dataMap.put("truename", j.get("truename"));
                dataMap.put("sales", j.get("sales"));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

}
