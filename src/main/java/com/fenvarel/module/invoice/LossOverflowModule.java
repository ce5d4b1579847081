/*
 * Fetches loss and overflow stock records from the server ten at a time and turns each reply into
 * LossOverflowModel objects. Each list method builds a parameter map, posts it through the shared
 * yjclient and reads message.code. Only when that code is 1 does it walk the ds array and store
 * pagelist.total in the public total field, which callers read after a fetch to learn how many
 * records exist. Date fields pass through getYMDay before they reach the model. A separate method
 * posts a record code and returns just the url string from the reply.
 */
package com.fenvarel.module.invoice;

import android.content.Context;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.LossOverflowModel;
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

public class LossOverflowModule {
	private String MYTAG = "module.invoice.WarningModule";
	private yjclient client = null;
	private UserModel userModel;
	private Context context;
	/**
	 * Record count from the last reply whose message.code was 1; a failed or rejected fetch leaves
	 * the previous value in place.
	 */
	public int total = 0;

	/**
	 * The yjclient is created once from the given context and reused by every request this
	 * instance makes.
	 */
	public LossOverflowModule(UserModel userModel, Context context) {
		this.userModel = userModel;
		this.context = context;
		client = new yjclient(context);
	}

	/**
	 * 获取网络报损单据
	 */
	public ArrayList<LossOverflowModel> getLossOverflowFromNet(int currtpage) {

		// The list starts empty and is returned as is, so a reply with a code other than 1 yields
		// an empty list, and a JSONException partway through still returns the records added
		// before it.
		ArrayList<LossOverflowModel> listData = new ArrayList<LossOverflowModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "lossandbenifits");
		params.put("userid", String.valueOf(userModel.getUserID()));
		// The page size is fixed at 10, and currtpage selects which page of that size the server
		// returns.
		params.put("pagesize", "10");
		params.put("currentpage", String.valueOf(currtpage));
		String getPOST = client.sendPost(params);
		Log.i(MYTAG, "来自网络请求报损报溢的方法" + getPOST);
		try {
			JSONTokener jsonTokenner = new JSONTokener(getPOST);
			// A reply that is a top-level array or plain text throws JSONException, which the
			// catch below handles.
			JSONObject jsonObj = new JSONObject(jsonTokenner);
			int itemCode = jsonObj.getJSONObject("message").getInt("code");
			if (itemCode == 1) {
				JSONArray items = jsonObj.getJSONArray("ds");
				total = jsonObj.getJSONObject("pagelist").getInt("total");

				// Each field is read with getInt or getString, which throw on a missing key, so
				// one incomplete item stops the loop and drops it and every item after it.
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// itemID
					int itemid = obj.getInt("itemid");
					// 日期
					String spselldate = obj.getString("spselldate");
					// 流水号
					String spcode = obj.getString("spcode");
					// 仓库 代号
					int spwhouse = obj.getInt("spwhouse");
					String spcustomer = obj.getString("spcustomer");
					// 经办人代号
					int spmaker = obj.getInt("spmaker");
					String sppass = obj.getString("sppass");
					String sppnames = obj.getString("sppnames");
					int spstatus = obj.getInt("spstatus");
					String spjtype = obj.getString("spjtype");
					String spjtypename = obj.getString("spjtypename");
					String spshould = obj.getString("spshould");
					String spdrate = obj.getString("spdrate");

					String spother = obj.getString("spother");

					String spowe = obj.getString("spowe");
					String spreceive = obj.getString("spreceive");
					String spregtime = obj.getString("spregtime");
					String note1 = obj.getString("note1");
					String note2 = obj.getString("note2");
					String note3 = obj.getString("note3");
					// 客户
					String customer = obj.getString("customer");
					// replace removes every occurrence of the text null, so a JSON null, which
					// getString returns as "null", becomes an empty warehouse name.
					String house = obj.getString("house").replace("null", "");
					LossOverflowModel mode = new LossOverflowModel();
					mode.setItemid(itemid);
					mode.setCustomer(customer);
					mode.setHouse(house);
					mode.setSpcode(spcode);
					mode.setSpcustomer(spcustomer);
					mode.setSpdrate(spdrate);
					mode.setSpjtype(spjtype);
					mode.setSpjtypename(spjtypename);
					mode.setSpmaker(spmaker);
					mode.setSpother(spother);
					mode.setSpowe(spowe);
					mode.setSppass(sppass);
					mode.setSppnames(sppnames);
					mode.setSpreceive(spreceive);
					// Both dates must be in the /Date(millis+0800)/ form that getYMDay strips; any
					// other text makes Long.valueOf throw NumberFormatException, which the
					// JSONException catch below does not handle.
					mode.setSpregtime(getYMDay(spregtime));
					mode.setSpselldate(getYMDay(spselldate));
					mode.setSpshould(spshould);
					mode.setSpstatus(spstatus);
					mode.setSpwhouse(spwhouse);
					mode.setNote1(note1);
					mode.setNote2(note2);
					mode.setNote3(note3);
					listData.add(mode);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listData;
	}

	// 查询条件
	public ArrayList<LossOverflowModel> getLossOverflowFromNet2(int currtpage,
			String startTime, String endTime, String wharets) {

		// Filtered list fetch: it sends the date range and warehouse id under capitalised
		// parameter names and pages with Pageindex, then parses the message, ds and pagelist keys
		// and updates total in the same way.
		ArrayList<LossOverflowModel> listData = new ArrayList<LossOverflowModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryTermsProfitAndLoss");
		params.put("Userid", String.valueOf(userModel.getUserID()));
		params.put("Pagesize", "10");
		params.put("Pageindex", String.valueOf(currtpage));
		params.put("Starttime", startTime);
		params.put("Endtime", endTime);
		params.put("Warehouseid", wharets);
		String getPOST = client.sendPost(params);
		Log.i(MYTAG, "来自网络请求报损报溢的方法" + getPOST);
		try {
			JSONTokener jsonTokenner = new JSONTokener(getPOST);
			JSONObject jsonObj = new JSONObject(jsonTokenner);
			int itemCode = jsonObj.getJSONObject("message").getInt("code");
			if (itemCode == 1) {
				JSONArray items = jsonObj.getJSONArray("ds");
				total = jsonObj.getJSONObject("pagelist").getInt("total");

				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// itemID
					int itemid = obj.getInt("itemid");
					// 日期
					String spselldate = obj.getString("spselldate");
					// 流水号
					String spcode = obj.getString("spcode");
					// 仓库 代号
					int spwhouse = obj.getInt("spwhouse");
					String spcustomer = obj.getString("spcustomer");
					// 经办人代号
					int spmaker = obj.getInt("spmaker");
					String sppass = obj.getString("sppass");
					String sppnames = obj.getString("sppnames");
					int spstatus = obj.getInt("spstatus");
					String spjtype = obj.getString("spjtype");
					String spjtypename = obj.getString("spjtypename");
					String spshould = obj.getString("spshould");
					String spdrate = obj.getString("spdrate");

					String spother = obj.getString("spother");

					String spowe = obj.getString("spowe");
					String spreceive = obj.getString("spreceive");
					String spregtime = obj.getString("spregtime");
					String note1 = obj.getString("note1");
					String note2 = obj.getString("note2");
					// note3 and whname have the text null removed; whname becomes the model's
					// house, and no customer is set here.
					String note3 = obj.getString("note3").replace("null", "");
					String whname = obj.getString("whname").replace("null", "");
					LossOverflowModel mode = new LossOverflowModel();
					mode.setItemid(itemid);

					mode.setHouse(whname);
					mode.setSpcode(spcode);
					mode.setSpcustomer(spcustomer);
					mode.setSpdrate(spdrate);
					mode.setSpjtype(spjtype);
					mode.setSpjtypename(spjtypename);
					mode.setSpmaker(spmaker);
					mode.setSpother(spother);
					mode.setSpowe(spowe);
					mode.setSppass(sppass);
					mode.setSppnames(sppnames);
					mode.setSpreceive(spreceive);
					mode.setSpregtime(getYMDay(spregtime));
					mode.setSpselldate(getYMDay(spselldate));
					mode.setSpshould(spshould);
					mode.setSpstatus(spstatus);
					mode.setSpwhouse(spwhouse);
					mode.setNote1(note1);
					mode.setNote2(note2);
					mode.setNote3(note3);
					listData.add(mode);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listData;
	}

	public String getLossOverflowDetailFromNet(String Detailsurl) {

		// Stays empty when the reply cannot be parsed or has no url key, so callers get an empty
		// string rather than null on failure.
		String DetailUrl = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "syDetails");
		// The argument is sent as the pdcode value; only the url field of the reply is kept.
		params.put("pdcode", Detailsurl);

		String getPOST = client.sendPost(params);
		util.logE(MYTAG, "来自网络请求资金流水单据详情的方法" + getPOST);
		try {
			JSONTokener jsonTokenner = new JSONTokener(getPOST);
			JSONObject jsonObj = new JSONObject(jsonTokenner);
			DetailUrl = jsonObj.getString("url");
			util.logE(MYTAG, "来自网络请求报损报溢单据详情的方法url" + DetailUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return DetailUrl;
	}

	// Converts a "/Date(millis+0800)/" value to yyyy-MM-dd
	public String getYMDay(String time) {
		// Only this exact prefix and suffix are removed, so "/Date(0+0800)/" leaves "0", which is
		// parsed as epoch milliseconds.
		String times = time.replace("/Date(", "").replace("+0800)/", "");
		long tt = Long.valueOf(times);
		// The calendar's GMT+08:00 zone does not reach the output: getTime returns an instant, and
		// SimpleDateFormat formats it in the device's default zone, so millis 0 prints 1970-01-01
		// at GMT+08:00 but 1969-12-31 at GMT-05:00.
		TimeZone time_zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(time_zone);
		c.setTimeInMillis((long) tt);
		Date d = c.getTime();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");

		util.logE(MYTAG, "来自网络请求资金流水" + "currentday" + sim.format(d));
		return sim.format(d);
	}

}
