/*
 * Fetches work tasks, schedules, plans and permission roles from the server as JSON and caches
 * some of them in local SQLite tables. Each network method fills a parameter map whose "i" key
 * selects the server action, posts it through yjclient, and hands the reply text to one of three
 * parsers: MyJSON, MyCalenderJSON or getMyJSON. An iscome of 0 picks the task table and the
 * "tasklist" action; an iscome of 1 picks the mytask table and the "mytasklist" action. MyJSON and
 * getMyJSON also fetch and cache each task's plans, and MyJSON and MyCalenderJSON leave the
 * server's record count in the shared total field.
 */
package com.fenvarel.module.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.activity.worktask.WorkTaskDetailsActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.PlanModel;
import com.fenvarel.model.TaskModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.modules.message.SystemMessageModule;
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

public class TaskModule {
	private String MYTAG = "module.task.TaskModule";
	private Context context;
	/**
	 * Written only by MyJSON and MyCalenderJSON from pagelist.total, so it holds the count from
	 * the most recent such parse; getMyJSON and the other calls leave it unchanged.
	 */
	public int total = 0;// 总数
	private DBOpenHelper dbHelper;
	/**
	 * Used only by MyJSON, to attach an unread count to each parsed task.
	 */
	private SystemMessageModule sysmsgModule = null;

	/**
	 * The database helper and the message module are built once here from the same context and
	 * reused by every method.
	 */
	public TaskModule(Context context) {
		this.context = context;
		dbHelper = new DBOpenHelper(context);
		sysmsgModule = new SystemMessageModule(context);
	}

