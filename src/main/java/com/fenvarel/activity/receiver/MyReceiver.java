/*
 * Receives JPush broadcasts and turns push extras into rows of a local sysmessage SQLite table
 * that the message screens read. onReceive stores the context in the static cot and branches on
 * the intent action. It then calls printBundle for every action; printBundle builds a log string
 * of the extras and, for the EXTRA_EXTRA key, parses the msgtype JSON, checks the table for an
 * existing row and calls addMessage to insert a new one. addMessage adds the later columns once,
 * inserts the row and sends two ordered broadcasts through cot, so cot must be set before it runs.
 * cancleNotification cancels the system notification saved with a stored row, and
 * sendAllOffContent uploads queued offline content on a background thread, reporting each success
 * to a Handler.
 */
package com.fenvarel.activity.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.SerializableInterface;

/**
 * 推送消息的接收
 * */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Set only in the connection-change branch, and only when credentials are stored;
	 * sendAllOffContent uses it to save each uploaded item's new state.
	 */
	private OfflineContentModule offmodule;
	/**
	 * Reset to an empty list in the same branch; sendAllOffContent reads its size on every loop
	 * pass, so it must be non-null before that method runs.
	 */
	private ArrayList<OfflineContent> offlist;
	private int sum = 0;
	private ArrayList<HashMap<String, Object>> diaryList;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read once here; every branch and the final printBundle call use this same
		// Bundle.
		Bundle bundle = intent.getExtras();
		// Must come before anything else: printBundle, addMessage, the handler and the upload
		// thread all read the static cot rather than a passed context, and addMessage broadcasts
		// through it.
		cot = context;
		// Each action is compared with the constant as receiver, so a null action falls through to
		// the final else instead of throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// The registration id is only logged; nothing here stores it.
			util.logD(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			util.logD(TAG, "[MyReceiver] 接收到推送下来的自定义消息1111: "+bundle.getString(JPushInterface.EXTRA_MESSAGE));
				// processCustomMessage forwards the message only while the message screen is in
				// the foreground.
				processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			util.logD(TAG, "[MyReceiver] 接收到推送下来的通知2222222222222222");
			// The id is only logged here; printBundle reads the same key again and stores it with
			// any message it saves, which later lets cancleNotification remove the notification.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			util.logD(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.i("====", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			util.logD(TAG, "[MyReceiver] 用户点击打开了通知");

			// Opening a notification starts the message list with all push extras copied over.
			// NEW_TASK is required because a receiver's context is not an Activity, and CLEAR_TOP
			// clears any activities above an existing SysMessageActivity in its task.
			Intent intent1 = new Intent(context, SysMessageActivity.class);
			intent1.putExtras(bundle);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent1);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			util.logD(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			// Defaults to false when the extra is missing, so nothing is prepared in that case.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			// The try block is the whole body of this if, so the log line below runs whether or
			// not the connection is up.
			if(connected)
				try {
					SharedPreferences spPreferences = cot.getSharedPreferences("userInfo",cot.MODE_PRIVATE);
					  // An absent key reads as an empty string, so a user with nothing stored
					  // skips the setup below.
					  String username = spPreferences.getString("USER_NAME", "").trim();
					  String userpwd = spPreferences.getString("PASSWORD", "").trim();
					  // Both stored values must be non-empty after trimming.
					  if(username.length()>0&&userpwd.length()>0){//说明是登录成功以后
					// Prepares the state sendAllOffContent needs: the module used to save item
					// states and a fresh empty list; the local user is loaded into a local
					// variable that is not kept past this block.
					offmodule=new OfflineContentModule(cot);
					UserModule usermodule=new UserModule(cot);
					UserModel user = new UserModel();
					user = usermodule.getlocalUser();
					offlist = new ArrayList<OfflineContent>();
					  }
				} catch (Exception e) {
					// Any failure while reading preferences or building the modules is printed and
					// swallowed, leaving offmodule and offlist as they were.
					e.printStackTrace();
				}
			
			util.logE(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			util.logD(TAG, "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
		System.out.println("收到了一个消息了啊！");
		// printBundle runs for every action, and besides building this log text it is where push
		// extras are parsed and saved to the sysmessage table.
		util.logD(TAG, "[MyReceiver] onReceive1111 - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that constructs the receiver; the upload thread posts to it so the toast is shown on that
	 * thread rather than the background one.
	 */
	Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// 291 is the what code the upload loop posts after each accepted item; any other code
    		// is ignored.
    		if (msg.what == 291) {
    			// Duration 0 is Toast.LENGTH_SHORT; the static cot must already have been set by
    			// onReceive.
    			Toast.makeText(cot, "上传一条离线数据", 0).show();
    		}
    	}
    };
    /**
     * Uploads each entry of offlist in order on a new background thread and returns at once
     * without waiting. Requires offlist and offmodule to be non-null, as set by the
     * connection-change branch; an empty list ends the thread immediately.
     */
    public void sendAllOffContent() {
    	
        new Thread(){
        	@Override
        	public void run() {
    	     // size() is read on every pass, so the loop sees the list as it is at each step.
    	     for (int i = 0; i < offlist.size(); i++) {
    		 OfflineContent offcontent = new OfflineContent();
    		 offcontent = offlist.get(i);
    		 HashMap<String, String> list = new HashMap<String, String>(); 
    		 // Each entry's content is a serialized map of request parameters, turned back into a
    		 // map and posted as-is.
    		 list = SerializableInterface.deserialize(offcontent.getContent());
    		 // A new client is built for every item, using the static cot.
    		 yjclient client = new yjclient(cot);
    			 String  result = client.sendPost(list);
    			 util.logE("result113", ""+result);
    			 JSONTokener jsonParser;
    			 try {
    				 // The response must be a JSON object holding a message object with an integer
    				 // code; any other shape throws, and the catch below skips this item.
    				 jsonParser = new JSONTokener(result);
    				 JSONObject jsonR = (JSONObject)jsonParser.nextValue();
    				 int rsusteCount = jsonR.getJSONObject("message").getInt("code");
     			  // Only code 1 counts as accepted; any other code leaves the item's stored state
     			  // untouched, with no retry in this pass.
     			  if(rsusteCount ==1 ){
     				 
     				  // State 1 and an MM-dd HH:mm:ss time such as 03-07 14:05:09 are written back
     				  // through offmodule, so the item is recorded as uploaded.
     				  offcontent.setState(1); 
     	    	    	SimpleDateFormat sd =new SimpleDateFormat("MM-dd HH:mm:ss");
     	    	    	offcontent.setUpdatetime(sd.format(new Date()));
     	    	    	offmodule.update(offcontent); 
     	    	   util.logE("offcontent122==", ""+offcontent.getType());
     	    	    	  Message msg = new Message();
     	    		     msg.what = 291;
     	    		     // Tells the handler to show the upload toast on its own thread.
     	    		     handler.sendMessage(msg); 
     	    		     // The five-second pause follows only accepted items, so n accepted
     	    		     // uploads add at least 5n seconds to the loop; an InterruptedException
     	    		     // here is caught like any other failure.
     	    		     Thread.sleep(5000);
     			 }
    			 } catch (Exception e) {
    				// Failures are caught per item, so one bad response does not stop the
    				// remaining uploads.
    				e.printStackTrace();
    			}
           }
        }}.start();
        
    }

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds the log text for every key and, as a side effect, saves push messages: the
		// database is opened once here and closed at the end, and each EXTRA_EXTRA value is parsed
		// and checked against sysmessage before addMessage inserts it. counter is filled from the
		// current row count of the table.
		DBhelper dbhelper=new DBhelper();
		dbhelper.openOrCreateDatabase(cot,
				"sysmessage.db", "sysmessage");
		dbhelper.counter = dbhelper.getCount("sysmessage");
		StringBuilder sb = new StringBuilder();
		// Read before the loop so every saved message carries the notification id; getInt gives 0
		// when the key is absent, and cancleNotification skips ids that are not positive.
		int notificationId=bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		for (String key : bundle.keySet()) {
			// Each key is read with the getter for its type; the notification id and connection
			// flag are not strings, so getString would log null for them.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value3:"
						+ bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value2:"
						+ bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value1:"
						+ bundle.getString(key));
			}
			
			
			// Only the EXTRA_EXTRA key triggers saving. Its JSON must hold a msgtype object with
			// type, itemid and title; every if below compares type on its own rather than as an
			// else-chain, so all blocks are checked one after another.
			if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// The try sits inside the loop: a missing field or a non-numeric itemid throws,
				// skips the remaining blocks for this key, and lets the loop go on with the next
				// key.
				try {
					JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					JSONObject msgtype = jsonObject
							.getJSONObject("msgtype");// 获取推送下来的msgtype消息
					System.out.println("======================");
					System.out.println(msgtype.toString());
					// Example: {"msgtype":{"type":"postInfo","itemid":"57","title":"Notice"}}
					// queries for itemid 57 with type 2; with no such row it saves a type-2 row
					// with status 1, otherwise nothing is written.
					if(msgtype.getString("type").equals("postInfo"))
					{
						System.out.print("公告");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						util.logE("aa", dbhelper.toString());
						System.out.println(sysm.itemid);
						System.out.println(dbhelper.db.toString());
						// The check is by itemid and stored type, so a repeated push for the same
						// item is not stored twice.
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"2"}, null, null, null);
						// Status 1 and the table type are set only on the model that gets saved;
						// on a duplicate the else branch changes the local model only, and nothing
						// reaches the table.
						if(c1.getCount()==0){
							
						   sysm.status=1;
						   sysm.type=2;
						   addMessage(cot,sysm);
					    }else{
						   sysm.status=0;
						   sysm.type=0;
					     }
					}
					// Mail alerts are stored as type 3 with the same itemid-and-type check.
					if(msgtype.getString("type").equals("emailAlert"))
					{
						System.out.print("邮件");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"3"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=3;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Workflow alerts are stored as type 4.
					if(msgtype.getString("type").equals("waitWfAlert"))
					{
						System.out.print("流程");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"4"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=4;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Workflow-passed alerts use type 17; the next block handles its variant as
					// type 22.
					if(msgtype.getString("type").equals("waitWfNextAlert"))
					{
						System.out.print("流程通过，到下个节点");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"17"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=17;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("waitWfNext0Alert"))
					{
						System.out.print("流程通过，到下个节点");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"22"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=22;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// The four return and reject variants below are stored as types 19, 18, 20 and
					// 21, each checked for duplicates by itemid and type.
					if(msgtype.getString("type").equals("donemy1return"))
					{
						System.out.print("流程驳回前节点");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"19"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=19;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("donemy1reject"))
					{
						System.out.print("流程驳回发起人");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"18"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=18;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					
					if(msgtype.getString("type").equals("donemy0return"))
					{
						System.out.print("流程驳回前节点");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"20"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=20;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("donemy0reject"))
					{
						System.out.print("流程驳回发起人");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"21"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=21;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					//日志已审
					if(msgtype.getString("type").equals("jouAlreadyAuditAlert"))
					{
						System.out.print("已审工作");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						// The title gets a fixed suffix appended before saving, so stored titles
						// differ from the pushed one.
						sysm.title = msgtype.get("title").toString()+"领导审核了工作";
						
						sysm.endtime=msgtype.get("time").toString();
						sysm.starttime=msgtype.get("time").toString();
						sysm.loguserid=msgtype.get("itemid").toString();
						// Example: with itemid 12 at time T already stored as type 14, only a
						// second push with the same T is skipped; the same itemid with a new time
						// is saved as a new row.
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=? and starttime = ?", new String[]{Integer.toString(sysm.itemid),"14",sysm.starttime}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=14;
							   addMessage(cot,sysm);
						    }else{
						       sysm.status=0;
						       sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("jouAlreadyCommentAlert"))
					{
						System.out.print("已评工作");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString()+"领导点评了工作";
						sysm.endtime=msgtype.get("time").toString();
						sysm.starttime=msgtype.get("time").toString();
						sysm.loguserid=msgtype.get("itemid").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=? and starttime = ?", new String[]{Integer.toString(sysm.itemid),"16",sysm.starttime}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=16;
							   addMessage(cot,sysm);
						    }else{
						       sysm.status=0;
						       sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("journalAuditAlert"))
					{
						System.out.print("待审工作");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString()+"有一个待审的工作";
						sysm.endtime=msgtype.get("time").toString();
						sysm.starttime=msgtype.get("time").toString();
						sysm.loguserid=msgtype.get("itemid").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=? and starttime = ? ", new String[]{Integer.toString(sysm.itemid),"13",sysm.starttime}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=13;
							   addMessage(cot,sysm);
						    }else{
						       sysm.status=0;
						       sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("journalCommentAlert"))
					{
						System.out.print("待评工作");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString()+"有一个待评的工作";
						sysm.endtime=msgtype.get("time").toString();
						sysm.starttime=msgtype.get("time").toString();
						sysm.loguserid=msgtype.get("itemid").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=? and starttime = ? ", new String[]{Integer.toString(sysm.itemid),"15",sysm.starttime}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=15;
							   addMessage(cot,sysm);
						    }else{
						       sysm.status=0;
						       sysm.type=0;
						     }
					}
					
					
					
					
					// Task and task-progress pushes skip the duplicate query and are inserted
					// every time, as types 5 and 12.
					if(msgtype.getString("type").equals("myTaskAlert"))
					{
						System.out.print("任务");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
				    		   sysm.status=1;
				    		   sysm.type=5;
					        addMessage(cot,sysm);
					}
					if(msgtype.getString("type").equals("myTaskPlanAlert"))
					{
						System.out.print("任务进度");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
				    		   sysm.status=1;
				    		   sysm.type=12;
					        addMessage(cot,sysm);
					}
					
					// Shares set isCollect to "0" before saving; most other types do not set it
					// here.
					if(msgtype.getString("type").equals("newshare"))
					{
						System.out.print("新闻分享");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						sysm.isCollect = "0";
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"8"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=8;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("knowhare"))
					{
						System.out.print("知识分享");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						sysm.isCollect = "0";
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"9"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=9;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("knowAlert"))
					{
						System.out.print("知识提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						// The knowledge alert check also matches on title, so the same item with a
						// different title is saved again.
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=? and title = ?", new String[]{Integer.toString(sysm.itemid),"10",sysm.title}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=10;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("newsAlert"))
					{
						System.out.print("新闻提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"11"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=11;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Accepts either the name customerAdd or the literal type string "22"; both
					// are stored as type 23.
					if(msgtype.getString("type").equals("customerAdd")||msgtype.getString("type").equals("22"))
					{
						System.out.print("新加客户提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"23"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=23;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					// Finance and stock-movement pushes below are stored as types 24 to 27.
					if(msgtype.getString("type").equals("finaceIn"))
					{
						System.out.print("finaceIn");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"24"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=24;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("finaceOut"))
					{
						System.out.print("财务支出提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"25"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=25;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					//进销存入库
					if(msgtype.getString("type").equals("houseIn"))
					{
						System.out.print("进销存入库提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"26"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=26;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("houseOut"))
					{
						System.out.print("进销存出库提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"27"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=27;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					// Comment pushes for news and knowledge are stored as types 28 and 29.
					if(msgtype.getString("type").equals("newsCommentCreate"))
					{
						System.out.print("新闻评论提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"28"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=28;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("knowCommentCreate"))
					{
						System.out.print("知识评论提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"29"}, null, null, null);
						if(c1.getCount()==0){
							  sysm.status=1;
							   sysm.type=29;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}	
					
					// The order blocks that follow map cusOrderSuccess, cusOrderW, cusOrderDeffer,
					// cusOrderR, cusOrderN, orderCreater, orderCPrev and orderCNext to types 33,
					// 30, 34, 31, 32, 35, 36 and 37, in that order.
					if(msgtype.getString("type").equals("cusOrderSuccess"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"33"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=33;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("cusOrderW"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"30"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=30;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					if(msgtype.getString("type").equals("cusOrderDeffer"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"34"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=34;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("cusOrderR"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"31"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=31;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("cusOrderN"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"32"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=32;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("orderCreater"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"35"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=35;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("orderCPrev"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"36"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=36;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					if(msgtype.getString("type").equals("orderCNext"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"37"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=37;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Pushes of type systemmessage are stored as type 38.
					if(msgtype.getString("type").equals("systemmessage"))
					{
						System.out.print("处理通过提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"38"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=38;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Card pushes are stored as type 39.
					if(msgtype.getString("type").equals("receivecard"))
					{
						System.out.print("收到生日贺卡提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"39"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=39;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					// Tests the same receivecard string as the block above, so one such push runs
					// both blocks and, when neither row exists, saves a type-39 row and a type-40
					// row with the same itemid and title.
					if(msgtype.getString("type").equals("receivecard"))
					{
						System.out.print("生日贺卡感谢提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"40"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=40;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					//申请加入公司
					if(msgtype.getString("type").equals("inviteRegister"))
					{
						System.out.print("申请加入公司提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						// The request time is kept in loguserid; a push without a time field
						// throws here and nothing is saved for it.
						sysm.loguserid=msgtype.getString("time").toString();//申请时间存放在loguserid
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"41"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=41;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					//申请同意或者拒绝通过
					if(msgtype.getString("type").equals("addsuccess"))
					{
						System.out.print("已经加入公司提醒");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						// Same layout as the join request, stored as type 42.
						sysm.loguserid=msgtype.getString("time").toString();//申请时间存放在loguserid
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"42"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=42;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					// Purchase requests are stored as type 43.
					if(msgtype.getString("type").equals("applybuy"))
					{
						System.out.print("应用中心购买接口申请");
						SystemMessageModel sysm = new SystemMessageModel();
						sysm.setNotificationId(notificationId);
						sysm.itemid= Integer.valueOf(msgtype.get("itemid").toString());
						sysm.title = msgtype.get("title").toString();
						Cursor c1=dbhelper.db.query("sysmessage", new String[]{"*"}, "itemid=? and type=?", new String[]{Integer.toString(sysm.itemid),"43"}, null, null, null);
						if(c1.getCount()==0){
							
							   sysm.status=1;
							   sysm.type=43;
							   addMessage(cot,sysm);
						    }else{
							   sysm.status=0;
							   sysm.type=0;
						     }
					}
					
					
				} catch (Exception e) {
					// Printed and swallowed, so a bad payload never stops the receiver.
					e.printStackTrace();
				}			
			}
		}
		// Closes the connection opened at the start; addMessage opens and closes its own.
		if (dbhelper != null) {
			dbhelper.close();
		}

		return sb.toString();
	}

	static BaseActivity baseActivity = new BaseActivity();
	/**
	 * Shared by static and instance code; holds the context of the most recent onReceive call.
	 */
	static Context cot;

	/**
	 * 添加一条消息数据
	 * */
	public static boolean addMessage(Context context,
			SystemMessageModel systemMessageModel) {

		// Inserts one row into sysmessage and notifies listeners. It opens its own DBhelper
		// connection, separate from any the caller holds, and closes it before broadcasting.
		DBhelper dbhelper=new DBhelper();
		dbhelper.openOrCreateDatabase(context,
				"sysmessage.db", "sysmessage");
		dbhelper.counter = dbhelper.getCount("sysmessage");
		SharedPreferences sp = context.getSharedPreferences("isupdatessysmessage",
				Context.MODE_PRIVATE);
		// One-time schema upgrade keyed by isupdate1 in the isupdatessysmessage preferences. Each
		// ALTER sits in its own try so a column that already exists, which makes SQLite reject
		// that ALTER, does not stop the others; the flag is set to 1 after all six attempts
		// whether they succeeded or not.
		if (sp.getInt("isupdate1", 0) == 0) {
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add isCollect VARCHAR ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add loguserid VARCHAR ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add starttime VARCHAR ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add endtime VARCHAR ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add customername VARCHAR");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbhelper.db.execSQL("ALTER table sysmessage add notificationid VARCHAR");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("isupdate1", 1);
			ed.commit();
		}

		// addtime uses yyyy-MM-dd HH:mm:ss with 24-hour time in the device's default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());

		ContentValues values = new ContentValues();

		// Every column is written, including the six added above, so the insert relies on the
		// upgrade having run; fields the caller did not set go in with whatever value the model
		// holds.
		values.put("itemid", systemMessageModel.itemid);
		values.put("title", systemMessageModel.title);
		values.put("addtime", date);
		values.put("type", systemMessageModel.type);
		values.put("status", systemMessageModel.status);
		
		
		values.put("isCollect", systemMessageModel.isCollect);
		values.put("loguserid", systemMessageModel.loguserid);
		values.put("starttime", systemMessageModel.starttime);
		values.put("endtime", systemMessageModel.endtime);
		values.put("customername", systemMessageModel.customername);
		// The notification id lands in a VARCHAR column; cancleNotification parses it back with
		// Integer.valueOf.
		values.put("notificationid", systemMessageModel.getNotificationId());
		if (dbhelper.db != null) {
			dbhelper.db.insert("sysmessage", null, values);

			// last_insert_rowid() returns the rowid of this connection's latest insert; the value
			// is only printed.
			Cursor cur = dbhelper.db.rawQuery("SELECT last_insert_rowid()",null);
			cur.moveToFirst();
			String insertid = cur.getString(0);
			System.out.println(insertid);
		}
		dbhelper.close();
		
		// 广播通过接收器保存的上下文发出
		Intent intentmsfg=new Intent();
		intentmsfg.setAction("refresh_msg_num");
		// Both ordered broadcasts go out through the static cot, not the context argument, so cot
		// must be set even when a caller passes its own context; the two actions let receivers
		// refresh the message count and the message list.
		cot.sendOrderedBroadcast(intentmsfg, null);
		Intent intentmsfg2=new Intent();
		intentmsfg2.setAction("refresh_msg_content");
		cot.sendOrderedBroadcast(intentmsfg2, null);
		
		// Returns false on every call that completes, so the result cannot tell a caller whether
		// the row was inserted.
		return false;
	}

	
	/**
	 * Cancels the system notification saved with the first row that matches itemid and msgtype,
	 * and returns true on every path; lookup and parse failures are printed and swallowed.
	 */
	public static Boolean cancleNotification(int itemid,int msgtype,Context context,String startime){
		DBhelper dbhelper=new DBhelper();
		dbhelper.openOrCreateDatabase(context, "sysmessage.db", "sysmessage");
		try {
			Cursor cur;
			// Types 13 to 16 are the log-review messages whose rows differ by time, so the match
			// adds starttime, escaped by sqlEscapeString; a null startime becomes the text null
			// through String.valueOf. Example: itemid 8, type 13, time T gives where itemid='8'
			// and type='13' and starttime='T' limit 1.
			if (msgtype==13||msgtype==14||msgtype==15||msgtype==16) {
				 cur=dbhelper.rawQuery("select * from sysmessage where itemid='"+itemid+"' and type='"+msgtype+"'and starttime="+DatabaseUtils.sqlEscapeString(String.valueOf(startime))+" limit 1");//这几类消息用时间区别
			}else {
				 cur=dbhelper.rawQuery("select * from sysmessage where itemid='"+itemid+"' and type='"+msgtype+"' limit 1");
			}
		  if (cur.getCount()>0) {
			cur.moveToFirst();
			// notificationid is stored as text; a null or non-numeric value throws, the outer
			// catch takes it, and nothing is cancelled.
			int notificationid=Integer.valueOf(cur.getString(cur.getColumnIndex("notificationid")));
			// Values of 0 or below, such as the 0 saved when a push had no notification id, are
			// skipped.
			if (notificationid>0) {
				try {
					NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notiManager.cancel(notificationid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		  }
		  cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs in finally so the connection is closed on both the normal and the failing path.
			if (dbhelper!=null) {
				dbhelper.close();
			}
		}
		return true;
	}
	
	// send msg to SysMessageActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// The message is forwarded only while SysMessageActivity reports itself in the foreground;
		// otherwise it is dropped here, though printBundle still runs for the same intent.
		if (SysMessageActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Sent as a plain, unordered broadcast; a receiver must register for exactly this
			// action string to get it.
			Intent msgIntent = new Intent(
					"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// extras is attached only when it parses as a non-empty JSON object; an empty or
			// malformed string sends the message alone, and a parse error is just logged.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras",
								extras);
					}
				} catch (JSONException e) {
					util.logE("sysmessage", e.getMessage());
				}
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
