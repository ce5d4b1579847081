/*
 * Shows the payable-account detail list for one contract. onCreate reads the contract number and
 * company name from the launching intent, builds the views and popup menu, then initBind fetches
 * the first page on a background thread. Each fetch thread (initBind, refreshItems, geneMoreItems)
 * calls FinancialModule.getAccPayableDetailFromNetnew with the contract number and the page in
 * index, then posts a message code to the shared handler, which rebuilds or extends the list
 * adapter on the main thread. Pull-to-refresh resets paging to page one and saves the refresh time
 * in shared preferences, and onLoad later reads that time back as the list's label.
 */
package com.fenvarel.activity.financial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.AccPayableDetailModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/***
 * 
 * @description:通过合同编号，获取该合同下的应付账款详情
 */
public class AccPayDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private String MYTAG = "financial.AccPayDetailActivity.java";
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private XListView listView;

	/**
	 * Count of pages shown so far. It grows only when a load-more page is appended, is reset to 1
	 * by onRefresh, and is compared with pagesize and total in onLoadMore.
	 */
	private int currentPages = 1; // 默认第一页
	/**
	 * Copied from financialModule.total each time BindData runs.
	 */
	private int total = 0; // 总条目
	private int pagesize = 10; // 页大小
	/**
	 * Page number sent to the fetch. It is set to currentPages + 1 before a load-more and back to
	 * 1 on refresh.
	 */
	private int index = 1; // 默认从第一页开始，每次取10条信息
	private int allPages = 0; // 总共多少页
	/**
	 * Replaced whole by each first-page or refresh fetch on a worker thread, and extended by
	 * addItem on load-more. initHashMap builds the rows from it.
	 */
	private ArrayList<AccPayableDetailModel> arrayList;
	private SimpleAdapter adapter;

	private String htno = "";
	private TextView spaceTextTV;
	private ImageView spaceImg;

	private FinancialModule financialModule;
	private String totalmoney = "";
	private String companyname = "";
	private TextView company;
	private List<String> groups;
	private ProgressDialog proDialog;
	private ArrayList<HashMap<String, Object>> purchaseList;
	/**
	 * Adapter rows, one map per detail record, keyed by the names BindData binds to views.
	 */
	private ArrayList<HashMap<String, String>> maplist;
	/** 开始加载数据 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_acc_receive_detail);
		this.initBottom();
		this.setTitle("应付账款详情");

		// Back starts AccountsPayableMainActivity explicitly and then finishes this screen, rather
		// than only finishing.
		this.tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccPayDetailActivity.this,
						AccountsPayableMainActivity.class);
				startActivity(intent);
				AccPayDetailActivity.this.finish();

			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccPayDetailActivity.this.showWindow(v);

			}
		});

		// Must run before initMenu, which adds to groups, and before initBind, which uses
		// financialModule.
		initVariables();

		// The intent must carry a "company" extra, because a missing one gives null and the trim()
		// call below would throw.
		Intent intent = getIntent();
		htno = intent.getStringExtra("htno");
		companyname = intent.getStringExtra("company");
		initViews();
		initMenu();

		// A blank or whitespace-only company name hides the company label.
		if (companyname.trim().length() == 0) {
			company.setVisibility(View.GONE);
		} else {
			company.setVisibility(View.VISIBLE);
			company.setText(companyname);
		}
		initBind();
	}

	/**
	 * Fills the inherited popup menu with four labels, and opens the matching screen when one is
	 * clicked.
	 */
	private void initMenu() {
		groups.add("应收账款");
		groups.add("日常收支");
		groups.add("资金流水");
		groups.add("取        消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Entries are matched by their label text. A match starts the other activity
				// without finishing this one.
				if (parent.getItemAtPosition(position).equals("应收账款")) {
					intent.setClass(AccPayDetailActivity.this.context,
							AccountsReceivableMainActivity.class);
					startActivity(intent);
				}

				if (parent.getItemAtPosition(position).equals("日常收支")) {
					intent.setClass(AccPayDetailActivity.this.context,
							DailyBalanceMainActivity.class);
					startActivity(intent);
				}
				if (parent.getItemAtPosition(position).equals("资金流水")) {
					intent.setClass(AccPayDetailActivity.this.context,
							CapitalFlowMainActivity.class);
					startActivity(intent);
				}
				if (parent.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// The popup is dismissed after any click, including one that navigated away.
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
	}

	/** 初始化变量 **/
	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		groups = new ArrayList<String>();
		purchaseList = new ArrayList<HashMap<String, Object>>();
		financialModule = new FinancialModule(userModel, context);
		arrayList = new ArrayList<AccPayableDetailModel>();

	}

	/** 初始化控件 **/
	private void initViews() {
		listView = (XListView) findViewById(R.id.detail_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText); // 无数据时的提示
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		tvtotalmoney = (TextView) findViewById(R.id.totalmoney); // 应付款总额
		company = (TextView) findViewById(R.id.company); // 公司名称
	}

	/** 处理点击哪条信息 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/** 初始化适配器数据 **/
	private void initHashMap() {
		// A fresh list replaces the old one, so it holds only the records now in arrayList. The
		// "shoukuan" column takes getYsgetmoney2.
		maplist = new ArrayList<HashMap<String, String>>();
		util.logE(MYTAG, "shipei arrayList.size()=" + arrayList.size());
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nowmoney",
					String.valueOf(arrayList.get(i).getAllmonnery()));
			map.put("ystype", arrayList.get(i).getYstype());
			map.put("ysregtime", arrayList.get(i).getYsregtime());
			map.put("yscode", arrayList.get(i).getYscode());
			map.put("ysregusername", arrayList.get(i).getYsregusername());
			map.put("qiankuan", arrayList.get(i).getQiankuan());
			map.put("shoukuan", arrayList.get(i).getYsgetmoney2());
			maplist.add(map);
		}

	}

	private TextView tvtotalmoney;

	/** 网络获取数据 **/
	private void initBind() {
		// The progress dialog is indeterminate and cancelable. Handler case 1 or 2 dismisses it.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);

		new Thread() {
			@Override
			public void run() {
				/** 通过合同编号，获取该合同下的应付账款详情 **/
				arrayList = financialModule.getAccPayableDetailFromNetnew(htno,
						index);
				Message message = new Message();
				// Code 1 means the first page has rows, and code 2 means it came back empty.
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();

	}

	/** 绑定获取的数据 **/
	private void BindData() {
		// maplist must be rebuilt before the adapter is made. The total and totalmoney fields are
		// read from the module as they stand after the last fetch, and each call creates a new
		// adapter.
		initHashMap();
		total = financialModule.total;
		Log.i(MYTAG, "数据总数" + total);
		tvtotalmoney.setText("应付款总额：" + financialModule.totalmoney + "元");
		
		// From-keys and view ids pair by position: nowmoney to allmoney, ystype to typename, and
		// so on to qiankuan to qianmoney.
		adapter=new SimpleAdapter(context, maplist, R.layout.paydetail_list_item, new String[]{"nowmoney","ystype","ysregtime","yscode","ysregusername","shoukuan","qiankuan"},
				new int[]{R.id.allmoney,R.id.typename,R.id.date,R.id.codenum,R.id.caozuoname,R.id.shoumoney,R.id.qianmoney});
		listView.setAdapter(adapter);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs where views may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/** 第一次绑定数据 **/
			case 1:
				// Fewer than 10 rows (the page size) means this is the only page. For example, 7
				// rows turns load-more off and 10 rows leaves it on.
				if (arrayList.size() < 10) { // 不够10行的时候没有加载更多数据
					listView.setPullLoadEnable(false);
				} else { // 大于1页的时候 启用加载更多
					listView.setPullLoadEnable(true);
				}
				BindData();
				proDialog.dismiss();
				break;
			/** 第一次加载数据为空 **/
			case 2:
				// The empty case still binds, so the list shows no rows and the total label is
				// updated before the placeholder appears.
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			/** 下拉刷新数据 **/
			case 3:
				if (arrayList.size() < 10) { // 不够10行的时候没有加载更多数据
				listView.setPullLoadEnable(false);
				} else { // 大于1页的时候 启用加载更多
					listView.setPullLoadEnable(true);
				}
				// Stops the refresh header first, then binds the newly fetched first page into a
				// new adapter.
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				break;
			/** 下拉刷新数据为空 **/
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			/** 加载更多数据 **/
			case 5:
				// msg.obj carries the page from geneMoreItems. addItem appends the records to
				// arrayList while the loop appends matching rows to maplist, keeping the two in
				// step. The existing adapter then picks them up via notifyDataSetChanged.
				ArrayList<AccPayableDetailModel> nextList = (ArrayList<AccPayableDetailModel>) msg.obj;
				addItem(nextList);
				for (int i = 0; i < nextList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("nowmoney",
							String.valueOf(nextList.get(i).getAllmonnery()));
					map.put("ystype", nextList.get(i).getYstype());
					map.put("ysregtime", nextList.get(i).getYsregtime());
					map.put("yscode", nextList.get(i).getYscode());
					map.put("ysregusername", nextList.get(i).getYsregusername());
					map.put("qiankuan", nextList.get(i).getQiankuan());
					map.put("shoukuan", nextList.get(i).getYsgetmoney2());
					maplist.add(map);
				}
				
				adapter.notifyDataSetChanged();
				// Advances only after a non-empty page, so an empty page leaves paging where it
				// was.
				currentPages++;
				onLoad();

				break;
			/** 加载更多数据为空 **/
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			// Clears the menu button's background and hides it.
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/** 点击对话框 弹出详情 **/
	private void showDetailDialog(AccPayableDetailModel model) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view2 = factory.inflate(R.layout.accpay_detail_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view2);
		builder.setTitle("应付款详情");
		TextView date = (TextView) view2.findViewById(R.id.tvdate);
		TextView person = (TextView) view2.findViewById(R.id.tvperson);
		TextView module = (TextView) view2.findViewById(R.id.tvmodule);
		TextView qiankuan = (TextView) view2.findViewById(R.id.tvqiankuan);
		TextView shoukuan = (TextView) view2.findViewById(R.id.tvshoukuan);
		TextView youhui = (TextView) view2.findViewById(R.id.tvyouhui);
		TextView danju = (TextView) view2.findViewById(R.id.tvdanju);
		date.setText(model.getYsregtime());
		person.setText(model.getYsregusername());
		module.setText(model.getYstype());
		qiankuan.setText(String.valueOf(model.getYsmoney()));
		shoukuan.setText(String.valueOf(model.getYsgetmoney()));
		youhui.setText(String.valueOf(model.getYsfree()));
		danju.setText(model.getYscode());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// Setting the view again with zero spacing after create removes the dialog's default
		// padding around the inflated layout.
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
	}

	/** 下拉刷新 **/
	@Override
	public void onRefresh() {
		// Both counters go back to 1 before fetching, so the refresh loads page one.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		// Saves the time (month-day hour:minute:second) under "accpaydetailtime" in the "isnotice"
		// preferences. It also assigns the static YJApplication.notice that onLoad reads.
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accpaydetailtime", strDate);
		YJApplication.editor.commit();
	}

	/** 更新数据 **/
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				arrayList = financialModule.getAccPayableDetailFromNetnew(htno,
						index);
				Message message = new Message();
				// Code 3 means the refreshed page has rows, and code 4 means it came back empty.
				if (arrayList.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);

			}
		}.start();
	}

	/** 加载更多 **/
	@Override
	public void onLoadMore() {
		// With pagesize 10 and total 25: at currentPages 2, 20 ≤ 25, so page 3 is requested. At
		// currentPages 3, 30 > 25, so loading stops with a toast. With total 20, page 3 is still
		// requested and comes back as case 6.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/** 添加数据 **/
	private void addItem(ArrayList<AccPayableDetailModel> arrayList) {
		// The parameter shadows the field, so this.arrayList is the target and the argument is the
		// new page.
		for (int i = 0; i < arrayList.size(); i++) {
			this.arrayList.add(arrayList.get(i));
		}

	}

	/** 获取更多的数据 **/
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				// A local list keeps the field untouched until the handler appends the page on the
				// main thread.
				ArrayList<AccPayableDetailModel> array = new ArrayList<AccPayableDetailModel>();
				array = financialModule.getAccPayableDetailFromNetnew(htno,
						index);
				Message message = new Message();
				if (array.size() > 0) {
					message.what = 5;
					message.obj = array;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);

			}
		}.start();
	}

	/** 停止加载 **/
	private void onLoad() {
		// Ends both the refresh and load-more animations. The label shows the stored refresh time,
		// or "刚刚" if none was saved, read through YJApplication.notice.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"accpaydetailtime", "刚刚"));
	}

}
