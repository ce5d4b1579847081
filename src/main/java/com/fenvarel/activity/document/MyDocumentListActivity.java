/*
 * Shows the signed-in user's collected documents in a paged pull-to-refresh list. Each page is
 * fetched on a background thread through DocumentModule.getCollectionList, and the result goes
 * back to the UI thread through two Handlers keyed by message codes. handler rebinds or appends to
 * the shared arrayList and toggles the empty-state layout. handler2 reports the context-menu
 * actions (delete, uncollect) and reloads page 1 after a success. index, currentPages and total
 * are shared paging state: a refresh resets them to page 1 and onLoadMore advances them.
 */
package com.fenvarel.activity.document;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.MyDocumentListAdapter;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文档管理--我的收藏文档列表
 */
public class MyDocumentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private List<String> groups;
	private String title="";
	private XListView listView;
	private LinearLayout spacelayout;
	/**
	 * Count of pages the list has asked for; onLoadMore compares currentPages*pagesize with total
	 * to decide whether another page exists.
	 */
	private int currentPages=1;
	/**
	 * Copied from documentModule.total in bindDate, so it holds the item count reported by the
	 * latest fetch.
	 */
	private int total=0;
	/**
	 * Size of a full page; a fetched page shorter than this turns pull-to-load off.
	 */
	private int pagesize=10;
	/**
	 * Page number passed to getCollectionList: 1 on refresh, currentPages+1 before loading more.
	 */
	private int index=1;//单前页数
	private int allPages=0;//总页数
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * Written by worker threads and read by the handlers; bindDate wraps it in a new adapter, and
	 * addItem appends to it in place.
	 */
	private ArrayList<CollectionModel> arrayList;
	private MyDocumentListAdapter adapter;
	private int userid=0;
	private DocumentModule documentModule;
	private ReturnModel returnModel;
	private String isCollect ="";
	private int isD = 0;
	private String id2 = "";	private String state = "";
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	/**
	 * Set in onContextItemSelected from the pressed row and read by the worker thread that runs
	 * the chosen action.
	 */
	private int itemid = 0;
	
	private String regusername = "";
	
	/**
	 * Created by getGridViewData and dismissed in handler cases 1 and 2.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout addlayout1;//添加分类
	private LinearLayout addlayout2;//添加文档
	private LinearLayout addlayout3;//搜索按钮
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mydocument_list);
        
        initBottom();
        tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyDocumentListActivity.this,DocumentMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
        
        tvset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
        
        setTitle("我的收藏");
        // Replaced in initView by the list inflated from the layout.
        listView=new XListView(this);
        userModel=new UserModel();
        userModule=new UserModule(this);
        // The local user's ID is the key for every collection-list request below.
        userModel=userModule.getlocalUser();
        userid=userModel.getUserID();
        documentModule=new DocumentModule(this);
        returnModel=new ReturnModel();
        
        // Stored on the application so onRefresh and onLoad can share the "documentlisttime" key;
        // this must run before initView, which reads that key for the refresh label.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		
		initMenu();
        // Assigns addlayout1..3, so it must run before their listeners are attached below.
        initView();
        
        // Loads the first page behind a progress dialog.
        getGridViewData();
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				CollectionModel parentid = (CollectionModel) listView.getItemAtPosition(arg2);
				return false;
			}
        	
		});
        
        // onContextItemSelected dispatches on these titles, not on the item ids, so the strings
        // here must match the ones compared there.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				menu.setHeaderTitle("文档管理");
				menu.add(0, 0, 0, "删除文档");
				menu.add(0, 1, 0, "取消收藏");
				menu.add(0, 2, 0, "分享文档");
			}
		});
        
        // Each navigation button starts the next screen and then finishes this one.
        addlayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyDocumentListActivity.this,DocumentClassifyAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyDocumentListActivity.this,DocumentAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
    }
    
	/**
	 * The positive button opens DocumentListActivity in search mode (issearch=1) with the typed
	 * text and id "0", then finishes this screen.
	 */
	protected void showSearchDialog() {
		// 自定义弹出窗口
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));	//搜索	
		View shareView = getLayoutInflater().inflate(R.layout.document_search_dialog, null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		builder.setView(shareView);
		builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{		
				String inputs = input.getText().toString();	
				Intent intent=new Intent(MyDocumentListActivity.this,DocumentListActivity.class);			
				intent.putExtra("title", "文档搜索");
				intent.putExtra("issearch", 1);
				intent.putExtra("inputs", inputs);
				intent.putExtra("id", "0");				
				startActivity(intent);		
				finish();
				dialog.dismiss();
			}
		});		
				
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{		
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		// Applied to the shown dialog's window so that it stretches to the screen width.
		WindowManager.LayoutParams lp= dialog.getWindow().getAttributes();
		lp.width=-1;//-1是look.Width_Fill_Parent
		lp.height=-2;//-2是look.Height_Wrap_Content
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Enables both pull-to-refresh and pull-to-load with this activity as listener; the label
	 * shows the last saved refresh time, or "刚刚" if none was saved.
	 */
	private void initView() {
		listView=(XListView) findViewById(R.id.gridview);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spacelayout=(LinearLayout) findViewById(R.id.spaceLayout);
		listView.setRefreshTime(YJApplication.notice.getString("documentlisttime", "刚刚"));	
		
		addlayout1=(LinearLayout) findViewById(R.id.addlayout1);
		addlayout2=(LinearLayout) findViewById(R.id.addlayout2);
    	addlayout3=(LinearLayout) findViewById(R.id.addlayout3);
	}
	/**
	 * Builds the popup entries for the title-bar button; only "收到分享" navigates, while any tap,
	 * including cancel, dismisses the popup.
	 */
	private void initMenu() {
		groups = new ArrayList<String>();
		groups.add("收到分享");
		groups.add("取       消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String name = String.valueOf(adapterView.getItemAtPosition(position));
				if(String.valueOf(adapterView.getItemAtPosition(position)).equals("收到分享"))
				{
					Intent intent=new Intent(MyDocumentListActivity.this,MyShareDocumentListActivity.class);
					startActivity(intent);
					finish();
				}
				
				if(popupWindow!=null)
				{	
					popupWindow.dismiss();
				}
			}
		});
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The pressed row is found from the menu info's position, then its item id is kept in
		// itemid for the worker thread.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CollectionModel item2 = (CollectionModel) listView.getItemAtPosition(mInfo.position);			
		itemid=Integer.valueOf(item2.getItemid());
		
		if(item.getTitle().equals("查看详情") || item.getTitle().equals("编辑文档"))
		{
			
		}
		
		else if(item.getTitle().equals("审核文档")) 
		{			
			// Each server action runs on a new thread and posts a code to handler2: audit 5/6,
			// delete 7/8, uncollect 3/4.
			new Thread(){
				public void run(){
					returnModel=documentModule.auditFile(userModel.getUserID(), itemid);		    							    						
					Message message=new Message();
					if(returnModel.getCode()==1){
						message.what=5;
					}else{
						message.what=6;
	    					
					}						    						
					handler2.sendMessage(message);					    					
				}
			}.start();
		}
		else if(item.getTitle().equals("删除文档"))
		{ 
			new Thread(){
			public void run(){
				// Stored in the returnModel field so that handler2 can show the server's message.
				returnModel=documentModule.deleteFile(userModel.getUserID(), itemid);		    							    						
				Message message=new Message();
				if(returnModel.getCode()==1){
					message.what=7;
				}else{
					message.what=8;
    					
				}						    						
				handler2.sendMessage(message);					    					
			}
			}.start();
		}
		else if(item.getTitle().equals("取消收藏"))
		{			 
			new Thread(){
				public void run(){
					// Only an int code comes back here and returnModel is not updated, so handler2
					// cases 3/4 show fixed text.
					int code=documentModule.cancleCollection(userModel.getUserID(), itemid);		    							    						
					Message message=new Message();
					if(code==1){
						message.what=3;
					}else{
						message.what=4;
    					
					}						    						
					handler2.sendMessage(message);					    					
				}
			}.start();	
		}
		else if(item.getTitle().equals("分享文档")){
			// Title and id travel to DocumentShareActivity through YJApplication's static fields,
			// not through the intent.
			YJApplication.ShareTitle = item2.getTitle();
			YJApplication.ShareId = String.valueOf(itemid);
			Intent intent = new Intent();
			intent.putExtra("action", "action");		
			intent.setClass(this, DocumentShareActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Handles results of the context-menu actions on the UI thread. For example, a delete that
	 * returns code 1 posts 7, which resets paging to page 1 and reloads through getGridViewData.
	 */
	private Handler handler2 = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				Toast.makeText(MyDocumentListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MyDocumentListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				index=1;
				currentPages=1;
				getGridViewData();				
				Toast.makeText(getApplicationContext(), returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(getApplicationContext(), returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;	
			case 3:
				index=1;
				currentPages=1;
				// Reloads page 1 without opening a new progress dialog; the result goes to handler
				// as code 1 or 2, which rebinds the adapter.
				arrayList=new ArrayList<CollectionModel>();
				new Thread(){
					public void run(){
						arrayList=documentModule.getCollectionList(userid, index);
						Message message=new Message();
						if(arrayList.size()>0){
							message.what=1;
						}else{
							message.what=2;
	    					
						}						    						
						handler.sendMessage(message);					    					
					}
				}.start();
				Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Shows a cancelable progress dialog, then fetches page index; a non-empty page posts 1, an
	 * empty one posts 2, which shows the empty-state layout.
	 */
	private void getGridViewData() {
		progressDialog = ProgressDialog.show(this, "连接中...", "数据加载中,请稍后...", true, true);
		arrayList=new ArrayList<CollectionModel>();
		new Thread(){
			public void run(){
				arrayList=documentModule.getCollectionList(userid, index);
				Message message=new Message();
				if(arrayList.size()>0){
					message.what=1;
				}else{
					message.what=2;
    					
				}						    						
				handler.sendMessage(message);					    					
			}
		}.start();
		
		
	};
	
	 /**
	  * Codes 1/2 answer the initial load, 3/4 a refresh, and 5/6 a load-more request.
	  */
	 private Handler handler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
				switch (msg.what) {								
				case 1:
					// With pagesize 10, a first page of 7 items turns pull-to-load off, while 10
					// items keep it on.
					if(arrayList.size()<pagesize){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					bindDate();
					spacelayout.setVisibility(View.GONE);
					progressDialog.dismiss();
				
					break;
				case 2:
					bindDate();
					listView.setPullLoadEnable(false);
					spacelayout.setVisibility(View.VISIBLE);
					progressDialog.dismiss();
					break;
				case 3:
					if(arrayList.size()<pagesize){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					
					bindDate();
					
					onLoad();
					adapter.notifyDataSetChanged();
					spacelayout.setVisibility(View.GONE);
					break;
				case 4:
					bindDate();
					onLoad();
					spacelayout.setVisibility(View.VISIBLE);
					break;
				case 5:
					
					ArrayList<CollectionModel> arr1=new ArrayList<CollectionModel>();
					// The new page arrives in msg.obj because geneMoreItems fetches into its own
					// list instead of replacing arrayList.
					arr1=(ArrayList<CollectionModel>) msg.obj;
					addItem(arr1);
					adapter.notifyDataSetChanged();
					onLoad();
					break;		
				case 6:
					// An empty page only stops the loading indicator.
					onLoad();
					break;
				default:
					break;
				}
			}
	  };
	/**
	 * Reads total after each fetch and creates a fresh adapter over arrayList each time it is
	 * called.
	 */
	protected void bindDate() {
		total=documentModule.total;
		
		adapter=new MyDocumentListAdapter (this, arrayList);
		
		listView.setAdapter(adapter);
	}
	@Override
	public void onRefresh() {
		index=1;
		currentPages=1;
		refreshItems();		
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("documentlisttime", strDate);	
		YJApplication.editor.commit();	
	}

	/**
	 * Like getGridViewData but without a progress dialog, and it posts 3/4 so that handler also
	 * stops the pull indicator.
	 */
	private void refreshItems() {
		new Thread(){
			public void run(){
				arrayList=new ArrayList<CollectionModel>();
				arrayList=documentModule.getCollectionList(userid, index);
				Message message=new Message();
				if(arrayList.size()>0){
					message.what=3;
				}else{
					message.what=4;
    					
				}						    						
				handler.sendMessage(message);					    					
			}
		}.start();		
	}

	@Override
	public void onLoadMore() {		
		if(currentPages*pagesize<=total){
			index=currentPages+1;
			geneMoreItems();
			
		}else{
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}				
		currentPages++;			
	}

	/**
	 * Posts 5 with the page in msg.obj, or 6 when the page is empty.
	 */
	private void geneMoreItems() {		
		new Thread(){
			public void run(){
				ArrayList<CollectionModel> arr=new ArrayList<CollectionModel>();
				arr=documentModule.getCollectionList(userid, index);							    						
				Message message=new Message();
				if(arr.size()>0){
					message.what=5;
					message.obj=arr;
				}else{
					message.what=6;
    					
				}						    						
				handler.sendMessage(message);					    					
			}
		}.start();
	}

	/**
	 * Appends the new items in order to the end of the list the adapter shows.
	 */
	private void addItem(ArrayList<CollectionModel> arr2) {
		for (int i = 0; i < arr2.size(); i++) {
			arrayList.add(arr2.get(i));
		}
	}
	
	/**
	 * Ends both the refresh and the load-more animation and updates the refresh label from the
	 * saved time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("documentlisttime", "刚刚"));
	}


	/**
	 * The parent id is read from the "documentparenid" preferences, keyed by item id, with 99 when
	 * no entry exists. For example, item 42 stored with parent 7 takes its title from key
	 * "7title". The detail screen opens marked as collected and approved, and this screen
	 * finishes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CollectionModel selectItem = (CollectionModel) listView.getItemAtPosition(position);
		
		sharedPreferences = getSharedPreferences("documentparenid", 0);
		int parentid = sharedPreferences.getInt(String.valueOf(selectItem.getItemid()), 99);
		String title = sharedPreferences.getString(parentid+"title", "");
			
		Intent intent=new Intent(this,DocumentDetailActivity.class);
		intent.putExtra("id", String.valueOf(selectItem.getItemid()));
		intent.putExtra("parentid", String.valueOf(parentid));
		intent.putExtra("isCollect", "true");
		intent.putExtra("state", "已通过");
		intent.putExtra("title", title);
		startActivity(intent);	
		finish();
		
	}

}
