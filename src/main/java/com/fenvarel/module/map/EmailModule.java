/*
 * Fetches inbox and sent mail lists, single mails and mail permissions from a remote service
 * through yjclient POST requests, parses the JSON replies, and mirrors the list results into the
 * local SQLite "email" table through DBOpenHelper. The list fetches hand their reply to MyJSON,
 * which may clear cached rows for the same iscome value, insert new rows and return models; the
 * getEmailListByDataBase and getEmailDetailsByDataBase methods later rebuild models from that
 * table. Each database method opens the writable database itself and closes it before returning,
 * so no connection is held between calls. Replies are read as an object whose message.code equals
 * 1 on success, and status codes 6 and 3 become read/unread labels in each of the four
 * model-building paths.
 */
package com.fenvarel.module.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.EmailMudel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.module.email.DBOpenHelper;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 邮件模块：网络接口与本地数据库
 */
public class EmailModule
{
	/**
	 * Shared by every yjclient and by SystemMessageModule; dbHelper is built from it once and
	 * reused by all local database methods.
	 */
	private Context context;
	private DBOpenHelper dbHelper;
	/**
	 * Prefix put on every console log line from this class.
	 */
	public String MYTAG = "module.map.EmailModule";

	public EmailModule(Context context)
	{
		this.context = context;
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * 请求网络的list接口
	 * 
	 * @param Userid
	 * @return
	 */
	public ArrayList<EmailMudel> getGetEmailListByNet(int Userid)
	{
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "emailGet";
		mapParams.put("i", mRequestAction);
		mapParams.put("userid", String.valueOf(Userid));
		// Only the first page of at most 100 mails is requested; further pages are never fetched
		// here.
		mapParams.put("PageSize", "100");
		mapParams.put("PageIndex", "1");
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件收件箱list的方法" + getPOST);
		// iscome 0 tags the rows from this inbox request, so the later clear in MyJSON removes
		// only rows stored with iscome 0.
		int iscome = 0;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * 请求网络的list接口
	 * 
	 * @param Userid
	 * @return
	 */
	public ArrayList<EmailMudel> getSendEmailListByNet(int Userid)
	{
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "emailSend";
		mapParams.put("i", mRequestAction);
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("PageSize", "100");
		mapParams.put("PageIndex", "1");
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 网络获取邮件发件箱ist的方法" + getPOST);
		// iscome 1 tags the rows from this sent-mail request, keeping them apart from the iscome 0
		// rows in the same table.
		int iscome = 1;
		return MyJSON(getPOST, iscome);
	}

	/**
	 * 解析json拿到邮件列表，并存入本地数据库
	 * 
	 * @param getPOST
	 */
	private ArrayList<EmailMudel> MyJSON(String getPOST, int isCome)
	{
		// Any JSONException is caught below and the models parsed so far are returned; by then the
		// cache may already be cleared and partly refilled.
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<EmailMudel> listemail = new ArrayList<EmailMudel>();
		try
		{
			JSONObject object = (JSONObject) tokener.nextValue();

			JSONObject messages = object.getJSONObject("message");

			int code = messages.getInt("code");
			// On any code other than 1 the method returns an empty list and leaves the database
			// untouched.
			if (code == 1)
			{
				JSONArray ds = object.getJSONArray("ds");
				// The cache for this iscome value is wiped only when the server sends at least one
				// row; an empty ds keeps the previously stored mails for offline reads.
				if (ds.length() != 0)
				{
					clearDataBase(isCome);
				}
				for (int i = 0; i < ds.length(); i++)
				{
					JSONObject object2 = ds.getJSONObject(i);
					EmailMudel mModel = new EmailMudel();
					// The model always gets hasback 0 here, whatever is stored locally; the stored
					// value is read back only by the database methods.
					mModel.setIsCome(isCome);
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

					String regtime = object2.getString("regtime");
					// The model gets the converted time while the raw regtime string is what goes
					// into the table; the database readers convert it again when loading.
					mModel.setRegtime(Utility.convertDateFromString((regtime)));

					// Example: 6 gives 已读, 3 gives 未读, 5 gives "5". The table receives the raw
					// number, not the label.
					int mstatus = object2.getInt("mstatus");
					if (mstatus == 6)
					{
						mModel.setMstatus("已读");
					} else if (mstatus == 3)
					{
						mModel.setMstatus("未读");
					} else
					{
						mModel.setMstatus(String.valueOf(mstatus));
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

					// Rows for this iscome value were just cleared, so a hit here means the itemid
					// is stored under the other iscome value or appeared earlier in this ds; then
					// no row is inserted but the model is still returned.
					boolean ishave = hasDataBase(itemid);// 判断是否存在

					// hasDataBase closed its own connection, so a fresh one is opened for each ds
					// entry and closed at the end of the iteration.
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					if (!ishave)
					{
						// 建立插入数据
						String sql = "insert into email (itemid,mtitle,mreceivers,mcopyfor,msecretfor,mcontent,reguserid,"
								+ "regusername,regtime,mstatus,mtype,ptypename,iscome,hasback,note1,note2,note3,note4,note5,note6,note7,note8) values("
								+ "?,?,?,?,?,?,?,?,?,?,?,?,?," + 0 + ",?,?,?,?,?,?,?,?)";

						// The values must follow the column order: 22 columns but 21 placeholders,
						// since hasback is written into the SQL as 0. Single quotes in the stored
						// content become double quotes; the model keeps the original text.
						db.execSQL(sql, new Object[] { itemid, mtitle, mreceivers, mcopyfor, msecretfor,
								mcontent.replace("'", "\""), reguserid, regusername, regtime, String.valueOf(mstatus),
								mtype, ptypename, String.valueOf(isCome), note1, note2, note3, note4, note5, note6,
								note7, note8 });
					}
					// Closed even when nothing was inserted, so each loop pass leaves no
					// connection open.
					db.close();

					listemail.add(mModel);
					System.out.println(MYTAG + "list size()+++" + listemail.size());
				}

				// These reads only check that the fields exist; a missing pagelist raises a
				// JSONException that is caught below, after all rows were already added, so the
				// full list is still returned.
				JSONObject message = object.getJSONObject("message");
				message.getInt("code");
				message.getString("message");

				JSONObject pagelist = object.getJSONObject("pagelist");
				pagelist.getInt("currentpage");
				pagelist.getInt("pagesize");
				pagelist.getInt("total");

			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return listemail;
	}

	/**
	 * 判断数据库中是否存在当前纪录
	 * 
	 * @param itemid
	 *            itemid的id
	 */
	public boolean hasDataBase(int itemid)
	{
		// Matches by itemid alone, across both iscome values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from email where itemid = ?", new String[] { String.valueOf(itemid) });

		boolean isHave;
		if (cursor.getCount() == 0)
		{
			isHave = false;
		} else
		{
			isHave = true;
		}
		cursor.close();
		db.close();
		return isHave;
	}

	/**
	 * 清空数据库数据
	 * 
	 * @param isCome
	 */
	public void clearDataBase(int isCome)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes only the rows of one iscome value, so clearing the inbox leaves sent mail in
		// place and vice versa.
		db.execSQL("delete from email where iscome = " + isCome);
		db.close();
	}

	/**
	 * 删除单条数据
	 * 
	 * @param itemid
	 */
	public void deleteEmailDataBase(int itemid)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		System.out.println(MYTAG + "删除数据 item " + itemid);
		// Deletes by itemid regardless of iscome, so a mail stored in both lists is removed from
		// both.
		db.execSQL("delete from email where itemid = " + itemid);
		System.out.println(MYTAG + "______删除本地数据库成功");
		db.close();
	}

	/**
	 * 查询数据库中的邮件
	 * 
	 * @return
	 */
	public ArrayList<EmailMudel> getEmailListByDataBase(int isCome)
	{
		ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Newest first by itemid; on an empty result moveToFirst fails, isAfterLast is true at
		// once and an empty list is returned.
		Cursor cursor = db.rawQuery("select * from email where iscome = " + isCome + " order by itemid desc ", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			EmailMudel modele = new EmailMudel();
			modele.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			modele.setMtitle(cursor.getString(cursor.getColumnIndex("mtitle")));
			modele.setMreceivers(cursor.getString(cursor.getColumnIndex("mreceivers")));
			modele.setMcopyfor(cursor.getString(cursor.getColumnIndex("mcopyfor")));
			modele.setMsecretfor(cursor.getString(cursor.getColumnIndex("msecretfor")));
			modele.setMcontent(cursor.getString(cursor.getColumnIndex("mcontent")));
			modele.setReguserid(cursor.getString(cursor.getColumnIndex("reguserid")));
			modele.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
			modele.setRegtime(Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));
			util.logD(MYTAG + "time", Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));

			// mstatus was stored as the number's digits by MyJSON, so the same 6 and 3 mapping
			// applies; any other value is kept as its stored text.
			if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 6)
			{
				modele.setMstatus("已读");
			} else if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 3)
			{
				modele.setMstatus("未读");
			} else
			{
				modele.setMstatus(cursor.getString(cursor.getColumnIndex("mstatus")));
			}
			modele.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
			modele.setPtypename(cursor.getString(cursor.getColumnIndex("ptypename")));
			// 0 from the insert in MyJSON unless updateHasbackDataBase has changed it.
			modele.setHasback(cursor.getInt(cursor.getColumnIndex("hasback")));
			modele.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			modele.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			modele.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			modele.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			modele.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			modele.setNote6(cursor.getString(cursor.getColumnIndex("note6")));
			modele.setNote7(cursor.getString(cursor.getColumnIndex("note7")));
			modele.setNote8(cursor.getString(cursor.getColumnIndex("note8")));
			modele.setIsCome(cursor.getInt(cursor.getColumnIndex("iscome")));

			list.add(modele);
			cursor.moveToNext();
			System.out.println(MYTAG + "&&&&&&&&& list db size " + list.size());
		}
		db.close();
		return list;
	}

	/**
	 * 网络接口,删除邮件
	 * 
	 * @param userid
	 *            用户id
	 * @param itemid
	 *            邮件id
	 * @return
	 */

	public int deleteEmail(int userid, int itemid)
	{
		// 删除短信息
		try
		{
			// The related system message, type 3 with the same itemid, is removed first; any
			// failure there is printed and ignored so the server delete still runs.
			SystemMessageModule sysmodule = new SystemMessageModule(context);
			SystemMessageModel sysmodel = new SystemMessageModel();
			sysmodel.itemid = itemid;
			sysmodel.type = 3;
			sysmodule.delSysmsgByType(context, sysmodel);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// 删除邮件
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "delGet";
		mapParams.put("i", mRequestAction);
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(userid));
		// Only the server copy is deleted here; the cached row stays until deleteEmailDataBase is
		// called for it.
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule 删除收件箱邮件的方法" + getPOST);
		// 解析
		JSONTokener tokener = new JSONTokener(getPOST);
		String message = "";
		// Returned unchanged as 0 when the reply cannot be parsed; the message text is read but
		// not returned.
		int code = 0;
		try
		{
			JSONObject object = (JSONObject) tokener.nextValue();

			JSONObject messages = object.getJSONObject("message");

			message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 查看邮件的权限
	 * 
	 * @param userid
	 * @return
	 */
	public KnowRoleModel getRole(int userid)
	{
		// Returned with its default values when the code is not 1 or when any exception occurs,
		// including a network or parse failure.
		KnowRoleModel emailRoleModel = new KnowRoleModel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "emailAllPower";
		mapParams.put("i", mRequestAction);
		mapParams.put("userid", String.valueOf(userid));
		try
		{
			String jsonStr = client.sendPost(mapParams);
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject return_object;
			return_object = (JSONObject) tokener.nextValue();

			int code = return_object.getJSONObject("message").getInt("code");

			if (code == 1)
			{
				JSONArray jarray = return_object.getJSONArray("ds");
				// Only the first ds entry is used; it is read as a string and parsed again into an
				// object.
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

		} catch (Exception e)
		{
			e.getMessage();
		}
		return emailRoleModel;

	}

	/**
	 * 网络接口.得到发送邮件的详细数据
	 * 
	 * @param Userid
	 * @param itemid
	 * @return
	 */
	public EmailMudel getEmailSendDetailsByid(int Userid, int itemid)
	{
		EmailMudel modelList = new EmailMudel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// "readSend" asks for a sent mail; getEmailGetDetailsByid differs only in sending
		// "readGet".
		String mRequestAction = "readSend";
		mapParams.put("i", mRequestAction);
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发件详情 请求网络数据方法" + getPOST);
		return MyDetailsJSON(getPOST);
	}

	/**
	 * 网络接口.得到接收邮件的详细数据
	 * 
	 * @param Userid
	 * @param itemid
	 * @return
	 */
	public EmailMudel getEmailGetDetailsByid(int Userid, int itemid)
	{
		EmailMudel modelList = new EmailMudel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "readGet";
		mapParams.put("i", mRequestAction);
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的收件详情 请求网络数据方法" + getPOST);
		// Detail replies are parsed by MyDetailsJSON and, unlike list replies, never written to
		// the table.
		return MyDetailsJSON(getPOST);
	}

	/**
	 * 解析json拿到邮件详情model
	 * 
	 * @param getPOST
	 */
	private EmailMudel MyDetailsJSON(String getPOST)
	{
		// Every ds entry is written onto the same model, so with several entries the last one
		// wins; a code other than 1, an empty ds or a parse error gives a blank or partly filled
		// model.
		JSONTokener tokener = new JSONTokener(getPOST);
		EmailMudel eModel = new EmailMudel();
		try
		{
			JSONObject object = (JSONObject) tokener.nextValue();

			JSONObject messages = object.getJSONObject("message");

			int code = messages.getInt("code");
			if (code == 1)
			{

				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++)
				{
					// hasback and isCome are never set on this path, so the caller gets the
					// model's defaults for them.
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
					eModel.setRegtime(Utility.convertDateFromString((regtime)));

					int mstatus = object2.getInt("mstatus");
					if (mstatus == 6)
					{
						eModel.setMstatus("已读");
					} else if (mstatus == 3)
					{
						eModel.setMstatus("未读");
					} else
					{
						eModel.setMstatus(String.valueOf(mstatus));
					}

					String mtype = object2.getString("mtype");
					eModel.setMtype(mtype);

					String ptypename = object2.getString("ptypename");
					eModel.setPtypename(ptypename);

					eModel.setNote1(object2.getString("note1"));
					eModel.setNote2(object2.getString("note2"));
					eModel.setNote3(object2.getString("note3"));
					eModel.setNote4(object2.getString("note4"));
					eModel.setNote5(object2.getString("note5"));
					eModel.setNote6(object2.getString("note6"));
					eModel.setNote7(object2.getString("note7"));
					eModel.setNote8(object2.getString("note8"));

				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return eModel;
	}

	/**
	 * 查询单个邮件
	 * 
	 * @param itemid
	 * 
	 * @return
	 */
	public EmailMudel getEmailDetailsByDataBase(int itemid)
	{

		// Precondition: a row with this itemid must exist; with no match moveToFirst fails and the
		// first getInt throws.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from email where itemid = ?", new String[] { String.valueOf(itemid) });
		cursor.moveToFirst();

		EmailMudel modele = new EmailMudel();
		modele.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
		modele.setMtitle(cursor.getString(cursor.getColumnIndex("mtitle")));
		modele.setMcontent(cursor.getString(cursor.getColumnIndex("mcontent")));
		modele.setMreceivers(cursor.getString(cursor.getColumnIndex("mreceivers")));
		modele.setMcopyfor(cursor.getString(cursor.getColumnIndex("mcopyfor")));
		modele.setMsecretfor(cursor.getString(cursor.getColumnIndex("msecretfor")));
		modele.setReguserid(cursor.getString(cursor.getColumnIndex("reguserid")));
		modele.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
		modele.setRegtime(Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));

		// Same status mapping as the list read; isCome is not set on this single-mail model.
		if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 6)
		{
			modele.setMstatus("已读");
		} else if (cursor.getInt(cursor.getColumnIndex("mstatus")) == 3)
		{
			modele.setMstatus("未读");
		} else
		{
			modele.setMstatus(cursor.getString(cursor.getColumnIndex("mstatus")));
		}
		modele.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
		modele.setPtypename(cursor.getString(cursor.getColumnIndex("ptypename")));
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

		return modele;
	}

	/**
	 * 添加邮件
	 * 
	 * @param Userid
	 *            内容用户
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param mreceivers
	 * @param mailto
	 * @return
	 */
	public int addEmail(int Userid, String title, String content, String mreceivers, String mailto)
	{
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The action name is sent exactly as written; addEmailNew uses the same action with extra
		// fields.
		String mRequestAction = "emaidAdd";
		mapParams.put("i", mRequestAction);
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("mreceivers", mreceivers);
		mapParams.put("mailto", mailto);
		mapParams.put("userid", String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的添加邮件方法" + getPOST);
		// 解析
		JSONTokener tokener = new JSONTokener(getPOST);
		String message = "";
		int code = 0;
		try
		{
			JSONObject object = (JSONObject) tokener.nextValue();

			JSONObject messages = object.getJSONObject("message");

			message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// 0 when the reply cannot be parsed, otherwise the server code, where 1 is treated as
		// success elsewhere in this class.
		return code;
	}

	/**
	 * 添加邮件
	 * 
	 * @param Userid
	 *            内容用户
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param mreceivers
	 * @param mailto
	 * @param filepath
	 *            上传的文件路径
	 * @param isreback
	 *            是否需要回执
	 * @return
	 */
	public int addEmailNew(int Userid, String title, String content, String mreceivers, String mailto, String filepath,
			String isreback)
	{
		// 如果filepath为空
		try
		{
			// A null filepath throws on equals and is caught below; either way null or "" becomes
			// a single space, so the parameter is never empty. Example: "" gives " ".
			if (filepath.equals(null) || filepath.length() < 1)
			{
				filepath = " ";
			}
		} catch (Exception e)
		{
			filepath = " ";
		}

		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		String mRequestAction = "emaidAdd";
		mapParams.put("i", mRequestAction);
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("mreceivers", mreceivers);
		mapParams.put("mailto", mailto);
		mapParams.put("filepath", filepath);
		mapParams.put("userid", String.valueOf(Userid));
		// isreback is passed through unchanged as the needreceipt field.
		mapParams.put("needreceipt", isreback);
		System.out.println("来自emailmodule662的发送邮件方法" + title + ";" + content + ";" + mreceivers + ";" + mailto + ";" + String.valueOf(Userid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自emailmodule的发送邮件方法" + getPOST);
		// 解析
		JSONTokener tokener = new JSONTokener(getPOST);
		String message = "";
		int code = 0;
		try
		{
			JSONObject object = (JSONObject) tokener.nextValue();

			JSONObject messages = object.getJSONObject("message");

			message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Same result rule as addEmail: the server code, or 0 when the reply cannot be parsed.
		return code;
	}

	/**
	 * 数据库接口,修改hasback状态，记住已查看
	 * 
	 * @param hasback
	 * @param itemid
	 *            itemid的id
	 */
	public void updateHasbackDataBase(int hasback, int itemid)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Updates every row with this itemid, whichever iscome value it carries.
		db.execSQL("update email set hasback = " + hasback + " where itemid = " + itemid);
		db.close();
	}
}
