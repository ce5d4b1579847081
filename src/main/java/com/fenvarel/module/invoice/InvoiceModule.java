/*
 * Wraps a set of backend requests for goods, categories, storages, payment types, sales and
 * purchase documents. Each method fills a parameter map whose "i" entry names the action, posts it
 * through yjclient.sendPost, reads the reply text with org.json, and copies the fields into model
 * objects or HashMaps. Every method catches JSONException from parsing and prints it, so a
 * malformed reply usually ends as an empty list, an unfilled model, 0 or an empty string rather
 * than an exception. Paging totals are not returned; they are written to the public count fields.
 * A caller must read those fields after the list call that sets them and before another call
 * overwrites them.
 */
package com.fenvarel.module.invoice;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.GoodsModel;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.OrderDocModel;
import com.fenvarel.model.ProModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.product.Product;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

/**
 * 描述 发票 业务处理类
 */
public class InvoiceModule {

	private UserModel userModel;
	/**
	 * The context passed to every yjclient this class builds, both the shared one and the per-call
	 * ones.
	 */
	private Context context;
	/**
	 * Built once in the constructor. getHouseListFromNet, getSaleList and the three detail-URL
	 * methods use it. The other request methods build a local yjclient that shadows this field.
	 */
	private yjclient client = null;
	/**
	 * Written by getGoodsList and getProList from pageinfo.count before the msg.code check, and by
	 * getProductList from pagelist.total. It holds the value from whichever of these three ran
	 * last.
	 */
	public int total = 0;
	/**
	 * getOrderList sets this from pageinfo.count, even when msg.code is not 1; getSaleList from
	 * pagelist.total.
	 */
	public int orderlistcount = 0;
	/**
	 * Written only by getStockDocList, from pageinfo.count. It is set even when msg.code is not 1,
	 * and is left unchanged when pageinfo is missing.
	 */
	public int stocklistcount = 0;
	/**
	 * Written only by getGoodsCount. getOneGoodsCount reads the same count but returns it directly
	 * and leaves this field untouched.
	 */
	public int goodsTotalNum = 0;

	/**
	 * The shared client is created here, so the constructor needs a usable context.
	 */
	public InvoiceModule(UserModel userModel, Context context) {
		this.userModel = userModel;
		this.context = context;
		client = new yjclient(context);
	}

	/**
	 * Builds and returns a new empty list without sending any request, so callers get zero items.
	 */
	public ArrayList<MenuCheckModel> getPrivilegeFromNet() {
		ArrayList<MenuCheckModel> menuList = new ArrayList<MenuCheckModel>();
		return menuList;
	}

	// 获取网络分类
	public ArrayList<GoodsClassifyModel> getKtypeNew() {
		// A fresh local client is used here, not the field.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "categoryList");
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);

