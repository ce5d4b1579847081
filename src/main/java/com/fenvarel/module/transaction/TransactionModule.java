/*
 * Fetches, adds and deletes trade records by sending yjclient POST requests whose "i" parameter
 * names the remote action, and maps the JSON replies into TransactionModel objects. Every reply is
 * read through message.code, where 1 means success. Dictionary lists are chosen by type 0, 1 or 2
 * and come either from the network or from a local diction table. Each network fetch writes its
 * rows into that table, so a later getDictionList(true, type) call can be answered without the
 * network. Server dates in the /Date(millis+0800)/ form are turned into yyyy-MM-dd text by
 * getYMDay.
 */
package com.fenvarel.module.transaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.SettlementWayModel;
import com.fenvarel.model.TransactionModel;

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

//交易类
public class TransactionModule {

	/**
	 * Keeps the context so each request can build its own yjclient, and opens the helper behind
	 * the dictionary cache.
	 */
	public TransactionModule(Context context) {

		this.context = context;
		helper = new DBOpenHelper(context);
	}

	private Context context;
	/**
	 * Only getListFormNet assigns this, from pagelist.total, and only on a successful reply;
	 * otherwise it keeps its earlier value, starting at 0.
	 */
	public int total;

	private DBOpenHelper helper;

	/**
	 * Returns the key's value as text, or the default when the lookup throws. An empty default
	 * leaves the result at "", and callers that parse numbers pass "0", so a missing "tradetype"
	 * yields "0" and Integer.valueOf still succeeds.
	 */
	private String getJsonStr(JSONObject json, String key, String defaultValue) {
		String returnVlaue = "";
		try {
			returnVlaue = json.getString(key);
		} catch (Exception e) {
			if (defaultValue.length() > 0) {
				returnVlaue = defaultValue;
			}
		}
		return returnVlaue;
	}

