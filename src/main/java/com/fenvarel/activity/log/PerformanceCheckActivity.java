/*
 * Shows one staff member's recent performance rows and lets the viewer open that member's logs for
 * a chosen day. A worker thread loads the rows through LogModule into the shared perDayList field,
 * then posts a result code. A handler on the main thread reads that list and binds it to the list
 * view. Which member is shown depends on LogRoleModule: managers get the user id and names from
 * the launching intent, everyone else gets their own stored user. onCreate must run initVariable
 * before initView and initMenu, because those read userid, logRoleModule and groups. Managers also
 * get call and SMS shortcuts, whose SMS broadcast receivers are kept in fields so they can be
 * unregistered.
 */
package com.fenvarel.activity.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogDayPerformanceAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that also acts as its own row click listener and as the pull-to-refresh and load-more
 * listener of the XListView.
 */
public class PerformanceCheckActivity extends WorkBaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/** TAG */
	private final String TAG = "PerformanceCheckActivity";

	/** 日志 全局 model */
	private LogModel logModel = null;

	/** 日志 全局 module */
	private LogModule logModule = null;

	/** 登录系统 员工UserModel */
	private UserModel userModel;

	/** 登录系统 员工module */
	private UserModule userModule;

	/** 下拉listview */
	private XListView listView;

	/** 小于1000像素适配的textview 用来显示所属部门 */
	private TextView daylogDepart;

	/** 小于1000像素适配的textview 用来显示当前用户 */
	private TextView dayUsername;
	/** 小于1000像素适配的textview 用来显示职位 */
	private TextView dayposition;

	/** 小于1000像素适配的textview 用来显示手机号码 */
	private TextView telphone;

	/** 上下文句柄 */
	Context context = null;

	/**
	 * One progress dialog field is shared by initBind and initWorkBind, and each call replaces the
	 * reference with a newly shown dialog.
	 */
	private ProgressDialog proDialog;

	/**
	 * Popup menu labels. Their order must match the positions handled in initMenu's click
	 * listener.
	 */
	private List<String> groups;

	private LogDayPerformanceAdapter adapter;

	/** 存放数据库的日志数据 */
	private ArrayList<PerformanceCheckModel> perDayList = null;

	/**
	 * Empty-state image. It is shown when the first load returns no rows and hidden when it
	 * returns some.
	 */
	private ImageView spaceImg;

	private TextView spaceTextTV;

	/**
	 * Id of the member whose performance is listed. It is set in initVariable and reused for
	 * loading, refreshing, day details and the phone lookup.
	 */
	int userid = 0;
	/** 页面跳转 */
	Intent getIntent;
	/**
	 * Date of the tapped row in dash form. It is sent as both start and end of the day-detail
	 * query and to the detail screen.
	 */
	String getDatetime;
	/** 日志角色模型 */
	private LogRoleModule logRoleModule;

	/** The SMS sent and delivered receivers registered by the last send-message tap. */
	private BroadcastReceiver sentReceiver, deliverReceiver;

	// 加载更多初始化
	private int currentPages = 1;

	/**
	 * Total row count and page size are copied from logModule in bindData, and onLoadMore compares
	 * them against currentPages.
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Next page to request. A refresh resets it to 1 and onLoadMore advances it.
	 */
	private int index = 1;

	/** 下拉刷新 加载更多 handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Receives refresh results from refreshItems: 2 when rows came back, 3 when none did. Each
		// case stops the list's loading indicators through onLoad.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				Toast.makeText(PerformanceCheckActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				try {
					ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
					++currentPages;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Pull-up loading stays on only when a full page of 10 or more rows arrived. For
				// example, 7 rows turn it off.
				if (perDayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				onLoad();
				break;
			case 3:
				// An empty refresh leaves nothing more to load, so pull-up is switched off.
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(PerformanceCheckActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private int allPages = 0;


	// 底部菜单
	private LinearLayout calllin;
	private LinearLayout msglin;
	String username;
	String departname;

	/**
	 * Receives the first-load result from setListViewUpdate: 0 for no rows, 1 for rows. It binds
	 * the list, closes the dialog from initBind and toggles the empty-state views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setPullLoadEnable(false);
				bindData();
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);

				break;
			case 1:
				if (perDayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// A manager sees the name and department passed in the intent. Each one falls back
				// to the logged-in user's value when its extra is missing.
				if (logRoleModule.isManager()) {
					dayUsername.setText(username == null ? userModel
							.getTureName() : username);
					daylogDepart.setText(departname == null ? userModel
							.getDepartname() : departname);
				} else {
					dayUsername.setText(userModel.getTureName());
					daylogDepart.setText(userModel.getDepartname());
				}
				bindData();
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;

			}
		}
	};



	/**
	 * Setup order matters: initBottom provides the title bar views used here, and initVariable
	 * fills the ids and modules that initView, initMenu and initBind read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_per_day_personl);
		initBottom();
		setTitle("近期绩效");
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// Loading starts only in initBind, after the views it updates exist.
		initVariable();
		initView();
		initMenu();
		initBind();
	}

	/** 初始化模型变量 */
	private void initVariable() {
		// 获取上下文句柄
		context = this;
		// 初始化日志模型
		logModel = new LogModel();
		// 初始化日志模改
		logModule = new LogModule(context);
		// 初始化listview
		listView = new XListView(context);
		perDayList = new ArrayList<PerformanceCheckModel>();
		groups = new ArrayList<String>();
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(this);
		// A manager must be launched with a numeric "userid" extra. A missing or non-numeric value
		// makes parseInt throw, and the screen fails during creation.
		if (logRoleModule.isManager()) {
			getIntent = getIntent();
			userid = Integer.parseInt(getIntent.getStringExtra("userid"));
			username = getIntent.getStringExtra("username");
			departname = getIntent.getStringExtra("departname");
		} else {
			userid = userModel.getUserID();
			username = userModel.getUserName();
			departname = userModel.getDepartname();
		}
		// The "compentence" preference defaults to an empty string. An empty value marks a
		// non-manager with no extra rights, which selects the personal screens and own-id loading.
		YJApplication.compentence = context.getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		util.logE("PerformanceCheckActivity131", userid+username);
	}

	/** 初始化控件 */
	private void initView() {
		// listview 日志数据列表
		listView = (XListView) findViewById(R.id.act_per_day_lvlist);
		// 设置日志所属用户名称
		dayUsername = (TextView) findViewById(R.id.act_per_day_username);
		daylogDepart = (TextView) findViewById(R.id.act_per_day_logDepart);
		dayposition = (TextView) findViewById(R.id.act_per_day_position);
		// 获取员工手机号码
		telphone = (TextView) findViewById(R.id.act_per_day_telphone);
		// 拨打电话 点击事件
		calllin = (LinearLayout) findViewById(R.id.act_per_day_gettel);
		// 发送短消息 点击事件
		msglin = (LinearLayout) findViewById(R.id.act_per_day_getmsg);
		// 设置可见，只有领导或可以看见
		if (logRoleModule.isManager()) {
			// Only managers get the call and message shortcuts made visible here.
			calllin.setVisibility(View.VISIBLE);
			msglin.setVisibility(View.VISIBLE);
		} 
		// 获取员工手机号码 并且填充信息
		telphone.setText(userModule.getTelphone(String.valueOf(userid)).replace("null", ""));
		// listview 注册点击事件
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Pull-up loading starts enabled. The load handlers later switch it off when fewer than a
		// full page of rows arrives.
		listView.setPullLoadEnable(true);

		// 获取刷新时间
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit(); 
		// Shows the last refresh time saved by onRefresh under "logmonth", or "刚刚" when nothing
		// has been saved yet.
		listView.setRefreshTime(YJApplication.notice.getString("logmonth",
				"刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	} 

	/** 初始化程序 */
	void initBind() {
		// The dialog is indeterminate and cancelable, and the first-load handler dismisses it.
		proDialog = ProgressDialog.show(PerformanceCheckActivity.this, "连接中..", "连接中..请稍后....", true,
				true);
		setListViewUpdate();
	}

	/** 异步线程获取 近期绩效数据 */
	public void setListViewUpdate() {
		// The list is loaded off the main thread. perDayList is reassigned here and read by the
		// handler only after the message arrives.
		new Thread() { 
			public void run() {
				if (logRoleModule.isManager()) {
					util.logE("PerformanceCheckActivity256", "flag");
					perDayList = logModule.getPerDayList(userid);
				} else{
					perDayList = logModule.getPerDayList(userModel
							.getUserID());
					util.logE("262perDayList==", ""+perDayList.size());	
				}
				Message message = new Message();
				// 当集合中有对象时
				if (perDayList.size() > 0) {
					// 设置返回信息 1
					message.what = 1;
				} else {
					// 设置返回信息 0
					message.what = 0;
				}
				// 返回处理结果
				handler.sendMessage(message);
			}
		}.start();
	}

	/** 获取当前时间的月份 */
	public int getCurrentMonth() {
		// 创建日期对象
		Calendar calendar = Calendar.getInstance();
		// 获取 现在日期所对应的月份
		int month = calendar.get(Calendar.MONTH) + 1;
		// 返回月份
		return month;
	}

	/** 设置listview的适配器 加载数据的方法 */
	public void bindData() {
		// Keeps the module's paging counters for onLoadMore, then builds a fresh adapter over the
		// current list on every bind.
		total = logModule.total;
		pagesize = logModule.pagesize;
		// 设置listview的适配器
		adapter = new LogDayPerformanceAdapter(context, perDayList);
		listView.setAdapter(adapter);
	}

	/**
	 * Turns the tapped row's date-time into dash form and opens that day's logs. For example,
	 * "year/month/day hour:minute" becomes "year-month-day". Values of 10 or fewer characters are
	 * used as they stand.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取选择item对应的listview图形控件
		final PerformanceCheckModel selectItem = (PerformanceCheckModel) listView
				.getItemAtPosition(position);

		getDatetime = selectItem.getDatetimes();
		if(getDatetime != null && getDatetime.length()>10){
			String[] time = getDatetime.split(" ");
			String[] otherDateTime = time[0].split("/");
			getDatetime = otherDateTime[0]+"-"+otherDateTime[1]+"-"+otherDateTime[2];
		}
		initWorkBind();
	}

	/** 下拉刷新 */ 
	@Override
	public void onRefresh() {
		/** 索引置为1 为了读取最新日志 */
		index = 1;
		// Paging restarts from the first page, so a later load-more counts from the fresh result.
		currentPages = 1;
		refreshItems();
		// Saves the refresh moment as "MM-dd HH:mm:ss" under "logmonth", which onLoad and initView
		// read back as the refresh label.
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);

		YJApplication.editor = YJApplication.notice.edit(); 
		YJApplication.editor.putString("logmonth", strDate);
		YJApplication.editor.commit();
	}

	/** 改变下拉刷新 所属用户 和 状态 */
	private void refreshItems() {
		// A non-manager with an empty compentence refreshes their own rows. Anyone else refreshes
		// the rows of userid from initVariable.
		new Thread() {
			public void run() { 
				// 同步获取更新数据
				if (!logRoleModule.isManager() && compentence.trim().length() == 0) {
					perDayList = logModule.getPerDayList(userModel.getUserID());
				} else {
					perDayList = logModule.getPerDayList(userid);
				}
				// 设置消息
				Message msg = new Message();
				// 当 总数大于0时 设置消息为 2
				if (perDayList.size() > 0) {
					msg.what = 2;
				} else {
					// 否则设置消息为 3
					msg.what = 3;
				}
				// 返回
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Paging stops once the pages already loaded cover the total. For example, currentPages 2
		// × pagesize 10 = 20 > total 15, so everything is loaded. Otherwise only the next page
		// index is recorded: the recent performance comes in one reply, so there is no page to
		// fetch and the indicator is stopped.
		if (currentPages * pagesize > total) {
			onLoad();
			Toast.makeText(
					context,
					"您已经加载全部数据，更多请登录电脑端系统查看",
					Toast.LENGTH_SHORT).show();
		} else {
			index = currentPages + 1;
			onLoad();
		}
	}

	private void addItem(ArrayList<StaffModel> list) {
		ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
		for (int i = 0; i < list.size(); i++) {
			boolean samer = false;
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).getItemid() == list.get(i).getItemid()) {
					samer = true;
				}
			}
		}
	}
	//初始化当日详情数据
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	private String compentence = "";
	/**
	 * Queries the logs of the selected day, using it as both start and end, on page 1 for userid.
	 * The result goes to loghandler, which either opens the detail screen or reports an empty day.
	 */
	void initWorkBind() {
		proDialog = ProgressDialog.show(PerformanceCheckActivity.this, "连接中..", "连接中..请稍后....", true,
				true);
		new Thread() {

			public void run() {
				// 根据当前选择日期 获取对应的日志列表数据
				util.logE("PerformanceCheckActivity450userid=", ""+userid);
				// The result is stored in the logList field, which the message handler does not
				// read. Only the message code decides what happens next.
				logList = logModule.getDayDetailList(getDatetime,
						getDatetime, 1, userid);
				// 实例返回消息
				Message message = new Message();
				// 判断list是否存在值
				if (logList.size() > 0) {
					// 设置消息为 1
					message.what = 1;
				} else {
					// 设置消息为 0
					message.what = 0;
				}
				// 结束进度条
				proDialog.dismiss();
				// 发送消息
				loghandler.sendMessage(message);
			}
		}.start();
	}

	/** 存放数据库的日志列表数据 */
	private ArrayList<ArrayList<LogModel>> logList = new ArrayList<ArrayList<LogModel>>();

	/** 日志当天详情 handler */
	Handler loghandler = new Handler() {
		/**
		 * @param msg
		 *            消息
		 */
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Runs on the main thread after initWorkBind's query. Code 0 only shows a notice, and
			// code 1 opens the day detail screen.
			switch (msg.what) {
			case 0:// 若为 0 表示当前日期 没有日志
				Toast.makeText(context, "当日无工作日志！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 若为 1 表示网络有日志
				// 创建意图对象 完成页面跳转 当前对象 -》日志详详细
				Intent toDayDetailInetent = new Intent();
				// 保存当前选择的人员UserId（方便切换日期时再次调用切换日期对话框时不会清空选择人员）
				toDayDetailInetent.putExtra("selectedUserid", userid);
				util.logE("PerformanceCheckActivity471userid=", userid+"");
				// 保存要显示日志的日期 start
				toDayDetailInetent.putExtra("starttime", getDatetime);
				// end
				toDayDetailInetent.putExtra("endtime", getDatetime);
				// 跳转到才日志详情的标识
				toDayDetailInetent.putExtra("gotoflag", 2);
				toDayDetailInetent.setClass(PerformanceCheckActivity.this,
						LogDayCommentDetailActivity.class);
				startActivity(toDayDetailInetent);
				break;
			}
		}
	};

	/**
	 * Builds the popup menu. Positions 0 to 2 open day, week and month plans, and position 3 is
	 * the cancel entry, which only dismisses the popup.
	 */
	private void initMenu() {
		groups.add("去日计划");
		groups.add("去周计划");
		groups.add("去月计划");
		groups.add("取       消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					// A non-manager with an empty compentence goes to the personal day plan,
					// tagged with the "action" extra. Everyone else goes to the general day plan
					// screen. The current screen then closes.
					if (!logRoleModule.isManager() && compentence.trim().length() == 0) {
						showIntent.putExtra("action", "action");
						showIntent.setClass(PerformanceCheckActivity.this,
								LogDayPersonalMainActivity.class);
					} else {
						showIntent.setClass(PerformanceCheckActivity.this,
								LogDaysMainActivity.class);
					}
					startActivity(showIntent);
					finish();
					break;
				case 1:
					if (!logRoleModule.isManager() && compentence.trim().length() == 0) {
						showIntent.putExtra("action", "action");
						showIntent.setClass(PerformanceCheckActivity.this,
								LogWeekPersonalMainActivity.class);
					} else {
						showIntent.setClass(PerformanceCheckActivity.this,
								LogWeeksMainActivity.class);
					}
					startActivity(showIntent);
					finish();
					break;
				case 2:
					showIntent.setClass(PerformanceCheckActivity.this,
							LogMonthsMainActivity.class);
					startActivity(showIntent);
					finish();
					break;
				}
				if (adapterView.getItemAtPosition(position).equals("去部门周")) {
					showIntent.setClass(PerformanceCheckActivity.this,
							DepartWeekMainActivity.class);
					startActivity(showIntent);
					finish();
				}

				if (adapterView.getItemAtPosition(position).equals("去部门月")) {
					showIntent.setClass(PerformanceCheckActivity.this,
							DepartMonthMainActivity.class);
					startActivity(showIntent);
					finish();
				}
				// Dismissed after every choice, including cancel.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/** 加载日志数据 结束时调用 */
	private void onLoad() {
		// Ends both the refresh and the load-more animations and refreshes the stored refresh-time
		// label. Every load path calls this.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"logmonth", "刚刚")); 
	}

	/**
	 * 开始拨打电话 如果存在sim卡 就打开拨号器
	 * 
	 * @param v
	 *            按钮事件控件
	 */
	public void toCall(View v) {
		// Places the call directly with the CALL action instead of opening the dialer. Any
		// exception from the lookup or the start is caught, so a failed tap does nothing.
		try {
			// 获取人事信息模型
			String tel = userModule.getTelphone(String.valueOf(userid));
			// 判断
			if (tel.trim().length() == 0) {
				// 提示手机号码不能为空
				Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 创建意图对象 中的动作 为启动拨号并设置其要启动的手机号码
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + tel));
				// 开始启动
				startActivity(phoneIntent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 发送短信点击事件
	 * 
	 * @param v
	 *            button 控件
	 */
	public void toMsg(View v) {
		// 获取人事信息模型
		String tel = userModule.getTelphone(String.valueOf(userid));
		// 判断信息模型的手机号码是否为空
		if (tel.trim().length() == 0) {
			// 提示
			Toast.makeText(PerformanceCheckActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// 填充消息 填充的话控件
			View view2 = LayoutInflater.from(PerformanceCheckActivity.this)
					.inflate(R.layout.alertdialogmsg, null);
			// 创建 Builder 对象 填充当前的视图对象
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PerformanceCheckActivity.this);
			// The same view is also set later on the created dialog, with zero spacing.
			builder.setView(view2);
			// 获取短信 填充控件
			final EditText tvSMSBody = (EditText) view2
					.findViewById(R.id.etName);
			// 获取手机号 填充控件
			final EditText tvMobile = (EditText) view2
					.findViewById(R.id.editText1);
			// The number field is prefilled from the lookup, and the user may still edit it before
			// sending.
			try {
				if (String.valueOf(tel).length() > 0) {
					tvMobile.setText(tel);
				}
			} catch (Exception e) {
			}
			// 发送状态
			final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
			// Sent and delivered results come back as broadcasts with these action strings. The
			// receivers below filter on the same strings.
			final Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// 意图
			final PendingIntent sentPI = PendingIntent.getBroadcast(
					PerformanceCheckActivity.this, 0, sentIntent, 0);
			// The receivers of an earlier tap are replaced, so one pair stays registered until
			// the screen is destroyed.
			releaseSmsReceivers();
			// register for sending sms result
			this.registerReceiver(sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context _context, Intent _intent) {
					// Only a successful send shows a toast. Other result codes are ignored.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(PerformanceCheckActivity.this,
								"短信发送成功", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}, new IntentFilter(SENT_SMS_ACTION));

			// Wenn die SMS gesendet, dann wird auch zurückgeschickt, ob die SMS
			// angekommen ist!
			String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
			// A separate action string lets delivery reports reach their own receiver.
			final Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);

			final PendingIntent deliverPI = PendingIntent
					.getBroadcast(PerformanceCheckActivity.this, 0,
							deliverIntent, 0);

			// register for delivery result
			this.registerReceiver(deliverReceiver = new BroadcastReceiver() {
				// The delivery receiver is registered so the delivered broadcasts have a target,
				// and its handler takes no action.
				@Override
				public void onReceive(Context _context, Intent _intent) {
				}
			}, new IntentFilter(DELIVERED_SMS_ACTION));

			// Both fields must be non-blank. divideMessage splits long text into SMS-sized parts,
			// and each part is sent to the edited number with the same sent and delivered intents.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (tvMobile.getText().toString().trim()
										.length() == 0
										|| tvSMSBody.getText().toString()
												.trim().length() == 0) {
									Toast.makeText(
											PerformanceCheckActivity.this,
											"手机号或短信内容不能为空",
											Toast.LENGTH_SHORT).show();
								} else {
									// 获取短信内容
									String sms = String.valueOf(tvSMSBody
											.getText());
									// 获取短信对象
									SmsManager smsManager = SmsManager
											.getDefault();
									// 拆分消息
									List<String> divideContents = smsManager
											.divideMessage(sms);
									// 逐条发送拆分后的消息
									for (String text : divideContents) {
										// 对消息发送进行监听 并发送
										smsManager.sendTextMessage(tvMobile
												.getText().toString(), null,
												text, sentPI, deliverPI);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// 提示取消
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			// 显示
			AlertDialog alertDialog = builder.create();
			// 点击对话框外部可取消
			alertDialog.setCanceledOnTouchOutside(true);
			// Replaces the builder's view setting with one that has zero spacing around the
			// content.
			alertDialog.setView(view2, 0, 0, 0, 0);
			alertDialog.show();

		}
	}

	/** Unregisters the SMS sent and delivered receivers of the last dialog, if there are any. */
	private void releaseSmsReceivers() {
		// Both receivers are assigned together in toMsg, so a non-null sent receiver means the
		// pair is registered.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliverReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters any remaining SMS receivers before the activity is torn down.
		releaseSmsReceivers();
		super.onDestroy();
	}

}
