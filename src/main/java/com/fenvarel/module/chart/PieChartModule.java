/*
 * Fetches account, income, task and performance figures through one yjclient and turns each JSON
 * reply into a list of string-keyed maps. Every public method follows the same path: build a
 * parameter map whose "i" entry selects the request, call sendPost, parse the reply, then copy
 * chosen fields row by row into new HashMaps. Every method that takes a range sends it with a
 * leading minus sign. No method throws; on any failure it returns the list built so far, which may
 * be empty.
 */
package com.fenvarel.module.chart;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.cache.util.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PieChartModule {

	private Context context;
	/**
	 * Created once in the constructor and used by every request method, so each call goes through
	 * this same client.
	 */
	yjclient client = null;

	public PieChartModule(Context context) {
		this.context = context;
		client = new yjclient(context);
	}

	/**
	 * 获取资金账户数据集合
	 */
	public List<HashMap<String, Object>> getFundsInfo() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "BankInfo");
		// Any exception from the request, from parsing or from a missing key ends the loop. Rows
		// added before it stay in the returned list.
		try {
			String jsonStr = client.sendPost(params);
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The top-level money total is read once and copied into each row under the same key,
			// so every map carries the total beside its own account fields. An empty list array
			// yields an empty result, and the total is then not returned at all.
			double sum = jsonObj.getDouble("money");
			JSONArray arrays = jsonObj.getJSONArray("list");
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject j = (JSONObject) arrays.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("money", sum);
				map.put("id", j.get("id"));
				map.put("AccountNumber", j.get("AccountNumber"));
				map.put("InitialValue", j.get("InitialValue"));
				map.put("CurrentValue", j.get("CurrentValue"));
				map.put("dictionname", j.get("dictionname"));
				list.add(map);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取资金账户收支流水
	 */
	public List<HashMap<String, Object>> getFinancialInfo(String starttime,
			String endtime, String cardno) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, String> params = new HashMap<String, String>();
		// The starttime, endtime and cardno values are sent exactly as given; no format or null
		// check happens here.
		params.put("i", "BankCardDetails");
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("cardno", cardno);
		try {
			String jsonStr = client.sendPost(params);
			// Unlike the other methods, this reply is parsed as a bare JSON array rather than as
			// an object that holds a list.
			JSONArray arrays = new JSONArray(jsonStr);
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject j = (JSONObject) arrays.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CardNum", j.get("CardNum"));
				map.put("ftype", j.get("ftype"));
				// String.valueOf turns any value, including a JSON null, into text, so the date
				// converter always receives a string.
				map.put("ywdate",
						Utility.convertDateFromString(String.valueOf(j
								.get("ywdate"))));
				map.put("ywcode", j.get("ywcode"));
				map.put("ywtype", j.get("ywtype"));
				map.put("ywpassusername", j.get("ywpassusername"));
				map.put("ywfitypename", j.get("ywfitypename"));
				map.put("fmoney", j.get("fmoney"));
				// When NullUtil.isNull accepts the bank text, an empty string is stored instead,
				// so readers get "" rather than that text.
				map.put("bank",
						NullUtil.isNull(String.valueOf(j.get("bank"))) ? ""
								: String.valueOf(j.get("bank")));
				list.add(map);
			}

		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取收支统计数据集合
	 */
	public List<HashMap<String, Object>> getIncomeOutcomeDataSets(String type,
			String range) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// For example, a range of "7" is sent as "-7". A null range becomes "-null", because
		// string concatenation does not fail on null.
		String s = "-" + range;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "FinanceInocomeAndOut");
		params.put("type", type);
		params.put("range", s);
		try {
			String jsonStr = client.sendPost(params);

			JSONObject jsonObj = new JSONObject(jsonStr);
			// The allmount value is repeated into each row, as getFundsInfo does with money, so a
			// caller can read the overall sum from any row. With no rows, the sum is lost.
			double sum = jsonObj.getDouble("allmount");
			JSONArray arrays = jsonObj.getJSONArray("list");
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject j = (JSONObject) arrays.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("allmount", sum);
				map.put("tname", j.get("tname"));
				map.put("money", j.get("money"));
				list.add(map);
			}

		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取收支统计具体详情
	 */
	public List<HashMap<String, Object>> getIncomeOutcomeDetails(String type,
			String pname, String range) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String s = "-" + range;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "FinanceIncomeAndOutList");
		params.put("type", type);
		params.put("pname", pname);
		params.put("range", s);
		try {
			String jsonStr = client.sendPost(params);

			JSONObject jsonObj = new JSONObject(jsonStr);

			// Rows come from the ds array here, not from a list array as in
			// getIncomeOutcomeDataSets.
			JSONArray arrays = jsonObj.getJSONArray("ds");

			for (int i = 0; i < arrays.length(); i++) {
				JSONObject j = (JSONObject) arrays.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				// The itemid value is read with getInt, so it is stored as an Integer, while the
				// other fields keep whatever JSON type the reply holds. If the key is absent or
				// not numeric, getInt throws and parsing stops at this row.
				map.put("itemid", j.getInt("itemid"));
				map.put("fdate",
						Utility.convertDateFromString(j.getString("fdate")));
				map.put("fcode", j.get("fcode"));
				map.put("ftid", j.get("ftid"));
				map.put("ftname", j.get("ftname"));
				map.put("fitid", j.get("fitid"));
				map.put("fitname", j.get("fitname"));
				map.put("fpuserid", j.get("fpuserid"));
				map.put("fpusername", j.get("fpusername"));
				map.put("fpmoney", j.get("fpmoney"));
				map.put("ftype", j.get("ftype"));
				map.put("note", j.get("note"));
				map.put("reguserid", j.get("reguserid"));
				map.put("regusername", j.get("regusername"));
				// The regtime value is converted the same way as fdate, so both date keys hold
				// converter output rather than raw reply text.
				map.put("regtime", Utility.convertDateFromString(String
						.valueOf(j.get("regtime"))));
				map.put("note1", j.get("note1"));
				map.put("note2", j.get("note2"));
				map.put("note3", j.get("note3"));
				map.put("CardNum", j.get("CardNum"));
				list.add(map);
			}

		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 获取工作统计, 我发表的
	 */
	public List<HashMap<String, Object>> getTaskIPublished(String userId,
			String range) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String s = "-" + range;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "TaskMyPublish");
		params.put("userid", userId);
		params.put("range", s);
		try {
			String jsonStr = client.sendPost(params);
			// The counts sit under a result object. The list is filled in the fixed order Over,
			// Run, Pass, so indexes 0, 1 and 2 hold those names when all three keys exist.
			JSONObject jsonObj = (JSONObject) new JSONObject(jsonStr)
					.get("result");
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("name", "Over");

			// A missing key throws here or below. For example, a reply with Over but no Run
			// returns a one-element list containing only Over.
			map1.put("value", jsonObj.get("Over"));
			list.add(map1);

			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("name", "Run");
			map2.put("value", jsonObj.get("Run"));
			list.add(map2);

			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("name", "Pass");
			map3.put("value", jsonObj.get("Pass"));
			list.add(map3);

		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 获取工作统计, 我参与的
	 */
	public List<HashMap<String, Object>> getTaskIJoined(String userId,
			String range) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String s = "-" + range;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "TaskMyJoin");
		params.put("userid", userId);
		params.put("range", s);
		try {
			String jsonStr = client.sendPost(params);
			// This method uses the same reply shape and the same Over, Run, Pass order as
			// getTaskIPublished; only the request name differs.
			JSONObject jsonObj = (JSONObject) new JSONObject(jsonStr)
					.get("result");

			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("name", "Over");

			map1.put("value", jsonObj.get("Over"));
			list.add(map1);

			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("name", "Run");
			map2.put("value", jsonObj.get("Run"));
			list.add(map2);

			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("name", "Pass");
			map3.put("value", jsonObj.get("Pass"));
			list.add(map3);

		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 获取绩效统计 （所有部门查询）
	 */
	public List<HashMap<String, Object>> getPerformanceStatisticsOfAllDepartments(
			String starttime, String endtime) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		// This shares the request name tradedepartAll with
		// getPerformanceStatisticsOfSingleDepartment. The two differ only in the departid sent and
		// in reading departname here versus truename there.
		params.put("i", "tradedepartAll");
		params.put("departid", "");
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("pagesize", "");
		params.put("pageindex", "");
		try {
			String jsonStr = client.sendPost(params);
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray array = jsonObj.getJSONArray("ds");

			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject j = array.getJSONObject(i);
				map.put("itemid", j.get("itemid"));
				map.put("departname", j.get("departname"));
				// The tradeZnum and tradeZmon values are stored as whatever JSON type the reply
				// holds, so callers must convert them before doing arithmetic.
				map.put("tradeZnum", j.get("tradeZnum"));
				map.put("tradeZmon", j.get("tradeZmon"));
				list.add(map);
			}

		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取绩效统计 （单个部门下的所有人）
	 */
	public List<HashMap<String, Object>> getPerformanceStatisticsOfSingleDepartment(
			String departId, String starttime, String endtime) {

		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "tradedepartAll");
		params.put("departid", departId);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("pagesize", "");
		params.put("pageindex", "");
		try {
			String jsonStr = client.sendPost(params);
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray array = jsonObj.getJSONArray("ds");

			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				JSONObject j = array.getJSONObject(i);

				map.put("itemid", j.get("itemid"));
				// Rows here carry truename in place of departname, so a caller must read the key
				// that matches the method it called.
				map.put("truename", j.get("truename"));
				map.put("tradeZnum", j.get("tradeZnum"));
				map.put("tradeZmon", j.get("tradeZmon"));
				list.add(map);
			}
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 获取绩效统计 （单个人员）
	 */
	public List<HashMap<String, Object>> getPersonalPerformanceStatistics(
			String userId, String starttime, String endtime, String pageSize,
			String currentPage) {

		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The pageSize and currentPage values are sent exactly as given, with no parsing or range
		// checks here.
		params.put("i", "tradeuserAll");
		params.put("userid", userId);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("pagesize", pageSize);
		params.put("pageindex", currentPage);
		try {
			String jsonStr = client.sendPost(params);
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray array = jsonObj.getJSONArray("ds");

			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				JSONObject j = array.getJSONObject(i);

				// Unlike the income methods, no field is date-converted here, so tradetime,
				// regtime and endtime keep the text the reply holds.
				map.put("itemid", j.get("itemid"));
				map.put("customerid", j.get("customerid"));
				map.put("tradetitle", j.get("tradetitle"));
				map.put("tradetype", j.get("tradetype"));
				map.put("tradetime", j.get("tradetime"));
				map.put("tradenote", j.get("tradenote"));
				map.put("additional", j.get("additional"));
				map.put("reguserid", j.get("reguserid"));
				map.put("regdepart", j.get("regdepart"));
				map.put("regtime", j.get("regtime"));
				map.put("trademodel", j.get("trademodel"));
				map.put("honglong", j.get("honglong"));
				map.put("endtime", j.get("endtime"));
				map.put("hadpay", j.get("hadpay"));
				map.put("havepay", j.get("havepay"));
				map.put("arrearsm", j.get("arrearsm"));
				map.put("paytype", j.get("paytype"));
				map.put("note1", j.get("note1"));
				map.put("note2", j.get("note2"));
				map.put("note3", j.get("note3"));
				map.put("note4", j.get("note4"));
				map.put("note5", j.get("note5"));
				map.put("AccountsReceivable", j.get("AccountsReceivable"));

				// If any of these keys is missing, get throws, which drops this row and every
				// later one.
				map.put("jxcid", j.get("jxcid"));
				map.put("tradeZnum", j.get("tradeZnum"));
				map.put("tradeZmon", j.get("tradeZmon"));
				map.put("name", j.get("name"));
				list.add(map);
			}
		} catch (Exception e) {
		}

		return list;
	}

}
