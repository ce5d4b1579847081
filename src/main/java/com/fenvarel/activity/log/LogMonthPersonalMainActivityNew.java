/*
 * Shows one employee's monthly work plans in a pull-to-refresh list, with done, not-done and total
 * counts, and the person's department, role and head picture. onCreate reads the "action" extra
 * and the selected user id. It then calls initVariable, initView and initBind in that order.
 * Worker threads fill the shared fields dayCompletedListByBet and logList and post a code to
 * handler (first load) or mHandler (refresh and paging); those handlers update the screen on the
 * main thread. Coming back from the add, detail or edit screens with result 433 calls onRefresh,
 * which reloads page 1.
 */
package com.fenvarel.activity.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogMonthNewAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 日志-员工月工作计划列表
 */
public class LogMonthPersonalMainActivityNew extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private LogModule logModule = null;
	private Context context = null;
	private XListView listView;// 自定义的下拉刷新、上拉加载listview
	private LogMonthNewAdapter adapter;// 自定义的adapter
	/**
	 * Replaced wholesale by the load and refresh threads, and appended to in place by addItem when
	 * a further page arrives.
	 */
	private ArrayList<LogModel> logList = null;// 用于保存从服务器端获取的logModel列表
	/**
	 * Number of pages already shown; onLoadMore compares currentPages * pagesize with total, and
	 * it only grows after a page is actually appended.
	 */
	private int currentPages = 1;// 用于记录listview的刷新状况
	private CustomProgress customProgress;// 自定义的加载动画，可以是匿名的。
	/**
	 * Copied from logModule.total in bindData after each search.
	 */
	private int total = 0;
	/**
	 * Overwritten by logModule.pagesize in bindData, so 10 only holds until the first bind.
	 */
	private int pagesize = 10;
	/**
	 * Page number passed to searchMonthMainlListByNetNew: 1 on first load and refresh,
	 * currentPages + 1 when loading more.
	 */
	private int index = 1;// index-查询页数
	private int allPages = 0;
	private int itemid = 0;
	private WorkDetialsModel workModel = null;// 添加日志保存的对象
	private WorkDetialsModule workModule = null; // 添加日志保存的模块
	private String starttime = "";// 选择开始时间
	private String endtime = "";// 选择结束时间
	/**
	 * Statistics map whose keys "havedone", "nodone" and "allcount" are read by inivData; an empty
	 * map leaves the counters unchanged.
	 */
	private HashMap<String, Object> dayCompletedListByBet;
	private String action = "";// 是否是搜索
	private LogRoleModule logRoleModule;
	private ImageView imvBigFace;
	private TextView dealtwith, summary, audit;// 所有的、未完成的、已完成的日志，做统计用
	private UserModule userModule;

	private TextView logdepartmentTv;
	private ImageView logMessTv;
	private CircleImageView logPhoneTv;
	private ImageView spaceImg;
	/**
	 * Id of the user whose plans are listed; it decides the chat button, the title and which items
	 * can be summarised or edited.
	 */
	private int selectedId;

	private ContactModule contactModule;
	/**
	 * Fetched for selectedId in initVariable and used for the title and the first avatar;
	 * contactsModel below is fetched again in initView for the same id.
	 */
	private ContactsModel contactModel;
	private TextView position, logdepart, spaceTextTV;
	private TextView logOfferTv;
	private UserModel userModel;
	private Bitmap bigBitmap, bitmap;
	private List<String> groups;
	private ContactsModel contactsModel;
	/**
	 * Last avatar address built; the big-face viewer loads this same value.
	 */
	private String url;
	private yjconfig config;
	private String what;
	private String compentence = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_work_lidaily);
		initBottom();// 页面底部
		logRoleModule = new LogRoleModule(this);
		// 初始化用户数据
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		// Only "search" passes the start and end extras to the query; any other action sends empty
		// strings.
		if (action.equals("search")) {
			starttime = intent.getStringExtra("starttime");
			endtime = intent.getStringExtra("endtime");
		} else {
			starttime = "";
			endtime = "";
		}
		// Defaults to the local user, so without the extra the activity shows the user's own
		// plans.
		selectedId = intent.getIntExtra("selectedUserid", userModel.getUserID());

		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initVariable must run before setTitle because it sets contactModel, and initView must
		// bind listView before initBind starts loading.
		initVariable();
		initView();
		setTitle(contactModel.truename + "的月工作计划");
		initBind();

		// Tapping the round avatar shows the full picture from url; tapping the big picture hides
		// it again.
		logPhoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imvBigFace.setVisibility(View.VISIBLE);

				ImageLoader imageLoader = new ImageLoader(LogMonthPersonalMainActivityNew.this);
				imageLoader.DisplayImage(url, imvBigFace, false);

				imvBigFace.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						imvBigFace.setVisibility(View.GONE);

					}
				});
			}
		});
	}

	/**
	 * 初始化参数变量
	 */
	private void initVariable() {

		context = this;
		logModule = new LogModule(context);// 获取的log模块的实例
		listView = new XListView(context);// 实例化一个xlistview的对象。
		logList = new ArrayList<LogModel>();// 初始化List<LogModel>对象
		groups = new ArrayList<String>();
		config = new yjconfig(this);
		YJApplication.compentence = context.getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		contactModule = new ContactModule(context);
		// 初始化日志提交对象

		workModel.starttime = "";
		// The work model is tied to the logged-in user, not to selectedId.
		workModel.userid = userModel.getUserID();

		contactModel = userModule.getUserByItemid(String.valueOf(selectedId));

		logPhoneTv = (CircleImageView) findViewById(R.id.iv_log_persion_img);

		try {
			ImageLoader imageLoader = new ImageLoader(context);
			String uurl;// 新建String变量用来保存文件名字
			// A blank file name becomes a single space, which encodes to "+" and is caught by the
			// length check below.
			if (contactModel.fup_files.trim().length() > 0) {
				uurl = contactModel.fup_files.trim();
			} else {
				uurl = " ";
			}
			// Strips "/tel/phonenew.aspx" from the configured address and appends the encoded file
			// path with slashes restored; for example "up/a b.jpg" encodes to "up%2Fa+b.jpg" and
			// ends as "up/a+b.jpg".
			url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
			// Paths shorter than five characters after trimming keep the default header icon
			// instead of a network load.
			if (uurl.trim().length() < 5) {
				logPhoneTv.setImageResource(R.drawable.headericon);
			} else {
				Glide.with(context).load(url + "?a=100") // 加载图片。
						.override(60, 60) // 指定图片的尺寸
						.centerCrop() // 指定图片的缩放类型为centerCrop （等比例缩放图片，直到图片的宽高都大于等于View的宽高）
						.into(logPhoneTv);
			}
		} catch (Exception e) {
			// Any failure here, such as a missing field, is only printed and the view keeps
			// whatever image it had.
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		// Replaces the XListView created in initVariable with the one from the layout, which is
		// the one that receives the adapter.
		listView = (XListView) findViewById(R.id.lv_lvlist);

		listView.setOnItemClickListener(this);

		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		// The label shows the time saved by the last onRefresh, or "刚刚" if none was saved.
		listView.setRefreshTime(YJApplication.notice.getString("monthpmaintime", "刚刚"));

		imvBigFace = (ImageView) findViewById(R.id.imv_BigFace);
		spaceImg = (ImageView) findViewById(R.id.nodata);
		logdepartmentTv = (TextView) findViewById(R.id.tv_logDepart);
		logOfferTv = (TextView) findViewById(R.id.tv_position);
		logMessTv = (ImageView) findViewById(R.id.iv_message);
		logPhoneTv = (CircleImageView) findViewById(R.id.iv_log_persion_img);
		contactsModel = new ContactsModel();
		contactsModel = userModule.getUserByItemid(String.valueOf(selectedId));

		// Viewing one's own plans hides the message button; otherwise it opens a chat using the
		// contact's imusername as "userId".
		if (selectedId == userModel.getUserID()) {
			logMessTv.setVisibility(View.GONE);
		} else {
			logMessTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(context, ChatActivity.class).putExtra("userId",
							contactsModel.imusername));
				}
			});
		}

		dealtwith = (TextView) findViewById(R.id.tv_log_day_dealtwith_sum);
		summary = (TextView) findViewById(R.id.tv_log_day_summary_sum);
		audit = (TextView) findViewById(R.id.tv_log_day_audit_sum);
		YJApplication.compentence = context.getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");

		tvset.setImageResource(R.drawable.image_add);
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("what", "month");
				intent.setClass(LogMonthPersonalMainActivityNew.this, LogAddActivity.class);
				// Request code 11 makes onActivityResult reload the list when the add screen
				// returns 433.
				startActivityForResult(intent, 11);
			}
		});

		// 设置用户头像
		@SuppressLint("HandlerLeak")
		final Handler mHandler2 = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					logPhoneTv.setImageBitmap(bitmap);
				}
			}
		};
	}

	void initBind() {
		// The progress dialog stays up until the handler dismisses it for code 1, 0, 7 or 8.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		setListViewUpdate();
	}

	/**
	 * Receives the outcome of setListViewUpdate; codes 0 and 7 show a failure message and close
	 * the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(LogMonthPersonalMainActivityNew.this, "获取数据失败 请检查网络",
						Toast.LENGTH_SHORT).show();
				customProgress.dismiss();
				finish();
				break;
			case 1:
				// Fewer than 10 rows means there is no further page, so pull-up loading is turned
				// off; for example 7 rows disables it.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Counters are filled before the adapter is rebuilt; both read fields the worker
				// thread wrote before sending.
				inivData();
				bindData();
				customProgress.dismiss();
				break;

			case 2:
				initBind();
				Toast.makeText(LogMonthPersonalMainActivityNew.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LogMonthPersonalMainActivityNew.this, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				inivData();
				bindData();
				break;
			case 7:
				onLoad();
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(LogMonthPersonalMainActivityNew.this, "获取失败 请检查网络",
						Toast.LENGTH_SHORT).show();
				customProgress.dismiss();
				finish();
				break;
			case 8:
				inivData();
				// The module's error flag tells a network failure from a truly empty result; it is
				// reset so a later empty result is not reported as an error.
				if (logModule.iserror) {
					Toast.makeText(LogMonthPersonalMainActivityNew.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
					logModule.iserror = false;
				} else {
					Toast.makeText(LogMonthPersonalMainActivityNew.this, "暂无数据",
							Toast.LENGTH_SHORT).show();
					bindData();
				}
				// In both branches the empty-list picture is shown.
				spaceImg.setVisibility(View.VISIBLE);
				customProgress.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 从网络加载统计数据和月计划列表
	 */

	public void setListViewUpdate() {
		// The message code is decided by the list result: 1 when it has rows, 8 when empty. The 6
		// or 7 chosen from the statistics is overwritten before sending.
		new Thread() {
			public void run() {
				dayCompletedListByBet = new HashMap<String, Object>();
				dayCompletedListByBet = logModule
						.getMonthCompletedListByBet(String.valueOf(selectedId));
				Message message = new Message();
				if (dayCompletedListByBet.size() > 0) {
					message.what = 6;
				} else {
					message.what = 7;
				}
				logList = logModule.searchMonthMainlListByNetNew(selectedId, starttime, endtime,
						index);
				if (logList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 8;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/*
	 * 绑定适配器
	 */
	public void bindData() {

		// total and pagesize come from the module's last search and drive the paging test in
		// onLoadMore.
		total = logModule.total;
		pagesize = logModule.pagesize;
		logdepartmentTv.setText(contactsModel.departname);
		logOfferTv.setText(contactsModel.rolename);
		try {
			ImageLoader imageLoader = new ImageLoader(context);
			String uurl;// 新建String变量用来保存文件名字
			if (contactsModel.fup_files.trim().length() > 0) {
				uurl = contactsModel.fup_files.trim();
			} else {
				uurl = " ";
			}
			url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
			if (uurl.trim().length() < 5) {
				logPhoneTv.setImageResource(R.drawable.headericon);
			} else {
				Glide.with(context).load(url) // 加载图片。
						.override(60, 60) // 指定图片的尺寸
						.centerCrop() // 指定图片的缩放类型为centerCrop （等比例缩放图片，直到图片的宽高都大于等于View的宽高）
						.into(logPhoneTv);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// A new adapter is built on each bind around the current logList; paging later appends to
		// that same list and only notifies.
		adapter = new LogMonthNewAdapter(context, logList);// 初始化适配器
		listView.setAdapter(adapter);// 设置listview对象的适配器对象。

	}

	public void inivData() {
		// Values are shown with toString: audit gets "havedone", summary "nodone" and dealtwith
		// "allcount".
		if (dayCompletedListByBet.size() > 0) {
			audit.setText(dayCompletedListByBet.get("havedone").toString());
			summary.setText(dayCompletedListByBet.get("nodone").toString());
			dealtwith.setText(dayCompletedListByBet.get("allcount").toString());
		}
	}

	/*
	 * xlistview列表控件点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// getItemAtPosition goes through the list view, so the position counts any header rows the
		// XListView adds.
		final LogModel selectItem = (LogModel) listView.getItemAtPosition(arg2);
		final Intent showIntent = new Intent();
		showIntent.putExtra("selectedUserid", selectedId);
		showIntent.putExtra("month", String.valueOf(selectItem.getGenusmonth()));
		showIntent.putExtra("year", selectItem.getYear());
		showIntent.putExtra("what", "month");

		// Only the user's own plans whose evaluation is the string "null" may offer summary or
		// edit; everything else opens read-only as type 2.
		if (userModel.getUserID() == selectedId && selectItem.getLogevaluation().equals("null")) {
			// 获取当前时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startdate = new java.util.Date();
			Date enddate = new java.util.Date();
			Date nowdate = new java.util.Date();
			try {
				// If parsing fails, that date keeps the moment it was created, just before
				// nowdate, so the range check below fails and the plan opens as type 1.
				startdate = df.parse(selectItem.getStarttime());
				enddate = df.parse(selectItem.getEndtime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Dates parse to midnight, so the range is strict: from just after the start day
			// begins until the end day begins. On the end day itself the plan counts as outside.
			if (nowdate.after(startdate) && nowdate.before(enddate)) {
				// 当前处于该计划周期内且尚未总结，让用户选择去总结或去修改
				LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
						context);
				builder.setTitle("提示");
				builder.setMessage("请选择目标页面");
				builder.setPositiveButton("去总结", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						showIntent.putExtra("type", 1);
						showIntent.setClass(LogMonthPersonalMainActivityNew.this,
								LogWeekDetailNewActivity.class);
						dialogInterface.dismiss();
						startActivityForResult(showIntent, 0);
					}
				});

				builder.setNegativeButton("去修改", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						showIntent.setClass(context, LogWeekEditActivity.class);
						showIntent.putExtra("starttime", selectItem.getStarttime());
						showIntent.putExtra("endtime", selectItem.getEndtime());
						// Request code 11, like the detail code 0, reloads the list when the edit
						// screen returns 433.
						startActivityForResult(showIntent, 11);
						dialogInterface.dismiss();
					}
				});

				builder.setCancleButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning here keeps the default launch below from also starting while the
				// dialog is open.
				return;
			} else {
				showIntent.putExtra("type", 1);
			}
		} else {
			showIntent.putExtra("type", 2);
		}
		showIntent.setClass(this, LogWeekDetailNewActivity.class);
		startActivityForResult(showIntent, 0);
	}

	/*
	 * xlistview下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page, so the paging counters go back to 1.
		index = 1;
		currentPages = 1;
		refreshItems();

		// The time is saved as "monthpmaintime" in MM-dd HH:mm:ss form. onLoad reads it to label
		// the pull-down header.
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);

		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("monthpmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * 刷新初始数据
	 */
	private void refreshItems() {
		// Reloads statistics and page 1 like setListViewUpdate, but reports to mHandler with 2 for
		// rows and 3 for none.
		new Thread() {
			public void run() {
				dayCompletedListByBet = new HashMap<String, Object>();
				dayCompletedListByBet = logModule
						.getMonthCompletedListByBet(String.valueOf(selectedId));
				logList = logModule.searchMonthMainlListByNetNew(selectedId, starttime, endtime,
						index);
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

	/*
	 * xlistview上拉加载
	 */
	@Override
	public void onLoadMore() {
		// With total 25 and pagesize 10: page 2 loads at 10 ≤ 25, page 3 at 20 ≤ 25, then 30 > 25
		// stops. If total is exactly 20, page 3 is still requested and comes back empty as code 0.
		if (currentPages * pagesize <= total) {

			index = currentPages + 1;
			geneMoreItems();

		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 */
	private void addItem(ArrayList<LogModel> list) {

		// Pages are appended in server order after the rows already shown.
		for (int i = 0; i < list.size(); i++) {
			logList.add(list.get(i));
		}
	}

	/**
	 * 获取下一页数据
	 */
	private void geneMoreItems() {

		new Thread() {
			public void run() {
				ArrayList<LogModel> list = new ArrayList<LogModel>();
				list = logModule.searchMonthMainlListByNetNew(selectedId, starttime, endtime,
						index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 1;
					// The fetched page travels in msg.obj so the list is only changed on the main
					// thread.
					msg.obj = list;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 没有更多数据
				onLoad();
				// An empty further page keeps the rows already shown, so the empty-list picture
				// stays hidden.
				spaceImg.setVisibility(View.GONE);
				Toast.makeText(LogMonthPersonalMainActivityNew.this, "无新数据产生！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				spaceImg.setVisibility(View.GONE);
				try {
					ArrayList<LogModel> nextList = (ArrayList<LogModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
					// Incremented only after a page was appended, so a failed append does not skip
					// a page.
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Uses the same 10-row threshold as the first load to decide whether loading more
				// is possible.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				spaceImg.setVisibility(View.GONE);
				inivData();
				bindData();
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				if (logModule.iserror) {
					Toast.makeText(LogMonthPersonalMainActivityNew.this, "网络异常，请检查网络",
							Toast.LENGTH_LONG).show();
					logModule.iserror = false;
				} else {
					// An empty refresh rebinds so the list shows no rows, and load-more is turned
					// off below.
					bindData();
				}
				onLoad();
				listView.setPullLoadEnable(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Both animations are stopped because this is called from refresh and from load-more
		// paths.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("monthpmaintime", "刚刚"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			Log.i("====", "onRefresh");
			// Only result 433 reloads the list; any other result from the detail screen leaves it
			// as it is.
			if (resultCode == 433) {
				onRefresh();
			}
			break;
		case 11:
			if (resultCode == 433) {
				onRefresh();
			}
			break;

		}
	}

}
