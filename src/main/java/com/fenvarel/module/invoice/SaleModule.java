/*
 * Requests one page of ten finance flow records of the given ftype from the server and returns one
 * SalseModel for each element of the reply's ds array. All requests go through the yjclient built
 * in the constructor. When message.code is 1, the reply's pagelist sets the public total and
 * totalmoney fields for callers to read afterwards. getZongji splits a star-separated text into
 * its parts.
 */
package com.fenvarel.module.invoice;

import android.content.Context;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.SalseModel;
import com.fenvarel.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SaleModule {
	private String MYTAG = "module.invoice.SaleModule";
	private yjclient client = null;
	private UserModel userModel;
	private Context context;
	public int total = 0;
	/**
	 * Holds pagelist.allmonery from the last reply with message.code 1 and is left unchanged by a
	 * failed or rejected fetch.
	 */
	public String totalmoney = "";

	public SaleModule(UserModel userModel, Context context) {
		this.userModel = userModel;
		this.context = context;
		client = new yjclient(context);
	}

	/**
	 * 获取网络资金流水
	 */
	public ArrayList<SalseModel> getSalesFromNet(int currtpage, int Ftype) {

		// Comes back empty when message.code is not 1, and after a JSONException it holds only the
		// items parsed before the error.
		ArrayList<SalseModel> listData = new ArrayList<SalseModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "finaceInAndOut");
		params.put("userid", String.valueOf(userModel.getUserID()));
		params.put("pagesize", "10");
		params.put("currentpage", String.valueOf(currtpage));
		params.put("ftype", String.valueOf(Ftype));
		String getPOST = client.sendPost(params);
		Log.i(MYTAG, "来自网络请求盘点的方法" + getPOST);
		try {
			JSONTokener jsonTokenner = new JSONTokener(getPOST);
			// The cast needs the first JSON value to be an object; an array reply throws
			// ClassCastException, which the JSONException catch does not cover.
			JSONObject jsonObj = (JSONObject) jsonTokenner.nextValue();
			int itemCode = jsonObj.getJSONObject("message").getInt("code");
			if (itemCode == 1) {
				JSONArray items = jsonObj.getJSONArray("ds");
				total = jsonObj.getJSONObject("pagelist").getInt("total");
				totalmoney = jsonObj.getJSONObject("pagelist").getString(
						"allmonery");

				// A missing key or a non-numeric value for an int or double field throws inside
				// this loop, so parsing stops at the first such item.
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// itemID
					int itemid = obj.getInt("itemid");
					// 日期
					String fdate = obj.getString("fdate");
					// 流水号
					String fcode = obj.getString("fcode");
					// 账户大类id
					int ftid = obj.getInt("ftid");
					// 账户大类
					String ftname = obj.getString("ftname");
					// 账户明细id
					int fitid = obj.getInt("fitid");
					// 账户明细
					String fitname = obj.getString("fitname");
					// 经办人id
					int fpuserid = obj.getInt("fpuserid");
					// 经办人
					String fpusername = obj.getString("fpusername");
					double fpmoney = obj.getDouble("fpmoney");
					int ftype = obj.getInt("ftype");
					// 备注
					String note = obj.getString("note");
					// 登记人id
					int reguserid = obj.getInt("reguserid");
					// 登记人
					String regusername = obj.getString("regusername");
					// 登记时间
					String regtime = obj.getString("regtime");
					String note1 = obj.getString("note1");
					String note2 = obj.getString("note2");
					String note3 = obj.getString("note3");
					SalseModel mode = new SalseModel();

					listData.add(mode);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listData;
	}

	// Splits a "*"-separated string into its parts
	public ArrayList<String> getZongji(String total) {
		ArrayList<String> temp = new ArrayList<String>();
		String delim = "*";
		// Consecutive or trailing "*" give no empty parts, so "a**b*" yields [a, b] and an empty
		// string yields an empty list.
		StringTokenizer st = new StringTokenizer(total, delim);
		while (st.hasMoreElements()) {
			String strTemp = st.nextToken();
			temp.add(strTemp);
			Log.i(MYTAG, "TEMP" + strTemp);
		}
		return temp;
	}

}
