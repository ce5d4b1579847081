/*
 * Wraps the server's notice (announcement) operations for the app: listing, detail, creation,
 * editing, deletion, read tracking, voting and permission checks. Every operation builds a HashMap
 * of form parameters whose "i" entry names the server action, sends it through the shared client's
 * sendPost, then parses the JSON reply, which carries a "message" object with an integer "code"
 * and usually a "ds" payload. Results go back as HashMaps keyed for the activities, as plain
 * codes, or through static fields on the message activities (TOAST_MESSAGE, MessageRole,
 * ispublic). The paged list calls share the public total field, which keeps the last server total
 * across calls.
 */
package com.fenvarel.modules.message;

import android.content.Context;
import android.util.Log;

import com.fenvarel.activity.message.MessageDetailActivity;
import com.fenvarel.activity.message.MessageDetailNewActivity;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.message.MessageSendActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.MessageModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.VoteModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.map.sort.TimeDealUtil;

public class MessageModule {
    /**
     * Each context-taking method has a parameter of the same name that shadows this field, so
     * those methods use the caller's context, not this one.
     */
    Context context = null;
    DBhelper dBhelper = new DBhelper();
    /**
     * Built once in the constructor and shared by every request, so the constructor must run
     * before any method here.
     */
    yjclient client = null;
    private String MYTAG = "module.message.MessageModule";
    /**
     * Total record count last reported by a paged list call. A call changes it only when the
     * server echoes the requested page size, so it otherwise keeps the value from an earlier call.
     */
    public int total = 0;
    public MessageModule(Context c) {
        context = c;
        dBhelper = new DBhelper();
        client = new yjclient(c);
    }

    /**
     * Returns a fresh, unfilled model on every call; nothing is fetched from the server.
     */
    public MessageModel getNewMessage(){
        MessageModel msgModel = new MessageModel();

        return msgModel;
    }

