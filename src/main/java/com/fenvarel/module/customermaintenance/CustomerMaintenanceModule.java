/*
 * Wraps the service-bill endpoint of the server: every public query builds a parameter map whose
 * "i" entry selects the server operation, sends it through sendPost, and parses the JSON reply. A
 * reply must carry a "message" object whose "code" is 1 before any "ds" rows are read. The list
 * methods turn rows into ListManageModel objects, while the detail methods fill a single model.
 * getListlist and getListWarninglist also store the page total in the shared total field, so
 * callers read it after the call. Parse failures are printed, and the method returns whatever was
 * built so far.
 */
package com.fenvarel.module.customermaintenance;

import android.content.Context;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ListManageModel;
import com.fenvarel.model.ReturnModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

public class CustomerMaintenanceModule {
	private Context context;
	/**
	 * Page total from the most recent getListlist or getListWarninglist call that got code 1;
	 * other calls and failed calls leave the previous value in place.
	 */
	public int total = 0;
	/**
	 * Set only by getListlist when sendPost returns an empty string; nothing in this class sets it
	 * back to false, so one failed request keeps it true for later calls on the same instance.
	 */
	public boolean iserror = false;
	public CustomerMaintenanceModule(Context con){
		context = con;
	}
	/**
	 * Requests one page of ten bills, with index as the page number. Rows are appended in server
	 * order. If a row lacks any key read below, getInt or getString throws and the list holds only
	 * the rows before it; for example, a bad third row leaves two.
	 */
	public ArrayList<ListManageModel> getListlist(int userid,int index,String searchtype,String keyword,String billflowid){
		ArrayList<ListManageModel> listArr = new ArrayList<ListManageModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "servicebillList");
		params.put("userid", String.valueOf(userid));
		params.put("searchtype",  searchtype);
		params.put("keyword", keyword);
		params.put("billflowid", String.valueOf(billflowid));
		params.put("pagesize", "10");
		params.put("pageindex", String.valueOf(index));
		Log.i("====", ""+params.toString());
		String rerurnStr  = sendPost(params);
		// sendPost yields an empty string when nothing was read, either because the connection
		// failed or the body was empty; this is the only method here that flags that case instead
		// of letting the parser throw.
		if(rerurnStr.equals("")){
			iserror = true;
		}else{
			JSONTokener jsonParser = new JSONTokener(rerurnStr);
			try {
				// The response must be a JSON object; any other top-level value throws
				// JSONException, which is caught below.
				JSONObject returnjosn = new JSONObject(jsonParser);
				JSONObject message = returnjosn.getJSONObject("message");
				int code = message.getInt("code");
				// Any code other than 1 returns an empty list and leaves total unchanged.
				if(code==1){
					JSONObject pagelist = returnjosn.getJSONObject("pagelist");
					total = pagelist.getInt("total");
					JSONArray listarr = returnjosn.getJSONArray("ds");
					for(int i=0;i<listarr.length();i++){
						JSONObject obj = (JSONObject)listarr.getJSONObject(i);
						ListManageModel listmodel = new ListManageModel();
							listmodel.setId(obj.getInt("id"));
							listmodel.setName(obj.getString("name"));
							listmodel.setCreatername(obj.getString("creatername"));
							listmodel.setCustomername(obj.getString("customername"));
							listmodel.setDuetime(TimeDealUtil.getYMDayHH(obj.getString("duetime")));
							listmodel.setStatus(obj.getString("status"));
							// statusTxt loses any "null" substring, while a "null" in flowitemname
							// is replaced by 未处理.
							listmodel.setStatusTxt(obj.getString("statusTxt").replace("null", ""));
							listmodel.setFlowitemname(obj.getString("flowitemname").replace("null", "未处理"));
							listmodel.setFlowitemid(obj.getString("flowitemid"));
							listmodel.setFlowname(obj.getString("flowname"));
							listmodel.setOrderno(obj.getString("orderno"));
							listmodel.setId(obj.getInt("id"));
							listmodel.setOrderstatus(obj.getString("orderstatus"));
							listArr.add(listmodel);
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listArr;
	}
	/**
	 * Fetches bill flows with only id and name filled; no paging parameters are sent. An empty
	 * reply makes the JSONObject constructor throw, so the result is then an empty list.
	 */
	public ArrayList<ListManageModel> getListCyclelist(int userid){
		ArrayList<ListManageModel> listArr = new ArrayList<ListManageModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "billflowList");
		params.put("userid", String.valueOf(userid));

		String rerurnStr = sendPost(params);
		JSONTokener jsonParser = new JSONTokener(rerurnStr);
		try {
			JSONObject returnjosn = new JSONObject(jsonParser);
			JSONObject message = returnjosn.getJSONObject("message");
			int code = message.getInt("code");
			if(code==1){
				JSONArray listarr = returnjosn.getJSONArray("ds");
				for(int i=0;i<listarr.length();i++){
					JSONObject obj = (JSONObject)listarr.getJSONObject(i);
					ListManageModel listmodel = new ListManageModel();
						listmodel.setId(obj.getInt("id"));
						listmodel.setName(obj.getString("name"));
						listArr.add(listmodel);
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listArr;
	}
	/**
	 * Same paging as getListlist, filtered by flow id and by the overduestatus value passed as
	 * status; duetime here is formatted with getYMDay rather than getYMDayHH.
	 */
	public ArrayList<ListManageModel> getListWarninglist(int userid,int index,String billflowid,int status){
		ArrayList<ListManageModel> listArr = new ArrayList<ListManageModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "warningbillList");
		params.put("userid", String.valueOf(userid));
		params.put("billflowid", billflowid);
		params.put("overduestatus", String.valueOf(status));
		params.put("pageindex", String.valueOf(index));
		params.put("pagesize", String.valueOf(10));
		String rerurnStr = sendPost(params);
		JSONTokener jsonParser = new JSONTokener(rerurnStr);
		try {
			JSONObject returnjosn = new JSONObject(jsonParser);
			JSONObject message = returnjosn.getJSONObject("message");
			int code = message.getInt("code");
			if(code==1){
				JSONObject pagelist = returnjosn.getJSONObject("pagelist");
				total = pagelist.getInt("total");
				JSONArray listarr = returnjosn.getJSONArray("ds");
				for(int i=0;i<listarr.length();i++){
					JSONObject obj = (JSONObject)listarr.getJSONObject(i);
					ListManageModel listmodel = new ListManageModel();
						listmodel.setId(obj.getInt("id"));
						listmodel.setName(obj.getString("name"));
						listmodel.setOrderno(obj.getString("orderno"));
						listmodel.setCustomername(obj.getString("customername"));
						listmodel.setDuetime(TimeDealUtil.getYMDay(obj.getString("duetime")));
						listmodel.setCreatername(obj.getString("creatername"));
						listmodel.setFlowname(obj.getString("flowname"));
						listmodel.setStatus(obj.getString("status"));
						listmodel.setStatusTxt(obj.getString("statusTxt").replace("null", ""));
						listmodel.setFlowitemname(obj.getString("flowitemname").replace("null", ""));
						// orderstatus "0", "1" and "2" become display text; any other value leaves
						// the model's orderstatus unset.
						if(obj.getString("orderstatus").equals("0")){
							listmodel.setOrderstatus("未处理");
						}else if(obj.getString("orderstatus").equals("1")){
							listmodel.setOrderstatus("进行中");
						}else if(obj.getString("orderstatus").equals("2")){
							listmodel.setOrderstatus("已办结");
						}
						listArr.add(listmodel);
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listArr;
	}
	
	/**
	 * Loads one bill by id. Every row of "ds" is written into the same model, so with several rows
	 * the last one wins. When code is not 1, or parsing fails, the model comes back holding only
	 * the fields set before the failure.
	 */
	public ListManageModel getListDetail(int userid,int id ){
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "phonebillDetail");
		params.put("userid", String.valueOf(userid));
		params.put("billid", String.valueOf(id));

		String rerurnStr = sendPost(params);
		JSONTokener jsonParser = new JSONTokener(rerurnStr);
		ListManageModel l = new ListManageModel();
		try {
			JSONObject returnjosn = new JSONObject(jsonParser);
			JSONObject message = returnjosn.getJSONObject("message");
			int code = message.getInt("code");
			if(code==1){
				JSONArray listarr = returnjosn.getJSONArray("ds");
				for(int i=0;i<listarr.length();i++){
					JSONObject obj = (JSONObject)listarr.getJSONObject(i);
					   l.setDuetime(obj.getString("duetime"));
					   l.setFlowname(obj.getString("flowname"));
					   l.setBillname(obj.getString("billname"));
					   l.setCurflowitem(obj.getString("curflowitem"));
					   l.setFlowitems(obj.getString("flowitems"));
					   l.setFlowitemid(obj.getString("flowitemid"));
					   // The reply keys differ from the setter names here: createname feeds
					   // creatername, and further down orders feeds orderstatus.
					   l.setCreatername(obj.getString("createname"));
					   l.setBillfiles(obj.getString("billfiles"));
					   l.setBillcontent(obj.getString("billcontent"));
					   l.setOrderstatus(obj.getString("orders"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Reads the remark for one flow step, keyed by order number, flow id and step id; as in
	 * getListDetail, each row overwrites the same model and the last row wins.
	 */
	public ListManageModel getListFlowitemDetail(int userid,int orderno,String billflowid,String flowitemid ){
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "flowitemRemarks");
		params.put("userid", String.valueOf(userid));
		params.put("orderno", String.valueOf(orderno));
		params.put("flowid", String.valueOf(billflowid));
		params.put("flowitemid", String.valueOf(flowitemid));

		Log.i("====", ""+params.toString());
		String rerurnStr  = sendPost(params);
		JSONTokener jsonParser = new JSONTokener(rerurnStr);
		ListManageModel l = new ListManageModel();
		try {
			JSONObject returnjosn = new JSONObject(jsonParser);
			JSONObject message = returnjosn.getJSONObject("message");
			int code = message.getInt("code");
			if(code==1){
				JSONArray listarr = returnjosn.getJSONArray("ds");
				for(int i=0;i<listarr.length();i++){
					JSONObject obj = (JSONObject)listarr.getJSONObject(i);
					   l.setCreatetime(obj.getString("createtime"));
					   l.setAuthor(obj.getString("author"));
					   l.setStatusTxt(obj.getString("statusTxt"));
					   l.setAttaches(obj.getString("attaches"));
					   l.setComment(obj.getString("comment"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Posts a remark for a flow step together with preflowitemid, lastflowitemid, the step count,
	 * and addfilepath sent under file_name. The result holds the server's code and message. If the
	 * reply is not valid JSON or lacks them, the ReturnModel keeps only what was set before the
	 * failure.
	 */
	public ReturnModel CreateFlowitemNote(int userid,int orderno,String flowid,String flowitemid,String preflowitemid,String lastflowitemid,String status,String creater,String notestr,String addfilepath,int flowitemcount,String flowitemname ){
		
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("i", "createflowremark");
		params.put("userid", String.valueOf(userid));
		params.put("billflowid",  flowid);
		params.put("flowitemid", flowitemid);
		params.put("flowitemname", flowitemname);
		params.put("comment", notestr);
		params.put("status", status);
		params.put("creater", creater);
		params.put("orderno", String.valueOf(orderno));
		params.put("preflowitemid", preflowitemid);
		params.put("lastflowitemid", lastflowitemid);
		params.put("flowitemcount", String.valueOf(flowitemcount));
		params.put("file_name", addfilepath);
		Log.i("====", ""+params.toString());
		
		String rerurnStr  = sendPost(params);
		Log.i("====", ""+rerurnStr);
		JSONTokener jsonParser = new JSONTokener(rerurnStr);
		ReturnModel r = new ReturnModel();
		try {
			JSONObject returnjosn = new JSONObject(jsonParser);
			JSONObject message = returnjosn.getJSONObject("message");
			r.setCode(message.getInt("code"));
			r.setMessage(message.getString("message"));
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * 向服务单接口发送POST方法的请求
	 * @param pa
	 * 			请求参数，以 name1=value1&name2=value2 的形式发送
	 * @return 服务端的响应，出错时为已读取的部分
	 */
	public String sendPost(HashMap<String, String> pa){
		// Each value is URL-encoded as UTF-8 and every pair ends with "&", so {a=1, b=x y} gives
		// "a=1&b=x+y&"; pair order follows HashMap iteration, not insertion.
		String param = "";
		Iterator<Map.Entry<String, String>> iter = pa.entrySet().iterator();
		while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
			        .next();
					String value;
					try {
						// String.valueOf turns a null value into the text "null", which is then
						// encoded and sent as is.
						value = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						value = String.valueOf(entry.getValue());
					}
					param = param + entry.getKey() +"="+ value+"&";
				}
	    PrintWriter out = null;
	    BufferedReader in = null;
	    String result = "";
	    yjconfig config = new yjconfig(this.context);
	    // The service-bill endpoint is found by swapping the configured "/tel/phonenew.aspx" for
	    // "/tel/ServiceBill.ashx"; a configured URL without that path is used unchanged.
	    String url = config.getURL().replace("/tel/phonenew.aspx", "/tel/ServiceBill.ashx");
	    String urlNameString = url +"?"+ param;
	    try {
	        // Parameters travel in the request body written below; the URL itself carries no query
	        // string.
	        URL realUrl = new URL(url);
	        // 打开和URL之间的连接
	        URLConnection conn = realUrl.openConnection();
	        // 设置通用的请求属性
	        conn.setRequestProperty("accept", "*/*");
	        conn.setRequestProperty("connection", "Keep-Alive");
	        conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	        // 发送POST请求必须设置如下两行
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        // 获取URLConnection对象对应的输出流
	        out = new PrintWriter(conn.getOutputStream());
	        // 发送请求参数
	        out.print(param);
	        // flush输出流的缓冲
	        out.flush();
	        // 定义BufferedReader输入流来读取URL的响应
	        in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        String line;
	        // Every line, the first included, is prefixed with a newline, so a one-line reply
	        // "{...}" comes back as "\n{...}"; the JSON parsers skip this leading whitespace.
	        while ((line = in.readLine()) != null) {
	            result += "\n" + line;
	        }
	    } catch (Exception e) {
	        System.out.println("发送POST请求出现异常！"+e);
	        e.printStackTrace();
	    }
	    //使用finally块来关闭输出流、输入流
	    finally{
	        // Both streams are closed whether or not the request succeeded; a close error is
	        // printed and does not change the result.
	        try{
	            if(out!=null){
	                out.close();
	            }
	            if(in!=null){
	                in.close();
	            }
	        }
	        catch(IOException ex){
	            ex.printStackTrace();
	        }
	    }
	    return result;
	}
}