	/**
	 * 网络获取工作列表
	 * 
	 * @param Userid
	 * @return
	 */
	public ArrayList<TaskModel> getTaskListByNet(int Userid) {
		// Requests a single page of up to 100 entries from "tasklist", with no paging control.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "100");
		mapParams.put("pageindex", "1");
		// sendPost blocks until the server replies, so this method and every other network method
		// here must run off the UI thread.
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 0;
		arrayList = MyJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 网络获取日程列表
	 * 
	 * @param Userid
	 * @return
	 */
	public ArrayList<TaskModel> getCalenderTaskListByNet(int Userid, int index,
			int pagesize) {
		// Same request as the paged getTaskListByNet, but parsed by MyCalenderJSON, so only
		// entries with status 1 come back; total still counts every server record.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 0;
		arrayList = MyCalenderJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 网络获取工作列表(分页加载)
	 * 
	 * @param Userid
	 * @return
	 */
	public ArrayList<TaskModel> getTaskListByNet(int Userid, int index,
			int pagesize) {
		// Paged form of getTaskListByNet; index is the server's one-based page number, as the
		// unpaged form's "1" suggests.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 0;
		arrayList = MyJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 获取自己分配的任务列表
	 */
	public ArrayList<TaskModel> getMyTaskListByNet(int Userid) {
		// Uses the "mytasklist" action with iscome 1, so MyJSON looks up unread counts with the
		// value 5 instead of 12.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "mytasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "100");
		mapParams.put("pageindex", "1");
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 1;
		arrayList = MyJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 获取自己分配的日程列表
	 */
	public ArrayList<TaskModel> getMyCalenderTaskListByNet(int Userid,
			int index, int pagesize) {
		// Schedule form of the "mytasklist" request; entries whose status is not 1 are dropped by
		// MyCalenderJSON.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "mytasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 1;
		arrayList = MyCalenderJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 获取自己分配的任务列表(分页加载)
	 */
	public ArrayList<TaskModel> getMyTaskListByNet(int Userid, int index,
			int pagesize) {
		// Paged form of getMyTaskListByNet; MyJSON also fetches and caches every returned task's
		// plans, one request per task.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "mytasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", String.valueOf(index));
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 1;
		arrayList = MyJSON(getPOST, iscome);
		return arrayList;
	}

	/**
	 * 检索我分配的任务列表
	 */
	public ArrayList<TaskModel> getCheckMyTaskListByNet(int Userid, int index,
			String status, String joinuserid, String title, int type) {
		// Page size is fixed at 10 here, unlike the other paged calls. String.valueOf on a null
		// status, title or joinuserid sends the text "null" to the server.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tasksearch"); // 检索我分配的任务
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "10");
		mapParams.put("pageindex", String.valueOf(index));
		mapParams.put("type", String.valueOf(type));
		mapParams.put("status", String.valueOf(status));
		mapParams.put("title", String.valueOf(title));
		mapParams.put("joinuserid", String.valueOf(joinuserid));
		Log.i("====", "" + mapParams);
		String getPOST = client.sendPost(mapParams);
		// type doubles as the iscome flag of MyJSON: 0 selects unread type 12, and any other value
		// selects 5.
		arrayList = MyJSON(getPOST, type);
		return arrayList;
	}

	/**
	 * 解析日程列表（只保留 status 为 1 的项）
	 * 
	 * @param getPOST
	 * @return
	 */
	private ArrayList<TaskModel> MyCalenderJSON(String getPOST, int iscome) {
		// Keeps only entries whose status is 1, with just id, title, converted start and end time,
		// and status; it fetches no plans and sets no unread count.
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<TaskModel> listetask = new ArrayList<TaskModel>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONObject pagelist = object.getJSONObject("pagelist");
				// total is set before filtering, so for three records with statuses 1, 2, 1 the
				// list holds two entries while total stays at the server's figure.
				total = pagelist.getInt("total");
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					int status = object2.getInt("status");
					if (status == 1) {
						int itemid = object2.getInt("itemid");
						String title = object2.getString("title");
						String stime = object2.getString("starttime");
						String starttime = Utility.convertDateFromString(stime);
						String stime1 = object2.getString("endtime");
						String endtime = Utility.convertDateFromString(stime1);
						TaskModel tModel = new TaskModel();
						tModel.setItemid(itemid);
						tModel.setTitle(title);
						tModel.setStarttime(starttime);
						tModel.setEndtime(endtime);
						tModel.setStatus(status);
						listetask.add(tModel);
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the entries added so far are returned; a reply whose code is not 1
			// gives an empty list.
			e.printStackTrace();

		}
		return listetask;
	}

	/**
	 * Builds a full TaskModel per record, including the last report, and for each one calls the
	 * server again for plans and the message module for an unread count, so a page of n tasks
	 * costs n extra network calls.
	 */
	private ArrayList<TaskModel> MyJSON(String getPOST, int iscome) {
		ArrayList<TaskModel> listetask = new ArrayList<TaskModel>();
		try {
			JSONObject object = new JSONObject(getPOST);
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONObject pagelist = object.getJSONObject("pagelist");
				// Shared with the caller through the public total field, which paging screens can
				// read after this call returns.
				total = pagelist.getInt("total");
				JSONArray ds = object.getJSONArray("ds");

				// A missing key in any record throws JSONException, which ends the loop; the tasks
				// parsed before it are still returned.
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					TaskModel tModel = new TaskModel();

					// 工作的顶层信息
					int itemid = object2.getInt("itemid");
					tModel.setItemid(itemid);

					String title = object2.getString("title");
					tModel.setTitle(title);

					String stime = object2.getString("starttime");
					String starttime = Utility.convertDateFromString(stime);
					tModel.setStarttime(starttime);

					String stime2 = object2.getString("endtime");
					String endtime = Utility.convertDateFromString(stime2);
					tModel.setEndtime(endtime);

					String details = object2.getString("details");
					tModel.setDetails(details);

					String usersid = object2.getString("usersid");
					tModel.setUsersid(usersid);

					int reguserid = object2.getInt("reguserid");
					tModel.setReguserid(reguserid);

					String usertruename = object2.getString("usertruename");
					// Drops the first character of any name that is not empty and not the text
					// "null", so "xAB" becomes "AB".
					if (!usertruename.equals("")
							&& !usertruename.equals("null")) {
						usertruename = usertruename.substring(1);
					}
					tModel.setUsertruename(usertruename);

					int status = object2.getInt("status");
					tModel.setStatus(status);

					String note1 = object2.getString("note1");
					String note = object2.getString("note");
					tModel.setNote1(note1);
					tModel.setNote(note);

					// 工作的最后一条汇报信息
					String last = object2.getString("lastReport");
					// An empty report comes back as the text "{}"; otherwise the value is parsed
					// as an array and only its first element is used. In the "{}" branch lasttime
					// is not set.
					if (last.equals("{}")) {
						tModel.setPerson("");
						tModel.setContent("");
						tModel.setContent("");
						tModel.setBumenmc("");
					} else {
						// getString also returns the text form of an array value, which is why it
						// can be parsed again here.
						JSONArray jsonArray = new JSONArray(last);
						JSONObject object21 = (JSONObject) jsonArray.get(0);
						String truename = object21.getString("truename");
						tModel.setPerson(truename);
						String details1 = object21.getString("details");
						tModel.setContent(details1);// 最后的跟进信息
						String lasttime = object21.getString("regtime");
						String regtime = Utility
								.convertDateFromString(lasttime);
						tModel.setLasttime(regtime);// 最后跟进时间
						// 部门名称
						String bmmc = object21.getString("departname");
						tModel.setBumenmc(bmmc);
					}

					// 拿到工作的每条计划的详细信息（同时存入本地数据库）
					getPlanDetailsByNet(itemid);
					// The value passed on to isHaveNoreadWT follows from iscome: 0 gives 12,
					// anything else gives 5.
					int type;
					if (iscome == 0) {
						type = 12;
					} else {
						type = 5;
					}
					int num = sysmsgModule.isHaveNoreadWT(itemid, type);
					tModel.setNum(num);
					listetask.add(tModel);
				}

				// These reads discard their results. A missing key only raises a JSONException,
				// which is caught below, and the already filled list is still returned.
				JSONObject message2 = object.getJSONObject("message");
				message2.getInt("code");
				message2.getString("message");
				JSONObject pagelist2 = object.getJSONObject("pagelist");
				pagelist2.getInt("currentpage");
				pagelist2.getInt("pagesize");
				pagelist2.getInt("total");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listetask;
	}

	/**
	 * 工作是否存在数据库中
	 * 
	 * @param itemid
	 *            工作的itemid
	 * @param iscome
	 *            0 对应 task 表，1 对应 mytask 表
	 * @return
	 */
	public boolean hasDataBase(int itemid, int iscome) {
		// iscome must be 0 or 1; any other value skips both queries and returns false.
		boolean isHave = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (iscome) {
		case 0:
			Cursor cursor = db.rawQuery(
					"select * from task where itemid = ?",
					new String[] { String.valueOf(itemid) });
			if (cursor.getCount() == 0) {
				isHave = false;
			} else {
				isHave = true;
			}
			// The count is read before close, since the cursor depends on the open database.
			db.close();
			break;
		case 1:
			Cursor cursor2 = db.rawQuery(
					"select * from mytask where itemid = ?",
					new String[] { String.valueOf(itemid) });
			if (cursor2.getCount() == 0) {
				isHave = false;
			} else {
				isHave = true;
			}
			db.close();
			break;
		}
		return isHave;
	}

	/**
	 * 清空数据库
	 * 
	 * @param iscome
	 */
	public void clearDataBase(int iscome) {
		// Any iscome other than 0 or 1 does nothing.
		if (iscome == 0) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("delete from task");
			db.close();
		} else if (iscome == 1) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("delete from mytask");
			db.close();
		}
	}

	/**
	 * 从数据库获取日程列表
	 * 
	 * @return
	 */
	public ArrayList<TaskModel> getCalenderTaskListByDataBase(int iscome) {
		// iscome must be 0 or 1; otherwise cursor stays null and moveToFirst throws
		// NullPointerException.
		ArrayList<TaskModel> list = new ArrayList<TaskModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (iscome == 0) {
			cursor = db.rawQuery("select * from task order by itemid desc ",
					null);
		} else if (iscome == 1) {
			cursor = db
					.rawQuery("select * from mytask order by itemid desc ",
							null);
		}
		Log.i("====", "iscome==" + iscome);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskModel listetask = new TaskModel();
			int statu = cursor.getInt(cursor.getColumnIndex("status"));
			// Rows are filtered in Java rather than in SQL, so every row is read but only status 1
			// rows are kept, newest itemid first.
			if (statu == 1) {// "status" =1 的代表是日程
				listetask.setItemid(cursor.getInt(cursor
						.getColumnIndex("itemid")));
				listetask.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				listetask.setStarttime(Utility.convertDateFromString(cursor
						.getString(cursor.getColumnIndex("starttime"))));
				listetask.setEndtime(Utility.convertDateFromString(cursor
						.getString(cursor.getColumnIndex("endtime"))));
				listetask.setStatus(statu);
				list.add(listetask);
			}
			cursor.moveToNext();
		}
		db.close();
		cursor.close();
		return list;
	}

	/** 从数据库获取工作列表 */
	public ArrayList<TaskModel> getTaskListByDataBase(int iscome) {
		// Unlike the schedule variant, every row is returned whatever its status; iscome must be 0
		// or 1 or the null cursor throws on moveToFirst.
		ArrayList<TaskModel> list = new ArrayList<TaskModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (iscome == 0) {
			cursor = db.rawQuery("select * from task order by itemid desc ",
					null);
		} else if (iscome == 1) {
			cursor = db
					.rawQuery("select * from mytask order by itemid desc ",
							null);
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskModel listetask = new TaskModel();
			listetask.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			listetask.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			listetask.setDetails(cursor.getString(cursor
					.getColumnIndex("details")));
			listetask.setStarttime(Utility.convertDateFromString(cursor
					.getString(cursor.getColumnIndex("starttime"))));
			listetask.setEndtime(Utility.convertDateFromString(cursor
					.getString(cursor.getColumnIndex("endtime"))));
			listetask.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			listetask.setReguserid(cursor.getInt(cursor
					.getColumnIndex("reguserid")));
			listetask.setUsersid((cursor.getString(cursor
					.getColumnIndex("usersid"))));
			listetask.setUsertruename(cursor.getString(cursor
					.getColumnIndex("usertruename")));
			listetask.setNote(cursor.getString(cursor.getColumnIndex("note")));
			listetask
					.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
			list.add(listetask);
			cursor.moveToNext();
			System.out.println(MYTAG + "&&&&&&&&& list db size " + list.size());
		}
		db.close();
		return list;
	}

	// -----------------------------------------详情
	public TaskModel getTaskDetailsByNet(int itemid) {
		// The result is null when the server reports code -1 or a disabled user, and it is an
		// empty TaskModel for other failures, so callers must handle both.
		TaskModel tModel = new TaskModel();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "lookDetail");
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + getPOST);
		tModel = MyDetailsJSON(getPOST);
		return tModel;
	}

	// 解析工作详情；失败时返回 null
	private TaskModel MyDetailsJSON(String getPOST) {
		// The local time and id variables only carry values to the setters; every value that
		// matters ends up in tModel.
		int reguserid = 0;
		String starttime = null;
		String endtime = null;
		String usersid = null;
		String usertruename = null;
		JSONTokener tokener = new JSONTokener(getPOST);
		TaskModel tModel = new TaskModel();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			if (object.has("message")) {
				JSONObject message = object.getJSONObject("message");
				int code = message.getInt("code");
				if (code == 1) {
					JSONArray ds = object.getJSONArray("ds");
					// If ds holds several records, each overwrites the same model, so the last one
					// wins.
					for (int i = 0; i < ds.length(); i++) {
						JSONObject object2 = ds.getJSONObject(i);
						int itemid = object2.getInt("itemid");
						tModel.setItemid(itemid);

						String title = object2.getString("title");
						System.out.println(MYTAG + "list title+++" + title);
						tModel.setTitle(title);

						String stime = object2.getString("starttime");
						starttime = Utility.convertDateFromString(stime);
						tModel.setStarttime(starttime);

						String stime2 = object2.getString("endtime");
						endtime = Utility.convertDateFromString(stime2);
						tModel.setEndtime(endtime);

						String details = object2.getString("details");
						tModel.setDetails(details);

						usersid = object2.getString("usersid");
						tModel.setUsersid(usersid);

						reguserid = object2.getInt("reguserid");
						tModel.setReguserid(reguserid);

						usertruename = object2.getString("usertruename");
						tModel.setUsertruename(usertruename);

						int status = object2.getInt("status");
						tModel.setStatus(status);

						String note1 = object2.getString("note1");
						String note = object2.getString("note");
						tModel.setNote1(note1);
						tModel.setNote(note);

						// 任务负责人
						String head = object2.getString("head");

						// 该任务的来源
						String source = object2.getString("source").replace(
								"null", "");

						// The head value is stored as the charge id; getChargeid can later split
						// it at commas.
						tModel.setChargeid(head);
						tModel.setReason(source);
					}
				} else if (object.getJSONObject("message").getInt("code") == -1) {
					tModel = null;
				}
			} else if (object.has("code") && object.getInt("code") == 110) {
				// A reply without "message" but with code 110 also yields null and sets the static
				// toast text on WorkTaskDetailsActivity, which that screen can show.
				tModel = null;
				WorkTaskDetailsActivity.TOAST_MESSAGE = "所操作用户已经被禁用!";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tModel;
	}

	/**
	 * 按逗号拆分得到任务负责人的id
	 * 
	 * @param charge
	 * @return
	 */
	public String[] getChargeid(String charge) {
		// split drops trailing empty pieces, so "3,7," gives ["3","7"], while an empty string
		// gives one empty element. A null charge throws NullPointerException.
		String[] chargeid = charge.split(",");
		for (int i = 0; i < chargeid.length; i++) {
			System.out.println(chargeid[i]);
		}
		return chargeid;
	}

	/** 从数据库获取工作的详情 */
	// iscome 0 对应 task 表，1 对应 mytask 表
	public TaskModel getTaskDetailByDataBase(int iscome, int itemid) {
		// iscome must be 0 or 1. A row for itemid must exist, because an empty cursor makes the
		// first getInt throw.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (iscome == 0) {
			cursor = db
					.rawQuery("select * from task where itemid=? order by itemid desc ",
							new String[] { String.valueOf(itemid).toString() });
		} else if (iscome == 1) {
			cursor = db.rawQuery(
					"select * from mytask where itemid=? order by itemid desc ",
					new String[] { String.valueOf(itemid).toString() });
		}
		// The query can match at most the rows sharing this itemid, and only the first is read;
		// the ordering has no effect on that choice.
		cursor.moveToFirst();
		TaskModel listetask = new TaskModel();
		listetask.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
		listetask.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		listetask.setDetails(cursor.getString(cursor.getColumnIndex("details")));
		listetask.setStarttime(Utility.convertDateFromString(cursor
				.getString(cursor.getColumnIndex("starttime"))));
		listetask.setEndtime(Utility.convertDateFromString(cursor
				.getString(cursor.getColumnIndex("endtime"))));
		listetask.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		listetask.setReguserid(cursor.getInt(cursor.getColumnIndex("reguserid")));
		listetask.setUsersid((cursor.getString(cursor.getColumnIndex("usersid"))));
		listetask.setUsertruename(cursor.getString(cursor.getColumnIndex("usertruename")));
		listetask.setNote(cursor.getString(cursor.getColumnIndex("note")));
		listetask.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
		db.close();
		return listetask;
	}

	// 我的工作删除这个任务
	public int deleteTask(int itemid) {
		// "delTasek" is the action key as the server expects it and must not be renamed here
		// alone. This call only removes the task on the server; deleteTaskDataBase clears the
		// local copy.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "delTasek");
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + getPOST);
		// Stays 0 when the reply cannot be parsed, so 0 means both unknown failure and a server
		// code of 0.
		int code = 0;
		JSONTokener tokener = new JSONTokener(getPOST);

		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			message.getString("message");
			code = message.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	// 删除指定的任务
	public void deleteTaskDataBase(int iscome, int itemid) {
		// The database is closed even when iscome matches neither table.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (iscome == 0) {
			System.out.println(MYTAG + "删除数据 item " + itemid);
			db.execSQL("delete from task where itemid = " + itemid);
			System.out.println(MYTAG + "______删除本地数据库成功");
		} else if (iscome == 1) {
			System.out.println("删除数据 item " + itemid);
			db.execSQL("delete from mytask where itemid = " + itemid);
			System.out.println(MYTAG + "______删除本地数据库成功");
		}
		db.close();
	}

	// 关闭该项任务
	public int closeTask(int itemid) {
		// Returns the server's message code, or 0 if the reply cannot be parsed; the local status
		// is changed separately through updateTaskDataBase.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "closeTask");
		mapParams.put("itemid", String.valueOf(itemid));
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			message.getString("message");
			code = message.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	// 终止任务>>更改数据库中任务的状态
	public void updateTaskDataBase(int itemid, int status, int iscome) {
		// itemid and status are ints, so the concatenated SQL holds only digits; an iscome other
		// than 0 or 1 changes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (iscome == 0) {
			db.execSQL("update task set status = " + status + " where itemid ="
					+ itemid);
		} else if (iscome == 1) {
			db.execSQL("update mytask set status = " + status + " where itemid ="
					+ itemid);
		}
		db.close();
	}

	public ArrayList<PlanModel> getPlanDetailsByNet(int titemid) {
		// Returns the parsed plans and also caches each one in the plan table. Existing rows are
		// left untouched, so newer server values for a cached plan are not written.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "lookPlan");
		mapParams.put("itemid", String.valueOf(titemid));
		String getPOST = client.sendPost(mapParams);
		ArrayList<PlanModel> pList = new ArrayList<PlanModel>();
		System.err.println("plan net+++++++++" + getPOST);
		try {
			// Unlike the other parsers this uses the JSONObject constructor, which throws
			// JSONException for text that is not an object; the catch below then returns the plans
			// parsed so far.
			JSONObject object = new JSONObject(getPOST);
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					PlanModel pModel = new PlanModel();
					JSONObject object2 = ds.getJSONObject(i);
					int itemid = object2.getInt("itemid");
					pModel.setItemid(itemid);
					int taskid = object2.getInt("taskid");
					pModel.setTaskid(taskid);
					int userid = object2.getInt("userid");
					pModel.setUserid(userid);
					String details = object2.getString("details");
					pModel.setDetails(details);
					String appid = object2.getString("appid");
					pModel.setAppid(appid);
					String ppdetails = object2.getString("ppdetails");
					pModel.setPpdetails(ppdetails);
					String appregtime = object2.getString("appregtime");
					pModel.setAppregtime(Utility.convertDateFromString(appregtime));
					String appuserid = object2.getString("appuserid");
					pModel.setAppuserid(appuserid);
					String reportid = object2.getString("reportid");
					pModel.setReportid(reportid);
					String truename = object2.getString("truename");
					pModel.setTruename(truename);
					String apptruename = object2.getString("apptruename");
					pModel.setApptruename(apptruename);
					String regtime = object2.getString("regtime");
					pModel.setRegtime(Utility.convertDateFromString(regtime));
					String note1 = object2.getString("note1");
					pModel.setNote1(note1);
					String note = object2.getString("note");
					pModel.setNote(note);

					// 保存在plist
					pList.add(pModel);
					System.err.println("list plist size ******" + pList.size());

					// 保存在数据库
					boolean ishave = hasRDataBase(itemid);
					// hasRDataBase opens and closes its own connection before this one is opened
					// for the insert.
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					if (!ishave) {
						String sql = "insert into plan (itemid,taskid,userid,regtime,details,note,note1,appid,ppdetails,appregtime,appuserid,reportid,truename,apptruename) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						System.out.println(MYTAG + sql);
						// Dates are stored in the raw server form, not the converted text placed
						// on the model. Insert errors are caught here so a single bad row does not
						// stop the loop.
						try {
							db.execSQL(sql, new Object[] { itemid, taskid,
									userid, regtime, details, note, note1,
									appid, ppdetails, appregtime, appuserid,
									reportid, truename, apptruename });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.close();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pList;
	}

	/**
	 * 从数据库拿到计划信息
	 * 
	 * @param itemid
	 * @return
	 */
	public ArrayList<PlanModel> getPlanDetailsByDataBase(int itemid) {
		// The argument is matched against the plan's taskid column, so it must be the id of the
		// parent task, not of a plan.
		ArrayList<PlanModel> pList = new ArrayList<PlanModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("plan", new String[] { "*" }, "taskid=?",
				new String[] { String.valueOf(itemid) }, null, null, null);
		// moveToFirst is harmless on an empty result; the count check decides whether any rows are
		// read.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				PlanModel pModel = new PlanModel();
				pModel.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
				pModel.setTaskid(cursor.getInt(cursor.getColumnIndex("taskid")));
				// regtime is converted on read because the plan table keeps the server's raw
				// string; appregtime is passed through exactly as stored.
				pModel.setRegtime(Utility.convertDateFromString(cursor.getString(cursor
						.getColumnIndex("regtime"))));
				pModel.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
				pModel.setDetails(cursor.getString(cursor
						.getColumnIndex("details")));
				pModel.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
				pModel.setPpdetails(cursor.getString(cursor
						.getColumnIndex("ppdetails")));
				pModel.setAppregtime(cursor.getString(cursor.getColumnIndex("appregtime")));
				pModel.setAppuserid(cursor.getString(cursor.getColumnIndex("appuserid")));
				pModel.setReportid(cursor.getString(cursor.getColumnIndex("reportid")));
				pModel.setTruename(cursor.getString(cursor.getColumnIndex("truename")));
				System.out.println(MYTAG + "truename+++++" + pModel.getTruename());
				pModel.setApptruename(cursor.getString(cursor
						.getColumnIndex("apptruename")));
				pModel.setNote1(cursor.getString(cursor.getColumnIndex("note1")));
				pModel.setNote(cursor.getString(cursor.getColumnIndex("note")));

				cursor.moveToNext();
				pList.add(pModel);
			}
		}
		db.close();
		return pList;
	}

	/** 判断数据库中是否存在该计划 */
	public boolean hasRDataBase(int itemid) {
		// Checks the plan table by plan itemid, not by taskid; getPlanDetailsByNet relies on this
		// to skip plans already cached.
		boolean isHave = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from plan where itemid = ?",
				new String[] { String.valueOf(itemid) });
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			isHave = true;
		}

		db.close();
		System.out.println(MYTAG + "ishave***********" + isHave);
		return isHave;
	}

	/** 清空计划数据库 */
	public void clearRDataBase() {
		// Removes every cached plan for all tasks at once.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from plan");
		db.close();
	}

	// --------------------------------------------分配任务

	public int addWorkTask(int Userid, String title, String details,
			String starttime, String endtime, String useridstr,
			String chargeidstr, String chargenamestr, String source) {
		// Returns the server's message code, or 0 if the reply cannot be parsed. The head
		// parameter receives the names and headid receives the ids.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "addTask");
		mapParams.put("title", title);
		mapParams.put("useridstr", useridstr);
		mapParams.put("reguserid", String.valueOf(Userid));
		mapParams.put("starttime", starttime);
		mapParams.put("endtime", endtime);
		mapParams.put("details", details);
		mapParams.put("head", chargenamestr);
		mapParams.put("headid", chargeidstr);
		mapParams.put("source", source);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自taskmodule的分派任务方法" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		// 0 stays the result when the reply is not a JSON object or lacks message.code.
		int code = 0;
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			message.getString("message");
			code = message.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public int addMyWorkTaskPlan(int Userid, int taskid, String details) {
		// Posts the "subtask" action for the given task; the result code follows the same rule as
		// addWorkTask.
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "subtask");
		mapParams.put("taskid", String.valueOf(taskid));
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("details", details);
		String getPOST = client.sendPost(mapParams);
		System.out.println(MYTAG + "来自taskmodule的分派任务方法" + getPOST);
		JSONTokener tokener = new JSONTokener(getPOST);
		int code = 0;
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			message.getString("message");
			code = message.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public ArrayList<TaskModel> getAllTaskListByNet(int Userid, int pagesize,
			int pageindex) {
		// Same request as the paged getTaskListByNet, but parsed by getMyJSON, so dates come from
		// getYMDay and no unread count, last report or total is set.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "tasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", "" + pageindex);
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 0;
		// iscome is passed along, but getMyJSON does not read it.
		arrayList = getMyJSON(getPOST, iscome);
		return arrayList;
	}

	public ArrayList<TaskModel> getAllMyTaskListByNet(int Userid, int pagesize,
			int pageidex) {
		// pageidex is sent as the "pageindex" parameter; otherwise this mirrors
		// getAllTaskListByNet for the "mytasklist" action.
		ArrayList<TaskModel> arrayList = new ArrayList<TaskModel>();
		yjclient client = new yjclient(context);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("i", "mytasklist");
		mapParams.put("userid", String.valueOf(Userid));
		mapParams.put("pagesize", "" + pagesize);
		mapParams.put("pageindex", "" + pageidex);
		String getPOST = client.sendPost(mapParams);
		// 是否是我的工作
		int iscome = 1;
		arrayList = getMyJSON(getPOST, iscome);
		return arrayList;
	}

	private ArrayList<TaskModel> getMyJSON(String getPOST, int iscome) {
		// Parses like MyJSON but with getYMDay for dates. It skips the last report, the unread
		// count and the total field, and it still fetches and caches plans for each task.
		JSONTokener tokener = new JSONTokener(getPOST);
		ArrayList<TaskModel> listetask = new ArrayList<TaskModel>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			JSONObject message = object.getJSONObject("message");
			int code = message.getInt("code");
			if (code == 1) {
				JSONArray ds = object.getJSONArray("ds");
				for (int i = 0; i < ds.length(); i++) {
					JSONObject object2 = ds.getJSONObject(i);
					TaskModel tModel = new TaskModel();

					// 工作的顶层信息
					int itemid = object2.getInt("itemid");
					tModel.setItemid(itemid);

					String title = object2.getString("title");
					System.out.println(MYTAG + "list title+++" + title);
					tModel.setTitle(title);

					String stime = object2.getString("starttime");
					// getYMDay throws NumberFormatException on a value not in its expected form;
					// this method catches only JSONException, so that error reaches the caller.
					String starttime = getYMDay(stime);
					tModel.setStarttime(starttime);

					String stime2 = object2.getString("endtime");
					String endtime = getYMDay(stime2);
					tModel.setEndtime(endtime);

					util.logE("start+endtime770",stime+";"+stime2);

					String details = object2.getString("details");
					tModel.setDetails(details);

					String usersid = object2.getString("usersid");
					tModel.setUsersid(usersid);

					int reguserid = object2.getInt("reguserid");
					tModel.setReguserid(reguserid);

					String usertruename = object2.getString("usertruename");
					// Same first-character rule as in MyJSON: "xAB" becomes "AB", while "" and the
					// text "null" are kept as they are.
					if (!usertruename.equals("")
							&& !usertruename.equals("null")) {
						usertruename = usertruename.substring(1);
					}
					tModel.setUsertruename(usertruename);

					int status = object2.getInt("status");
					tModel.setStatus(status);

					String note1 = object2.getString("note1");
					String note = object2.getString("note");
					tModel.setNote1(note1);
					tModel.setNote(note);

					// 拿到工作的每条计划的详细信息（同时存入本地数据库）
					getPlanDetailsByNet(itemid);
					// The plan fetch above runs before the task is added, so a slow plan request
					// delays each entry.
					listetask.add(tModel);
					System.out.println(MYTAG + "list size()+++" + listetask.size());
				}

				JSONObject message2 = object.getJSONObject("message");
				message2.getInt("code");
				message2.getString("message");
				JSONObject pagelist2 = object.getJSONObject("pagelist");
				pagelist2.getInt("currentpage");
				pagelist2.getInt("pagesize");
				pagelist2.getInt("total");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listetask;
	}
	
	//转化日期的规则："/Date(毫秒+0800)/" -> "yyyy-MM-dd HH:mm:ss"
	public String getYMDay(String time){
		// Only the exact pieces "/Date(" and "+0800)/" are removed, so "/Date(1000+0800)/" becomes
		// "1000". Any other offset or extra text is left in and makes Long.valueOf throw
		// NumberFormatException.
		String stime = time.replace("/Date(", "");
		String c = stime.replace("+0800)/", "");
		// The number is treated as milliseconds since the epoch.
		long sstime = Long.valueOf(c);
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar cal = Calendar.getInstance(zone);
		cal.setTimeInMillis(sstime);
		Date d = cal.getTime();
		// The Calendar's zone does not carry over to the formatter; the Date is an instant, and
		// SimpleDateFormat prints it in its own default zone.
		SimpleDateFormat SimpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentday = SimpleDate.format(d);
		util.logE(MYTAG,"currentday" + currentday);
		return currentday;
	}

	// 填充数据得到客户的权限
	public CRMCustomerRole getRolesFromNet(int userid) {
		// Only the first ds record is used. On any failure, including network or cast errors, the
		// exception is logged and a role with whatever fields were set so far is returned.
		CRMCustomerRole crmCustomerRole = new CRMCustomerRole();
		yjclient client = new yjclient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "PowerTaskAll");
		params.put("userid", String.valueOf(userid));
		String jsonStr = client.sendPost(params);

		JSONTokener tokener = null;
		JSONObject return_object = null;
		JSONObject return_message_object = null;
		JSONObject jsonObj = null;
		JSONArray jsonObjectArray = null;
		try {
			tokener = new JSONTokener(jsonStr);
			return_object = (JSONObject) tokener.nextValue();
			return_message_object = return_object.getJSONObject("message");
			// The roles table is written only when the server reports code 1; otherwise the
			// returned role keeps its default values.
			if (return_message_object.getInt("code") == 1) {
				jsonObjectArray = return_object.getJSONArray("ds");
				// An empty ds array throws here, which the broad catch turns into a default role.
				jsonObj = (JSONObject) jsonObjectArray.get(0);
				crmCustomerRole.setItemid(jsonObj.getInt("itemid"));
				crmCustomerRole.setRoleid(jsonObj.getInt("roleid"));
				crmCustomerRole.setMenuid(jsonObj.getInt("menuid"));
				crmCustomerRole.setMenupid(jsonObj.getInt("menupid"));
				crmCustomerRole.setP1(jsonObj.getInt("p1"));
				crmCustomerRole.setP2(jsonObj.getInt("p2"));
				crmCustomerRole.setP3(jsonObj.getInt("p3"));
				crmCustomerRole.setP4(jsonObj.getInt("p4"));
				crmCustomerRole.setP5(jsonObj.getInt("p5"));
				crmCustomerRole.setP6(jsonObj.getInt("p6"));
				crmCustomerRole.setP7(jsonObj.getInt("p7"));
				crmCustomerRole.setP8(jsonObj.getInt("p8"));
				crmCustomerRole.setP9(jsonObj.getInt("p9"));
				crmCustomerRole.setP10(jsonObj.getInt("p10"));
				crmCustomerRole.setNote(jsonObj.getString("note"));
				// Writes the freshly parsed role to the local roles table, keyed by its itemid.
				isExsitAtCommunicition(crmCustomerRole, crmCustomerRole.getItemid());
			}

		} catch (Exception e) {
			util.logD("errgetCustomerRoleFromNet", "log===" + e);
		}
		return crmCustomerRole;
	}

	public void isExsitAtCommunicition(CRMCustomerRole crmCommunicitionRole, int itemid) {
		// Does an insert-or-update on the roles table: no row with this itemid means insert,
		// otherwise the row is overwritten. Numeric fields are concatenated into the SQL and only
		// note is bound.
		String sql = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from roles where itemid = ? ",
				new String[] { String.valueOf(itemid) });
		cursor.moveToFirst();
		// The count is taken from this connection's cursor; the write itself goes through
		// insert(), which opens its own connection.
		if (cursor.getCount() == 0) {
			sql = "insert into roles (itemid,roleid,menuid,menupid,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,note)  values("
					+ crmCommunicitionRole.getItemid()
					+ ","
					+ crmCommunicitionRole.getRoleid()
					+ ","
					+ crmCommunicitionRole.getMenuid()
					+ ","
					+ crmCommunicitionRole.getMenupid()
					+ ","
					+ crmCommunicitionRole.getP1()
					+ ","
					+ crmCommunicitionRole.getP2()
					+ ","
					+ crmCommunicitionRole.getP3()
					+ ","
					+ crmCommunicitionRole.getP4()
					+ ","
					+ crmCommunicitionRole.getP5()
					+ ","
					+ crmCommunicitionRole.getP6()
					+ ","
					+ crmCommunicitionRole.getP7()
					+ ","
					+ crmCommunicitionRole.getP8()
					+ ","
					+ crmCommunicitionRole.getP9()
					+ ","
					+ crmCommunicitionRole.getP10()
					+ ",?)";
			// String.valueOf turns a null note into the text "null" before binding.
			insert(sql, new Object[] { String.valueOf(crmCommunicitionRole.getNote()) });
		} else {
			// The update rewrites itemid with the same value and replaces every other column, so
			// the stored row exactly mirrors the fetched role.
			sql = " UPDATE roles SET itemid = "
					+ crmCommunicitionRole.getItemid()
					+ ", roleid = "
					+ crmCommunicitionRole.getRoleid()
					+ ",menuid = "
					+ crmCommunicitionRole.getMenuid()
					+ ",menupid = "
					+ crmCommunicitionRole.getMenupid()
					+ ",p1 = "
					+ crmCommunicitionRole.getP1()
					+ ",p2 = "
					+ crmCommunicitionRole.getP2()
					+ ",p3= "
					+ crmCommunicitionRole.getP3()
					+ ",p4 = "
					+ crmCommunicitionRole.getP4()
					+ ",p5 = "
					+ crmCommunicitionRole.getP5()
					+ ",p6 = "
					+ crmCommunicitionRole.getP6()
					+ ",p7 = "
					+ crmCommunicitionRole.getP7()
					+ ",p8 = "
					+ crmCommunicitionRole.getP8()
					+ ",p9 = "
					+ crmCommunicitionRole.getP9()
					+ ",p10 = "
					+ crmCommunicitionRole.getP10()
					+ ",note = ?"
					+ " WHERE itemid = '" + itemid + "'";
			insert(sql, new Object[] { String.valueOf(crmCommunicitionRole.getNote()) });
		}
		db.close();
	}

	/**
	 * Runs any bound statement, not only inserts; isExsitAtCommunicition uses it for both insert
	 * and update. Each call opens and closes its own connection.
	 */
	private void insert(String sql, Object[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql, bindArgs);
		db.close();
	}

	// 从数据库读取本地权限
	public CRMCustomerRole getRolesFromDataBase() {
		// Reads only the first row of roles. With no rows, a default role is returned; otherwise
		// only itemid and p1 through p8 are loaded, and the other fields keep their defaults.
		CRMCustomerRole role = new CRMCustomerRole();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from roles ", null);
		// Checking the count first avoids reading from an empty cursor, which would throw.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			role.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			role.setP1(cursor.getInt(cursor.getColumnIndex("p1")));
			role.setP2(cursor.getInt(cursor.getColumnIndex("p2")));
			role.setP3(cursor.getInt(cursor.getColumnIndex("p3")));
			role.setP4(cursor.getInt(cursor.getColumnIndex("p4")));
			role.setP5(cursor.getInt(cursor.getColumnIndex("p5")));
			role.setP6(cursor.getInt(cursor.getColumnIndex("p6")));
			role.setP7(cursor.getInt(cursor.getColumnIndex("p7")));
			role.setP8(cursor.getInt(cursor.getColumnIndex("p8")));

		}
		return role;
	}
}
