package com.fenvarel.module.custom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.fenvarel.activity.custom.TableModel;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.model.OtherContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.news.DataBaseHelper;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Customers (companies with their contacts) on the gateway, each request a yjclient post whose
 * "i" names the command, and their local copies in custom.db: custom (the customers last listed,
 * as the gateway's rows, with the birthday reminder flag), client (the same for the sale screens'
 * customer picker), linkman (the contacts' head images) and notification (the user's
 * appointments to remind of).
 */
public class CustomModule {
	private static final String DATABASE_NAME = "custom.db";
	private static final int DATABASE_VERSION = 1;
	private static final int PAGESIZE = 10;
	private Context context;
	private UserModel user;
	private DataBaseHelper dbHelper;
	private String MYTAG = "module.custom.CustomModule";
	/** All rows of the last list fetched, for paging. */
	public int total = 0;
	/** Pages of the last getPersonalCustoms. */
	public int pagecount = 0;
	/** Set when getPersonalCustoms got no reply at all. */
	public boolean iserror = false;

	/**
	 * Result of the new-style add and edit.
	 */
	public static class ReturnMsg0 {
		/**
		 * sendNew sets only this; return_code stays null until decode is called.
		 */
		public int return_codeint;
		public String return_code;

		public String decode(int return_codeint) {
			switch (return_codeint) {
			case 1:
				return_code = "提交成功";
				break;
			case -1:
				return_code = "该联系人已存在";
				break;
			// Also covers 0, which a request with no reply gives.
			default:
				return_code = "提交失败，请重试";
			}
			return return_code;
		}
	}

	public CustomModule(Context context, UserModel user) {
		this.context = context;
		this.user = user;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		// All four tables are created up front. Each statement opens and closes the database on
		// its own.
		createTable();
		createTable1();
		execSQL("CREATE TABLE IF NOT EXISTS linkman(cid integer, photopath varchar)", new Object[] {});
		execSQL("CREATE TABLE IF NOT EXISTS notification(dtime varchar, waytype varchar, cname varchar, lname varchar, mudi varchar, contactid varchar)",
				new Object[] {});
	}

	// ---------------- local tables ----------------

	private void execSQL(String sql, Object[] args) {
		// Opens and closes per statement, so a sequence of calls runs without a shared
		// transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	public void createTable() {
		execSQL("CREATE TABLE IF NOT EXISTS custom(itemid integer, isnotice varchar, json text)", new Object[] {});
	}

	public void dropTable() {
		// Call createTable afterwards, since every reader of custom expects the table to exist.
		execSQL("DROP TABLE IF EXISTS custom", new Object[] {});
	}

	public void createTable1() {
		execSQL("CREATE TABLE IF NOT EXISTS client(itemid integer, json text)", new Object[] {});
	}

	public void dropTable1() {
		execSQL("DROP TABLE IF EXISTS client", new Object[] {});
	}

	/**
	 * Fills a model from a gateway row by field name.
	 */
	private static CustomModel toModel(JSONObject o) {
		CustomModel model = new CustomModel();
		// Only CustomModel's own fields are used, and keys the row lacks keep their defaults. A
		// field that fails to set is logged and the rest are still filled.
		for (Field f : CustomModel.class.getDeclaredFields()) {
			if (o.has(f.getName())) {
				try {
					f.setAccessible(true);
					if (f.getType() == int.class) {
						f.setInt(model, o.optInt(f.getName()));
					} else {
						f.set(model, o.optString(f.getName()));
					}
				} catch (Exception e) {
					util.logE("module.custom.CustomModule", "log===" + e);
				}
			}
		}
		return model;
	}

