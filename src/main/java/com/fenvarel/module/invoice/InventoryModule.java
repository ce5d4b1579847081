/*
 * Fetches stock-count sheets from the server by sending yjclient.sendPost a parameter map whose
 * "i" entry selects the server action, then parses the JSON reply. Both list methods require
 * message.code to be 1, turn each element of the ds array into an InventoryModel, and store
 * pagelist.total in the public total field, so total reflects the most recent successful list
 * call. getInventoryDetailFromNet returns only the url string from its reply. Server dates of the
 * form "/Date(ms+0800)/" become yyyy-MM-dd through getYMDay. A reply that fails to parse yields an
 * empty list or an empty string instead of an exception.
 */
package com.fenvarel.module.invoice;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.InventoryModel;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 从服务器获取盘点单
 */
public class InventoryModule {
    private String MYTAG = "module.invoice.InventoryModule";
    private yjclient client = null;
    private UserModel userModel;
    private Context context;
    /**
     * Total record count from the last successful list reply, used for paging; it keeps its
     * earlier value when a call fails or returns a code other than 1.
     */
    public int total = 0;

    /**
     * 盘点模块构造函数
     */
    public InventoryModule(UserModel mUserModel, Context mContext) {
        userModel = mUserModel;
        context = mContext;
        this.client = new yjclient(context);
    }

    public ArrayList<MenuCheckModel> getPrivilegeFromNet() {
        ArrayList<MenuCheckModel> menuList = new ArrayList<MenuCheckModel>();

        return menuList;
    }