    /**
     * Fetches the first page of up to 100 notices for msgModel.userid. Rows come back in server
     * order; an empty list means a non-1 code or a failure.
     */
    public ArrayList<HashMap<String, Object>> getList(Context context, MessageModel msgModel){
        ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postList");
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("pagesize","100");
        params.put("currentIndex", "1");
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if(return_object.getJSONObject("message").getInt("code") == 1){
                JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                // Walking ds backwards while inserting each row at index 0 keeps server order. For
                // ds [A,B,C]: C gives [C], B gives [B,C], A gives [A,B,C].
                for(int i= jarray.length() -1; i >= 0;i--){
                    JSONObject oneMessage = new JSONObject(jarray.getString(i));
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // JSONObject.get throws JSONException when a key is absent, so one row missing
                    // any of these fields ends the loop and the rows already added are returned.
                    map.put("tvtitle", oneMessage.get("title"));
                    map.put("username", oneMessage.get("regusername"));
                    map.put("redepartname", oneMessage.get("redepartname"));
                    map.put("publictime", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    map.put("itemid", oneMessage.get("itemid"));
                    map.put("tvmsg",oneMessage.get("content"));
                    map.put("note2", oneMessage.get("note2"));//显示颜色，1为微红色，2为默认
                    map.put("note4", oneMessage.get("note4"));//阅读人
                    Log.i(MYTAG+"date time",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    listItem.add(0, map);
                }
            }
        } catch (Exception e) {
            // Network and parse errors are swallowed here; the caller only sees a shorter or empty
            // list.
            String error = e.getMessage();
        }
        return listItem;
    }

    /**
     * Pages through notices ten at a time, starting from the given index, and marks each row read
     * or unread for the locally stored user.
     */
    public ArrayList<HashMap<String, Object>> getListPage(Context context, MessageModel msgModel, int index) {
        int pagesize = 10;
        ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postList");
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("pagesize",String.valueOf(pagesize));
        params.put("currentIndex", String.valueOf(index));
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if(return_object.getJSONObject("message").getInt("code") == 1){//1为查询到数据
                // total is trusted only when the server's pagelist.pagesize matches the requested
                // 10; otherwise the previous value stays.
                if(return_object.getJSONObject("pagelist").getInt("pagesize") == pagesize){
                    total = return_object.getJSONObject("pagelist").getInt("total");
                }
                JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                for(int i= jarray.length() -1; i >= 0;i--) {
                    JSONObject oneMessage = new JSONObject(jarray.getString(i));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("tvtitle", oneMessage.get("title"));
                    map.put("username", oneMessage.get("regusername"));
                    // A JSON null turns into the text "null", which this replace empties. It also
                    // removes "null" appearing anywhere inside a real department name.
                    map.put("redepartname", oneMessage.get("redepartname").toString().replace("null", ""));
                    map.put("publictime", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    map.put("itemid", oneMessage.get("itemid"));
                    map.put("tvmsg", oneMessage.get("content"));
                    map.put("note2", oneMessage.get("note2"));//颜色标记，1标红，2默认
                    map.put("note4",oneMessage.get("note4"));//已阅读用户
                    map.put("enddate",oneMessage.get("enddate"));
                    UserModel userModel = new UserModel();
                    // Built from the context parameter, not the field, and looked up again for
                    // every row.
                    UserModule userModule = new UserModule(context);
                    userModel = userModule.getlocalUser();
                    // A row counts as read when the reader list in note4 contains the local user's
                    // true name as a substring, so the label depends on how note4 lists names.
                    if (oneMessage.get("note4").toString().contains(userModel.getTureName())) {
                        map.put("isread","已读");
                    }else {
                        map.put("isread","未读");
                    }
                    Log.i(MYTAG + "date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    listItem.add(0, map);
                }
            }

        } catch (Exception e) {
            String error = e.getMessage();
        }

        return listItem;
    }

    //获取消息列表，返回代理列表项
    public ArrayList<HashMap<String, Object>> getMessageList(int userid, int index ,int pagesize) {
        ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postList");
        params.put("userid",String.valueOf(userid));
        params.put("pagesize",String.valueOf(pagesize));
        params.put("currentIndex", String.valueOf(index));
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if(return_object.getJSONObject("message").getInt("code") == 1){//1为查询到数据
                if(return_object.getJSONObject("pagelist").getInt("pagesize") == pagesize){
                    total = return_object.getJSONObject("pagelist").getInt("total");
                }
                JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                for(int i= jarray.length() -1; i >= 0;i--) {
                    JSONObject oneMessage = new JSONObject(jarray.getString(i));
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("tvtitle", oneMessage.get("title"));

                    //发布时间
                    map.put("regtime",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    // Formats enddate only when it is neither the text "null" nor empty. The raw
                    // value is stored again under the same key below, so that is what the returned
                    // map finally holds.
                    if(!oneMessage.get("enddate").toString().equals("null") && !oneMessage.get("enddate").toString().equals("")){
                        map.put("enddate",Utility.convertDateFromString(oneMessage.get("enddate").toString()));
                    }else {
                        map.put("enddate","");
                    }
                    map.put("IsVote",oneMessage.get("IsVote"));

                    map.put("itemid", oneMessage.get("itemid"));

                    //简介
                    map.put("content",oneMessage.get("content"));
                    map.put("note2",oneMessage.get("note2"));//颜色标记，1标红，2默认
                    //投票纪录
                    map.put("note3", oneMessage.get("note3"));
                    //已阅人员
                    map.put("note4",oneMessage.get("note4"));//已阅读用户
                    map.put("note6",oneMessage.get("note6"));
                    map.put("note7",oneMessage.get("note7"));
                    map.put("note8",oneMessage.get("note8"));
                    //覆盖上面格式化后的截止时间，保留原始值
                    map.put("enddate",oneMessage.get("enddate"));

                    map.put("ptype",oneMessage.get("ptype"));
                    // Holds total as it stands after this page's response, which is the value just
                    // read only if the page sizes matched.
                    map.put("total",total);

                    Log.i(MYTAG + "date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    listItem.add(0, map);
                }
            }

        } catch (Exception e) {
            String error = e.getMessage();
        }

        return listItem;
    }

    //访问服务，获取信息
    //1.POST请求，向服务器发送postDetails请求，获取json对象。
    //2.调用sendPost函数，上传数据到服务器，返回json对象
    //3.将json对象封装为键值对，HashMap<String, Object> 格式。
    //4.返回HashMap<String, Object>类型数据。
    public HashMap<String, Object> getMessage(Context context, MessageModel msgModel) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postDetails");
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("itemid",String.valueOf(msgModel.itemid));
        // The log line ends up in error-level output.
        Log.e("公告详情154", String.valueOf(msgModel.userid)+";"+String.valueOf(msgModel.itemid));
        try {
            String jsonObjec =client.sendPost(params);//调用sendPost
            JSONObject return_object = new JSONObject(jsonObjec);
            // The reply takes one of two shapes: a normal one with a "message" object, or a bare
            // top-level "code" used for account-level errors such as a disabled user.
            if (return_object.has("message")){
                if(return_object.getJSONObject("message").getInt("code") == 1){//1为查询到数据
                    JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                    // Only the first ds entry is read; an empty ds throws and leaves the map
                    // empty.
                    JSONObject oneMessage = new JSONObject(jarray.getString(0));
                    map.put("isend", oneMessage.get("isend"));
                    // A null end date becomes an empty string. Any other value goes through
                    // getYMDay, which needs the /Date(millis+0800)/ form; anything else throws,
                    // and the catch returns the map with only isend filled in.
                    if(oneMessage.get("enddate").toString().equals("null")){
                        map.put("enddate",oneMessage.get("enddate").toString().replace("null", ""));
                    }else{
                        map.put("enddate", getYMDay(oneMessage.get("enddate").toString()));
                    }
                    map.put("pfire", oneMessage.get("pfire"));
                    map.put("psort", oneMessage.get("psort"));//排序值
                    map.put("ptype", oneMessage.get("ptype"));//固定值
                    map.put("ptypename", oneMessage.get("ptypename"));//固定值
                    map.put("ispublic", oneMessage.get("ispublic"));//是否公开
                    map.put("Competence", oneMessage.get("Competence"));//控制权限1查看2添加3投票4管理固定值
                    map.put("checkuserid", oneMessage.get("checkuserid"));//得到创建者或发布该公告的用户的id
                    map.put("checkusername", oneMessage.get("checkusername"));//得到创建者或发布该公告的用户的姓名
                    map.put("tvtitle", oneMessage.get("title"));
                    map.put("username", oneMessage.get("regusername"));
                    map.put("redepartname", oneMessage.get("redepartname").toString().replace("null", ""));
                    map.put("publictime", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    map.put("itemid", oneMessage.get("itemid"));
                    map.put("tvmsg",oneMessage.get("content"));
                    map.put("note1", oneMessage.get("note1"));
                    map.put("note2", oneMessage.get("note2"));
                    map.put("note4",oneMessage.get("note4"));//已阅读用户
                    map.put("note3",oneMessage.get("note3"));//重点部门
                    Log.i(MYTAG+"date time",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                }else if(return_object.getJSONObject("message").getInt("code") == -2){
                    // Failures reach the screen through a static field on the detail activity
                    // rather than through the return value, so the activity must read it after
                    // this call returns.
                    MessageDetailActivity.TOAST_MESSAGE = "该条公告已被删除！";
                }
            }else if (return_object.has("code")){
                if(return_object.getInt("code") == 110){
                    MessageDetailActivity.TOAST_MESSAGE = "所操作用户已经被禁用!";
                }
            }


        } catch (Exception e) {
            String error = e.getMessage();
        }
        return map;
    }

    /**
     * Detail fetch for the newer detail screen. It uses different keys from getMessage (title,
     * regtime, isvote, note5) and reports errors through MessageDetailNewActivity.TOAST_MESSAGE.
     */
    public HashMap<String,Object> getMessageNew(MessageModel msgModel) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postDetails");
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("itemid",String.valueOf(msgModel.itemid));
        try {
            String jsonObjec =client.sendPost(params);//调用sendPost
            JSONObject return_object = new JSONObject(jsonObjec);
            if (return_object.has("message")) {
                if (return_object.getJSONObject("message").getInt("code") == 1) {//1为查询到数据
                    JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                    JSONObject oneMessage = new JSONObject(jarray.getString(0));
                    map.put("ptype", oneMessage.get("ptype"));//公告类型
                    map.put("ptypename", oneMessage.get("ptypename"));//公告类型名称
                    map.put("isvote", oneMessage.get("IsVote"));//是否投票
                    map.put("checkuserid", oneMessage.get("checkuserid"));//得到创建者或发布该公告的用户的id
                    map.put("checkusername", oneMessage.get("checkusername"));//得到创建者或发布该公告的用户的姓名
                    map.put("title", oneMessage.get("title"));
                    map.put("regusername", oneMessage.get("regusername"));
                    map.put("reguserid", oneMessage.get("reguserid"));
                    map.put("redepartname", oneMessage.get("redepartname").toString().replace("null", ""));
                    map.put("regtime", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
                    // Unlike getMessage, a missing end date is kept as the literal string "null",
                    // so callers have to test for that text, not for an empty string.
                    if (oneMessage.getString("enddate").equals("null")) {
                        map.put("enddate", "null");
                    } else {
                        // Formatting is delegated to NullUtil.getYMDHMS, unlike getMessage, which
                        // uses getYMDay.
                        map.put("enddate", NullUtil.getYMDHMS(oneMessage.get("enddate").toString()));
                    }
                    map.put("itemid", oneMessage.get("itemid"));

                    map.put("content", oneMessage.get("content"));
                    map.put("havejoin", oneMessage.get("Competencename"));//是否参与

                    map.put("note1", oneMessage.get("note1"));
                    map.put("note2", oneMessage.get("note2"));
                    map.put("note5", oneMessage.get("note5"));//参与人员
                    map.put("note6", oneMessage.get("note6"));
                    map.put("note7", oneMessage.get("note7"));
                    map.put("note8", oneMessage.get("note8"));
                } else if (return_object.getJSONObject("message").getInt("code") == -2) {
                    MessageDetailNewActivity.TOAST_MESSAGE = "该条公告已被删除！";
                }
            } else if (return_object.has("code")) {
                if (return_object.getInt("code") == 110) {
                    MessageDetailNewActivity.TOAST_MESSAGE = "所操作用户已经被禁用!";
                }
            }

        } catch (Exception e) {
            String error = e.getMessage();
        }
        return map;
    }

    /**
     * Records that a user read a notice and returns the server code as text; it stays "" when the
     * reply cannot be parsed.
     */
    public String addReadInfo(String contentId,String readId,String realyName,String url,
                              String readTime,String form,String ip) {
       // 0阅读未知错误
        //1 阅读成功
        //-2 已阅读过
        HashMap<String,String> params = new HashMap<String, String>();
        String message = "";
        params.put("i", "getAddReadInfo");
        params.put("contentId",contentId);
        params.put("channelId","39");
        params.put("readId",readId);
        params.put("realyName",realyName);
        params.put("url",url);
        params.put("readTime",readTime);
        params.put("form",form);
        params.put("ip",ip);
        // sendPost sits outside the try, so any exception it throws reaches the caller unhandled.
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            message = String.valueOf(json.getJSONObject("message").getInt("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns one page of ten readers for the notice. Each row repeats the overall count so the
     * adapter can read it from any row.
     */
    public ArrayList<HashMap<String,String>> getReadperson(String contentId,int index) {
        //获取已读人员的信息
        ArrayList<HashMap<String,String>> readperson =
                new ArrayList<HashMap<String,String>>();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("i", "readInfoList");
        params.put("contentId",contentId);
        params.put("channelId","39");
        params.put("pagesize","10");
        params.put("pageindex",index+"");
        String jsonObjec = client.sendPost(params);
        JSONObject json ;
        try {
            json = new JSONObject(jsonObjec);
            // Readers come under "result", not the "ds" key used elsewhere; if it is missing, an
            // empty list comes back.
            JSONArray jarry = json.getJSONArray("result");
            for (int i = 0; i <jarry.length() ; i++) {
                JSONObject json2 = jarry.getJSONObject(i);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("readtrueename",json2.getString("readtrueename"));
                map.put("readeid",json2.getString("readeid"));
                map.put("readetime",json2.getString("readetime"));
                map.put("ip",json2.getString("ip"));
                // The count is read from the reply's top-level "tatal" key. If that key is absent,
                // the first row throws and the list stays empty.
                map.put("total",json.getString("tatal"));//总数；
                readperson.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return readperson;
    }

    /**
     * Returns one page of users who have not read the notice, prepared for a selectable list.
     */
    public ArrayList<HashMap<String,String>> getNoReadperson(String contentId,int index) {
        //获取所有未阅读人员
        ArrayList<HashMap<String,String>> noreadperson = new ArrayList<HashMap<String,String>>();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i", "notreadInfoList");
        params.put("contentId",contentId);
        params.put("channelId","39");
        params.put("pagesize","10");
        params.put("pageindex",""+index);
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            JSONArray jarry = json.getJSONArray("ds");
            for (int i = 0; i <jarry.length() ; i++) {
                JSONObject json2 = jarry.getJSONObject(i);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("truename",json2.getString("truename"));
                // The user id is taken from the row's itemid field.
                map.put("userid",json2.getString("itemid"));
                map.put("hobby",json2.getString("hobby"));
                map.put("telphone",json2.getString("telphone"));
                map.put("departname",json2.getString("departname"));
                // Every row starts unselected ("0"); the UI flips this value as users are picked
                // for a reminder.
                map.put("ischecked","0");
                // The total sits under pagelist here, unlike getReadperson's top-level key.
                map.put("total",json.getJSONObject("pagelist").getString("total"));
                noreadperson.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noreadperson;
    }

    /**
     * Asks the server to send a text reminder and returns the server's own message text, or ""
     * when the reply cannot be parsed.
     */
    public String sendMsg(String contentId,String senduID,String sendsmsuid) {
        //发短信通知人
        HashMap<String,String> params = new HashMap<String,String>();
        String message = "";
        params.put("i", "getmessageRecorder");
        params.put("contentId",contentId);
        params.put("channelId","39");
        params.put("senduID",senduID);
        params.put("sendsmsuid",sendsmsuid);
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            message= json.getJSONObject("message").getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Loads a notice's vote options in server order. An empty list means a non-1 code or a parse
     * failure.
     */
    public ArrayList<HashMap<String,String>> getVoteItems(String msgid) {
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i","PostIteamDetails");
        params.put("postid",msgid);
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            if (json.getJSONObject("message").getInt("code") == 1) {
                JSONArray jsonArray = json.getJSONArray("ds");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json2 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each option row repeats the shared Counts, VoteName and voteid values
                    // alongside its own item name, vote count and percentage.
                    map.put("counts",json2.getString("Counts"));//投票最多选择的数量
                    map.put("itemname",json2.getString("ItemName"));
                    map.put("VoteName",json2.getString("VoteName"));//显示题目名称；
                    map.put("iteamsid",json2.getString("iteamsid"));
                    map.put("voteid",json2.getString("voteid"));
                    map.put("Icount",json2.getString("Icount"));
                    map.put("countNum",json2.getString("countNum"));//显示票数
                    map.put("pre",json2.getString("pre"));//显示百分比
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Submits a vote for one option and returns the server code.
     */
    public int sendVote(String postid,String itemsid,String userid) {

        // Stays at -1 when the reply cannot be parsed, so a parse failure cannot be told apart
        // from the server's -1 "update failed".
        int code = -1;
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i","PostVoteUpdateCount");
        params.put("postid",postid);
        params.put("itemcountid",itemsid);
        params.put("userid",userid);
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            //1 更新成功
            // -1 更新失败
            // -2 用户不存在
            // -3 该公告不存在
            // -4已经投票过
            //-5非法操作
            code = json.getJSONObject("message").getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns the "ds" text on code 1, the failure label on any other code, and "" when the reply
     * cannot be parsed.
     */
    public String getReadName(String contentId) {
        //获取lbname ；
        //失败显示lb名称为：获取失败；
        //成功返回正常内容
        String name = "";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i","getReadInfoname");
        params.put("contentId",contentId);
        params.put("channelId","39");
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObjec);
            if (json.getJSONObject("message").getInt("code") == 1) {
                name = json.getString("ds");
            }else {
                name = "获取失败";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 新增公告
     */
    public WorkDetialsModule.ReturnMsg addMessage(Context context, MessageModel msgModel, String addfilepath) {
        WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postAdd");

        try {
            // Title and content are URL-encoded as UTF-8. UTF-8 is always available, so the empty
            // catch is not reached in practice; a null title or content throws
            // NullPointerException out of this method instead.
            params.put("title",URLEncoder.encode(msgModel.title,"UTF-8"));
            params.put("content",URLEncoder.encode(msgModel.content,"UTF-8"));

        } catch (UnsupportedEncodingException e) {
        }
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("truename",msgModel.truename);
        params.put("depart",msgModel.depart);
        params.put("departname",msgModel.departname);
        params.put("filepath",addfilepath);
        params.put("posttype",String.valueOf(msgModel.ptype));
        // state is always sent as 0.
        params.put("state",  String.valueOf(0));
        params.put("istop",String.valueOf(msgModel.pfire));
        params.put("stophandle", String.valueOf(msgModel.issend));
        params.put("stoptime", msgModel.enddate);
        params.put("departnames",msgModel.note3);
        params.put("competence",msgModel.Competence);
        params.put("postnote1", "");
        Log.i("====", "" + addfilepath);

        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            return_msg.return_codeint = return_object.getJSONObject("message").getInt("code");
            return_msg.decode(return_msg.return_codeint);
        } catch (Exception e) {
            // On failure the ReturnMsg comes back exactly as constructed, with no code set.
            String error = e.getMessage();
        }
        return return_msg;
    }

    /**
     * 新增公告，网络请求
     */
    public WorkDetialsModule.ReturnMsg addMessageNew(Context context, MessageModel msgModel, String addfilepath,int isVote,String tagPerson) {
        WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postAdd");
        try {
            params.put("title",URLEncoder.encode(msgModel.title,"UTF-8"));
            params.put("content",URLEncoder.encode(msgModel.content,"UTF-8"));

        } catch (UnsupportedEncodingException e) {
        }
        params.put("posttype",String.valueOf(msgModel.ptype));
        params.put("state",  String.valueOf(0));
        params.put("istop",String.valueOf(0));
        params.put("stophandle", String.valueOf(msgModel.issend));
        params.put("stoptime", msgModel.enddate);
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("truename",msgModel.truename);
        params.put("depart",msgModel.depart);
        params.put("filepath",addfilepath);
        params.put("IsVote",String.valueOf(isVote));//是否投票
        params.put("note5",tagPerson);//参与人员
        params.put("departnames", "");
        params.put("competence", "");
        params.put("departname", "");
        params.put("postnote1", "");
        // Visibility comes from a static field on the send screen, not from msgModel. 0 sends "0"
        // and any other value sends "-1", so that field must be set before this call.
        if (MessageSendActivity.ispublic == 0){
            params.put("ispublic", "0");//（0为科内可见；-1为全院可见）
        }else{
            params.put("ispublic", "-1");//（0为科内可见；-1为全院可见）
        }

        Log.i("====", "" + addfilepath);
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            return_msg.return_codeint = return_object.getJSONObject("message").getInt("code");
            // getString throws when ds is absent; decode is then skipped, but the code read on the
            // previous line is kept.
            return_msg.return_content = return_object.getString("ds");
            return_msg.decode(return_msg.return_codeint);
        } catch (Exception e) {
            String error = e.getMessage();
        }
        return return_msg;
    }

    //添加投票
    public int addVote(String msgId,VoteModel voteModel) {
        //1 成功
        //-1 失败
        //-2 存在
        //-3 操作异常
        int code = 0;
        HashMap<String,String> params = new HashMap<>();
        params.put("i","PostAddVote");
        params.put("postid",msgId);
        params.put("VoteName",voteModel.getTitle());
        params.put("VoteType",voteModel.getType());
        params.put("Counts",voteModel.getChooseCount());
        // The option list goes over as a single string, exactly as VoteModel.getDetail builds it.
        params.put("IteamDic",voteModel.getDetail());
        params.put("VoteDesc","");
        String jsonObjec = client.sendPost(params);
        JSONObject json = null;
        try {
            json= new JSONObject(jsonObjec);
            code = json.getJSONObject("message").getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Deletes a notice and returns true only when the server replies with code 1.
     */
    public boolean delMessage(Context context, MessageModel msgModel) {
        // Local system messages of type 2 with this notice's itemid are removed first. Failures
        // there are only printed, so the server delete still goes ahead.
        try{
            SystemMessageModule sysmodule = new SystemMessageModule(context);
            SystemMessageModel sysmodel = new SystemMessageModel();
            sysmodel.itemid = msgModel.itemid;
            sysmodel.type = 2;
            sysmodule.delSysmsgByType(context,sysmodel);
        }catch (Exception e){
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "postDelete");
        params.put("itemid",String.valueOf(msgModel.itemid));
        params.put("roleid",String.valueOf(msgModel.roleid));

        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if(return_object.getJSONObject("message").getInt("code") == 1){
                return true;
            }
        } catch (Exception e) {
            Log.e(MYTAG+"delete", "log===" + e);
        }

        return false;
    }

    /**
     * Sends edits for an existing notice, identified by itemid, and returns the server code in a
     * ReturnMsg, as addMessage does.
     */
    public WorkDetialsModule.ReturnMsg updateMessage(Context context, MessageModel msgModel, String addfilepath) {
        //更新方法，用于编辑，将用户的修改信息上传到服务器。
        WorkDetialsModule.ReturnMsg return_msg = new WorkDetialsModule.ReturnMsg();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i","postEdit");
        params.put("itemid",String.valueOf(msgModel.itemid));
        // Unlike addMessage, the title is sent without encoding; only the content is encoded,
        // through TimeDealUtil.getEecodestr.
        params.put("title",msgModel.title);
        params.put("content",TimeDealUtil.getEecodestr(msgModel.content));
        params.put("userid",String.valueOf(msgModel.userid));
        params.put("roleid",String.valueOf(msgModel.roleid));
        params.put("posttype",String.valueOf(msgModel.ptype));
        params.put("state",String.valueOf(0));//固定值
        params.put("istop",String.valueOf(msgModel.pfire));
        params.put("stophandle",String.valueOf(msgModel.issend));
        params.put("stoptime",msgModel.enddate);
        params.put("competence",msgModel.Competence);
        params.put("departnames",msgModel.note3);
        params.put("editpostnote1","");
        params.put("editpostfilepath",addfilepath);
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            return_msg.return_codeint = return_object.getJSONObject("message").getInt("code");
            return_msg.decode(return_msg.return_codeint);
        } catch (Exception e) {
            String error = e.getMessage();
        }

        return return_msg;
    }

    //检查当前用户的所有权限
    public boolean checkAuthority(String userid) {
        // Stays true when the server code is not 1; the roles then keep their earlier values. Only
        // an exception makes it false.
        boolean isSuccess = true;
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("i","powerPostAll");
        params.put("userid",userid);
        try {
            String jsonObjec =client.sendPost(params);//{"message":{"code":1,"message":"查询成功"},"ds":[{"p1":"1",
            //"p2":"1","p3":"1","p4":"1","p5":"1","p6":"1","p9":"1"}]}
            JSONObject return_object = new JSONObject(jsonObjec);
            if (return_object.getJSONObject("message").getInt("code") == 1){
                JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
                JSONObject oneMessage = new JSONObject(jarray.getString(0));
                // Each flag is parsed with Integer.valueOf. A non-numeric or missing flag throws
                // partway through, leaving the earlier roles updated and the later ones unchanged.
                // With the sample reply, every role becomes 1.
                MessageListActivity.MessageRole.read = Integer.valueOf(oneMessage.get("p1").toString());
                MessageListActivity.MessageRole.add = Integer.valueOf(oneMessage.get("p2").toString());
                MessageListActivity.MessageRole.edit = Integer.valueOf(oneMessage.get("p3").toString());
                MessageListActivity.MessageRole.delete = Integer.valueOf(oneMessage.get("p4").toString());
                MessageListActivity.MessageRole.share = Integer.valueOf(oneMessage.get("p5").toString());
                MessageListActivity.MessageRole.dispatch = Integer.valueOf(oneMessage.get("p6").toString());
                MessageListActivity.MessageRole.check = Integer.valueOf(oneMessage.get("p9").toString());
            }
        } catch (Exception e) {
            isSuccess = false;
            String error = e.getMessage();
        }
        return isSuccess;
    }

    //编辑权限
    public boolean editAuthority(Context context, MessageModel msgModel) {
        boolean isModifySuccess = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "editPost");
        params.put("uroleid",String.valueOf(msgModel.roleid));
        try {
            String jsonObjec =client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if(return_object.getJSONObject("message").getInt("code") == 1){
                return isModifySuccess;
            }
        } catch (Exception e) {
            String error = e.getMessage();
        }

        return false;
    }

    /*
 * 转换为 2011-08-25 10:30形式的时间
 */
    public String getYMDay(String time) {
        // Only the exact "+0800)/" suffix is stripped. Any other offset leaves extra characters
        // behind, and Long.valueOf throws NumberFormatException.
        String stime = time.replace("/Date(", "").replace("+0800)/", "");//获取时间戳部分
        long sstime = Long.valueOf(stime);
        // The calendar's zone does not reach the output. Date is a bare instant, and
        // SimpleDateFormat formats it in the device's default time zone.
        TimeZone zone = TimeZone.getTimeZone("GMT+0800");//指定时区是必要的，貌似不起作用
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(sstime);
        Date d = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = format.format(d);//格式

        return date;
    }

}
