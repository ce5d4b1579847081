/*
 * Fetches one employee's sales for each day in a date range from the server, through a client
 * created in the constructor. The reply's "list" array becomes a list of maps with date, truename
 * and sales. Any failure prints a stack trace and returns the rows parsed before it.
 */
package com.fenvarel.module.chart;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用module类
 */
public class LineChartModule {
    private Context context;
    /**
     * Set once by the constructor and used for every request.
     */
    yjclient client = null;

    public LineChartModule(Context context) {
        this.context = context;
        client = new yjclient(context);
    }

    /**
     * 获取某一个员工一段时间内的每天销售统计
     * @param userid 用户ID
     * @param truename 姓名
     * @param startDate 开始日期
     * @param endDate 截止日期
     */
    public List<HashMap<String, Object>> getSalesDataOfOneEmployee(String userid, String truename, String startDate,
                                                                   String endDate) {
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        //模块key
        params.put("i", "UserSalesAnalyze");
        params.put("userid", userid);
        // The employee's name is sent under "uname", next to the user id.
        params.put("uname", truename);
        params.put("starttime", startDate);
        params.put("endtime", endDate);
        try {
            String jsonStr = client.sendPost(params);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing or non-array "list" throws JSONException, and the method then returns an
            // empty list.
            JSONArray jList = jsonObj.getJSONArray("list");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject j = (JSONObject) jList.get(i);
                // Each map takes date and sales as parsed. A missing key throws and ends the list
                // at that row.
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("date", j.get("date"));
                dataMap.put("truename", j.get("username"));//username 字段存放的是真实姓名
                dataMap.put("sales", j.get("sales"));
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            // The error is only printed, so callers cannot tell a failure from an empty result.
            e.printStackTrace();
        }
        return dataList;
    }

}
