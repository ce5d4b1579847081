/*
 * Shows a paged list of receivable detail records for the value passed in the "htno" extra. Each
 * fetch runs `FinancialModule.getAccReceivableDetailFromNetnew` on a new background thread. The
 * result goes to the handler, which runs on the thread that created the activity, as a numbered
 * message. The handler rebuilds or extends `maplist` and the `SimpleAdapter` over it.
 * Pull-to-refresh restarts at page 1. Load-more asks for the next page while `currentPages *
 * pagesize` is at most the server `total`. A popup menu opens sibling financial screens.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.AccReceivableDetailModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own `XListView` listener, receiving the `onRefresh` and `onLoadMore`
 * callbacks.
 */
public class AccReceiveDetailActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private String MYTAG = "financial.AccReceiveDetailActivity.java";
	private Context context;

	private UserModel userModel;

	private UserModule userModule;
	private ArrayList<HashMap<String, Object>> purchaseList;

	private SimpleAdapter adapter;
	private TextView company;
	private XListView listView;
	/**
	 * Popup menu labels; the item click handler matches on these exact strings.
	 */
	private List<String> groups;
	private TextView spaceTextTV;
	private ImageView spaceImg;

	/**
	 * Model rows behind the list: replaced by each page-1 fetch and extended by `addItem` on
	 * load-more, so it stays in step with `maplist`.
	 */
	private ArrayList<AccReceivableDetailModel> arrayList;
	private ProgressDialog proDialog;

	private int currentPages = 1;// 当前加载的页面
	private int total = 0;// 查询数据总数
	private int pagesize = 10;// 每页数据大小
	private int index = 1;// 查询的页面号码
	private int allPages = 0;// 所有的页数

	/**
	 * Read from the "htno" extra in `onCreate` and passed unchanged to every fetch.
	 */
	private String htno = "";
	private String totalmoney = "";
	private TextView tvtotalmoney;
	private String companyname = "";

	private FinancialModule financialModule;

	/**
	 * Adapter rows: one map per record, keyed by the names in `BindData`'s from-array.
	 */
	private ArrayList<HashMap<String, String>> maplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_acc_receive_detail);
		initBottom();
		setTitle("应收账款详情");
		// Back returns to the receivables main screen and finishes this one, so it does not stay
		// on the back stack.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccReceiveDetailActivity.this,
						AccountsReceivableMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);

			}
		});
		// `initVariables` must run first, because `initViews`, `initMenu` and `initBind` use the
		// list, module and context it creates; `htno` must also be read before `initBind` starts
		// the first fetch.
		initVariables();
		Intent intent = getIntent();
		htno = intent.getStringExtra("htno");
		companyname = intent.getStringExtra("company");
		initViews();
		initMenu();
		// A blank or whitespace-only company name hides the company header rather than showing an
		// empty line.
		if (companyname.trim().length() == 0) {
			company.setVisibility(View.GONE);
		} else {
			company.setVisibility(View.VISIBLE);
			company.setText(companyname);
		}
		initBind();
	}

	/**
	 * Builds the popup from `groups`; every tap dismisses the popup through the final null check,
	 * whatever the label.
	 */
	private void initMenu() {
		groups.add("应付账款");
		groups.add("日常收支");
		groups.add("资金流水");
		groups.add("取        消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				if (parent.getItemAtPosition(position).equals("应付账款")) {
					showIntent.setClass(context, AccountsPayableMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("日常收支")) {

					showIntent.setClass(context,
							DailyBalanceMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("资金流水")) {

					showIntent
							.setClass(context, CapitalFlowMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}

		});

	}

	/**
	 * The `FinancialModule` is built with the locally stored user returned by `getlocalUser`.
	 */
	private void initVariables() {
		this.context = this;
		this.userModel = new UserModel();
		this.userModule = new UserModule(context);
		this.userModel = userModule.getlocalUser();
		this.groups = new ArrayList<String>();
		this.purchaseList = new ArrayList<HashMap<String, Object>>();
		this.financialModule = new FinancialModule(userModel, context);
		this.arrayList = new ArrayList<AccReceivableDetailModel>();
	}

	/**
	 * Load-more starts enabled; the handler turns it off once a page comes back with fewer than 10
	 * rows.
	 */
	private void initViews() {
		this.listView = (XListView) findViewById(R.id.detail_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		this.spaceTextTV = (TextView) findViewById(R.id.spaceText);
		this.spaceImg = (ImageView) findViewById(R.id.spaceImg);
		this.tvtotalmoney = (TextView) findViewById(R.id.totalmoney);
		this.company = (TextView) findViewById(R.id.company);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Rebuilds `maplist` from scratch from the whole of `arrayList`, so a refresh drops rows
	 * appended by earlier load-more calls.
	 */
	private void initHashMap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ysmoney", String.valueOf(arrayList.get(i).getAllmonnery()));
			map.put("ystype", arrayList.get(i).getYstype());
			map.put("ysregtime", arrayList.get(i).getYsregtime());
			map.put("yscode", arrayList.get(i).getYscode());
			map.put("ysregusername", arrayList.get(i).getYsregusername());
			map.put("qiankuan", arrayList.get(i).getQiankuan());
			map.put("shoukuan", arrayList.get(i).getYsgetmoney2());
			maplist.add(map);
		}
	}

	/**
	 * The progress dialog is indeterminate and cancelable, and the handler dismisses it in case 1
	 * or 2; `index` is 1 on the first call.
	 */
	private void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				arrayList = financialModule
						.getAccReceivableDetailFromNetnew(htno, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * `total` is taken from the module after the fetch, and `onLoadMore` relies on it; each call
	 * makes a new adapter over the fresh `maplist`.
	 */
	private void BindData() {
		initHashMap();
		total = financialModule.total;
		Log.i(MYTAG, "数据总数" + total);
		tvtotalmoney.setText("应收款总额：" + financialModule.totalmoney + "元");
		adapter = new SimpleAdapter(context, maplist,
				R.layout.redetail_list_item, new String[] { "ysmoney",
						"ysregtime", "yscode", "ystype", "ysregusername",
						"shoukuan", "qiankuan" }, new int[] { R.id.allmoney,
						R.id.date, R.id.codenum, R.id.typename,
						R.id.caozuoname, R.id.shoumoney, R.id.qianmoney });
		listView.setAdapter(adapter);
	}

	/**
	 * Codes 1 and 2 follow the first load, 3 and 4 a refresh, and 5 and 6 a load-more, each pair
	 * meaning rows found or none. Code 8 hides the settings button, and 9 and 10 show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 修改显示数据
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				BindData();
				proDialog.dismiss();
				break;

			// Still binds, which leaves an empty adapter, then shows the empty-state text and
			// image.
			case 2:
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			// `onLoad` stops the pull header and footer animations before the list is rebound.
			case 3:
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();

				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			// `msg.obj` carries only the new page; `addItem` appends it to `arrayList` so both
			// lists keep the same length and order.
			case 5:
				ArrayList<AccReceivableDetailModel> nextList = (ArrayList<AccReceivableDetailModel>) msg.obj;
				addItem(nextList);
				// append only the newly loaded page to the adapter's rows
				for (int i = 0; i < nextList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ysmoney",
							String.valueOf(nextList.get(i).getAllmonnery()));
					map.put("ystype", nextList.get(i).getYstype());
					map.put("ysregtime", nextList.get(i).getYsregtime());
					map.put("yscode", nextList.get(i).getYscode());
					map.put("ysregusername", nextList.get(i)
							.getYsregusername());
					map.put("qiankuan", nextList.get(i).getQiankuan());
					map.put("shoukuan", nextList.get(i).getYsgetmoney2());
					maplist.add(map);
				}
				adapter.notifyDataSetChanged();
				// The page counter moves only after a non-empty page arrives, so an empty or
				// failed fetch leaves it unchanged.
				currentPages = currentPages + 1;
				onLoad();
				break;
			// Reached when the computed next page exists by count but comes back empty.
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG)
						.show();
				break;
			case 8:
				// An empty `BitmapDrawable` clears the button background before it is hidden.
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
			default:
				break;
			}
		}

	};

	/**
	 * 应收账款详情
	 */
	private void showDetailDialog(AccReceivableDetailModel model) {
		// Shows one record's fields in a modal dialog built from `accreceive_detail_dialog`; both
		// buttons just dismiss it.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view2 = inflater.inflate(R.layout.accreceive_detail_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view2);
		builder.setTitle("应收款详情");

		TextView date = (TextView) view2.findViewById(R.id.tvdate);
		TextView person = (TextView) view2.findViewById(R.id.tvperson);
		TextView hetongnum = (TextView) view2.findViewById(R.id.tvhetong);
		TextView module = (TextView) view2.findViewById(R.id.tvmodule);
		TextView qiankuan = (TextView) view2.findViewById(R.id.tvqiankuan);
		TextView shoukuan = (TextView) view2.findViewById(R.id.tvshoukuan);
		TextView youhui = (TextView) view2.findViewById(R.id.tvyouhui);
		TextView money = (TextView) view2.findViewById(R.id.tvmoney);
		TextView danju = (TextView) view2.findViewById(R.id.tvdanju);

		date.setText(model.getYsregtime());
		person.setText(model.getYsregusername());
		hetongnum.setText(model.getContractCode());
		module.setText(model.getYstype());
		qiankuan.setText(String.valueOf(model.getYsmoney()));
		shoukuan.setText(String.valueOf(model.getYsgetmoney()));
		youhui.setText(String.valueOf(model.getYsfree()));
		money.setText(String.valueOf(model.getAccountsReceivable()));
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
		// Tapping outside the dialog also closes it.
		alertDialog.setCanceledOnTouchOutside(true);
		// Sets the same view again with zero spacing, so the custom layout sits without the
		// default padding.
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
	}

	/**
	 * Resets to page 1 and starts the fetch. It then saves the current time as "MM-dd HH:mm:ss" in
	 * the "isnotice" preferences, which `onLoad` shows as the last refresh time.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accreceivedetailtime", strDate);
		YJApplication.editor.commit();

	}

	/**
	 * The same page fetch as `initBind`, but without a progress dialog; it reports codes 3 and 4.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				arrayList = financialModule.getAccReceivableDetailFromNetnew(
						htno, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					// 修改显示数据
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * With a page size of 10 and a `total` of 25, `currentPages` 2 gives 20 <= 25, so page 3 is
	 * requested, while `currentPages` 3 gives 30 > 25 and shows the toast. A `total` of exactly 20
	 * at `currentPages` 2 still requests page 3, which then arrives empty as code 6.
	 */
	@Override
	public void onLoadMore() {
		if ((currentPages * pagesize) <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {

			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Appends in order, so the new rows follow the existing ones in `arrayList`.
	 */
	private void addItem(ArrayList<AccReceivableDetailModel> list) {
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}

	/**
	 * Fetches into a local list so `arrayList` is untouched until the handler appends the page in
	 * case 5.
	 */
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<AccReceivableDetailModel> list = new ArrayList<AccReceivableDetailModel>();
				list = financialModule.getAccReceivableDetailFromNetnew(htno,
						index);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 5;
					message.obj = list;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both list animations. The refresh label falls back to "刚刚" when no refresh time has
	 * been stored yet.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"accreceivedetailtime", "刚刚"));
	}

}
