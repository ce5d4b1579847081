/*
 * Shows a two-tile menu grid whose tiles open the department list or the user list screen, closing
 * this screen as they do. While the grid is built, a background thread fetches the first page of
 * system users and stores each one through `sysmodule.addSysUser`. The thread reports back through
 * `handler`, which closes the progress dialog and shows a toast when nothing came back.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemManagerActivity extends BaseActivity {

	private GridView gridView;
	
	private ArrayList<HashMap<String, Object>> datemap;
	private UserModel user;
	private UserModule userModule;
	
	
	SystemUserModule sysmodule=null;
	
	private CustomProgress customProgress;
	/**
	 * Created while the activity is constructed, so it handles messages on the UI thread. Code
	 * 1212 means at least one user was fetched and stored; any other code (the worker sends 1213)
	 * means an empty result. The dialog is dismissed in both cases.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1212) {
				customProgress.dismiss();
			} else {
				customProgress.dismiss();
				Toast.makeText(SystemManagerActivity.this, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sysset_main);
		setTitle("系统管理");
		
		// Shown before the worker starts; only `handler` dismisses it.
		customProgress = CustomProgress.show(SystemManagerActivity.this, "数据同步中...", true, null);
		
		initBottom();
		// Must run before `getGridViewData`, which calls `gridView.setAdapter` and would fail on a
		// null `gridView`.
		initView();
		/* 获取user数据 */
		userModule=new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();
		util.logE("系统管理userid",""+user.getUserID());
		sysmodule=new SystemUserModule(this);
		// The fetch runs off the UI thread. It asks `getSystemUsers(false, 1)` for page 1, saves
		// each returned user, and treats an empty list as a failure.
		Thread thread = new Thread() {
			@Override
			public void run() {
				ArrayList<SystemUser> list=sysmodule.getSystemUsers(false,1);
				Message msg = new Message();
				if(list.size()>0){
					msg.what=1212;
					for(int i=0;i<list.size();i++){
						sysmodule.addSysUser(list.get(i));
					}
				}else{
					msg.what=1213;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
				
		getGridViewData();
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				SystemManagerActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		
	}
	
	/**
	 * Chooses the target screen by comparing the clicked tile's title text with the same literals
	 * `getGridViewData` puts under "title". Changing one without the other leaves a tile that does
	 * nothing.
	 */
	public void showMenu() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView title = (TextView) view
						.findViewById(R.id.grid_title);
				
				Intent intent=new Intent();
				
						  if (title.getText().equals("部门管理")) {
							  intent.setClass(SystemManagerActivity.this, DepartListActivity.class);
							  startActivity(intent);
							  finish();
						
						} else if (title.getText().equals("用户管理")) {  
							intent.setClass(SystemManagerActivity.this, UserListActivity.class);
							  startActivity(intent);
							  finish();   									
						}				
			}
		});
	}

	/**
	 * 将view 数据 保存 到 datemap中
	 */
	private void getGridViewData() {
		// Each map carries the keys "title", "icon" and "noreadnum" that are handed to
		// `GridViewAdapter`. Both tiles start with a count of 0.
		datemap = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("title", "部门管理");
		map.put("icon", R.drawable.depart_manager);
		map.put("noreadnum", 0);
		datemap.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		
		map1.put("title", "用户管理");
		map1.put("icon", R.drawable.person_manager);
		map1.put("noreadnum", 0);
		datemap.add(map1);
		

		GridViewAdapter adapter = new GridViewAdapter(this,
				datemap);
		gridView.setAdapter(adapter);
		showMenu();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A color value of 0 gives a fully transparent selector.
		gridView.setSelector(new ColorDrawable(0)); // 取消GridView中Item选中时的默认背景色

	}
}
