/*
 * Talks to the server for work-log entries and workflow approvals. It turns JSON replies into
 * maps, model objects or booleans for the screens, and mirrors the work-log list into a local
 * "work" table. Most methods post an "i"-keyed map through the shared yjclient and read a
 * message.code plus ds reply. The flow catalogue and form methods instead post an "action"-keyed
 * body through this class's own sendPost, reading msg.code plus list or a top-level code. Errors
 * are swallowed, so lists come back partial or empty and booleans come back false. The constructor
 * must run first, as it builds the client, database helper and message module every call relies
 * on.
 */
package com.fenvarel.module.works;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.WorkflowDetailActivityL;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.activity.works.DiaryMainActivity;
import com.fenvarel.activity.works.MyHaveDoneWorkflowDetailActivity;
import com.fenvarel.activity.works.WorkflowDetailActivity;
import com.fenvarel.activity.works.WorkflowPendActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.SendWorkFlowModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.map.sort.TimeDealUtil;

/**
 * 工作日志与流程数据
 */
public class WorkFlowModule {
	/**
	 * Hold the affected-row count of the last update and the row id of the last insert made by
	 * UpdateSpl; each sync call overwrites them.
	 */
	int return_value;
	long  return_value1;
	
	/**
	 * Set once by the constructor. publicWorkDetial, getWorkflow, getWorkHaveDoneDetailflow,
	 * setsqlWork, searchWork and sendPost use this stored context even where a Context argument is
	 * also passed in.
	 */
	Context context=null;
	/**
	 * Replaced by a fresh helper in the constructor. UpdateSpl and setsqlWork open the "work"
	 * database through it, work through its db and counter fields, and close it before returning.
	 */
	DBhelper dBhelper=new DBhelper();
	/**
	 * Built in the constructor from the same context. Every "i"-keyed request in this class goes
	 * through it, while "action"-keyed requests use this class's own sendPost.
	 */
	yjclient client=null;
	private String MYTAG="module.works.WorkFlowModule";
	/**
	 * Queried once per list row with the item id, to learn whether a workflow item has unread
	 * messages; the answer is stored under the row's num key.
	 */
	private SystemMessageModule sysmsgModule = null;
	/**
	 * Written by the paged getList, which copies the server's pagelist.total, and by
	 * getCalendarList, which adds one per row it appends. Nothing in this class resets it, so
	 * callers read it right after the call that set it.
	 */
	public int total = 0;
	/**
	 * Creates the server client, a new database helper and the system-message module from one
	 * Context, and keeps that Context for the methods that read the field instead of their
	 * argument.
	 */
	public   WorkFlowModule(Context c){
		context=c;
		dBhelper=new DBhelper();
		client= new yjclient(c);
		sysmsgModule = new SystemMessageModule(c);

		
	}
	

	/**
	 * Pulls the user's work-log rows (journalSelNo, keyed by currentid and roleid) and mirrors
	 * them into the local work table by position, unless a previous sync has already set
	 * YJApplication.UpdateWork. It returns true whether the request ran, failed or was skipped.
	 */
	public boolean UpdateSpl(Context context,WorkDetialsModel workModel){
		// Opened before the flag check, so even a skipped sync opens the database and then closes
		// it at the end.
		dBhelper.openOrCreateDatabase(context, "work.db", "work");		
		
		// Row count taken before syncing; it decides below whether each incoming row updates an
		// existing id or is inserted as a new one.
		dBhelper.counter= dBhelper.getCount("work");	
 
		HashMap<String, String> params = new HashMap<String, String>();
        // Position in the server list; the row at position i is written to local id i+1.
        int i=0;
        params.put("i", "journalSelNo");

        params.put("currentid", String.valueOf(workModel.userid));
        params.put("roleid",String.valueOf(workModel.roleid) );
     
        // A fixed page of 100 means at most 100 server rows are mirrored; the trim after the loop
        // then keeps local ids only up to the number actually received.
        params.put("pagesize","100");
        params.put("currentpage", "1");
        
        // The flag is a static on YJApplication, so one finished sync suppresses this request for
        // every WorkFlowModule instance in the process, not just this one.
        if(!YJApplication.UpdateWork)
        {
	        try {
	          String jsonObjec = client.sendPost(params);
	          
	          // A reply that is not JSON, or that lacks message.code, throws here and lands in the
	          // catch, leaving both the table and the flag untouched.
	          JSONObject return_object = new JSONObject(jsonObjec);
	          int code= return_object.getJSONObject("message").getInt("code");
	            if (code == 1) {
	              // The ds array is read from a second parse of the raw reply string;
	              // return_object already holds the same content.
	              JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");            
	              for (i = 0; i < jarray.length(); i++) {
	                JSONObject oneMessage = new JSONObject(jarray.getString(i));
	               
	                ContentValues values = new ContentValues();
	            	
	            	// Every key read here is required. oneMessage.get throws on a missing key,
	            	// which aborts the loop mid-way: rows before it are already written, but the
	            	// flag stays false.
	            	values.put("itemid",oneMessage.get("itemid").toString());
	            	values.put("userid",oneMessage.get("userid").toString());
	            	values.put("username",oneMessage.get("username").toString());
	            	values.put("affairsone",oneMessage.get("affairsone").toString());
	            	values.put("affairsonestatus",oneMessage.get("affairsonestatus").toString());
	            	values.put("affairsoneauditstatus",oneMessage.get("affairsoneauditstatus").toString());
	            	values.put("affairstwo",oneMessage.get("affairstwo").toString());
	            	values.put("affairstwostatus",oneMessage.get("affairstwostatus").toString());
	            	values.put("affairstwoauditstatus",oneMessage.get("affairstwoauditstatus").toString());
	            	values.put("affairsthree",oneMessage.get("affairsthree").toString());
	            	values.put("affairsthreestatus",oneMessage.get("affairsthreestatus").toString());
	            	values.put("affairsthreeauditstatus",oneMessage.get("affairsthreeauditstatus").toString());
	            	// Single quotes in the free-text body are replaced with double quotes before
	            	// storing; every other field is stored as the server's text.
	            	values.put("detailed",oneMessage.get("detailed").toString().replace("'", "\""));
	            	values.put("auditstatus",oneMessage.get("auditstatus").toString());
	            	values.put("audituserid",oneMessage.get("audituserid").toString());
	            	values.put("ausitusername",oneMessage.get("ausitusername").toString());
	            	// Date fields (plaintime here, and donetime, audittime and regtime below) go
	            	// through Utility.convertDateFromString before storage.
	            	values.put("plaintime",Utility.convertDateFromString(oneMessage.get("plaintime").toString()));
	            	values.put("donetime",Utility.convertDateFromString(oneMessage.get("donetime").toString()));
	            	values.put("audittime",Utility.convertDateFromString(oneMessage.get("audittime").toString()));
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
	            	// With no open database the row is skipped, but the loop still advances, so
	            	// later rows keep their position-to-id mapping.
	            	if(dBhelper.db!=null){
	            	 
	            		// Position decides the action. With counter 2 and four rows received, i=0
	            		// and i=1 update ids 1 and 2, while i=2 and i=3 are inserted.
	            		if(dBhelper.counter<=i)
		            	    return_value1=dBhelper.db.insert("work",null,values);
		            	else{
		            		// Matching is by id i+1, so server positions line up with local rows
		            		// only while local ids run 1..counter without gaps.
		            		return_value =dBhelper.db.update("work",
          		        			   values,
          		        			   "id=?",
          		        			   new String[]{Integer.toString(i+1)});
		            	
		            	}
	            	}
	              }	      
	            }
	          
		        // i is declared outside the loop, so here it equals the number of rows received.
		        // When the server code was 1 and the local table held more rows than that, every
		        // row whose id is above that number is deleted. Other server codes delete nothing.
		        if(code == 1 && dBhelper.counter>i)
	            {
					// Example: with five local rows and three received, ids 4 and 5 are removed
					// and ids 1 to 3 now hold the server's data.
					dBhelper.db.delete("work","id>?",new String[]{Integer.toString(i)});
	            }  
		        // This is set only when no exception was thrown and the server code was 1, so a
		        // failed sync is tried again on the next call, and a finished one is skipped until
		        // something clears the flag.
		        if(code == 1)
		        YJApplication.UpdateWork=true;
	          
	        } catch (Exception e) {
	          // The exception is discarded without logging or rethrowing.
	          e.getMessage();
	        }
		      }
			// Runs outside the try, so the helper is closed on success, failure and skip alike.
			dBhelper.close();
		return true;
	}
	
