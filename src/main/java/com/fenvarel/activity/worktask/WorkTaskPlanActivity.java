/*
 * Shows the progress entries for the task whose id is in YJApplication.Taskitemid, in a
 * pull-to-refresh list. getData picks the source: when the application-wide UpdateTask flag is set
 * it clears it and fetches from the network on a worker thread; otherwise it reads the local
 * database and goes to the network only when that comes back empty. Worker threads report through
 * two handlers: mHandler for the first load and mHandler2 for pull-to-refresh. The time of the
 * last pull is kept in the "isnotice" preferences under "taskpmaintime" and shown in the list
 * header.
 */
package com.fenvarel.activity.worktask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.TaskCommentAdapterNew;
import com.fenvarel.model.PlanModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *
 *任务进度
 */
public class WorkTaskPlanActivity extends BaseActivity implements XListView.IXListViewListener{
	private CustomProgress customProgress;
	private XListView taskplan_list;
	private TaskCommentAdapterNew adapter;

	private ArrayList<PlanModel> pArrayList;
	private PlanModel planModel;
	private TaskModule taskModule;
	
	private ArrayList<HashMap<String, String>> aHashMaps;

	private UserModel user;
	private UserModule userModule;
	private int Userid;

	private int itemid;
	private int iscome;
	private TextView spaceTextTV;
	
	private ImageView spaceImg;
	
	/**
	 * Receives the first-load result on the main thread: what 1 means the network returned entries
	 * and the list is bound, what 0 means none came back and the empty placeholder is shown.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				 spaceTextTV.setVisibility(View.VISIBLE);
				 spaceImg.setVisibility(View.VISIBLE);

				break;
			case 1:
				initDate();
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives pull-to-refresh results; both branches call onLoad so the refresh header always
	 * stops, and only a non-empty result hides the placeholder and rebinds the list.
	 */
	private Handler mHandler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				Toast.makeText(WorkTaskPlanActivity.this, "没有新数据", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				 spaceTextTV.setVisibility(View.GONE);
				 spaceImg.setVisibility(View.GONE);

				uphashMap();
				resfreshBind();

				onLoad();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_task_plan);
		initBottom();
		setTitle("任务进度");
		tvset.setVisibility(View.GONE);

	    userModule =new UserModule(this);
	    user = userModule.getlocalUser();
        Userid = user.getUserID();
        taskplan_list = new XListView(this);
        // The preferences and editor are kept in application statics, and initView reads the saved
        // refresh time from them, so this must run before initView.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// Selects where the back button goes: 1 opens WorkTaskDetailsActivity, 0 (also the default
		// when the extra is absent) opens MyWorkTaskDetailsActivity.
		iscome=getIntent().getIntExtra("iscome", 0);
		
        tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(iscome==1){
					intent.setClass(WorkTaskPlanActivity.this, WorkTaskDetailsActivity.class);
				}else if(iscome==0){
					intent.setClass(WorkTaskPlanActivity.this, MyWorkTaskDetailsActivity.class);
				}
				startActivity(intent);
			 
				WorkTaskPlanActivity.this.finish();
			}
		});
		initView();
		initBind();
	}
	private void initView(){
		  taskplan_list=(XListView) findViewById(R.id.task_plan_list);
			taskplan_list.setPullRefreshEnable(true);
			taskplan_list.setXListViewListener(this);
			taskplan_list.setPullLoadEnable(false);
	        // Shows the time saved by the last pull, or the default text when none has been stored
	        // yet.
	        taskplan_list.setRefreshTime(YJApplication.notice.getString("taskpmaintime", "刚刚"));
	        
	        spaceTextTV=(TextView) findViewById(R.id.spaceText);
	        spaceImg=(ImageView) findViewById(R.id.spaceImg);
	}
	private void initBind(){
		customProgress=CustomProgress.show(this, "加载中...",true,null);
	    // Setting the flag here makes getData take the network branch every time the screen opens.
	    YJApplication.UpdateTask=true;
	    getData();
	}    
	private void getData(){
		if(YJApplication.UpdateTask){
			  // The flag is cleared before the fetch, so later getData calls read from the
			  // database instead.
			  YJApplication.UpdateTask=false;
		    	new Thread(){
		    		public void run() {
		    			taskModule=new TaskModule(WorkTaskPlanActivity.this);
		    			pArrayList=taskModule.getPlanDetailsByNet(YJApplication.Taskitemid);
		    			Message message =new Message();
		    			if(pArrayList.size()>0){
		    				message.what=1;
						}else {
							message.what=0;
						}
		    			 customProgress.dismiss();
		    			 mHandler.sendMessage(message); 
		    		};
		    	}.start();
		  }else{
			  taskModule=new TaskModule(this);
			  // The database read runs on the calling thread; only an empty result starts a
			  // network fetch.
			  pArrayList=taskModule.getPlanDetailsByDataBase(YJApplication.Taskitemid);
			  if(pArrayList.isEmpty()){
					new Thread(){
			    		public void run() {
			    			taskModule=new TaskModule(WorkTaskPlanActivity.this);
			    			pArrayList=taskModule.getPlanDetailsByNet(YJApplication.Taskitemid);
			    			Message message =new Message();
				    			if(pArrayList.size()>0){
				    				message.what=1;
								}else {
									message.what=0;
								}
			    			 customProgress.dismiss();
			    			 mHandler.sendMessage(message); 
			    		};
			    	}.start();	 				  				  
			  }else{
				 customProgress.dismiss();
      	         initDate();
			  }
			  
		  } 
	}
	
	/**
	 * Builds one map per entry with the keys id, truename, regtime and details, in the order of
	 * pArrayList.
	 */
	protected void uphashMap() {
		aHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pArrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(pArrayList.get(i).getItemid()));
			map.put("truename", pArrayList.get(i).getTruename());
			map.put("regtime", pArrayList.get(i).getRegtime());
			map.put("details", pArrayList.get(i).getDetails());
			aHashMaps.add(map);
		}
	}

	// 初始化数据
	private void initDate() {
		uphashMap();
		// The adapter is rebuilt from pArrayList on each bind rather than updated in place.
		adapter=new TaskCommentAdapterNew(this, pArrayList);
		taskplan_list.setAdapter(adapter);
	}    
	// 刷新数据
	private void resfreshBind() {
		adapter=new TaskCommentAdapterNew(this, pArrayList);
		taskplan_list.setAdapter(adapter);
	}    
	@Override
	public void onRefresh() {
		new Thread(){
    		public void run() {
    			taskModule=new TaskModule(WorkTaskPlanActivity.this);
    			pArrayList=taskModule.getPlanDetailsByNet(YJApplication.Taskitemid);
    			Message message =new Message();
    			if(pArrayList.size()>0){
    				message.what=1;
				}else {
					message.what=0;
				}
    			 customProgress.dismiss();
    			 mHandler2.sendMessage(message); 
    		};
    	}.start();
		
		final Date now = new Date(); 
		// Month-day and 24-hour time, for example "03-14 15:05:09".
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate=s.format(now);
		 YJApplication.editor.putString("taskpmaintime", strDate);
		 YJApplication.editor.commit();
	}

	@Override
	public void onLoadMore() {
	}
	/**
	 * Ends the refresh animation and reloads the header time from preferences.
	 */
	private void onLoad() {
		taskplan_list.stopRefresh();
		taskplan_list.setRefreshTime(YJApplication.notice.getString("taskpmaintime", "刚刚"));
	}
}