		ArrayList<GoodsClassifyModel> list = new ArrayList<GoodsClassifyModel>();
		try {
			// If the top-level value of the reply is not an object, the cast throws
			// ClassCastException. The JSONException handler below does not catch it, so it reaches
			// the caller.
			JSONObject jsonstr = (JSONObject) tokener.nextValue();
			// Only code 1 under msg leads to parsing rows. Any other code returns the empty list.
			int code = jsonstr.getJSONObject("msg").getInt("code");

			if (code == 1) {
				JSONArray ds = jsonstr.getJSONArray("list");
				if (ds.length() > 0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						GoodsClassifyModel classifymodel = new GoodsClassifyModel();
						// Every key below is read with a throwing getter. A missing key stops the
						// loop, and the rows parsed before it are still returned. For example, if
						// the third row lacks "orderid", a list of two is returned.
						int itemid = object2.getInt("id");
						String title = object2.getString("title");
						String location = object2.getString("location");
						String parentlocation = object2
								.getString("parentlocation");
						int nodelevel = object2.getInt("nodelevel");
						int orderid = object2.getInt("orderid");

						classifymodel.setId(itemid);
						classifymodel.setTitle(title);
						classifymodel.setLocation(location);
						classifymodel.setParentlocation(parentlocation);
						classifymodel.setNodelevel(nodelevel);
						classifymodel.setOrderid(orderid);

						list.add(classifymodel);
						// Prints the running size to standard output once per row.
						System.out.println("********69list size "+list.size());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获得商品列表
	 * 
	 * @param pagesize
	 * @param pageindex
	 * @param keyword
	 * @param gcid
	 * @return
	 */
	public ArrayList<GoodsModel> getGoodsList(int pagesize, int pageindex,
			String keyword, int gcid) {
		// pagesize, pageindex and gcid are sent as decimal text. keyword is put into the map as
		// given, so it may be null.
		ArrayList<GoodsModel> list = new ArrayList<GoodsModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "proList");
		mapParams.put("pageSize", String.valueOf(pagesize));
		mapParams.put("pageIndex", String.valueOf(pageindex));
		mapParams.put("keyword", keyword);
		mapParams.put("gcid", String.valueOf(gcid));

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object = (JSONObject) tokener.nextValue();
			// pageinfo is read before msg.code, so total changes even when the code is not 1. If
			// pageinfo is missing, total keeps its old value and the list stays empty.
			JSONObject pageinfo=object.getJSONObject("pageinfo");
			total=pageinfo.getInt("count");
			int msgcode=object.getJSONObject("msg").getInt("code");
			if (msgcode==1) {
				JSONArray ds=object.getJSONArray("list");
				if (ds.length()>0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2=ds.getJSONObject(i);
						GoodsModel goodsmodel=new GoodsModel(); 
						int itemid=object2.getInt("id");
		    			String title=object2.getString("title");
		    			String code=object2.getString("code");
		    			String spec=object2.getString("spec");
		    			String costprice=object2.getString("costprice");
		    			String saleprice=object2.getString("saleprice");
		    			// The JSON key memberprice is stored through setMenberprice.
		    			String menberprice=object2.getString("memberprice");
		    			String newprice=object2.getString("newprice");
		    			String categoryid=object2.getString("categoryid");
		    			int safecount=object2.getInt("safecount");
		    			String tc=object2.getString("tc");
		    			String point=object2.getString("point");
		    			String pic=object2.getString("pic");
		    			String remark=object2.getString("remark");
		    			int operatorid=object2.getInt("operatorid");
		    			// optdt is kept as raw reply text here, whereas getGoodsDetail reformats
		    			// it.
		    			String optdt=object2.getString("optdt");
		    			String categoryname=object2.getString("categoryname");
		    			String unitname=object2.getString("unitname");
		    			String clocation=object2.getString("clocation");
		    			// The JSON key deltag is read into delflag and stored with setDeltag.
		    			String delflag=object2.getString("deltag");
		    			
		    			goodsmodel.setId(itemid);
		    			goodsmodel.setTitle(title);
		    			goodsmodel.setCode(code);
		    			goodsmodel.setSpec(spec);
		    			goodsmodel.setCostprice(costprice);
		    			goodsmodel.setSaleprice(saleprice);
		    			goodsmodel.setMenberprice(menberprice);
		    			goodsmodel.setNewprice(newprice);
		    			goodsmodel.setCategoryid(categoryid);
		    			goodsmodel.setSafecount(safecount);
		    			goodsmodel.setTc(tc);
		    			goodsmodel.setPoint(point);
		    			goodsmodel.setPic(pic);
		    			goodsmodel.setRemark(remark);
		    			goodsmodel.setOperatorid(operatorid);
		    			goodsmodel.setOptdt(optdt);
		    			goodsmodel.setCategoryname(categoryname);
		    			goodsmodel.setUnitname(unitname);
		    			goodsmodel.setClocation(clocation);
		    			goodsmodel.setDeltag(delflag);
		    			
		    			list.add(goodsmodel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获得商品详情
	 * 
	 * @param gcid
	 * @return
	 */
	public GoodsModel getGoodsDetail(final int gcid) {
		// This instance is returned in every case where no exception escapes, including a failed
		// parse or a code other than 1. Callers then get a model with default field values, never
		// null.
		GoodsModel goodsmodel = new GoodsModel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "proDetails");
		// The goods id travels under the key "spid".
		mapParams.put("spid", String.valueOf(gcid));

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			int msgcode=object.getJSONObject("msg").getInt("code");
			if(msgcode==1){
				// Here "list" is a single object, not an array as in the list methods.
				JSONObject object2=object.getJSONObject("list");
				// All values are read before any setter runs. A missing key therefore leaves the
				// returned model entirely unset rather than half filled.
				int itemid=object2.getInt("id");
    			String title=object2.getString("title");
    			String code=object2.getString("code");
    			String spec=object2.getString("spec");
    			String costprice=object2.getString("costprice");
    			String saleprice=object2.getString("saleprice");
    			String menberprice=object2.getString("memberprice");
    			String newprice=object2.getString("newprice");
    			String categoryid=object2.getString("categoryid");
    			int safecount=object2.getInt("safecount");
    			String unitid=object2.getString("unitid");
    			String tctype=object2.getString("tctype");
    			String tc=object2.getString("tc");
    			String point=object2.getString("point");
    			String pic=object2.getString("pic");
    			String remark=object2.getString("remark");
    			int operatorid=object2.getInt("operatorid");
    			// The raw optdt text is passed through TimeDealUtil.GetdateString before it is
    			// stored.
    			String optdt=TimeDealUtil.GetdateString(object2.getString("optdt"));
    			String deltag=object2.getString("deltag");
    			String categoryname=object2.getString("categoryname");
    			
    			goodsmodel.setId(itemid);
    			goodsmodel.setTitle(title);
    			goodsmodel.setCode(code);
    			goodsmodel.setSpec(spec);
    			goodsmodel.setCostprice(costprice);
    			goodsmodel.setSaleprice(saleprice);
    			goodsmodel.setMenberprice(menberprice);
    			goodsmodel.setNewprice(newprice);
    			goodsmodel.setCategoryid(categoryid);
    			goodsmodel.setSafecount(safecount);
    			goodsmodel.setUnitid(unitid);
    			goodsmodel.setTctype(tctype);
    			goodsmodel.setTc(tc);
    			goodsmodel.setPoint(point);
    			goodsmodel.setPic(pic);
    			goodsmodel.setRemark(remark);
    			goodsmodel.setOperatorid(operatorid);
    			goodsmodel.setOptdt(optdt);
    			goodsmodel.setDeltag(deltag);
    			goodsmodel.setCategoryname(categoryname);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsmodel;
	}

	/**
	 * 请求某商品在各个仓库的库存
	 * 
	 * @param goodsid
	 * @return
	 */
	public ArrayList<StorageGoodsModel> getGoodsCount(final int goodsid) {
		ArrayList<StorageGoodsModel> sglist = new ArrayList<StorageGoodsModel>();
		// -1 marks a failed request; a reply with code 1 sets the count.
		goodsTotalNum = -1;
		// Sends the same psDetails request as getOneGoodsCount, but also builds one row per
		// storage.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "psDetails");
		mapParams.put("pid", String.valueOf(goodsid));

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			int msgcode=object.getJSONObject("msg").getInt("code");
			if(msgcode==1){
				// The count is stored before "list" is read. If "list" is missing, goodsTotalNum
				// already holds the count while the returned list is empty.
				goodsTotalNum = object.getInt("count");
				JSONArray jsarray=object.getJSONArray("list");
				if (jsarray.length()>0) {
					for (int i = 0; i < jsarray.length(); i++) {
						// Rows are taken with get plus a cast. A non-object element throws
						// ClassCastException, which the handler below does not catch.
						JSONObject object2=(JSONObject)jsarray.get(i);
						int storageid=object2.getInt("storageid");
		    			String storage_name=object2.getString("storage_name");
		    			String storage_emps=object2.getString("storage_emps");
		    			int proid=object2.getInt("proid");
		    			String title=object2.getString("title");
		    			int pcount=object2.getInt("pcount");
		    			
		    			StorageGoodsModel sgmodel=new StorageGoodsModel();
		    			// Each row pairs a storage (id, name, staff text) with the product id,
		    			// title and pcount held in that storage.
		    			sgmodel.setStorageid(storageid);
		    			sgmodel.setStorage_name(storage_name);
		    			sgmodel.setStorage_emps(storage_emps);
		    			sgmodel.setProid(proid);
		    			sgmodel.setTitle(title);
		    			sgmodel.setPcount(pcount);
						
		    			sglist.add(sgmodel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sglist;
	}
	
	/**
	 * 请求某商品的库存总数
	 * @param goodsid
	 * @return
	 */
	public int getOneGoodsCount(final int goodsid) {
		// Stays 0 when the parse fails or the code is not 1. Callers cannot tell a failed request
		// from a stock of zero, unlike goodsTotalNum's -1 in getGoodsCount.
		int totalnum=0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "psDetails");
		mapParams.put("pid", String.valueOf(goodsid));

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			int msgcode=object.getJSONObject("msg").getInt("code");
			if(msgcode==1){
				// Only the top-level count is read; the per-storage list in the same reply is
				// ignored.
				totalnum=object.getInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return totalnum;
	}

    /**
     * 所有仓库列表
     * @return
     */
	public ArrayList<HashMap<String, Object>> getAllStore() {
		// Each map carries the keys storeid (Integer) and storetitle (String).
		yjclient client = new yjclient(context);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "storageList");
		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			int msgcode=object.getJSONObject("msg").getInt("code");
			if(msgcode==1){
				JSONArray jsarray=object.getJSONArray("list");
                if (jsarray.length()>0) {
                	// The "所有仓库" entry with storeid 0 is added only when the server list is
                	// non-empty. For example, three storages give four maps with the 0 entry at
                	// index 0, while an empty server list gives an empty result with no extra
                	// entry.
                	HashMap<String, Object> storemap=new HashMap<String, Object>();
                	storemap.put("storeid", 0);
                	storemap.put("storetitle", "所有仓库");
                	list.add(storemap);
                	
					for (int i = 0; i < jsarray.length(); i++) {
						JSONObject object2=(JSONObject)jsarray.get(i);
						HashMap<String, Object> stmap=new HashMap<String, Object>();
						// A storage whose id or title is missing throws. The extra entry and any
						// earlier storages stay in the returned list.
						stmap.put("storeid", object2.getInt("id"));
						stmap.put("storetitle", object2.getString("title"));
						
						list.add(stmap);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sends the same storageList request and builds the same maps as getAllStore, but without the
	 * leading storeid 0 entry. Positions are therefore one lower than in getAllStore's list.
	 */
	public ArrayList<HashMap<String, Object>> getStoreList() {
		yjclient client = new yjclient(context);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "storageList");
		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			int msgcode=object.getJSONObject("msg").getInt("code");
			if(msgcode==1){
				JSONArray jsarray=object.getJSONArray("list");
                if (jsarray.length()>0) {
					for (int i = 0; i < jsarray.length(); i++) {
						JSONObject object2=(JSONObject)jsarray.get(i);
						HashMap<String, Object> stmap=new HashMap<String, Object>();
						stmap.put("storeid", object2.getInt("id"));
						stmap.put("storetitle", object2.getString("title"));
						
						list.add(stmap);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

    /**
     * 从网络获取仓库列表
     * 
     * @return
     */
	public ArrayList<HouseModel> getHouseListFromNet() {
		ArrayList<HouseModel> arrayList=new ArrayList<HouseModel>();
		
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "houseList");
		// Uses the shared field client.
		String getPOST = client.sendPost(mapParams);
		
		try {
			JSONTokener token=new JSONTokener(getPOST);
			JSONObject object=(JSONObject)token.nextValue();
			
			// No msg.code check is made. Rows are read straight from "ds", and a reply without it
			// yields an empty list.
			JSONArray ds=object.getJSONArray("ds");
			if(ds.length()>0){
				for(int i=0;i<ds.length();i++){
					JSONObject object2=ds.getJSONObject(i);
					// itemid is read as an int; all other house fields are kept as text.
					int itemid=object2.getInt("itemid");
					String whname=object2.getString("whname");
					String whcode=object2.getString("whcode");
					String whp=object2.getString("whp");
					String whstatus=object2.getString("whstatus");
					String comuser=object2.getString("comuser");
					String comtelphone=object2.getString("comtelphone");
					String comemail=object2.getString("comemail");
					String compostcode=object2.getString("compostcode");
					String comaddress=object2.getString("comaddress");
					String note=object2.getString("note");
					String isdelete=object2.getString("isdelete");
					
					HouseModel model=new HouseModel();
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
					
					//添加到list中
					arrayList.add(model);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public ArrayList<HashMap<String, Object>> getSaleList(int pagesize,
			int pageindex, String starttime, String endtime, String codeno,
			String storageid, String passuser) {
		ArrayList<HashMap<String, Object>> salelist=new ArrayList<HashMap<String,Object>>();
		HashMap<String, String> mapParams = new HashMap<>();
		// Uses the lowercase keys "pagesize" and "pageindex", unlike the camelCase keys of the
		// other paged requests. Null filter strings are put into the map as null.
		mapParams.put("i", "selllist");
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("pageindex", String.valueOf(pageindex));
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("codeno", codeno);
		mapParams.put("storageid", storageid);
		mapParams.put("passuser", passuser);
		
		String getPOST = client.sendPost(mapParams);
		try {
			JSONTokener token=new JSONTokener(getPOST);
			JSONObject object=(JSONObject)token.nextValue();
			// pagelist is read before "ds" and no msg.code check is made. A reply without pagelist
			// therefore yields no rows.
			orderlistcount = object.getJSONObject("pagelist").getInt("total");
			
			 JSONArray ds =object.getJSONArray("ds");
			 if(ds.length() > 0) {
				 for (int i = 0; i < ds.length(); i++) {
					 JSONObject object2=ds.getJSONObject(i);
					 int itemid=object2.getInt("itemid");
					 String spcode=object2.getString("spcode");
					 int spcustomer=object2.getInt("spcustomer");
					 int spwhouse=object2.getInt("spwhouse");
					 int sppass=object2.getInt("sppass");
					 // spselldate and spregtime are both reformatted with TimeDealUtil.getYMDay;
					 // the other text fields are copied as is.
					 String spselldate=TimeDealUtil.getYMDay(object2.getString("spselldate"));
					 String sppnames=object2.getString("sppnames");
					 String spjtype=object2.getString("spjtype");
					 String spjtypename=object2.getString("spjtypename");
					 String spshould=object2.getString("spshould");
					 String spdrate=object2.getString("spdrate");
					 String spother=object2.getString("spother");
					 String spreceive=object2.getString("spreceive");
					 String spowe=object2.getString("spowe");
					 String spmaker=object2.getString("spmaker");
					 String spregtime=TimeDealUtil.getYMDay(object2.getString("spregtime"));
					 String note1=object2.getString("note1");
					 String note2=object2.getString("note2");
					 String note3=object2.getString("note3");
					 String customer=object2.getString("customer");
					 String house=object2.getString("house");
					 String spstatus=object2.getString("spstatus");
					 String showcodeno=object2.getString("showcodeno");
					 
					 // Map keys match the JSON keys. itemid, spcustomer, spwhouse and sppass hold
					 // Integer values; all the others hold String.
					 HashMap<String, Object> saleitem=new HashMap<String, Object>();
					 saleitem.put("itemid", itemid);
					 saleitem.put("spcode", spcode);
					 saleitem.put("spcustomer", spcustomer);
					 saleitem.put("spwhouse", spwhouse);
					 saleitem.put("sppass", sppass);
					 saleitem.put("spselldate", spselldate);
					 saleitem.put("sppnames", sppnames);
					 saleitem.put("spjtype", spjtype);
					 saleitem.put("spjtypename", spjtypename);
					 saleitem.put("spshould", spshould);
					 saleitem.put("spdrate", spdrate);
					 saleitem.put("spother", spother);
					 saleitem.put("spreceive", spreceive);
					 saleitem.put("spowe", spowe);
					 saleitem.put("spmaker", spmaker);
					 saleitem.put("spregtime", spregtime);
					 saleitem.put("note1", note1);
					 saleitem.put("note2", note2);
					 saleitem.put("note3", note3);
					 saleitem.put("customer", customer);
					 saleitem.put("house", house);
					 saleitem.put("spstatus", spstatus);
					 saleitem.put("showcodeno", showcodeno);
					 
					 salelist.add(saleitem);
				}
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return salelist;
	}

	public ArrayList<HashMap<String, Object>> getShoukuanList() {
		// Sends the "paytype" action. Unlike most list methods, there is no msg.code check; rows
		// come straight from "ds".
		yjclient client = new yjclient(context);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "paytype");
		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object=(JSONObject)tokener.nextValue();
			JSONArray jsarray=object.getJSONArray("ds");
            if (jsarray.length()>0) {
            	
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject object2=(JSONObject)jsarray.get(i);
					HashMap<String, Object> stmap=new HashMap<String, Object>();
					// itemid, typeid and parentid are stored as Integer; dictionname and note as
					// String.
					stmap.put("itemid", object2.getInt("itemid"));
					stmap.put("dictionname", object2.getString("dictionname"));
					stmap.put("typeid", object2.getInt("typeid"));
					stmap.put("parentid", object2.getInt("parentid"));
					stmap.put("note", object2.getString("note"));
					list.add(stmap);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

    /***
     * 获取分类列表
     * 
     * @return
     */
	public ArrayList<HashMap<String, Object>> getType() {
		// Sends the same categoryList request as getKtypeNew, but returns only id and title as
		// typeid and typename maps.
		yjclient client = new yjclient(context);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "categoryList");
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonstr = (JSONObject) tokener.nextValue();
			int code = jsonstr.getJSONObject("msg").getInt("code");

			if (code == 1) {
				JSONArray ds = jsonstr.getJSONArray("list");
				if (ds.length() > 0) {
					// The "所有分类" entry with typeid 0 is added only when the category list is
					// non-empty. For example, five categories give six maps, and no categories
					// give an empty list.
					HashMap<String, Object> storemap = new HashMap<String, Object>();
					storemap.put("typeid", 0);
					storemap.put("typename", "所有分类");
					list.add(storemap);

					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						HashMap<String, Object> stmap = new HashMap<String, Object>();

						int itemid = object2.getInt("id");
						String title = object2.getString("title");
						stmap.put("typeid", itemid);
						stmap.put("typename", title);
						list.add(stmap);
						// Prints the running size to standard output once per category.
						System.out.println("********69list size "+list.size());
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 提交订单
	public String submitOrder(String jsion) {
		// Stays empty when the reply cannot be parsed. An empty result therefore signals a parse
		// failure rather than a server message.
		String result = "";
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "makewOrder");
		// The caller's JSON text is sent unchanged under "jsondata".
		mapParams.put("jsondata", jsion);

		String getPOST = client.sendPost(mapParams);
		// Logs the raw reply text before parsing.
		util.logE("submitorderres379==", "" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonstr = (JSONObject) tokener.nextValue();
			// Here code sits at the top level of the reply, not under msg as in the list methods.
			// A reply without it throws and leaves the result empty.
			int code = jsonstr.getInt("code");
			if (code == 1) {
				result = "提交成功";
			}else {
				// For any code other than 1, the server's top-level msg text is returned as the
				// result.
				result = jsonstr.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String submitBossOrder(String pnames, String custid,String custname,String storageid,String puserid,String pusername,
			String spdate, String mtypeid, String mtypename, String spshould, String discount,
			String spother, String makeuid, String makeutruename, String makeudepartid, String vehicleinfo, String projsonArray,
			String remark) {
		// All 18 arguments are sent as text under keys of the same names, next to i=makesellorder.
		// projsonArray is passed through as the caller built it.
		String result = "";
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "makesellorder");
		mapParams.put("pnames", pnames);
		mapParams.put("custid", custid);
		mapParams.put("custname", custname);
		mapParams.put("storageid", storageid);
		mapParams.put("puserid", puserid);
		mapParams.put("pusername", pusername);
		mapParams.put("spdate", spdate);
		mapParams.put("mtypeid", mtypeid);
		mapParams.put("mtypename", mtypename);
		mapParams.put("spshould", spshould);
		mapParams.put("discount", discount);
		mapParams.put("spother", spother);
		mapParams.put("makeuid", makeuid);
		mapParams.put("makeutruename", makeutruename);
		mapParams.put("makeudepartid", makeudepartid);
		mapParams.put("vehicleinfo", vehicleinfo);
		mapParams.put("projsonArray", projsonArray);
		mapParams.put("remark", remark);

		String getPOST = client.sendPost(mapParams);
		util.logE("submitorderres379==", "" + getPOST);
		try {
			// A reply of one to three characters counts as success and is not parsed, so the
			// result is "提交成功". A longer reply is parsed, and the text under message.message
			// becomes the result. An empty reply means the request failed.
			if(getPOST.length() > 3){
				JSONTokener tokener = new JSONTokener(getPOST);
				JSONObject jsonstr = (JSONObject) tokener.nextValue();
				JSONObject jsonobj = (JSONObject) jsonstr.get("message");
				result = jsonobj.getString("message");
			}else if(getPOST.length() > 0){
				result = "提交成功";
			}else {
				result = "提交失败，请检查网络";
			}
		} catch (Exception e) {
			// Because the handler catches every Exception, a null reply (NullPointerException at
			// length), a top-level value that is not an object, or a missing or non-object
			// "message" all end with an empty result.
			e.printStackTrace();
		}
		return result;
	}


	/*
	 * 描述 调用手机接口 获得商品有库存的商品列表
	 */
	public ArrayList<ProModel> getProList(int pagesize, int pageindex, int stid,
			int gcid, String keywords) {

		ArrayList<ProModel> list = new ArrayList<ProModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "proInventory");
		// Uses camelCase paging keys and "keywords" in the plural, unlike getGoodsList's
		// "keyword". stid filters by storage.
		mapParams.put("pageSize", String.valueOf(pagesize));
		mapParams.put("pageIndex", String.valueOf(pageindex));
		mapParams.put("keywords", keywords);
		mapParams.put("gcid", String.valueOf(gcid));
		mapParams.put("stid", String.valueOf(stid));
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject pageinfo = object.getJSONObject("pageinfo");
			// total is updated before the msg.code check, as in getGoodsList.
			total = pageinfo.getInt("count");
			int msgcode = object.getJSONObject("msg").getInt("code");
			if (msgcode == 1) {
				JSONArray ds = object.getJSONArray("list");
				if (ds.length() > 0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						ProModel promodel = new ProModel();
						int itemid = object2.getInt("id");
						String title = object2.getString("title");
						String code = object2.getString("code");
						String spec = object2.getString("spec");
						String costprice = object2.getString("costprice");
						String saleprice = object2.getString("saleprice");
						String menberprice = object2.getString("memberprice");
						String newprice = object2.getString("newprice");
						String categoryid = object2.getString("categoryid");
						int safecount = object2.getInt("safecount");
						// unitid is read as an int here, while getGoodsDetail reads it as text.
						int unitid = object2.getInt("unitid");
						String tctype = object2.getString("tctype");
						String tc = object2.getString("tc");
						String point = object2.getString("point");
						String pic = object2.getString("pic");
						String remark = object2.getString("remark");
						int operatorid = object2.getInt("operatorid");
						String optdt = object2.getString("optdt");
						int proid = object2.getInt("proid");
						int storageid = object2.getInt("storageid");
						String storage_name = object2.getString("storage_name");
						String storage_emps = object2.getString("storage_emps");
						int pcount = object2.getInt("pcount");
						String avgcostprice = object2
								.getString("avgcostprice");
						String categoryname = object2
								.getString("categoryname");
						// The unit name comes from "unit_name" in this reply, but from "unitname"
						// in getGoodsList.
						String unitname = object2.getString("unit_name");
						String clocation = object2.getString("clocation");

						promodel.setId(itemid);
						promodel.setTitle(title);
						promodel.setCode(code);
						promodel.setSpec(spec);
						promodel.setCostprice(costprice);
						promodel.setSaleprice(saleprice);
						promodel.setMenberprice(menberprice);
						promodel.setNewprice(newprice);
						promodel.setCategoryid(categoryid);
						promodel.setSafecount(safecount);
						promodel.setUnitid(unitid);
						promodel.setTctype(tctype);
						promodel.setTc(tc);
						promodel.setPoint(point);
						promodel.setPic(pic);
						promodel.setRemark(remark);
						promodel.setOperatorid(operatorid);
						promodel.setOptdt(optdt);
						promodel.setProid(proid);
						promodel.setStorageid(storageid);
						promodel.setStorage_name(storage_name);
						promodel.setStorage_emps(storage_emps);
						promodel.setPcount(pcount);
						promodel.setAvgcostprice(avgcostprice);
						promodel.setCategoryname(categoryname);
						promodel.setUnitname(unitname);
						promodel.setClocation(clocation);
						// Every parsed item starts unchecked.
						promodel.setCheckflag(false);

						list.add(promodel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

    /***
     * 获取搜索条件或者全部商品 
     * 
     * @param proname
     */
	public ArrayList<Product> getProductList(int pagesize, int pageindex,
			int storageid, String proname) {

		ArrayList<Product> list = new ArrayList<Product>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Sends proinfoInboss with lowercase "pagesize" and "pageindex", and the name filter under
		// "proname".
		mapParams.put("i", "proinfoInboss");
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("pageindex", String.valueOf(pageindex));
		mapParams.put("proname", proname);
		mapParams.put("storageid", String.valueOf(storageid));
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			// total comes from pagelist.total, and the code is read from "message" rather than
			// msg. total is set even when the code is not 1.
			total = object.getJSONObject("pagelist").getInt("total");
			int msgcode = object.getJSONObject("message").getInt("code");
			if (msgcode == 1) {
				JSONArray ds = object.getJSONArray("ds");
				if (ds.length() > 0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						Product promodel = new Product();
						int itemid = object2.getInt("itemid");
						String pname = object2.getString("pname");
						String pcode = object2.getString("pcode");
						String ptype = object2.getString("ptype");
						String pdw = object2.getString("pdw");
						String pguige = object2.getString("pguige");
						String pckxs = object2.getString("pckxs");
						String pckjh = object2.getString("pckjh");
						String pzdsj = object2.getString("pzdsj");
						String pzdkc = object2.getString("pzdkc");
						String pzgkc = object2.getString("pzgkc");
						String ptxm = object2.getString("ptxm");
						String pstatus = object2.getString("pstatus");
						String note = object2.getString("note");
						String note1 = object2.getString("note1");
						String note2 = object2.getString("note2");
						String note3 = object2.getString("note3");
						String isdel = object2.getString("isdel");
						String ptcz = object2.getString("ptcz");
						String pptype = object2.getString("pptype");
						String ppunit = object2.getString("ppunit");
						// count arrives as text and is converted to a double further down.
						String count = object2.getString("count");

						promodel.setItemid(itemid);
						promodel.setPname(pname);
						promodel.setPcode(pcode);
						promodel.setPtype(ptype);
						promodel.setPdw(pdw);
						promodel.setPguige(pguige);

						promodel.setPckjh(pckjh);
						promodel.setPckxs(pckxs);
						promodel.setPzdsj(pzdsj);
						promodel.setPzdkc(pzdkc);
						promodel.setPzgkc(pzgkc);
						promodel.setPtxm(ptxm);
						promodel.setPstatus(pstatus);
						promodel.setNote(note);
						promodel.setNote1(note1);
						promodel.setNote2(note2);
						promodel.setNote3(note3);
						promodel.setIsdel(isdel);
						promodel.setPtcz(ptcz);
						promodel.setPptype(pptype);
						promodel.setPpunit(ppunit);
						// Double.parseDouble turns "12.5" into 12.5. Text that is not a number
						// throws NumberFormatException, which the JSONException handler does not
						// catch, so it reaches the caller.
						promodel.setCount(Double.parseDouble(count));

						list.add(promodel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*******获得订单列表*******/
	public ArrayList<OrderDocModel> getOrderList(int pagesize,int pageindex,String startTime,String endTime){
		ArrayList<OrderDocModel> list=new ArrayList<OrderDocModel>(); 
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		// "sellList" in camelCase, with camelCase paging and time keys. getSaleList uses
		// "selllist" with lowercase keys.
		mapParams.put("i", "sellList");
		mapParams.put("pageSize", String.valueOf(pagesize));
		mapParams.put("pageIndex", String.valueOf(pageindex));
		mapParams.put("startTime", startTime);
		mapParams.put("endTime", endTime);

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject pageinfo = object.getJSONObject("pageinfo");
			orderlistcount = pageinfo.getInt("count");
			int msgcode = object.getJSONObject("msg").getInt("code");
			if (msgcode == 1) {
				JSONArray ds = object.getJSONArray("list");
				if (ds.length() > 0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						OrderDocModel model = new OrderDocModel();

						int id = object2.getInt("id");
						int type = object2.getInt("type");
						int storageid = object2.getInt("storageid");
						String number = object2.getString("number");
						String dt = object2.getString("dt");
						int supplierid = object2.getInt("supplierid");
						int customerid = object2.getInt("customerid");
						int empid = object2.getInt("empid");
						int storageid_in = object2.getInt("storageid_in");
						int pcount = object2.getInt("pcount");
						String pmoney = object2.getString("pmoney");
						String cheap = object2.getString("cheap");
						String fmoney = object2.getString("fmoney");
						String remark = object2.getString("remark");
						String finish = object2.getString("finish");
						String suspend = object2.getString("suspend");
						int operatorid = object2.getInt("operatorid");
						String optdt = object2.getString("optdt");
						String return_occurdt = object2
								.getString("return_occurdt");
						String return_occurnumber = object2
								.getString("return_occurnumber");
						String operator_name = object2
								.getString("operator_name");
						String operator_number = object2
								.getString("operator_number");
						String ename = object2.getString("ename");
						String enumber = object2.getString("enumber");
						String customer_number = object2
								.getString("customer_number");
						String customer_name = object2
								.getString("customer_name");
						String supplier_title = object2
								.getString("supplier_title");
						String storage_name = object2
								.getString("storage_name");
						String storagein_name = object2
								.getString("storagein_name");
						String supplier_man = object2
								.getString("supplier_man");
						String supplier_addr = object2
								.getString("supplier_addr");
						String supplier_tel = object2
								.getString("supplier_tel");
						String supplier_mobilephone = object2
								.getString("supplier_mobilephone");
						String customer_man = object2
								.getString("customer_man");
						String customer_tel = object2
								.getString("customer_tel");
						String customer_mobilephone = object2
								.getString("customer_mobilephone");
						String customer_addr = object2
								.getString("customer_addr");
						// discount is read as an int, so a value the reply sends as a non-numeric
						// string throws and ends the row loop.
						int discount = object2.getInt("discount");

						model.setId(id);
						model.setType(type);
						model.setStorageid(storageid);
						model.setNumber(number);
						
						// dt, optdt and return_occurdt are each reformatted with
						// TimeDealUtil.getYMDay before they are stored; every other text field is
						// copied unchanged.
						String gettime=TimeDealUtil.getYMDay(dt);
						
						model.setDt(gettime);
						model.setSupplierid(supplierid);
						model.setCustomerid(customerid);
						model.setEmpid(empid);
						model.setStorageid_in(storageid_in);
						model.setPcount(pcount);
						model.setPmoney(pmoney);
						model.setCheap(cheap);
						model.setFmoney(fmoney);
						model.setRemark(remark);
						model.setFinish(finish);
						model.setSuspend(suspend);
						model.setOperatorid(operatorid);
						
						String getoptime=TimeDealUtil.getYMDay(optdt);
						
						model.setOptdt(getoptime);
						
						String getretime=TimeDealUtil.getYMDay(return_occurdt);
						model.setReturn_occurdt(getretime);
						model.setReturn_occurnumber(return_occurnumber);
						model.setOperator_name(operator_name);
						model.setOperator_number(operator_number);
						model.setEname(ename);
						model.setEnumber(enumber);
						model.setCustomer_number(customer_number);
						model.setCustomer_name(customer_name);
						model.setSupplier_title(supplier_title);
						model.setStorage_name(storage_name);
						model.setStoragein_name(storagein_name);
						model.setSupplier_man(supplier_man);
						model.setSupplier_addr(supplier_addr);
						model.setSupplier_tel(supplier_tel);
						model.setSupplier_mobilephone(supplier_mobilephone);
						model.setCustomer_man(customer_man);
						model.setCustomer_tel(customer_tel);
						model.setCustomer_mobilephone(customer_mobilephone);
						model.setCustomer_addr(customer_addr);
						model.setDiscount(discount);
						
						list.add(model);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*******
	 * 获得进货单列表
	 * @param pagesize
	 * @param pageindex
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ArrayList<OrderDocModel> getStockDocList(int pagesize,int pageindex,String startTime,String endTime){
		// Mirrors getOrderList field for field, but sends the buyList action and writes its count
		// to stocklistcount.
		ArrayList<OrderDocModel> list=new ArrayList<OrderDocModel>(); 
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("i", "buyList");
		mapParams.put("pageSize", String.valueOf(pagesize));
		mapParams.put("pageIndex", String.valueOf(pageindex));
		mapParams.put("startTime", startTime);
		mapParams.put("endTime", endTime);

		String getPOST = client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(getPOST);
        try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject pageinfo = object.getJSONObject("pageinfo");
			
			// Set before the msg.code check, so the count changes even when no rows are parsed.
			stocklistcount = pageinfo.getInt("count");
			int msgcode = object.getJSONObject("msg").getInt("code");
			if (msgcode == 1) {
				JSONArray ds = object.getJSONArray("list");
				if (ds.length() > 0) {
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						OrderDocModel model = new OrderDocModel();
						
						int id = object2.getInt("id");
						int type = object2.getInt("type");
						int storageid = object2.getInt("storageid");
						String number = object2.getString("number");
						String dt = object2.getString("dt");
						int supplierid = object2.getInt("supplierid");
						int customerid = object2.getInt("customerid");
						int empid = object2.getInt("empid");
						int storageid_in = object2.getInt("storageid_in");
						int pcount = object2.getInt("pcount");
						String pmoney = object2.getString("pmoney");
						String cheap = object2.getString("cheap");
						String fmoney = object2.getString("fmoney");
						String remark = object2.getString("remark"); 
						String finish = object2.getString("finish");
						String suspend = object2.getString("suspend");
						int operatorid = object2.getInt("operatorid");
						String optdt = object2.getString("optdt");
						String return_occurdt = object2.getString("return_occurdt");
						String return_occurnumber = object2.getString("return_occurnumber");
						String operator_name = object2.getString("operator_name");
						String operator_number = object2.getString("operator_number");
						String ename = object2.getString("ename");
						String enumber = object2.getString("enumber");
						String customer_number = object2.getString("customer_number");
						String customer_name = object2.getString("customer_name");
						String supplier_title = object2.getString("supplier_title");
						String storage_name = object2.getString("storage_name");
						String storagein_name = object2.getString("storagein_name");
						String supplier_man = object2.getString("supplier_man");
						String supplier_addr = object2.getString("supplier_addr");
						String supplier_tel = object2.getString("supplier_tel");
						String supplier_mobilephone = object2.getString("supplier_mobilephone");
						String customer_man = object2.getString("customer_man");
						String customer_tel = object2.getString("customer_tel");
						String customer_mobilephone = object2.getString("customer_mobilephone");
						String customer_addr = object2.getString("customer_addr");
						int discount = object2.getInt("discount");
						
						model.setId(id);
						model.setType(type);
						model.setStorageid(storageid);
						model.setNumber(number);
						
						// As in getOrderList, the three date fields go through
						// TimeDealUtil.getYMDay.
						String gettime=TimeDealUtil.getYMDay(dt);
						model.setDt(gettime);
						
						model.setSupplierid(supplierid);
						model.setCustomerid(customerid);
						model.setEmpid(empid);
						model.setStorageid_in(storageid_in);
						model.setPcount(pcount);
						model.setPmoney(pmoney);
						model.setCheap(cheap);
						model.setFmoney(fmoney);
						model.setRemark(remark);
						model.setFinish(finish);
						model.setSuspend(suspend);
						model.setOperatorid(operatorid);
						
						String getoptime=TimeDealUtil.getYMDay(optdt);
						model.setOptdt(getoptime);
						
						String getretime=TimeDealUtil.getYMDay(return_occurdt);
						model.setReturn_occurdt(getretime);
						model.setReturn_occurnumber(return_occurnumber);
						model.setOperator_name(operator_name);
						model.setOperator_number(operator_number);
						model.setEname(ename);
						model.setEnumber(enumber);
						model.setCustomer_number(customer_number);
						model.setCustomer_name(customer_name);
						model.setSupplier_title(supplier_title);
						model.setStorage_name(storage_name);
						model.setStoragein_name(storagein_name);
						model.setSupplier_man(supplier_man);
						model.setSupplier_addr(supplier_addr);
						model.setSupplier_tel(supplier_tel);
						model.setSupplier_mobilephone(supplier_mobilephone);
						model.setCustomer_man(customer_man);
						model.setCustomer_tel(customer_tel);
						model.setCustomer_mobilephone(customer_mobilephone);
						model.setCustomer_addr(customer_addr);
						model.setDiscount(discount);
						
						list.add(model);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//获得销售单详情的网址
	public String getOrderDetailFromNet(final String itemid){
		// Stays empty if the reply cannot be parsed or has no "url" key.
		String url="";
		
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Sends "sellDetails" with the id under "sid", using the shared field client.
		mapParams.put("i", "sellDetails");
		mapParams.put("sid", itemid);
		
		String getPOST = client.sendPost(mapParams);
		try {
			JSONTokener token=new JSONTokener(getPOST);
			JSONObject object=(JSONObject)token.nextValue();
			// No code check is made; only the top-level "url" string is read.
			url=object.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
	}
	
	//根据spcode获取销售单详情的网址
	public String getSaleDetailFromNet(final String spcode){
		String url="";
		
		HashMap<String,String> mapParams=new HashMap<String, String>();
		// The action here is "selldetails" in lowercase, keyed by spcode. It is a different action
		// string from "sellDetails" in getOrderDetailFromNet.
		mapParams.put("i", "selldetails");
		mapParams.put("spcode", spcode);
		
		String getPOST = client.sendPost(mapParams);
		try {
			JSONTokener token=new JSONTokener(getPOST);
			JSONObject jsonstr=(JSONObject)token.nextValue();
			// As above, only "url" is taken, and an empty string is returned when it is missing.
			url=jsonstr.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}
	
	//根据bid获取进货单详情的网址
	public String getStockDocDetailFromNet(final String itemid){
		String url="";
		
		HashMap<String,String> mapParams=new HashMap<String, String>();
		// Sends "buyDetails" with the purchase document id under "bid", through the shared client.
		mapParams.put("i", "buyDetails");
		mapParams.put("bid", itemid);
		
		String getPOST = client.sendPost(mapParams);
		try {
			JSONTokener token=new JSONTokener(getPOST);
			JSONObject jsonstr=(JSONObject)token.nextValue();
			// Returns the top-level "url" text, or an empty string when parsing fails.
			url=jsonstr.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}
	
}
