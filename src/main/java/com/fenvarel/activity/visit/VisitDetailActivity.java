/*
 * Shows one visit record, chosen by the itemid extra, and offers a popup menu of follow-up
 * actions. onCreate starts two independent background threads. One fetches the current user's
 * visit role via getVisiteRoleFromNet; when a role comes back, handlerRole builds the menu through
 * Edit. The other loads the visit via getVisitFromDatabase; when it is found, handler fills the
 * screen through bindData. A thread that leaves its message code at the default 0 causes that step
 * to be skipped.
 */
package com.fenvarel.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMVisiteRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.visit.VisitModel;
import com.fenvarel.module.visit.VisitModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名称：VisitDetailActivity.java
 * 描述：显示拜访详情 
 */
public class VisitDetailActivity extends BaseActivity implements
AdapterView.OnItemClickListener {

private String MYTAG = "visit.VisitDetailActivity.java";
private Context context;
/**
 * Customer name from the launching intent; it is only forwarded to the edit screen, not displayed
 * here.
 */
private String cutomername;
private String itemid;
private List<String> groups;
private VisitModel visitModel;
private VisitModule visitModule;
private UserModule userModule = null;
private CRMVisiteRole crmVisiteRole;
private RoleMedule roleMedule;
private UserModel user = null;
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_visite_detail);
	setTitle("拜访详情");
	initBottom();
	tvback.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(VisitDetailActivity.this, VisitMainActivity.class);
			startActivity(intent);
			finish();
		}
	});
	   // The context and user must be set before the threads start, since both threads read them.
	   context = VisitDetailActivity.this;
       userModule = new UserModule(this);
       user = new UserModel();
       user = userModule.getlocalUser();
       visitModel =new VisitModel();
       visitModule =new VisitModule(context, user);
       Intent intParent = getIntent();
      itemid = intParent.getStringExtra("itemid");
      cutomername = intParent.getStringExtra("cutomername");
      getRoleToVisitFromDatabase();
	  getVisitDetailThread();
}
@SuppressLint("HandlerLeak")
private Handler handlerRole = new Handler() {
	@Override
	public void handleMessage(Message msg) {

		// A null role leaves what at 0, so the menu is never built and no listener is attached to
		// tvset here.
		if (msg.what == 1) {
			Edit();

		}
	}
};
/**
 * 该线程读取当前用户对应的拜访权限
 */
private void getRoleToVisitFromDatabase() {
	new Thread() {

		@Override
		public void run() {
			crmVisiteRole = new CRMVisiteRole();
			roleMedule = new RoleMedule(context);
			crmVisiteRole = roleMedule.getVisiteRoleFromNet(user
					.getUserID());
			Message message = new Message();
			if (crmVisiteRole != null) {
				message.what = 1;
			}
			handlerRole.sendMessage(message);
		}

	}.start();
}
/**
 * Clicks are dispatched by comparing an item's text with these labels, so a label changed here
 * without the matching comparison below loses its action.
 */
private void  Edit(){
	groups = new ArrayList<String>();// 初始化group
	groups.add("添加拜访");
	groups.add("添加沟通");
	groups.add("添加交易");
	groups.add("修改拜访");
	groups.add("返回客户");
	groups.add("取       消");
	initpopupWindow(groups);
		
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showWindow(arg0);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
		 		int position, long id) {
		 			Intent intent = new Intent();
		 		// Only the edit action forwards itemid and cutomername; the other actions start
		 		// their screens with an empty intent, and the cancel label matches no check, so it
		 		// only dismisses the popup.
		 		String str=String.valueOf(parent.getItemAtPosition(position));
		 		util.logD(MYTAG + "position", str);
		 		if(String.valueOf(parent.getItemAtPosition(position)).equals("修改拜访")){
		 		intent.putExtra("itemid", itemid);
		 		intent.putExtra("cutomername",cutomername);
				intent.setClass(VisitDetailActivity.this, VisitEditActivity.class);
				startActivity(intent);
				finish();
				
		 		}
		 		if(String.valueOf(parent.getItemAtPosition(position)).equals("添加拜访")){
		 			intent.setClass(VisitDetailActivity.this,VisitAddActivity.class);
		 			startActivity(intent);
					finish();
			 		}	
		 		if(String.valueOf(parent.getItemAtPosition(position)).equals("添加沟通")){
		 			intent.setClass(VisitDetailActivity.this,CommRecordAddActivity.class);
		 			startActivity(intent);
					finish();
			 		}	
		 		if(String.valueOf(parent.getItemAtPosition(position)).equals("添加交易")){
		 			intent.setClass(VisitDetailActivity.this,TransactionAddActivity.class);
		 			startActivity(intent);
					finish();
			 		}	
		 		if(String.valueOf(parent.getItemAtPosition(position)).equals("返回客户")){
		 			intent.setClass(VisitDetailActivity.this,CustomMainActivity.class);
		 			startActivity(intent);
					finish();
			 		}	
				
		 		if (popupWindow != null) {
					popupWindow.dismiss();
				}
			 	}
		});
	
}
@SuppressLint("HandlerLeak")
private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		
		// 1110 is sent only when the visit loaded; otherwise the fields keep their layout
		// contents.
		if (msg.what == 1110) {
			bindData();
			util.logD(MYTAG +"itemid",itemid);
		}
	}
};

/**
 * 该线程获取拜访详情
 */
private void getVisitDetailThread() {
	new Thread() {

		@Override
		public void run() {
			// The loaded model replaces the empty one made in onCreate, and the handler runs
			// bindData only after this assignment has succeeded.
			visitModel= visitModule.getVisitFromDatabase(itemid);
			Message message = new Message();
			if (visitModel != null) {
				message.what = 1110;
			}
			handler.sendMessage(message);
		}

	}.start();
}


public void bindData() {
	TextView etDate = (TextView) findViewById(R.id.tvDate);
	TextView etNote = (TextView) findViewById(R.id.tvNote);
	TextView spinnerIndustry = (TextView) findViewById(R.id.spinnerIndustry);
	
	
	// Shows the logged-in user's name from the local user, not a name stored on the visit.
	spinnerIndustry.setText(user.getTureName());
	etDate.setText(visitModel.getVisitdate());
	etNote.setText(visitModel.getVisitnote());
}

/**
 * Popup clicks go to the listener set in Edit; this interface method does nothing.
 */
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
}

}
