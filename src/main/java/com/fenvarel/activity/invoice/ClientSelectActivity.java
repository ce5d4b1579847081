/*
 * Lets the user pick a customer for a sale. It loads customers a page at a time from the network
 * into an XListView. Tapping a customer passes its itemid and name, plus the store id and name, to
 * SaleGoodsActivity or SaleProductsActivity, chosen by whether the saletype extra ends in "maoyi"
 * or "boss". Network calls run on background threads and post to main-thread handlers: handler for
 * the first load, and mHandler for pull-to-refresh (what 0/1) and load-more (what 2/3). clientList
 * is the list the adapter is built from; refresh replaces it and load-more appends to it.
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

public class ClientSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener
{
	private Context context;
	private UserModel user;
	private UserModule userModule;
	private XListView listView;
	private ClientAdapter adapter;
	private TextView indexPage;
	private ProgressDialog proDialog;
	private final int pagesize = 10;
	/**
	 * 1-based page number shown in indexPage; onLoadMore advances it on every call.
	 */
	private int currentPage = 1;
	private CustomModule clientMedule;
	private TextView pageall;
	private TextView allcount;
	/**
	 * Page number passed to getClientListfromNet: 1 for the first load and refresh, currentPage +
	 * 1 for load-more.
	 */
	private int index = 1;
	/**
	 * Customer count copied from clientMedule.total in bindData; onLoadMore compares against it to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	private int isnew = 0;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private ArrayList<CustomModel> clientList;
	private ArrayList<CustomModel> netclientList;
	private String saletype = "";
	private String storename = "";
	private int storeid = 1;

	Handler handler = new Handler()
	{

		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg)
		{
			// 291 marks a first load that found customers; fewer than 10 (one page), for example
			// 7, disables pull-to-load because no second page can exist.
			if (msg.what == 291)
			{
				if (clientList.size() < 10)
				{
					listView.setPullLoadEnable(false);
				}
				else
				{
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			}
			else
			{
				// Any other code (0 from setListViewUpdate) means no customers, so the empty-state
				// image and text are shown.
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
			}
		}
	};

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case 0:
				onLoad();
				Toast.makeText(ClientSelectActivity.this, "无最新数据产生！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				try
				{
					// A refresh replaces clientList, so paging restarts at page 1 and a new
					// adapter is built around the new list.
					currentPage = 1;
					bindData();
					adapter = new ClientAdapter(context, clientList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					onLoad();
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}

			case 2:

				// Load-more results travel in msg.obj and are appended to clientList before the
				// adapter is notified.
				ArrayList<CustomModel> customlist = (ArrayList<CustomModel>) msg.obj;

				addItem(customlist);

				adapter.notifyDataSetChanged();

				indexPage.setText(String.valueOf(currentPage));
				onLoad();
				break;
			case 3:
				Toast.makeText(ClientSelectActivity.this, "已加载全部客户信息！",
						Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_client_main);

		context = this;

		this.userModule = new UserModule(this);
		user = new UserModel();
		user = this.userModule.getlocalUser();

		listView = new XListView(context);

		Intent getit = getIntent();
		saletype = getit.getStringExtra("saletype");
		storename = getit.getStringExtra("storename");
		// storeid falls back to 1 when the extra is missing; saletype has no fallback and is
		// dereferenced by the endsWith checks below.
		storeid = getit.getIntExtra("storeid", 1);

		clientMedule = new CustomModule(this, user);
		clientList = new ArrayList<CustomModel>();
		netclientList = new ArrayList<CustomModel>();
		clientMedule = new CustomModule(context, user);
		adapter = new ClientAdapter(context, clientList);

		setTitle("客戶选择");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				if (saletype.endsWith("maoyi"))
				{
					intent.setClass(ClientSelectActivity.this,
							SaleGoodsActivity.class);
				}
				else if (saletype.endsWith("boss"))
				{
					intent.setClass(ClientSelectActivity.this,
							SaleProductsActivity.class);
				}
				// Only the "maoyi" and "boss" suffixes set a target class on this intent.
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		clientMedule.dropTable1();// 同步客户表
		clientMedule.createTable1();// 建客户表

		initView();
		initBind();

	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		listView = (XListView) findViewById(R.id.listviewclient);
		listView.setOnItemClickListener(this);
		pageall = (TextView) findViewById(R.id.pagsize);
		allcount = (TextView) findViewById(R.id.all);
		indexPage = (TextView) findViewById(R.id.indexshow);
		// 允许下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Shows the last refresh time that onRefresh saved, or the default text when none is
		// stored.
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

	}

	/**
	 * 初始化加载客户数据
	 */
	void initBind()
	{
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		setListViewUpdate();

	}

	public void setListViewUpdate()
	{
		new Thread()
		{
			public void run()
			{
				// Runs off the main thread and appends the first page to clientList; the views are
				// only touched after handler receives the message.
				netclientList = clientMedule.getClientListfromNet(index, isnew);
				if (netclientList.size() > 0)
				{
					for (CustomModel custom : netclientList)
					{
						clientList.add(custom);
					}
				}
				Message message = new Message();
				if (clientList.size() > 0)
				{
					message.what = 291;
				}
				else
				{
					message.what = 0;
				}
				proDialog.dismiss();
				handler.sendMessage(message);

			}
		}.start();
	}

	private void bindData()
	{
		total = clientMedule.total;
		// The page count is total divided by 10, rounded up: 25 customers give 3 pages and 20 give
		// 2.
		if (total % 10 == 0)

		{
			pageall.setText(String.valueOf(total / 10));
		}
		else
		{
			pageall.setText(String.valueOf((total / 10) + 1));
		}

		allcount.setText(String.valueOf(clientMedule.total));
		indexPage.setText(String.valueOf(currentPage));

		adapter = new ClientAdapter(context, clientList);
		listView.setAdapter(adapter);
	}

	/**
	 * ListView 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		// The customer is read back through the list view at the tapped position rather than
		// indexed in clientList directly.
		CustomModel clientModel1 = (CustomModel) listView
				.getItemAtPosition(position);

		Intent showIntent = new Intent();
		showIntent.putExtra("itemid", clientModel1.getItemid());
		showIntent.putExtra("name", clientModel1.getName());
		showIntent.putExtra("warehouseid", storeid);
		showIntent.putExtra("warehousename", storename);
		if (saletype.endsWith("maoyi"))
		{
			showIntent.setClass(ClientSelectActivity.this,
					SaleGoodsActivity.class);
		}
		else if (saletype.endsWith("boss"))
		{
			showIntent.setClass(ClientSelectActivity.this,
					SaleProductsActivity.class);
		}

		startActivity(showIntent);
		finish();

	}

	public void onRefresh()
	{
		// A refresh always restarts from the first page.
		index = 1;
		currentPage = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strdate = s.format(now);
		// Stores the refresh time in the "isnotice" preferences under custommaintime, which
		// initView and onLoad read back for display.
		YJApplication.notice = getSharedPreferences("isnotice",
				MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("custommaintime", strdate);
		YJApplication.editor.commit();

	}

	private void refreshItems()
	{
		new Thread()
		{
			public void run()
			{
				// Replaces clientList with the fresh first page, dropping any pages loaded
				// earlier; mHandler case 1 then rebinds the adapter to it.
				clientList = clientMedule.getClientListfromNet(index, isnew);
				Message msg = new Message();
				if (clientList.size() > 0)
				{
					msg.what = 1;
				}
				else
				{
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public void onLoadMore()
	{
		// More pages are requested while currentPage * 10 <= total. With total 25, pages 2 and 3
		// are requested and the third call stops (30 > 25). With total 20, page 3 is still
		// requested, comes back empty and triggers the what 3 toast.
		if (currentPage * 10 <= total)
		{
			index = currentPage + 1;
			geneMoreItems();
		}
		else
		{
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		// Incremented in both branches, so the value shown in mHandler case 2 is the page just
		// requested.
		currentPage++;
	}

	private void addItem(ArrayList<CustomModel> items)
	{
		for (int i = 0; i < items.size(); i++)
			clientList.add(items.get(i));
	}

	private void geneMoreItems()
	{
		new Thread()
		{
			public void run()
			{
				ArrayList<CustomModel> items = new ArrayList<CustomModel>();
				items = clientMedule.getClientListfromNet(index, isnew);
				Message msg = new Message();
				// An empty page means everything is loaded, so what 3 shows a toast instead of
				// appending.
				if (items.size() > 0)
				{
					msg.what = 2;
					msg.obj = items;
				}
				else
				{
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void onLoad()
	{
		// Ends both pull animations and refreshes the displayed last-refresh time; the mHandler
		// cases call this once their result is handled.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));
	}

}
