/*
 * Wraps an email service for an Android client: each network method builds a parameter map whose
 * "i" entry names the operation, sends it through yjclient.sendPost, and parses the JSON reply
 * into EmailMudel, KnowRoleModel, ReturnModel or a plain status code. List replies go through
 * MyJSON and detail replies through MyDetailsJSON; MyJSON also records the server's item total in
 * the public field total and marks matching system messages as handled for already-read mail. A
 * local SQLite "email" table, opened per call through DBOpenHelper, holds cached rows split by the
 * iscome flag (0 inbox, 1 sent) and can be queried, cleared, deleted from or updated by itemid.
 * Parse failures are logged and turned into empty lists, default models or a code of 0 rather than
 * thrown to the caller.
 */
package com.fenvarel.module.email;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.EmailMudel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

/**
 * Each instance owns one database helper and one system-message module, so callers can keep one
 * instance per screen; none of the methods hold a database open between calls.
 */
public class EmailModule {
	/**
	 * Opened fresh in each database method with getWritableDatabase and closed again before that
	 * method returns on its normal path.
	 */
	private DBOpenHelper dbHelper;
	private Context context;
	/**
	 * Prefix for the console and util log lines written by this class.
	 */
	public String MYTAG = "module.email.EmailModule";
	/**
	 * Page size sent by the paged list overloads; MyJSON compares the server's echoed pagesize
	 * against this value to decide whether to update total.
	 */
	int pagesize = 10;

