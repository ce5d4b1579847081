/*
 * Wraps a remote work-log service and a local SQLite copy of it. Every remote call builds a
 * HashMap whose "i" entry names the operation, sends it through yjclient.sendPost, and treats the
 * reply as a success only when its message.code is 1; records arrive in the "ds" array. UpdateSpl
 * mirrors the first page of records into the "work" table of work.db, and getWork and look read
 * that table back. Each of them opens the shared DBhelper at its start and closes it at its end.
 * The list methods turn records into display maps, the paged ones also refresh the public total,
 * and the write calls report through ReturnMsg. checkAuthority copies permission values into
 * static fields of DiaryMainActivity.WorkRole.
 */
package com.fenvarel.module.works;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.works.DiaryMainActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDetialsModule {
	/**
	 * Built in the constructor from the same Context; every remote method here goes through this
	 * one client.
	 */
	yjclient client = null;
	/**
	 * One helper per module instance: each database method opens it, uses its db handle and closes
	 * it, so overlapping calls on one instance would share and close the same handle.
	 */
	DBhelper dBhelper = new DBhelper(); 
	Context context = null;	
	/**
	 * Hold the results of the most recent update and insert made by UpdateSpl.
	 */
	int return_value;
	long return_value1;
	private String MYTAG = "module.works.WorkDetialsModule"; 
	/**
	 * Row count reported by the server for the last paged query; it is left unchanged whenever a
	 * reply fails or echoes a page size other than 7.
	 */
	public int total = 0;
	/**
	 * The Context kept here is the one publicWorkDetial, look, setsqlWork and searchWork use, even
	 * where a method takes its own Context parameter.
	 */
	public WorkDetialsModule(Context c) {	
		context = c;		
		dBhelper = new DBhelper();
		client = new yjclient (c);
	
	}
	/**
	 * 工作更新本地工作列表
	 * @param context
	 * @param workModel
	 * @return
	 */
	public boolean UpdateSpl(Context context,WorkDetialsModel workModel){
		// Declared outside the loop so its final value, the number of records processed, is still
		// available to the trimming step after the loop.
		int i = 0;
		dBhelper.openOrCreateDatabase(context, "work.db", "work");
	    // Row count before syncing; the loop compares it with each record's position to choose
	    // between updating an existing row and inserting a new one.
	    dBhelper.counter=dBhelper.getCount("work");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "journalSelNo");
		params.put("currentid", String.valueOf(workModel.userid));
		params.put("roleid",String.valueOf(workModel.roleid));
		// Only the first page of up to 50 records is mirrored; anything beyond it is not fetched.
		params.put("pagesize", "50");
		params.put("currentpage","1");		
		// When the application-wide flag is already set, the whole network block is skipped and
		// the method only opens and closes the database.
		if(!YJApplication.UpdateWork){
			try {
				String jsonObjec =client.sendPost(params);
				// A code other than 1 leaves the table untouched and the flag unset, so the next
				// call tries again.
				if (new JSONObject(jsonObjec).getJSONObject("message").getInt("code") == 1) {
					JSONArray jarray = new JSONObject(jsonObjec).getJSONArray(
							"ds");		
				for (i = 0; i < jarray.length(); i++) {
						JSONObject oneMessage = new JSONObject(jarray.getString(i));
						ContentValues values = new ContentValues();
						// JSONObject.get throws when a key is missing; that aborts the loop, rows
						// written for earlier records stay, and the flag is not set.
						values.put("itemid", oneMessage.get("itemid").toString());
						values.put("userid", oneMessage.get("userid").toString());
						values.put("username", oneMessage.get("username").toString());
						values.put("affairsone", oneMessage.get("affairsone").toString());
						values.put("affairsonestatus",oneMessage.get("affairsonestatus").toString());
						values.put("affairsoneauditstatus", oneMessage.get("affairsoneauditstatus").toString());
						values.put("affairstwo", oneMessage.get("affairstwo").toString());
						values.put("affairstwostatus",oneMessage.get("affairstwostatus").toString());
						values.put("affairstwoauditstatus", oneMessage.get("affairstwoauditstatus").toString());
						values.put("affairsthree", oneMessage.get("affairsthree").toString());
						values.put("affairsthreestatus",oneMessage.get("affairsthreestatus").toString());
						values.put("affairsthreeauditstatus",oneMessage.get("affairsthreeauditstatus").toString());
						// Single quotes in the detail text are stored as double quotes, so the
						// stored text differs from the server's for any entry that contains them.
						values.put("detailed",oneMessage.get("detailed").toString().replace("'", "\"") );
						values.put("auditstatus",oneMessage.get("auditstatus").toString());
						values.put("audituserid",oneMessage.get("audituserid").toString());
						values.put("ausitusername",oneMessage.get("ausitusername").toString());
						// Server timestamps are stored in the form Utility.convertDateFromString
						// produces, so readers of this table get already-converted times.
						values.put("plaintime",Utility.convertDateFromString(oneMessage.get("plaintime").toString()));
						values.put("donetime",Utility.convertDateFromString(oneMessage.get("donetime").toString()));
						values.put("audittime", Utility.convertDateFromString(oneMessage.get("audittime").toString()));
						values.put("plainstatus",oneMessage.get("plainstatus").toString());
						values.put("plainstatusname",oneMessage.get("plainstatusname").toString());
						values.put("donestatus",oneMessage.get("donestatus").toString());
						values.put("donestatusname",oneMessage.get("donestatusname").toString());
						values.put("auditstatusname",oneMessage.get("auditstatusname").toString());
						values.put("jstatus",oneMessage.get("jstatus").toString());
						values.put("statusone",oneMessage.get("statusone").toString());
						values.put("statustwo",oneMessage.get("statustwo").toString());
						values.put("statusthree",oneMessage.get("statusthree").toString());
						values.put("regtime",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
						values.put("departid",oneMessage.get("departid").toString());					
						if (dBhelper.db != null) {		
							// Record position i is mapped to row id i+1, which assumes the table's
							// ids run 1..counter without gaps. For example, with counter 3 and 5
							// records, positions 0 to 2 update ids 1 to 3 and positions 3 and 4
							// are inserted.
							if (dBhelper.counter <= i) {
								
								return_value1 = dBhelper.db.insert("work", null,
										values);
							} 
							else {
								
								// The update matches on the local id column, not on itemid, so a
								// row's contents are replaced by whatever record now sits at that
								// position.
								return_value = dBhelper.db.update("work", values, "id=?",
										new String[] { Integer.toString(i + 1) });
							}					
						}
					}					
				// After the loop, i holds the number of fetched entries. It stays 0 when "ds" was
				// empty, so this branch runs whenever the table already held more rows than that.
				if(dBhelper.counter> i){
					// Removes the surplus tail: with counter 5 and 2 fetched records, ids 1 and 2
					// were updated and ids 3 to 5 are deleted.
					dBhelper.db.delete("work", "id>?", new String[]{ Integer.toString(i)});

				}	
				// Set only after a pass with code 1 that threw nothing. Later calls skip the network block
				// entirely and only open and close the database.
				YJApplication.UpdateWork = true;
				}

			} catch (Exception e) {
				// Any failure is swallowed; the method still closes the database and returns true.
				e.getMessage();
			}
		}
		
		dBhelper.close();
		// The result is always true whatever happened above, so callers cannot use it to detect a
		// failed sync.
		return true;		 
	} /**
     * 初始化工作列表
     * @param context
     * @param workModel
     * @return
     */
    public ArrayList<HashMap<String,Object>> getList(Context context,WorkDetialsModel workModel) {
        // The list is created once more on the next line; callers get an empty list when the
        // request fails before any record is read.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();

		// check picks the server query: 0 uses journalSelNo and is the only case that sends
		// roleid; 1, 2 and 3 pick the other three operations. Any other value sends no "i" entry
		// at all.
		if(workModel.check == 0){
	
			params.put("i", "journalSelNo");
			params.put("roleid", String.valueOf(workModel.roleid));
			
		}


		else if(workModel.check == 1)
			params.put("i", "journalSub");
		else if(workModel.check == 2)
			params.put("i", "journalDone");
		else if(workModel.check == 3)
			params.put("i", "journalAudit");

		params.put("currentid", String.valueOf(workModel.userid));
		// Always the first page, with up to 20 records.
		params.put("pagesize", "20");
		params.put("currentpage","1");
	
		try {
			String jsonObjec = client.sendPost(params);
			// A reply whose code is not 1 yields an empty list rather than an exception.
			if (new JSONObject(jsonObjec).getJSONObject("message").getInt("code") == 1) { 
				JSONArray jarray = new JSONObject(jsonObjec)
						.getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {			
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The title is the author's name followed by a fixed suffix.
					map.put("tvtitle",oneMessage.get("username")+"的工作日志");
					// Line breaks and tabs become spaces and the ends are trimmed, so a multi-line
					// first item shows on one line in the list.
					map.put("affairsone", String.valueOf(oneMessage.get("affairsone")).replace("\n", " ").replace("\r", " ").replace("\t", " ").trim());					
					map.put("ausitusername",oneMessage.get("ausitusername"));
					map.put("itemid",oneMessage.get("itemid"));
					// Unlike the paged variants, the full converted time is kept here, not just
					// its date part.
					map.put("plaintime",Utility.convertDateFromString(oneMessage.get("plaintime").toString()));
					// Only jstatus 0, 1 and 3 get a display label; any other value leaves the
					// jstatus key out of the map.
					if((String.valueOf(oneMessage.get("jstatus"))).equals("0"))
						map.put("jstatus","未总结");
					else if((String.valueOf(oneMessage.get("jstatus"))).equals("1"))
						map.put("jstatus","未审核");
					else if((String.valueOf(oneMessage.get("jstatus"))).equals("3"))
						map.put("jstatus","已审核");
					// Logs the converted registration time only; regtime is not put into the map.
					Log.i(MYTAG+"date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
					listItem.add(map);
				}
			} 
		} catch (Exception e) {
			// Records added before a failing record stay in the returned list, so a partial page
			// can be returned silently.
			e.getMessage();
		}	
       return listItem;
    }
    
    /**
     * 工作日志列表显示分页显示
     * @param context
     * @param workModel
     * @param index
     * @return
     */
    public ArrayList<HashMap<String, Object>> getListPage(Context context,
			WorkDetialsModel workModel, int index) {
    		// Start time is printed for timing only; nowtime is not read afterwards.
    		Date now=new Date();
    		long nowtime=now.getTime();
    		System.out.println("startnewnet time"+now.getTime());
    		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    		listItem = new ArrayList<HashMap<String, Object>>();
    		HashMap<String, String> params = new HashMap<String, String>();

    		if(workModel.check == 0){
    			params.put("i", "journalSelNo");
    			params.put("roleid", String.valueOf(workModel.roleid));
    		}
    		else if(workModel.check == 1)
    			params.put("i", "journalSub");
    		else if(workModel.check == 2)
    			params.put("i", "journalDone");
    		else if(workModel.check == 3)
    			params.put("i", "journalAudit");

    		params.put("currentid", String.valueOf(workModel.userid));
    		// Fixed page size of 7; index is sent unchanged as the page number, so its base is
    		// whatever the server expects.
    		params.put("pagesize", String.valueOf(7));
    		params.put("currentpage",String.valueOf(index));
    	
    		try {
    			JSONObject return_object;
    			String jsonObjec = client.sendPost(params);
    			return_object = new JSONObject(jsonObjec);
    			if (return_object.getJSONObject("message").getInt("code") == 1) { 
    				// total is trusted only when the server echoes the page size of 7 that was
    				// asked for; otherwise the previous total is kept.
    				if(return_object.getJSONObject("pagelist").getInt("pagesize") == 7)
    					total = return_object.getJSONObject("pagelist").getInt("total");
    				else Toast.makeText(context, "totalErr", 0);
    			
    				// The reply text is parsed a second time to read the records; return_object
    				// already holds the same data.
    				JSONArray jarray = new JSONObject(jsonObjec)
    						.getJSONArray("ds");
    				for (int i = 0; i < jarray.length(); i++) {			
    					JSONObject oneMessage = new JSONObject(jarray.getString(i));
    					HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("tvtitle",oneMessage.get("username")+"的工作日志");
    					map.put("affairsone", String.valueOf(oneMessage.get("affairsone")).replace("\n", " ").replace("\r", " ").replace("\t", " ").trim());					
    					map.put("ausitusername",oneMessage.get("ausitusername"));
    					map.put("itemid",oneMessage.get("itemid"));
    					String time = Utility.convertDateFromString(oneMessage.get("plaintime").toString());
    					// Keeps only the text before the first space of the converted time,
    					// normally the date; a value with no space is kept whole.
    					String s[] = time.split(" ");
    					String timeshow = s[0];
    					map.put("plaintime", timeshow);
    					if((String.valueOf(oneMessage.get("jstatus"))).equals("0"))
    						map.put("jstatus","未总结");
    					else if((String.valueOf(oneMessage.get("jstatus"))).equals("1"))
    						map.put("jstatus","未审核");
    					else if((String.valueOf(oneMessage.get("jstatus"))).equals("3"))
    						map.put("jstatus","已审核");
    					Log.i(MYTAG+"date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
    					listItem.add(map);
    				}
    			} 
    		} catch (Exception e) {
    			e.getMessage();
    		}
    		
    	         return listItem;
    	    }
    
    /**
     * Same request and mapping as the overload above, but takes the user id, role id and check
     * value directly instead of a WorkDetialsModel, and does no timing print.
     */
    public ArrayList<HashMap<String, Object>> getListPage(Context context,
			int userid,int roleid,int check, int index) {
    		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    		listItem = new ArrayList<HashMap<String, Object>>();
    		HashMap<String, String> params = new HashMap<String, String>();

    		if(check == 0){		
    			params.put("i", "journalSelNo");
    			params.put("roleid", String.valueOf(roleid));		
    		}
    		else if(check == 1)
    			params.put("i", "journalSub");
    		else if(check == 2)
    			params.put("i", "journalDone");
    		else if(check == 3)
    			params.put("i", "journalAudit");

    		params.put("currentid", String.valueOf(userid));
    		params.put("pagesize", String.valueOf(7));
    		params.put("currentpage",String.valueOf(index));
    	
    		try {
    			JSONObject return_object;
    			String jsonObjec = client.sendPost(params);
    			return_object = new JSONObject(jsonObjec);
    			if (return_object.getJSONObject("message").getInt("code") == 1) { 
    				// As in the other overload, this branch and the one above both update the same
    				// shared total field.
    				if(return_object.getJSONObject("pagelist").getInt("pagesize") == 7)
    					total = return_object.getJSONObject("pagelist").getInt("total");
    				else Toast.makeText(context, "totalErr", 0);
    			
    				JSONArray jarray = new JSONObject(jsonObjec)
    						.getJSONArray("ds");
    				for (int i = 0; i < jarray.length(); i++) {			
    					JSONObject oneMessage = new JSONObject(jarray.getString(i));
    					HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("tvtitle",oneMessage.get("username")+"的工作日志");
    					map.put("affairsone", String.valueOf(oneMessage.get("affairsone")).replace("\n", " ").replace("\r", " ").replace("\t", " ").trim());					
    					map.put("ausitusername",oneMessage.get("ausitusername"));
    					map.put("itemid",oneMessage.get("itemid"));
    					
    					
    					
    					// The time is cut to its date part exactly as in the other overload, so
    					// both produce the same plaintime format.
    					String time = Utility.convertDateFromString(oneMessage.get("plaintime").toString());
    					String s[] = time.split(" ");
    					
    					
    					String timeshow = s[0];
    					map.put("plaintime",timeshow);
    					if((String.valueOf(oneMessage.get("jstatus"))).equals("0"))
    						map.put("jstatus","未总结");
    					else if((String.valueOf(oneMessage.get("jstatus"))).equals("1"))
    						map.put("jstatus","未审核");
    					else if((String.valueOf(oneMessage.get("jstatus"))).equals("3"))
    						map.put("jstatus","已审核");
    					Log.i(MYTAG+"date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
    					listItem.add(map);
    				}
    			} 
    		} catch (Exception e) {
    			e.getMessage();
    		}
    		
    	         return listItem;
    	    }
    /**
     * Sends a journalUpd for an existing entry: the three summaries zj1 to zj3 go as done1 to
     * done3, and the detail text as content. The caller is the local user from UserModule.
     */
    public ReturnMsg updateworkdetialbylogs(Context curContent,WorkDetialsModel work) {	
    	UserModule userModule = new UserModule(curContent);
		// The local user's id becomes currentid; this lookup runs outside the try block.
		UserModel userModel = userModule.getlocalUser();
	    ReturnMsg return_msg=new ReturnMsg();

		HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
		sendParamHashMap.put("i", "journalUpd");
		sendParamHashMap.put("itemid", String.valueOf(work.itemid));
		sendParamHashMap.put("done1", work.zj1);
		sendParamHashMap.put("done2", work.zj2);
		sendParamHashMap.put("done3", work.zj3);
		sendParamHashMap.put("content", work.detailed);
		sendParamHashMap.put("currentid",String.valueOf( userModel.getUserID()));
		try {
			
			String m_return =client.sendPost(sendParamHashMap);
			// When sending or parsing fails, the exception is dropped and the returned ReturnMsg
			// keeps its defaults: return_codeint 0 and a null return_code.
			return_msg.return_codeint = new JSONObject(m_return).getJSONObject("message").getInt("code");
			return_msg.decode(return_msg.return_codeint);				
			
		} catch (Exception e) {
		}
		return return_msg;
	}

    /**
     * 获得一个工作列表
     */
    public ArrayList<WorkDetialsModel> getWorkDetialsModelsByCondition(HashMap<String, String> hashMap) {
    	ArrayList<WorkDetialsModel> list = new ArrayList<WorkDetialsModel>();
    	return list;

    }



	
    /**
     * 发表一个工作	
     */
	public ReturnMsg publicWorkDetial(WorkDetialsModel work) {
		
	    // Uses the constructor's Context to find the local user, whose id and name are sent as the
	    // author of the new entry.
	    UserModule userModule = new UserModule(context);
	    UserModel userm = userModule.getlocalUser();
	    ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
		// journalAdd takes the three planned items as p1 to p3 and the planned time as plantime.
		sendParamHashMap.put("i", "journalAdd");
		sendParamHashMap.put("itemid", String.valueOf(work.itemid));
		sendParamHashMap.put("p1", work.affairsone);
		sendParamHashMap.put("p2", work.affairstwo);
		sendParamHashMap.put("p3", work.affairsthree);
		sendParamHashMap.put("plantime", work.plaintime);
		sendParamHashMap.put("content", work.detailed);
		sendParamHashMap.put("userid", String.valueOf(userm.getUserID()));
		sendParamHashMap.put("username", String.valueOf(userm.getTureName()));
		try {
			
			String m_return =client.sendPost(sendParamHashMap);
			// The reply code is stored and turned into a message by ReturnMsg.decode; a code it
			// does not list leaves return_code null.
			return_msg.return_codeint = new JSONObject(m_return).getJSONObject("message").getInt("code");
			return_msg.decode(return_msg.return_codeint);				
			
		} catch (Exception e) {
		}
		return return_msg;
	}

	/**
	 * Reads the row whose itemid matches from the local table into a map. When several rows match,
	 * each later row overwrites the keys, so the last one wins; no match returns an empty map.
	 */
	public HashMap<String, Object> getWork(Context curContent,String itemid) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		int db_itemid ;
		String db_username,db_statusthree, db_affairsone, db_affairstwo, db_affairsthree;
		String db_plaintime;
		String db_detailed;
		String db_check;
		String db_aduid;
		String db_userid;
		
		dBhelper.openOrCreateDatabase(curContent, "work.db", "work");
		// itemid is passed as a selection argument, so it is compared as text against the stored
		// value.
		Cursor cursor = dBhelper.db.query("work", new String[] {"*"}, "itemid=?", new String[] {itemid}, null, null, null);
		  if (cursor != null) {
	    		// On an empty cursor moveToFirst leaves it after the last row, so the loop body is
	    		// skipped.
	    		cursor.moveToFirst();              
		           while (!cursor.isAfterLast()) {          		
		              // itemid is read as an int and stored as an Integer, the same type
		              // getWorkfromNet produces.
		              db_itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
		              
		              db_username=cursor.getString(cursor.getColumnIndex("username"));
		              	              
		              db_statusthree = cursor.getString(cursor.getColumnIndex("statusthree"));
		              
		              db_affairsone = cursor.getString(cursor.getColumnIndex("affairsone"));
		              db_affairstwo = cursor.getString(cursor.getColumnIndex("affairstwo"));
		              db_affairsthree  = cursor.getString(cursor.getColumnIndex("affairsthree"));
		              // plaintime comes back in the form UpdateSpl stored, already converted, so
		              // no second conversion is applied here.
		              db_plaintime   = cursor.getString(cursor.getColumnIndex("plaintime"));
		              db_detailed  = cursor.getString(cursor.getColumnIndex("detailed"));
		              // The statusone column is read into db_check.
		              db_check  = cursor.getString(cursor.getColumnIndex("statusone"));
		              db_aduid  = cursor.getString(cursor.getColumnIndex("audituserid"));
		              db_userid  = cursor.getString(cursor.getColumnIndex("userid"));
		             	      
		              item.put("statusthree", db_statusthree);
		              item.put("affairsone", db_affairsone);
		              item.put("affairstwo", db_affairstwo);
		              item.put("affairsthree", db_affairsthree);
		              item.put("plaintime", db_plaintime);
		              item.put("username", db_username);
		              item.put("itemid", db_itemid);
		              item.put("detailed", db_detailed);
		              item.put("statusone", db_check);
		              item.put("audituserid", db_aduid);
		              item.put("userid", db_userid);   
		              item.put("statusone", cursor.getString(cursor.getColumnIndex("statusone")));
			 		  item.put("statustwo", cursor.getString(cursor.getColumnIndex("statustwo")));
					  item.put("statusthree", cursor.getString(cursor.getColumnIndex("statusthree")));	             
		             cursor.moveToNext();
		           }
	    	}
			  // The cursor and the database are both closed before returning, so the map is the
			  // only thing the caller keeps.
			  cursor.close();
			  dBhelper.close();
			return item;
	}
	/**
	 * Walks every row of the local table and logs its main columns with a running row number; it
	 * returns nothing and changes no data.
	 */
	public void look(){		
		int i=0;		
		HashMap<String, Object> item = new HashMap<String, Object>();
		int db_itemid ;
		String db_username,db_statusthree, db_affairsone, db_affairstwo, db_affairsthree;
		String db_plaintime;
		String db_detailed;
		String db_check;
		String db_aduid;
		String db_userid;
		dBhelper.openOrCreateDatabase(context, "work.db", "work");
		// Uses the constructor's Context, not a parameter.
		Cursor cursor = dBhelper.db.rawQuery("select * from work ", null );   
		  if (cursor != null) {
	    		cursor.moveToFirst();              
		           while (!cursor.isAfterLast()) {          		
		           i ++;
		             
		              db_itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
		              
		              db_username=cursor.getString(cursor.getColumnIndex("username"));
		              	              
		              db_statusthree = cursor.getString(cursor.getColumnIndex("statusthree"));
		              
		              db_affairsone = cursor.getString(cursor.getColumnIndex("affairsone"));
		              db_affairstwo = cursor.getString(cursor.getColumnIndex("affairstwo"));
		              db_affairsthree  = cursor.getString(cursor.getColumnIndex("affairsthree"));
		              db_plaintime   = cursor.getString(cursor.getColumnIndex("plaintime"));
		              db_detailed  = cursor.getString(cursor.getColumnIndex("detailed"));
		              db_check  = cursor.getString(cursor.getColumnIndex("statusone"));
		              db_aduid  = cursor.getString(cursor.getColumnIndex("audituserid"));
		              db_userid  = cursor.getString(cursor.getColumnIndex("userid"));
		             	      
		              item.put("statusthree", db_statusthree);
		              item.put("affairsone", db_affairsone);
		              item.put("affairstwo", db_affairstwo);
		              item.put("affairsthree", db_affairsthree);
		              item.put("plaintime", db_plaintime);
		              item.put("username", db_username);
		              item.put("itemid", db_itemid);
		              item.put("detailed", db_detailed);
		              item.put("statusone", db_check);
		              item.put("audituserid", db_aduid);
		              item.put("userid", db_userid);   
		              item.put("statusone", cursor.getString(cursor.getColumnIndex("statusone")));
			 		  item.put("statustwo", cursor.getString(cursor.getColumnIndex("statustwo")));
					  item.put("statusthree", cursor.getString(cursor.getColumnIndex("statusthree")));	             
		             // One log line per row: i counts rows from 1, so its last value equals the
		             // table size.
		             util.logE(MYTAG+"look()", "i= "+i+" db_itemid "+db_itemid+"db_username "+db_username+"db_statusthree "+db_statusthree+"db_affairsone "+db_affairsone+"db_affairstwo "+db_affairstwo+"db_affairsthree "+db_affairsthree+"db_plaintime "+db_plaintime+"db_detailed "+db_detailed +"db_check "+db_check+"db_aduid "+db_aduid+"db_userid "+db_userid);
		             cursor.moveToNext();
		           }
	    	}
			  cursor.close();
			  dBhelper.close();
	
	}

	/**
	 * Fetches a single entry by itemid and roleid with journalOneInfo and returns it in the same
	 * map shape getWork builds from the local table.
	 */
	public HashMap<String, Object> getWorkfromNet(String itemid,String roleid){
		HashMap<String, Object> item = new HashMap<String, Object>();
		int db_itemid ;
		String db_username,db_statusthree, db_affairsone, db_affairstwo, db_affairsthree;
		String db_plaintime;
		String db_detailed;
		String db_check;
		String db_aduid;
		String db_userid;
		ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
		sendParamHashMap.put("i", "journalOneInfo");
		sendParamHashMap.put("itemid", itemid);
		sendParamHashMap.put("roleid", roleid);
		// Logs the requested itemid and roleid before sending.
		util.logE("585", itemid+"{}"+roleid);
		try {
			
			String m_return =client.sendPost(sendParamHashMap);
			JSONObject return_object = new JSONObject(m_return);
			return_msg.return_codeint = return_object.getJSONObject("message").getInt("code");
			if(return_msg.return_codeint == 1){
				JSONArray jarray = return_object.getJSONArray(
						"ds");
				// Only the first record of "ds" is used; an empty array throws here, so the
				// failure is logged and an empty map is returned.
				JSONObject jsonObj  = new JSONObject(jarray.getString(0));
				 // Every field except statustwo is read before the first put, so a missing field
				 // leaves the map empty rather than half filled; a missing statustwo alone leaves
				 // a map without that key.
				 db_itemid = jsonObj.getInt("itemid");
	              db_username=jsonObj.getString("username");
	              db_statusthree = jsonObj.getString("statusthree");
	              db_affairsone = jsonObj.getString("affairsone");
	              db_affairstwo = jsonObj.getString("affairstwo");
	              db_affairsthree  = jsonObj.getString("affairsthree");
	              // plaintime is converted here because it comes straight from the server, which
	              // matches what getWork returns from the table.
	              db_plaintime   =Utility.convertDateFromString(jsonObj.getString("plaintime"));
	              db_detailed  =jsonObj.getString("detailed");
	              db_check  = jsonObj.getString("statusone");
	              db_aduid  = jsonObj.getString("audituserid");
	              db_userid  = jsonObj.getString("userid");
	             	      
	              
				item.put("statusthree", db_statusthree);
	              item.put("affairsone", db_affairsone);
	              item.put("affairstwo", db_affairstwo);
	              item.put("affairsthree", db_affairsthree);
	              item.put("plaintime", db_plaintime);
	              item.put("username", db_username);
	              item.put("itemid", db_itemid);
	              item.put("detailed", db_detailed);
	              item.put("statusone", db_check);
	              item.put("audituserid", db_aduid);
	              item.put("userid", db_userid);   
	              item.put("statusone", jsonObj.getString("statusone"));
		 		  item.put("statustwo", jsonObj.getString("statustwo"));
				  item.put("statusthree", jsonObj.getString("statusthree"));	


			}
		} catch (Exception e) {
			// The exception is logged with this method's tag; the caller sees only the empty or
			// partly filled map.
			util.logE(MYTAG+"getWorkfromNet", "log==="+e);
		}
		return item;
		
	}
	/**
	 * 获得待审核日志
	 * 
	 */
	
	public WorkDetialsModel getWaitCheck(UserModel users) {
		WorkDetialsModel tempwork = new WorkDetialsModel();	
	
		return tempwork;
	}
	/**
	 * 审核或者驳回日志
	 * 
	 */
	
	public boolean checkWork(WorkDetialsModel work,UserModel userm) {
		return true;
	}

	/**
	 * 将日志写入本地数据库
	 */
	public String setsqlWork(Context c,HashMap<String, Object> hashMap){
		// Opens the database with the constructor's Context; the parameter c is not used.
		dBhelper.openOrCreateDatabase(context, "work.db", "work");
		ContentValues values = new ContentValues();
		// Every key read here must be present and non-null in hashMap, since toString is called on
		// each value before the try block.
		values.put("itemid", hashMap.get("itemid").toString());
		values.put("userid", hashMap.get("userid").toString());
		values.put("username", hashMap.get("username").toString());
		values.put("affairsone", hashMap.get("affairsone").toString());
		values.put("affairsonestatus",hashMap.get("affairsonestatus").toString());
		values.put("affairsoneauditstatus", hashMap.get("affairsoneauditstatus").toString());
		values.put("affairstwo", hashMap.get("affairstwo").toString());
		values.put("affairstwostatus",hashMap.get("affairstwostatus").toString());
		values.put("affairstwoauditstatus", hashMap.get("affairstwoauditstatus").toString());
		values.put("affairsthree", hashMap.get("affairsthree").toString());
		values.put("affairsthreestatus",hashMap.get("affairsthreestatus").toString());
		values.put("affairsthreeauditstatus",hashMap.get("affairsthreeauditstatus").toString());
		// Values are stored as given: unlike UpdateSpl, no quote replacement or date conversion is
		// applied.
		values.put("detailed",hashMap.get("detailed").toString() );
		values.put("auditstatus",hashMap.get("auditstatus").toString());
		values.put("audituserid",hashMap.get("audituserid").toString());
		values.put("ausitusername",hashMap.get("ausitusername").toString());
		values.put("plaintime",hashMap.get("plaintime").toString());
		values.put("donetime",hashMap.get("donetime").toString());
		values.put("audittime", hashMap.get("audittime").toString());
		values.put("plainstatus",hashMap.get("plainstatus").toString());
		values.put("plainstatusname",hashMap.get("plainstatusname").toString());
		values.put("donestatus",hashMap.get("donestatus").toString());
		values.put("donestatusname",hashMap.get("donestatusname").toString());
		values.put("auditstatusname",hashMap.get("auditstatusname").toString());
		values.put("jstatus",hashMap.get("jstatus").toString());
		values.put("statusone",hashMap.get("statusone").toString());
		values.put("statustwo",hashMap.get("statustwo").toString());
		values.put("statusthree",hashMap.get("statusthree").toString());
		values.put("regtime",hashMap.get("regtime").toString());
		values.put("departid",hashMap.get("departid").toString());	
		String result="";
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on error; that number is
			// returned as a string.
			result =String.valueOf( dBhelper.db.insert("work", null,	values));
				
			} catch (Exception e) {
			    e.printStackTrace();
			    // An exception's message replaces the result, so the return value is either a row
			    // id or an error text.
			    result = e.getMessage();
			}
		dBhelper.close();
		return result;
	}
	
	// 提交日志数据到服务器
	public String setWork(Context c,HashMap<String, String> workItem) {
		String result = "";
		try {

			// Returns the raw reply text; on an exception the empty string is returned instead.
			result = client.sendPost(workItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	
	} 
	/**
	 * Carries a server reply code and its message text back to callers.
	 */
	public static class ReturnMsg {
		public String return_code;
		public String return_content;
		public int return_codeint;
		public int userid;
		/**
		 * Maps codes -3, -2, -1, 1, 2 and 3 to fixed messages. Any other code leaves return_code
		 * as it was, which is null on a new ReturnMsg, and that value is also returned.
		 */
		public String decode(int return_codeint){
			switch (return_codeint){
			case -3:return_code="提交失败，请重试";break;
			case -2:return_code="提交失败，此天日志已存在";break;
			case -1:return_code="用户提交信息有误，请修改";break;
			case 1:return_code="提交成功";break;
			case 2:return_code="无权操作";break;
			case 3:return_code="角色无权限";break;
			}
			return return_code;
		}
	} 	
	/**
	 * Submits an audit decision with journalAud. The auditor's id, name and role id come from the
	 * local user, and workModel.audit carries the decision.
	 */
	public ReturnMsg  workcheck(Context context,WorkDetialsModel workModel){	
	    UserModule userModule = new UserModule(context);
	    UserModel userm = userModule.getlocalUser();
	    ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
		sendParamHashMap.put("i", "journalAud");
		sendParamHashMap.put("itemid", String.valueOf(workModel.itemid));		
		sendParamHashMap.put("audit", workModel.audit);
		sendParamHashMap.put("auditid",String.valueOf( userm.getUserID()));
		sendParamHashMap.put("auditname",userm.getTureName());
		sendParamHashMap.put("uroleid",String.valueOf( userm.getURoleid()));


		
		try {
		    
            String m_return =client.sendPost(sendParamHashMap);
            // The raw reply is printed to standard output before it is parsed.
            System.out.println(m_return);
            // On failure the stack trace is printed and the ReturnMsg comes back with code 0 and a
            // null message.
            return_msg.return_codeint = new JSONObject(m_return).getJSONObject("message").getInt("code");
			return_msg.decode(return_msg.return_codeint);				
		} catch (Exception e) {
            e.printStackTrace();
		}
		return return_msg;
	    
	} 
	

     

	/**
	 * Deletes an entry: first the local system messages of type 1 that belong to this itemid, then
	 * the entry on the server via journalDel.
	 */
	public boolean delWork(Context context,WorkDetialsModel workModel){		
		try {
			SystemMessageModule  sysmodule = new SystemMessageModule(context);
			SystemMessageModel sysmodel = new SystemMessageModel();
			sysmodel.itemid = workModel.itemid;
			sysmodel.type = 1;
			// A failure while clearing the messages is only printed; the server delete still goes
			// ahead.
			sysmodule.delSysmsgByType(context,sysmodel);			
		} catch (Exception e) {
		    e.printStackTrace();
		}
        UserModule userModule = new UserModule(context);
        UserModel userm = userModule.getlocalUser();
    
                         
        HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
        sendParamHashMap.put("i", "journalDel");
        sendParamHashMap.put("itemid", String.valueOf( workModel.itemid));


        // Only the local user's role id goes with the itemid; no user id is sent.
        sendParamHashMap.put("uroleid", String.valueOf( userm.getURoleid()));
        
        try {
            
            String m_return =client.sendPost(sendParamHashMap);

            // true only when the server answers with code 1; any other code, a send error or a
            // parse error gives false.
            if(new JSONObject(m_return).getJSONObject("message").getInt("code")==1)

            {
                return true;
                
            }
        }
           catch (Exception e) {
        }
        
        
		
		return false;
		
	}





	
	/**
	 * 根据条件搜索
	 *  void
	 */
	public ArrayList<HashMap<String,Object>>  searchWork(WorkDetialsModel workModel){
	    

	    // Searches entries with journalSel by type, date range, department and person name, taking
	    // the first page of up to 50 results for the local user.
	    UserModule userModule = new UserModule(context);
	    UserModel userm = userModule.getlocalUser();
	    ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap = new HashMap<String, String>();
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        
		sendParamHashMap.put("i", "journalSel");
		sendParamHashMap.put("type", String.valueOf(workModel.type));
		sendParamHashMap.put("currentid",String.valueOf( userm.getUserID()));
		// The free-text search field is always sent empty.
		sendParamHashMap.put("selcontent","");
		sendParamHashMap.put("starttime",workModel.starttime);
		sendParamHashMap.put("endtime", workModel.endtime);
		sendParamHashMap.put("departid", workModel.searchdepart);
		sendParamHashMap.put("truename", workModel.searchtruename);
		sendParamHashMap.put("pagesize", "50");
		sendParamHashMap.put("currentpage","1");
        
		try {
		    
            String m_return =client.sendPost(sendParamHashMap);
            System.out.println(m_return);
		    // return_msg is used here only to hold the reply code; it is not returned.
		    return_msg.return_codeint = new JSONObject(m_return).getJSONObject("message").getInt("code");
		    	 if (return_msg.return_codeint == 1) {
	                    JSONArray jarray = new JSONObject(m_return).getJSONArray(
	                            "ds");		
	                for (int i = 0; i < jarray.length(); i++) {					
	                    JSONObject oneMessage = new JSONObject(jarray.getString(i));
	                    HashMap<String, Object> map = new HashMap<String, Object>();
	                    
	                    // The title joins the author's name, the converted plan time with every
	                    // "00:00" removed, and the fixed suffix.
	                    map.put("tvtitle",oneMessage.get("username")+Utility.convertDateFromString(oneMessage.get("plaintime").toString()).replace("00:00","")+"的工作日志");
	                    // Unlike getList, line breaks in the first item are not flattened here.
	                    map.put("affairsone", (oneMessage.get("affairsone")));
	                    map.put("ausitusername",oneMessage.get("ausitusername"));
	                    map.put("itemid",oneMessage.get("itemid"));
	                    // The same "00:00" removal is applied to the plaintime shown in the list.
	                    map.put("plaintime",Utility.convertDateFromString(oneMessage.get("plaintime").toString()).replace("00:00",""));
	                    Log.i(MYTAG+"date time", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
	                    if((String.valueOf(oneMessage.get("jstatus"))).equals("0"))
	                        map.put("jstatus","未总结");
	                    else if((String.valueOf(oneMessage.get("jstatus"))).equals("1"))
	                        map.put("jstatus","未审核");
	                    else if((String.valueOf(oneMessage.get("jstatus"))).equals("3"))
	                        map.put("jstatus","已审核");
	                    
	                    // Records added before a failing record are kept; the exception itself is
	                    // dropped without a log.
	                    listItem.add(map);
	                }
		    }
        }
		   
        catch (Exception e) {
        }
        return listItem;
	     
	}
	

	/**
	 * Loads the user's work-log permissions with powerJournalAll into static fields of
	 * DiaryMainActivity.WorkRole. Those fields are shared application-wide, not held per instance.
	 */
	public boolean checkAuthority(Context context,WorkDetialsModel workModel){
	    boolean flag = false;
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("i", "powerJournalAll");
        params.put("userid", String.valueOf(workModel.userid));

        try {
            String jsonObjec = client.sendPost(params);

            if (new JSONObject(jsonObjec).getJSONObject("message").getInt("code") == 1) {
                JSONArray jarray = new JSONObject(jsonObjec)
                        .getJSONArray("ds");
                    // Only the first record is read; an empty "ds" throws, so nothing is assigned
                    // and false is returned.
                    JSONObject oneMessage = new JSONObject(jarray.getString(0));
                    // p1 to p6 and p9 are parsed as integers in this order; a missing or
                    // non-numeric value stops the sequence, and fields already assigned keep their
                    // new values while false is returned.
                    DiaryMainActivity.WorkRole.read=(Integer.valueOf(oneMessage.get("p1").toString()));
                    DiaryMainActivity.WorkRole.add=(Integer.valueOf(oneMessage.get("p2").toString()));
                    DiaryMainActivity.WorkRole.edit=(Integer.valueOf(oneMessage.get("p3").toString()));
                    DiaryMainActivity.WorkRole.delete=(Integer.valueOf(oneMessage.get("p4").toString()));
                    DiaryMainActivity.WorkRole.share=(Integer.valueOf(oneMessage.get("p5").toString()));
                    DiaryMainActivity.WorkRole.dispatch=(Integer.valueOf(oneMessage.get("p6").toString()));
                    DiaryMainActivity.WorkRole.check=(Integer.valueOf(oneMessage.get("p9").toString()));
                    // Reached only when all seven permission values were parsed and stored.
                    flag=true;
           }
        } catch (Exception e) {
             e.getMessage();
        }
		
		return flag;
		
		
		
	}
	
	
}
