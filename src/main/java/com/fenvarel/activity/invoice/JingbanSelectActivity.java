/*
 * Shows a paged, pull-to-refresh list of customers fetched from the network and returns the chosen
 * one's itemid and name to SaleGoodsActivity. Each fetch runs on a background thread that only
 * builds lists, then posts a message code to a main-thread Handler, which updates the adapter,
 * page counters and empty-state views. The first load goes through setListViewUpdate and handler;
 * pull-to-refresh and scroll loading go through refreshItems, geneMoreItems and mHandler.
 * currentPage, index and total are shared by both paths and must stay consistent between
 * onLoadMore and bindData.
 */
package com.fenvarel.activity.invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ClientAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JingbanSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	// 全局变量区
	private Context context;

	private TextView pageall;
	private TextView allcount;
	private TextView indexPage;
	private final int pagesize = 10;
	private XListView listView;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	/**
	 * Page whose data is displayed, 1-based; shown in indexPage.
	 */
	private int currentPage = 1;
	/**
	 * Page number passed to the next network fetch; set to currentPage + 1 before loading more.
	 */
	private int index = 1;
	private int total = 0; // 总记录数
	/**
	 * Passed unchanged to every fetch; nothing here sets it to anything but 0.
	 */
	private int isnew = 0;// 是否加载最新客户数据
	// DB和数据集区
	private UserModel user;
	private ClientAdapter adapter;
	private ProgressDialog proDialog;

	private CustomModule clientMedule;
	private UserModule userModule;
	private ArrayList<CustomModel> netclientList;
	private ArrayList<CustomModel> clientList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this); // 增加该Activity到Activity容器中进行统一管理
		setContentView(R.layout.activity_client_main);
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();
		listView = new XListView(context);
		clientMedule = new CustomModule(this, user);
		clientList = new ArrayList<CustomModel>();
		netclientList = new ArrayList<CustomModel>();
		clientMedule = new CustomModule(context, user);
		adapter = new ClientAdapter(context, clientList);
		setTitle("客戶选择");
		initBottom();
		// 返回按钮
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(JingbanSelectActivity.this,
						SaleGoodsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 右方按钮处理
		tvset.setVisibility(View.GONE);// 删除右方按钮的效果，保证整体效果
		
		// Runs before initView and initBind, so the table calls finish before the first network
		// load is started.
		clientMedule.dropTable1();
		// 创建及初始化操作
		clientMedule.createTable1();
		initView();
		initBind();
	}

	// 界面初始化
	private void initView() {

		listView = (XListView) this.findViewById(R.id.listviewclient);
		listView.setOnItemClickListener(this);
		pageall = (TextView) this.findViewById(R.id.pagsize);
		allcount = (TextView) this.findViewById(R.id.all);
		indexPage = (TextView) this.findViewById(R.id.indexshow);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Shows the time saved by the last onRefresh, or "刚刚" if no refresh has been stored yet.
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));

		spaceTextTV = (TextView) this.findViewById(R.id.spaceText);
		spaceImg = (ImageView) this.findViewById(R.id.spaceImg);

	}

	/**
	 * 绑定对应的Action动作
	 */
	void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		setListViewUpdate();
	}

	/**
	 * 客户list多次更新操作
	 */
	public void setListViewUpdate() {
		new Thread() {
			@Override
			public void run() {
				// 获取信息
				netclientList = clientMedule.getClientListfromNet(index, isnew);
				// Appends the fetched page rather than replacing the list, so this path adds to
				// whatever clientList already holds.
				if (netclientList.size() > 0) {
					for (CustomModel custom : netclientList)
						clientList.add(custom);
				}
				// 判断是否请求到数据
				Message message = new Message();
				if (clientList.size() > 0) {
					
					message.what = 291;
				} else {
					message.what = 0;
				}
				// The dialog is dismissed from the worker thread before the message is sent; all
				// view changes wait for handler on the main thread.
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 291 means at least one customer is held; 0 means none, which shows the empty-state
			// image and text.
			if (msg.what == 291) {
				// Fewer than 10 items means a single partial page, so pull-to-load is turned off.
				if (clientList.size() < 10)
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			} else {
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
			}

		}
	};

	private void bindData() {
		total = clientMedule.total;
		// Page count rounds up: total 25 gives 25 / 10 + 1 = 3, total 20 gives 2, and total 0
		// gives 0.
		if (total % 10 == 0)
			pageall.setText(String.valueOf(total / 10));
		else
			pageall.setText(String.valueOf(total / 10 + 1));
		allcount.setText(String.valueOf(clientMedule.total));
		indexPage.setText(String.valueOf(currentPage));
		// 每次访问网络页更新一下档案列表
		adapter = new ClientAdapter(context, clientList);

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Reads the item through the list view instead of indexing clientList by position.
		CustomModel clientModel1 = (CustomModel) listView
				.getItemAtPosition(position);
		Intent showIntent = new Intent();
		showIntent.putExtra("itemid", clientModel1.getItemid());
		showIntent.putExtra("name", clientModel1.getName());
		showIntent.setClass(JingbanSelectActivity.this, SaleGoodsActivity.class);
		this.startActivity(showIntent);
		finish();
	}

	/**
	 * 刷新客户列表
	 */
	@Override
	public void onRefresh() {

		index = 1;
		currentPage = 1;
		// Replaces the list with page 1; the timestamp below is saved right away, before the fetch
		// has returned.
		refreshItems();

		// 刷新数据联动
		Date now = new Date(); // 获取系统当前的日期和时间
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		// 刷新后存储一下标记
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("custommaintime", strDate);
		YJApplication.editor.commit();

	}

	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
					// Replaces the clientList reference instead of appending, so earlier pages are
					// dropped; mHandler case 1 rebuilds the adapter around the new list.
					clientList = clientMedule.getClientListfromNet(index,
						isnew);
					Message msg = new Message();
					if (clientList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					mHandler.sendMessage(msg);
				

			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 means a refresh returned data, 2 means one more page is carried in msg.obj, 0
			// means a refresh returned nothing, 3 means a later page came back empty; each case
			// calls onLoad to stop the list's spinners.
			switch (msg.what) {
			case 1:
				try {
					currentPage = 1;
					bindData();
					adapter = new ClientAdapter(context, clientList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				ArrayList<CustomModel> customlist = (ArrayList<CustomModel>) msg.obj;
				addItem(customlist);
				adapter.notifyDataSetChanged();
				indexPage.setText(String.valueOf(currentPage));
				onLoad();
				break;
			case 0:
				onLoad();
				Toast.makeText(JingbanSelectActivity.this, "无最新数据产生！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(JingbanSelectActivity.this, "已加载全部客户信息！", Toast.LENGTH_SHORT).show();
				onLoad();
				break;

			}

		}

	};

	/**
	 * 客户list滚动读取
	 */
	@Override
	public void onLoadMore() {

		// Loads another page only while the pages shown do not cover total: with total 25 and
		// currentPage 2, 20 <= 25 asks for page 3; with currentPage 3, 30 > 25 shows the toast
		// instead.
		if (currentPage * pagesize <= total) {
			index = currentPage + 1;// page初始识别为1
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}

		// Runs in both branches, so the counter advances even when nothing is requested.
		currentPage++;

	}

	/**
	 * 追加一页客户数据
	 */

	private void addItem(ArrayList<CustomModel> list) {
		for (int i = 0; i < list.size(); i++)
			clientList.add(list.get(i));
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<CustomModel> list = new ArrayList<CustomModel>();
				list = clientMedule.getClientListfromNet(index, isnew);
				Message msg = new Message();
				// An empty page sends code 3, for example when total is exactly 20 and page 3 is
				// requested.
				if (list.size() > 0) {
					msg.what = 2;
					msg.obj = list;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Ends both pull animations and refreshes the displayed time from the value onRefresh stores.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));
	}
}
