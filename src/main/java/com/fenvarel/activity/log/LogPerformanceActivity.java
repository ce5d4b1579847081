/*
 * Shows the signed-in user's performance records for the current calendar month in a
 * pull-to-refresh list, and links out to the plan screens, a date-range search and a per-person
 * detail screen. Each network call runs on its own background thread and reports back through a
 * Message. The first load posts to handler, which closes the progress dialog. Pull-to-refresh and
 * load-more post to mHandler, which stops the list's indicators through onLoad. onCreate must run
 * initVariable before initView and initBind, because the loaders read logModule and userModel and
 * the handlers touch views found in initView.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogPerformanceAdapter;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.PerformanceCheckModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.WorkBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogPerformanceActivity extends WorkBaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private final String TAG = "LogPerformanceActivity";
	private LogModel logModel = null;
	private LogModule logModule = null;
	Context context = null;
	private UserModel userModel;
	private UserModule userModule;
	private XListView listView;
    private ArrayList<PerformanceCheckModel> perList = null;
	private ProgressDialog proDialog;
	/**
	 * Count of pages already shown; it starts at 1, returns to 1 on refresh, and rises only after
	 * a load-more page has been added.
	 */
	private int currentPages = 1;
	/**
	 * The total and pagesize fields are overwritten from logModule in bindData, and onLoadMore
	 * compares them with currentPages.
	 */
	private int total = 0;// 总数据条数
	private int pagesize = 10;// 每个页面显示的数据大小
	/**
	 * Page number sent by geneMoreItems; onLoadMore sets it to currentPages + 1.
	 */
	private int index = 1;// 请求页码
	private int allPages = 0;// 总页面数大小
	private LogPerformanceAdapter adapter;
    private int itemid=0;
	WorkDetialsModel workModel=null;
	WorkDetialsModule workModule;
	int tag=0;
    private List<String> groups;
    private TextView allpeople;

	/**
	 * Read from the "compentence" preferences and empty when unset; with a non-manager role, a
	 * blank value routes the menu to the personal plan screens.
	 */
	private String compentence="";
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private LogRoleModule logRoleModule ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_main);
		initBottom();
		setTitle("绩效查看");	
		
		// Opens the logs main screen without finishing this one, so this screen stays on the back
		// stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(LogPerformanceActivity.this, LogsMainActivity.class);
				startActivity(intent);
			}
		});
		
		tvset.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						showWindow(v);

					}
		});
		super.bindShowDialog();
		
		
		initVariable();
		initMenu();
		initView();
		initBind();
	}

	/**
	 * Must run first: it builds the modules and loads the local user whose id every fetch uses.
	 */
	private void initVariable() {

		context = this;
		logModel = new LogModel();
		logModule = new LogModule(context);
		// A placeholder only; initView replaces it with the list from the layout, and the handlers
		// use that one.
		listView = new XListView(context);
        perList=new ArrayList<PerformanceCheckModel>();
        groups=new ArrayList<String>();
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		
		workModel = new WorkDetialsModel();
		workModule= new WorkDetialsModule(context);
		
		// Fixed wide range, so the work query covers any date between these bounds for this user.
		workModel.starttime = "2012-1-1";
		workModel.endtime = "2080-1-1";
		workModel.userid = userModel.getUserID();
		
		logRoleModule = new LogRoleModule(context);
		
		// Kept in a static application field, so other screens share the same preferences object.
		YJApplication.compentence = context.getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		
	}

	/**
	 * Position 3 (cancel) matches no case and falls to default, so it only closes the popup.
	 */
	private void initMenu() {
		groups.add("去日计划");
		groups.add("去周计划");
		groups.add("去月计划");
		groups.add("取       消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {

				case 0:
					// trim() makes a whitespace-only value count as blank; for example, a
					// non-manager whose value is "  " gets the personal day screen with the
					// "action" extra.
					if(!logRoleModule.isManager() && compentence.trim().length()==0){
						showIntent.putExtra("action", "action");
						showIntent.setClass(LogPerformanceActivity.this, LogDayPersonalMainActivity.class);
					}else{
						showIntent.setClass(LogPerformanceActivity.this,
								LogDaysMainActivity.class);
					}
					startActivity(showIntent);
					finish();
					break;
				case 1:
					if(!logRoleModule.isManager() && compentence.trim().length()==0){
						showIntent.putExtra("action", "action");
						showIntent.setClass(LogPerformanceActivity.this, LogWeekPersonalMainActivity.class);
					}else{
						showIntent.setClass(LogPerformanceActivity.this,
								LogWeeksMainActivity.class);
					}
					startActivity(showIntent);
					finish();
					break;
				// The month entry has no personal variant and always opens the team month screen.
				case 2:
					showIntent.setClass(LogPerformanceActivity.this,
							LogMonthsMainActivity.class);
					startActivity(showIntent);
					finish();
					break;
				default:
					break;
				}

				if (parent.getItemAtPosition(position).equals("去部门周")) {
					showIntent.setClass(LogPerformanceActivity.this,
							DepartWeekMainActivity.class);
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("去部门月")) {
					showIntent.setClass(LogPerformanceActivity.this,
							DepartMonthMainActivity.class);
					startActivity(showIntent);
					finish();
				}

				// Runs after every choice, cancel included, so the popup closes even when no
				// screen is started.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * Both bounds go through getDateLong, which gives 0 for an unparsable string. With both fields
	 * empty, both are 0, the order check passes, and the "choose conditions" toast shows.
	 * Otherwise the range and the selected user go to the search list screen.
	 */
	public void clksearch(View v){
		long sttime=getDateLong(startTime);
		long entime=getDateLong(endTime);
		if(sttime>entime){
			Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
		}else{
			if(startTime.equals("")&&endTime.equals("")){
				Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
			}else{
				Intent intent=new Intent(this,PerformanceCheckListActivity.class);
				intent.putExtra("starttime", startTime);
				intent.putExtra("endtime", endTime);
				intent.putExtra("selectedUserid", Integer.valueOf(selectUser.itemid));
				util.logE("isnull?198", ""+Integer.valueOf(selectUser.itemid)); 
				intent.putExtra("action", "search");
				startActivity(intent);
			}
		}
	}
	/**
	 * The refresh label shows the time that onRefresh saved under "logmonth", and "刚刚" until the
	 * first refresh saves one.
	 */
	private void initView() {
		 listView=(XListView) findViewById(R.id.lvlist);
		 listView.setOnItemClickListener(this);
		 listView.setPullRefreshEnable(true);
		 listView.setXListViewListener(this);
		 listView.setPullLoadEnable(true);
		// onLoad reads this static preferences object later, so it has to be set here before any
		// load finishes.
		YJApplication.notice=getSharedPreferences("isnotice", 0);
		YJApplication.editor=YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString("logmonth","刚刚"));
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);
		
		allpeople=(TextView)findViewById(R.id.allpeople);
		allpeople.setVisibility(View.GONE);
	}

	/**
	 * The dialog is indeterminate and cancelable; handler dismisses it when the first fetch
	 * returns.
	 */
	void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		
		this.setListViewUpdate();

	}
	/**
	 * 处理绩效列表首次加载的结果
	 */
	Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		// No records: load-more turns off, an empty adapter is bound and the empty-state image and
		// text appear.
		case 0:
			listView.setPullLoadEnable(false);	
			bindData();
			proDialog.dismiss();
			spaceTextTV.setVisibility(View.VISIBLE);//空数据提示
			spaceImg.setVisibility(View.VISIBLE);
			break;
		case 1:
			// Fewer than 10 rows fit on one page, so load-more stays off. For example, 7 rows turn
			// it off and 10 rows turn it on.
			if (perList.size() < 10)
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
			bindData();
			proDialog.dismiss();
			spaceTextTV.setVisibility(View.GONE);//空数据提示
			spaceImg.setVisibility(View.GONE);
			break;

		}
	}
};

	// 后台线程获取当月绩效列表
	public void setListViewUpdate() {
		new Thread() {

			@Override
			public void run() {
				perList = logModule.getPerList(userModel.getUserID(),getCurrentMonth());
				Message message = new Message();
				if (perList.size() > 0)
					message.what = 1;
				else
					message.what = 0;
				handler.sendMessage(message);

			}

		}.start();
	}
	/**
	 * Calendar.MONTH counts from zero, so January returns 1 and December returns 12, in the
	 * device's default time zone.
	 */
	public int getCurrentMonth(){
		

		Calendar   c=Calendar.getInstance();   


		int month=c.get(Calendar.MONTH)+1;

		return month;
		
		
	}

	// 绑定数据到列表
	public void bindData() {

		this.total = this.logModule.total;
		this.pagesize = this.logModule.pagesize;
		
		this.adapter = new LogPerformanceAdapter(context, perList);
		this.listView.setAdapter(adapter);
	}

	

	/**
	 * Opens the detail screen for the tapped person and keeps this screen open; the user id goes
	 * through as the record's string value.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent showIntent = new Intent();
		   PerformanceCheckModel selectItem = (PerformanceCheckModel) listView.getItemAtPosition(arg2);
		showIntent.putExtra("userid", selectItem.getUserid());//pass the record's primary key
		util.logE("LogPerformanceActivity393", selectItem.getUserid()+""); 
		showIntent.putExtra("username", selectItem.getUsername());
		showIntent.putExtra("departname", selectItem.getDepartname());
		showIntent.setClass(LogPerformanceActivity.this, PerformanceCheckActivity.class);
		this.startActivity(showIntent);
	}

	@Override
	public void onRefresh() {
		
		 // Paging goes back to the first page before the reload, so later load-more requests start
		 // from page 2.
		 index=1;
		 currentPages = 1;
		 refreshItems();
		 Date  now=new Date();
		  
		 // The time is saved before the background reload returns, so the onLoad that ends the
		 // refresh already shows the new time.
		 SimpleDateFormat s=new SimpleDateFormat("MM-dd HH:mm:ss");   
		  
		 String strDate=s.format(now);
		   
		 YJApplication.notice=getSharedPreferences("isnotice", 0);

		 YJApplication.editor=YJApplication.notice.edit();
		   
		 YJApplication.editor.putString("logmonth", strDate);
		 YJApplication.editor.commit();
	
		
	}
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Load-more came back empty: the footer stops and load-more stays enabled.
			case 0:
				onLoad();
				Toast.makeText(LogPerformanceActivity.this, "无新数据产生！",Toast.LENGTH_LONG).show();
				break;
			case 1:
				try {
					ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					// currentPages rises only after the rows were added, so a page that throws is
					// requested again next time.
					onLoad();
					++currentPages;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// A refresh with rows uses the same 10-row rule as the first load, then rebinds and
			// stops the indicators.
			case 2:
				if (perList.size()<10)
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
           
			    bindData();
				onLoad();
				break;
			// A refresh with no rows turns load-more off and leaves the adapter as it is, so the
			// rows already shown stay visible.
			case 3:
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(LogPerformanceActivity.this, "无新数据产生！",Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * Runs the same monthly query as the first load, but posts 2 or 3 to mHandler so that onLoad,
	 * not the progress dialog, ends the wait.
	 */
	private void refreshItems(){
		new Thread() {
			@Override
			public void run() {
				perList = logModule.getPerList(userModel.getUserID(), getCurrentMonth());
                Message msg = new Message();
                if(perList.size()>0){
                	msg.what = 2;
                }else{
                	msg.what = 3;
                }
                mHandler.sendMessage(msg);
			}
			
		}.start();
	
	}
	@Override
	public void onLoadMore() {
		// Example with pagesize 10 and total 25: at currentPages 2, 20 <= 25, so page 3 is
		// requested; at currentPages 3, 30 > 25, so the "all loaded" toast shows.
		if (currentPages * pagesize <= total) { // 判断总数据是否已经加载完毕
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}
	private void addItem(ArrayList<StaffModel> list) {

		ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();

		for (int i = 0; i < list.size(); i++) {
			int samer = 0;
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).getItemid() == list.get(i).getItemid()) {
					samer = 1;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		   PerformanceCheckModel selectItem = (PerformanceCheckModel) listView.getItemAtPosition(mInfo.position);
		// Integer.parseInt throws if the record's user id is not numeric.
		itemid = Integer.parseInt(selectItem.getUserid());
		
		// Only the "查看详情" title is handled here. Unlike a plain tap, it finishes this screen, and
		// every other title goes to the base class.
		if (item.getTitle().equals("查看详情") ) {
			Intent showIntent = new Intent();
			showIntent.putExtra("userid", selectItem.getUserid());//pass the record's primary key
			showIntent.putExtra("username", selectItem.getUsername());
			showIntent.putExtra("departname", selectItem.getDepartname());
			showIntent.setClass(this, PerformanceCheckActivity.class);
			this.startActivity(showIntent);
			finish();
			return true;
		}
		
		return super.onContextItemSelected(item);
	}


	
	/**
	 * Fetches staff page index for the current user with an empty second argument; an empty result
	 * posts 0, otherwise the list rides in msg.obj with 1.
	 */
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<StaffModel> nextList=null;
				nextList = logModule.getStaffListFromNet(
						userModel.getUserID(), "",
						 index);
                Message msg = new Message();
                if(nextList.size()>0){
                	msg.what = 1;
                	msg.obj = nextList;
                }else{
                	msg.what = 0;
                }
                mHandler.sendMessage(msg);
			}
			
		}.start();
	}
	/**
	 * Stops both the header and footer indicators, whichever is active, then shows the last saved
	 * refresh time.
	 */
	private void onLoad() {

		listView.stopRefresh();

		listView.stopLoadMore();

		listView.setRefreshTime(YJApplication.notice.getString("logmonth","刚刚"));

	 }
	/**
	 * Parses a yyyy-MM-dd string to epoch milliseconds in the default time zone; on ParseException
	 * it logs and returns 0.
	 */
	private long getDateLong(String time){
    	long newtime = 0;
    	SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
    	try {
			newtime =  sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

    	return newtime;
    }

}
