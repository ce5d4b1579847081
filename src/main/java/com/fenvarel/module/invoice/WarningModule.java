/*
 * Fetches warehouse lists and stock warning pages from the server and turns the JSON replies into
 * model lists. Each method builds a parameter map whose "i" entry names the server operation and
 * sends it with the shared yjclient through sendPost. It then logs the raw reply and parses it
 * with JSONTokener into a JSONObject. A JSONException is printed and the list built up to that
 * point is returned, so callers get an empty or partial list instead of an exception. The two
 * warning methods also store the server's total row count in the public total field for paging.
 */
package com.fenvarel.module.invoice;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WarningModel;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WarningModule {
	 /**
	  * Tag passed to util.logE for every reply logged here.
	  */
	 private String MYTAG="module.invoice.WarningModule";
    private UserModel model=null;
    /**
     * Created once in the constructor from the context and reused by every request.
     */
    private yjclient client=null;
    private Context context =null;
    /**
     * Total warning row count from the last page that came back with rows. It keeps its old value
     * when a page is empty or parsing fails before pageinfo is read.
     */
    public int total=0;
    public WarningModule(UserModel userModel,Context context){
    	this.model=userModel;
    	this.context=context;
    	client=new yjclient(context);
    }
    /**
	 * 仓库列表
	 */
    public ArrayList<HouseModel> getHouseListFromNet(){
    	// Maps each object in the reply's ds array to a HouseModel, copying all twelve fields; an
    	// empty ds gives an empty list.
    	HouseModel model=null;
		String res=null;
		JSONTokener jsonParser =null;
		JSONObject jsonobj=null;
		ArrayList<HouseModel> Listhouse =new ArrayList<HouseModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "houseList");
		res = client.sendPost(params);
		util.logE(MYTAG, "来自网络请求仓库列表的方法"+res);
		try {
			jsonParser = new JSONTokener(res);
			jsonobj = (JSONObject) jsonParser.nextValue();
			JSONArray JsonArrinvoice = jsonobj.getJSONArray("ds");
			if (JsonArrinvoice.length() > 0) {
				for (int i = 0; i < JsonArrinvoice.length(); i++) {
					JSONObject houseObj = JsonArrinvoice.getJSONObject(i);
					// getInt and getString throw JSONException when a key is missing. That ends
					// the loop and returns only the warehouses parsed before that object.
					int itemid = houseObj.getInt("itemid");
					String whname = houseObj.getString("whname");
					String whcode = houseObj.getString("whcode");
					String whp = houseObj.getString("whp");
					String whstatus = houseObj.getString("whstatus");
					String comuser = houseObj.getString("comuser");
					String comtelphone = houseObj.getString("comtelphone");
					String comemail = houseObj.getString("comemail");
					String compostcode = houseObj.getString("compostcode");
					String comaddress = houseObj.getString("comaddress");
					String note = houseObj.getString("note");
					String isdelete = houseObj.getString("isdelete");
					model = new HouseModel();
					model.setComaddress(comaddress);
					model.setComemail(comemail);
					model.setCompostcode(compostcode);
					model.setComtelphone(comtelphone);
					model.setComuser(comuser);
					model.setItemid(itemid);
					model.setNote(note);
					model.setWhcode(whcode);
					model.setWhname(whname);
					model.setWhp(whp);
					model.setWhstatus(whstatus);
					model.setIsdelete(isdelete);
					Listhouse.add(model);
				}

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return Listhouse;
    }
	    
	    /**
		 * 包含全部选项的仓库列表
		 */
	    public ArrayList<HouseModel> getAllHouseListFromNet(){
	    	// Sends the same request and does the same mapping as getHouseListFromNet, but adds a
	    	// leading entry with itemid 0 and the name "全部" before the real warehouses, e.g. three
	    	// warehouses give a list of four.
	    	HouseModel model=null;
			String res=null;
			JSONTokener jsonParser =null;
			JSONObject jsonobj=null;
			ArrayList<HouseModel> Listhouse =new ArrayList<HouseModel>();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "houseList");
			res = client.sendPost(params);
			util.logE(MYTAG, "来自网络请求仓库列表的方法"+res);
			try {
				jsonParser = new JSONTokener(res);
				jsonobj = (JSONObject) jsonParser.nextValue();
				JSONArray JsonArrinvoice = jsonobj.getJSONArray("ds");
				// The leading entry is only added when ds is non-empty, so with no warehouses the
				// result is empty rather than holding just that entry.
				if (JsonArrinvoice.length() > 0) {
					model = new HouseModel();
					model.setItemid(0);
					model.setWhname("全部");
					Listhouse.add(model);
					for (int i = 0; i < JsonArrinvoice.length(); i++) {
						JSONObject houseObj = JsonArrinvoice.getJSONObject(i);
						int itemid = houseObj.getInt("itemid");
						String whname = houseObj.getString("whname");
						String whcode = houseObj.getString("whcode");
						String whp = houseObj.getString("whp");
						String whstatus = houseObj.getString("whstatus");
						String comuser = houseObj.getString("comuser");
						String comtelphone = houseObj.getString("comtelphone");
						String comemail = houseObj.getString("comemail");
						String compostcode = houseObj.getString("compostcode");
						String comaddress = houseObj.getString("comaddress");
						String note = houseObj.getString("note");
						String isdelete = houseObj.getString("isdelete");
						model = new HouseModel();
						model.setComaddress(comaddress);
						model.setComemail(comemail);
						model.setCompostcode(compostcode);
						model.setComtelphone(comtelphone);
						model.setComuser(comuser);
						model.setItemid(itemid);
						model.setNote(note);
						model.setWhcode(whcode);
						model.setWhname(whname);
						model.setWhp(whp);
						model.setWhstatus(whstatus);
						model.setIsdelete(isdelete);
						Listhouse.add(model);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return Listhouse;
	    }
	    
	    /**
	     * Requests one page of pdWarnList for the given warehouse id, ten rows per page, with
	     * index sent as currentpage. Each row becomes a WarningModel with zdkc, zgkc and nowkc
	     * copied as ints.
	     */
	    public ArrayList<WarningModel> getWarnFromNet(int index,int houseid){
	    	WarningModel model=null;
			String res=null;
			JSONTokener jsonParser =null;
			JSONObject jsonobj=null;
			ArrayList<WarningModel> ListWarning=new ArrayList<WarningModel>();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "pdWarnList");
			params.put("houseid", String.valueOf(houseid));
			params.put("pagesize", "10");
			params.put("currentpage", String.valueOf(index));
			res = client.sendPost(params);
			util.logE(MYTAG, "来自网络请求仓库预警的方法"+res);
			try {
				jsonParser = new JSONTokener(res);
			    jsonobj = (JSONObject) jsonParser.nextValue();
				JSONArray JsonArrinvoice = jsonobj.getJSONArray("list");
				// total is read from pageinfo.count only when this page has rows, so an empty page
				// leaves the previous count in place.
				if (JsonArrinvoice.length() > 0) {
					total=jsonobj.getJSONObject("pageinfo").getInt("count");
					for (int i = 0; i < JsonArrinvoice.length(); i++) {
						JSONObject warnObj = JsonArrinvoice.getJSONObject(i);
						int productid = warnObj.getInt("productid");
						String name = warnObj.getString("name");
						 
						util.logE(MYTAG, "来自网络请求仓库预警的方法name"+name);
						String code = warnObj.getString("code");
						int zdkc = warnObj.getInt("zdkc");
						int zgkc = warnObj.getInt("zgkc");
						int nowkc = warnObj.getInt("nowkc");
						
						model = new WarningModel();
						model.setCode(code);
						model.setName(name);
						model.setNowkc(nowkc);
						model.setProductid(productid);
						model.setZdkc(zdkc);
						model.setZgkc(zgkc);
						ListWarning.add(model);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return ListWarning;
	    }
	    
	    /**
	     * Requests a page from the proAlarm operation, whose parameter names differ: the warehouse
	     * id goes as stid, the page number as pageIndex, and gcid is fixed at 0. The page size is
	     * ten rows, as in getWarnFromNet.
	     */
	    public ArrayList<WarningModel> getWarnFromNet2(int index,int houseid){
	    	WarningModel model=null;
			String res=null;
			JSONTokener jsonParser =null;
			JSONObject jsonobj=null;
			ArrayList<WarningModel> ListWarning=new ArrayList<WarningModel>();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "proAlarm");
			params.put("stid", String.valueOf(houseid));
			params.put("pagesize", "10");
			params.put("pageIndex", String.valueOf(index));
			params.put("gcid","0");
			res = client.sendPost(params);
			util.logE(MYTAG, "来自网络请求仓库预警的方法"+res);
			try {
				jsonParser = new JSONTokener(res);
			    jsonobj = (JSONObject) jsonParser.nextValue();
				JSONArray JsonArrinvoice = jsonobj.getJSONArray("list");
				if (JsonArrinvoice.length() > 0) {
					total=jsonobj.getJSONObject("pageinfo").getInt("count");
					for (int i = 0; i < JsonArrinvoice.length(); i++) {
						JSONObject warnObj = JsonArrinvoice.getJSONObject(i);
						// Reply fields are renamed onto the same model: id to productid, title to
						// name, safecount to zdkc and pcount to nowkc.
						int productid = warnObj.getInt("id");
						String name = warnObj.getString("title");
						 
						util.logE(MYTAG, "来自网络请求仓库预警的方法name"+name);
						String code = warnObj.getString("code");
						int zdkc = warnObj.getInt("safecount");
						int nowkc = warnObj.getInt("pcount");
						
						model = new WarningModel();
						model.setCode(code);
						model.setName(name);
						model.setNowkc(nowkc);
						model.setProductid(productid);
						model.setZdkc(zdkc);
						// No reply field is read for zgkc, so it is set to Integer.MAX_VALUE, a
						// value no int stock count can exceed.
						model.setZgkc(Integer.MAX_VALUE);
						ListWarning.add(model);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return ListWarning;
	    }
}