	/**
	 * Field initializers such as sysmsgModel = null run before this body, so the assignments made
	 * here are the ones that remain.
	 */
	public EmailModule(Context context) {
		this.context = context;
		dbHelper = new DBOpenHelper(context);
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);
	}
	/**
	 * One shared model reused by MyJSON for every already-read item: its status, itemid and type
	 * are overwritten per item before each updateStatus call, so it holds only the last item's
	 * values afterwards.
	 */
	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;
	/**
	 * 从网络获取收件箱邮件列表
	 * 
	 * @param Userid
	 * @return list emailmodel
	 */
	public ArrayList<EmailMudel> getGetEmailListByNet(int Userid) {
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		// Unpaged inbox fetch: asks for page 1 with a fixed size of 100, which does not match
		// pagesize 10, so MyJSON leaves total unchanged for this call.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emailGet");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("PageSize", "100");
		mapParams.put("PageIndex", "1");

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件收件箱list的方法"
				+ getPOST);
		// 0 tags every parsed item as inbox mail; the sent-mail methods pass 1.
		int iscome = 0;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * 从网络获取收件箱邮件列表
	 * 
	 * @param Userid
	 * @return list emailmodel
	 */
	public ArrayList<EmailMudel> getGetEmailListByNet(int Userid, String GroupId,
													  int index) {
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		// Paged inbox fetch for one group; the page number comes from the caller and the size from
		// the pagesize field.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emailGet");
		mapParams.put("userid", String.valueOf(Userid));
		// Because this sends pagesize, a reply echoing 10 lets MyJSON refresh total, e.g. pagesize
		// 10 and total 37 in the reply sets total to 37.
		mapParams.put("PageSize", String.valueOf(pagesize));
		mapParams.put("PageIndex", String.valueOf(index));
		// GroupId is put into the map unchanged, so a null group reaches sendPost as a null value.
		mapParams.put("GroupId", GroupId);
		Log.i("====", "" + mapParams);

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件收件箱list的方法"
				+ getPOST);
		int iscome = 0;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * 从网络获取发件箱邮件列表
	 * 
	 * @param Userid
	 * @return list emailmodel
	 */
	public ArrayList<EmailMudel> getSendEmailListByNet(int Userid) {
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		// Unpaged sent-mail fetch using the "emailSend" operation, page 1 with a fixed size of
		// 100; as with the inbox version, total is not refreshed.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emailSend");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("PageSize", "100");
		mapParams.put("PageIndex", "1");

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件发件箱ist的方法"
				+ getPOST);
		// 1 tags every parsed item as sent mail, matching the iscome column used by the database
		// methods.
		int iscome = 1;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * 从网络获取发件箱邮件列表
	 * 
	 * @param Userid
	 * @return list emailmodel
	 */
	public ArrayList<EmailMudel> getSendEmailListByNet(int Userid, int index) {
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		// Paged sent-mail fetch; unlike the paged inbox overload it sends no group id.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emailSend");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("PageSize", String.valueOf(pagesize));
		mapParams.put("PageIndex", String.valueOf(index));

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件发件箱ist的方法"
				+ getPOST);
		int iscome = 1;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * Item count last reported by a list reply whose echoed page size equals pagesize; it keeps
	 * its old value after unpaged calls or failed parses and starts at 0.
	 */
	public int total = 0;

	/**
	 * 解析邮件列表json数据
	 * 
	 * @param getPOST
	 * @param isCome
	 * @return
	 */
	private ArrayList<EmailMudel> MyJSON(String getPOST, int isCome) {
		// Returned as-is when the reply cannot be parsed or its message code is not 1, so callers
		// see an empty list rather than null in those cases.
		ArrayList<EmailMudel> listemail = new ArrayList<EmailMudel>();

		try {
			JSONObject object = new JSONObject(getPOST);
			// Only code 1 is treated as success; any missing key makes getJSONObject or getInt
			// throw JSONException, which the catch below turns into the list built so far.
			if (object.getJSONObject("message").getInt("code") == 1) {
				// A reply from a 100-item request echoes 100, which differs from 10, so only the
				// paged overloads can update total.
				if (object.getJSONObject("pagelist").getInt("pagesize")==pagesize) {
					total = object.getJSONObject("pagelist").getInt("total");
				}
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					EmailMudel mModel = new EmailMudel();
					// 判断是否发件还是收件：0为收件， 1为发件
					mModel.setIsCome(isCome);
					// Items from the server always start with hasback 0; only the database methods
					// read a stored hasback value.
					mModel.setHasback(0);

					int itemid = object2.getInt("itemid");
					mModel.setItemid(itemid);
					String mtitle = object2.getString("mtitle");
					System.out.println(MYTAG + "list title+++" + mtitle);
					mModel.setMtitle(mtitle);
					String mreceivers = object2.getString("mreceivers");
					mModel.setMreceivers(mreceivers);
					String mcopyfor = object2.getString("mcopyfor");
					mModel.setMcopyfor(mcopyfor);
					String msecretfor = object2.getString("msecretfor");
					mModel.setMsecretfor(msecretfor);
					String mcontent = object2.getString("mcontent");
					mcontent.toString();
					mModel.setMcontent(mcontent);
					String reguserid = object2.getString("reguserid");
					mModel.setReguserid(reguserid);
					String regusername = object2.getString("regusername");
					mModel.setRegusername(regusername);
					// The regtime text is normalized through Utility.convertDateFromString before
					// storing, the same conversion the database readers apply.
					mModel.setRegtime(Utility.convertDateFromString(object2
							.getString("regtime")));
					// 根据mstatus判断已读未读
					int mstatus = object2.getInt("mstatus");
					// Status 3 is the only value shown as unread; 6 and every other value are
					// shown as read and also clear the matching type-3 system message, so status 6
					// and, say, 5 take the same path.
					if (mstatus == 6) {
						mModel.setMstatus("已读");
						// status 0 with type 3 and this itemid is what sysmsgModule.updateStatus
						// receives; the shared model is refilled before each call.
						sysmsgModel.status = 0;
						sysmsgModel.itemid = itemid;
						sysmsgModel.type = 3;
						sysmsgModule.updateStatus(context, sysmsgModel);
					} else if (mstatus == 3) {
						mModel.setMstatus("未读");
					} else {
						mModel.setMstatus("已读");
						sysmsgModel.status = 0;
						sysmsgModel.itemid = itemid;
						sysmsgModel.type = 3;
						sysmsgModule.updateStatus(context, sysmsgModel);
					}

					String mtype = object2.getString("mtype");
					mModel.setMtype(mtype);
					String ptypename = object2.getString("ptypename");
					mModel.setPtypename(ptypename);
					String note1 = object2.getString("note1");
					String note2 = object2.getString("note2");
					String note3 = object2.getString("note3");
					String note4 = object2.getString("note4");

					String note5 = object2.getString("note5");
					String note6 = object2.getString("note6");
					String note7 = object2.getString("note7");
					String note8 = object2.getString("note8");
					mModel.setNote1(note1);
					mModel.setNote2(note2);
					mModel.setNote3(note3);
					mModel.setNote4(note4);
					mModel.setNote5(note5);
					mModel.setNote6(note6);
					mModel.setNote7(note7);
					mModel.setNote8(note8);
					// Items are appended in server order; if a later item lacks a field, the
					// exception ends parsing but the items already added are still returned.
					listemail.add(mModel);
					System.out.println(MYTAG + "list size()+++"
							+ listemail.size());
				}
				JSONObject message = object.getJSONObject("message");
				int code = message.getInt("code");
				String msg = message.getString("message");
				JSONObject pagelist = object.getJSONObject("pagelist");
				int currentpage = pagelist.getInt("currentpage");
				int pagesize = pagelist.getInt("pagesize");
			}
		} catch (JSONException e) {
			// The exception is only printed; the caller gets the partial or empty list.
			e.printStackTrace();
		}
		return listemail;
	}

	/**
	 * 检测本地数据库是否已有该itemid的邮件
	 * 
	 * @param itemid
	 * @return
	 */
	public boolean hasDataBase(int itemid) {
		boolean isHave = false;
		// Counts matching rows with a bound itemid parameter; any count above zero, including
		// duplicates, reports true.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from email where itemid = ?",
				new String[] { String.valueOf(itemid) });
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			isHave = true;
		}
		db.close();
		return isHave;
	}

	/**
	 * 删除本地数据库中收件箱或发件箱的邮件
	 * 
	 * @param iscome
	 *            0:清除收件箱数据，1：清除发件箱数据
	 */
	public void clearDataBase(int iscome) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every cached row for one box, e.g. iscome 1 empties the sent cache and leaves
		// inbox rows alone.
		db.execSQL("delete from email where iscome = " + iscome);

		db.close();
	}

	/**
	 * 根据itemid删除数据
	 * 
	 * @param itemid
	 */
	public void deleteEmailDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		System.out.println(MYTAG + "删除数据 item " + itemid);
		// Removes every cached row with this itemid regardless of box.
		db.execSQL("delete from email where itemid = " + itemid);
		System.out.println(MYTAG + "______" + "删除本地数据库成功");
		db.close();
	}

	/**
	 * 从本地数据库获取邮件列表
	 * 
	 * @param iscome
	 *            0:获取收件箱邮件列表，1：获取发件箱邮件列表
	 * @return list emailmodel
	 */
	public ArrayList<EmailMudel> getEmailListByDataBase(int iscome) {
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Newest first, assuming larger itemid means newer; rows come from one box only.
		Cursor cursor = db.rawQuery("select * from email where iscome = "
				+ iscome + " order by itemid desc ", null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EmailMudel modele = new EmailMudel();

			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			modele.setItemid(itemid);
			String mtitle = cursor.getString(cursor.getColumnIndex("mtitle"));
			modele.setMtitle(mtitle);
			String mreceivers = cursor.getString(cursor
					.getColumnIndex("mreceivers"));
			modele.setMreceivers(mreceivers);
			String mcopyfor = cursor
					.getString(cursor.getColumnIndex("mcopyfor"));
			modele.setMcopyfor(mcopyfor);
			String msecretfor = cursor.getString(cursor
					.getColumnIndex("msecretfor"));
			modele.setMsecretfor(msecretfor);

			String mcontent = cursor.getString(cursor.getColumnIndex("mcontent"));
			modele.setMcontent(mcontent);
			String reguserid = cursor.getString(cursor
					.getColumnIndex("reguserid"));
			modele.setReguserid(reguserid);
			String regusername = cursor.getString(cursor
					.getColumnIndex("regusername"));
			modele.setRegusername(regusername);
			modele.setRegtime(Utility.convertDateFromString(cursor
					.getString(cursor.getColumnIndex("regtime"))));
			util.logD(MYTAG + "time",
					Utility.convertDateFromString(cursor.getString(cursor
							.getColumnIndex("regtime"))));
			// 根据mstatus判断已读未读
			if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 6) {
				modele.setMstatus("已读");
			} else if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 3) {
				modele.setMstatus("未读");
			} else {
				// Unlike MyJSON, any status other than 6 or 3 is shown as its raw column text,
				// e.g. a stored 5 shows as "5" rather than as read.
				modele.setMstatus(cursor.getString(cursor
						.getColumnIndex("mstatus")));
			}

			modele.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
			modele.setPtypename(cursor.getString(cursor
					.getColumnIndex("ptypename")));
			// hasback is read from the table here, whereas network-parsed items always carry 0.
			modele.setHasback(cursor.getInt(cursor.getColumnIndex("hasback")));
			modele.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			modele.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			modele.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			modele.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			modele.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			modele.setNote6(cursor.getString(cursor.getColumnIndex("note6")));
			modele.setNote7(cursor.getString(cursor.getColumnIndex("note7")));
			modele.setNote8(cursor.getString(cursor.getColumnIndex("note8")));
			// The box flag comes from the row, so callers can tell inbox from sent items in the
			// returned list.
			modele.setIsCome(cursor.getInt(cursor.getColumnIndex("iscome")));
			list.add(modele);
			cursor.moveToNext();
			System.out.println(MYTAG + "&&&&&&&&& list db size " + list.size());
		}
		db.close();
		return list;
	}

	/**
	 * 删除邮件
	 * 
	 * @param userid
	 * @param itemid
	 * @return
	 */
	public int deleteEmail(int userid, int itemid) {
		try {
			// Removes the local type-3 system message for this mail first; any failure there is
			// printed and does not stop the server delete below.
			SystemMessageModule sysmodule = new SystemMessageModule(context);

			SystemMessageModel sysmodel = new SystemMessageModel();
			sysmodel.itemid = itemid;
			sysmodel.type = 3;
			sysmodule.delSysmsgByType(context, sysmodel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// "delGet" is the server operation for deleting; itemid and userid identify the mail and
		// its owner.
		mapParams.put("i", "delGet");
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(userid));

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 删除收件箱邮件的方法" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		// Stays 0 when the reply has no message object or no code, so 0 means the result is
		// unknown rather than a server answer.
		int code = 0;
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 获取邮件权限
	 * 
	 * @param userid
	 * @return
	 */
	public KnowRoleModel getRole(int userid) {
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emailAllPower");
		mapParams.put("userid", String.valueOf(userid));
		// Created before the request so that every failure path still returns a model with default
		// field values.
		KnowRoleModel emailRoleModel = new KnowRoleModel();
		try {
			String jsonStr = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object = (JSONObject) tokener.nextValue();
			JSONObject message = return_object.getJSONObject("message");
			int code = message.getInt("code");
			// Only code 1 fills the model; any other code returns the default model.
			if (code == 1) {
				JSONArray jarray = return_object.getJSONArray("ds");
				// Only the first element of ds is used, re-parsed from its string form; an empty
				// ds throws and leaves the defaults in place.
				JSONObject jsonObj = new JSONObject(jarray.getString(0));
				emailRoleModel.setItemid(jsonObj.getInt("itemid"));
				emailRoleModel.setRoleid(jsonObj.getInt("roleid"));
				emailRoleModel.setMenuid(jsonObj.getInt("menuid"));
				emailRoleModel.setMenupid(jsonObj.getInt("menupid"));
				emailRoleModel.setP1(jsonObj.getInt("p1"));
				emailRoleModel.setP2(jsonObj.getInt("p2"));
				emailRoleModel.setP3(jsonObj.getInt("p3"));
				emailRoleModel.setP4(jsonObj.getInt("p4"));
				emailRoleModel.setP5(jsonObj.getInt("p5"));
				emailRoleModel.setP6(jsonObj.getInt("p6"));
				emailRoleModel.setP7(jsonObj.getInt("p7"));
				emailRoleModel.setP8(jsonObj.getInt("p8"));
				emailRoleModel.setP9(jsonObj.getInt("p9"));
				emailRoleModel.setP10(jsonObj.getInt("p10"));
				emailRoleModel.setNote(jsonObj.getString("note"));
			}
		} catch (Exception e) {
			// Every exception, including network or cast failures, is swallowed here and the
			// default model is returned.
			String log = e.getMessage();
		}
		return emailRoleModel;
	}

	/**
	 * 从网络获取发件邮件详情
	 * 
	 * @param Userid
	 * @param itemid
	 * @return
	 */
	public EmailMudel getEmailSendDetailsByid(int Userid, int itemid) {
		EmailMudel emm;
		emm = null;
		// Detail fetch for sent mail via "readSend"; parsing and the null cases are handled by
		// MyDetailsJSON.
		emm = new EmailMudel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "readSend");
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(Userid));

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发件详情 请求网络数据方法"
				+ getPOST);

		return MyDetailsJSON(getPOST);
	}

	/**
	 * 邮件已读
	 * 
	 * @param itemid
	 * @return
	 */
	public boolean markEmailRead(int itemid) {
		// Starts false, so any exception or a code other than 1 reports the mail as not marked
		// read.
		boolean read = false;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "markReadEmail");
		mapParams.put("itemid", String.valueOf(itemid));
		try {
			String getPOST = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(getPOST);
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject message = json_array.getJSONObject("message");
			int code = message.getInt("code");
			// Only code 1 counts as success.
			if (code == 1) {
				read = true;
			} else {
				read = false;
			}
		} catch (Exception e) {
			util.logE(MYTAG + "markEmailRead", "log===" + e);
		}
		return read;
	}

	/**
	 * Detail fetch for inbox mail via "readGet"; returns null when MyDetailsJSON sees code 4 or a
	 * bare code 110, otherwise a model that may be empty.
	 */
	public EmailMudel getEmailGetDetailsByid(int Userid, int itemid) {
		EmailMudel emm = new EmailMudel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "readGet");
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(Userid));

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的收件详情 请求网络数据方法"
				+ getPOST);
		return MyDetailsJSON(getPOST);
	}

	/**
	 * 解析服务器返回邮件详情json数据
	 * 
	 * @param getPOST
	 * @return
	 */
	private EmailMudel MyDetailsJSON(String getPOST) {
		// A blank model is the default return, so callers get a non-null empty model when the code
		// is neither 1, 4 nor 110 or parsing fails early.
		EmailMudel eModel = new EmailMudel();
		try {
			JSONObject object = new JSONObject(getPOST);
			// Two reply shapes are handled: a message object with a code inside, or a bare
			// top-level code when message is absent.
			if (object.has("message")) {
				if (object.getJSONObject("message").getInt("code") == 1) {
					JSONArray ds = object.getJSONArray("ds");
					// Every row writes into the same model, so with several rows in ds the last
					// row's values win.
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						int itemid = object2.getInt("itemid");
						eModel.setItemid(itemid);
						String mtitle = object2.getString("mtitle");
						System.out.println(MYTAG + "list title+++" + mtitle);
						eModel.setMtitle(mtitle);
						String mreceivers = object2.getString("mreceivers");
						eModel.setMreceivers(mreceivers);
						String mcopyfor = object2.getString("mcopyfor");
						eModel.setMcopyfor(mcopyfor);
						String msecretfor = object2.getString("msecretfor");
						eModel.setMsecretfor(msecretfor);

						String mcontent = object2.getString("mcontent");
						eModel.setMcontent(mcontent);
						String reguserid = object2.getString("reguserid");
						eModel.setReguserid(reguserid);
						String regusername = object2.getString("regusername");
						eModel.setRegusername(regusername);
						String regtime = object2.getString("regtime");
						eModel.setRegtime(Utility
								.convertDateFromString(regtime));
						// 根据mstatus判断已读未读
						int mstatus = object2.getInt("mstatus");
						if (mstatus == 6) {
							eModel.setMstatus("已读");
						} else if (mstatus == 3) {
							eModel.setMstatus("未读");
						} else {
							// Unlike MyJSON, an unknown status stays as its number in text form,
							// e.g. 5 becomes "5".
							eModel.setMstatus(String.valueOf(mstatus));
						}

						String mtype = object2.getString("mtype");
						eModel.setMtype(mtype);
						String ptypename = object2.getString("ptypename");
						eModel.setPtypename(ptypename);

						eModel.setNote1(object2.getString("note1"));
						eModel.setNote2(object2.getString("note2"));
						// Only note3 and note4 have the text "null" removed wherever it appears,
						// e.g. "null" becomes "" and "anullb" becomes "ab".
						eModel.setNote3(object2.getString("note3").replace("null", ""));
						eModel.setNote4(object2.getString("note4").replace("null", ""));
						eModel.setNote5(object2.getString("note5"));
						eModel.setNote6(object2.getString("note6"));
						eModel.setNote7(object2.getString("note7"));
						eModel.setNote8(object2.getString("note8"));
					}
				} else if (object.getJSONObject("message").getInt("code") == 4) {
					// Code 4 returns null, so callers must check for null before reading the
					// detail.
					eModel = null;
				}
			} else if (object.has("code")) {
				// With no message object, a top-level code of 110 also yields null; any other code
				// keeps the blank model.
				if (object.getInt("code") == 110) {
					eModel = null;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eModel;
	}

	/**
	 * 从本地数据库获取邮件详情
	 * 
	 * @param itemid
	 * @return
	 */
	public EmailMudel getEmailDetailsByDataBase(int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Reads the cached row by bound itemid; if several rows share it, only the first is read.
		Cursor cursor = db.rawQuery("select * from email where itemid = ?",
				new String[] { String.valueOf(itemid) });
		EmailMudel modele = new EmailMudel();
		try {
			// With no matching row the first column read throws, the exception is printed, and a
			// default model is returned.
			cursor.moveToFirst();
			modele.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			modele.setMtitle(cursor.getString(cursor.getColumnIndex("mtitle")));
			modele.setMcontent(cursor.getString(cursor
					.getColumnIndex("mcontent")));
			modele.setMreceivers(cursor.getString(cursor
					.getColumnIndex("mreceivers")));
			modele.setMcopyfor(cursor.getString(cursor.getColumnIndex("mcopyfor")));
			modele.setMsecretfor(cursor.getString(cursor
					.getColumnIndex("msecretfor")));
			modele.setReguserid(cursor.getString(cursor
					.getColumnIndex("reguserid")));
			modele.setRegusername(cursor.getString(cursor
					.getColumnIndex("regusername")));
			modele.setRegtime(Utility.convertDateFromString(cursor
					.getString(cursor.getColumnIndex("regtime"))));
			// 根据mstatus判断已读未读
			if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 6) {
				modele.setMstatus("已读");
			} else if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 3) {
				modele.setMstatus("未读");
			} else {
				// Same mapping as the list reader: 6 read, 3 unread, other values shown as their
				// raw column text.
				modele.setMstatus(cursor.getString(cursor
						.getColumnIndex("mstatus")));
			}
			modele.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
			modele.setPtypename(cursor.getString(cursor
					.getColumnIndex("ptypename")));
			modele.setHasback(cursor.getInt(cursor.getColumnIndex("hasback")));
			modele.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			modele.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			modele.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			modele.setNote4(cursor.getString(cursor.getColumnIndex("note4")));

			modele.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			modele.setNote6(cursor.getString(cursor.getColumnIndex("note6")));
			modele.setNote7(cursor.getString(cursor.getColumnIndex("note7")));
			modele.setNote8(cursor.getString(cursor.getColumnIndex("note8")));
			db.close();
		} catch (Exception e) {
			// Any cursor or column error is printed and the partly filled model returned.
			e.printStackTrace();
		}
		return modele;
	}

	/**
	 * 发送邮件
	 * 
	 * @param Userid
	 * @param title
	 * @param content
	 * @param mreceivers
	 * @param mailto
	 * @param fileinfo
	 * @param emailid
	 * @return
	 */
	public int addEmail(int Userid, String title, String content,
						String mreceivers, String mailto, String fileinfo, String emailid) {

		try {
			// A null fileinfo makes equals throw, which the catch also handles, so both null and
			// "" are sent as a single space.
			if (fileinfo.equals(null) || fileinfo.length() < 1) {
				fileinfo = " ";
			}
		} catch (Exception e) {
			fileinfo = " ";
		}

		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Sends with "emaidAdd" and a fixed needreceipt of "-1"; returns the server's message
		// code, 0 if the reply cannot be parsed.
		mapParams.put("i", "emaidAdd");
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("mreceivers", mreceivers);
		mapParams.put("mailto", mailto);
		mapParams.put("filepath", fileinfo);
		mapParams.put("userid", String.valueOf(Userid));
		// 需要回执
		mapParams.put("needreceipt", "-1");
		// emailid is passed through as given, null included.
		mapParams.put("emailid", emailid);
		Log.i("====", "" + mapParams);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发送邮件方法" + getPOST);
		int code = 0;
		try {
			JSONObject object = new JSONObject(getPOST);
			JSONObject message = object.getJSONObject("message");
			code = message.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Variant of addEmail that lets the caller set needreceipt through isreback and passes content
	 * through TimeDealUtil.getEecodestr before sending.
	 */
	public int addEmailNew(int Userid, String title, String content,
						   String mreceivers, String mailto, String fileinfo,String isreback, String emailid) {
		try {
			if (fileinfo.equals(null) || fileinfo.length() < 1) {
				fileinfo = " ";
			}
		}catch (Exception e){
			fileinfo = " ";
		}
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "emaidAdd");
		mapParams.put("title", title);
		// Only the content is passed through getEecodestr; title, receivers and mailto go out
		// unchanged.
		mapParams.put("content", TimeDealUtil.getEecodestr(content));
		mapParams.put("mreceivers", mreceivers);
		mapParams.put("mailto", mailto);
		mapParams.put("filepath", fileinfo);
		mapParams.put("userid", String.valueOf(Userid));
		// 需要回执
		mapParams.put("needreceipt", isreback);
		// Same return rule as addEmail: the message code, or 0 when the reply has no readable
		// message object.
		mapParams.put("emailid", emailid);
		System.out.println("来自emailmodule662的发送邮件方法"+title+";"+content+";"+mreceivers+";"+mailto+";"+String.valueOf(Userid));
		Log.i("====", "" + mapParams);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发送邮件方法" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		int code = 0;
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sets hasback on every cached row with this itemid; no row matching is not reported.
	 */
	public void updateHasbackDataBase(int hasback, int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update email set hasback = " + hasback + " where itemid = "
				+ itemid);
		db.close();
	}

	/**
	 * Stores the numeric status, e.g. 6 or 3, which the readers later map to read or unread text.
	 */
	public void updateStatusDataBase(int mstatus, int itemid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update email set mstatus = " + mstatus
				+ " where itemid = " + itemid);
		db.close();
	}

	public int rebackEmail(int Userid, String title, String content,
						   String mreceivers, String mailto, String regusername, int itemid) {
		
		// Sends a "MailReceipt" request and returns its message code, 0 if the reply cannot be
		// parsed.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		
		mapParams.put("i", "MailReceipt");
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("receivers", mreceivers);
		// mailto travels as note2, not under its own key.
		mapParams.put("note2", mailto);
		mapParams.put("userid", String.valueOf(Userid));
		// reguserid repeats the caller's Userid rather than a separate value.
		mapParams.put("reguserid", String.valueOf(Userid));
		mapParams.put("regusername", regusername);

		// The mail's itemid is sent in the mtype field.
		mapParams.put("mtype", String.valueOf(itemid));
		System.out.println("来自emailmodule662的发送邮件方法"+title+";"+content+";"+mreceivers+";"+mailto+";"+String.valueOf(Userid));

		

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发送邮件方法" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		int code = 0;
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public ArrayList<HashMap<String, String>> getLableList(int userid) {
		// Returns one map per label with keys FolderName and id; the list is empty when the code
		// is not 1 or parsing fails.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "QueryMailLabel");
		mapParams.put("Userid", String.valueOf(userid));
		String getPOST = client.sendPost(mapParams);
		try {
			JSONObject object = new JSONObject(getPOST);
			if (object.getJSONObject("message").getInt("code") == 1) {
				JSONArray array = object.getJSONArray("ds");
				for (int i = 0; i < array.length(); i++){
					JSONObject object2 = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String FolderName = object2.getString("FolderName");
					String id = object2.getString("id");
					// Both values are kept as strings even when the server sends id as a number,
					// since getString converts it.
					map.put("FolderName",FolderName );
					map.put("id",id );
					arrayList.add(map);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public ReturnModel editLable(int userid, int id, String name){
		// Renames label Groupid to Editlabel; the returned model carries the server's message and
		// code, or defaults if the reply cannot be parsed.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "EditMailLabel");
		mapParams.put("Userid", String.valueOf(userid));
		mapParams.put("Groupid", String.valueOf(id));
		mapParams.put("Editlabel", name);
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		ReturnModel returnModel = new ReturnModel();
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			returnModel.setMessage(messages.getString("message"));
			returnModel.setCode(messages.getInt("code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}
	public ReturnModel moveToLable(int userid, int id, int emailid){
		// Moves mail Mailid into label Groupid; the result follows the same ReturnModel rule as
		// editLable.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "MovieToLabel");
		mapParams.put("Userid", String.valueOf(userid));
		mapParams.put("Mailid", String.valueOf(emailid));
		mapParams.put("Groupid", String.valueOf(id));
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		ReturnModel returnModel = new ReturnModel();
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			returnModel.setMessage(messages.getString("message"));
			returnModel.setCode(messages.getInt("code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}

	public ReturnModel addLable(int userid, String name){
		// Creates a label named LabelName; on a parse failure the ReturnModel keeps its default
		// values.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "AddMailGroup");
		mapParams.put("Userid", String.valueOf(userid));
		mapParams.put("LabelName", name);
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		ReturnModel returnModel = new ReturnModel();
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			returnModel.setMessage(messages.getString("message"));
			returnModel.setCode(messages.getInt("code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}

	public ReturnModel deleteLable(int userid, int id){
		// Removes label Groupid; the caller reads success from the returned code.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "RemoveMailLabel");
		mapParams.put("Userid", String.valueOf(userid));
		mapParams.put("Groupid", String.valueOf(id));
		String getPOST = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(getPOST);
		ReturnModel returnModel = new ReturnModel();
		try {
			JSONObject json_array = (JSONObject) tokener.nextValue();
			JSONObject messages = json_array.getJSONObject("message");
			returnModel.setMessage(messages.getString("message"));
			returnModel.setCode(messages.getInt("code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}

}