    public ArrayList<InventoryModel> getInventoryFromNet(int page) {

        ArrayList<InventoryModel> arrayList = new ArrayList<InventoryModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();

        // Page size is fixed at 10 and page is sent as currentpage, so a total of 25 takes three
        // requests to fetch every record.
        mapParams.put("i", "propdlist");
        mapParams.put("userid", String.valueOf(userModel.getUserID()));
        mapParams.put("pagesize", "10");
        mapParams.put("currentpage", String.valueOf(page));

        String getPOST = this.client.sendPost(mapParams);
        util.logE(MYTAG, "来自网络请求盘点的方法" + getPOST);

        // Only JSONException is caught, and getInt or getString throw it when a key is missing, so
        // one incomplete record stops the loop and the records parsed before it are returned.
        try {
            JSONTokener jsonParser = new JSONTokener(getPOST);
            JSONObject object = (JSONObject) jsonParser.nextValue();

            int code = object.getJSONObject("message").getInt("code");
            // Any code other than 1 leaves the list empty and total unchanged.
            if (code == 1) {
                JSONArray ds = object.getJSONArray("ds");

                total = object.getJSONObject("pagelist").getInt("total");

                for (int i = 0; i < ds.length(); i++) {
                    JSONObject ob = ds.getJSONObject(i);
                    int itemid = ob.getInt("itemid");// 盘点单ID
                    String pddate = ob.getString("pddate");
                    String pdcode = ob.getString("pdcode");// 盘点单编号
                    String pdhids = ob.getString("pdhids");
                    String pdhnames = ob.getString("pdhnames");
                    String pdpids = ob.getString("pdpids");
                    String pdpnames = ob.getString("pdpnames");
                    int pduserid = ob.getInt("pduserid");// 盘点人
                    String pdusername = ob.getString("pdusername");
                    String regtime = ob.getString("regtime");// 盘点单生成时间
                    String pdnote = ob.getString("pdnote");// 盘点单备注信息
                    String pdnote1 = ob.getString("pdnote1");
                    String pdnote2 = ob.getString("pdnote2");
                    String pdnote3 = ob.getString("pdnote3");

                    InventoryModel model = new InventoryModel();
                    model.setItemid(itemid);
                    model.setPdcode(pdcode);
                    // getYMDay throws on a date without the expected wrapper, for example when
                    // Long.valueOf fails, so the record is kept with an empty date instead of
                    // being dropped.
                    try {
                        model.setPddate(getYMDay(pddate));
                    } catch (Exception e) {
                        model.setPddate("");
                    }
                    model.setPdhids(pdhids);
                    model.setPdhnames(pdhnames);
                    model.setPdnote(pdnote);
                    model.setPdnote1(pdnote1);
                    model.setPdnote2(pdnote2);
                    model.setPdnote3(pdnote3);
                    model.setPdpids(pdpids);
                    model.setPdpnames(pdpnames);
                    model.setPduserid(pduserid);
                    model.setPdusername(pdusername);
                    // Like pddate, a regtime that getYMDay cannot parse becomes an empty string.
                    try {
                        model.setRegtime(getYMDay(regtime));
                    } catch (Exception e) {
                        model.setRegtime("");
                    }

                    arrayList.add(model);

                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<InventoryModel> searchInventoryFromNet(String sttime, String ettime, int pdtype, int pagesize, int currentpage) {

        ArrayList<InventoryModel> arrayList = new ArrayList<InventoryModel>();
        HashMap<String, String> mapParams = new HashMap<String, String>();

        // Parsing matches getInventoryFromNet, but this calls the productPDSearch action and lets
        // the caller choose the time range, pdtype, page size and page.
        mapParams.put("i", "productPDSearch");
        mapParams.put("userid", String.valueOf(userModel.getUserID()));
        mapParams.put("starttime", sttime);
        mapParams.put("endtime", ettime);
        mapParams.put("pdtype", String.valueOf(pdtype));
        mapParams.put("pagesize", String.valueOf(pagesize));
        mapParams.put("currentpage", String.valueOf(currentpage));

        String getPOST = this.client.sendPost(mapParams);
        util.logE(MYTAG, "来自网络请求查询盘点的方法" + getPOST);

        try {
            JSONTokener jsonParser = new JSONTokener(getPOST);
            JSONObject object = (JSONObject) jsonParser.nextValue();

            int code = object.getJSONObject("message").getInt("code");
            if (code == 1) {
                JSONArray ds = object.getJSONArray("ds");

                total = object.getJSONObject("pagelist").getInt("total");

                for (int i = 0; i < ds.length(); i++) {
                    JSONObject ob = ds.getJSONObject(i);
                    int itemid = ob.getInt("itemid");// 盘点单ID
                    String pddate = ob.getString("pddate");
                    String pdcode = ob.getString("pdcode");// 盘点单编号
                    String pdhids = ob.getString("pdhids");
                    String pdhnames = ob.getString("pdhnames");
                    String pdpids = ob.getString("pdpids");
                    String pdpnames = ob.getString("pdpnames");
                    int pduserid = ob.getInt("pduserid");// 盘点人
                    String pdusername = ob.getString("pdusername");
                    String regtime = ob.getString("regtime");// 盘点单生成时间
                    String pdnote = ob.getString("pdnote");// 盘点单备注信息
                    String pdnote1 = ob.getString("pdnote1");
                    String pdnote2 = ob.getString("pdnote2");
                    String pdnote3 = ob.getString("pdnote3");

                    InventoryModel model = new InventoryModel();
                    model.setItemid(itemid);
                    model.setPdcode(pdcode);
                    try {
                        model.setPddate(getYMDay(pddate));
                    } catch (Exception e) {
                        model.setPddate("");
                    }
                    model.setPdhids(pdhids);
                    model.setPdhnames(pdhnames);
                    model.setPdnote(pdnote);
                    model.setPdnote1(pdnote1);
                    model.setPdnote2(pdnote2);
                    model.setPdnote3(pdnote3);
                    model.setPdpids(pdpids);
                    model.setPdpnames(pdpnames);
                    model.setPduserid(pduserid);
                    model.setPdusername(pdusername);
                    // As with pddate, a regtime that getYMDay cannot convert is stored as an empty
                    // string.
                    try {
                        model.setRegtime(getYMDay(regtime));
                    } catch (Exception e) {
                        model.setRegtime("");
                    }

                    arrayList.add(model);

                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return arrayList;
    }

    public String getInventoryDetailFromNet(String pdid) {

        // Starts empty, so a reply that has no url key or cannot be parsed gives back an empty
        // string.
        String url = "";
        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("i", "pdDetails");
        // Only the sheet id is sent, as itemid; unlike the list calls, no userid goes with it.
        mapParams.put("itemid", pdid);


        String getPOST = this.client.sendPost(mapParams);
        util.logE(MYTAG, "来自网络请求资金流水单据详情的方法" + getPOST);

        try {
            JSONTokener jsonParser = new JSONTokener(getPOST);
            JSONObject object = (JSONObject) jsonParser.nextValue();
            url = object.getString("url");

            util.logE(MYTAG, "来自网络请求资金流水单据详情的方法url" + url);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return url;
    }

    /**
     * 将"/Date(毫秒+0800)/"格式的时间转换为yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public String getYMDay(String time) {

        // For "/Date(86400000+0800)/" both replacements leave "86400000", which parses to that
        // many milliseconds since the epoch.
        String stime = time.replace("/Date(", "");
        stime = stime.replace("+0800)/", "");
        // Only the exact suffix "+0800)/" is stripped, so any other offset leaves text that
        // Long.valueOf rejects with a NumberFormatException, and a null time throws as well; both
        // callers catch these and store an empty date.
        long sstime = Long.valueOf(stime);

        TimeZone tzone = TimeZone.getTimeZone("GMT+0800"); //设置时区，默认中国（东8）时区
        Calendar c = Calendar.getInstance(tzone); //日历对象实例
        c.setTimeInMillis(sstime);
        Date d = c.getTime();

        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
        util.logE(MYTAG, "来自网络请求资金流水currentday" + ff.format(d));
        return ff.format(d);
    }
}