	// 获得交易列表
	public ArrayList<TransactionModel> getListFormNet(int userid, String customid) {
		// Asks only for page 1 with a page size of 100, so total can be larger than the returned
		// list.
		ArrayList<TransactionModel> arrayList = new ArrayList<TransactionModel>();
		yjclient client = new yjclient(this.context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tradeAll");
		mapParams.put("userid", String.valueOf(userid));
		mapParams.put("customerid", customid);
		mapParams.put("pagesize", "100");
		mapParams.put("pageindex", "1");
		String getPOST = client.sendPost(mapParams);

		// The outer catch swallows any failure, such as a non-object reply, a missing ds or
		// unparseable number text, and returns whatever models were added before it.
		JSONTokener jsonTokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			int code = jsonObject.getJSONObject("message").getInt("code");
			if (code == 1) {
				this.total = jsonObject.getJSONObject("pagelist").getInt("total");

				JSONArray array = jsonObject.getJSONArray("ds");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);

					TransactionModel model = new TransactionModel();
					model.setAccountsReceivable(getJsonStr(item, "AccountsReceivable", ""));
					model.setAdditional(getJsonStr(item, "additional", ""));
					// Double.valueOf throws on non-numeric text such as "", which ends the whole
					// loop through the outer catch.
					model.setArrearsm(Double.valueOf(getJsonStr(item, "arrearsm", "0")));
					model.setContractCode(getJsonStr(item, "ContractCode", ""));
					model.setCustomerid(Integer.valueOf(getJsonStr(item, "customerid", "0")));
					model.setCustomername(getJsonStr(item, "customername", ""));
					// Each date field has its own try, so a bad date only blanks that field: a
					// missing key gives "", and getYMDay then throws on parsing it.
					try {
						model.setEndtime(getYMDay(getJsonStr(item, "endtime", "")));
					} catch (Exception e) {
						model.setEndtime("");
					}
					model.setExpr1(getJsonStr(item, "Expr1", ""));
					model.setHadpay(getJsonStr(item, "hadpay", ""));
					// optDouble returns 0 when havepay is absent or not numeric, instead of going
					// through the string path.
					model.setHavepay(item.optDouble("havepay", 0));
					model.setHonglong(getJsonStr(item, "honglong", ""));
					model.setItemid(Integer.valueOf(getJsonStr(item, "itemid", "0")));
					model.setNote1(getJsonStr(item, "note1", ""));
					model.setNote2(getJsonStr(item, "note2", ""));
					model.setNote3(getJsonStr(item, "note3", ""));
					model.setNote4(getJsonStr(item, "note4", ""));
					model.setNote5(getJsonStr(item, "note5", ""));
					model.setNoteshare(getJsonStr(item, "noteshare", ""));
					model.setYsmoney(getJsonStr(item, "ysmoney", ""));
					model.setTradetypename(getJsonStr(item, "tradetypename", ""));
					model.setTradetype(Integer.valueOf(getJsonStr(item, "tradetype", "0")));
					model.setTradetitle(getJsonStr(item, "tradetitle", ""));
					try {
						model.setTradetime(getYMDay(getJsonStr(item, "tradetime", "")));
					} catch (Exception e) {
						model.setTradetime("");
					}
					model.setTradenote(getJsonStr(item, "tradenote", ""));
					model.setTrademodel(Integer.valueOf(getJsonStr(item, "trademodel", "0")));
					model.setSsmoney(getJsonStr(item, "ssmoney", ""));
					model.setReguserid(Integer.valueOf(getJsonStr(item, "reguserid", "0")));
					try {
						model.setRegtime(getYMDay(getJsonStr(item, "regtime", "")));
					} catch (Exception e) {
						model.setRegtime("");
					}
					model.setRegdepart(Integer.valueOf(getJsonStr(item, "regdepart", "0")));
					model.setPaytype(Integer.valueOf(getJsonStr(item, "paytype", "0")));

					arrayList.add(model);

				}
			}
		} catch (Exception e) {
		}
		return arrayList;
	}

	/**
	 * Fetches one trade by itemid; on a code other than 1 or a JSONException, the caller gets an
	 * empty model, not null.
	 */
	public TransactionModel getTransactionDetailFromNet(int userid, int transid) {
		TransactionModel model = new TransactionModel();
		yjclient client = new yjclient(this.context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tradeInfo");
		mapParams.put("userid", String.valueOf(userid));
		mapParams.put("itemid", String.valueOf(transid));
		String getPOST = client.sendPost(mapParams);

		JSONTokener jsonTokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			int code = jsonObject.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray array = jsonObject.getJSONArray("ds");

				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(0);

					model.setAccountsReceivable(getJsonStr(item, "AccountsReceivable", ""));
					model.setAdditional(getJsonStr(item, "additional", ""));
					model.setArrearsm(Double.valueOf(getJsonStr(item, "arrearsm", "0")));
					model.setContractCode(getJsonStr(item, "ContractCode", ""));
					model.setCustomerid(Integer.valueOf(getJsonStr(item, "customerid", "0")));
					model.setCustomername(getJsonStr(item, "customername", ""));
					try {
						model.setEndtime(getYMDay(getJsonStr(item, "endtime", "")));
					} catch (Exception e) {
						model.setEndtime("");
					}
					model.setExpr1(getJsonStr(item, "Expr1", ""));
					model.setHadpay(getJsonStr(item, "hadpay", ""));
					model.setHavepay(item.optDouble("havepay", 0));
					model.setHonglong(getJsonStr(item, "honglong", ""));
					model.setItemid(Integer.valueOf(getJsonStr(item, "itemid", "0")));
					model.setNote1(getJsonStr(item, "note1", ""));
					model.setNote2(getJsonStr(item, "note2", ""));
					model.setNote3(getJsonStr(item, "note3", ""));
					model.setNote4(getJsonStr(item, "note4", ""));
					model.setNote5(getJsonStr(item, "note5", ""));
					model.setNoteshare(getJsonStr(item, "noteshare", ""));
					model.setYsmoney(getJsonStr(item, "ysmoney", ""));
					model.setTradetypename(getJsonStr(item, "tradetypename", ""));
					model.setTradetype(Integer.valueOf(getJsonStr(item, "tradetype", "0")));
					model.setTradetitle(getJsonStr(item, "tradetitle", ""));
					try {
						model.setTradetime(getYMDay(getJsonStr(item, "tradetime", "")));
					} catch (Exception e) {
						model.setTradetime("");
					}
					model.setTradenote(getJsonStr(item, "tradenote", ""));
					model.setTrademodel(Integer.valueOf(getJsonStr(item, "trademodel", "0")));
					model.setSsmoney(getJsonStr(item, "ssmoney", ""));
					model.setReguserid(Integer.valueOf(getJsonStr(item, "reguserid", "0")));
					try {
						model.setRegtime(getYMDay(getJsonStr(item, "regtime", "")));
					} catch (Exception e) {
						model.setRegtime("");
					}
					model.setRegdepart(Integer.valueOf(getJsonStr(item, "regdepart", "0")));
					model.setPaytype(Integer.valueOf(getJsonStr(item, "paytype", "0")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	// 添加交易明细
	public int addTransaction(int userid, TransactionModel model) {
		// Maps model fields to the server's parameter names: tradetime goes as tradedate,
		// tradenote as content, tradetype as typeid, and trademodel as modeid.
		int code =0;
		yjclient client = new yjclient(this.context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tradeAdd");
		mapParams.put("userid", String.valueOf(userid));
		mapParams.put("title", model.getTradetitle());
		mapParams.put("customerid", String.valueOf(model.getCustomerid()));
		mapParams.put("tradedate", model.getTradetime());
		mapParams.put("endtime", model.getEndtime());
		mapParams.put("paytime", model.getPaytime());
		mapParams.put("havepay", String.valueOf(model.getHavepay()));
		mapParams.put("arrearsm", String.valueOf(model.getArrearsm()));
		mapParams.put("receivables", String.valueOf(model.getAccountsReceivable()));
		mapParams.put("typeid", String.valueOf(model.getTradetype()));
		mapParams.put("modeid", String.valueOf(model.getTrademodel()));
		mapParams.put("hadpay", String.valueOf(model.getHadpay()));
		mapParams.put("paytype", String.valueOf(model.getPaytype()));
		mapParams.put("reguserid", String.valueOf(model.getReguserid()));
		mapParams.put("content",model.getTradenote());
		String getPOST = client.sendPost(mapParams);
		JSONTokener jsonTokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// Any code other than 1, for example -1, is reported as 0, and a JSON failure leaves
			// the initial 0, so callers only need to test for 1.
			code = jsonObject.getJSONObject("message").getInt("code");
			if (code == 1) {
				code =1;
			} else {
				code=0;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return code;
	}

	// 将 "/Date(毫秒+0800)/" 格式转换为 yyyy-MM-dd
	public String getYMDay(String time) {
		// Strips the wrapper to get epoch milliseconds, so "/Date(86400000+0800)/" becomes
		// 86400000. A string with another offset suffix keeps its text, and Long.valueOf then
		// throws NumberFormatException, which the callers above catch.
		String stime = time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);

	}

	/**
	 * With iscache set, reads the local table first and goes to the network only when it holds no
	 * rows of this type; without it, always goes to the network, which also refreshes the cache.
	 */
	public ArrayList<SettlementWayModel> getDictionList(boolean iscache, int type) {

		ArrayList<SettlementWayModel> arrayList = new ArrayList<SettlementWayModel>();
		if (iscache) {

			arrayList = this.getDictionListFromDasebase(type);
			if (arrayList.size() <= 0) {
				arrayList = this.getDictionListFromNet(type);
			}
		} else {
			arrayList = this.getDictionListFromNet(type);
		}
		return arrayList;
	}

	public ArrayList<SettlementWayModel> getDictionListFromNet(int type) {
		ArrayList<SettlementWayModel> arrayList = new ArrayList<SettlementWayModel>();
		yjclient client = new yjclient(this.context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// type 0 asks for settlement ways, 1 for payment methods and 2 for trade types; any other
		// value sends the request without an "i" parameter.
		if(type==0){
			mapParams.put("i", "QuerySettlementWay");
		}else if(type==1){
			mapParams.put("i", "QueryMethodOfPayment");
		}else if(type==2){
			mapParams.put("i", "QueryDealType");
		}
		
		String getPOST = client.sendPost(mapParams);
		JSONTokener jsonTokener = new JSONTokener(getPOST);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			int code = jsonObject.getJSONObject("message").getInt("code");
			if (code == 1) {
				// Strict getters are used here, so an item missing any of the five fields throws a
				// JSONException that stops the loop; items before it stay both returned and
				// cached.
				JSONArray list = jsonObject.getJSONArray("ds");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					SettlementWayModel model = new SettlementWayModel();
					model.setDictionname(item.getString("dictionname"));
					model.setItemid(item.getInt("itemid"));
					model.setNote(item.getString("note"));
					model.setParentid(item.getInt("parentid"));
					model.setTypeid(item.getInt("typeid"));
					arrayList.add(model);

					// Each item is upserted: hasDataBase chooses update or insert by itemid alone,
					// so an itemid already cached under another type is rewritten with this type.
					// The database is opened and closed once per item.
					boolean ishave = this.hasDataBase(item.getInt("itemid"),type);
					SQLiteDatabase db = helper.getWritableDatabase();
					if (ishave) {
						String sql = "update diction set dictionname = ?,note = ?,parentid = ?,typeid = ?,type = ? where itemid = ?";
						db.execSQL(sql, new Object[] { item.getString("dictionname"), item.getString("note"),
								item.getInt("parentid"), item.getInt("typeid"), type, item.getInt("itemid") });
					} else {
						String sql = "insert into diction (itemid,dictionname,note,parentid,typeid,type)values(?,?,?,?,?,?)";
						db.execSQL(sql, new Object[] { item.getInt("itemid"), item.getString("dictionname"),
								item.getString("note"), item.getInt("parentid"), item.getInt("typeid"), type });
					}
					db.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Returns true when at least one diction row has this itemid, whatever its type.
	 */
	public boolean hasDataBase(int itemid,int type) {
		boolean isHave = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from diction where itemid = ?", new String[] { String.valueOf(itemid)});
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			isHave = true;
		}
		db.close();

		return isHave;
	}

	/**
	 * Returns every cached row of the given type; an empty list is what makes getDictionList fall
	 * back to the network.
	 */
	public ArrayList<SettlementWayModel> getDictionListFromDasebase(int type) {
		ArrayList<SettlementWayModel> arrayList = new ArrayList<SettlementWayModel>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from diction where type = ?", new String[] { String.valueOf(type)});
		// With zero rows, moveToFirst fails and the count check skips the loop, so the list comes
		// back empty.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				SettlementWayModel model = new SettlementWayModel();
				model.setDictionname(cursor.getString(cursor.getColumnIndex("dictionname")));
				model.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
				model.setNote(cursor.getString(cursor.getColumnIndex("note")));
				model.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
				model.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
			
				arrayList.add(model);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();

		return arrayList;
	}
	
	//删除交易明细
		public int deleteTrade(int userid,int tranid){
			// Asks the server to delete the trade with this itemid for the user. Returns 1 only
			// when message.code is 1, and 0 for any other code or a JSON failure.
			int code=0;
			yjclient client = new yjclient(context);
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("i", "tradeDel");
			mapParams.put("userid", String.valueOf(userid));
			mapParams.put("itemid", String.valueOf(tranid));
			String getPOST = client.sendPost(mapParams);
			JSONTokener jsonTokener = new JSONTokener(getPOST);
			try {
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				code = jsonObject.getJSONObject("message").getInt("code");
				if(code==1){
					code=1;
				}else{
					code=0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
}
