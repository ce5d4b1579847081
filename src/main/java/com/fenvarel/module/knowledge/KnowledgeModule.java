/*
 * Wraps a remote knowledge-base service and two local SQLite tables, knowledge and myknowledge.
 * Network methods put the operation name under key "i" in a parameter map, post it with
 * yjclient.sendPost, and parse the JSON reply. Replies hold a "message" object whose "code" is 1
 * on the success paths, plus optional "pagelist" and "ds" parts. The three-argument list parser
 * also writes back: it upserts items the user has collected into myknowledge, updates
 * system-message status for items already read, and, when the reply is one complete first page,
 * prunes local favourites through isdeletebyNet. The public field total is shared state that
 * several list methods overwrite from their latest reply, so read it right after the call it
 * belongs to.
 */
package com.fenvarel.module.knowledge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.activity.knowledge.KnowledgeDetailsActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.net.URLEncoder;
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

import utils.map.sort.TimeDealUtil;

/**
 * 知识管理
 */
public class KnowledgeModule {

	/**
	 * Prefix put in front of every System.out line, so this class's output can be picked out of
	 * the log.
	 */
	public  String MYTAG ="module.knowledge.KnowledgeModule";
	/**
	 * Source of every SQLiteDatabase used here. The queries expect a knowledge table and a
	 * myknowledge table, the latter keyed by itemid and userid.
	 */
	private DBOpenHelper dbHelper;
	private Context context;
	/**
	 * Page size that list replies are checked against before total is updated. If a reply reports
	 * a pagesize of 100, as the first getKnowledgeListByNet asks for, total keeps its old value.
	 */
	private int pagesize = 10; 
	/**
	 * One instance reused for every list item: its status and itemid are overwritten just before
	 * each updateStatus3 call, so no earlier item's values carry over.
	 */
	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;
	

