/*
 * Wraps the server calls of the document center: each public method fills a parameter map whose
 * "i" entry names the remote operation, posts it through yjclient, and parses the JSON reply,
 * where message.code equal to 1 marks success. The paged list queries turn the "ds" array into
 * model objects and copy pagelist.total into the shared total field, so a caller reads total after
 * the query that filled it, and the field holds whatever the last such query stored. The add and
 * edit calls write a DocumentModel by hand into a "json" parameter, escaping text through
 * jsonText. Server dates of the form /Date(millis+0800)/ are cut to yyyy-MM-dd by getYMDay. The
 * local SQLite helper is used only by hasDataBase.
 */
package com.fenvarel.module.document;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.DBOpenHelper;
import com.fenvarel.module.users.UserModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取文档中心
 */
public class DocumentModule
{
	/**
	 * Opened in the constructor and used only by hasDataBase, which opens and closes a database on
	 * each call.
	 */
	private DBOpenHelper dbHelper;
	private Context context;
	/**
	 * Row count reported by the server's pagelist for the most recent successful paged query; it
	 * is left unchanged when a query fails, returns a code other than 1, or sends no pagelist, so
	 * it can describe an earlier query.
	 */
	public int total = 0;

	/**
	 * Keeps the context for the yjclient and UserModule instances created per call, and builds the
	 * local database helper once per module.
	 */
	public DocumentModule(Context context)
	{
		super();
		this.context = context;
		dbHelper = new DBOpenHelper(context);
	}
	
	
	/**
	 * 分页查询文档中心
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<DocumentModel> getFilesList(int userid,int PageIndex)
	{
		// The list starts empty and is returned as it stands, so a failed request or a code other
		// than 1 gives an empty list, not null.
		ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();

		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryFileCabinetClassify");
		// Page size is fixed at 10 rows, so with total = 23 a caller needs PageIndex values
		// covering 3 pages.
		hashMap.put("PageSize", "10");
		hashMap.put("PageIndex", String.valueOf(PageIndex));
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("ChannelId", "66");
		
		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");

			// Only code 1 reads pagelist and ds; any other code leaves total unchanged and returns
			// the empty list.
			if (code == 1)
			{
				JSONObject pagelist_object = return_object.getJSONObject("pagelist");
				total = pagelist_object.getInt("total");
				
				JSONArray jsonArray = return_object.getJSONArray("ds");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);
					
					DocumentModel model = new DocumentModel();
					model.setId(json.getString("id"));
					model.setChannel_id(json.getString("channel_id"));
					model.setTitle(json.getString("title"));
					// Turns the server flag into a display label: "0" becomes 共享 and any other
					// value, such as "1", becomes 私有, so later code sees the label, not the flag.
					if(json.getString("is_private").equals("0")){
						model.setIs_private("共享");
					}else{
						model.setIs_private("私有");
					}
					
					model.setClass_layer(json.getString("class_layer"));
					model.setClass_list(json.getString("class_list"));
					model.setOwner_id(json.getString("owner_id"));
					model.setParent_id(json.getString("parent_id"));
					
					list.add(model);
				}
			}
		} catch (Exception ex)
		{
		}
		// The catch above swallows every exception, so if row 5 of 10 lacks a field, rows 0 to 4
		// stay in the list and the rest are dropped without notice.
		return list;
	}
	
	
	
	/**
	 * 查询文档中心（频道66）的全部文件夹
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<DocumentModel> getFilesList(int userid,int PageIndex,int pages)
	{
		// Unlike the two-argument overload, this request sends no paging or channel fields and
		// never writes total.
		ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();

		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryAllFileCabinetClassify");
		hashMap.put("Userid", String.valueOf(userid));
		
		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");

			if (code == 1)
			{
				JSONArray jsonArray = return_object.getJSONArray("ds");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);
					
					// Rows from other channels are skipped here, on the client, so the result
					// holds only channel 66 folders even when the reply has more.
					if(json.getInt("channel_id")==66){
						DocumentModel model = new DocumentModel();
						model.setId(json.getString("id"));
						model.setChannel_id(json.getString("channel_id"));
						model.setTitle(json.getString("title"));
						// Here is_private keeps the raw server value such as "0" or "1", not the
						// 共享/私有 label set by the paged overload.
						model.setIs_private(json.getString("is_private"));
						model.setClass_layer(json.getString("class_layer"));
						model.setClass_list(json.getString("class_list"));
						model.setOwner_id(json.getString("owner_id"));
						model.setParent_id(json.getString("parent_id"));
						model.setSort_id(json.getString("sort_id"));
						
						list.add(model);
					}
					
				}
			}
		} catch (Exception ex)
		{
		}
		return list;
	}
	

	
	
	
	/**
	 * 检验文档是否存在于本地数据库
	 * 
	 * @param itemid
	 * @return
	 */
	public boolean hasDataBase(String itemid)
	{
		// The result depends only on whether any row in the local documents table has this id;
		// duplicates still give true.
		boolean istrue;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from documents where id = ?";
		// The id is bound as a query argument rather than pasted into the SQL text.
		Cursor oldusers = db.rawQuery(sql, new String[] { itemid });
		if (oldusers.getCount() == 0)
		{
			istrue = false;
		} else
		{
			istrue = true;
		}
		// The database is closed before returning, so each call opens it afresh through the
		// helper.
		db.close();
		return istrue;
	}

