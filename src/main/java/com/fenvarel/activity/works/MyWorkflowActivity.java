/*
 * Shows the signed-in user's own workflow items as a paged, pull-to-refresh list and sends the
 * user to related screens for detail, diary and delete actions. onCreate sets up the views and
 * calls initBind, which shows a progress dialog and fetches page 1 on a worker thread. Each fetch
 * thread hands its result to the main thread through a Handler message code, and the handler
 * rebinds or appends rows and resets the list's pull indicators. The fields index, currentPages
 * and total hold the paging state that onRefresh, onLoadMore and the delete action all read and
 * reset. The static WorkRole flags decide whether the add button and the long-press menu are
 * offered.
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings({ "deprecation", "unchecked", "static-access" })
public class MyWorkflowActivity extends WorkBaseActivity implements OnItemClickListener, IXListViewListener {
	
	private ProgressDialog proDialog;

	// Id of the row last clicked or long-pressed, taken from the row map's "itemid" entry and
	// passed to the next screen as an extra.
	private String itemid = null;
	private Context context = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;
	
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;	
	
	private UserModel userModel = null;
	private UserModule userModule = null;
	
	private TextView spaceTextTV;
	
	private ImageView spaceImg;
		
	private XListView listView;
	
	// Page number handed to workflowModule.getList on the next fetch: 1 for a first load or
	// refresh, currentPages + 1 for load-more.
	private int index = 1;
	// Number of pages now shown; only message 4 raises it, after a load-more page arrives with
	// rows.
	private int currentPages = 1;
	private int pagesize = 10;
	// Server-side row count copied from workflowModule.total in bindData; onLoadMore compares it
	// with currentPages * pagesize.
	private int total = 0;
	
	private List<String> groups;
	
	private WorkAdapter listItemAdapter; //适配器

	// Rows behind the list; each fetch thread swaps in a new list, and addItem grows it in place.
	ArrayList<HashMap<String, Object>> workflowList = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	        if(msg.what == 291){
	        	// A first page shorter than 10 rows means there is nothing more to load, so
	        	// pull-up loading is switched off; for example, 7 rows disables it and 10 rows
	        	// leaves it on.
	        	if (workflowList.size()<10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}		 
	        	bindData();
	        	spaceTextTV.setVisibility(View.GONE);
	        	spaceImg.setVisibility(View.GONE);
	        	proDialog.dismiss();
	        } else{
	        	if (workflowList.size()<10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}		 
	        	bindData();
	        	spaceTextTV.setVisibility(View.VISIBLE);
	        	spaceImg.setVisibility(View.VISIBLE);
	        	proDialog.dismiss();
	        }
		}
	};	
	
	/**
	 * 判断角色 权限
	 */
	Handler handleRole = new Handler() 
	{
		// Receives checkRole's result; the add button is shown only when the check passed (291)
		// and WorkRole.add is 1.
		public void handleMessage(Message msg) 
		{
	        if(msg.what == 291)
	        {
	        	if(WorkRole.add == 1)
	        	{
	        		tvset.setVisibility(View.VISIBLE);
				}	        
	        }		
		}
	};	
		
	// Main-thread receiver for refresh (2, 3) and load-more (4, 5) results, which must run here
	// because they touch the list view and adapter.
	private Handler mHandler = new Handler() {  
	    public void handleMessage(android.os.Message msg) {   
	        switch (msg.what) {           
	        
	        case 0:
				Toast.makeText(MyWorkflowActivity.this, " ", Toast.LENGTH_LONG).show();
				break;	        
	            
	        case 1:
	        	try {
	        		
					// Waits 100 ms on the receiving thread before rebinding and notifying the
					// adapter.
					Thread.sleep(100);
					bindData();
					listItemAdapter.notifyDataSetChanged();
					
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
                break;        
	               
	        case 2:
	        	if (workflowList.size()<10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}	  
	        	bindData();       	
	        	onLoad();
	            break;
	                   
	        // Refresh came back empty: the old rows stay on screen and only the spinner is
	        // stopped.
	        case 3:
	        	if (workflowList.size()<10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}	  
	        	onLoad();
	            Toast.makeText(MyWorkflowActivity.this, "没有新数据", Toast.LENGTH_LONG).show();
	            break;
	        

	        case 4:
	            // currentPages grows only when a page actually arrived; an empty page goes through
	            // case 5 instead and leaves the count unchanged.
	            currentPages += 1;
	            ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
	            workfList = (ArrayList<HashMap<String, Object>>)msg.obj;
	            addItem(workfList);
	            // No rebind here: addItem appended to the same list object handed to the adapter
	            // in bindData, so a change notice is enough.
	            listItemAdapter.notifyDataSetChanged();

	            onLoad();             
	            break;
	            
	        case 5:   
	        	onLoad();
	            Toast.makeText(MyWorkflowActivity.this, "您已加载所有数据", Toast.LENGTH_LONG).show();   
	            break;
	       
	        default:
	            break;  
	        }  
	    }  
	};
	
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myworkflow);
		setTitle("我的流程");
		initBottom();
		groups = new ArrayList<String>();
		
		// These two labels are handed to initpopupWindow; lv_group's click handler reacts only to
		// position 0, the first label.
		groups.add("发起流程");
		groups.add("取        消");
		initpopupWindow(groups);
		
		tvback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent();	
				intent.setClass(MyWorkflowActivity.this, MainActivity.class);
				startActivity(intent);			
			}
		});
		
		// The add button opens the new-workflow form and finishes this screen, so Back does not
		// return here.
		tvset.setImageResource(R.drawable.jiahao);
		tvset.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {  
				Intent intent = new Intent(MyWorkflowActivity.this, WorkflowFormActivity.class);							
				startActivity(intent);
				finish();
			}
		});
		
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override  
	 		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent showIntent = new Intent();
				// Only position 0 opens the form; any other row just closes the popup.
				switch (position) {
				case 0:
					showIntent.setClass(MyWorkflowActivity.this, WorkflowFormActivity.class);							
					startActivity(showIntent);
					finish();
					break;
				}
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
		
		context = this;	
		workflowModel = new WorkFlowModel();
		// Both modules get this activity as their context, and the fetch threads use them off the
		// main thread.
		workflowModule = new WorkFlowModule(context);	
		
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		
		userModel = new UserModel();
		userModule = new UserModule(context);
		
		// Loads the locally stored user; its id is the filter for every list fetch.
		userModel = userModule.getlocalUser();
		
		listView = new XListView(this);
		
		// The shared preferences must be set up before initView, because initView reads the saved
		// refresh time from them.
		YJApplication.notice = this.getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
        
		this.initView();
		this.initBind();
	}
	
	// Entry point for the role check; it starts checkRole's worker thread.
	void BindRole()
	{
		checkRole();
	}
	
	// Switches to a sibling workflow screen and finishes this one; clkcustom and clkhavedone do
	// the same for their own screens.
	public void clkdefault(View v)
	{
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowMainActivity.class);							
		startActivity(showIntent);
		finish();
		
	}
	
	
	public void clkcustom(View v)
	{
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowCustomActivity.class);							
		startActivity(showIntent);
		finish();
		
	}
	
	
	
	public void clkhavedone(View v)
	{
		Intent showIntent = new Intent();
		showIntent.setClass(this, MyHaveDoneWorkflowActivityNewL.class);							
		startActivity(showIntent);
		finish();
		
	}	
	
	/**
	 * 判断角色 权限
	 */
	void checkRole()
	{
		// Runs the authority check off the main thread, stores the outcome in WorkRole.ischeck and
		// posts 291 (passed) or 0 to handleRole.
		new Thread()
		{
			public void run() 
			{
				userModule = new UserModule(MyWorkflowActivity.this);
				userModel = userModule.getlocalUser();
				try{					
					workModel.userid = userModel.getUserID();
					boolean state = workModule.checkAuthority(context,workModel);
					if(state==true){							
						WorkRole.ischeck=1;
					}
					else {
						WorkRole.ischeck=0;
					}
					
					Message message = new Message();
					if (WorkRole.ischeck==1)
						message.what =291;						
					else
						message.what = 0;		            		
					// Closes the dialog opened by initBind.
					proDialog.dismiss();
					handleRole.sendMessage(message);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Binds the layout's list, turns on pull-to-refresh and pull-up loading, and shows the last
	// saved refresh time, or "刚刚" if none is saved.
	private void initView() {
		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(YJApplication.notice.getString("mywfmaintime", "刚刚"));
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);
	}

	
	/**
	 * 访问网络	
	 */
	void initBind() {
		
		// The dialog must exist before the fetch thread starts, because handler dismisses it when
		// the first page arrives.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		workflowList = new ArrayList<HashMap<String, Object>>();				
		setListViewUpdate();
		
	}
	
	/**
	 * 设置列表更新
	 */
	public void setListViewUpdate() {
		new Thread() {
			public void run() {
				YJApplication.UpdateWork = false;				
				workflowModel.userid=userModel.getUserID();
				// Always asks for page index; after a delete, index has been reset to 1 first.
				workflowList = workflowModule.getList(context,workflowModel, 1,10,index);				
				Message message = new Message();
				// 291 tells handler there are rows; 0 makes it show the empty state.
				if(workflowList.size()>0){
					message.what = 291;	
				}else{
					message.what = 0;	
				}
				handler.sendMessage(message);
			};
		}.start();
	}
	
	@SuppressWarnings("deprecation")
	public void bindData( ) {
		total = 	workflowModule.total;
		RadioButton setradio = (RadioButton)findViewById(R.id.radio_mywf);
		setradio.setText("我的("+String.valueOf(total)+")");
		
		listItemAdapter = new WorkAdapter(this, workflowList, // 数据源
                R.layout.workflow_item_list, // ListItem的XML实现
                new String[] {"wftiel","regtime","currentnets","nwfstatus","num"},                	
                new int[] {R.id.tvtitle,R.id.tvPublicTime,R.id.tvPublicUser,R.id.tvcheck,R.id.num});	
        listView.setAdapter(listItemAdapter);

		// The long-press menu is attached only when WorkRole.add is 1; otherwise no context menu
		// appears.
		if(WorkRole.add==1)
		{
			listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
	
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("日志管理");
					menu.add(0, 0, 0, "查看详情");
		            menu.add(0, 1, 0, "添加日志");
		            menu.add(0, 2, 0, "删除日志");
					
				}
			});
		}	
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		// Looks up the long-pressed row by its adapter position and reads its "itemid".
		HashMap<String,String> hashMap = (HashMap<String,String>) listView.getItemAtPosition(mInfo.position);
		itemid = hashMap.get("itemid").toString();	
		switch (item.getItemId()) {
		case 0:
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, DiaryDetailActivity.class);							
			startActivity(showIntent);
			break;
		case 1:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, DiaryAddActivity.class);							
			startActivity(showIntent);
			break;
		case 2:
			// The id is stored on workModel before the dialog opens, so the confirm handler
			// deletes this row.
			workModel.itemid = Integer.valueOf(itemid);
			//删除
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			  
				//设置对话框标题  
			builder.setTitle("删除提示"); 
			   //设置对话框消息  
			builder.setMessage("确认删除吗?"); 
		   //添加确定按钮  
		   builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {  
		   
		    public void onClick(DialogInterface dialog, int which) {  
				   try {						
					   // On success, paging is reset to page 1 and initBind reloads the whole list
					   // with a new progress dialog.
					   boolean state = workModule.delWork(context, workModel);
					   if (state == true) {
						   YJApplication.UpdateWork = false;
						   index = 1;
						   currentPages = 1;
						   initBind();	
						   Toast.makeText(MyWorkflowActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();   
							
					   } else{
						   Toast.makeText(MyWorkflowActivity.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();   
					   }	
						   
					} catch (Exception e) {
						
					}
		    }  
		   });  
		   //添加返回按钮  
		   builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int which) { 
		    }
		   });  
		
		   //创建一个对话框  
		   Dialog  dialog= builder.create();
		   dialog.show();
		   // 显示对话框后继续交给父类处理
		default:
			// Cases 0 and 1 return true; case 2 and unknown ids return the superclass result.
			return super.onContextItemSelected(item);
		}
		return true;
	}
	public void AddDiary(View v)
	{
		Intent intent = new Intent(this, DiaryAddActivity.class);
		startActivity(intent);
	}
	
	public void goReturn(View v)
	{
		Intent intent = new Intent(this, WorkMainActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		
		
			// A plain tap opens the workflow detail for the row, with "type" set to "0".
			HashMap<String, Object> selectItem = (HashMap<String, Object>) listView.getItemAtPosition(position);
			
			Intent showIntent = new Intent();
			itemid = selectItem.get("itemid").toString();
			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("type", "0");
			showIntent.setClass(this, WorkflowDetailActivity.class);						
			startActivity(showIntent);
		
	}
	
	@Override
	public void onRefresh() {
		// 刷新后的操作
		
		index = 1;
		currentPages = 1;
		refreshItems();
		
		Date now = new Date();  
		// The stored time is written when the refresh starts, not when data arrives, and onLoad
		// later shows it as the list's last-refresh label.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");  
		String strDate = s.format(now); 
		YJApplication.editor.putString("mywfmaintime", strDate);
		YJApplication.editor.commit();
		
	}
	  
	private void refreshItems() 
	{
		new Thread() {
			public void run() {		
				
				// Reloads the local user before fetching, so a changed login is picked up on
				// refresh.
				userModel = userModule.getlocalUser();
				workflowModel.userid=userModel.getUserID();
				workflowList = new ArrayList<HashMap<String, Object>>();					
				workflowList = workflowModule.getList(context,workflowModel, 1,10,index);				
				Message message = new Message();
				// 2 rebinds with the new rows; 3 keeps the old rows and shows "没有新数据".
				if(workflowList.size()>0){
					message.what = 2;
				}else{
					message.what = 3;
				}
				
				mHandler.sendMessage(message);
			};
		}.start();	
	}

	@Override
	public void onLoadMore() {
		// Another page is requested only while the loaded pages do not cover total; for example,
		// with total 25, pages 2 and 3 are fetched, then 3 * 10 = 30 > 25 stops. With total 20 and
		// two pages loaded, 20 <= 20 still asks for page 3, which comes back empty and ends in
		// message 5.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void geneMoreItems( ) 
	{
		new Thread() {
			public void run() {				
		        
				userModel = userModule.getlocalUser();
				workflowModel.userid=userModel.getUserID();
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();					
				// The page goes into its own list and travels in msg.obj, so workflowList changes
				// only on the main thread, in case 4.
				workfList = workflowModule.getList(context,workflowModel, 1,10,index);				
				Message message = new Message();
				if(workfList.size()>0){
					message.what = 4;
					message.obj = workfList;
				}else{
					message.what = 5;											
				}
				mHandler.sendMessage(message);             
			};
		}.start();
	}

	// Appends one fetched page in order after the current rows, keeping the list object itself
	// unchanged.
	private void addItem(ArrayList<HashMap<String, Object>> list) 
	{

		for (int i = 0; i < list.size(); i++) 
		{
			workflowList.add(list.get(i));
		}    
	}

	// Ends both pull indicators whichever one was active, and refreshes the shown time from
	// preferences.
	private void onLoad() 
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("mywfmaintime", "刚刚"));
	}
	
	// Static role flags that outlive this screen: add gates the add button and long-press menu,
	// and ischeck holds the last authority result from checkRole.
	public static class WorkRole {

		public static int add =0;
	    public static int edit =0;
	    public static int delete=0;
	    public static int ischeck=0;
	    public static Integer read = 0;
	    
	    //转发
	    public static Integer share = 0;
	    public static Integer dispatch = 0;
	    public static Integer check = 0;

	}

}
