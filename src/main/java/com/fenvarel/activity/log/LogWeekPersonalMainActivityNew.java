/*
 * Shows one user's weekly work plans as a paged, pull-to-refresh list, with that user's
 * department, role, avatar and three plan counts above it. onCreate reads the intent: whose plans
 * to show, plus a date range when the action is "search". It then looks up that person's contact
 * record, and initBind starts a worker thread that fetches the counts and the first page. Worker
 * threads only store results in fields and post a what code; handler (first load) and mHandler
 * (refresh and paging) then update the views on the main thread. Tapping an item opens a detail,
 * summary or edit screen, and result code 433 from those screens or from adding a plan triggers a
 * full refresh.
 */
package com.fenvarel.activity.log;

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
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogWeekAdapterNew;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LogWeekPersonalMainActivityNew extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private final String TAG = "LogWeekPersonMainActivityNew";
	private LogWeekAdapterNew adapter;
	private yjconfig config;
	private LogModel logModel = null;
	private LogModule logModule = null;
	private XListView listView;

	Context context = null;
	private ArrayList<LogModel> logList = null;
	/**
	 * index is the page number sent to the server and currentPages counts the pages already shown;
	 * bindData copies total and pagesize from logModule, and onLoadMore uses them.
	 */
	private int currentPages = 1, total = 0, pagesize = 10, index = 1,
			allPages = 0;
	private CustomProgress customProgress;
	private int itemid = 0;
	/**
	 * The user whose plans are shown; it defaults to the logged-in user when the intent has no
	 * selectedUserid.
	 */
	private int selectedUserid = 0;
	/**
	 * Plan counts for the selected user, read by bindData under the keys havedone, nodone and
	 * allcount; each load or refresh thread replaces it.
	 */
	private HashMap<String, Object> dayCompletedListByBet;
	private String starttime = "";
	private String endtime = "";
	/**
	 * The value "search" makes initVariable take starttime and endtime from the intent; otherwise
	 * both stay empty.
	 */
	private String action = "";
    /**
     * Avatar address without the size query, handed to the full-screen image viewer when the
     * avatar is tapped.
     */
    private String url="";
	private String compentence="";

	/**
	 * Handles the first load posted by setListViewUpdate, which sends 1 when plans came back and 4
	 * when the list is empty; it is created in a field initializer, so it runs on the main thread
	 * that builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(LogWeekPersonalMainActivityNew.this,
						"获取数据失败 请检查网络", Toast.LENGTH_SHORT).show();
				customProgress.dismiss();
				finish();
				break;
			case 1:
				// Fewer than 10 rows means the first page was not full, so pull-to-load-more is
				// turned off.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				customProgress.dismiss();
				break;
			case 2:
				initBind();
				Toast.makeText(LogWeekPersonalMainActivityNew.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LogWeekPersonalMainActivityNew.this,
						"删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				onLoad();
				// iserror tells a network failure apart from a really empty result; it is cleared
				// so that a later empty load is reported as no data.
				if (logModule.iserror == true) {
					
					Toast.makeText(LogWeekPersonalMainActivityNew.this,
							"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					logModule.iserror = false;
				} else {
					Toast.makeText(LogWeekPersonalMainActivityNew.this, "暂无数据！",
							Toast.LENGTH_SHORT).show();
					// bindData still runs so that the header fields and an empty list are shown.
					bindData();
				}
				listView.setPullLoadEnable(false);
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
				spaceImg.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_work_lidaily);
		initBottom();
		logRoleModule=new LogRoleModule(this);

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		// The top-right button adds a new weekly plan; request code 11 makes onActivityResult
		// refresh when the add screen returns 433.
		tvset.setImageResource(R.drawable.image_add);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("what", "week");
				intent.setClass(LogWeekPersonalMainActivityNew.this,
						LogAddActivity.class);
				startActivityForResult(intent, 11);
			}
		});

		// Order matters: initVariable sets selectedUserid and userModule, initView uses them to
		// load contactsModel, and setTitle then reads that contact's truename.
		initVariable();
		initView();
		initBind();
		setTitle(contactsModel.truename + "的周工作计划");
	}

	private void initVariable() {
		this.context = this;
		this.logModel = new LogModel();
		this.logModule = new LogModule(context);

		this.listView = new XListView(context);
		this.logList = new ArrayList<LogModel>();
		config = new yjconfig(this);
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();

		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		if (action.equals("search")) {
			starttime = intent.getStringExtra("starttime");
			endtime = intent.getStringExtra("endtime");
		} else {
			starttime = "";
			endtime = "";
		}
		selectedUserid = intent.getIntExtra("selectedUserid",
				userModel.getUserID());
		YJApplication.compentence=context.getSharedPreferences(
				"compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		contactModule = new ContactModule(context);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Pull-down refresh calls onRefresh and pull-up calls onLoadMore through the XListView
		// listener set here.
		listView = (XListView) super.findViewById(R.id.lv_lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);// 设置可以刷新
		listView.setXListViewListener(this);// 设置监听器
		listView.setPullLoadEnable(true);

		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString(
				"monthpmaintime", "刚刚"));
		imvBigFace = (ImageView) super.findViewById(R.id.imv_BigFace);

		spaceImg = (ImageView) super.findViewById(R.id.nodata);

		logdepartmentTv = (TextView) super.findViewById(R.id.tv_logDepart);
		logOfferTv = (TextView) super.findViewById(R.id.tv_position);
		logMessTv = (ImageView) super.findViewById(R.id.iv_message);
		logPhoneTv = (CircleImageView) super.findViewById(R.id.iv_log_persion_img);
		contactsModel = new ContactsModel();
		// Profile of the user whose plans are shown; its department, role, chat name, avatar path
		// and truename are used later.
		contactsModel = userModule.getUserByItemid(String
				.valueOf(selectedUserid));

		// Viewing one's own plans needs no chat button, so it is hidden; for anyone else it opens
		// a chat keyed by their imusername.
		if (selectedUserid == userModel.getUserID()) {
			logMessTv.setVisibility(View.GONE);
		} else {
			logMessTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, ChatActivity.class)
							.putExtra("userId", contactsModel.imusername));
				}
			});
		}
		dealtwith = (TextView) super
				.findViewById(R.id.tv_log_day_dealtwith_sum);
		summary = (TextView) super.findViewById(R.id.tv_log_day_summary_sum);
		audit = (TextView) super.findViewById(R.id.tv_log_day_audit_sum);
		YJApplication.compentence = context.getSharedPreferences(
				"compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");

		// Tapping the avatar opens the image pager with the single full-size address held in url.
		logPhoneTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(context, ImagePagerActivity.class);
        		ArrayList<String> str_url = new ArrayList<String>();
        		str_url.add(url);
        		intent.putExtra("image_urls", str_url);  
        		intent.putExtra("image_index", 0);  

        		context.startActivity(intent);  
            }
        });
		try {

		
			ImageLoader imageLoader = new ImageLoader(context);
			String uurl="";
			// An empty avatar path is replaced by a single space so the address can still be
			// built; after trimming, that space is shorter than 5 characters, so the default
			// header icon is shown.
			if (contactsModel.fup_files.trim().length() > 0) {
				
				uurl = contactsModel.fup_files.trim();
			}else{
				uurl = " ";
			}
			// The server root is the configured URL with its page path removed, and %2F is turned
			// back into / so folder separators survive encoding; for example, the path a/b c.jpg
			// becomes root/a/b+c.jpg.
			url=(config.getURL().replace("/tel/phonenew.aspx", "")) +"/"+ URLEncoder.encode(uurl,"UTF-8").replace("%2F", "/");
			if(uurl.trim().length()<5){
				logPhoneTv.setImageResource(R.drawable.headericon);
			}else{
			// The ?a=100 query is added only for this thumbnail request; Glide scales the image to
			// 60 by 60 and crops the centre.
			Glide.with(context)
						.load(url + "?a=100").override(60, 60)
						.centerCrop()
						.into(logPhoneTv);
			
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Shows a progress dialog that handler dismisses when the first load ends.
	 */
	void initBind() {
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		setListViewUpdate();
	}

	public void setListViewUpdate() {
		// Runs both network calls off the main thread; the results go into fields and are read
		// only after the message reaches handler on the main thread.
		new Thread() {
			@Override
			public void run() {
				dayCompletedListByBet = new HashMap<String, Object>();
				dayCompletedListByBet = logModule.getWeekCompletedListByBet(String.valueOf(selectedUserid));
				logList = logModule.searchWeekMainListByNetNew(selectedUserid,
						starttime, endtime, index);
				Message msg = new Message();
				if (logList.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 4;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Rebuilds the header and a fresh adapter from the current fields; dayCompletedListByBet must
	 * hold all three keys, because toString is called on each value.
	 */
	public void bindData() {
		// total and pagesize from the latest query feed the paging test in onLoadMore.
		total = logModule.total;
		pagesize = logModule.pagesize;
		logdepartmentTv.setText(contactsModel.departname);
		logOfferTv.setText(contactsModel.rolename);
		 yjconfig config = new yjconfig(context);
		 
		// audit shows havedone, summary shows nodone and dealtwith shows allcount.
		audit.setText(dayCompletedListByBet.get("havedone").toString());
		summary.setText(dayCompletedListByBet.get("nodone").toString());
		dealtwith.setText(dayCompletedListByBet.get("allcount").toString());

		// Each bind creates a new adapter over logList, whereas paging appends to logList and
		// notifies the existing adapter.
		adapter = new LogWeekAdapterNew(context, logList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final LogModel selectItem = (LogModel) listView
				.getItemAtPosition(position);
		final Intent showIntent = new Intent();
		// The parent id, converted to an Integer, travels as itemid, and the title travels as
		// index.
		showIntent.putExtra("itemid", Integer.valueOf(selectItem.getParentid()));
		showIntent.putExtra("selectedUserid", selectItem.getUserid());
		showIntent.putExtra("what", "week");
		showIntent.putExtra("index", selectItem.getTitle());
		
		// Another user's plan, or one whose evaluation is anything but the text "null", opens the
		// read-only detail with type 2; only the owner's unevaluated plans reach the date check
		// below.
		if (userModel.getUserID() != selectedUserid ||(!selectItem.getLogevaluation().equals("null"))) {
			
			showIntent.putExtra("logsummary", selectItem.getLogsummary());
			showIntent.putExtra("type", 2);
			showIntent.setClass(this,LogWeekDetailNewActivity.class);
			startActivityForResult(showIntent, 0);
		}else{
			// Dates parse to midnight, so now falls inside the range only after the start day
			// begins and before the end day begins; on the end day itself the else branch runs.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startdate = new Date();
			Date enddate = new Date();
			Date nowdate = new Date();
			try {
				startdate = df.parse(selectItem.getStarttime());
				enddate = df.parse(selectItem.getEndtime());
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			// Inside the plan's week the owner chooses between writing a summary (detail with type
			// 1) and editing the plan.
			if(nowdate.after(startdate)&&nowdate.before(enddate)){
			LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
					context);
			builder.setTitle("提示");
			builder.setMessage("请选择目标页面");
			
			builder.setPositiveButton("去总结",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							showIntent.putExtra("type", 1);
							showIntent.setClass(LogWeekPersonalMainActivityNew.this, LogWeekDetailNewActivity.class);
							startActivityForResult(showIntent, 0);
							dialogInterface.dismiss();
						}
					});

			builder.setNegativeButton("去修改",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							
								// Editing uses request code 11, as adding does, and passes the
								// plan's start and end dates.
								showIntent.setClass(context, LogWeekEditActivity.class);	
							showIntent.putExtra("starttime", selectItem.getStarttime());
							showIntent.putExtra("endtime", selectItem.getEndtime());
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
			}else{
				// Outside the week the owner goes straight to the summary screen.
				showIntent.putExtra("type", 1);
				showIntent.setClass(this, LogWeekDetailNewActivity.class);
			startActivityForResult(showIntent, 0);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page before reloading, so the next onLoadMore asks for page
		// 2.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// Saves the refresh time under the key that onLoad shows beneath the list header.
		YJApplication.editor.putString("logweekpermaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Performs the same fetch as setListViewUpdate but without the progress dialog, and reports to
	 * mHandler with 2 for data and 3 for an empty list.
	 */
	private void refreshItems() {// 刷新列表
		new Thread() {
			@Override
			public void run() {
				dayCompletedListByBet = new HashMap<String, Object>();
				dayCompletedListByBet = logModule.getWeekCompletedListByBet(String.valueOf(selectedUserid));
				logList = logModule.searchWeekMainListByNetNew(selectedUserid,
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
		// Loads another page only while the pages shown cover no more than total. With pagesize 10
		// and total 25, pages 2 and 3 are fetched; then 3*10=30 exceeds 25 and the all-loaded
		// toast shows. With a total of exactly 20, page 3 is still requested and comes back empty.
		if (currentPages * pagesize <= total) {
			// currentPages is not advanced here; mHandler increments it only after a page arrives,
			// so a fetch that brings nothing asks for the same page again next time.
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends in order to the list the adapter already holds.
	 */
	private void addItem(ArrayList<LogModel> list) {
		for (int i = 0; i < list.size(); i++) {

			logList.add(list.get(i));
		}
	}

	@SuppressWarnings("deprecation")
	private void geneMoreItems() {// 添加更多item
		new Thread() {
			public void run() {
				// The new page is kept in a local list and passed in msg.obj, so logList is
				// changed only on the main thread in mHandler.
				ArrayList<LogModel> list = logModule
						.searchWeekMainListByNetNew(selectedUserid, starttime,
								endtime, index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 1;
					msg.obj = list;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Ends both pull animations and shows the time saved by onRefresh; each refresh or load
	 * outcome calls it so the list stops showing its spinner.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView
				.setRefreshTime(YJApplication.notice.getString(
						"logweekpermaintime", "刚刚"));
	}

	/**
	 * Handles refresh and paging results: 0 for an empty next page, 1 for a next page, 2 for
	 * refreshed data and 3 for an empty refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 没有新数据产生
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				spaceImg.setVisibility(View.GONE);
				Toast.makeText(LogWeekPersonalMainActivityNew.this, "无新数据产生！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 有新数据产生 加载出来即可
				try {
					// This size check uses the list before the new page is appended.
					if (logList.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					spaceImg.setVisibility(View.GONE);
					ArrayList<LogModel> nextList = (ArrayList<LogModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
					// Counted only after a page is added, which is what onLoadMore relies on.
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 刷新信息成功

				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				spaceImg.setVisibility(View.GONE);
				bindData();
				onLoad();
				break;
			case 3:// 刷新信息失败

				// On a network error the adapter is not rebuilt, so the rows already shown remain;
				// a plain empty result is bound instead.
				if (logModule.iserror== true) {
					Toast.makeText(LogWeekPersonalMainActivityNew.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
					logModule.iserror=false;
				} else {
					bindData();
				}
				onLoad();
				listView.setPullLoadEnable(false);
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 433 from the detail screens (request 0) or from the add and edit
		// screens (request 11) reloads the list from page 1; any other result leaves it as it is.
		switch (requestCode) {
		case 0:
			Log.i("====", "onRefresh");
			if (resultCode == 433) {
				onRefresh();
			}
			break;
		case 11:
			if (resultCode == 433) {
				onRefresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chat button, hidden when viewing one's own plans.
	 */
	private ImageView logMessTv;
	private ImageView spaceImg;
	private CircleImageView logPhoneTv;
	ImageView imvBigFace;

	private TextView logdepartmentTv;
	private TextView logOfferTv;
	private TextView dealtwith;
	private TextView summary;
	private TextView audit;
	/**
	 * Profile of the selected user, loaded in initView and read by setTitle, bindData, the chat
	 * button and the avatar code.
	 */
	private ContactsModel contactsModel;
	private UserModule userModule;
	private UserModel userModel;
	private ContactModule contactModule;
	LogRoleModule logRoleModule;
	private String what;
	private Bitmap bitmap;
	private Bitmap bigBitmap;
}