	/**
	 * 收藏文件
	 * 
	 * @param collectorID
	 * @param arID
	 * @param title
	 * @param truename
	 * @return
	 */
	public ReturnModel addCollection(int collectorID, int arID, String title, String truename)
	{
		// If the reply cannot be parsed, the ReturnModel comes back with whatever code and message
		// its constructor set.
		ReturnModel msg = new ReturnModel();
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "mCollection");
		hashMap.put("channel_id", "66");
		hashMap.put("collectorID", String.valueOf(collectorID));
		hashMap.put("arID", String.valueOf(arID));
		hashMap.put("title", title);
		hashMap.put("truename", truename);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			// Only JSONException is caught, so a reply that parses to something other than an
			// object raises ClassCastException to the caller.
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			msg.setCode(return_object.getJSONObject("message").getInt("code"));
			msg.setMessage(return_object.getJSONObject("message").getString("message"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The server's own code and message are passed through unchanged, so callers decide
		// success by checking the code.
		return msg;
	}
	
	/**
	 * 取消收藏文件
	 * 
	 * @param collectorID
	 * @param arID
	 * @return
	 */
	public int cancleCollection(int collectorID, int arID)
	{
		// Stays 0 unless the reply parses and carries code 1, so a parse failure and a server
		// refusal look the same to the caller.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "mUndoCollection");
		hashMap.put("channel_id", "66");
		hashMap.put("collectorID", String.valueOf(collectorID));
		hashMap.put("arID", String.valueOf(arID));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");
			
			// Narrows the server code to 1 or 0; a code such as 2 is reported as 0.
			if (codeInt==1){
				code = 1;
			}else{
				code = 0;
			}
			
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 共享文件
	 * 
	 * @param collectorID
	 * @param arID
	 * @param title
	 * @param toids
	 * @param tonames
	 * @return
	 */
	public ReturnModel addShare(int collectorID, int arID, String title, String toids, String tonames)
	{
		// Shares one file, identified by arID, with the recipients listed in toids and tonames,
		// both passed to the server as single strings.
		ReturnModel msg = new ReturnModel();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "Share");
		hashMap.put("channel_id", "66");
		hashMap.put("collectorID", String.valueOf(collectorID));
		hashMap.put("arID", String.valueOf(arID));
		hashMap.put("title", title);
		// The recipient id and name strings are sent as given, with no splitting or checking here,
		// so their format is whatever the server expects.
		hashMap.put("to", toids);
		hashMap.put("names", tonames);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			// As in addCollection, the server code and message are copied into the result, and a
			// JSONException leaves the defaults.
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			msg.setCode(return_object.getJSONObject("message").getInt("code"));
			msg.setMessage(return_object.getJSONObject("message").getString("message"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 分页查询收藏的文件
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<CollectionModel> getCollectionList(int userid, int PageIndex)
	{

		// Same paging scheme as the folder list: 10 rows per page, total taken from pagelist on
		// code 1.
		ArrayList<CollectionModel> list = new ArrayList<CollectionModel>();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryDocumentFileFavoriteList");
		hashMap.put("ChannelId", "66");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("PageSize", String.valueOf(10));
		hashMap.put("PageIndex", String.valueOf(PageIndex));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");

			if (code == 1)
			{
				JSONObject pagelist_object = return_object.getJSONObject("pagelist");
				// total is written before the rows are read, so a row that fails to parse still
				// leaves the new total in place.
				total = pagelist_object.getInt("total");
				JSONArray jsonArray = return_object.getJSONArray("ds");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);

					CollectionModel model = new CollectionModel();

					model.setCollectorid(json.getInt("collectorid"));
					// Utility.convertDateFromString turns the server's collecttime text into the
					// model's date value.
					model.setCollecttime(Utility.convertDateFromString(json.getString("collecttime")));
					model.setId(json.getInt("id"));
					model.setItemid(json.getInt("itemid"));
					model.setTitle(json.getString("title"));
					model.setTruename(json.getString("truename"));
					// Regtime is filled from the same collecttime field, so both dates on a
					// collection model are equal.
					model.setRegtime(Utility.convertDateFromString(json.getString("collecttime")));
					model.setDpath(json.getString("dpath"));
					list.add(model);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 分页查询共享的文件
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<MyShareModel> getMyShareList(int userid, int PageIndex)
	{

		// Returns files shared with or by the user, 10 per page; a JSONException returns the rows
		// read so far.
		ArrayList<MyShareModel> list = new ArrayList<MyShareModel>();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryDocumentFileShareList");
		hashMap.put("ChannelId", "66");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("PageSize", String.valueOf(10));
		hashMap.put("PageIndex", String.valueOf(PageIndex));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");

			if (code == 1)
			{
				JSONObject pagelist_object = return_object.getJSONObject("pagelist");
				// Overwrites the shared total just as the other paged queries do, so reading total
				// after this call gives the share count.
				total = pagelist_object.getInt("total");
				JSONArray jsonArray = return_object.getJSONArray("ds");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);

					MyShareModel model = new MyShareModel();

					model.setId(json.getInt("id"));
					model.setItemid(json.getInt("itemid"));
					model.setTitle(json.getString("title"));
					model.setChannel_id(json.getInt("channel_id"));
					model.setFrom(json.getInt("from"));
					model.setDpath(json.getString("dpath"));
					model.setFromname(json.getString("fromname"));
					model.setMreceivers(json.getString("mreceivers"));
					model.setMreceivers1(json.getString("mreceivers1"));

					list.add(model);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * 文档中心在目录下添加文件夹
	 * 
	 *@param userid
	 *@param model
	 *@return
	 *
	 */
	public int addFiles(int userid, DocumentModel model)
	{
		// Returns 1 only when the server replies with code 1; any other code or a parse failure
		// gives 0.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "AddFileCabinetClassify");
		hashMap.put("Userid", String.valueOf(userid));

		// Builds the folder record as JSON text by hand, with every value quoted as a string and
		// escaped by jsonText, so a title like a"b is sent as a\"b and does not break the object.
		String json = "{\"channel_id\":\"" + jsonText(model.getChannel_id()) + "\",\"title\":\"" + jsonText(model.getTitle()) + "\",\"parent_id\":\"" + jsonText(model.getParent_id())
				+ "\",\"class_list\":\"" + jsonText(model.getClass_list()) + "\",\"class_layer\":\"" + jsonText(model.getClass_layer()) + "\",\"sort_id\":\""
				+ jsonText(model.getSort_id()) + "\",\"content\":\"" + jsonText(model.getContent()) + "\",\"is_private\":\"" + jsonText(model.getIs_private()) + "\",\"owner_id\":\""
				+ jsonText(model.getOwner_id()) + "\"}";
		hashMap.put("json", json);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			// Only code 1 counts as success; the server message is not kept, so callers learn only
			// 1 or 0.
			int codeInt = return_object.getJSONObject("message").getInt("code");


			if(codeInt==1){
				code=1;
			}else{
				code=0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	
	/**
	 * 文档中心编辑修改自身文件夹
	 * 
	 *@param userid
	 *@param model
	 *@return
	 *
	 */
	public int editFiles(int userid, DocumentModel model)
	{
		// Same contract as addFiles, but the record also carries the folder id so the server can
		// find the folder to change.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "EditFileCabinetClassify");
		hashMap.put("Userid", String.valueOf(userid));

		// The id comes first and the remaining fields follow the order used by addFiles, all sent
		// as escaped strings.
		String json = "{\"id\":\"" + jsonText(model.getId()) + "\",\"channel_id\":\"" + jsonText(model.getChannel_id()) + "\",\"title\":\"" + jsonText(model.getTitle()) + "\""
				+ ",\"parent_id\":\"" + jsonText(model.getParent_id()) + "\",\"class_list\":\"" + jsonText(model.getClass_list()) + "\",\"class_layer\":\"" + jsonText(model.getClass_layer()) + "\",\"sort_id\":\""
				+ jsonText(model.getSort_id()) + "\",\"content\":\"" + jsonText(model.getContent()) + "\",\"is_private\":\"" + jsonText(model.getIs_private()) + "\",\"owner_id\":\""
				+ jsonText(model.getOwner_id()) + "\"}";
		hashMap.put("json", json);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");

			if(codeInt==1){
				code=1;
			}else{
				code=0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 文档中心删除文件/文件夹
	 * 
	 * @param userid
	 * @param id
	 *            文件id
	 * @return
	 */
	public ReturnModel deleteFiles(int userid, int id)
	{
		// Deletes a folder or file in channel 66 and hands back the server's code and message.
		ReturnModel msg = new ReturnModel();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "CutOutFileCabinetClassify");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("Id", String.valueOf(id));
		hashMap.put("ChannelId", String.valueOf(66));
		
		
		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");
			
			
			// Both branches copy the same code and message, so the result mirrors the reply
			// whether or not code is 1.
			if(codeInt==1){
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}else{
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 获得文档中心某文件夹下的详细列表
	 * 
	 *@param userid
	 *@param departid
	 *@return
	 *
	 */
	public ArrayList<DocumentModel> getFilesNextList(int userid,int PageIndex,int parentid,int departid)
	{
		// Lists the contents of folder parentid for department departid, 10 per page, and also
		// records the folder's parent in YJApplication.
		ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();

		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryFileOperationNext");
		hashMap.put("PageSize", String.valueOf(10));
		hashMap.put("PageIndex", String.valueOf(PageIndex));
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("Parentid", String.valueOf(parentid));
		hashMap.put("departid", String.valueOf(departid));
		
		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");
			
			if (code == 1)
			{
				JSONObject pagelist_object = return_object.getJSONObject("pagelist");		
				total = pagelist_object.getInt("total");
				
				JSONArray jsonArray = return_object.getJSONArray("ds");
				// Reads row 0 before the loop, so an empty ds throws here; the outer catch then
				// returns an empty list while total keeps the value just read.
				YJApplication.DocumentParentid = jsonArray.getJSONObject(0).getInt("parent_id");
				
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);
					
					DocumentModel model = new DocumentModel();
					
					model.setId(json.getString("id"));
					model.setCategory(json.getString("category"));
					model.setDpath(json.getString("dpath"));
					model.setTitle(json.getString("title"));
					model.setState(json.getString("state"));
					model.setTruename(json.getString("truename"));
					// Type and Is_private are both set from is_private, so the two fields carry
					// the same raw value.
					model.setType(json.getString("is_private"));
					// favorite is mapped to the strings "true" and "false", with 1 giving "true"
					// and any other number giving "false".
					if(json.getInt("favorite")==1){
						model.setIsCollect("true");
					}else{
						model.setIsCollect("false");
					}
					// A regtime that getYMDay cannot read leaves the date as "" instead of
					// dropping the row.
					try
					{
						model.setDate(getYMDay(json.getString("regtime")));
					}
					catch (Exception e)
					{
						model.setDate("");
					}
					model.setParent_id(json.getString("parent_id"));
					model.setIs_private(json.getString("is_private"));
				
					model.setClass_layer(json.getString("class_layer"));
					model.setOwner_id(json.getString("owner_id"));
					
					list.add(model);
				}
			}
		} catch (Exception ex)
		{
		}
		// As in the other list queries, a parse failure partway through keeps the rows already
		// added.
		return list;
	}
	
	
	/**
	 * 文档中心删除文件
	 * 
	 * @param userid
	 * @param id
	 * @return
	 */
	public ReturnModel deleteFile(int userid, int id)
	{
		// Deletes a single file by item id; unlike deleteFiles it sends no channel id.
		ReturnModel msg = new ReturnModel();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "CutOutDocumentFile");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("Itemid", String.valueOf(id));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");
			// The two branches set the same values, so the server's code and message are returned
			// as they are.
			if(codeInt==1){
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}else{
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 文档中心审核文件
	 * 
	 * @param userid
	 * @param id
	 * @return
	 */
	public ReturnModel auditFile(int userid, int id)
	{
		// Sends the item id to the audit operation and returns the server's code and message in a
		// ReturnModel.
		ReturnModel msg = new ReturnModel();

		yjclient client = new yjclient(context);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "AuditDocumentFile");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("Itemid", String.valueOf(id));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");
			// The reply is copied unchanged whatever the code, so callers must check the code for
			// success.
			if(codeInt==1){
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}else{
				msg.setCode(return_object.getJSONObject("message").getInt("code"));
				msg.setMessage(return_object.getJSONObject("message").getString("message"));
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return msg;
	}
	

	
	/**
	 * 获取文件详细
	 * 
	 * @param userid
	 * @param id
	 * @return
	 */
	public DocumentModel getFileDetail(int userid, String id)
	{
		// Always returns a model object; when the request fails or code is not 1, it keeps the
		// constructor's defaults.
		DocumentModel model = new DocumentModel();

		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryDocumentFile");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("Itemid", String.valueOf(id));
		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);

		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");
			if (code == 1)
			{
				JSONArray cnote_array = return_object.getJSONArray("ds");
				
				// Only the first row of ds is read; an empty array throws here and the blank model
				// is returned.
				JSONObject json = cnote_array.getJSONObject(0);
					model.setItemid(json.getInt("itemid"));
					model.setTitle(json.getString("title"));
					
					model.setReguserid(json.getInt("reguserid"));
					// A regtime that cannot be converted becomes "" so the remaining fields are
					// still filled.
					try
					{
						model.setRegtime(getYMDay(json.getString("regtime")));
					}
					catch (Exception e)
					{
						model.setRegtime("");
					}
					model.setIs_collected(json.getString("is_collected"));
					
					model.setOptype(json.getString("optype"));
					model.setIntroduce(json.getString("introduce"));
					model.setDpath(json.getString("dpath"));
					model.setDgrade(json.getInt("dgrade"));
					
					model.setDtype(json.getInt("dtype"));
					model.setNote1(json.getString("note1"));
					model.setNote2(json.getString("note2"));
					model.setNote3(json.getString("note3"));
					model.setNote4(json.getString("note4"));
					
					model.setNote5(json.getString("note5"));
					model.setNote6(json.getString("note6"));
					model.setNote7(json.getString("note7"));
					model.setNote8(json.getString("note8"));
					
					model.setCnote(json.getString("cnote"));
					
					
				
			}
		} catch (Exception ex)
		{
		}
		// Fields read before a failure stay set, so a reply missing note5 gives a model with note1
		// to note4 filled and the rest at defaults.
		return model;
	}
	/**
	 * 把json值的时间转换为时间格式
	 * 
	 * @param time-(json的时间数据)--
	 * @return--year-月-日
	 */
	private static String jsonText(Object value) {
		// String.valueOf turns a null value into the text null, and JSONObject.quote escapes
		// quotes, backslashes and control characters and wraps the result in quotes.
		String quoted = JSONObject.quote(String.valueOf(value));
		// Drops the outer quotes that quote added, because the callers already write their own
		// quotes around each value; for a"b, quote gives "a\"b" and this returns a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}

	public String getYMDay(String time) {
		// Strips the /Date( prefix and the +0800)/ suffix, so /Date(86400000+0800)/ leaves
		// 86400000; any other offset stays in the text and makes the next line throw
		// NumberFormatException.
		String stime = time.replace("/Date(", "").replace("+0800)/", "");
		// The remaining text must be a plain number of milliseconds since the epoch; callers catch
		// the exception for anything else and store "".
		long sstime = Long.valueOf(stime);
		// The calendar zone does not change the instant, and the formatter below uses the device's
		// default zone, so 86400000 shows as 1970-01-02 on a device at UTC+8.
		TimeZone tzZone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(tzZone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		SimpleDateFormat myFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
		String format_data = myFormatter1.format(d);
		return format_data;
	}
	
	/**
	 * 添加文件
	 * 
	 *@param userid
	 *@param model
	 *@return
	 *
	 */
	public int addFile(int userid, DocumentModel model)
	{
		// Returns 1 on server code 1 and 0 otherwise, including when the reply cannot be parsed.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "AddDocumentFile");
		hashMap.put("Userid", String.valueOf(userid));

		// Text fields are quoted and escaped, while size, dtype, dstatus, dgrade and optype are
		// appended bare as JSON numbers; appending the null literal writes the text null, so
		// is_collected is sent as JSON null.
		String json = "{\"title\":\"" + jsonText(model.getTitle()) + "\",\"size\":" + model.getSize() + ",\"dpath\":\"" + jsonText(model.getDpath())
				+ "\",\"dtype\":" + model.getDtype() + ",\"dstatus\":" + model.getDstatus() + ",\"dgrade\":" + model.getDgrade() + ",\"optype\":"
				+ model.getOptype() + ",\"opman\":\"" + jsonText(model.getOpman()) + "\",\"reguserid\":\"" + jsonText(model.getReguserid()) + "\",\"regdepart\":\""
				+ jsonText(model.getRegdepart()) + "\",\"introduce\":\"" + jsonText(model.getIntroduce()) + "\",\"cnote\":\"" + jsonText(model.getCnote()) + "\",\"note1\":\""
				+ jsonText(model.getNote1()) + "\",\"note2\":\"" + jsonText(model.getNote2()) + "\",\"note3\":\"" + jsonText(model.getNote3()) + "\",\"note4\":\"" + jsonText(model.getNote4())
				+ "\",\"note5\":\"" + jsonText(model.getNote5()) + "\",\"note6\":\"" + jsonText(model.getNote6()) + "\",\"note7\":\"" + jsonText(model.getNote7()) + "\",\"note8\":\""
				+ jsonText(model.getNote8()) + "\",\"is_collected\":" + null + "}";
		hashMap.put("json", json);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");

			if(codeInt==1){
				code=1;
			}else{
				code=0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 编辑文件
	 * 
	 *@param userid
	 *@param model
	 *@return
	 *
	 */
	public int editFile(int userid, DocumentModel model)
	{
		// Same contract as addFile: 1 only for server code 1, 0 for any other code or a parse
		// failure.
		int code = 0;
		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "EditDocumentFile");
		hashMap.put("Userid", String.valueOf(userid));

		// Carries the item id first; here dgrade is quoted and escaped as a string, while size,
		// dtype, dstatus and optype stay bare, and is_collected is again sent as JSON null.
		String json = "{\"itemid\":\"" + jsonText(model.getItemid()) + "\",\"title\":\"" + jsonText(model.getTitle()) + "\",\"size\":" + model.getSize()
				+ ",\"dpath\":\"" + jsonText(model.getDpath()) + "\",\"dtype\":" + model.getDtype() + ",\"dstatus\":" + model.getDstatus() + ",\"dgrade\":\""
				+ jsonText(model.getDgrade()) + "\",\"optype\":" + model.getOptype() + ",\"opman\":\"" + jsonText(model.getOpman()) + "\",\"reguserid\":\""
				+ jsonText(model.getReguserid()) + "\",\"regdepart\":\"" + jsonText(model.getRegdepart()) + "\",\"introduce\":\"" + jsonText(model.getIntroduce()) + "\",\"cnote\":\""
				+ jsonText(model.getCnote()) + "\",\"note1\":\"" + jsonText(model.getNote1()) + "\",\"note2\":\"" + jsonText(model.getNote2()) + "\",\"note3\":\"" + jsonText(model.getNote3())
				+ "\",\"note4\":\"" + jsonText(model.getNote4()) + "\",\"note5\":\"" + jsonText(model.getNote5()) + "\",\"note6\":\"" + jsonText(model.getNote6()) + "\",\"note7\":\""
				+ jsonText(model.getNote7()) + "\",\"note8\":\"" + jsonText(model.getNote8()) + "\",\"is_collected\":" + null + "}";
		hashMap.put("json", json);

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			int codeInt = return_object.getJSONObject("message").getInt("code");

			if(codeInt==1){
				code=1;
			}else{
				code=0;
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 搜索界面查找文档中心的内容
	 * 
	 *查找整个文档中心的所有文档内容
	 */
	public ArrayList<DocumentModel> getSearchFileList(int userid, int departid, String filename,int PageIndex)
	{
		// Searches channel 66 by title for the user and department, 10 rows per page, and builds
		// one display model per row.
		ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();

		yjclient client = new yjclient(context);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("i", "QueryFileDocument");
		hashMap.put("Userid", String.valueOf(userid));
		hashMap.put("PageSize", String.valueOf(10));
		hashMap.put("PageIndex", String.valueOf(PageIndex));
		hashMap.put("ChannelId", String.valueOf(66));
		hashMap.put("Title", filename);
		hashMap.put("Departid", String.valueOf(departid));

		String jsonStr = client.sendPost(hashMap);
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		
		try
		{
			JSONObject return_object = (JSONObject) jsonTokener.nextValue();
			JSONObject message_object = return_object.getJSONObject("message");
			int code = message_object.getInt("code");

			if (code == 1)
			{
				JSONObject pagelist_object = return_object.getJSONObject("pagelist");
				total = pagelist_object.getInt("total");
				
				JSONArray jsonArray = return_object.getJSONArray("ds");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);

					DocumentModel model = new DocumentModel();
					
					// dpath holds the attachment list; the literal text null counts as empty, so
					// "null" or blanks give an empty extension.
					String html = json.getString("dpath");
					
					// Only the last attachment matters in the end, because just its filename is
					// used after the loop.
					if(html.replace("null", "").trim().length()>0)
					{
						ArrayList<HashMap<String, Object>> datelist = new ArrayList<HashMap<String,Object>>();
						
						String[] paths = null;
						String[] paths1 = null;
						String str1 = html;
						String split1 = ",";
					    // Commas separate attachments, so
					    // "1024|a.doc|/u/a.doc,2048|b.pdf|/u/b.pdf" yields two entries.
					    StringTokenizer token1 = new StringTokenizer(str1, split1);
					    paths1 = new String[token1.countTokens()];
					    int k = -1;
					    while(token1.hasMoreTokens())
					    {
					      paths1[++k] = token1.nextToken();
					      String split = "|";
					      // Each entry is split on | into size, filename and path; StringTokenizer
					      // skips empty pieces, so an entry with fewer than three parts throws on
					      // the lines below and the outer catch ends the whole search.
					      StringTokenizer token = new StringTokenizer(paths1[k], split);
					      paths = new String[token.countTokens()];
					      int j = -1;
					      while(token.hasMoreTokens())
					      {
					        paths[++j] = token.nextToken();
					      }
					      HashMap<String,Object> map = new HashMap<String, Object>();
					      // Positions are fixed: part 1 is the filename, part 0 the size and part
					      // 2 the path.
					      map.put("filename", paths[1]);
					      map.put("size", paths[0]);
					      map.put("filepath", paths[2]);
					      
					      
					      datelist.add(map);
					    }
					   
					    // 取最后一个附件文件名的后三位作为扩展名
					    String temp = (String)datelist.get(datelist.size()-1).get("filename");
					    // A filename under three characters makes substring throw, which the outer
					    // catch turns into the list read so far.
					    temp = temp.substring(temp.length()-3);
					    
						model.setDpath(temp);
					}
					else
					{
						model.setDpath("");
					}
					
					
					
					model.setId(json.getString("itemid"));
					model.setCategory("File");
					model.setTitle(json.getString("title"));
					
					// A dstatus of 0 becomes 未通过 and any other value becomes 已通过.
					if(json.getInt("dstatus") == 0){
						model.setState("未通过");
					}else
					{
						model.setState("已通过");
					}
					model.setReguserid(json.getInt("reguserid"));
					ContactsModel conmodel = new ContactsModel();
					UserModel usermodel = new UserModel();
					// A UserModule lookup runs for each row to get the registering user's name
					// from reguserid.
					UserModule usermodule = new UserModule(context);
					conmodel =usermodule.getUserByItemid(json.getString("reguserid"));
					model.setTruename(conmodel.getTruename());
					
					// A regtime that cannot be converted becomes "" so the row is still added.
					try
					{
						model.setDate(getYMDay(json.getString("regtime")));
					}
					catch (Exception e)
					{
						model.setDate("");
					}
					
					model.setIsCollect("false");
					// Parent_id is filled from dtype, so for search results it holds the document
					// type, not a folder id.
					model.setParent_id(json.getString("dtype"));
					model.setIs_collected(json.getString("is_collected"));
					
					model.setOptype(json.getString("optype"));
					model.setIntroduce(json.getString("introduce"));
					
					model.setDgrade(json.getInt("dgrade"));
					
					model.setDtype(json.getInt("dtype"));
					model.setNote1(json.getString("note1"));
					model.setNote2(json.getString("note2"));
					model.setNote3(json.getString("note3"));
					model.setNote4(json.getString("note4"));
					
					model.setNote5(json.getString("note5"));
					model.setNote6(json.getString("note6"));
					model.setNote7(json.getString("note7"));
					model.setNote8(json.getString("note8"));
					
					model.setCnote(json.getString("cnote"));
					
					
					list.add(model);
				}
			}
		} catch (Exception e)
		{

		}

		// Any exception stops the loop and returns the rows built so far, with total already
		// updated from pagelist.
		return list;
	}
}
