/*
 * Lets the user add a colleague (type 1) or share the system (type 2) by sending an invitation SMS
 * to a name and phone entered in a dialog. onCreate reads the system number and the stored invite
 * list from the "userInfo" preferences and, for type 1 only, fills the list view from that list. A
 * click on the add row opens an entry dialog. sendMessage then opens a second dialog prefilled
 * with InviteOthersActivity.inviteMsg, and confirming it sends the SMS while a one-shot receiver
 * waits for the sent result. On a successful type 1 send, the invite is reported to the server,
 * the person is created as a system user, and the local invite list and list view are updated.
 */
package com.fenvarel.activity.sysconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 增加员工或分享系统
 */
public class AddAndInviteActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_add_colleague;
	private ListView lv_invite_person;
	/**
	 * Mode taken from the "type" extra: 1 adds staff and shows the invite list, and 2 shares the
	 * system. Any other value, including the default 0, leaves the title and label unset.
	 */
	private int type;
	private UserModule umodule=null;
	private UserModel userModel;
	SimpleAdapter mSimpleAdapter;
	private String systemno = "";
	/**
	 * Stored invite history of the form "name phone," repeated, with one entry per handled type 1
	 * send; it is read once here in onCreate.
	 */
	private String inviteList = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_invite_add);
		initBottom();
		type = getIntent().getIntExtra("type", 0);
		TextView tv_add_colleague=(TextView) findViewById(R.id.tv_add_colleague);
		if(type==1){
			setTitle("手工添加成员");
			tv_add_colleague.setText("添加员工");
		}else if(type==2){
			setTitle("分享系统");
			tv_add_colleague.setText("添加分享人");
		}
		// Mode 0 opens private preferences; systemno defaults to empty and is sent unchanged to
		// the server by sendInviteSmsSystem.
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo", 0);
		systemno= sharedPreferences.getString("systemno", "");
		inviteList=sharedPreferences.getString("invitelist", "");
		umodule = new UserModule(this);
		userModel=umodule.getlocalUser();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAndInviteActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				
			}
		});
		tvset.setVisibility(View.GONE);
		ll_add_colleague=(LinearLayout) findViewById(R.id.ll_add_colleague);
		ll_add_colleague.setOnClickListener(this);
		if(type==1){
			lv_invite_person=(ListView) findViewById(R.id.lv_invite_person);
			 ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
			 if(!NullUtil.isNull(inviteList)){
				 // split(",") drops the trailing empty entry left by the final comma. Each
				 // remaining entry is split at its last space into name and phone.
				 String[] invites=inviteList.split(",");
				 for(int i=0;i<invites.length;i++){
					 HashMap<String, Object> map = new HashMap<String, Object>();
					 // For "ab cd 10000000001", lastIndexOf(' ') is 5, giving name "ab cd" and
					 // phone "10000000001". An entry with no space becomes a name with an empty
					 // phone.
					 int sp=invites[i].lastIndexOf(' ');
					 map.put("ItemName", sp<0?invites[i]:invites[i].substring(0,sp));
					 map.put("ItemPhone",sp<0?"":invites[i].substring(sp+1));
					 listItem.add(map);
				 }
			 }
			 mSimpleAdapter = new SimpleAdapter(this, listItem,
					R.layout.invite_list_item, new String[] { "ItemName", "ItemPhone" }, new int[] { R.id.ItemName, R.id.ItemPhone });
			 lv_invite_person.setAdapter(mSimpleAdapter);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.ll_add_colleague:
			// The entry dialog is rebuilt on every click. Its send button validates the fields and
			// only then hands off to sendMessage, dismissing this dialog so the SMS dialog
			// replaces it.
			final View view=LayoutInflater.from(this).inflate(R.layout.dialog_add_colleague, null);
	    	final AlertDialog.Builder  builder=new AlertDialog.Builder(this);
			final AlertDialog alertDialog=builder.create();
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();
			Button btn_send_sms=(Button) view.findViewById(R.id.btn_send_sms);
			btn_send_sms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText et_username=(EditText) view.findViewById(R.id.et_username);
					EditText et_phone=(EditText) view.findViewById(R.id.et_phone);
					String username=et_username.getText().toString();
					String phone=et_phone.getText().toString();
					if(NullUtil.isNull(username)){
						Toast.makeText(AddAndInviteActivity.this, "请填写姓名", 0).show();
					}else if(NullUtil.isNull(phone)){
						Toast.makeText(AddAndInviteActivity.this, "请填写手机号", 0).show();
					}else if(phone.length()!=11){
						Toast.makeText(AddAndInviteActivity.this, "请填写正确的11位手机号", 0).show();
					}else{
						sendMessage(phone, username);
						alertDialog.dismiss();
					}
					
				}
			});
			break;
		
		}
	}
	/**
	 * Limits the success handling to once per sendMessage call: it is set to 1 when a send dialog
	 * opens and to 2 after the first OK result is handled.
	 */
	private int smsindex = 0;
	
	public void sendMessage(final String  phone,final String name) {
		smsindex=1;
		final View view2 = LayoutInflater.from(this).inflate(R.layout.alertdialogmsg, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view2);
		
		 final EditText tvSMSBody = (EditText)view2.findViewById(R.id.etName);
		 final EditText tvMobile = (EditText) view2.findViewById(R.id.editText1);
		 // The body comes from the static InviteOthersActivity.inviteMsg and can be edited before
		 // sending; the number field is prefilled only when phone is non-empty.
		 String body=InviteOthersActivity.inviteMsg;
		 			tvSMSBody.setText(body);
		 if(phone.length()>0){
			 tvMobile.setText(phone);
		 }
	
  
      String SENT_SMS_ACTION = "SENT_SMS_ACTION";
      Intent sentIntent = new Intent(SENT_SMS_ACTION);
      // Both PendingIntents use request code 0 and a fixed action string, so every send in this
      // screen shares the same sent intent.
      final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
              sentIntent, 0);
      //register the Broadcast receivers
  	final AddAndInviteActivity activity =this;
     final BroadcastReceiver sentReceiver = new BroadcastReceiver() {   
         @Override
         public void onReceive(Context _context, Intent _intent) {
        	 // Unregistering on the first broadcast, whatever its result, makes the receiver
        	 // one-shot. A failed send records nothing, and the receiver does not see later part
        	 // broadcasts of a multipart message.
        	 unregisterReceiver(this);
        	 switch (getResultCode())  
             {  
             case Activity.RESULT_OK:  
            	 // Follow-up runs only for type 1, so a type 2 share sends the SMS without
            	 // reporting or saving it. It uses the phone and name passed into sendMessage, not
            	 // the possibly edited number field.
            	 if(smsindex==1&&type==1){
            		  Toast.makeText(activity, "短信发送成功", Toast.LENGTH_SHORT).show();
       				   
        				sendInviteSmsSystem(phone,1);
       					addDefaultUser(phone,name);
       					saveInviteList(name,phone);
       					smsindex=2;
       				   

       				}
                // 短信发送成功 
                 break;  
             default:  
                 break;  
             }  
         }
     };
     String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";    
     // create the deliverIntent parameter
       Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);  
       final PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,  
              deliverIntent, 0);
       builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface arg0, int arg1) {  
               try {  
                 // An empty or whitespace-only number or body shows a toast instead, and then no
                 // receiver is registered.
                 if (tvMobile.getText().toString().trim().length() != 0  
                   && tvSMSBody.getText().toString().trim().length() != 0) {  
                   // Registered only for a send, so it records the person this SMS goes to.
                   registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));
                   SmsManager smsManager = SmsManager.getDefault(); 
                   
                   String content = String.valueOf(tvSMSBody  
                     .getText());    
                   // Bodies longer than 70 characters are split by divideMessage and sent as
                   // parts, each given the same sentPI and no delivery intent; shorter bodies go
                   // as one message with both intents.
                   if (content.length() > 70) {  
                    ArrayList<String> divideContents = smsManager  
                      .divideMessage(content);    
                    
                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();  
                    for (int i = 0; i < divideContents.size(); i++) {  
                     sentIntents.add(sentPI);  
                    }  
                    smsManager.sendMultipartTextMessage(tvMobile.getText()  
                      .toString(), null, divideContents, sentIntents,  
                      null);  
                   } else {  
                    smsManager.sendTextMessage(tvMobile.getText()  
                      .toString(), null, content, sentPI, deliverPI);  
                   }  
                 } else {  
                   Toast.makeText(activity, "手机号或短信内容不能为空", Toast.LENGTH_SHORT)  
                     .show();  
                 }  
               } catch (Exception e) {  
                 e.printStackTrace();  
                }  

               
           }  
           
       });  
       builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface dialog, int which) {  
           }  
       });  
       // Touching outside or pressing 取消 closes the dialog without sending, and the receiver is
       // never registered.
       final AlertDialog alertDialog = builder.create();
       alertDialog.setCanceledOnTouchOutside(true);
       alertDialog.setView(view2, 0, 0, 0, 0);
       alertDialog.show();
	

   }