	/**
	 * Keeps the row in custom (or client): replaces the stored row, keeps its reminder flag.
	 */
	private void saveRow(String table, JSONObject o) {
		String itemid = o.optString("itemid");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// table is always "custom" or "client" here, never user text.
		Cursor cursor = db.rawQuery("select itemid from " + table + " where itemid = ?", new String[] { itemid });
		ContentValues values = new ContentValues();
		values.put("json", o.toString());
		// values holds only json on update, so the stored isnotice is left as it was.
		if (cursor.getCount() > 0) {
			db.update(table, values, "itemid = ?", new String[] { itemid });
		} else {
			values.put("itemid", itemid);
			// client has no isnotice column; only a new custom row starts with the flag "0".
			if (table.equals("custom")) {
				values.put("isnotice", "0");
			}
			db.insert(table, null, values);
		}
		cursor.close();
		db.close();
	}

	private ArrayList<CustomModel> readCustom(String where, String[] args) {
		ArrayList<CustomModel> list = new ArrayList<CustomModel>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// where must begin with a space, or be "" for all rows.
		Cursor cursor = db.rawQuery("select json, isnotice from custom" + where, args);
		while (cursor.moveToNext()) {
			try {
				JSONObject o = new JSONObject(cursor.getString(0));
				// Put under the model's field name so toModel copies the stored flag.
				o.put("isNotice", cursor.getString(1));
				list.add(toModel(o));
			} catch (Exception e) {
				util.logE(MYTAG, "log===" + e);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Puts the given keys into the stored row of the customer.
	 */
	private void updateRow(int itemid, HashMap<String, String> fields) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select json from custom where itemid = ?", new String[] { String.valueOf(itemid) });
		try {
			// Nothing changes when the customer is not stored.
			if (cursor.moveToFirst()) {
				JSONObject o = new JSONObject(cursor.getString(0));
				for (String key : fields.keySet()) {
					// Values go in as text. toModel's optInt turns numeric text such as cid back
					// into an int.
					o.put(key, fields.get(key));
				}
				db.execSQL("update custom set json = ? where itemid = ?", new Object[] { o.toString(), itemid });
			}
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		cursor.close();
		db.close();
	}

	/**
	 * The stored customer; an empty model (itemid 0) when it is not stored.
	 */
	public CustomModel getCustomFromDatabase(String itemid) {
		ArrayList<CustomModel> list = readCustom(" where itemid = ?", new String[] { itemid });
		return list.size() > 0 ? list.get(0) : new CustomModel();
	}

	public void DeleteCustomInDatabase(CustomModel model) {
		execSQL("delete from custom where itemid = ?", new Object[] { model.getItemid() });
	}

	public ArrayList<CustomModel> getClientListfromDatabase() {
		return readCustom("", new String[] {});
	}

	public ArrayList<CustomModel> getLocalClientList() {
		return getClientListfromDatabase();
	}

	/**
	 * Writes the table to the log.
	 */
	public void look() {
		for (CustomModel model : getClientListfromDatabase()) {
			util.logD(MYTAG + "look", model.getItemid() + " " + model.getName() + " " + model.getCname());
		}
	}

	/**
	 * Birthday reminder flag of the customer: "1" reminded, "0" to remind.
	 */
	public void updateIsNotice(String isnotice, int itemid) {
		execSQL("update custom set isnotice = ? where itemid = ?", new Object[] { isnotice, itemid });
	}

	/**
	 * The customer's background image (uploaded path).
	 */
	public void updateNote4(String path, int itemid) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("note4", path);
		updateRow(itemid, fields);
	}

	/**
	 * Copies the contact onto the customer's stored row (its first contact).
	 */
	public void updateLinkInfo(int customerid, CustomModel model) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("cid", String.valueOf(model.getCid()));
		fields.put("cname", model.getCname());
		fields.put("cphone", model.getCphone());
		fields.put("ctel", model.getCtel());
		fields.put("cposition", model.getCposition());
		fields.put("csex", model.getCsex());
		fields.put("chomeaddress", model.getChomeaddress());
		fields.put("cinterest", model.getCinterest());
		updateRow(customerid, fields);
	}

	public void updateConImg(int cid, String path) {
		// linkman has no key, so the delete before the insert keeps one row per contact.
		execSQL("delete from linkman where cid = ?", new Object[] { cid });
		execSQL("insert into linkman(cid, photopath) values(?, ?)", new Object[] { cid, path });
	}

	/**
	 * The contact's head image path, "" when it has none.
	 */
	public String getConimg(int cid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select photopath from linkman where cid = ?", new String[] { String.valueOf(cid) });
		// A missing row and a null path both come back as "".
		String path = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
		cursor.close();
		db.close();
		return path;
	}

	public ArrayList<HashMap<String, String>> getNotitificationByDB() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from notification", null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String column : cursor.getColumnNames()) {
				// Every column is read as text, keyed by its name (dtime, waytype, cname, lname,
				// mudi, contactid).
				map.put(column, cursor.getString(cursor.getColumnIndex(column)));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteNotification(String lname, String dtime) {
		// Removes every row matching both lname and dtime.
		execSQL("delete from notification where lname = ? and dtime = ?", new Object[] { lname, dtime });
	}

	/**
	 * Milliseconds as "yyyy年MM月dd日 HH:mm", the time pickers' form.
	 */
	public String getYMDayHM(String ms) {
		// Uses the device's time zone. ms must be a decimal number, or parseLong throws.
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(Long.parseLong(ms)));
	}