	/**
	 * Builds the database helper and the system-message module from the same context. No database
	 * is opened until a method needs one.
	 */
	public KnowledgeModule(Context m_context) {
		this.context = m_context;
		dbHelper = new DBOpenHelper(m_context);
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);
	}
	/**
	 * Record count from the last list reply that set it. MyJSON sets it only when the reply's
	 * pagesize is 10; getCollectionList, getMyShareList and getCommentList set it on their own
	 * success codes.
	 */
	public int total = 0;

	/**
	 * Requests page 1 with room for 100 items, so one call can return a whole category. ktype must
	 * be an integer string: Integer.valueOf runs after the post and throws NumberFormatException
	 * on anything else. The parsed type becomes the typeid used when pruning favourites.
	 */
	public ArrayList<KnowledgeModel> getKnowledgeListByNet(int Userid, String ktype) {
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeList");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "100");
		mapParams.put("currentpage", "1");
		mapParams.put("ktype", ktype);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+ getPOST);
		// The parsed type and Userid decide which local favourites MyJSON may insert or prune.
		int type = Integer.valueOf(ktype);
		return MyJSON(getPOST,type,Userid);
	}

	/**
	 * 读取首页知识列表
	 */
	public ArrayList<KnowledgeModel> getKnowledgeListByNet(int Userid, String ktype,int index) {
		// This local shadows the field of the same name; both are 10, so a reply echoing this page
		// size passes the check that updates total. index is sent as currentpage, so 1 asks for
		// the first ten items.
		int pagesize = 10;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeList");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", String.valueOf(pagesize));
		mapParams.put("currentpage", String.valueOf(index));
		mapParams.put("ktype", ktype);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+ getPOST);
		int type = Integer.valueOf(ktype);
		return MyJSON(getPOST,type,Userid);
	}

	/**
	 * 读取json数据 to cmoodel
	 */
	private ArrayList<KnowledgeModel> MyJSON(String getPOST) {
		// Builds KnowledgeModel objects from a reply and passes kstatus through as sent.
		// Afterwards it deletes every myknowledge row whose itemid is missing from this reply, for
		// every user and type, by calling the single-argument cancleMyKnowledge.
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<KnowledgeModel> listknowledge = new ArrayList<KnowledgeModel>();
		try {
			// 将JSON数据转为JSONObject
			JSONObject object = (JSONObject) tokener.nextValue();

			// Anything but code 1 skips parsing and pruning, and the result is an empty list.
			if (object.getJSONObject("message").getInt("code") == 1) {
				if(object.getJSONObject("pagelist").getInt("pagesize") == pagesize){
					total = object.getJSONObject("pagelist").getInt("total");
				}
				// 获取JSONArray
				JSONArray ds = object.getJSONArray("ds");
				// Each element of ds becomes one model. A missing key throws JSONException, which
				// ends the loop and keeps only the items parsed before it.
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					KnowledgeModel kModel = new KnowledgeModel();
					int itemid = object2.getInt("itemid");
					kModel.setItemid(itemid);

					String title = object2.getString("title");
					System.out.println(MYTAG+ "list title+++" + title);
					kModel.setTitle(title);

					String content = object2.getString("content");
					kModel.setContent(content);

					String reguserid = object2.getString("reguserid");
					kModel.setReguserid(reguserid);

					String regusername = object2.getString("regusername");
					kModel.setRegusername(regusername);

					String regdepart = object2.getString("regdepart");
					kModel.setRegdepart(regdepart);

					String redepartname = object2.getString("redepartname");
					kModel.setRedepartname(redepartname);

					// regtime is stored in the form Utility.convertDateFromString returns, not as
					// the raw reply text.
					kModel.setRegtime(Utility.convertDateFromString(object2
							.getString("regtime")));

					String kstatus = object2.getString("kstatus");
					kModel.setKstatus(kstatus);

					String isend = object2.getString("isend");
					kModel.setIsend(isend);

					String enddate = object2.getString("enddate");
					kModel.setEnddate(enddate);

					int kfire = object2.getInt("kfire");
					kModel.setKfire(kfire);

					String ksort = object2.getString("ksort");
					kModel.setKsort(ksort);

					int ktype = object2.getInt("ktype");
					kModel.setKtype(ktype);

					String ktypename = object2.getString("ktypename");
					kModel.setKtypename(ktypename);

					String ispublic = object2.getString("ispublic");
					kModel.setIspublic(ispublic);

					String Competence = object2.getString("Competence");
					kModel.setCompetence(Competence);

					String checkuserid = object2.getString("checkuserid");
					kModel.setCheckuserid(checkuserid);

					String checkusername = object2.getString("checkusername");
					kModel.setCheckusername(checkusername);

					String note1 = object2.getString("note1");
					String note2 = object2.getString("note2");
					String note3 = object2.getString("note3");
					String note4 = object2.getString("note4");
					String note5 = object2.getString("note5");
					String note6 = object2.getString("note6");
					String note7 = object2.getString("note7");
					String note8 = object2.getString("note8");

					kModel.setNote1(note1);
					kModel.setNote2(note2);
					kModel.setNote3(note3);
					kModel.setNote4(note4);
					kModel.setNote5(note5);
					kModel.setNote6(note6);
					kModel.setNote7(note7);
					kModel.setNote8(note8);

					listknowledge.add(kModel);

					System.out.println(MYTAG+ "list size()+++"+ listknowledge.size());
				}
				JSONObject message = object.getJSONObject("message");
				int code = message.getInt("code");// 信息码
				String mString = message.getString("message");// 信息内容

				JSONObject pagelist = object.getJSONObject("pagelist");
				int currentpage = pagelist.getInt("currentpage");// 当前页
				int pagesize = pagelist.getInt("pagesize");// 页数量
				int total = pagelist.getInt("total");// 记录行数

				// This connection only serves the scan; each deletion opens its own connection
				// inside cancleMyKnowledge.
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery("select * from myknowledge", null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						int itemid = cursor.getInt(cursor
								.getColumnIndex("itemid"));

						// temp becomes 1 when the local itemid appears anywhere in the parsed
						// list. The linear scan costs rows × items comparisons.
						int temp = 0;
						for (int i = 0; i < listknowledge.size(); i++) {
							if (itemid == listknowledge.get(i).getItemid()) {
								temp = 1;
							}
						}

						if (temp != 1) {
							// Deletes all users' rows for this itemid, not only the current
							// user's.
							cancleMyKnowledge(itemid);
						}
						cursor.moveToNext();
					}
				}
				db.close();
			}

		} catch (JSONException e) {
			// A malformed reply is only printed, and the caller gets the items parsed so far,
			// possibly none.
			e.printStackTrace();
		}
		return listknowledge;
	}

	/**
	 * 读取json数据 to cmoodel 
	 */
	private ArrayList<KnowledgeModel> MyJSON(String getPOST,int type,int userid) {
		// Main list parser, reached from both getKnowledgeListByNet overloads. Beyond copying
		// fields, it turns kstatus codes into display text, works out from is_collected whether
		// userid has collected each item, mirrors collected items into myknowledge, and syncs read
		// state with system messages. type and userid come from the caller's request.
		ArrayList<KnowledgeModel> listknowledge = new ArrayList<KnowledgeModel>();
		try {
			// 将JSON数据转为JSONObject
			JSONObject object = new JSONObject(getPOST);
			// Anything but code 1 returns an empty list with no local side effects.
			if (object.getJSONObject("message").getInt("code") == 1) {
				// Compared with the field (10), not the reply's own page size. A 100-item request
				// therefore leaves total unchanged.
				if(object.getJSONObject("pagelist").getInt("pagesize") == pagesize){
					total = object.getJSONObject("pagelist").getInt("total");
				}
				// 获取JSONArray
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					KnowledgeModel kModel = new KnowledgeModel();
					int itemid = object2.getInt("itemid");
					kModel.setItemid(itemid);

					String title = object2.getString("title");
					System.out.println(MYTAG+ "list title+++" + title);
					kModel.setTitle(title);

					String content = object2.getString("content");
					kModel.setContent(content);

					String reguserid = object2.getString("reguserid");
					kModel.setReguserid(reguserid);

					String regusername = object2.getString("regusername");
					kModel.setRegusername(regusername);

					String regdepart = object2.getString("regdepart");
					kModel.setRegdepart(regdepart);

					String redepartname = object2.getString("redepartname");
					kModel.setRedepartname(redepartname);

					kModel.setRegtime(Utility.convertDateFromString(object2
							.getString("regtime")));

					String kstatus = object2.getString("kstatus");
					// Maps "1", "0" and "2" to 已审核, 待审核 and 未通过. Any other value leaves the
					// model's kstatus unset, so it keeps whatever default KnowledgeModel gives it.
					if (kstatus.equals("1")) {
						kstatus = "已审核";
						kModel.setKstatus(kstatus);
					}else if(kstatus.equals("0")){
						kstatus = "待审核";
						kModel.setKstatus(kstatus);
					}else if(kstatus.equals("2")){
						kstatus = "未通过";
						kModel.setKstatus(kstatus);
					}

					String isend = object2.getString("isend");
					kModel.setIsend(isend);

					String enddate = object2.getString("enddate");
					kModel.setEnddate(enddate);

					int kfire = object2.getInt("kfire");
					kModel.setKfire(kfire);

					String ksort = object2.getString("ksort");
					kModel.setKsort(ksort);

					int ktype = object2.getInt("ktype");
					kModel.setKtype(ktype);

					String ktypename = object2.getString("ktypename");
					kModel.setKtypename(ktypename);

					String ispublic = object2.getString("ispublic");
					kModel.setIspublic(ispublic);

					String Competence = object2.getString("Competence");
					kModel.setCompetence(Competence);

					String checkuserid = object2.getString("checkuserid");
					kModel.setCheckuserid(checkuserid);

					String checkusername = object2.getString("checkusername");
					kModel.setCheckusername(checkusername);

					String note1 = object2.getString("note1");
					String note2 = object2.getString("note2");
					String note3 = object2.getString("note3");
					String note4 = object2.getString("note4");
					String note5 = object2.getString("note5");
					String note6 = object2.getString("note6");
					String note7 = object2.getString("note7");
					String note8 = object2.getString("note8");
					kModel.setNote1(note1);
					kModel.setNote2(note2);
					kModel.setNote3(note3);
					kModel.setNote4(note4);
					kModel.setNote5(note5);
					kModel.setNote6(note6);
					kModel.setNote7(note7);
					kModel.setNote8(note8);

					// is_collected holds comma-separated user ids. Every "null" substring is
					// removed first, so a JSON null becomes an empty string and splits to one
					// empty element that matches no user.
					kModel.setIs_collected(object2.getString("is_collected").replace("null", ""));
					// For example, "12,7" splits into ["12","7"]; with userid 7 the loop below
					// finds a match and stops. An empty string never matches a numeric id.
					String[] collectid = kModel.getIs_collected().split(",");
					boolean iscollect = false;
					for(int j = 0 ; j < collectid.length ; j++){
						if(collectid[j].equals(String.valueOf(userid))){
							iscollect = true;
							break;
						}
					}

					// Stored as the text "true" or "false", not as a boolean.
					kModel.setIsCollect(iscollect+"");

					if(iscollect){
						// Upserts a local favourite, so myknowledge lists every item the server
						// reports as collected by this user. The return code is ignored.
						insertMyKnowledge(userid,kModel.getItemid(), kModel.getKtype(), kModel.getTitle(), kModel.getRegusername(), kModel.getRedepartname(), kModel.getRegtime());
					}
					
					try {
						// A missing isread key throws JSONException. The inner catch handles it,
						// and the item is shown as read.
						String is_read = object2.getString("isread");
						if(is_read.equals("0")){
							// Only "0" counts as unread. Any other value, including an empty
							// string, takes the read branch.
							kModel.setIsread("未读");
						}else{
							kModel.setIsread("已读");
							// Marks the matching system messages for this itemid with status 0,
							// using the filter text "(9,10,29)" that updateStatus3 receives. This
							// runs once per read item, and every time the list is fetched.
							sysmsgModel.status = 0;// 已读
							sysmsgModel.itemid = itemid;
							sysmsgModule.updateStatus3(context, sysmsgModel, "(9,10,29)");
						}
						
					} catch (Exception e) {
						// A missing or failing isread falls back to read without touching system
						// messages. The catch also covers exceptions thrown from updateStatus3.
						kModel.setIsread("已读");
					}
					
					listknowledge.add(kModel);
					
				}
				JSONObject message = object.getJSONObject("message");
				int code = message.getInt("code");// 信息码
				String mString = message.getString("message");// 信息内容

				// These locals shadow the field pagesize and total and come straight from this
				// reply, so the pruning test below uses the server's values.
				JSONObject pagelist = object.getJSONObject("pagelist");
				int currentpage = pagelist.getInt("currentpage");// 当前页
				int pagesize = pagelist.getInt("pagesize");// 页数量
				int total = pagelist.getInt("total");// 记录行数

				//更新我的收藏
				if (currentpage == 1 && total <= pagesize) {
					// Prunes only when the reply is page 1 and holds every record, since only then
					// does the list equal the server's full set for this type. For example, total
					// 8 with pagesize 10 prunes, while total 25 skips, because favourites on later
					// pages would look missing.
					isdeletebyNet(listknowledge,type);
				}
            }
        } catch (JSONException e) {
            // A malformed reply is printed, and the items parsed before the error are returned.
            e.printStackTrace();
        }
		return listknowledge;
	}

	/**
	 * 判断本地知识库中是否有该条知识
	 */
	public boolean hasDataBase(int itemid) {
		// Returns true when at least one knowledge row has this itemid. Only the row count is
		// read.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from knowledge where itemid = ?",new String[]{String.valueOf(itemid)});
		boolean isHave ;
		if (cursor.getCount() == 0) {
			isHave = false;
		}else{
			isHave = true;
		}
		db.close();
		return isHave;
	}

	// 读取时的数据库
	public ArrayList<KnowledgeModel> getKnowledgeListByDataBase() {
		// Loads every cached knowledge row. Fields are read by column name, so renaming a column
		// makes getColumnIndex return -1.
		ArrayList<KnowledgeModel> list = new ArrayList<KnowledgeModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Highest itemid first, so the list order follows itemid, not regtime.
		Cursor cursor = db.rawQuery("select * from knowledge order by itemid desc ", null);
		// On an empty table the cursor is after the last row at once, and an empty list is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			KnowledgeModel modelk = new KnowledgeModel();

			modelk.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			modelk.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			modelk.setContent(cursor.getString(cursor.getColumnIndex("content")));
			modelk.setReguserid(cursor.getString(cursor.getColumnIndex("reguserid")));
			modelk.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
			modelk.setRegdepart(cursor.getString(cursor.getColumnIndex("regdepart")));
			modelk.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
			// regtime is run through Utility.convertDateFromString on the way out as well, so the
			// model holds the same form as the network parsers produce.
			modelk.setRegtime(Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));
			util.logD(MYTAG+ "time", Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));
			modelk.setKstatus(cursor.getString(cursor.getColumnIndex("kstatus")));

			modelk.setIsend(cursor.getString(cursor.getColumnIndex("isend")));
			modelk.setEnddate(cursor.getString(cursor.getColumnIndex("enddate")));
			modelk.setKfire(cursor.getInt(cursor.getColumnIndex("kfire")));
			modelk.setKsort(cursor.getString(cursor.getColumnIndex("ksort")));
			modelk.setKtype(cursor.getInt(cursor.getColumnIndex("ktype")));
			modelk.setKtypename(cursor.getString(cursor.getColumnIndex("ktypename")));
			modelk.setIspublic(cursor.getString(cursor.getColumnIndex("ispublic")));
			modelk.setCompetence(cursor.getString(cursor.getColumnIndex("Competence")));
			modelk.setCheckuserid(cursor.getString(cursor.getColumnIndex("checkuserid")));
			modelk.setCheckusername(cursor.getString(cursor.getColumnIndex("checkusername")));
			modelk.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			modelk.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			modelk.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			modelk.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			modelk.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			modelk.setNote6(cursor.getString(cursor.getColumnIndex("note6")));
			modelk.setNote7(cursor.getString(cursor.getColumnIndex("note7")));
			modelk.setNote8(cursor.getString(cursor.getColumnIndex("note8")));

			list.add(modelk);
			cursor.moveToNext();
			db.close();
			System.out.println(MYTAG+ "&&&&&&&&& list db size " + list.size());
		}
		return list;
	}

	// 修改知识数据库
	public void updateKnowledgeDataBase(int itemid, String title, String content, String ktype, String ktypename,String time) {

		// Changes the cached row in place. If no row has this itemid, nothing changes and nothing
		// is inserted. ktype is bound as the given string.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update knowledge set title = ?,"
				+ "content = ?,"
				+ "ktype = ?,"
				+ "ktypename = ?,"
				+ "regtime = ? where itemid = ?",
				new Object[] { title, content, ktype, ktypename, time, itemid });
		db.close();
	}

	/**
	 * Any type of 0 or more deletes only that category, so clearDataBase(3) removes rows with
	 * ktype 3. Negative values such as -1 empty the whole knowledge table.
	 */
	public void clearDataBase(int type){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (type>-1) {
			db.execSQL("delete from knowledge where ktype = "+ type);
		} else {
			db.execSQL("delete from knowledge" );
		}
		db.close();
	}

	// 删除知识数据库中的数据
	public void deleteKnowledgeDataBase(int itemid) {
		// Removes only the cached copy in knowledge; myknowledge favourites for the same itemid
		// stay.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		System.out.println(MYTAG+ "删除数据 item "+ itemid);

		db.execSQL("delete from knowledge where itemid = " + itemid);
		System.out.println(MYTAG+ "______删除本地数据库成功");
		db.close();
	}

	// 读取时的数据库 详情
	public KnowledgeModel getKnowledgeDetailsByDataBase(int itemid) {
		// Reads the single cached row for itemid and copies every column into a new model.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from knowledge where itemid = ?",new String[]{String.valueOf(itemid)});
		// With no matching row, moveToFirst fails and the first getInt throws. The catch below
		// handles it, and the caller gets a model with default fields and itemid left unset.
		cursor.moveToFirst();
		KnowledgeModel modelk = new KnowledgeModel();
		try {
			modelk.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			modelk.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			modelk.setContent(cursor.getString(cursor.getColumnIndex("content")));
			modelk.setReguserid(cursor.getString(cursor.getColumnIndex("reguserid")));
			modelk.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
			modelk.setRegdepart(cursor.getString(cursor.getColumnIndex("regdepart")));
			modelk.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
			modelk.setRegtime(Utility.convertDateFromString(cursor.getString(cursor.getColumnIndex("regtime"))));
			modelk.setKstatus(cursor.getString(cursor.getColumnIndex("kstatus")));

			modelk.setIsend(cursor.getString(cursor.getColumnIndex("isend")));
			modelk.setEnddate(cursor.getString(cursor.getColumnIndex("enddate")));
			modelk.setKfire(cursor.getInt(cursor.getColumnIndex("kfire")));
			modelk.setKsort(cursor.getString(cursor.getColumnIndex("ksort")));
			modelk.setKtype(cursor.getInt(cursor.getColumnIndex("ktype")));
			modelk.setKtypename(cursor.getString(cursor.getColumnIndex("ktypename")));
			modelk.setIspublic(cursor.getString(cursor.getColumnIndex("ispublic")));
			modelk.setCompetence(cursor.getString(cursor.getColumnIndex("Competence")));
			modelk.setCheckuserid(cursor.getString(cursor.getColumnIndex("checkuserid")));
			modelk.setCheckusername(cursor.getString(cursor.getColumnIndex("checkusername")));
			modelk.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			modelk.setNote2(cursor.getString(cursor.getColumnIndex("note2")));
			modelk.setNote3(cursor.getString(cursor.getColumnIndex("note3")));
			modelk.setNote4(cursor.getString(cursor.getColumnIndex("note4")));
			modelk.setNote5(cursor.getString(cursor.getColumnIndex("note5")));
			modelk.setNote6(cursor.getString(cursor.getColumnIndex("note6")));
			modelk.setNote7(cursor.getString(cursor.getColumnIndex("note7")));
			modelk.setNote8(cursor.getString(cursor.getColumnIndex("note8")));

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return modelk;
	}

	// 读取详细知识
	public KnowledgeModel getKnowledgeDetailsByid(int Userid,int itemid) {
		// Fetches one item by itemid. MyDetailsJSON may return null (see there), so callers must
		// check before use.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeInfo");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+ getPOST);

		return MyDetailsJSON(getPOST);
	}

	/**
	 * Turns the detail reply into one model. Code -2 and a top-level code 110 return null and put
	 * the text to show in the static KnowledgeDetailsActivity.TOAST_MESSAGE. Any other code, or a
	 * reply without message or code, returns an empty model.
	 */
	private KnowledgeModel MyDetailsJSON(String getPOST) {
		KnowledgeModel kModel = new KnowledgeModel();
		try {
			// 将JSON数据转为JSONObject
			JSONObject object = new JSONObject(getPOST);
			if(object.has("message")){
				if (object.getJSONObject("message").getInt("code") == 1) {

					// 获取JSONArray
					JSONArray ds = object.getJSONArray("ds");
					Log.i("====", "" + ds);
					// Every ds element writes into the same model, so with several entries the
					// last one's fields win.
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);

						int itemid = object2.getInt("itemid");
						kModel.setItemid(itemid);

						String title = object2.getString("title");
						System.out.println(MYTAG+ "list title+++" + title);
						kModel.setTitle(title);

						String content = object2.getString("content");
						kModel.setContent(content);

						String reguserid = object2.getString("reguserid");
						kModel.setReguserid(reguserid);

						String regusername = object2.getString("regusername");
						kModel.setRegusername(regusername);

						String regdepart = object2.getString("regdepart");
						kModel.setRegdepart(regdepart);

						String redepartname = object2.getString("redepartname");
						kModel.setRedepartname(redepartname);

						kModel.setRegtime(Utility.convertDateFromString(object2.getString("regtime")));

						String kstatus = object2.getString("kstatus");
						kModel.setKstatus(kstatus);

						String isend = object2.getString("isend");
						kModel.setIsend(isend);

						String enddate = object2.getString("enddate");
						kModel.setEnddate(enddate);

						int kfire = object2.getInt("kfire");
						kModel.setKfire(kfire);

						String ksort = object2.getString("ksort");
						kModel.setKsort(ksort);

						int ktype = object2.getInt("ktype");
						kModel.setKtype(ktype);

						String ktypename = object2.getString("ktypename");
						kModel.setKtypename(ktypename);

						String ispublic = object2.getString("ispublic");
						kModel.setIspublic(ispublic);

						String Competence = object2.getString("Competence");
						kModel.setCompetence(Competence);

						String checkuserid = object2.getString("checkuserid");
						kModel.setCheckuserid(checkuserid);

						String checkusername = object2.getString("checkusername");
						kModel.setCheckusername(checkusername);

						kModel.setNote1(object2.getString("note1"));
						kModel.setNote2(object2.getString("note2"));
						kModel.setNote3(object2.getString("note3"));
						// Only note4 has the text "null" stripped, which leaves an empty string
						// where the server sent null.
						kModel.setNote4(object2.getString("note4").replace("null", ""));
						kModel.setNote5(object2.getString("note5"));
						kModel.setNote6(object2.getString("note6"));
						kModel.setNote7(object2.getString("note7"));
						kModel.setNote8(object2.getString("note8"));
						// check is optional in the reply. When it is absent the model gets an
						// empty string instead of an exception.
						kModel.setCheck(object2.has("check") ? object2.getString("check") : "");
					}

				}else if(object.getJSONObject("message").getInt("code") == -2){
					// The activity reads TOAST_MESSAGE, so it must be set here, before returning
					// null, for the reason to reach the user.
					kModel = null;
					KnowledgeDetailsActivity.TOAST_MESSAGE = "该条知识已被删除！";
				}
			}else if(object.has("code")){
				// This reply form has code at the top level instead of inside message. Other
				// top-level codes fall through and return the empty model.
				if(object.getInt("code")== 110){
					kModel = null;
					KnowledgeDetailsActivity.TOAST_MESSAGE = "所操作用户已经被禁用!";
				}
			}

		} catch (JSONException e) {
			// On a parse error the model is returned as far as it was filled; it is not null.
			e.printStackTrace();
		}
		return kModel;
	}

	/**
	 * 增加知识
	 */
	public int addKnowledge(int Userid, String title, String content, String ktype, String ktypename, String filepath){
		// Sends a new item. Only content is encoded, with TimeDealUtil.getEecodestr; the title
		// goes as given. filepath is concatenated onto "", so a null path is sent as the text
		// "null".
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeAdd");
		mapParams.put("title", title );
		mapParams.put("content", TimeDealUtil.getEecodestr(content));
		mapParams.put("ktype", ktype);
		mapParams.put("ktypename", ktypename);
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("filepath", "" + filepath);

		Log.i("====", "" + mapParams);

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+ getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		// Stays 0 when the reply cannot be parsed, so callers cannot tell a parse failure from a
		// server code of 0.
		int code = 0;
		try {
			// 将JSON数据转为JSONObject
			JSONObject messages = ((JSONObject) tokener.nextValue())
					.getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	// 通过网络获得知识类别列表
	public ArrayList<HashMap<String, String>> getKtype() {
		// Fetches the category list. Each map uses keys "ktype" and "ktypename" to hold itemid and
		// dictionname, the same names addKnowledge and editKnowledge send. A non-1 code or a parse
		// error returns an empty or partial list.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeType");
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// 将JSON数据转为JSONObject
			JSONObject object = (JSONObject) tokener.nextValue();

			if (object.getJSONObject("message").getInt("code") == 1) {
				// 获取JSONArray
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					int itemid = object2.getInt("itemid");
					String dictionname = object2.getString("dictionname");
					int typeid = object2.getInt("typeid");
					int parentid = object2.getInt("parentid");
					String note = object2.getString("note");

					map.put("ktype", String.valueOf(itemid));
					map.put("ktypename", dictionname);
					map.put("typeid", String.valueOf(typeid));
					map.put("parentid", String.valueOf(parentid));
					map.put("note", note);

					list.add(map);
					System.out.println(MYTAG+ "********8list size " + list.size());
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 通过网络获得知识类别列表
	public ArrayList<HashMap<String, String>> getKtypeNew() {
		// Same mapping as getKtype, but asks for the "knowledgeType_Patch" operation and parses
		// with the JSONObject constructor, which reports a non-object reply as JSONException.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeType_Patch");
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+getPOST);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// 将JSON数据转为JSONObject
			JSONObject object = new JSONObject(getPOST);
			if (object.getJSONObject("message").getInt("code") == 1) {
				// 获取JSONArray
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					int itemid = object2.getInt("itemid");
					String dictionname = object2.getString("dictionname");
					int typeid = object2.getInt("typeid");
					int parentid = object2.getInt("parentid");
					String note = object2.getString("note");

					map.put("ktype", String.valueOf(itemid));
					map.put("ktypename", dictionname);
					map.put("typeid", String.valueOf(typeid));
					map.put("parentid", String.valueOf(parentid));
					map.put("note", note);

					list.add(map);
					System.out.println(MYTAG+ "********8list size " + list.size());
				}
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 修改知识
	public int editKnowledge(int Userid, int itemid, String title,
		String content, String ktype, String ktypename) {
		// Posts an edit to the server only; updateKnowledgeDataBase changes the local cache
		// separately. Content goes through the one-argument URLEncoder.encode, which uses the
		// platform default charset, while addKnowledge encodes content with TimeDealUtil.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeEdit");
		mapParams.put("title", title);
		mapParams.put("content", URLEncoder.encode(content));
		mapParams.put("ktype", ktype);
		mapParams.put("ktypename", ktypename);
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("userid", String.valueOf(Userid));

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+ "&&&&&itemid" + itemid);
		System.out.println(MYTAG+ "%%%%%%userid" + Userid);
		System.out.println(MYTAG+ getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		// Defaults to 0 when the reply does not parse, as in addKnowledge.
		int code = 0;
		try {
			// 将JSON数据转为JSONObject
			JSONObject messages = ((JSONObject) tokener.nextValue()).getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;

	}


	// 删除知识
	public int deleteKnowledge(int Userid, int itemid) {
		// Asks the server to delete the item and returns its code, or 0 if the reply does not
		// parse. The local tables are left as they are; deleteKnowledgeDataBase handles those.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeDelete");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		int code = 0;
		try {
			// 将JSON数据转为JSONObject
			JSONObject messages = ((JSONObject) tokener.nextValue())
					.getJSONObject("message");
			String message = messages.getString("message");
			code = messages.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 审核
	 */
	public ReturnModel auditKnowledge(int Userid, int itemid, String kstatus) {

		// Sends kstatus as given, the raw code and not the labels that MyJSON produces. On a parse
		// error the ReturnModel keeps its defaults.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "knowledgeAudit");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("kstatus", kstatus);

		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG+getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);

		ReturnModel returnModel = new ReturnModel();

		try {

			JSONObject messages = ((JSONObject) tokener.nextValue())
					.getJSONObject("message");
			returnModel.setCode(messages.getInt("code"));
			returnModel.setMessage(messages.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnModel;

	}
	// 获取知识查看权限
	public KnowRoleModel getRole(int userid) {

		// Reads permissions from the first ds element only, parsing it again from its string form.
		// Every Exception is caught, so an empty ds, a missing p-field or a failed post all return
		// a model with default values.
		yjclient client = new yjclient(context);

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "powerKnowAll");
		mapParams.put("userid", String.valueOf(userid));

		KnowRoleModel knowRoleModel = new KnowRoleModel();

		try {
			String jsonStr = client.sendPost(mapParams);

			JSONTokener tokener = new JSONTokener(jsonStr);

			// 将JSON数据转为JSONObject

			JSONObject return_object = (JSONObject) tokener.nextValue();

			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = return_object.getJSONArray("ds");
				JSONObject jsonObj = new JSONObject(jarray.getString(0));

				knowRoleModel.setItemid(jsonObj.getInt("itemid"));
				knowRoleModel.setRoleid(jsonObj.getInt("roleid"));
				knowRoleModel.setMenuid(jsonObj.getInt("menuid"));
				knowRoleModel.setMenupid(jsonObj.getInt("menupid"));
				knowRoleModel.setP1(jsonObj.getInt("p1"));
				knowRoleModel.setP2(jsonObj.getInt("p2"));
				knowRoleModel.setP3(jsonObj.getInt("p3"));
				knowRoleModel.setP4(jsonObj.getInt("p4"));
				knowRoleModel.setP5(jsonObj.getInt("p5"));
				knowRoleModel.setP6(jsonObj.getInt("p6"));
				knowRoleModel.setP7(jsonObj.getInt("p7"));
				knowRoleModel.setP8(jsonObj.getInt("p8"));
				knowRoleModel.setP9(jsonObj.getInt("p9"));
				knowRoleModel.setP10(jsonObj.getInt("p10"));
				knowRoleModel.setNote(jsonObj.getString("note"));

				System.out.println(MYTAG+ "^^^^^^^^^^^^^^^^^^^^"+ jsonObj.getInt("p2"));

			}
		} catch (Exception e) {
			e.getMessage();
		}
		return knowRoleModel;
	}

	// 判断该知识是否已存在
	public boolean isHave(int itemid,int userid) {
		// True when a myknowledge row exists for this exact itemid and userid pair.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from myknowledge where itemid = ? " +
				"and userid = ?",new String[] { String.valueOf(itemid) ,String.valueOf(userid)});
		cursor.moveToFirst();
		boolean ishave ;
		if (cursor.getCount() > 0) {
			ishave = true;
		} else {
			ishave = false;
		}
		db.close();
		return ishave;
	}

	/**
	 * 1 已经收藏过 2 成功添加 0 失败
	 */
	public int insertMyKnowledge(int userid,int itemid,int typeid,String title, String regusername,String regdepartname,String date) {
		// The isHave check decides between updating and inserting, so each (itemid, userid) pair
		// keeps a single row.
		int code ;
		boolean ishave = isHave(itemid,userid);
		if (ishave) {

			// Reports 1 for an existing favourite even though the row is refreshed with the new
			// title, type and names below.
			code = 1;
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The update matches on itemid and userid, so only this user's row for this item
			// receives these values.
			db.execSQL("update myknowledge "+
					"set userid = ?,"+
					"typeid = ?,"+
					"title = ?,"+
					"regusername = ?,"+
					"redepartname = ?,"+
					"regtime = ?"+
					" where itemid = ? and userid = ?",
					new Object[] { userid, typeid, title, regusername, regdepartname, date, itemid, userid });
			db.close();

		} else {

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Values are bound in the column order listed, so typeid goes to typeid and
			// regdepartname to redepartname.
			db.execSQL("insert into myknowledge "+
					"(userid,itemid,typeid,title,regusername,redepartname,regtime)"+
					"values(?,?,?,?,?,?,?)",
					new Object[] { userid, itemid, typeid, title, regusername, regdepartname, date });
			db.close();


			// Reads the row back after inserting to confirm it: 2 if found, 0 if the insert left
			// nothing, for example when execSQL threw nothing but stored no row.
			SQLiteDatabase queryDb = dbHelper.getWritableDatabase();
			Cursor cursor = queryDb.rawQuery("select * from myknowledge where itemid = ? " +
					"and userid = ?",new String[] {String.valueOf(itemid) ,String.valueOf(userid)});
			cursor.moveToFirst();
			if (cursor.getCount()>0) {
				code = 2;
			}else{
				code = 0;
			}
			queryDb.close();
		}
		return code;
	}


	// 本地收藏的知识
	public ArrayList<KnowledgeModel> getMyKnowledge(int userid) {

		// Returns only the columns myknowledge stores: itemid, title, regusername, redepartname
		// and regtime. regtime is set as stored, with no date conversion, unlike reads from the
		// knowledge table.
		ArrayList<KnowledgeModel> arrayList = new ArrayList<KnowledgeModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from myknowledge where userid = ?",
				new String[] { String.valueOf(userid) });
		cursor.moveToFirst();
		if (cursor.getCount()>0) {

			while (!cursor.isAfterLast()) {
				KnowledgeModel model = new KnowledgeModel();
				model.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				model.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
				model.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
				model.setRegtime(cursor.getString(cursor.getColumnIndex("regtime")));
				arrayList.add(model);
				cursor.moveToNext();
			}
		}
		db.close();
		return arrayList;
	}


	/**
	 * A typeid of -1 returns all favourites of every user. Any other value filters on typeid
	 * alone, again across all users.
	 */
	public ArrayList<KnowledgeModel> getMyKnowledgebytype(int typeid) {

		ArrayList<KnowledgeModel> arrayList = new ArrayList<KnowledgeModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor;
		if (typeid == -1) {
			cursor = db.rawQuery("select * from myknowledge ", null);
		}else{
			cursor = db.rawQuery("select * from myknowledge where typeid = ? ", new String[]{String.valueOf(typeid)});
		}
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			while (!cursor.isAfterLast()) {
				KnowledgeModel model = new KnowledgeModel();
				model.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				model.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
				model.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
				model.setRegtime(cursor.getString(cursor.getColumnIndex("regtime")));
				arrayList.add(model);
				cursor.moveToNext();
			}
		}
		db.close();
		return arrayList;
	}

	/**
	 * 服务器列表中已不存在的收藏从数据库中删除
	 */
	public void isdeletebyNet (ArrayList<KnowledgeModel> list,int typeid){
		// Each local favourite of this type is looked up by itemid in the list from the server and
		// deleted when absent. For example, local {5,8,9} with a server list of {5,9} deletes 8.
		// With typeid -1 every favourite is checked.
		ArrayList<KnowledgeModel>  arrayList = getMyKnowledgebytype(typeid);

		for (int i = 0; i < arrayList.size(); i++) {
			int samer = 0 ;
			for (int j = 0; j<list.size(); j++){
				if(list.get(j).getItemid() == arrayList.get(i).getItemid()){
					samer = 1;
				}
			}

			if (samer == 0) {
				// The single-argument overload removes that itemid for all users.
				cancleMyKnowledge(arrayList.get(i).getItemid());
			}
		}
	}



	/**
	 * Deletes every myknowledge row with this itemid, whatever the user. It then counts what is
	 * left on a second connection and returns true when none remain.
	 */
	public boolean cancleMyKnowledge(int itemid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from myknowledge where itemid = " + itemid);
		db.close();

		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		Cursor cursor = db2.rawQuery("select * from myknowledge where itemid = ? ",
				new String[] { String.valueOf(itemid) });
		cursor.moveToFirst();

		boolean iscancle ;
		if (cursor.getCount() == 0) {
			iscancle = true;
		} else {
			iscancle = false;
		}
		return iscancle;
	}

	/**
	 * Same as the overload above, but limited to one user's row, so other users' favourites of the
	 * item remain.
	 */
	public boolean cancleMyKnowledge(int itemid,int userid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from myknowledge where itemid = " + itemid + " and userid = " + userid);
		db.close();

		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		Cursor cursor = db2.rawQuery("select * from myknowledge where itemid = ? and userid = ?",
				new String[] { String.valueOf(itemid),String.valueOf(userid) });
		cursor.moveToFirst();

		boolean iscancle ;
		if (cursor.getCount() == 0) {
			iscancle = true;
		} else {
			iscancle = false;
		}
		return iscancle;
	}

	/**
	 * 收藏
	 */
	public ReturnModel addCollection(int userid, int arID, String title, String truename){

		// Records a collection on the server under the fixed channel_id "34". The local
		// myknowledge table is not touched here; MyJSON mirrors it on the next list fetch.
		ReturnModel returnModel = new ReturnModel();

		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "mCollection");
		mapParams.put("channel_id", "34");
		mapParams.put("collectorID", String.valueOf(userid));
		mapParams.put("arID", String.valueOf(arID));
		mapParams.put("title", title);
		mapParams.put("truename", truename);

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			returnModel.setCode(return_object.getJSONObject("message").getInt("code"));
			returnModel.setMessage(return_object.getJSONObject("message").getString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}



	/**
	 * 取消收藏
	 */
	public int cancleCollection(int userid, int arID){
		// Folds the server code into 1 for success and 0 for everything else, including a parse
		// failure.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "mUndoCollection");
		mapParams.put("channel_id", "34");
		mapParams.put("collectorID", String.valueOf(userid));
		mapParams.put("arID", String.valueOf(arID));

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int state = return_object.getJSONObject("message").getInt("code");
			if (state == 1) {
				code = 1;
			}else{
				code = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 分享
	 */
	public ReturnModel addShare(int userid, int arID, String title, String toids, String tonames){

		// toids and tonames are passed through as given, so their format is set by the caller and
		// the server.
		ReturnModel model = new ReturnModel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "Share");
		mapParams.put("channel_id", "34");
		mapParams.put("collectorID", String.valueOf(userid));
		mapParams.put("arID", String.valueOf(arID));
		mapParams.put("title", title);
		mapParams.put("to", toids);
		mapParams.put("names", tonames);

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			model.setCode(return_object.getJSONObject("message").getInt("code"));
			model.setMessage(return_object.getJSONObject("message").getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}


	/**
	 * 我的收藏列表
	 */
	public ArrayList<CollectionModel> getCollectionList(int userid,int index){

		// Fetches one page of ten favourites; index is the page number sent as currentpage. On
		// code 1 it overwrites total, which the knowledge list also uses.
		ArrayList<CollectionModel> arrayList = new ArrayList<CollectionModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "favoriteList");
		mapParams.put("typeid", "34");
		mapParams.put("userid",String.valueOf(userid));
		mapParams.put("pagesize",String.valueOf(10));
		mapParams.put("currentpage", String.valueOf(index));

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				total = return_object.getJSONObject("pagelist").getInt("total");
				JSONArray array = return_object.getJSONArray("ds");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					CollectionModel model = new CollectionModel();

					model.setCollectorid(object.getInt("collectorid"));
					// Both collecttime and regtime go through Utility.convertDateFromString, like
					// the other list parsers.
					model.setCollecttime(Utility.convertDateFromString(object.getString("collecttime")));
					model.setId(object.getInt("id"));
					model.setItemid(object.getInt("itemid"));
					model.setTitle(object.getString("title"));
					model.setRegustername(object.getString("regusername"));
					model.setRegtime(Utility.convertDateFromString(object.getString("regtime")));

					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 知识新闻标记已读
	 */
	public void MarkReadKnowledge(int itemid,String truename) {

		// Marks the item read for truename. Nothing is returned and every exception is swallowed,
		// so callers cannot tell whether it succeeded.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "MarkReadKnowledge");
		mapParams.put("itemid", String.valueOf(itemid));
		mapParams.put("truename", truename);

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			JSONObject return_object = (JSONObject) tokener.nextValue();
			JSONObject message = return_object.getJSONObject("message");
			int code = message.getInt("code");
		} catch (Exception e) {
		}
	}

	/**
	 * 分享列表
	 */
	public ArrayList<MyShareModel> getMyShareList(int userid,int index){

		// Same paging as getCollectionList, ten per page, and it too overwrites total on code 1.
		ArrayList<MyShareModel> arrayList = new ArrayList<MyShareModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "shareList");
		mapParams.put("typeid", "34");
		mapParams.put("userid",String.valueOf(userid));
		mapParams.put("pagesize",String.valueOf(10));
		mapParams.put("currentpage", String.valueOf(index));

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				total = return_object.getJSONObject("pagelist").getInt("total");
				JSONArray array = return_object.getJSONArray("ds");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					MyShareModel model = new MyShareModel();
					model.setId(object.getInt("id"));
					model.setItemid(object.getInt("itemid"));
					model.setTitle(object.getString("title"));
					model.setRegusername(object.getString("regusername"));
					model.setRegtime(Utility.convertDateFromString(object.getString("regtime")));
					model.setChannel_id(object.getInt("channel_id"));
					model.setFrom(object.getInt("from"));
					model.setTruename(object.getString("truename"));
					model.setIscollected(object.getInt("iscollected"));
					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取知识评论列表
	 */

	public ArrayList<HashMap<String,String>> getCommentList(int userid,int index,int newsid,int pagesize){
		// Fetches one page of comments, sending pagesize and index as page_size and page_index.
		// Each map's keys match what the comment view reads: commentator_from, comment_content,
		// comment_ptime and commentator_fromid.
		ArrayList<HashMap<String,String>> arrayList = new ArrayList<HashMap<String,String>>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "InfoCommentList");
		mapParams.put("channel_id", "34");
		mapParams.put("userid",String.valueOf(userid));
		mapParams.put("article_id",String.valueOf(newsid));
		mapParams.put("page_size",String.valueOf(pagesize));
		mapParams.put("page_index", String.valueOf(index));

		String jsonStr = client.sendPost(mapParams);

		JSONTokener tokener = new JSONTokener(jsonStr);

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				total = return_object.getJSONObject("pagelist").getInt("total");
				JSONArray array = return_object.getJSONArray("ds");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("commentator_from", object.getString("user_name"));
					// Only the exact text "<br />" is removed; other markup stays in the content.
					map.put("comment_content",object.getString("content").replace("<br />", ""));
					// add_time must have the /Date(...+0800)/ form that getYMDay expects.
					// Otherwise getYMDay throws NumberFormatException, which the JSONException
					// handler here does not catch.
					map.put("comment_ptime",getYMDay(object.getString("add_time")));
					map.put("commentator_fromid",object.getString("user_id"));
					arrayList.add(map);
				}
			} else if(code == 2){
				// Code 2 sets total to 0 and returns an empty list. Other non-1 codes leave total
				// as it was.
				total = 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 知识顶踩接口
	 */
	public HashMap<String,String> getPraiseList(int userid,String praisetype,int newsid){
		// Sends a digg of type praisetype and returns the map the view needs. Code 1 fills it from
		// ds, code 6 returns zero counts with the server's message, and any other code returns
		// zeros, code "0" and 操作失败.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "praise_add");
		mapParams.put("channel_id", "34");
		mapParams.put("digg_type", praisetype);
		mapParams.put("userid",String.valueOf(userid));
		mapParams.put("article_id",String.valueOf(newsid));

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);
		HashMap<String,String> map = new HashMap<String, String>();

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if(code == 1){
				JSONArray array = return_object.getJSONArray("ds");
				// Each ds element overwrites the same keys, so the last element's counts are the
				// ones kept.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// A null count arrives as the text "null" and is shown as 0.
					map.put("digg_good", object.getString("digg_good").replace("null", "0"));
					map.put("digg_bad",object.getString("digg_bad").replace("null", "0"));
					map.put("message",return_object.getJSONObject("message").getString("message"));
					map.put("code",return_object.getJSONObject("message").getString("code"));
					map.put("userid",object.getString("userid"));
				}
			} else if(code == 6){
				map.put("digg_good", "0");
				map.put("digg_bad","0");
				map.put("message",return_object.getJSONObject("message").getString("message"));
				map.put("code",return_object.getJSONObject("message").getString("code"));
			} else {
				map.put("digg_good", "0");
				map.put("digg_bad","0");
				map.put("message","操作失败");
				map.put("code","0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 知识顶踩数目获取
	 */
	public HashMap<String,String> getPraiseNum(int userid,int newsid){
		// Reads the digg counts without changing them. An empty ds on code 1 yields zeros with no
		// userid key. A non-1 code yields zeros with an empty userid. A parse error returns
		// whatever keys were set before it.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String,String>();
		mapParams.put("i", "GetInfoDiggs");
		mapParams.put("channel_id", "34");
		mapParams.put("userid",String.valueOf(userid));
		mapParams.put("article_id",String.valueOf(newsid));

		String jsonStr = client.sendPost(mapParams);
		JSONTokener tokener = new JSONTokener(jsonStr);
		HashMap<String,String> map = new HashMap<String, String>();

		try {
			//将JSON数据转为JSONObject
			JSONObject return_object = (JSONObject) tokener.nextValue();
			int code = return_object.getJSONObject("message").getInt("code");
			if(code == 1){

				JSONArray array = return_object.getJSONArray("ds");
				if (array.length() == 0) {
					map.put("digg_good","0");
					map.put("digg_bad","0");
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						map.put("digg_good", object.getString("digg_good").replace("null", "0"));
						map.put("digg_bad",object.getString("digg_bad").replace("null", "0"));
						map.put("userid",object.getString("userid"));
					}
				}

			} else {
				map.put("digg_good", "0");
				map.put("digg_bad","0");
				map.put("userid","");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 知识评论接口
	 */
	public ReturnModel addNewsComment(int userid,String content,int newsid) {
		// Posts a comment with the text sent as given. Any exception, including a failed post or a
		// malformed reply, is swallowed, and the ReturnModel keeps its defaults.
		ReturnModel return_msg = new ReturnModel();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "InfoCommentCreate");
		params.put("txtContent", content);
		params.put("channel_id", "34");
		params.put("userid", String.valueOf(userid));
		params.put("article_id", String.valueOf(newsid));

		yjclient client = new yjclient(context);
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			return_msg.setCode(return_object.getJSONObject("message").getInt("code"));
			return_msg.setMessage(return_object.getJSONObject("message").getString("message"));
		} catch (Exception e) {
			e.getMessage();
		}
		return return_msg;
	}

	/**
	 * 将json时间串转为标准时间串
	 */
	public String getYMDay(String time){
		// Strips the wrapper from a value such as "/Date(123+0800)/", leaving "123" as
		// milliseconds. A different zone suffix stays in the text and makes Long.valueOf throw
		// NumberFormatException.
		String stime = time.replace("/Date(", "").replace("+0800)/","");
		long sstime = Long.valueOf(stime);
		TimeZone  zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d= c.getTime();
		// The pattern gives 24-hour text such as yyyy-MM-dd HH:mm:ss, laid out in the formatter's
		// own default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str1 = format.format(d);
		return str1;
	}

	/**
	 * 转义字符串中的控制字符和反斜杠
	 */
	public static String HTMLString( String in ) {
		// Escapes backspace, tab, form feed, carriage return, line feed and backslash as
		// two-character sequences and copies every other character as is. For example, a tab
		// between "a" and "b" becomes a, backslash, t, b. A null input skips the loop and returns
		// an empty string.
		StringBuffer out = new StringBuffer();
		for( int i = 0; in != null && i < in.length(); i++ ) {
			char c = in.charAt(i);
			if(((int)c)==8)
				out.append("\\b");
			else if(((int)c)==9)
				out.append("\\t");
			else if(((int)c)==12)
				out.append("\\f");
			else if(((int)c)==13)
				out.append("\\r");
			else if (((int)c)==10)
				out.append("\\n");
			else if(((int)c)==92)
				out.append("\\\\");
			else
				out.append(c);
		}
		return out.toString();
	}



}
