/*
 * Shows a paged, pull-to-refresh list of system users and opens an edit screen for a tapped row or
 * an add screen from a popup menu. Worker threads call `sysmodule.getSystemUsers(flag, index)` and
 * write the result into the shared field `ulists`, then post a code to a handler on the UI thread.
 * `handler` takes the initial load from `initData` and toggles the empty-state views. `dataHandle`
 * takes the refresh, load-more and `onResume` results. Paging state is kept in `currentPages`,
 * `index` and `total`, with `total` read from `sysmodule.total` each time `bindData` runs. Both
 * `onCreate` and the following `onResume` start a fetch, so the first display loads twice.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.custom.ContactsAdapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserListActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Prefix for the error log written when rebinding fails in `dataHandle`.
	 */
	private String MYTAG = "custom.UserListActivity.java";
	
    private TextView allcount;
    private TextView indexPage;
    private TextView pageall;
    XListView couslist;
	private ImageView spaceImg;
	private TextView spaceTextTV;
    private ContactsAdapter contactadapter;
	private CustomProgress customProgress;
	private ArrayList<SystemUser> ulists;
	UserModule umodule = null;
	SystemUserModule sysmodule=null;
    /**
     * `currentPages` is the page number shown in the indicator. `index` is the page number sent to
     * `getSystemUsers`.
     */
    private int currentPages = 1;
    /**
     * Placeholder until `bindData` copies `sysmodule.total`.
     */
    private int total = 100;
    private int pagesize = 10;   
    private int index = 1;
	
	 List<String> groups = null;
	 
	
	/**
	 * Code 291 comes from `initData` when users were found. Load-more is enabled only when at
	 * least 10 rows arrived, which is one full page. The other branch still rebinds and shows the
	 * empty-state image and text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				if(ulists.size()<10){
					couslist.setPullLoadEnable(false);
				}else{
					couslist.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			} else {
				couslist.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_list);
		setTitle("用户管理");
		initBottom();
		
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leaves for `InviteOthersActivity` with type 1 instead of returning to the
				// previous screen.
				Intent intent = new Intent(UserListActivity.this, InviteOthersActivity.class);
				intent.putExtra("type",1);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.GONE);

		umodule = new UserModule(this);
		sysmodule=new SystemUserModule(this);
		// Replaced in `initUI` by the list view from the layout.
		couslist = new XListView(this);
		initUI();
		// Popup entries: index 0 opens the add screen and index 1 cancels. The switch below
		// depends on this order.
		groups = new ArrayList<String>();
		groups.add("添加用户");
		groups.add("取　　消");
		
		initpopupWindow(groups);
		initData();
		
		tvset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
				
			}
		});
		
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
 
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				switch(position){
				case 0://添加用户
					Intent intent =new Intent(UserListActivity.this, AddSystemUserActivity.class);
					startActivity(intent);
					break;
				case 1:
					if (popupWindow == null) {
						popupWindow.dismiss();
					}
					break;
				}
				
				// Closes the popup after either entry is chosen.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	void initUI() {
		spaceTextTV=(TextView)findViewById(R.id.spaceText);
		spaceImg=(ImageView)findViewById(R.id.spaceImg);
		
		couslist = (XListView) findViewById(R.id.listviewclient);
		pageall =(TextView) findViewById(R.id.pagsize);
		allcount =(TextView) findViewById(R.id.all);
		indexPage =(TextView) findViewById(R.id.indexshow);
		
		couslist.setPullRefreshEnable(true);
		couslist.setXListViewListener(this);
		couslist.setPullLoadEnable(true);
		couslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The list counts a header row before the data, so position 1 maps to `ulists`
				// index 0.
				SystemUser sysuser = ulists.get(position - 1);
				Intent intent = new Intent(UserListActivity.this,ModifySystemUserActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("itemid", String.valueOf(sysuser.getItemid()));
				intent.putExtra("username", sysuser.getUsername());
				intent.putExtra("truename", sysuser.getTruename());
				// The role and department ids are stored as strings and must parse as integers, or
				// the tap throws `NumberFormatException`.
				intent.putExtra("roleid", Integer.parseInt(sysuser.getUrole()));
				intent.putExtra("rolename", sysuser.getRolename());
				intent.putExtra("departid", Integer.parseInt(sysuser.getDepart()));
				intent.putExtra("departname", sysuser.getDepartname());
				intent.putExtra("post", sysuser.getPost());
				intent.putExtra("wage", sysuser.getWage());
				intent.putExtra("basicwage", sysuser.getBasicWage());
				intent.putExtra("note", sysuser.getNote());
				startActivity(intent);
				finish();
				
			

			}
			
		});

		// Gives the pull header a starting timestamp before any load completes.
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		couslist.setRefreshTime(strDate);
	}
	@Override
	protected void onResume() {
		super.onResume();
		final CustomProgress customProgressdialog = CustomProgress.show(
				UserListActivity.this, "数据同步中....", true, null);
		new Thread() {
			public void run() {
				boolean isBack=getIntent().getBooleanExtra("isBack",false);
				if(isBack){
					ulists=sysmodule.getSystemUsers(false,index);
				}else{
					 ulists = sysmodule.getSystemUsers(true,index);
				}
				Message message = new Message();
				
				if (ulists.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				customProgressdialog.dismiss();
				dataHandle.sendMessage(message);

			}
		}.start();
	};
	
	/**
	 * The first page is requested with the flag true, and the code (291 or 0) goes to `handler`.
	 */
	void initData() {
		customProgress = CustomProgress.show(this, "数据同步中...", true, null);
		Thread t = new Thread() {
			public void run() {
				ulists = sysmodule.getSystemUsers(true,index);
				util.logE("用户list", ""+ulists.size());
				Message message = new Message();
				
				if (ulists.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);

			}
		};
		t.start();
	}
	