	/**
	 * Milliseconds as "yyyy-MM-dd HH:mm:ss".
	 */
	public String getYMDayHMS(String ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(ms)));
	}

	public Bitmap getBitmap(String url) {
		return new ContactModule(context).getBitmap(url);
	}

	// ---------------- gateway ----------------

	private HashMap<String, String> params(String i) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", i);
		return params;
	}

	/**
	 * The reply as an object; null when nothing (or no object) came back.
	 */
	private JSONObject post(HashMap<String, String> params) {
		try {
			String getPOST = new yjclient(context).sendPost(params);
			// A reply that is not an object, such as an array or a bare value, fails the cast and
			// also gives null.
			return (JSONObject) new JSONTokener(getPOST).nextValue();
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		return null;
	}

	private static int code(JSONObject object) {
		// No reply gives 0. Callers treat only 1 as success.
		return object == null ? 0 : object.optJSONObject("message").optInt("code");
	}

	private static JSONArray ds(JSONObject object) {
		// Any code other than 1 gives an empty array, so callers loop without a null check.
		return code(object) == 1 ? object.optJSONArray("ds") : new JSONArray();
	}

	private WorkDetialsModule.ReturnMsg returnMsg(JSONObject object) {
		WorkDetialsModule.ReturnMsg returnMsg = new WorkDetialsModule.ReturnMsg();
		returnMsg.return_codeint = code(object);
		returnMsg.decode(returnMsg.return_codeint);
		return returnMsg;
	}

	/**
	 * One page of customers; the rows are kept in table (custom or client) and total is set.
	 */
	private ArrayList<CustomModel> getList(String table, int index, int isnew, int searchtype, String keyword) {
		HashMap<String, String> params = params("customerAll");
		params.put("userid", String.valueOf(user.getUserID()));
		params.put("pageindex", String.valueOf(index));
		params.put("pagesize", String.valueOf(PAGESIZE));
		params.put("isnew", String.valueOf(isnew));
		params.put("searchtype", String.valueOf(searchtype));
		params.put("keyword", keyword);
		JSONObject object = post(params);
		JSONArray ds = ds(object);
		ArrayList<CustomModel> list = new ArrayList<CustomModel>();
		// Each row is stored in the local table before it is returned; saveRow opens the database
		// once per row.
		for (int i = 0; i < ds.length(); i++) {
			JSONObject o = ds.optJSONObject(i);
			saveRow(table, o);
			list.add(toModel(o));
		}
		// total changes only on success; after a failure it keeps the previous list's value.
		// getIncomeDetail sets the same field.
		if (code(object) == 1) {
			total = object.optJSONObject("pagelist").optInt("total");
		}
		return list;
	}

	public ArrayList<CustomModel> getCustomIndexListfromNet(int index) {
		// An isnew of 0 marks no customer.
		return getCustomIndexListfromNet(index, 0);
	}

	/**
	 * isnew: the customer a "new customer" notice points at, marked isnew in the list (0 none).
	 */
	public ArrayList<CustomModel> getCustomIndexListfromNet(int index, int isnew) {
		return getList("custom", index, isnew, 0, "");
	}

	public ArrayList<CustomModel> searchCustomIndexListfromNet(int index, String name) {
		// searchtype 3 searches by customer name.
		return getList("custom", index, 0, 3, name);
	}

	/**
	 * type 1: customers of the salesman whose id is key; 2: whose contact's name holds key; 3:
	 * whose name holds key.
	 */
	public ArrayList<CustomModel> getSearchClientListfromNet(String key, int type, int index) {
		return getList("custom", index, 0, type, key);
	}

	public ArrayList<CustomModel> getClientListfromNet(int index, int isnew) {
		// The same request as the customer list, but its rows are kept in client.
		return getList("client", index, isnew, 0, "");
	}

	private CustomModel getInfo(int userid, String key, String value) {
		HashMap<String, String> params = params("customerInfo");
		params.put("userid", String.valueOf(userid));
		params.put(key, value);
		JSONArray ds = ds(post(params));
		// Only the first row is used.
		return ds.length() > 0 ? toModel(ds.optJSONObject(0)) : null;
	}

	/**
	 * The customer with this id; an empty model when the gateway has none.
	 */
	public CustomModel getClientfromNet(int userid, String itemid) {
		CustomModel model = getInfo(userid, "itemid", itemid);
		return model == null ? new CustomModel() : model;
	}

	/**
	 * The customer with this name, null when there is none.
	 */
	public CustomModel getClient(int userid, String name) {
		return getInfo(userid, "name", name);
	}

	/**
	 * The customer and its first contact, under the names the offline copy of customerAdd uses.
	 */
	private HashMap<String, String> clientParams(String i, int userid, CustomModel m) {
		HashMap<String, String> p = params(i);
		p.put("userid", String.valueOf(userid));
		p.put("name", m.getName());
		p.put("cname", m.getCname());
		p.put("industry", String.valueOf(m.getIndustry()));
		p.put("phone", m.getPhone());
		p.put("cphone", m.getCphone());
		// The old form's keys differ from the field names: position, hometel, addressstr and
		// fileUp, and an L prefix for the contact's details.
		p.put("position", m.getCposition());
		p.put("age", m.getCage());
		p.put("birthday", m.getCbirthday());
		p.put("business", m.getBusiness());
		p.put("hometel", m.getCtel());
		p.put("interest", m.getCinterest());
		p.put("sex", m.getCsex());
		p.put("addressstr", m.getCaddress());
		p.put("QQ", m.getQq());
		p.put("fileUp", m.getNote4());
		p.put("area", String.valueOf(m.getArea()));
		p.put("ctype", String.valueOf(m.getCtype()));
		p.put("tel", m.getTel());
		p.put("fax", m.getFax());
		p.put("postcode", m.getPostcode());
		p.put("email", m.getEmail());
		p.put("linkurl", m.getLinkurl());
		p.put("cregtime", m.getCregtime());
		p.put("Ldepartment", m.getCdepartment());
		p.put("Lfax", m.getCfax());
		p.put("Lhomephone", m.getChomephone());
		p.put("Lemail", m.getCemail());
		p.put("Lphone2", m.getCphone2());
		p.put("Lhomeaddress", m.getChomeaddress());
		p.put("Lpostcode", m.getCpostcode());
		p.put("LQQ", m.getCqq());
		p.put("Lcnote", m.getCnote());
		p.put("introduce", m.getIntroduce());
		return p;
	}

	public WorkDetialsModule.ReturnMsg addClient(int userid, CustomModel model) {
		HashMap<String, String> params = clientParams("customerAdd", userid, model);
		// cnote is sent empty on add. Edit sends itemid and cid instead to pick the rows.
		params.put("cnote", "");
		return returnMsg(post(params));
	}

	public WorkDetialsModule.ReturnMsg updateClient(int userid, CustomModel model) {
		HashMap<String, String> params = clientParams("customerEdit", userid, model);
		params.put("itemid", String.valueOf(model.getItemid()));
		params.put("cid", String.valueOf(model.getCid()));
		return returnMsg(post(params));
	}

	public boolean delClient(int userid, CustomModel model) {
		HashMap<String, String> params = params("customerDel");
		params.put("userid", String.valueOf(userid));
		params.put("itemid", String.valueOf(model.getItemid()));
		// True only on code 1. The stored row in custom stays until DeleteCustomInDatabase removes
		// it.
		return code(post(params)) == 1;
	}

	/**
	 * The customer's contacts, the first one first; their head images are kept in linkman.
	 */
	public ArrayList<CustomModel> getMoreContactsList(int customerid) {
		HashMap<String, String> params = params("linkmanAll");
		params.put("customerid", String.valueOf(customerid));
		JSONArray ds = ds(post(params));
		ArrayList<CustomModel> list = new ArrayList<CustomModel>();
		for (int i = 0; i < ds.length(); i++) {
			CustomModel model = toModel(ds.optJSONObject(i));
			// Each contact's path replaces its linkman row, empty paths included, so getConimg
			// follows the last list fetched.
			updateConImg(model.getCid(), model.getPhotopath());
			list.add(model);
		}
		return list;
	}

	private HashMap<String, String> contactParams(String i, CustomModel m, int customerid) {
		HashMap<String, String> p = params(i);
		p.put("customerid", String.valueOf(customerid));
		// The module's user, not the contact's adder as in addLink.
		p.put("userid", String.valueOf(user.getUserID()));
		p.put("cname", m.getCname());
		p.put("csex", m.getCsex());
		p.put("cphone", m.getCphone());
		p.put("ctel", m.getCtel());
		p.put("cposition", m.getCposition());
		p.put("cbirthday", m.getCbirthday());
		// Falls back to the company address when the contact's home address is empty.
		p.put("chomeaddress", m.getChomeaddress().length() > 0 ? m.getChomeaddress() : m.getCaddress());
		p.put("cinterest", m.getCinterest());
		p.put("state", m.getState());
		return p;
	}

	public boolean addMoreContacts(CustomModel model, int customerid) {
		return code(post(contactParams("linkmanAdd", model, customerid))) == 1;
	}

	public boolean editMoreContacts(CustomModel model, int customerid) {
		HashMap<String, String> params = contactParams("linkmanEdit", model, customerid);
		params.put("cid", String.valueOf(model.getCid()));
		return code(post(params)) == 1;
	}

	/**
	 * Adds each contact; 1 when all were added.
	 */
	public int addLink(ArrayList<OtherContactsModel> list) {
		int result = 1;
		for (OtherContactsModel other : list) {
			HashMap<String, String> params = params("linkmanAdd");
			params.put("customerid", String.valueOf(other.getCustomerid()));
			params.put("userid", String.valueOf(other.getAdduser()));
			params.put("cname", other.getLinkman());
			params.put("cphone", other.getLinktel());
			params.put("csex", String.valueOf(other.getLinksex()));
			params.put("cposition", other.getLinkpost());
			params.put("state", String.valueOf(other.getState()));
			// A failure does not stop the loop, so later contacts are still added. An empty list
			// gives 1.
			if (code(post(params)) != 1) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Sets the uploaded image as the contact's head image; the gateway's code.
	 */
	public int upLoadContactsImg(int cid, String path) {
		HashMap<String, String> params = params("linkmanImg");
		params.put("cid", String.valueOf(cid));
		params.put("photopath", path);
		return code(post(params));
	}

	/**
	 * The contact with its company; cname stays "" when it cannot be read.
	 */
	public CustomModel getLinkManDetail(String contactid) {
		HashMap<String, String> params = params("linkmanInfo");
		params.put("contactid", contactid);
		JSONArray ds = ds(post(params));
		return ds.length() > 0 ? toModel(ds.optJSONObject(0)) : new CustomModel();
	}

	private ArrayList<IndustryModel> getDiction(String i, int userid) {
		HashMap<String, String> params = params(i);
		params.put("userid", String.valueOf(userid));
		JSONArray ds = ds(post(params));
		ArrayList<IndustryModel> list = new ArrayList<IndustryModel>();
		for (int k = 0; k < ds.length(); k++) {
			JSONObject o = ds.optJSONObject(k);
			IndustryModel model = new IndustryModel();
			model.setItemid(o.optInt("itemid"));
			model.setDictionname(o.optString("dictionname"));
			model.setTypeid(o.optInt("typeid"));
			model.setParentid(o.optInt("parentid"));
			model.setNote(o.optString("note"));
			list.add(model);
		}
		return list;
	}

	public ArrayList<IndustryModel> getCustomtype() {
		// Uses the module's user; getIndustry takes the id from its caller.
		return getDiction("customerType", user.getUserID());
	}

	public ArrayList<IndustryModel> getIndustry(int userid) {
		return getDiction("customerIndustry", userid);
	}

	/**
	 * Adds an industry: code ("1" added), msg and message (texts) and id of the new one; empty
	 * when no reply came.
	 */
	public HashMap<String, String> addHangye(String name) {
		HashMap<String, String> params = params("industryAdd");
		params.put("dictionname", name);
		JSONObject object = post(params);
		HashMap<String, String> map = new HashMap<String, String>();
		// code and message come from the message object, msg and id from the top level. With no
		// reply the map has none of them, so callers test containsKey.
		if (object != null) {
			map.put("code", String.valueOf(code(object)));
			map.put("message", object.optJSONObject("message").optString("message"));
			map.put("msg", object.optString("msg"));
			map.put("id", object.optString("id"));
		}
		return map;
	}

	private static ArrayList<HashMap<String, String>> maps(JSONArray array) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A null array gives an empty list. Every value is read as text.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, o.optString(key));
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * The companies (company), industries (industry) and intentions (intent) the new-style add
	 * screen offers; empty when the request failed.
	 */
	public HashMap<String, ArrayList<HashMap<String, String>>> getLoadInfos() {
		HashMap<String, String> params = params("customerLoadInfo");
		params.put("userid", String.valueOf(user.getUserID()));
		JSONObject object = post(params);
		HashMap<String, ArrayList<HashMap<String, String>>> map = new HashMap<String, ArrayList<HashMap<String, String>>>();
		// On failure the map has no keys, so get("company") returns null.
		if (code(object) == 1) {
			map.put("company", maps(object.optJSONArray("company")));
			map.put("industry", maps(object.optJSONArray("industry")));
			map.put("intent", maps(object.optJSONArray("intent")));
		}
		return map;
	}

	/**
	 * New-style form: name is the contact, cname the company (customerid, 0 for a new one).
	 */
	private ReturnMsg0 sendNew(String i, String userid, CustomModel m) {
		HashMap<String, String> p = params(i);
		p.put("userid", userid);
		p.put("contactid", m.getContactid());
		p.put("customerid", String.valueOf(m.getCustomerid()));
		// The new form's keys differ from the fields: name goes as lname, csource_name as
		// cposition, chomephone as ctel, email as cemail, cname as companyname, cnote as
		// introduce, comphotopath as logo.
		p.put("lname", m.getName());
		p.put("csex", m.getCsex());
		p.put("cphone", m.getCphone());
		p.put("cposition", m.getCsource_name());
		p.put("ctel", m.getChomephone());
		p.put("cemail", m.getEmail());
		p.put("intention", m.getIntention());
		p.put("intent_id", m.getIntent_id());
		p.put("cinterest", m.getCinterest());
		p.put("photopath", m.getPhotopath());
		p.put("companyname", m.getCname());
		p.put("industry_id", m.getIndustry_id());
		p.put("industry_name", m.getIndustry_name());
		p.put("area_id", m.getArea_id());
		p.put("area_name", m.getArea_name());
		p.put("fax", m.getFax());
		p.put("tel", m.getTel());
		p.put("caddress", m.getCaddress());
		p.put("introduce", m.getCnote());
		p.put("logo", m.getComphotopath());
		ReturnMsg0 returnMsg = new ReturnMsg0();
		// decode is not called here; the caller gets only the code.
		returnMsg.return_codeint = code(post(p));
		return returnMsg;
	}

	public ReturnMsg0 addClientNew(String userid, CustomModel model) {
		return sendNew("customerAddNew", userid, model);
	}

	public ReturnMsg0 addEditNew(String userid, CustomModel model) {
		return sendNew("customerEditNew", userid, model);
	}

	/**
	 * One page of the user's customers whose name or contacts hold key: name, lname (who keeps
	 * it), logo and contact (its contacts: itemid, name, phone, photopath). Sets pagecount.
	 */
	public ArrayList<HashMap<String, Object>> getPersonalCustoms(String userid, String key, int pageindex, int pagesize) {
		HashMap<String, String> params = params("customerPersonal");
		params.put("userid", userid);
		params.put("keyword", key);
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		JSONObject object = post(params);
		// Only a missing reply sets iserror. A code other than 1 leaves it false with an empty
		// list.
		iserror = object == null;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		JSONArray ds = ds(object);
		for (int i = 0; i < ds.length(); i++) {
			JSONObject o = ds.optJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemid", o.optString("itemid"));
			map.put("name", o.optString("name"));
			map.put("lname", o.optString("lname"));
			map.put("logo", o.optString("logo"));
			ArrayList<CustomModel> contacts = new ArrayList<CustomModel>();
			JSONArray contact = o.optJSONArray("contact");
			for (int k = 0; k < contact.length(); k++) {
				contacts.add(toModel(contact.optJSONObject(k)));
			}
			map.put("contact", contacts);
			list.add(map);
		}
		if (code(object) == 1) {
			int all = object.optJSONObject("pagelist").optInt("total");
			// Rounds up: a total of 25 with pagesize 10 gives (25 + 9) / 10 = 3 pages. After a
			// failure pagecount keeps its previous value.
			pagecount = (all + pagesize - 1) / pagesize;
		}
		return list;
	}

	/**
	 * customercount and linkcount of the user; empty when the request failed.
	 */
	public HashMap<String, String> getCountInfo(String userid) {
		HashMap<String, String> params = params("customerCount");
		params.put("userid", userid);
		ArrayList<HashMap<String, String>> rows = maps(ds(post(params)));
		// Only the first row is used.
		return rows.size() > 0 ? rows.get(0) : new HashMap<String, String>();
	}

	/**
	 * Records an action with a contact: type 1 appointment, 2 deal, 3 care, 4 visit (calls and
	 * messages too). Returns the new record's id, or the failing code.
	 */
	public String addNewAction(TableModel table, String type, String userid, CustomModel contact) {
		HashMap<String, String> p = params("customerAction");
		p.put("type", type);
		p.put("userid", userid);
		// The contact's itemid is sent as contactid.
		p.put("contactid", String.valueOf(contact.getItemid()));
		p.put("style", table.getTableStyle());
		p.put("starttime", table.getTableStartTime());
		p.put("endtime", table.getTableEndTime());
		p.put("purpose", table.getTablePurpose());
		p.put("result", table.getTableResult());
		p.put("caretitle", table.getTableCareTitle());
		p.put("contract", table.getTableContract());
		p.put("dealtitle", table.getTableDealTitle());
		p.put("customname", table.getTableCustomName());
		p.put("paytime", table.getTablePayTime());
		p.put("shouldpay", table.getTableShouldPay());
		p.put("realpay", table.getTableRealPay());
		p.put("isauto", String.valueOf(table.getTableIsAuto()));
		JSONObject object = post(p);
		// The new id on success; otherwise the code as text, "0" when no reply came.
		return code(object) == 1 ? object.optString("id") : String.valueOf(code(object));
	}

	/**
	 * The actions recorded with the contact, newest first: type, starttime, purpose, result,
	 * caretitle, dealtitle, shouldpay, regusername.
	 */
	public ArrayList<HashMap<String, String>> getActionList(String contactid) {
		HashMap<String, String> params = params("customerActionList");
		params.put("contactid", contactid);
		return maps(ds(post(params)));
	}

	/**
	 * Keeps the user's appointments from the day on in notification, in place of the old ones.
	 */
	public void getNotification(String userid, String day) {
		HashMap<String, String> params = params("reserveNotice");
		params.put("userid", userid);
		params.put("day", day);
		JSONObject object = post(params);
		// The old appointments are deleted only after a good reply, so a failed request keeps the
		// last stored ones.
		if (code(object) != 1) {
			return;
		}
		execSQL("delete from notification", new Object[] {});
		// Each insert opens and closes the database on its own; there is no shared transaction.
		for (HashMap<String, String> row : maps(object.optJSONArray("ds"))) {
			execSQL("insert into notification(dtime, waytype, cname, lname, mudi, contactid) values(?, ?, ?, ?, ?, ?)",
					new Object[] { row.get("dtime"), row.get("waytype"), row.get("cname"), row.get("lname"), row.get("mudi"), row.get("contactid") });
		}
	}

	/**
	 * One page of the deals' income, newest first: time, title, value, day. Sets total.
	 */
	public ArrayList<HashMap<String, String>> getIncomeDetail(int pagesize, int pageindex) {
		HashMap<String, String> params = params("incomeList");
		params.put("userid", String.valueOf(user.getUserID()));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("pageindex", String.valueOf(pageindex));
		JSONObject object = post(params);
		if (code(object) == 1) {
			// Shares total with the customer lists, so the last call of either sets it.
			total = object.optJSONObject("pagelist").optInt("total");
		}
		return maps(ds(object));
	}

	/**
	 * Today's income of the company.
	 */
	public Double getDayIncome() {
		HashMap<String, String> params = params("dayIncome");
		params.put("userid", String.valueOf(user.getUserID()));
		JSONArray ds = ds(post(params));
		// 0.0 when no row came or the request failed.
		return ds.length() > 0 ? ds.optJSONObject(0).optDouble("income") : 0.0;
	}

	/**
	 * Score of the company's last diagnosis, 0 when there is none.
	 */
	public int getLastScore() {
		HashMap<String, String> params = params("lastScore");
		params.put("userid", String.valueOf(user.getUserID()));
		JSONArray ds = ds(post(params));
		// Also 0 when the request failed.
		return ds.length() > 0 ? ds.optJSONObject(0).optInt("score") : 0;
	}

	/**
	 * The service flows a bill can follow: id, name.
	 */
	public ArrayList<HashMap<String, String>> getLoadFlow() {
		HashMap<String, String> params = params("billflowList");
		params.put("userid", String.valueOf(user.getUserID()));
		return maps(ds(post(params)));
	}

	/**
	 * Sends a service bill (pdname, flowid, cname, lname, lphone, duetime, content, sattach).
	 */
	public boolean sendCFlow(String userid, HashMap<String, String> map) {
		HashMap<String, String> params = params("servicebillAdd");
		// map is added after "i", so a key "i" in map would replace the command. userid is put
		// last and always wins over one in map.
		params.putAll(map);
		params.put("userid", userid);
		return code(post(params)) == 1;
	}
}
