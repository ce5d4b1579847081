/*
 * Fetches finance data from the server and turns the replies into model objects or maps. The data
 * covers daily income and expense, receivables, payables, capital flow, bank account totals and
 * the monthly budget. Each fetch fills a HashMap of form parameters, where "i" picks the server
 * operation, sends it through the one shared client, and parses the returned JSON text. A reply
 * whose message.code is 1 fills the result, and most list fetches also write the page total and
 * total amount into the public fields total and totalmoney, which a caller reads right after the
 * call. The helpers near the end build yyyy-MM-dd strings and two-decimal money text for these
 * parsers. A JSONException is printed and never thrown, so a failed fetch returns an empty or
 * partly filled result.
 */
package com.fenvarel.module.financial;

import android.content.Context;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.AccPayableDetailModel;
import com.fenvarel.model.AccPayableModel;
import com.fenvarel.model.AccReceivableDetailModel;
import com.fenvarel.model.AccReceivableModel;
import com.fenvarel.model.CapitalFlowModel;
import com.fenvarel.model.DailyBalanceModel;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.util.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FinancialModule {

	/**
	 * Log tag for every Log.i and util.logE call in this class, so all request and reply dumps can
	 * be filtered together.
	 */
	private String MYTAG = "module.financial.FinancialModule";
	private UserModel userModel;
	/**
	 * Built once in the constructor and reused by every fetch. Each method parses the string that
	 * sendPost returns, so a fetch only finishes once that string is back.
	 */
	private yjclient client = null;// 发送请求客户端
	private Properties tool;
	@SuppressWarnings("unused")
	private DBOpenHelper helper;// 数据库表对象
	private Context context;// 上下文
	/**
	 * Page total from pagelist.total of the last successful list fetch, 0 until then. The two
	 * payable detail fetches never write it, so after them it still holds the value from an
	 * earlier call.
	 */
	public int total = 0;
	/**
	 * Total amount copied as the server's text from pagelist.allmonery, with no reformatting. It
	 * stays "" until a fetch gets a code 1 reply, and every successful list fetch overwrites it.
	 */
	public String totalmoney = "";// 总金额

	/**
	 * userModel must be non-null for every fetch that sends "userid", since each one calls
	 * getUserID when building its parameters. Only the two budget fetches and the date and money
	 * helpers do without it.
	 */
	public FinancialModule(UserModel userModel, Context context) {

		this.userModel = userModel;
		this.context = context;
		client = new yjclient(context);
		helper = new DBOpenHelper(context);
	}

	public ArrayList<MenuCheckModel> getPrivilegeFromNet() {
		ArrayList<MenuCheckModel> menuList = new ArrayList<MenuCheckModel>();

		return menuList;
	}

	/**
	 * index goes out as currentpage with a fixed page size of 10, and Ftype is passed as ftype.
	 * Paired with total, for example total 25 means three pages of 10, 10 and 5 items.
	 */
	public ArrayList<DailyBalanceModel> getDailyBalanceFromNet(int index, int Ftype) {
		ArrayList<DailyBalanceModel> arrayList = new ArrayList<DailyBalanceModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceInAndOut");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		mapParams.put("ftype", String.valueOf(Ftype));
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求日常收支的方法" + getPOST);
		try {
			// The cast needs the reply to be a JSON object. Parsing happens only after the reply
			// text has been logged.
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			// Only code 1 fills the list. Any other code returns an empty list and leaves total
			// and totalmoney unchanged.
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				// The page totals are stored before the item loop, so they are already updated
				// even if a later item fails to parse.
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				// A missing key or wrong type in any item throws JSONException, which leaves the
				// loop. The items added before it stay in the returned list.
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int itemid = item.getInt("itemid");
					String fdate = item.getString("fdate");
					String fcode = item.getString("fcode");
					int ftid = item.getInt("ftid");
					String ftname = item.getString("ftname");
					int fitid = item.getInt("fitid");
					String fitname = item.getString("fitname");
					int fpuserid = item.getInt("fpuserid");
					String fpusername = item.getString("fpusername");
					// fpmoney is kept as the server's text here, while searchDailyBalanceFromNet
					// reformats the same field to two decimals.
					String fpmoney = item.getString("fpmoney");
					int ftype = item.getInt("ftype");
					String note = item.getString("note");
					int reguserid = item.getInt("reguserid");
					String regusername = item.getString("regusername");
					String regtime = item.getString("regtime");
					String note1 = item.getString("note1");
					String note2 = item.getString("note2");
					String note3 = item.getString("note3");

					DailyBalanceModel model = new DailyBalanceModel();
					model.setFcode(fcode);
					// getYMDay throws for anything not in the /Date(ms+0800)/ form, including
					// null. The catch keeps the record with an empty date instead of losing it.
					try {
						model.setFdate(getYMDay(fdate));
					} catch (Exception e) {
						model.setFdate("");
					}
					model.setFitid(fitid);
					model.setFitname(fitname);
					model.setFpmoney(fpmoney);
					model.setFpuserid(fpuserid);
					model.setFpusername(fpusername);
					model.setFtid(ftid);
					model.setFtname(ftname);
					model.setFtype(ftype);
					model.setItemid(itemid);
					model.setNote(note);
					model.setNote1(note1);
					model.setNote2(note2);
					model.setNote3(note3);
					model.setRegtime(Utility.convertDateFromString(regtime));
					model.setReguserid(reguserid);
					model.setRegusername(regusername);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			// The stack trace is only printed. The caller gets whatever the list held at the
			// moment of failure, and has no error flag.
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * 按键读取属性值（属性表为新建的空表）
	 */
	public String getStrings(String key) {
		tool = new Properties();
		return tool.getProperty(key);
	}

	
	/**
	 * 搜索日常收支
	 */
	public ArrayList<DailyBalanceModel> searchDailyBalanceFromNet(String starttime,String endtime,
			int Ftype,int pagesize,int currentpage) {
		// Same record layout as getDailyBalanceFromNet, but the caller gives the date range, page
		// size and page number. The reply is parsed the same way except for fpmoney.
		ArrayList<DailyBalanceModel> arrayList = new ArrayList<DailyBalanceModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceRCSZSearch");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("ftype", String.valueOf(Ftype));
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("currentpage", String.valueOf(currentpage));
		Log.i("====", ""+mapParams);
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求日常收支的方法" + getPOST);
		try {
			// new JSONObject(String) raises JSONException for a body that is not an object, so
			// that case ends in the catch below with an empty list.
			JSONObject object = new JSONObject(getPOST);
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString(
						"allmonery");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int itemid = item.getInt("itemid");
					String fdate = item.getString("fdate");
					String fcode = item.getString("fcode");
					int ftid = item.getInt("ftid");
					String ftname = item.getString("ftname");
					int fitid = item.getInt("fitid");
					String fitname = item.getString("fitname");
					int fpuserid = item.getInt("fpuserid");
					String fpusername = item.getString("fpusername");
					// fpmoney is read as a number and printed with two decimals, for example 0.125
					// becomes ".12" under DecimalFormat's default half-even rounding.
					String fpmoney = changeDecimalFormat(item.getDouble("fpmoney"));
					int ftype = item.getInt("ftype");
					String note = item.getString("note");
					int reguserid = item.getInt("reguserid");
					String regusername = item.getString("regusername");
					String regtime = item.getString("regtime");
					String note1 = item.getString("note1");
					String note2 = item.getString("note2");
					String note3 = item.getString("note3");

					DailyBalanceModel model = new DailyBalanceModel();
					model.setFcode(fcode);
					try {
						model.setFdate(getYMDay(fdate));
					} catch (Exception e) {
						model.setFdate("");
					}
					model.setFitid(fitid);
					model.setFitname(fitname);
					model.setFpmoney(fpmoney);
					model.setFpuserid(fpuserid);
					model.setFpusername(fpusername);
					model.setFtid(ftid);
					model.setFtname(ftname);
					model.setFtype(ftype);
					model.setItemid(itemid);
					model.setNote(note);
					model.setNote1(note1);
					model.setNote2(note2);
					model.setNote3(note3);
					model.setRegtime(Utility.convertDateFromString(regtime));
					model.setReguserid(reguserid);
					model.setRegusername(regusername);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * Builds one summary row per ysuserid, with page size 10. Each amount is rounded to two
	 * decimals through a text round trip.
	 */
	public ArrayList<AccReceivableModel> getAccReceivableFromNet(int index) {
		ArrayList<AccReceivableModel> arrayList = new ArrayList<AccReceivableModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYS");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求应收账款的方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				// Holds the ysuserid of the last added row. Starting at 0 means rows with ysuserid
				// 0 at the head of the page are never added.
				int userid = 0;
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int ysuserid = item.getInt("ysuserid");
					String ysusername = item.getString("ysusername");
					double money = item.getDouble("money");
					// changeDecimalFormat gives text such as ".50", which Double.valueOf reads
					// back as 0.5. The net effect is rounding the amount to two decimals.
					money = Double.valueOf(changeDecimalFormat(money));
					double getmoney = item.getDouble("getmoney");
					getmoney = Double.valueOf(changeDecimalFormat(getmoney));
					double free = item.getDouble("free");
					free = Double.valueOf(changeDecimalFormat(free));
					double nowmoney = item.getDouble("nowmoney");
					nowmoney = Double.valueOf(changeDecimalFormat(nowmoney));

					AccReceivableModel model = new AccReceivableModel();
					model.setFree(free);
					model.setGetmoney(getmoney);
					model.setMoney(money);
					model.setNowmoney(nowmoney);
					model.setYsuserid(ysuserid);
					model.setYsusername(ysusername);
					// Only consecutive repeats are dropped. For example ids 5,5,7,5 give rows
					// 5,7,5, because the check compares against the previous added row only.
					if (userid != model.getYsuserid()) {
						arrayList.add(model);
						userid = model.getYsuserid();
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}
	
	//应收账
	public ArrayList<AccReceivableModel> getAccReceivableFromNetnew(int index) {
		// Builds one row per contract line from the finaceYSNew reply, keeping ysuserid and
		// qiankuan as strings exactly as sent.
		ArrayList<AccReceivableModel> arrayList = new ArrayList<AccReceivableModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYSNew");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求应收账款的方法" + getPOST);

		try {
			JSONTokener down = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) down.nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					//过滤数据
					String qiankuan = item.getString("qiankuan");
					// Only the exact text "0" is skipped. Values such as "0.00" or "0.0" still
					// produce a row.
					if(qiankuan.equals("0")){
						continue;
					}					
					// ysuserid is read as a string here and stored through setYsuserid2, not the
					// int setter used by getAccReceivableFromNet.
					String ysuserid = item.getString("ysuserid");
					String ysusername = item.getString("ysusername");
					String htno = item.getString("htno");//合同号
					String yscode = item.getString("yscode");//额度编码
					AccReceivableModel model = new AccReceivableModel();
					model.setYsuserid2(ysuserid);
					model.setYsusername(ysusername);
					model.setHtno(htno);
					model.setYscode(yscode);
					model.setQiankuan(qiankuan);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * Loads the receivable entries for one ysuserid, page size 10, and refreshes both total and
	 * totalmoney on a code 1 reply.
	 */
	public ArrayList<AccReceivableDetailModel> getAccReceivableDetailFromNet(
			int Ysuserid, int index) {
		ArrayList<AccReceivableDetailModel> arrayList = new ArrayList<AccReceivableDetailModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYSDetails");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("ysuserid", String.valueOf(Ysuserid));
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求应收账款详情的方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int itemid = item.getInt("itemid");
					String yscode = item.getString("yscode");
					String ystype = item.getString("ystype");
					int ysuserid = item.getInt("ysuserid");
					String ysusername = item.getString("ysusername");
					double ysmoney = item.getDouble("ysmoney");
					// Same text round trip as the summary fetch, leaving ysmoney, ysgetmoney and
					// ysfree rounded to two decimals.
					ysmoney = Double.valueOf(changeDecimalFormat(ysmoney));
					double ysgetmoney = item.getDouble("ysgetmoney");
					ysgetmoney = Double.valueOf(changeDecimalFormat(ysgetmoney));
					double ysfree = item.getDouble("ysfree");
					ysfree = Double.valueOf(changeDecimalFormat(ysfree));
					
					int ysreguserid = item.getInt("ysreguserid");
					String ysregusername = item.getString("ysregusername");
					String ysregtime = item.getString("ysregtime");
					int ysstatus = item.getInt("ysstatus");
					String yszh = item.getString("yszh");
					String yszhname = item.getString("yszhname");
					String note = item.getString("note");
					// AccountsReceivable is stored as returned and not rounded like the ys amounts
					// above it.
					double AccountsReceivable = item
							.getDouble("AccountsReceivable");
					String ContractCode = item.getString("ContractCode");

					AccReceivableDetailModel model = new AccReceivableDetailModel();
					model.setAccountsReceivable(AccountsReceivable);
					model.setContractCode(ContractCode);
					model.setItemid(itemid);
					model.setNote(note);
					model.setYscode(yscode);
					model.setYsfree(ysfree);
					model.setYsgetmoney(ysgetmoney);
					model.setYsmoney(ysmoney);
					// Guarded like the fdate handling above. A ysregtime that getYMDay cannot
					// parse leaves an empty date.
					try {
						model.setYsregtime(getYMDay(ysregtime));
					} catch (Exception e) {
						model.setYsregtime("");
					}
					model.setYsreguserid(ysreguserid);
					model.setYsregusername(ysregusername);
					model.setYsstatus(ysstatus);
					model.setYstype(ystype);
					model.setYsuserid(ysuserid);
					model.setYsusername(ysusername);
					model.setYszh(yszh);
					model.setYszhname(yszhname);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}
	
	//应收账款详情
	public ArrayList<AccReceivableDetailModel> getAccReceivableDetailFromNetnew(String codeno,int index) {
		// codeno picks the contract whose entries are listed. Every field is kept as server text,
		// with no number parsing, so only a missing key can make an item fail.
		ArrayList<AccReceivableDetailModel> arrayList = new ArrayList<AccReceivableDetailModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYSnewDetails");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("codeno", codeno);
		mapParams.put("pagesize",  "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求应收账款详情的方法" + getPOST);

		try {
			JSONTokener down = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) down.nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);					
					String ysuserid = item.getString("ysuserid");
					String yscode = item.getString("yscode");//合同编码
					String ysusername = item.getString("ysusername");//合同名称
					String qiankuan = item.getString("qiankuan");
					String ysregtime = item.getString("ysregtime");//登记时间
					String ysgetmoney = item.getString("ysgetmoney");//已收金额
					String allmonnery = item.getString("allmonnery");
					String ystype = item.getString("ystype");
					String ysregusername = item.getString("ysregusername");
					AccReceivableDetailModel model = new AccReceivableDetailModel();
					model.setAllmonnery(allmonnery);
					model.setQiankuan(qiankuan);
					model.setYscode(yscode);
					model.setYsgetmoney2(ysgetmoney);
					model.setYsuserid2(ysuserid);
					// Removes every occurrence of the text "0:00:00", dropping a midnight time
					// part and leaving the date text before it.
					String time = ysregtime.replace("0:00:00", "");
					model.setYsregtime(time);
					model.setYstype(ystype);
					model.setYsusername(ysusername);
					model.setYsregusername(ysregusername);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * Same pattern as getAccReceivableFromNet but for payables, and it asks for 100 rows per page
	 * instead of 10.
	 */
	public ArrayList<AccPayableModel> getAccPayableFromNet(int index) {
		ArrayList<AccPayableModel> arrayList = new ArrayList<AccPayableModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYF");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("pagesize", "100");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求应付账款的方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				JSONArray ds = object.getJSONArray("ds");
				// Last added ysuserid, used by the consecutive-repeat check below. It starts at 0,
				// so leading rows with id 0 are skipped.
				int userid = 0;
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int ysuserid = item.getInt("ysuserid");
					String ysusername = item.getString("ysusername");
					double money = item.getDouble("money");
					money = Double.valueOf(changeDecimalFormat(money));
					double getmoney = item.getDouble("getmoney");
					getmoney = Double.valueOf(changeDecimalFormat(getmoney));
					double free = item.getDouble("free");
					free = Double.valueOf(changeDecimalFormat(free));
					double nowmoney = item.getDouble("nowmoney");
					nowmoney = Double.valueOf(changeDecimalFormat(nowmoney));

					AccPayableModel model = new AccPayableModel();
					model.setFree(free);
					model.setGetmoney(getmoney);
					model.setMoney(money);
					model.setNowmoney(nowmoney);
					model.setYsuserid(ysuserid);
					model.setYsusername(ysusername);
					// Keeps the first row of each run of equal ysuserid values. Non-adjacent
					// repeats still appear again.
					if (userid != model.getYsuserid()) {
						arrayList.add(model);
						userid = model.getYsuserid();
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}
	
	//应付账款
	public ArrayList<AccPayableModel> getAccPayableFromNetnew(int index) {
		// Payable rows for the finaceYFNew operation with page size 10. Rows whose qiankuan is
		// exactly "0" are left out.
		ArrayList<AccPayableModel> arrayList = new ArrayList<AccPayableModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYFNew");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		Log.i(MYTAG, "来自网络请求应付账款的方法" + getPOST);

		try {
			JSONTokener down = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) down.nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				JSONArray ds = object.getJSONArray("ds");				
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					//过滤数据
					String qiankuan = item.getString("qiankuan");
					// Same exact-text test as the receivable variant, so "0.00" is not filtered.
					if(qiankuan.equals("0")){
						continue;
					}
					String ysuserid = item.getString("ysuserid");//供货商
					String ysusername = item.getString("ysusername");
					String contractcode = item.getString("contractcode");//合同编码
					String yscode = item.getString("yscode");
					AccPayableModel model = new AccPayableModel();
					model.setYsuserid2(ysuserid);
					model.setYsusername(ysusername);
					model.setContractcode(contractcode);
					model.setYscode(yscode);
					model.setQiankuan(qiankuan);
					model.setYsusername(ysusername);
					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * Detail rows for one supplier id with page size 100. total is not read from the reply, only
	 * totalmoney.
	 */
	public ArrayList<AccPayableDetailModel> getAccPayableDetailFromNet(
			int Ysuserid, int index) {
		ArrayList<AccPayableDetailModel> arrayList = new ArrayList<AccPayableDetailModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYFDetails");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("ysuserid", String.valueOf(Ysuserid));
		mapParams.put("pagesize", "100");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求应付账款详情的方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				// Only totalmoney is refreshed here, so total keeps the value from whichever list
				// fetch ran before.
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int itemid = item.getInt("itemid");
					// Every amount in the item goes through the same two-decimal text round trip,
					// and any missing key aborts the rest of the page.
					int ysuserid = item.getInt("ysuserid");
					String ysusername = item.getString("ysusername");
					double money = item.getDouble("money");
					money = Double.valueOf(changeDecimalFormat(money));
					double getmoney = item.getDouble("getmoney");
					getmoney = Double.valueOf(changeDecimalFormat(getmoney));
					
					double free = item.getDouble("free");
					free = Double.valueOf(changeDecimalFormat(free));
					double nowmoney = item.getDouble("nowmoney");
					nowmoney = Double.valueOf(changeDecimalFormat(nowmoney));
					int ysstatus = item.getInt("ysstatus");

					String yscode = item.getString("yscode");
					String ystype = item.getString("ystype");
					
					double ysmoney = item.getDouble("ysmoney");
					ysmoney = Double.valueOf(changeDecimalFormat(ysmoney));
					
					double ysgetmoney = item.getDouble("ysgetmoney");
					ysgetmoney = Double.valueOf(changeDecimalFormat(ysgetmoney));
					
					double ysfree = item.getDouble("ysfree");
					ysfree = Double.valueOf(changeDecimalFormat(ysfree));
					int ysreguserid = item.getInt("ysreguserid");
					String ysregusername = item.getString("ysregusername");
					String ysregtime = item.getString("ysregtime");
					
					String yszh = item.getString("yszh");
					String yszhname = item.getString("yszhname");

					AccPayableDetailModel model = new AccPayableDetailModel();
					model.setFree(free);
					model.setGetmoney(getmoney);
					model.setMoney(money);
					model.setNowmoney(nowmoney);
					model.setYsuserid(ysuserid);
					model.setYsusername(ysusername);
					model.setYsstatus(ysstatus);
					
					model.setItemid(itemid);
					model.setYscode(yscode);
					model.setYsfree(ysfree);
					model.setYsgetmoney(ysgetmoney);
					model.setYsmoney(ysmoney);
					// Guarded here as well. An unparsable ysregtime leaves an empty date.
					try {
						model.setYsregtime(getYMDay(ysregtime));
					} catch (Exception e) {
						model.setYsregtime("");
					}
					model.setYsreguserid(ysreguserid);
					model.setYsregusername(ysregusername);
					model.setYsstatus(ysstatus);
					model.setYstype(ystype);
					model.setYsuserid(ysuserid);
					model.setYsusername(ysusername);
					
					model.setYszh(yszh);
					model.setYszhname(yszhname);

					arrayList.add(model);
					// Logs the running list size after each added row, so the log shows how far
					// the page got before any failure.
					util.logE(MYTAG, "shipei arrayList.size()=" + arrayList.size());
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}
	
	//应付账款详情
	public ArrayList<AccPayableDetailModel> getAccPayableDetailFromNetnew(String htcode,
			int index) {
		// htcode is sent under the "codeno" key. As with the other detail fetch, only totalmoney
		// is updated.
		ArrayList<AccPayableDetailModel> arrayList = new ArrayList<AccPayableDetailModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceYFnewDetails");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("codeno", htcode);
		mapParams.put("pagesize", "100");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求应付账款详情的方法" + getPOST);

		try {
			JSONTokener down = new JSONTokener(getPOST);
			JSONObject object = (JSONObject) down.nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);					
					String ysuserid = item.getString("ysuserid");
					String yscode = item.getString("yscode");//合同编码
					String ysusername = item.getString("ysusername");//合同名称
					String qiankuan = item.getString("qiankuan");
					String ysregtime = item.getString("ysregtime");//登记时间
					String ysgetmoney = item.getString("ysgetmoney");//已收金额
					String allmonnery = item.getString("allmonnery");
					String ystype = item.getString("ystype");
					String ysregusername = item.getString("ysregusername");
					AccPayableDetailModel model = new AccPayableDetailModel();
					model.setAllmonnery(allmonnery);
					model.setQiankuan(qiankuan);
					model.setYscode(yscode);
					model.setYsgetmoney2(ysgetmoney);
					model.setYsuserid2(ysuserid);
					// Same midnight-text removal as the receivable detail parser.
					String time = ysregtime.replace("0:00:00", "");
					model.setYsregtime(time);
					model.setYstype(ystype);
					model.setYsusername(ysusername);
					model.setYsregusername(ysregusername);
					arrayList.add(model);
					util.logE(MYTAG, "shipei arrayList.size()=" + arrayList.size());
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	public ArrayList<CapitalFlowModel> getCapitalFlowFromNet(
			String Ywtype, String starttime,
			String endtime, int index) {
		// Capital flow rows filtered by Ywtype and the starttime to endtime range, 10 per page.
		// Unlike the other list fetches, the reply is not logged.
		ArrayList<CapitalFlowModel> arrayList = new ArrayList<CapitalFlowModel>();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "financeFlow");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("ywtype",Ywtype);
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("pagesize", "10");
		mapParams.put("currentpage", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);

		try {
			// The reply is parsed the same way as the other list fetches, with page totals stored
			// before the items.
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				this.total = object.getJSONObject("pagelist").getInt("total");
				this.totalmoney = object.getJSONObject("pagelist").getString("allmonery");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					int itemid = item.getInt("itemid");
					String ywdate = item.getString("ywdate");
					String ywcode = item.getString("ywcode");
					int ywuserid = item.getInt("ywuserid");
					String ywusernaem = item.getString("ywusernaem");
					String ywtype = item.getString("ywtype");
					int ywpassuserid = item.getInt("ywpassuserid");
					String ywpassusername = item.getString("ywpassusername");
					int ywftype = item.getInt("ywftype");
					String ywfitypename = item.getString("ywfitypename");
					// In and out amounts become two-decimal text, for example 0.125 gives ".12",
					// so the model never holds the raw doubles.
					String ywinmoney = changeDecimalFormat(item
							.getDouble("ywinmoney"));
					String ywoutmoney = changeDecimalFormat(item
							.getDouble("ywoutmoney"));
					int ywstatus = item.getInt("ywstatus");

					String note = item.getString("note");
					String spcode = item.getString("spcode");
					String spwhouse = item.getString("spwhouse");
					String sppnames = item.getString("sppnames");
					String note2 = item.getString("note2");
					String spshould = item.getString("spshould");
					String spreceive = item.getString("spreceive");
					String spowe = item.getString("spowe");

					String bspcode = item.getString("bspcode");
					String bspwhouse = item.getString("bspwhouse");
					String bsppnames = item.getString("bsppnames");
					String bnote2 = item.getString("bnote2");
					String bspshould = item.getString("bspshould");
					String bspreceive = item.getString("bspreceive");
					String bspowe = item.getString("bspowe");
					// AccountsReceivable is read as text here, while getAccReceivableDetailFromNet
					// reads the same key as a double.
					String AccountsReceivable = item
							.getString("AccountsReceivable");
					String ContractCode = item.getString("ContractCode");
					CapitalFlowModel model = new CapitalFlowModel();
					model.setAccountsReceivable(AccountsReceivable);
					model.setBnote2(bnote2);
					model.setBspcode(bspcode);
					model.setBspowe(bspowe);
					model.setBsppnames(bsppnames);
					model.setBspreceive(bspreceive);
					model.setBspshould(bspshould);
					model.setBspwhouse(bspwhouse);
					model.setContractCode(ContractCode);
					model.setItemid(itemid);
					model.setNote(note);
					model.setNote2(note2);
					model.setYwtype(ywtype);
					model.setSpcode(spcode);
					model.setSpowe(spowe);
					model.setSppnames(sppnames);
					model.setSpreceive(spreceive);
					model.setSpshould(spshould);
					model.setSpwhouse(spwhouse);
					model.setYwcode(ywcode);
					// The date is guarded like the daily balance dates, so an unparsable ywdate
					// stores "" and the row is kept.
					try {
						model.setYwdate(getYMDay(ywdate));
					} catch (Exception e) {
						model.setYwdate("");
					}
					model.setYwfitypename(ywfitypename);
					model.setYwftype(ywftype);
					model.setYwinmoney(ywinmoney);
					model.setYwoutmoney(ywoutmoney);
					model.setYwpassuserid(ywpassuserid);
					model.setYwpassusername(ywpassusername);
					model.setYwstatus(ywstatus);
					model.setYwuserid(ywuserid);
					model.setYwusernaem(ywusernaem);

					arrayList.add(model);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;

	}

	/**
	 * 获取资金流水详情单据地址
	 */
	public String getCapitalFlowDetailFromNet(String flowno, String ywtype) {
		// Stays "" if the reply cannot be parsed or has no "url" key.
		String url = "";
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "finaceFlowDetails");
		mapParams.put("userid", String.valueOf(this.userModel.getUserID()));
		mapParams.put("flowno", flowno);
		mapParams.put("ywtype", ywtype);
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求资金流水单据详情的方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			// message.code is not checked here. The url is taken straight from the top level of
			// the reply, and a missing key throws JSONException, so "" is returned.
			url = object.getString("url");
			util.logE(MYTAG, "来自网络请求资金流水单据详情的方法url" + url);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;

	}
	
	/**
	 * 获取财务账户金额收支
	 */
	public ArrayList<HashMap<String, Object>> getAccountBudgetFromNet(
			String stattime, String endtime) {
		// Per-account totals for a date range. The start date goes out under the key "stattime",
		// and no userid is sent.
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryBankCardStatistics");
		mapParams.put("stattime", stattime);
		mapParams.put("endtime", endtime);
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求帐号金额收支" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject item = ds.getJSONObject(i);
					HashMap<String, Object> resmap = new HashMap<String, Object>();

					// Android's getString turns a JSON null into the text "null", which is blanked
					// here. replace also removes "null" if it appears inside a real value.
					resmap.put("Bank",item.getString("Bank").replace("null", ""));
					String CardNum = item.getString("CardNum").replace("null","");
					// 保留前四位和后四位，中间以*遮盖
					if (CardNum.length() > 8) {
						StringBuffer nosb = new StringBuffer();
						StringBuffer midsb = new StringBuffer();
						int length = CardNum.length();
						// Appends one star per hidden character, that is length minus 8 stars.
						for (int j = 0; j < CardNum.length() - 8; j++) {
							midsb.append("*");
						}
						nosb.append(CardNum.substring(0, 4)).append(midsb)
								.append(CardNum.substring(length - 4, length));
						CardNum = nosb.toString();
					}

					// The stored value already carries the display prefix, so readers of "CardNum"
					// get ready-to-show text.
					resmap.put("CardNum", "卡号:" + CardNum);
					// The amount fields fall back to "0" instead of "" when null, so they can
					// still be shown as numbers.
					resmap.put("InitialValue",item.getString("InitialValue").replace("null", "0"));
					resmap.put("CurrentValue",item.getString("CurrentValue").replace("null", "0"));
					resmap.put("zc", item.getString("zc").replace("null", "0"));
					resmap.put("sr", item.getString("sr").replace("null", "0"));
					arrayList.add(resmap);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取财务月预算
	 */
	public HashMap<String, Object> getFinanceMonthBudgetFromNet() {
		// Returns one map with resCode 1 and the five month figures on success, or resCode -1 and
		// resMsg otherwise.
		HashMap<String, Object> resmap = new HashMap<String, Object>();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryMonthBudget");
		String getPOST = client.sendPost(mapParams);
		util.logE(MYTAG, "来自网络请求财务月预算方法" + getPOST);

		try {
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			if ((object.getJSONObject("message").getInt("code")) == 1) {
				// Here "ds" is a single object, not an array as in the list fetches.
				JSONObject ds = object.getJSONObject("ds");

				resmap.put("resCode", 1);
				// get returns the raw JSON value, so resMsg may be any JSON type, not only a
				// String.
				resmap.put("resMsg", object.getJSONObject("message").get("message"));
				resmap.put("MonthWageAdvanceExpenditure", ds.getString(
						"MonthWageAdvanceExpenditure").replace("null", ""));
				resmap.put("MonthBasicWageAdvanceExpenditure", ds.getString(
						"MonthBasicWageAdvanceExpenditure").replace("null", ""));
				resmap.put("MonthKPIWageAdvanceExpenditure", ds.getString(
						"MonthKPIWageAdvanceExpenditure").replace("null", ""));
				resmap.put("MonthRevenue",
						ds.getString("MonthRevenue").replace("null", ""));
				resmap.put("MonthAllExpenditure",
						ds.getString("MonthAllExpenditure").replace("null", ""));
			} else {
				// On a non-1 code only resCode and resMsg are set, so the figure keys are absent.
				resmap.put("resCode", -1);
				resmap.put("resMsg", object.getJSONObject("message").get("message"));
			}

		} catch (JSONException e) {
			// A parse failure can leave the map empty or partly filled, with no resCode, so
			// readers must not assume that key exists.
			e.printStackTrace();
		}
		return resmap;
	}

	/**
	 * 获取本周一日期（yyyy-MM-dd）
	 */
	public String getFirstDayOfWeek() {
		// Returns this week's Monday as yyyy-MM-dd in the default time zone.
		Calendar c = Calendar.getInstance();
		// Must come before the DAY_OF_WEEK set. With Monday as the week start, a Sunday resolves
		// to the Monday six days earlier instead of the next day.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		util.logE(MYTAG, "来自网络请求资金流水上本周一日期"
				+ dateFormat.format(c.getTime()));
		return dateFormat.format(c.getTime());

	}

	/**
	 * 获取七天前的日期（yyyy-MM-dd）
	 */
	public String gettheDayBeforeWeek() {
		// Returns the date seven days before today as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		int n = c.get(Calendar.DATE);
		// The calendar is lenient, so a negative day rolls back a month. For example day 3 gives
		// DATE -4, which becomes day 24 of a preceding 28-day month.
		c.set(Calendar.DATE, n - 7);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		util.logE(MYTAG, "来自网络请求资金流水上本周一日期"
				+ dateFormat.format(c.getTime()));
		return dateFormat.format(c.getTime());

	}

	/**
	 * Returns day 1 of the current month as yyyy-MM-dd, taken from the current date.
	 */
	public String getFirstDayOfTheMonth() {
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		cal_1.add(Calendar.MONTH, 0);
		cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天

		String first = sdf.format(cal_1.getTime());
		return first;
	}

	public String getCurrentDay() {
		// Today's date as yyyy-MM-dd in the device's default time zone.
		Calendar c = new GregorianCalendar();
		c.setTime(new Date());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 返回当前日期
		String currentday = dateFormat.format(c.getTime());
		util.logE(MYTAG, "来自网络请求资金流水currentday" + currentday);
		return currentday;

	}

	/**
	 * Converts server dates of the form /Date(milliseconds+0800)/ to yyyy-MM-dd. Every caller
	 * wraps it in a try and stores "" when it throws.
	 */
	public String getYMDay(String time) {
		// After both parts are stripped only the millisecond count should remain. Any other offset
		// or extra text makes Long.valueOf throw NumberFormatException, and a null time throws
		// NullPointerException.
		String stime = time.replace("/Date(", "").replace("+0800)/", "");// 将+0800)/替换
		long sstime = Long.valueOf(stime);
		// 设置时区
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		// The printed day follows the formatter's own zone, which is the device default. The Date
		// from getTime carries only the instant, so this calendar's zone does not change the
		// output.
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		// 设置日期格式
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 格式化为日期字符串
		String currentday = dateFormat.format(d);
		util.logE(MYTAG, "来自网络请求资金流水currentday" + currentday);
		return currentday;

	}

	/**
	 * 格式化double数据
	 * 
	 * @param money
	 * @return
	 */
	public String changeDecimalFormat(double money) {
		// "#.00" always prints two decimals but no leading zero, so 0.5 becomes ".50" and 1234.5
		// becomes "1234.50". It always uses a dot as the decimal separator.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// The rounding is DecimalFormat's default half-even, so 0.125 gives ".12". Callers that
		// parse the result with Double.valueOf end up with the amount rounded to two decimals.
		return df.format(money);
	}
}