/**
 * Page count is the ceiling of `total` / `pagesize`. For example, 25 users give 25 % 10 = 5, so 2
 * + 1 = 3 pages, while 20 users give 2. The adapter is rebuilt only for a non-empty list, so an
 * empty result leaves the previous rows on screen.
 */
void bindData() {
	
	util.logE("271", ""+total);
	total=sysmodule.total;
	util.logE("273", ""+total);
	if(total%pagesize==0){
		pageall.setText(String.valueOf(total/pagesize));
	}else{
		pageall.setText(String.valueOf(total/pagesize+1));
		}
	allcount.setText(String.valueOf(total));     
	indexPage.setText(String.valueOf(currentPages)); 
	
	if(ulists.size()>0){
	contactadapter = new ContactsAdapter(UserListActivity.this, ulists);
	couslist.setAdapter(contactadapter);
	}
	
	}
	
	@Override
	public void onRefresh() {
		// A refresh always reloads page 1 and resets the indicator.
		index=1;
		currentPages = 1;
		refreshItems();

	}
	@Override
	public void onLoadMore() {
		// Another page is fetched only while the pages shown times `pagesize` is at most `total`.
		// With 25 users: 1×10 and 2×10 fetch pages 2 and 3, then 3×10 = 30 shows the "all loaded"
		// toast. `currentPages` is incremented in both branches.
		if(currentPages * pagesize <= total){
		index = currentPages+1;
        geneMoreItems();
        }else{
        	onLoad();
			Toast.makeText(UserListActivity.this, "您已经加载所有数据", Toast.LENGTH_SHORT).show(); 
        };
		currentPages+=1;
		
	}

	private void refreshItems() {
			
		new Thread() {// 开辟一个新的线程，用来获取最新产生的消息
			public void run() {
				
				// Replaces `ulists` with the page at `index`, which `onRefresh` has set to 1.
				ulists = sysmodule.getSystemUsers(false,index);
				util.logE("用户list", ""+ulists.size());
				Message message = new Message();
				
				if (ulists.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				dataHandle.sendMessage(message);

			}
		}.start();
	}
	/**
	 * Codes: 0 is an empty refresh, 1 is a replaced list, 2 appends the page carried in `msg.obj`,
	 * and 3 means no more pages. Each branch calls `onLoad` so the list's pull animations stop.
	 */
	Handler dataHandle = new Handler() {
		public void handleMessage(Message msg) {
			customProgress.dismiss();
			switch (msg.what) {
			case 0:// 无更新数据
				onLoad();
				Toast.makeText(UserListActivity.this, "无最新数据产生！", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 显示最新的数据
				try {
					bindData();
					contactadapter = new ContactsAdapter(UserListActivity.this,ulists);
					couslist.setAdapter(contactadapter);
					contactadapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					util.logE(MYTAG + "err", "log=====" + e);
				}
				break;
			case 2: //显示更多的数据
				
				ArrayList<SystemUser> customlist=(ArrayList<SystemUser>)msg.obj;
				addItem(customlist);
				// `addItem` grows `ulists` in place before the adapter is told to redraw.
				contactadapter.notifyDataSetChanged();
				indexPage.setText(String.valueOf(currentPages));
				onLoad();
				break;
			case 3: //已加载全部信息
				Toast.makeText(UserListActivity.this, "已加载全部用户信息！",
						Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		}
	};
	/**
	 * Loads page `index` and posts code 2 with the list when it is non-empty, or code 3 otherwise.
	 */
	private void geneMoreItems() { // 填充更多数据
		new Thread() {
			public void run() {
				util.logE("加载更多", ""+index);
				ArrayList<SystemUser> clientNew = new ArrayList<SystemUser>();
				clientNew =sysmodule.getSystemUsers(false,index);;
				
				Message msg = new Message();
				
				if (clientNew.size() > 0) {
					msg.what = 2;// 表示加载更多用户信息
					msg.obj = clientNew;
				} else {
					msg.what = 3;// 已加载全部用户信息
				}
				dataHandle.sendMessage(msg);
			}
		}.start();
	} 
	private void addItem(ArrayList<SystemUser> list) { 
		for (int i = 0; i < list.size(); i++) {
			ulists.add(list.get(i));
		}
	}
	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current month,
	 * day and time.
	 */
	private void onLoad() {
		couslist.stopRefresh();
		couslist.stopLoadMore();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		couslist.setRefreshTime(strDate);
	}
	
	 
}