	/** 
     * 方法描述：getList方法, 从服务器取得第一页数据 
     * @param workflowModel:传递过来的校验信息 
     * @return 服务器取得的返回值：ArrayList<HashMap<String, Object>> listItem 
     */
	public ArrayList<HashMap<String, Object>> getList(Context context,WorkFlowModel workflowModel,int mode,int pagesize){
		// Fetches only the first page of a workflow list for workflowModel.userid and builds one
		// display map per row. mode picks the server list the same way as in the paged getList
		// below.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		// A mode outside 0..3 adds no "i" entry, so the request goes out without a list selector.
		if(mode==0){
			params.put("i", "mywaitlist");	
		}else if(mode==1){
			params.put("i", "mywflist");
		}else if(mode==2){
			params.put("i", "mywaitlist0");
        }else if(mode==3){
        	params.put("i", "havedone");
        }
		params.put("userid", String.valueOf(workflowModel.userid));	
		params.put("pagesize", String.valueOf(pagesize));
        // Always page 1; the paged overload further down takes the page index as an argument.
        params.put("pageindex", "1");      
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemid", oneMessage.get("itemid"));
					map.put("wftiel", oneMessage.get("wftiel"));
					map.put("Expr2", oneMessage.get("Expr2"));
					// Expr3 is optional and stored as text, while Expr2 above is required and
					// stored as the raw JSON value.
					if (oneMessage.has("Expr3")) 
	        		  map.put("Expr3", oneMessage.get("Expr3").toString());
		              // regtime is required here and is stored already converted through
		              // Utility.convertDateFromString.
		              map.put("regtime",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
		             // get returns the raw JSON value, so only an empty string selects the
		             // no-approver label; a JSON null or a number gets the approver prefix
		             // followed by its text.
		             if (!oneMessage.get("truenamestr").equals("")) {
		                map.put("currentnets", "审批人:"+oneMessage.get("truenamestr") );
		              } else {
		                map.put("currentnets","审批人:无");
		              }
		                  
		              // In this method nwfid is taken from the row's wfid field.
		              map.put("nwfid", oneMessage.get("wfid"));
		        	  // Only codes 0, 1 and 2 get a label (in progress, finished, rejected); any
		        	  // other value leaves nwfstatus out of the map.
		        	  if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
		        		  map.put("nwfstatus", "流转中");
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
		        		  map.put("nwfstatus", "已结束");
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("2")){
		        		  map.put("nwfstatus", "被驳回");
		        	  }
		              // The unread check is passed the item id and a fixed parenthesized list
		              // string. itemid must be readable as an int, or getInt throws and the loop
		              // stops here.
		              map.put("num",sysmsgModule.isHaveNoreadWf(oneMessage.getInt("itemid"), "(4,17,18,19,20,21,22)"));
		              Log.i(MYTAG+"date time",Utility.convertDateFromString(oneMessage.get("regtime").toString()) );

		              listItem.add(map);           
	        	  }
	          }
	      } catch (Exception e) {
	          // A network or parse failure ends the loop, and the rows already added are still
	          // returned.
	          e.getMessage();
	      }
	        return listItem;
			
		}
	
	/**
	 * Fetches one page of the waiting list (mode 0) or the first-review list (mode 2) and fills
	 * details only for items still in progress. Other modes send no list selector.
	 */
	public ArrayList<HashMap<String, Object>> getCalendarList(WorkFlowModel workflowModel,int mode,int pagesize,int index){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		if(mode==0){
			params.put("i", "mywaitlist");	
		}else if(mode==2){
			params.put("i", "mywaitlist0");
        }
		params.put("userid", String.valueOf(workflowModel.userid));	
		params.put("pagesize", String.valueOf(pagesize));
        // Unlike the first-page getList, the caller chooses the page through index.
        params.put("pageindex", String.valueOf(index));      
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					HashMap<String, Object> map = new HashMap<String, Object>();					 						
					// Details are filled only when nwfstatus is 0. currentnets shows the previous
					// approver from Approver, with a fixed "none" fallback when that field is
					// absent.
					if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
						map.put("itemid", oneMessage.get("itemid"));
						map.put("wftiel", oneMessage.get("wftiel"));
						map.put("regtime",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
						map.put("currentnets", oneMessage.has("Approver")?"上个审批人:"+oneMessage.get("Approver"):"上个审批人:无" );
						map.put("nwfstatus", "流转中");	
	        	  }	
		              // total grows by one for each row appended and is not reset in this method,
		              // so repeated calls on the same instance keep adding to it.
		              listItem.add(map);
		              total = total +1;
	          }
	      }
	  } catch (Exception e) {
	          e.getMessage();
	      }
	        return listItem;
			
		}
	/**
	 * Reads three counters for the user (mywfcount, mywaitcount, myhavedone) from the first ds row
	 * of a wfcount reply. The map is empty when the code is not 1 or parsing fails.
	 */
	public HashMap<String, Integer> getwfcount(Context context,WorkFlowModel workflowModel){
		HashMap<String, Integer> count = new HashMap<String,Integer>();
		HashMap<String, String> params = new HashMap<String, String>();		
		
			params.put("i", "wfcount");	

        
		// For this call the user id goes under wfcountuid rather than userid.
		params.put("wfcountuid", String.valueOf(workflowModel.userid));			
		System.out.println("userid在这里========》》》"+String.valueOf(workflowModel.userid)+"========");
		try {
			System.out.println("======要获取返回值了！！！=============");
			String jsonObjec = client.sendPost(params);
			System.out.println("======返回值在这里！！==============="+jsonObjec+"====================");
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
				System.out.println("jarray的长度在这里=====>>>>>>>>"+jarray.length()+"~~~~~~~~~~~~~~~~~~~~~~~~");
					// Only the first row is read; an empty ds throws JSONException, which is
					// caught below, and the map stays empty.
					JSONObject oneMessage = jarray.getJSONObject(0);
					count.put("mywfcount", oneMessage.getInt("mywfcount"));
					count.put("mywaitcount", oneMessage.getInt("mywaitcount"));				
					count.put("myhavedone", oneMessage.getInt("myhavedone"));	           
	        	  
		}} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return count;
			
		}
	
	/*
	mode=0 待我审批
	mode=1 是我流程
	mode=2 待我初审
	mode=3 我已审批
	*/
	public ArrayList<HashMap<String, Object>> getList(Context context,WorkFlowModel workflowModel,int mode,int pagesize,int index){
		// Paged list fetch for workflowModel.userid. On code 1 it stores pagelist.total into the
		// total field before mapping rows. A reply without pagelist throws, so an empty list is
		// returned.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		if(mode==0){
			params.put("i", "mywaitlist");	
		}else if(mode==1){
			params.put("i", "mywflist");
		}else if(mode==2){
			params.put("i", "mywaitlist0");
        }else if(mode==3){
        	params.put("i", "havedone");
        }
		params.put("userid", String.valueOf(workflowModel.userid));	
		params.put("pagesize", String.valueOf(pagesize));
        params.put("pageindex", String.valueOf(index));      
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				// total is set before the row loop, so it keeps the server's count even if a later
				// row fails to parse.
				total = return_object.getJSONObject("pagelist").getInt("total");
				JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemid", oneMessage.get("itemid"));
					map.put("wftiel", oneMessage.get("wftiel"));
					map.put("title", oneMessage.get("title"));//表单标题
					// regtime is formatted with util.convertDateFromString, while regtimes below
					// uses util.convertDateFromStringS, so each row carries two renderings of the
					// same time.
					map.put("regtime",util.convertDateFromString(oneMessage.get("regtime").toString()));
					
					if(oneMessage.has("prenodetime")){
					map.put("prenodetime", oneMessage.get("prenodetime").toString());//上一节点审批时间
					}
					
				if(oneMessage.has("regpeople")){
					if(oneMessage.get("regpeople").toString() !=null){
					map.put("regpeople", oneMessage.get("regpeople").toString());  //登记人
					}
				}
				if(oneMessage.has("isdef")){
					map.put("isdef", oneMessage.get("isdef"));
				}
				
				// When Expr4 is present it is stored twice: Expr4 gets the Utility conversion and
				// Expr4s gets the util.convertDateFromStringS conversion.
				if(oneMessage.has("Expr4")){
					map.put("Expr4", Utility.convertDateFromString(oneMessage.get("Expr4").toString()));
				}
				if(oneMessage.has("Expr4")){
					map.put("Expr4s", util.convertDateFromStringS(oneMessage.get("Expr4").toString()));
				}
				if(oneMessage.has("regtime")){
					map.put("regtimes", util.convertDateFromStringS(oneMessage.get("regtime").toString()));
                
				}
				// The Expr2 field is exposed to callers under the userid key.
				if(oneMessage.has("Expr2")){
					map.put("userid", oneMessage.get("Expr2").toString());//userid
				}
				
				if(oneMessage.has("Expr3")){
					map.put("Expr3", oneMessage.get("Expr3").toString());
				}				
				
				if(oneMessage.has("lastnodetime")){
					map.put("lastnodetime", oneMessage.get("lastnodetime").toString());
                    //最后审批时间
				}
				
					// A missing Approver shows as the "none" label for modes 1 and 3 and as an
					// empty string for every other mode.
					if(mode==1||mode==3){
						  map.put("currentnets", oneMessage.has("Approver")?oneMessage.get("Approver"):"无" );
					}else{
						  map.put("currentnets", oneMessage.has("Approver")?oneMessage.get("Approver"):"" );//当前审批人						
					} 
		              // wfid is required for every mode. Mode 3 then replaces nwfid with the row's
		              // own nwfid field, which must also be present.
		              map.put("nwfid", oneMessage.get("wfid"));			        
			              if(mode==3){
			            	  map.put("nwfid", oneMessage.get("nwfid"));	
			              }
	              
		        	  // Codes 2 and 3 share the same rejected label, but nwfstatus1 keeps the raw
		        	  // code so callers can still tell them apart. Any other code leaves both keys
		        	  // unset.
		        	  if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
		        		  map.put("nwfstatus", "流转中");
		        		  map.put("nwfstatus1", "0" );//流程状态
		        		  
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
		        		  map.put("nwfstatus", "已结束");	 
		        		  map.put("nwfstatus1", "1" );//流程状态
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("2")){
		        		  map.put("nwfstatus", "被驳回");	    
		        		  map.put("nwfstatus1", "2" );//流程状态
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("3")){
		        		  map.put("nwfstatus", "被驳回");
		        		  map.put("nwfstatus1", "3" );//流程状态
		        	  }
		              map.put("num",sysmsgModule.isHaveNoreadWf(oneMessage.getInt("itemid"), "(4,17,18,19,20,21,22)"));
		              // isdef is required at this point: getInt throws when it is missing or not
		              // numeric, which ends the loop and returns the rows added so far. It also
		              // overwrites the raw value stored earlier.
		              map.put("isdef", oneMessage.getInt("isdef"));
		              
		              // The profile fields below are optional and are stored as text only when
		              // present.
		              if(oneMessage.has("headerurl")){		            	  
		              	map.put("headerurl", oneMessage.get("headerurl").toString());

		              }
		              
		              if(oneMessage.has("truename")){		            	  
			              	map.put("truename", oneMessage.get("truename").toString())  ;  
			              }
			             
		              

		              if(oneMessage.has("departname")){		            	  
			              	map.put("departname", oneMessage.get("departname").toString());  
			              }
		              listItem.add(map);           
	        	  }
	          }
	      } catch (Exception e) {
	          e.getMessage();
	      }
	        return listItem;
			
		}
	
	
	/**
	 * Same first-page request as getList, with a smaller row map. nwfid comes from the nwfid field
	 * instead of wfid, truenamestr is required, and only codes 0 and 1 get a status label.
	 */
	public ArrayList<HashMap<String, Object>> getHavedoneList(Context context,WorkFlowModel workflowModel,int mode,int pagesize){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		if(mode==0){
			params.put("i", "mywaitlist");	
		}else if(mode==1){
			params.put("i", "mywflist");
		}else if(mode==2){
			params.put("i", "mywaitlist0");
        }else if(mode==3){
        	params.put("i", "havedone");
        }		
		params.put("userid", String.valueOf(workflowModel.userid));	
		params.put("pagesize", String.valueOf(pagesize));
        params.put("pageindex", "1");
        try {
          String jsonObjec = client.sendPost(params);
          //将json返回值转换为对象结构及解析出返回值
          JSONObject return_object = new JSONObject(jsonObjec);
          int code= return_object.getJSONObject("message").getInt("code");
          if (code == 1) {
              JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
        	 
        	  for (int i = 0; i < jarray.length(); i++) {
        		  JSONObject oneMessage = new JSONObject(jarray.getString(i));
        		  HashMap<String, Object> map = new HashMap<String, Object>();
        		  map.put("itemid", oneMessage.get("itemid"));
        		  map.put("wftiel", oneMessage.get("wftiel"));        		  
        		  map.put("regtime",Utility.convertDateFromString(oneMessage.get("regtime").toString()));
        		  if (!oneMessage.get("truenamestr").equals("")) {
		                map.put("currentnets", "审批人:"+oneMessage.get("truenamestr") );
		              } else {
		                map.put("currentnets","审批人:无");
		              }
        		  map.put("nwfid", oneMessage.get("nwfid"));
            	  if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
            		  map.put("nwfstatus", "流转中");		        		  
            	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
            		  map.put("nwfstatus", "已结束");		       		  
            	  }
        		  listItem.add(map);          
        	  }            	  
          }
      } catch (Exception e) {
          e.getMessage();
      }
        return listItem;
			
		}
	
	/**
	 * Sends an edit of an existing log entry (journalUpd) keyed by itemid: zj1 to zj3 go as done1
	 * to done3 and detailed as content, on behalf of the locally stored user. On any failure the
	 * ReturnMsg keeps return_codeint 0 and a null return_code.
	 */
	public ReturnMsg updateworkdetialbylogs(Context curContent, WorkDetialsModel work){
		UserModule	userModule=new UserModule(curContent);
		UserModel userModel= userModule.getlocalUser();
		ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap=new HashMap<String, String>();
		sendParamHashMap.put("i", "journalUpd");
		sendParamHashMap.put("itemid",String.valueOf(work.itemid));
		
		sendParamHashMap.put("done1",work.zj1);
		sendParamHashMap.put("done2",work.zj2);
		sendParamHashMap.put("done3",work.zj3);
		
		sendParamHashMap.put("content",work.detailed);
		
		// currentid comes from the local user store, not from the work model.
		sendParamHashMap.put("currentid",String.valueOf(userModel.getUserID()));
		String m_return;
		try {		
			m_return = client.sendPost(sendParamHashMap);
	        return_msg.return_codeint=new JSONObject(m_return).getJSONObject("message").getInt("code");
	        // decode writes return_code itself from the stored integer, so its return value is not
	        // needed here.
	        return_msg.decode(return_msg.return_codeint);
		} catch (Exception e) {
			
		}
		
		  return return_msg;
		}
	
	 public  ArrayList<WorkDetialsModel> getWorkDetialsModelsByCondition( HashMap<String, String> hashMap) {
		  ArrayList<WorkDetialsModel> list =new ArrayList<WorkDetialsModel>();
	    return list;
	  }
	  
	  /**
	   * Creates a new log entry (journalAdd) from the three affairs fields, the planned time and
	   * the detail text, stamped with the local user's id and real name. The reply is decoded into
	   * the ReturnMsg as in updateworkdetialbylogs.
	   */
	  public ReturnMsg publicWorkDetial(WorkDetialsModel work){
		  UserModule	userModule=new UserModule(context);
		  UserModel userm=  userModule.getlocalUser();
		  ReturnMsg return_msg=new ReturnMsg();
		  HashMap<String, String> sendParamHashMap=new HashMap<String, String>();		     
	      sendParamHashMap.put("i", "journalAdd");
	            
	      sendParamHashMap.put("itemid",String.valueOf(work.itemid));
          sendParamHashMap.put("p1", work.affairsone);
          sendParamHashMap.put("p2", work.affairstwo);
          sendParamHashMap.put("p3", work.affairsthree);

          sendParamHashMap.put("plantime", work.plaintime);
          sendParamHashMap.put("content", work.detailed);
          sendParamHashMap.put("userid", String.valueOf(userm.getUserID()));
          // String.valueOf turns a null name into the text null instead of throwing.
          sendParamHashMap.put("username", String.valueOf(userm.getTureName()));	
		  String m_return;
			try {
				m_return = client.sendPost(sendParamHashMap);
		   
		        return_msg.return_codeint=new JSONObject(m_return).getJSONObject("message").getInt("code");
		        return_msg.decode(return_msg.return_codeint);
			} catch (Exception e) {
				
			}
		        
			return return_msg;

	  }
	  
	/**
	 * Loads one workflow item. Type "0" reads it (readwf) and adds frompath and note; type "1"
	 * asks for into and adds step, attachment, Expr5 to Expr8, path and isdef. Errors are reported
	 * through static TOAST_MESSAGE fields on activity classes, and the map comes back empty or
	 * partly filled.
	 */
	public HashMap<String,Object> getWorkflow(Context curContent,String itemid,String type){	
		UserModule	userModule=new UserModule(context);
		userModule.getlocalUser();	
		HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        
        // Any type other than "0" or "1" sends no "i" entry.
        if(type.equals("0")){
        	params.put("i", "readwf");
        }else if(type.equals("1")){
        	params.put("i", "into");  
        }   
        params.put("itemid", itemid);
        try {
          String jsonObjec = client.sendPost(params);
          JSONObject return_object = new JSONObject(jsonObjec);
          // Two reply shapes are handled: a message envelope with its own code, or a bare
          // top-level code where 110 means the user is disabled.
          if(return_object.has("message")){
	          if (return_object.getJSONObject("message").getInt("code") == 1) {
	              JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
	              // Only the first ds row is used; an empty ds throws, the catch logs it, and the
	              // map is returned as filled so far.
	              JSONObject oneMessage = new JSONObject(jarray.getString(0));    
	              if(type.equals("0")){
	            	  map.put("frompath", oneMessage.get("frompath"));
	            	  // A JSON null note turns into the text null and is shown as the no-remark
	            	  // label; replace acts on every occurrence of that text in the note.
	            	  map.put("note", (oneMessage.get("note").toString()).replace("null", "无备注"));
	              }
	              
           
	             if(oneMessage.has("nwfid")){
		              map.put("nwfid", oneMessage.get("nwfid"));
	             }
	               
	             if(oneMessage.has("regpeople")){
	            	 if(oneMessage.get("regpeople")!=null)
	            	 map.put("regpeople", oneMessage.get("regpeople"));
	             }
	              
	              if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
	            		map.put("nwfstatus", "流转中");
	            	map.put("nwfstatus1","0");	
	            	
	        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
	        		  map.put("nwfstatus", "已结束");     
	        		  map.put("nwfstatus1","1");	
	        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("2")){
	        		  map.put("nwfstatus", "被驳回");	
	        		  map.put("nwfstatus1","2");	
	        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("3")){
	        		  map.put("nwfstatus", "被驳回");	
	        		  map.put("nwfstatus1","3");	
	        	  }
	              
	              map.put("wftiel", oneMessage.get("wftiel"));
	            	  
	              map.put("title", oneMessage.has("title")?oneMessage.get("title"):"");
	              map.put("reguser", oneMessage.has("reguser")?oneMessage.get("reguser"):"");
	              map.put("regdepartname", oneMessage.has("regdepartname")?oneMessage.get("regdepartname"):"");
	              map.put("userid", oneMessage.has("Expr2")?oneMessage.get("Expr2"):"");
	              // regtime is required as a string and stored in two forms: the
	              // NullUtil.getYMDHMS result under regtime and the util conversion under
	              // mregtime.
	              map.put("regtime", NullUtil.getYMDHMS(oneMessage.getString("regtime")));
	              
	              map.put("mregtime",util.convertDateFromString(oneMessage.getString("regtime")));
	              map.put("itemid", oneMessage.get("itemid"));
	              // note1 to note3 are required; a missing one throws and stops filling the map at
	              // that point.
	              map.put("note1", oneMessage.get("note1"));
	              map.put("note2", oneMessage.get("note2"));
	              map.put("note3", oneMessage.get("note3"));
	              // An empty Expr18 is stored as -1, so callers get a numeric type id whenever the
	              // field exists.
	              if(oneMessage.has("Expr18")){
	            	  map.put("wftypeid", oneMessage.getString("Expr18").equals("")?String.valueOf(-1):oneMessage.getString("Expr18"));	            	  
	              }
	              // The attachment is optional for type "0", so a missing key is ignored here; for
	              // type "1" it is read again below without that guard.
	              try{
	              map.put("nattchment",oneMessage.get("nattchment"));
	              }catch(Exception e){}
	              
	              if(type.equals("1")){
		        	  map.put("nstep", oneMessage.get("nstep"));
		        	  map.put("nattchment", oneMessage.get("nattchment"));		        	  
		        	  map.put("Expr5", oneMessage.get("Expr5"));		        	 
		        	  map.put("Expr6", oneMessage.get("Expr6"));
		        	  map.put("Expr7", oneMessage.get("Expr7"));
		        	  map.put("Expr8", oneMessage.get("Expr8"));	
		        	  map.put("path", oneMessage.get("path"));	
		        	  map.put("isdef", oneMessage.get("isdef"));		        	  
		        	  }  
	          }else if(return_object.getJSONObject("message").getInt("code")==-1){
				        	   
		   				  WorkflowDetailActivity.TOAST_MESSAGE="该条流程已被删除!";
		   				  WorkflowDetailActivityL.TOAST_MESSAGE="该条流程已被删除!";
	            	
	            	  
			  }
		        
        }else if(return_object.has("code")){
        	// Code 110 sets the disabled-user message on all four activity classes; other
        	// top-level codes are ignored.
        	if(return_object.getInt("code") == 110){
				 		  WorkflowDetailActivity.TOAST_MESSAGE="所操作用户已经被禁用!";	
				 		  WorkflowPendActivity.TOAST_MESSAGE="所操作用户已经被禁用!";
				 		  WorkflowDetailActivityL.TOAST_MESSAGE=WorkflowPendActivityL.TOAST_MESSAGE="所操作用户已经被禁用!";
				
				
        	}	
        }
          
      } catch (Exception e) {
          Log.e(MYTAG,"log==="+e);
          
      }
        return map;
			
		}
	
	
	/**
	 * Detail lookup for an item the user has already handled: type "0" asks for havedoneInfo and
	 * type "1" for into. Unlike getWorkflow, it reads path for both types, keeps nwfstatus1 as the
	 * raw JSON value and labels only codes 0 to 2.
	 */
	public HashMap<String,Object> getWorkHaveDoneDetailflow(Context curContent,String itemid,String type){	
		new UserModule(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        if(type.equals("0")){
        	params.put("i", "havedoneInfo");
        }else if(type.equals("1")){
        	params.put("i", "into");  
        }   
        params.put("itemid", itemid);
        
        try {
          String jsonObjec = client.sendPost(params);
          JSONObject return_object = new JSONObject(jsonObjec);
          if(return_object.has("message")){
	          if (return_object.getJSONObject("message").getInt("code") == 1) {
	              JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
	   
	              JSONObject oneMessage = new JSONObject(jarray.getString(0));
	              map.put("path", oneMessage.get("path"));	              
	              map.put("wftiel", oneMessage.get("wftiel"));
	              map.put("regtime", Utility.convertDateFromString(oneMessage.get("regtime").toString()));
	              map.put("itemid", oneMessage.get("itemid"));
	              // note is optional here, while getWorkflow requires it for type "0".
	              map.put("note", oneMessage.has("note")?oneMessage.get("note"):"");
	              map.put("note1", oneMessage.get("note1"));
	              map.put("note2", oneMessage.get("note2"));
	              map.put("note3", oneMessage.get("note3"));
	              // When nwfstatus is absent the whole status block is skipped, leaving both
	              // status keys unset.
	              if(oneMessage.has("nwfstatus")){
		              oneMessage.get("nwfstatus").toString();
		              map.put("nwfstatus1", oneMessage.get("nwfstatus"));
		              if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
		        		  map.put("nwfstatus", "流转中");		        		  
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
		        		  map.put("nwfstatus", "已结束");		       		  
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("2")){
		        		  map.put("nwfstatus", "被驳回");	
		        	  }
	              }
	              
	              if(oneMessage.has("regtime")){
	            	  map.put("mregtime", util.convertDateFromString(oneMessage.get("regtime").toString()));
				  }
	              try{
	              map.put("nattchment",oneMessage.get("nattchment"));
	              }catch(Exception e){}
	              if(type.equals("1")){
		        	  map.put("nstep", oneMessage.get("nstep"));
		        	  map.put("nattchment", oneMessage.get("nattchment"));		        	  
		        	  map.put("Expr5", oneMessage.get("Expr5"));		        	 
		        	  map.put("Expr6", oneMessage.get("Expr6"));
		        	  map.put("Expr7", oneMessage.get("Expr7"));
		        	  map.put("Expr8", oneMessage.get("Expr8"));		        	  
		        	  }   
	                
	          }else if(return_object.getJSONObject("message").getInt("code")==-1){		       	   
	          	// Deletion is reported through the have-done detail activity and the newer detail
	          	// activity.
	          	MyHaveDoneWorkflowDetailActivity.TOAST_MESSAGE="该条流程已被删除！";
	          	WorkflowDetailActivityL.TOAST_MESSAGE="该条流程已被删除！";
				  		   
          	  
        	  
	          }
	        
        }else if(return_object.has("code")){
        	if(return_object.getInt("code") == 110){
        		
        		
        		
        		MyHaveDoneWorkflowDetailActivity.TOAST_MESSAGE="所操作用户已经被禁用!";	
		 		  WorkflowPendActivity.TOAST_MESSAGE="所操作用户已经被禁用!";
		 		  WorkflowDetailActivityL.TOAST_MESSAGE="所操作用户已经被禁用!";
        	}	
        }
          
      } catch (Exception e) {
    	  e.printStackTrace();
      }
        return map;
			
		}
	
	
	
	public WorkDetialsModel getWaitCheck(UserModel users){
		  WorkDetialsModel tempwork=new WorkDetialsModel();
		  return tempwork;
	}
	
	public boolean checkWork(WorkDetialsModel work, UserModel userm){
		return true;
	}
	
	
	
	/**
	 * Inserts one row into the local work table from a map that must hold every key below with a
	 * non-null value; a missing key throws NullPointerException before the insert. Returns the
	 * insert result as text, or the exception message if the insert throws. Dates are stored as
	 * given, without UpdateSpl's conversion.
	 */
	public String setsqlWork(Context c,HashMap<String,Object> hashMap){
		dBhelper.openOrCreateDatabase(context, "work.db", "work");

		ContentValues values = new ContentValues();
    	
    	values.put("itemid",hashMap.get("itemid").toString());
    	values.put("userid",hashMap.get("userid").toString());
    	values.put("username",hashMap.get("username").toString());
    	values.put("affairsone",hashMap.get("affairsone").toString());
    	values.put("affairsonestatus",hashMap.get("affairsonestatus").toString());
    	values.put("affairsoneauditstatus",hashMap.get("affairsoneauditstatus").toString());
    	values.put("affairstwo",hashMap.get("affairstwo").toString());
    	values.put("affairstwostatus",hashMap.get("affairstwostatus").toString());
    	values.put("affairstwoauditstatus",hashMap.get("affairstwoauditstatus").toString());
    	values.put("affairsthree",hashMap.get("affairsthree").toString());
    	values.put("affairsthreestatus",hashMap.get("affairsthreestatus").toString());
    	values.put("affairsthreeauditstatus",hashMap.get("affairsthreeauditstatus").toString());
    	values.put("detailed",hashMap.get("detailed").toString());
    	values.put("auditstatus",hashMap.get("auditstatus").toString());
    	values.put("audituserid",hashMap.get("audituserid").toString());
    	values.put("ausitusername",hashMap.get("ausitusername").toString());
    	values.put("plaintime",hashMap.get("plaintime").toString());
    	values.put("donetime",hashMap.get("donetime").toString());
    	values.put("audittime",hashMap.get("audittime").toString());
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

        String s="";
        try{
        	s= String.valueOf(dBhelper.db.insert("work",null,values));
        }catch(Exception e){
        	e.printStackTrace();
        	s=e.getMessage();
        }
        
        dBhelper.close();
		return s;
	}
	
	/**
	 * Passes the caller's map unchanged to the client and returns the raw reply text, or an empty
	 * string when the call throws.
	 */
	public String setWork(Context c,HashMap<String,String> workItem){
		 String result ="";
         try {
             result= client.sendPost(workItem);
         } catch (Exception e) {
         	e.printStackTrace();
         }
		 return result;
	}
	
	/** 
     * 方法描述：workcheck方法, 提交日志审核 
     * @param workModel:审核的日志信息 
     * @return ReturnMsg：服务器返回的结果 
     */
	public ReturnMsg workcheck(Context context, WorkDetialsModel workModel){
		// Submits an audit decision (journalAud) for log itemid with the audit text, signed with
		// the local user's id, real name and role id. The reply code is decoded into the ReturnMsg
		// as in updateworkdetialbylogs.
		UserModule	userModule=new UserModule(context);
		UserModel userm= userModule.getlocalUser();
		ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap=new HashMap<String, String>();
		sendParamHashMap.put("i", "journalAud");
		sendParamHashMap.put("itemid",String.valueOf(workModel.itemid));
		
		sendParamHashMap.put("audit", workModel.audit);
		sendParamHashMap.put("auditid",String.valueOf(userm.getUserID()));
		sendParamHashMap.put("auditname", userm.getTureName());
		sendParamHashMap.put("uroleid",String.valueOf(userm.getURoleid()));
		
		String m_return;
		try {		
			m_return = client.sendPost(sendParamHashMap);
			System.out.println(MYTAG+m_return);
	        return_msg.return_codeint=new JSONObject(m_return).getJSONObject("message").getInt("code");
	        return_msg.decode(return_msg.return_codeint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_msg;
		}
	
	/** 
     * 方法描述：delWork方法, 删除日志 
     * @param workModel:要删除的日志信息 
     * @return 删除成功返回true 
     */
	public boolean delWork(Context context, WorkDetialsModel workModel){
		// Asks the server to delete log itemid (journalDel) with the user's role id. Returns true
		// only when the reply code is 1, and false on any other code or error.
		UserModule	userModule=new UserModule(context);
		UserModel userm= userModule.getlocalUser();
		HashMap<String, String> sendParamHashMap=new HashMap<String, String>();
		sendParamHashMap.put("i", "journalDel");
		sendParamHashMap.put("itemid",String.valueOf(workModel.itemid));
		sendParamHashMap.put("uroleid",String.valueOf(userm.getURoleid()));
		
		String m_return;
		try {		
			m_return = client.sendPost(sendParamHashMap);
			int num=new JSONObject(m_return).getJSONObject("message").getInt("code");
	        if(num==1)
			return true;
		} catch (Exception e) {
		}
		return false;
		}
	
	/** 
     * 查询时间段工作信息 
     * @param workModel 
     * @return 服务器取得的返回值：ArrayList<HashMap<String, Object>> listItem 
     */
	public ArrayList<HashMap<String, Object>> searchWork(WorkDetialsModel workModel){
		// Searches logs by type, date range, department and real name for the local user, fetching
		// only the first page of 100, and builds one title row per entry.
		UserModule	userModule=new UserModule(context);
		UserModel userm= userModule.getlocalUser();
		ReturnMsg return_msg=new ReturnMsg();
		HashMap<String, String> sendParamHashMap=new HashMap<String, String>();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	    sendParamHashMap.put("i", "journalSel");
    	sendParamHashMap.put("type", String.valueOf(workModel.type));   
	    sendParamHashMap.put("currentid", String.valueOf(userm.getUserID()));
 	    // selcontent is always sent as an empty string.
 	    sendParamHashMap.put("selcontent", "");
        sendParamHashMap.put("starttime", workModel.starttime);	
	    sendParamHashMap.put("endtime", workModel.endtime);	
	    sendParamHashMap.put("departid", workModel.searchdepart);
	    sendParamHashMap.put("truename", workModel.searchtruename);
	    sendParamHashMap.put("pagesize", "100");
	    sendParamHashMap.put("currentpage", "1");
	    String m_return;
		try {
			m_return = client.sendPost(sendParamHashMap);
	        return_msg.return_codeint=new JSONObject(m_return).getJSONObject("message").getInt("code");
	        if(return_msg.return_codeint==1){
	        	JSONArray jarray = new JSONObject(m_return).getJSONArray("ds");
	            for (int i = 0; i < jarray.length(); i++) {
	                JSONObject oneMessage = new JSONObject(jarray.getString(i));
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                // The title joins the author's username, the converted planned date and a
	                // fixed work-log suffix; plaintime and regtime are both required for each row.
	                map.put("tvtitle",oneMessage.get("username")+Utility.convertDateFromString(oneMessage.get("plaintime").toString())+
	                		"的工作日志");
	                // The username key carries the affairsone field, not the author's name.
	                map.put("username", oneMessage.get("affairsone"));
	                map.put("ausitusername", oneMessage.get("ausitusername"));
	                map.put("itemid", oneMessage.get("itemid"));	                
	                Log.i(MYTAG+"date time",Utility.convertDateFromString(oneMessage.get("regtime").toString()) );
	                listItem.add(map);           
	          }	      
	        }
		} catch (Exception e) {			
		}
		return listItem;
		}
	
	/** 
     * 查询用户权限通过1：read|2:add|3:edit|4:delete|5:share|6:dispatch|7:excute|8:into|9:check|11:all|
     * @param workModel 
     * @return 服务器取得的返回值：boolean 
     */
	public boolean checkAuthority(Context context,WorkDetialsModel workModel){

		// Loads the user's work-log permission flags (powerJournalAll) and copies p1 to p6 and p9
		// into the static DiaryMainActivity.WorkRole fields, as read, add, edit, delete, share,
		// dispatch and check. p7 and p8 are not read. Returns true only after all seven are set.
		HashMap<String, String> params = new HashMap<String, String>();		
		        params.put("i", "powerJournalAll");	
			params.put("userid", String.valueOf(workModel.userid));			
			try {
				String jsonObjec = client.sendPost(params);
				JSONObject return_object = new JSONObject(jsonObjec);
				int code= return_object.getJSONObject("message").getInt("code");
				if (code == 1) {
					JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
					JSONObject oneMessage = new JSONObject(jarray.getString(0));
					// Each flag must parse as an integer; a failure partway leaves the earlier
					// WorkRole fields updated and the method returns false.
					DiaryMainActivity.WorkRole.read=Integer.valueOf(oneMessage.get("p1").toString());
					DiaryMainActivity.WorkRole.add=Integer.valueOf(oneMessage.get("p2").toString());
					DiaryMainActivity.WorkRole.edit=Integer.valueOf(oneMessage.get("p3").toString());
					DiaryMainActivity.WorkRole.delete=Integer.valueOf(oneMessage.get("p4").toString());
					DiaryMainActivity.WorkRole.share=Integer.valueOf(oneMessage.get("p5").toString());
					DiaryMainActivity.WorkRole.dispatch=Integer.valueOf(oneMessage.get("p6").toString());
					DiaryMainActivity.WorkRole.check=Integer.valueOf(oneMessage.get("p9").toString());
					return true;
				}
			} catch (Exception e) {
				e.getMessage();
			}
		return false;				
		
	}

	/** 
     * 方法描述：passWorkflow方法, 审批通过 
     * @param workflowModel:流程信息model 
     * @return boolean  
     */
	public boolean passWorkflow(WorkFlowModel workflowModel,String type,String isdef,String defname,String defid, String defover){
		// Approves item itemid. The action name is built from type, so a type of X sends
		// donemyXpass. The note is passed through getEecodestr while the isdef, name, id and over
		// values are sent as given. Returns true only for reply code 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "donemy"+type+"pass");
		params.put("itemid", workflowModel.itemid);	
		params.put("spinote", TimeDealUtil.getEecodestr(workflowModel.spinote));	
        params.put("userid", String.valueOf(workflowModel.userid));
        params.put("passisdef", isdef);//审批通过下一步执行
        params.put("passisdefname", defname);//审批通过下一步执行
        params.put("passisdefid", defid);//审批通过下一步执行id
        params.put("passisdefover", defover);
        try {
            String jsonObjec = client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if (return_object.getJSONObject("message").getInt("code") == 1) {
            	return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
		return false;		
	}
	
	/**
	 * Same request as passWorkflow plus a pic entry carrying picurl, which is sent as given.
	 */
	public boolean passWorkflow2(WorkFlowModel workflowModel,String type,String picurl,String isdef,String defname,String defid,String defover){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "donemy"+type+"pass");
		params.put("itemid", workflowModel.itemid);	
		params.put("spinote", TimeDealUtil.getEecodestr(workflowModel.spinote));	
        params.put("userid", String.valueOf(workflowModel.userid));
        params.put("pic", picurl);
        params.put("passisdef", isdef);//审批通过下一步执行
        params.put("passisdefname", defname);//审批通过下一步执行
        params.put("passisdefid", defid);//审批通过id
        params.put("passisdefover", defover);
        try {
            String jsonObjec = client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if (return_object.getJSONObject("message").getInt("code") == 1) {
            	return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
		return false;		
	}
	/** 
     * 方法描述：rejectWorkflow方法, 流程驳回 
     * @param workflowModel:流程信息model 
     * @return boolean  
     */
	public boolean rejectWorkflow(WorkFlowModel workflowModel,String type){		
		// Rejects the item with the action donemy+type+reject; only itemid, the encoded note and
		// userid are sent, and true means reply code 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "donemy"+type+"reject");
		params.put("itemid", workflowModel.itemid);	
		params.put("spinote", TimeDealUtil.getEecodestr(workflowModel.spinote));	
        params.put("userid", String.valueOf(workflowModel.userid));	
        try {
            String jsonObjec = client.sendPost(params);
            JSONObject return_object = new JSONObject(jsonObjec);
            if (return_object.getJSONObject("message").getInt("code") == 1) {
            	return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
		return false;			
	}	
	
	/** 
     * 方法描述：returnWorkflow方法, 流程退回 
     * @param workflowModel:流程信息model 
     * @return boolean  
     */
	public boolean returnWorkflow(WorkFlowModel workflowModel,String type,String isdef){
		// Sends the item back with the action donemy+type+return. otherstep is taken from the
		// model and backisdef from the isdef argument. Returns true only for reply code 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "donemy"+type+"return");
		params.put("itemid", workflowModel.itemid);	
		params.put("spinote", TimeDealUtil.getEecodestr(workflowModel.spinote));	
		params.put("userid", String.valueOf(workflowModel.userid));	
		params.put("otherstep", workflowModel.otherstep);//退回的步骤
		params.put("backisdef", isdef);//退回具体到步骤
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getJSONObject("message").getInt("code") == 1) {
				return true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return false;	
	}	
	
	
	/**
	 * getMyList(根据mode不同获取指定用户的工作流列表)
	 */
	public ArrayList<HashMap<String, Object>> getMyList(Context context,int mode,int pagesize,int index,int id){
		// Same list selection as getList, but for an explicit user id and page index, with regtime
		// shortened to month, day and time through getYMDay.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		if(mode==0){
			params.put("i", "mywaitlist");	
		}else if(mode==1){
			params.put("i", "mywflist");
		}else if(mode==2){
			params.put("i", "mywaitlist0");
        }else if(mode==3){
        	params.put("i", "havedone");
        }
		params.put("userid", String.valueOf(id));	
		params.put("pagesize", String.valueOf(pagesize));
        // The page index is sent as the decimal text of index.
        params.put("pageindex", ""+index);      
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = new JSONObject(jsonObjec).getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject oneMessage = new JSONObject(jarray.getString(i));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemid", oneMessage.get("itemid"));
					map.put("wftiel", oneMessage.get("wftiel"));				              
		              // The cast needs regtime to be a JSON string. getYMDay then expects the
		              // /Date(millis+0800)/ form; any other text throws NumberFormatException,
		              // ending the loop with the rows added so far.
		              String regTime = (String)oneMessage.get("regtime");
		              map.put("regtime", getYMDay(regTime));//合并月日时分
		              // Approver is required here; its absence throws and ends the loop.
		              if (!oneMessage.get("Approver").equals("")) {
			                map.put("currentnets", "审批人:"+oneMessage.get("Approver") );
			              } else {
			                map.put("currentnets","审批人:无");
			              }
		              map.put("nwfid", oneMessage.get("wfid"));			              
		        	  if(String.valueOf(oneMessage.get("nwfstatus")).equals("0")){
		        		  map.put("nwfstatus", "流转中");
		        	  }else if(String.valueOf(oneMessage.get("nwfstatus")).equals("1")){
		        		  map.put("nwfstatus", "已结束");
		        	  }
		              Log.e(MYTAG+"date time",Utility.convertDateFromString(oneMessage.get("regtime").toString()) );
		              listItem.add(map);           
	        	  }
	          }
	      } catch (Exception e) {
	          e.getMessage();
	      }
	        return listItem;			
		}
	/**
	 * Fetches the user's trip records for the given time (QueryTrip) and copies each row's fields
	 * into a map, with sdate, pupdated and regtime shortened by getYMDay.
	 */
	public ArrayList<HashMap<String, Object>> getMyRoute(Context context,int userid,String time){
		ArrayList<HashMap<String, Object>> routeList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "QueryTrip");	
		params.put("Userid", String.valueOf(userid));
		params.put("Time", time);
		try {
			String jsonObjec = client.sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code= return_object.getJSONObject("message").getInt("code");
			if (code == 1) {
				JSONArray jarray = return_object.getJSONArray("ds");
				for (int i = 0; i < jarray.length(); i++) {
					// Each row has its own try, so a row with a missing field or a differently
					// formatted date is skipped while the rest are kept.
					try {
						JSONObject jsonObj = new JSONObject(jarray.getString(i));
						HashMap<String, Object> routemap = new HashMap<String, Object>();
						int itemid =  jsonObj.getInt("itemid");
						String dailyid=jsonObj.getString("dailyid");
						String pstatus=jsonObj.getString("pstatus");
						String fstatus=jsonObj.getString("fstatus");
						String sdate=getYMDay(jsonObj.getString("sdate"));
						String pupdated=getYMDay(jsonObj.getString("pupdated"));
						String pcontent=jsonObj.getString("pcontent");
						String reguserid=jsonObj.getString("reguserid");
						String regdepart=jsonObj.getString("regdepart");
						String regtime=getYMDay(jsonObj.getString("regtime"));
						String note1=jsonObj.getString("note1");
						String note2=jsonObj.getString("note2");
						String note3=jsonObj.getString("note3");
						String note4=jsonObj.getString("note4");
						String note5=jsonObj.getString("note5");
						routemap.put("itemid", itemid);
						routemap.put("dailyid", dailyid);
						routemap.put("pstatus", pstatus);
						routemap.put("fstatus", fstatus);
						routemap.put("sdate", sdate);
						routemap.put("pupdated", pupdated);
						routemap.put("pcontent", pcontent);
						routemap.put("reguserid", reguserid);
						routemap.put("regdepart", regdepart);
						routemap.put("regtime", regtime);
						routemap.put("note1", note1);
						routemap.put("note2", note2);
						routemap.put("note3", note3);
						routemap.put("note4", note4);
						routemap.put("note5", note5);
		        	    routeList.add(routemap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}	        	  
	          }
	      } catch (Exception e) {
	          e.getMessage();
	      }
	        return routeList;			
		}
	
	
	/**
	 * Holds a server reply code and its user-facing text; decode maps the codes 1, -1, -2, -3, 2
	 * and 3 to fixed messages.
	 */
	public static class ReturnMsg {
		public String return_code;
		public int return_codeint;
		
		/**
		 * For a code outside that list, return_code keeps its previous value, which is null on a
		 * fresh instance, and that value is returned.
		 */
		public String decode(int return_codeint) {
			switch (return_codeint) {
			case 1:
				return_code = "提交成功";
				break;
			case -1:
				return_code = "用户提交信息有误，请修改";
				break;
			case -2:
				return_code = "提交失败，此天日志已存在";
				break;
			case -3:
				return_code = "提交失败，请重试";
				break;
			case 2:
				return_code = "无权操作";
				break;
			case 3:
				return_code = "角色无权限";
				break;
			}
			return return_code;
		}
	}
	
	/**
	 * Strips the /Date( prefix and the +0800)/ suffix, reads the rest as epoch milliseconds, and
	 * formats that instant as MM-dd HH:mm with the formatter's default time zone. Example: on a
	 * device set to GMT+08:00, /Date(86400000+0800)/ becomes 01-02 08:00.
	 */
	public  String getYMDay(String time){
		String stime=time.replace("/Date(", "");
		// Only the literal +0800 suffix is removed. Text with any other offset is rejected by
		// Long.valueOf with NumberFormatException, and a null time throws at the first replace.
		stime=stime.replace("+0800)/", "");
		long sstime=Long.valueOf(stime);	  
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");// you can use
													// getDefault() for
													// default
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);

		// get the date to work with
		Date d = c.getTime();	  
		// The year and the seconds are left out of the output, and a new formatter is created on
		// every call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(d);
	}
	
	/**
	 * 向流程接口发送POST请求，参数按 key=value& 拼接
	 */
	public String sendPost(HashMap<String, String> paramss){
		// Builds the body by joining every entry as key=value& in HashMap iteration order, without
		// URL encoding. For example, action=workform and wfid=12 give action=workform&wfid=12& or
		// the same pairs in the other order; an empty map gives an empty body.
		String params = "";
		Iterator iter = paramss.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();		
			params = params + entry.getKey() + "=" + entry.getValue()+"&";       
		}
    	PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        yjconfig config = new yjconfig(context);
        // The workflow handler URL is derived by swapping the path of the configured endpoint; if
        // that path is not in the configured URL, the request goes to the configured URL
        // unchanged.
        String url =config.getURL().replace("/tel/phonenew.aspx","/tel/workflow.ashx");
        String urlNameString = url;

        try {
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // The body is sent as form data so the server reads the key=value& pairs built above.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // 发送POST请求必须设置如下两行

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            
            // Each line is prefixed with a newline, so a non-empty result starts with one;
            // JSONObject's parser skips that leading whitespace.
            while ((line = in.readLine()) != null) {
                result += "\n" + line;
            }
        } catch (Exception e) {
            // On any error the partly read or empty result is still returned, so callers see a
            // JSON parse failure rather than an exception from here.
            System.out.println("发送POST请求出现异常！" + e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally{
            // Both streams are closed here whether or not the request succeeded; a failed close is
            // only printed.
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return result;

  }
	/**
	 * 方法描述：getWorkFlowList方法,获取流程列表
	 * 
	 * @return ArrayList<SendWorkFlowModel>
	 */
	public ArrayList<SendWorkFlowModel> getWorkFlowList() {
		// Reads the workflowlist catalogue into SendWorkFlowModel objects carrying itemid, note,
		// title and regtime. The reply must carry msg.code 1 and a list array, otherwise the list
		// comes back empty.
		ArrayList<SendWorkFlowModel> arrayList = new ArrayList<SendWorkFlowModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "workflowlist");
		try {
			String jsonObjec = sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			// The catalogue replies use msg and list, not the message and ds pair used by the
			// client-based calls.
			int code = return_object.getJSONObject("msg").getInt("code");
			if (code == 1) {
				JSONArray jarray = return_object.getJSONArray("list");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					SendWorkFlowModel model = new SendWorkFlowModel();
					model.setItemid(object.getString("itemid"));
					model.setNote(object.getString("note"));
					model.setTitle(object.getString("title"));
					model.setRegtime(object.getString("regtime"));
					arrayList.add(model);
				}
			}
		} catch (Exception e) {
			
		}
		return arrayList;

	}
	/**
	 * 方法描述：getWorkFlowList2方法,获取流程列表
	 * 
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> getWorkFlowList2() {
		// Same request as getWorkFlowList, mapped to string maps: itemid becomes id, note5 becomes
		// type, path is kept, and note4 becomes wftypeid with an empty value replaced by -1.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "workflowlist");
		try {
			String jsonObjec = sendPost(params);
			JSONObject return_object = new JSONObject(jsonObjec);
			int code = return_object.getJSONObject("msg").getInt("code");
			if (code == 1) {
				JSONArray jarray = return_object.getJSONArray("list");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", object.getString("itemid"));
					map.put("title", object.getString("title"));
					map.put("type", object.getString("note5"));
					map.put("path", object.getString("path"));//流程步骤
					map.put("wftypeid",object.getString("note4").equals("")?String.valueOf(-1):object.getString("note4"));//流程类型
					arrayList.add(map);
				}
			}
		} catch (Exception e) {

		}
		return arrayList;

	}
	/**
	 * 方法描述：getWorkForm方法,获取流程表单
	 * 
	 * @param String
	 *            itemid, 流程id
	 * @return HashMap<String, Object>
	 */
	public HashMap<String, Object> getWorkForm(String itemid) {
		// Fetches the form for flow id itemid, which is sent as wfid; code and msg sit at the top
		// level of this reply. On code 1 the map also holds data as raw JSON text; if the reply
		// does not parse, the map is empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "workform");
		params.put("wfid", itemid);
		// sendPost catches its own errors, so it can run outside the try; an empty reply then
		// fails in the JSONObject constructor below.
		String jsonObjec = sendPost(params);
		try {
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getInt("code") == 1) {
				map.put("data", return_object.getString("data"));
				map.put("msg", return_object.getString("msg"));
				map.put("code", return_object.getInt("code"));
			} else {
				map.put("msg", return_object.getString("msg"));
				map.put("code", return_object.getInt("code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 方法描述：sendWorkForm方法, 提交表单 
	 * wfid 流程id
	 * title 标题
	 * reuserid 接收人userid
	 * departid 接收人部门id
	 * note 备注
	 * formname 流程名title
	 * json 表单json
	 * fileurls 上传文件path路径
	 * @return ReturnModel
	 */
	public ReturnModel sendWorkForm(String wfid,String title,int reuserid,int departid,String note,String formname,String json,String fileurls,String type,String nextname,String nextid) {
		// Submits a filled form for flow wfid to receiver reuserid in department departid, with
		// the form JSON, uploaded file paths and the next-step choice. The ReturnModel gets the
		// top-level code and msg whatever the code; on a parse failure it is returned as
		// constructed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "sendworkflow");
		// Free-text values (title, note, formname, form, fileurls, the next step's name) are
		// passed through getEecodestr, since sendPost joins the pairs as they are. A null
		// formname, fileurls or step name goes out as the text null, as before.
		params.put("title", TimeDealUtil.getEecodestr(title));
		params.put("wfid", wfid);
		params.put("reuserid", String.valueOf(reuserid));
		params.put("departid", String.valueOf(departid));
		params.put("note", TimeDealUtil.getEecodestr(note));
		params.put("formname", TimeDealUtil.getEecodestr(String.valueOf(formname)));
		params.put("form", TimeDealUtil.getEecodestr(json));
		params.put("fileurls", TimeDealUtil.getEecodestr(String.valueOf(fileurls)));
		// type and nextid are sent raw, not through getEecodestr like the free-text values.
		params.put("isdef", type);
		params.put("isdefname",TimeDealUtil.getEecodestr(String.valueOf(nextname)));
		params.put("isdefid",nextid);
		String jsonObjec = sendPost(params);
		ReturnModel returnModel = new ReturnModel();
		try {
			JSONObject return_object = new JSONObject(jsonObjec);
			if (return_object.getInt("code") == 1) {
				returnModel.setCode(return_object.getInt("code"));
				returnModel.setMessage(return_object.getString("msg"));
			} else {
				returnModel.setCode(return_object.getInt("code"));
				returnModel.setMessage(return_object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnModel;
	}
	
	/**
	 * 获取用户的头像、姓名、部门和角色信息
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getUserData(int userid) {
		// Looks up a person's header URL, real name, department and role (getleaveuserinfo with
		// personid) and returns one map per ds row; the list is empty on any error.
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();		
		        params.put("i", "getleaveuserinfo");	
			params.put("personid", String.valueOf(userid));			
			try {
				String jsonObjec = client.sendPost(params);
				JSONObject return_object = new JSONObject(jsonObjec);
				int code= return_object.getJSONObject("message").getInt("code");
				if (code == 1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("headerurl", object.getString("headerurl"));
					map.put("truename", object.getString("truename"));
					map.put("departname", object.getString("departname"));
					map.put("rolename", object.getString("rolename"));
					arrayList.add(map);
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		return arrayList;				
		
	}
	
	/**
	 * 获取流程的审批结果列表
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getResult(int nwfid) {
		// Lists the approval results for workflow instance nwfid as one map per ds row, holding
		// id, username, consuming and result as text.
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, String> params = new HashMap<String, String>();		
		        params.put("i", "wfinfospresult");	
			params.put("wfinfospresultnwfid", String.valueOf(nwfid));			
			try {
				String jsonObjec = client.sendPost(params);
				JSONObject return_object = new JSONObject(jsonObjec);
				int code= return_object.getJSONObject("message").getInt("code");
				if (code == 1) {
					JSONArray jarray = return_object.getJSONArray("ds");
					for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", object.getString("id"));
					map.put("username", object.getString("username"));//审批人
					map.put("consuming", object.getString("consuming"));//用时
					map.put("result", object.getString("result"));//审批结果
					arrayList.add(map);
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		return arrayList;				
		
	}
	
	/**
	 * 根据itemid获取userid和流程标题
	 * 
	 * @return
	 */
	public  ArrayList<WorkFlowModel>  getUserIdByItemid(String   itemid) {
		
		
		// Resolves item itemid to its registrant id and title via wfinfobyitemid. regpeople must
		// be numeric text: Integer.valueOf throws NumberFormatException, which the JSONException
		// catch below does not handle.
		HashMap<String, String> params = new HashMap<String, String>();	      
	  params.put("i", "wfinfobyitemid");	
		params.put("itemid",String.valueOf(itemid));			
		 String  s=client.sendPost(params);
		 ArrayList<WorkFlowModel> list=new ArrayList<WorkFlowModel>();
		 try {
			  JSONObject return_object=new JSONObject(s);
			  if (return_object.getJSONObject("message").getInt("code") == 1) {
		          JSONArray ds = return_object.getJSONArray("ds");
		          for(int i=0;i<ds.length();i++){
		        	  WorkFlowModel workFlowModel=new WorkFlowModel();
		        	  JSONObject jsonObject=ds.getJSONObject(i);
		        	  String userid=jsonObject.getString("regpeople");
		        	  String itemids=jsonObject.getString("itemid");
		        	  String title=jsonObject.getString("title");
		        	  workFlowModel.setUserid(Integer.valueOf(userid));
		        	  workFlowModel.setItemid(itemids);
		        	  workFlowModel.setTitle(title);
		        	  list.add(workFlowModel);
		        	  
		          }
			  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return list;
	}

	//获取流程类型
	public ArrayList<WorkFlowModel> getFlowType(){
		// Reads the flow type catalogue (workflowlistbytype) into models that carry only a type id
		// and a type name.
		ArrayList<WorkFlowModel> list=new ArrayList<WorkFlowModel>();
		HashMap<String, String> params = new HashMap<String, String>();	      
		  params.put("action", "workflowlistbytype");			
			 String  s=sendPost(params);
			 try {
				 JSONObject jsonObject=new JSONObject(s);
				 if(jsonObject.getJSONObject("msg").getInt("code")==1){
					 JSONArray list1=jsonObject.getJSONArray("list");
					 for(int i=0;i<list1.length();i++){
						 JSONObject jsonObject1=list1.getJSONObject(i);
						 WorkFlowModel workFlowModel=new WorkFlowModel();
						 workFlowModel.setWftypeid(jsonObject1.getString("wftypeid"));
						 workFlowModel.setWftypename(jsonObject1.getString("wftypename"));
						 list.add(workFlowModel);
					 }
	      }
		} catch (JSONException e) {
			e.printStackTrace();
		}return list;
	}
	
	//获取某类型下的流程列表
		public ArrayList<HashMap<String, String>> getFlowNext(String typeId){
			// Lists the flows under one type (mworkflowlist with wftype set to typeId) in the same
			// map shape as getWorkFlowList2, minus wftypeid.
			ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
			HashMap<String, String> params = new HashMap<String, String>();	      
			  params.put("action", "mworkflowlist");			
			  params.put("wftype", typeId);
				 String  s=sendPost(params);
				 try {
					 JSONObject jsonObject=new JSONObject(s);
					 if (jsonObject.getJSONObject("msg").getInt("code") == 1) {
				          JSONArray jarray = jsonObject.getJSONArray("list");
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject object = jarray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", object.getString("itemid"));
								map.put("title", object.getString("title"));
								map.put("type", object.getString("note5"));
								map.put("path", object.getString("path"));// 流程步骤
								list.add(map);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
																			
				return list;	
		}
	
	public 	List<ContactsModel> getPeopleAlwaysUsed(String userid,String wftypeid){
		// Reads contact rows for loginid and wftypeid via wfrateapprover. This reply keeps code at
		// the top level and rows under data.ds. Every listed field is required, and a failure
		// partway returns the contacts built so far.
		List<ContactsModel> list=new ArrayList<ContactsModel>();
		HashMap<String, String> params = new HashMap<String, String>();	      
		  params.put("action", "wfrateapprover");			
		  params.put("loginid", userid);
		  params.put("wftypeid", wftypeid);
			 String  s=sendPost(params);
			 try {
				 JSONObject jsonObject=new JSONObject(s);
				 if (jsonObject.getInt("code") == 1) {
					 JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("ds");
					 for(int i=0;i<jsonArray.length();i++){
						 JSONObject jsonObject2=jsonArray.getJSONObject(i);
						 ContactsModel contactsModel=new ContactsModel();
						 contactsModel.setItemid(jsonObject2.getString("itemid"));
						 contactsModel.setRolename(jsonObject2.getString("rolename"));
						 contactsModel.setTruename(jsonObject2.getString("truename"));
						 contactsModel.setDepartname(jsonObject2.getString("departname"));
						 contactsModel.setDepartid(jsonObject2.getString("departid"));
						 contactsModel.setFlag(jsonObject2.getInt("flag"));
						 // fup_files and birthday that arrive as the text null are stored as empty
						 // strings; the other fields are stored as given.
						 contactsModel.setFup_files(jsonObject2.getString("fup_files").equals("null")?"":jsonObject2.getString("fup_files"));
						 contactsModel.setBirthday(jsonObject2.getString("birthday").equals("null")?"":jsonObject2.getString("birthday"));
						 contactsModel.setUsername(jsonObject2.getString("username"));
						 contactsModel.setId_card(jsonObject2.getString("id_card"));
						 contactsModel.setTelphone(jsonObject2.getString("telphone"));
						 contactsModel.setEmail(jsonObject2.getString("email"));
						 list.add(contactsModel);
					 }
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return list;
	}
}