/**
 * 发送短信邀请记录
 * @param telphone
 * @param status
 */
public void sendInviteSmsSystem(final String telphone,final int status){	
	// Runs on the thread pool so the blocking post stays off the UI thread; the server reply is
	// only logged.
	ThreadPoolUtils.execute(new Runnable() {
		@Override
		public void run() {
			String jsonStr = "";
			yjclient client = new yjclient(AddAndInviteActivity.this);						
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("i", "SendInviteSms");
			params.put("systemno",systemno);
			params.put("telphone", telphone);
			params.put("status", String.valueOf(status));						
			jsonStr = client.sendPost(params);
			util.logD("sendInviteSms", jsonStr);
		}
	});
}
/**
 * 保存邀请过的人员，并更新列表 
 */
public void saveInviteList(String username,String phone){
	SharedPreferences sharedPreferences=getSharedPreferences("userInfo", 0);
	String inviteList=sharedPreferences.getString("invitelist", "");
	 // Appends "name phone," and commits synchronously, then rebuilds the whole adapter from the
	 // new string rather than adding one row. A comma inside the name would split that entry into
	 // extra rows.
	 inviteList+=username+" "+phone+",";
	SharedPreferences.Editor editor=sharedPreferences.edit();
	editor.putString("invitelist", inviteList);
	editor.commit();
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	 String[] invites=inviteList.split(",");
	 for(int i=0;i<invites.length;i++){
		 HashMap<String, Object> map = new HashMap<String, Object>();
		 int sp=invites[i].lastIndexOf(' ');
		 map.put("ItemName", sp<0?invites[i]:invites[i].substring(0,sp));
		 map.put("ItemPhone",sp<0?"":invites[i].substring(sp+1));
		 listItem.add(map);
	 }
	 mSimpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.invite_list_item, new String[] { "ItemName", "ItemPhone" }, new int[] { R.id.ItemName, R.id.ItemPhone });
		// lv_invite_person is set only in type 1, and only the type 1 branch of the receiver calls
		// this method.
		lv_invite_person.setAdapter(mSimpleAdapter);
}
public void addDefaultUser(final String phone,final String truename) { 
	ThreadPoolUtils.execute(new Runnable() {
		@Override
		public void run() {
			// Builds a new user with item id 0, the phone as user name, the entered name as real
			// name and the local user as registrant. ustatus "0", depart "1" and urole "47" are
			// passed as fixed codes.
			SystemUser getuser = new SystemUser();
			getuser.setItemid(0);
			getuser.setUsername(phone);
			getuser.setUpasswd("");
			getuser.setTruename(truename);
			getuser.setUstatus("0");
			getuser.setDepart("1");
			getuser.setPost("");
			getuser.setUrole("47");
			getuser.setRoleinfo("");
			getuser.setNote("");
			getuser.setBasicWage("");
			getuser.setWage("");
			getuser.setRegtime("");
			getuser.setRegpeopleid(String.valueOf(userModel.getUserID()));
			getuser.setRegpeoplename(userModel.getTureName());
			getuser.setUserPwd("");
			getuser.setSex("");
			getuser.setBirthDay("");
			getuser.setDepartname("");
			getuser.setRolename("");
			SystemUserModule sysmodule = new SystemUserModule(AddAndInviteActivity.this);
			WorkDetialsModule.ReturnMsg return_msg = sysmodule.addClient(getuser);
			String return_code=return_msg.return_code;
		}
	});
}

}
