/*
 * Shows one user's weekly work-plan logs as a paged, pull-to-refresh list, along with that user's
 * department, role, phone and avatar. onCreate reads the target user and date range from the
 * launching Intent, then initBind shows a progress dialog and fetches page one on a background
 * thread. Worker threads replace or extend the shared logList and post a code to handler (first
 * load and search) or to mHandler (refresh and load more). Both handlers run on the main thread,
 * where they set the pull-load footer, rebind the header counts and adapter, and stop the list's
 * spinners. Returning from a detail screen runs the refresh again.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.LogWeekPersonalAdapter;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogWeekPersonalMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private final String TAG = "LogWeekPersonMainActivity";
	private XListView listView;
	private LogModel logModel = null;
	private LogModule logModule = null;
	Context context = null;
	private ArrayList<LogModel> logList = null;
	/**
	 * currentPages counts the pages already merged into logList, while index is the page number
	 * sent with the next network request.
	 */
	private int currentPages = 1;// 当前页码
	/**
	 * total and pagesize are overwritten from logModule in bindData, and onLoadMore uses them to
	 * decide whether another page exists.
	 */
	private int total = 0;// 服务器端总条数
	private int pagesize = 10;// 每页条数
	private LogWeekPersonalAdapter adapter;
	private int index = 1;
	private int allPages = 0;
	private int itemid = 0;
	/**
	 * Whose logs are shown; falls back to the local user's id when the Intent carries no
	 * "selectedUserid".
	 */
	private int selectedUserid = 0;
	private TextView spaceTextTV;// 空text格
	private ImageView spaceImg;

	private String starttime = "";
	private String endtime = "";
	private String action = "";
	private UserModule userModule;
	private UserModel userModel;
	private TextView logdepartmentTv;
	private TextView logOfferTv;
	private TextView logPhoneTv;
	private ImageView userimg;
	private ContactsModel contactsModel;
	private TextView dealtwith, pendding, summary;
	private Bitmap bitmap;
	private Bitmap bigBitmap;
	private ProgressDialog proDialog;
	private List<String> groups;
	private yjconfig config;
	private ContactModule contactModule;
	/**
	 * Built in bindData and reused by the avatar click, so it keeps its initial value until the
	 * first bind finishes.
	 */
	private String url = "";
	private String compentence = "";
	ImageView imvBigFace;
	LogRoleModule logRoleModule;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_week_personl);
		initBottom();
		
		logRoleModule = new LogRoleModule(this);
		
		tvback.setOnClickListener(new View.OnClickListener() {// 返回
					public void onClick(View v) {
						Intent intent = new Intent();
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				});
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Order matters here. initVariable supplies context, compentence and contactsModel for
		// initMenu and setTitle, and initView must find the views before initBind starts a load
		// whose handler touches them.
		initVariable();
		initMenu();
		initView();
		initBind();
		setTitle(contactsModel.truename + "周工作计划");
		// Tapping the small avatar shows imvBigFace loaded from url, and tapping the overlay hides
		// it again.
		userimg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				imvBigFace.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = new ImageLoader(
						LogWeekPersonalMainActivity.this);
				imageLoader.DisplayImage(url, imvBigFace, false);
				imvBigFace.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imvBigFace.setVisibility(View.GONE);

					}
				});

			}
		});

	}

	/* 初始化变量 */
	private void initVariable() {
		context = this;
		logModel = new LogModel();
		logModule = new LogModule(context);
		listView = new XListView(context);
		logList = new ArrayList<LogModel>();
		groups = new ArrayList<String>();
		config = new yjconfig(this);
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		Intent intent = getIntent();
		action = intent.getStringExtra("action");

		// action is dereferenced directly, so the launching Intent must carry an "action" extra or
		// this line throws.
		if (action.equals("search")) {
			starttime = intent.getStringExtra("starttime");
			endtime = intent.getStringExtra("endtime");
		} else {
			// Any action other than "search" uses a fixed, very wide range, so the query is not
			// limited by date.
			starttime = "1974-01-01";
			endtime = "2100-01-01";
		}
		selectedUserid = intent
				.getIntExtra("selectedUserid", userModel.getUserID());
		logdepartmentTv = (TextView) findViewById(R.id.logDepart);
		logOfferTv = (TextView) findViewById(R.id.position);
		logPhoneTv = (TextView) findViewById(R.id.log_persion_phone);
		userimg = (ImageView) findViewById(R.id.log_persion_img);
		contactsModel = new ContactsModel();
		contactsModel = userModule.getUserByItemid(String.valueOf(selectedUserid));

		dealtwith = (TextView) findViewById(R.id.log_week_dealtwith);
		pendding = (TextView) findViewById(R.id.log_week_pending);
		summary = (TextView) findViewById(R.id.log_week_summary);
		// The permission string is read from the "compentence" preferences file and kept on
		// YJApplication; initMenu passes it to the base class.
		YJApplication.compentence = context.getSharedPreferences("compentence",
				0);
		compentence = YJApplication.compentence
				.getString("compentence", "");

		contactModule = new ContactModule(context);

	}

	/* 初始化Menu菜单 */
	private void initMenu() {

		// The manager flag and compentence decide which log-week menu entries the base class
		// builds.
		super.initMenuLogWeek(context,logRoleModule.isManager(),compentence);
	}

	/* 初始化界面控件 */
	private void initView() {

		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		// Both pull directions start enabled; the handlers later turn pull-load off whenever fewer
		// than 10 items are loaded.
		listView.setPullRefreshEnable(true);// 开启下拉刷新功能
		listView.setXListViewListener(this);// 设置监听接口用于加载更多和下拉刷新
		listView.setPullLoadEnable(true);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// Shows the time saved by onRefresh under "logweekpermaintime", or "刚刚" if none has been
		// saved.
		listView.setRefreshTime(YJApplication.notice.getString(
				"logweekpermaintime", "刚刚"));// 设置刷新时间
		// 为空提示

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

		imvBigFace = (ImageView) findViewById(R.id.imv_BigFace2);

	}

	// 数据绑定
	void initBind() {
		// The two true arguments make the dialog indeterminate and cancelable; handler cases 0 and
		// 1 dismiss it.
		proDialog = ProgressDialog.show(
				LogWeekPersonalMainActivity.this,
				"连接中..", "连接中..请稍后....",
				true, true);
		setListViewUpdate();
	}

	public void setListViewUpdate() {// 刷新需要显示的内容
		// The network call runs off the UI thread. The result replaces logList, and the 1/0 code
		// tells the main thread whether to hide or show the empty placeholder.
		new Thread() {// 开启一个线程去执行联网获取的方法
			@Override
			public void run() {
				logList = logModule.searchWeekMainlListByNet(selectedUserid,
						starttime, endtime, index);
				Message message = new Message();
				message.what = logList.size() > 0 ? 1 : 0;// 0表示获取的数据为空,1表示有获取的数据
				handler.sendMessage(message);
			}
		}.start();
	}

	public void bindData() {
		logdepartmentTv.setText(contactsModel.departname);
		String temp = "";
		if (NullUtil.isNull(contactsModel.rolename)) {
			temp = "";
		} else {
			temp = contactsModel.rolename;
		}
		logOfferTv.setText(temp);

		logPhoneTv.setText(contactsModel.telphone);

		// Copies the paging figures from the most recent network call, so onLoadMore compares
		// against the latest server total.
		total = logModule.total;
		pagesize = logModule.pagesize;

		// A log whose evaluation is the string "null" counts as not summarized. Otherwise, a
		// non-empty superior review counts as assessed and an empty one as summarized. Example:
		// logs ("null"), ("ok", "good") and ("ok", "") give 未总结(1), 已总结(1) and 已评定(1).
		int statuscount = 0, hasassess = 0, hassummary = 0;
		for (LogModel e : logList) {
			if (e.getLogevaluation().equals("null")) {
				statuscount += 1;
			} else {
				if (!e.getSuperiorreview().equals("")) {
					hasassess += 1;
				} else {
					if (e.getSuperiorreview().equals("")) {
						hassummary += 1;
					}
				}

			}
		}

		pendding.setText("未总结(" + statuscount + ")");
		dealtwith.setText("已总结(" + hassummary + ")");
		summary.setText("已评定(" + hasassess + ")");
		// A new adapter is built over logList on each bind; load-more instead appends to the same
		// list and calls notifyDataSetChanged.
		adapter = new LogWeekPersonalAdapter(context, logList);
		listView.setAdapter(adapter);
		try {
			ImageLoader imageLoader = new ImageLoader(context);

			String uurl = "";
			// An empty file path becomes a single space, which then fails the length check below
			// and selects the bundled icon.
			if (contactsModel.fup_files.trim().length() > 0)
				uurl = contactsModel.fup_files.trim();
			else
				uurl = " ";
			// The phone endpoint path is stripped from the configured URL and the encoded file
			// path is appended. Slashes are put back after URLEncoder, so "up/a.jpg" stays
			// "up/a.jpg".
			url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
			// Paths shorter than five characters, including the single-space placeholder, show the
			// default header icon. Longer paths load through Glide as a 60x60 center-cropped
			// thumbnail.
			if(uurl.trim().length()<5){
				userimg.setImageResource(R.drawable.headericon);
			}else{
			Glide.with(context)
			.load(url)
			.override(60, 60)
			.centerCrop()
			.into(userimg);
			}
		} catch (Exception e) {
			// Errors from encoding or image loading are only printed; the header text and list
			// were already bound above.
			System.out.println(e.getMessage());
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Fewer than 10 items means only a partial first page, so load-more is switched
				// off.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				bindData();

				proDialog.dismiss();
				// The empty case still binds, so the counters show zero and the user header is
				// filled before the placeholder appears.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				bindData();
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			// Code 2 reloads from page one through initBind, with a new progress dialog; code 3
			// only shows an error toast.
			case 2:
				initBind();
				Toast.makeText(LogWeekPersonalMainActivity.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LogWeekPersonalMainActivity.this,
						"删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};

	// 通过基础handler进行异步加载
	Handler bitmapHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				userimg.setImageBitmap(bitmap);
			}
		}
	};

	// 重写列表点击方法
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogModel selectItem = (LogModel) listView.getItemAtPosition(arg2);
		Intent showIntent = new Intent();
		showIntent.putExtra("itemid", selectItem.getId());
		showIntent.putExtra("selectedUserid", selectItem.getUserid());
		showIntent.putExtra("what", "week");
		showIntent.putExtra("index", selectItem.getTitle());
		// Opening one's own log with no evaluation sends type 1; every other case sends type 2,
		// and logs of another user always get type 2.
		if (userModel.getUserID() == selectedUserid) {

			if (selectItem.getLogevaluation().equals("null")) {

				showIntent.putExtra("type", 1);
				showIntent.setClass(LogWeekPersonalMainActivity.this,
						LogWeekDetailNewActivity.class);
			} else {

				showIntent.putExtra("type", 2);
				showIntent.setClass(LogWeekPersonalMainActivity.this,
						LogWeekDetailNewActivity.class);
			}

		} else {
			showIntent.putExtra("type", 2);
			showIntent.setClass(LogWeekPersonalMainActivity.this,
					LogWeekDetailNewActivity.class);
		}
		// Request code 0 makes onActivityResult refresh the list on return, whatever the result
		// code.
		startActivityForResult(showIntent, 0);
	}

	public void onRefresh() {
		// Resets paging to the first page before refetching. The time is saved after the thread
		// starts and is shown by the next onLoad.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s;
		s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("logweekpermaintime", strDate);
		YJApplication.editor.commit();

	}

	// 下拉刷新 加载更新数据
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				logList = logModule.searchWeekMainlListByNet(selectedUserid,
						starttime, endtime, index);
				Message msg = new Message();
				// A refresh posts codes 2 or 3 to mHandler, which rebinds like the first load and
				// also stops the pull spinner.
				msg.what = logList.size() > 0 ? 2 : 3;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	public void onLoadMore() {
		// Example with pagesize 10 and total 25: after one page, 10<=25 requests page 2; after
		// two, 20<=25 requests page 3; after three, 30>25 shows the all-loaded toast. With total
		// 20 and two pages loaded, 20<=20 still requests page 3; an empty result lands in mHandler
		// case 0.
		if (currentPages * pagesize <= total) {
			index = currentPages+1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Appends in order to logList, the same list the current adapter holds.
	 */
	private void addItem(ArrayList<LogModel> list) {
		for (int i = 0; i < list.size(); i++) {
			logList.add(list.get(i));
		}
	}

	// 加载更多数据
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<LogModel> list = logModule.searchWeekMainlListByNet(
						selectedUserid, starttime, endtime, index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 1;
					// The new page travels in msg.obj and is merged on the main thread in mHandler
					// case 1.
					msg.obj = list;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// In case 1 this size check runs before the new page is added, so the footer
				// reflects the list as it was before the merge.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				Toast.makeText(LogWeekPersonalMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 1: {
				try {
					if (logList.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					ArrayList<LogModel> nextList = (ArrayList<LogModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
					// currentPages only advances after a non-empty page is merged, so an empty or
					// failed fetch leaves the next request on the same page number.
					currentPages += 1;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}

			case 2:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				bindData();
				onLoad();
				break;
			case 3:

				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// An empty refresh shows the placeholder and still rebinds, which clears the list
				// and zeroes the counters.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				bindData();
				onLoad();
				Toast.makeText(LogWeekPersonalMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 通知停止刷新
	private void onLoad() {
		// Ends both pull animations whichever operation finished, and reloads the saved refresh
		// time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"logweekpermaintime", "刚刚"));
	}

	public void SearchLogclk(View v) {// 搜索事件
		new Thread() {
			@Override
			public void run() {
				index = 1;
				currentPages = 1;
				// The search fetch takes only the user id, not starttime or endtime. Its result
				// goes through handler like the first load, including proDialog.dismiss.
				logList = logModule.getWeekPersonalMainlListByNet(selectedUserid);
				Message msg = new Message();
				msg.what = logList.size() > 0 ? 1 : 0;// 0表示获取的数据为空,1表示有获取的数据
				handler.sendMessage(msg);
			}
		}.start();

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, the one onItemClick uses, triggers a refresh.
		switch (requestCode) {
		case 0:
			Log.i("====", "onRefresh");
			onRefresh();
			break;
		}
	}
}
