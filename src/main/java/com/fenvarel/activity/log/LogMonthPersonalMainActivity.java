/*
 * Shows a paged, pull-to-refresh list of one user's monthly work plans, under a header with that
 * user's department, role, phone and avatar. onCreate reads the intent's action, date range and
 * selected user, builds the fields and views, then calls initBind, which fetches the first page on
 * a worker thread. The initial load reports to handler; pull-to-refresh and load-more report to
 * mHandler, and both handlers end in bindData or addItem. logList, index, currentPages, total and
 * pagesize are shared between the worker threads, the handlers and the list callbacks. Returning
 * from a plan's detail screen with request code 0 reloads page 1.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogMonthAdapter;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogMonthPersonalMainActivity extends BaseActivity  implements
		OnItemClickListener, IXListViewListener {
	private LogMonthAdapter adapter;
	private LogModule logModule = null;
	private Context context = null;
	private ArrayList<LogModel> logList = null;
	/**
	 * Pages merged into the list so far; reset to 1 on refresh and raised only after a load-more
	 * page arrives.
	 */
	private int currentPages = 1;
	/**
	 * total and pagesize are overwritten from logModule in bindData and drive the load-more check
	 * in onLoadMore.
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number sent with the next fetch: 1 after a refresh, currentPages + 1 for load-more.
	 */
	private int index = 1;
	private int allPages = 0;
	private int itemid = 0;
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;
	private String starttime = "";
	private String endtime = "";
	private String action = "";
	/**
	 * Receives the initial load from setListViewUpdate: 0 means no plans and 1 means plans were
	 * found; both dismiss the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Load-more stays off when fewer than 10 plans came back. For example, 7 plans
				// disable it and 12 enable it.
				if(logList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				bindData();
				proDialog.dismiss();
				// The empty-state text and image show only when the result is empty.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if(logList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				bindData();
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				// Reloads page 1 from scratch behind a new progress dialog.
				initBind();
				Toast.makeText(LogMonthPersonalMainActivity.this, "删除成功 更新列表", 0)
						.show();
				break;
			case 3:
				Toast.makeText(LogMonthPersonalMainActivity.this, "删除出现错误 请检查是否正确", 0)
						.show();
				break;
			case 5:
				// Displays whatever Bitmap the bitmap field holds.
				userimg.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}

	};
	private XListView listView;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private List<String> groups;
	private yjconfig config;
	private ProgressDialog proDialog;
	private TextView logdepart, position, logPhoneTv;
	private TextView dealtwith, pendding, summary;
	private LogRoleModule logRoleModule;
	private ImageView userimg, imvBigFace;
	private UserModel userModel;
	private UserModule userModule;
	private ContactModule contactModule;
	private String compentence = "";
	private ContactsModel contactModel;
	private String url;
	private Bitmap bitmap, bigBitmap;
	private int selectedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_log_month_personl);
		initBottom();
		
		logRoleModule = new LogRoleModule(LogMonthPersonalMainActivity.this);
		userModel = new UserModel();
		userModule = new UserModule(LogMonthPersonalMainActivity.this);
		userModel = userModule.getlocalUser();
		Intent intent = this.getIntent();
		action = intent.getStringExtra("action");
		// The intent must carry an "action" extra. "search" uses the supplied dates; any other
		// value uses a fixed range from 1974-01-01 to 2100-01-01.
		if (action.equals("search")) {
			starttime = intent.getStringExtra("starttime");
			endtime = intent.getStringExtra("endtime");
		} else {
			starttime = "1974-01-01";
			endtime = "2100-01-01";
		}
		// Without a selectedUserid extra, the list belongs to the logged-in user.
		selectedId = intent.getIntExtra("selectedUserid", userModel.getUserID());
		// Order matters: initVariable needs selectedId to look up contactModel, and initView must
		// bind the header views before they are filled in below.
		initVariable();
		initView();
		initMenu();
			logdepart.setText(contactModel.departname);
			String s = "";
			if (NullUtil.isNull(contactModel.rolename)) {
				s = "";
			} else {
				s = contactModel.rolename;
			}
			position.setText(s);
			logPhoneTv.setText(contactModel.telphone);
			setTitle(contactModel.truename + "月工作计划");

			initBind();

		// Tapping the small avatar loads the image at url into a full-size overlay; tapping the
		// overlay hides it again.
		userimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imvBigFace.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = new ImageLoader(
						LogMonthPersonalMainActivity.this);
				imageLoader.DisplayImage(url, imvBigFace,
						false);
				imvBigFace.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						imvBigFace.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Creates the modules and reads the "compentence" preference. It also looks up contactModel
	 * for selectedId and loads the avatar. The XListView created here is replaced by the layout's
	 * list in initView.
	 */
	private void initVariable() {
		context = this;
		logModule = new LogModule(context);
		listView = new XListView(context);
		logList = new ArrayList<LogModel>();
		groups = new ArrayList<String>();
		config = new yjconfig(LogMonthPersonalMainActivity.this);
		YJApplication.compentence = context.getSharedPreferences(
				"compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		userModel = new UserModel();
		userModule = new UserModule(LogMonthPersonalMainActivity.this);
		userModel = userModule.getlocalUser();
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		contactModule = new ContactModule(context);
		workModel.starttime = "2014-3-4";
		workModel.userid = userModel.getUserID();
		contactModel = userModule.getUserByItemid(String.valueOf(selectedId));
		userimg = (ImageView) findViewById(R.id.log_persion_img);
		try {
			ImageLoader imageLoader = new ImageLoader(context);
			// A blank file path becomes a single space, so the later length check still falls back
			// to the default icon.
			String uurl = contactModel.fup_files.trim().length() > 0 ? contactModel.fup_files
					.trim() : " ";
			// The base URL loses its "/tel/phonenew.aspx" suffix, and the encoded path gets its
			// "/" separators restored. For example, "a b/c.jpg" becomes "a+b/c.jpg".
			url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
			// Paths shorter than 5 characters get the default header icon. Longer ones load
			// through Glide, resized to 60x60 and center-cropped.
			if (uurl.trim().length() < 5) {
				userimg.setImageResource(R.drawable.headericon);
			} else {
				Glide.with(context).load(url)
						.override(60, 60).centerCrop().into(userimg);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	private void initMenu() {
		// Passes the manager flag and the competence string to the base class's month-log menu.
		super.initMenuLogMonth(context,logRoleModule.isManager(), compentence);

	}

	private void initView() {
		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		// 设置可以下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// The refresh label shows the time saved under "monthpmaintime", or "刚刚" if none was saved
		// yet.
		YJApplication.notice = getSharedPreferences(
				"isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString(
				"monthpmaintime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		logdepart = (TextView) findViewById(R.id.logDepart);
		position = (TextView) findViewById(R.id.position);
		logPhoneTv = (TextView) findViewById(R.id.log_persion_phone);
		userimg = (ImageView) findViewById(R.id.log_persion_img);
		dealtwith = (TextView) findViewById(R.id.log_month_dealtwith);
		pendding = (TextView) findViewById(R.id.log_month_pending);
		summary = (TextView) findViewById(R.id.log_month_summary);
		imvBigFace = (ImageView) findViewById(R.id.imv_BigFace4);
		// Back closes the screen with a slide animation; the settings button opens the popup
		// window.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
	}

	void initBind() {
		// The dialog is cancelable and is dismissed by handler case 0 or 1.
		proDialog = ProgressDialog.show(LogMonthPersonalMainActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		setListViewUpdate();
	}

	/**
	 * Fetches page index for the selected user and date range off the main thread. The result
	 * replaces logList, and an empty result posts 0 while a non-empty one posts 1.
	 */
	public void setListViewUpdate() {
		new Thread() {
			@Override
			public void run() {
				logList = logModule.searchMonthMainlListByNet(selectedId,
						starttime, endtime, index);
				util.logE("月计划370", logList.size()+","+selectedId+","+starttime+","+endtime+","+index);
				Message message = new Message();
				if (logList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Copies the paging totals from logModule, counts each plan into one status, and rebuilds the
	 * adapter over logList.
	 */
	public void bindData() {
		// 总数据个数
		total = logModule.total;
		// 获取每页的个数
		pagesize = logModule.pagesize;
		int statuscount = 0;
		int hasassess = 0;
		int hassummary = 0;
		for (LogModel model : logList) {
			// A plan counts as unsummarized when its evaluation is the literal string "null".
			// Otherwise it counts as assessed if it has a superior review, and as summarized if
			// not. For example, with evaluations "null", "ok", "ok" and reviews "", "", "good",
			// the counts are pending 1, summarized 1, assessed 1.
			if (model.getLogevaluation().equals("null")) {
				statuscount++;
			}else if(!model.getSuperiorreview().equals("")){
				hasassess++;
			}else if(model.getSuperiorreview().equals("")){
				hassummary++;
			}
		}
		pendding.setText("未总结("+statuscount+")");
		dealtwith.setText("已总结("+hassummary+")");
		summary.setText("已评定("+hasassess+")");
		adapter = new LogMonthAdapter(context, logList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogModel selectItem = (LogModel) listView.getItemAtPosition(arg2);
		Intent showIntent = new Intent();
			showIntent.putExtra("selectedUserid", selectedId);
			showIntent.putExtra("month",
					String.valueOf(selectItem.getGenusmonth()));
			showIntent.putExtra("year", selectItem.getYear());
			showIntent.putExtra("what", "month");
			if(userModel.getUserID() == selectedId && selectItem.getLogevaluation().equals("null")) {
				showIntent.putExtra("type", 1);
			}else{
				showIntent.putExtra("type", 2);
			}
			showIntent.setClass(this, LogWeekDetailNewActivity.class);
			// Request code 0 makes onActivityResult reload the list on return.
			this.startActivityForResult(showIntent,0);
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		java.util.Date now = new java.util.Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences(
				"isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("monthpmaintime", strDate);
        YJApplication.editor.commit();
	}

	/**
	 * Reloads page index on a worker thread and reports to mHandler: 2 when plans were found, 3
	 * when none were.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				logList = logModule.searchMonthMainlListByNet(selectedId,
						starttime, endtime, index);
				Message msg = new Message();
				if (logList.size() > 0) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);

			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// More pages are requested only while the pages shown times pagesize does not exceed
		// total. With total 25 and pagesize 10, pages 2 and 3 load, then 30 > 25 stops it. With
		// total 20, page 3 is still requested and may come back empty.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends each new plan whose title differs from every title already listed. A repeated title
	 * is dropped, whether it repeats an earlier page or a plan added earlier in this call.
	 */
	private void addItem(ArrayList<LogModel> list) {
		for (int i = 0; i < list.size(); i++) {
			boolean samer = false;
			for (int j = 0; j < logList.size(); j++) {
				if (list.get(i).getTitle()
						.equals(logList.get(j).getTitle())) {
					samer = true;
				}
			}
			if (!samer) {
				logList.add(list.get(i));
			}
		}
	}

	/**
	 * Fetches page index and posts it as msg.obj with 1, or posts 0 when the page is empty.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<LogModel> list = new ArrayList<LogModel>();
				list = logModule.searchMonthMainlListByNet(selectedId,
						starttime, endtime, index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 1;
					msg.obj = list;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Handles load-more results (0 and 1) and refresh results (2 and 3), always ending the list's
	 * spinners through onLoad.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				onLoad();
				Toast.makeText(LogMonthPersonalMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:// 加载更多
				// Only a merged page advances currentPages, so an empty page leaves the paging
				// where it was. Any exception is only printed.
				try {
					@SuppressWarnings("unchecked")
					ArrayList<LogModel> nextList = (ArrayList<LogModel>) msg.obj;
						addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A refresh with plans rebuilds the adapter through bindData and re-enables load-more.
			case 2:
				listView.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				bindData();
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				// An empty refresh disables load-more and shows the empty-state placeholder.
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				bindData();
				onLoad();
				Toast.makeText(LogMonthPersonalMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Stops both the refresh and load-more spinners and shows the last saved refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"monthpmaintime", "刚刚"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a detail screen opened with request code 0 triggers onRefresh, whatever
		// the result code.
		switch (requestCode) {
		case 0:
			Log.i("====", "onRefresh");
			onRefresh();
			break;
		default:
			break;
		}
	}

}
