/*
 * Shows the work plan list on the screen reached through clkChecked, for the locally stored user.
 * onCreate builds the model and module objects, and initBind then shows a progress dialog and
 * calls setListViewUpdate, which loads rows on a worker thread. The worker reports through
 * handlder: 289 makes bindData set the adapter and the row listeners on the UI thread, and 291
 * opens a dialog. The bottom-bar handlers swap to another plan screen and finish this one, and an
 * options menu is inflated from R.menu.user_seting.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.WorkBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * tvback, initBottom, bindShowDialog and onCreateDialog are not declared here, so they come from
 * WorkBaseActivity.
 */
public class PlanCheckedActivity extends WorkBaseActivity {
	Context context=null;
	WorkDetialsModel workModel=null;
	WorkDetialsModule workModule = null;
	UserModel userModel=null;
	UserModule userModule = null;	
 	private ProgressDialog proDialog;
	private static final int DIALOG = 1;
	ListView listView;
	/**
	 * Replaced wholesale by the worker thread. bindData reads it only after message 289, so it is
	 * read after the fetch has finished.
	 */
	ArrayList<HashMap<String, Object>> diaryList = null;
	
	@SuppressLint("HandlerLeak")
	Handler handlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 289:
				bindData();				
				break;			
			case 291:
				setDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前页面添加到队列
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_plan_checked);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		initBottom();
		// Going back starts MainActivity and leaves this screen in the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlanCheckedActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		// The worker thread and the dialog builder both use context, so it is assigned before
		// initBind starts the fetch.
		context= this;
		workModel=new WorkDetialsModel();
		workModule=new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);		
		super.bindShowDialog();
		// Runs after the modules exist, since the thread it starts needs userModule, workModel and
		// workModule.
		initBind();
	}
	


	void initBind() {
		listView = (ListView) findViewById(R.id.lvlist);
		// The dialog is indeterminate and cancelable, and it is closed from the worker thread when
		// loading ends.
		proDialog=ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);	
		diaryList = new ArrayList<HashMap<String, Object>>();
		setListViewUpdate();
	}	
	
	/**
	 * 控制listview更新
	 */
	public void setListViewUpdate() {
		// 在线程中获取列表数据，完成后关闭进度条并通知界面
		new Thread() {
			public void run() {
				userModel=userModule.getlocalUser();
				// The filter uses check 0 and the local user's id, the same values set by the
				// other plan list screens in this package.
				workModel.check=0;
				workModel.userid=userModel.getUserID();
				diaryList = workModule.getList(context,workModel);
				Message message = new Message();
				// For example, five rows send 289 and the list is filled, while an empty result
				// sends 0 and nothing is bound.
				if (diaryList.size() > 0) {
					message.what = 289;
				} else {
					message.what = 0x00;
				}			
				// Closing the spinner before sending the message means it disappears even when
				// there are no rows.
				proDialog.dismiss();
				handlder.sendMessage(message);
			}
		}.start();
	}
	/**
	 * Restarts this same screen and finishes the old instance, so the list is fetched again.
	 */
	public void clkMain(View v){
		 Intent checkintent=new Intent(this,PlanCheckedActivity.class);
		 startActivity(checkintent);
		 finish();
	 }
	 public void clkCheck(View v){
		 Intent checkintent=new Intent(this,PlanCheckActivity.class);
		 startActivity(checkintent);
		 finish();
	 }
	 public void clkAdd(View v){
		 Intent checkintent=new Intent(this,PlanAddActivity.class);
		 startActivity(checkintent);
		 finish();
	 }
	
	/**
	 * Returning true shows the menu inflated from R.menu.user_seting.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_seting, menu);
		return true;
	}

	public void bindData() {
		// Each key in the String array feeds the view id at the same index, for example
		// "ausitusername" fills tvcheckUser. Adding a column means extending both arrays together.
		WorkAdapter listItemAdapter =  new WorkAdapter(
				this, 
				diaryList, 
				R.layout.diary_item_list,
				new String[]{"tvtitle","audittime","username","ausitusername","itemid"}, 
				new int[]{R.id.tvtitle,R.id.tvPublicTime,R.id.tvPublicUser,R.id.tvcheckUser,R.id.itemid}
				);

		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map =(HashMap<String, Object>) listView.getItemAtPosition(arg2);
				// Starts the detail screen with no extras, whichever row is tapped.
				Intent showIntent = new Intent();
				showIntent.setClass(PlanCheckedActivity.this, PlanDetailActivity.class);				
				startActivity(showIntent);
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("公告管理");
				// groupId,itemId,order,title;
				menu.add(0, 0, 0, "查看详情");
				// Ids 0 to 3 identify the four choices, all in group 0 with order 0, so they keep
				// insertion order.
				menu.add(0, 1, 0, "添加公告");
				menu.add(0, 2, 0, "修改公告");
				menu.add(0, 3, 0, "删除公告");
			}
		});
	}
    
    /**
	 * 打开Dialog提示框中的信息
	 */
	void setDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("发布提示");
		b.setMessage("修改公告成功");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.setClass(PlanCheckedActivity.this, DiaryCheckActivity.class);
				startActivity(intent);
			}
		});
		// The dialog displayed is the one onCreateDialog returns for DIALOG (1).
		Dialog dialog = onCreateDialog(DIALOG);
		dialog.show();
	}

}
