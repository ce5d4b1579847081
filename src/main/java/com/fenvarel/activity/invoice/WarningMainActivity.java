/*
 * Shows stock warnings for one warehouse in a pull-to-refresh list that loads more pages as the
 * user scrolls. onCreate first reads the "rtnflag" extra, then loads the warehouse list on a
 * background thread. handler2, on the main thread, fills the warehouse popup, selects the first
 * entry and calls initBind. Each later fetch (first page, refresh, load more) also runs on its own
 * thread and posts a "what" code to handler, which rebinds the list. The threads and handlers
 * share the fields arrayList, index, currentPages and total, so those values change between posts.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WarningModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.WarningModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预警界面
 *
 */
public class WarningMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		com.fenvarel.activity.view.XListView.IXListViewListener{

	private Context context;

	private UserModel userModel;

	private UserModule userModule;

	private WarningModule warningModule;

	private XListView listView;

	private View popwindow;
	private ListView list;

	private TextView housename;

	private InvoiceModule invoicemodule;
	ArrayList<HashMap<String, Object>> storelist;

	private Button choosehouse;

	private ProgressDialog proDialog;

	private InvoiceSubitemAdapter adapter;

	private ImageView spaceImg;
	private TextView spaceTextTV;
	private ArrayList<WarningModel> arrayList;
	private ArrayList<HouseModel> houseList;
	private ArrayList<HashMap<String, String>> maplist;
	private ArrayList<HashMap<String, String>> hmaplist;

	/**
	 * "0" selects the house list, getWarnFromNet and a back target of InvoicesMainActivity. Any
	 * other value selects the store list, getWarnFromNet2 and InvoiceSaleMainActivity, and "1"
	 * also hides tvset.
	 */
	private String rtnflag;

	/**
	 * Number of pages already shown; onLoadMore multiplies it by pagesize and compares the result
	 * with total.
	 */
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number passed to the next fetch: 1 on first bind and on refresh, currentPages + 1 on
	 * load more.
	 */
	private int index = 1;
	/**
	 * Id of the selected warehouse, set from the first list entry or from a popup row click.
	 */
	private int houseid;

	private PopupWindow popup;

	private List<String> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_warning);
		initBottom();
		setTitle("仓库预警");
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The back button returns to the screen that matches rtnflag, then finishes this
				// activity.
				if(rtnflag.equals("0")){
				intent.setClass(WarningMainActivity.this, InvoicesMainActivity.class);
				}else{
					intent.setClass(WarningMainActivity.this, InvoiceSaleMainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);

			}
		});

		//初始化变量
		initVariables();
		//初始化控件
		initViews();
		initMenu();
		// The warehouse source depends on rtnflag; both paths end in handler2, which starts the
		// warning fetch.
		if(rtnflag.equals("0")){
		getHouseList();
		}else{
			getstorelist();
		}
		choosehouse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showHousesWindow();
			}
		});
	}

	private void initMenu() {
		groups.add("报损报溢");
		groups.add("仓库盘点");
		groups.add("取        消");

		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent showIntent=new Intent();
				// Rows are matched by label text, not by position. Every click ends by dismissing
				// the popup at the bottom of this handler.
				if (adapterView.getItemAtPosition(position).equals("报损报溢")) {
					showIntent.setClass(context, ReportLossOverflowMainActivity.class);
					showIntent.putExtra("rtnflag", "0");
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("仓库盘点")) {
					showIntent.setClass(context, InventoryMainActivity.class);
					showIntent.putExtra("rtnflag", "0");
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}


		});
	}

	// 显示所有仓库名
		protected void showHousesWindow() {
			// A new PopupWindow is built on each click, but it always wraps the same popwindow
			// view and the same list, which were inflated once in initVariables.
			popup = new PopupWindow(
					popwindow,
					(int) getResources().getDimension(
							R.dimen.houseselectfilewidth),
					(int) getResources().getDimension(
							R.dimen.houseselectfilehieght));
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.update();
			// Setting a background drawable lets focus and outside touches dismiss the popup.
			popup.setBackgroundDrawable(new BitmapDrawable());
			// The x offset centres the popup under the button. For example, a 300px popup over a
			// 100px button gives -(150-50) = -100.
			popup.showAsDropDown(choosehouse, -(popup.getWidth() / 2-choosehouse.getWidth()/2), 5);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// The id and name are read back from the row's TextViews, which the
					// SimpleAdapter filled from "itemid" and "housename". Integer.valueOf parses
					// the id string.
					TextView tvid=(TextView) view.findViewById(R.id.select_de_id);
					TextView name=(TextView) view.findViewById(R.id.select_de_departname);
					houseid=Integer.valueOf(tvid.getText().toString());
					housename.setText(name.getText().toString());
					initBind();
				}
			});

		}


		/**
		 * Handles the result of the warehouse fetch. 21 means a non-empty house list and 101 a
		 * non-empty store list. For the empty codes 20 and 102 nothing is selected and initBind is
		 * not called.
		 */
		private Handler handler2 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 21) {
					initHouseAdapter();
					houseid=houseList.get(0).getItemid();
					housename.setText(houseList.get(0).getWhname());
					initBind();
				}else if(msg.what==101){
					initHouseAdapter2();
					// The cast requires the store map to hold "storeid" as an Integer.
					houseid = (Integer) storelist.get(0).get("storeid");
					housename.setText(String.valueOf(storelist.get(0).get("storetitle")));
					initBind();
				}

			}

		};

		// 获取仓库列表
		private void getHouseList() {
			new Thread() {

				public void run() {
					// Runs off the main thread. The list is stored in the field so that handler2
					// can read it after the message arrives.
					houseList = warningModule.getHouseListFromNet();// 返回houseList
					Message message = new Message();
					if (houseList.size() > 0) {
						message.what = 21;
					} else {
						message.what = 20;
					}
					handler2.sendMessage(message);
				}
			}.start();
		}

		private void getstorelist() {
			new Thread() {

				public void run() {
					storelist = invoicemodule.getAllStore();
					util.logE("store332==", "" + storelist.size());
					Message message = new Message();
					if (storelist.size() > 0) {
						message.what = 101;
					} else {
						message.what = 102;
					}
					handler2.sendMessage(message);
				}
			}.start();
		}


		// 绑定仓库列表
		private void initHouseAdapter() {
			// Builds one row map per house with the id turned into a string. The keys must match
			// those read by the popup click handler.
			hmaplist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < houseList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("itemid", String.valueOf(houseList.get(i).getItemid()));
				map.put("housename",  houseList.get(i).getWhname());
				hmaplist.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, hmaplist,
					R.layout.arry_list, new String[] { "itemid","housename" }, new int[] {
				R.id.select_de_id,R.id.select_de_departname

			});
			list.setAdapter(adapter);
		}

		
		/**
		 * Same row layout and keys as initHouseAdapter, built from the store maps, so one click
		 * handler serves both sources.
		 */
		private void initHouseAdapter2(){
			hmaplist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < storelist.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("itemid",  String.valueOf(storelist.get(i).get("storeid")));
				map.put("housename",  String.valueOf(storelist.get(i).get("storetitle")));
				hmaplist.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, hmaplist,
					R.layout.arry_list, new String[] { "itemid","housename" }, new int[] {
				R.id.select_de_id,R.id.select_de_departname

			});
			list.setAdapter(adapter);
		}
	private void getOperationRole() {
		new Thread() {

			public void run() {
				// The message has what 0, so handler takes its default branch and only dismisses
				// proDialog if one exists.
				Message message = new Message();

				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 初始化变量
	 */
	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The user is loaded from local storage and passed to both modules created below.
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		groups=new ArrayList<String>();
		arrayList = new ArrayList<WarningModel>();
		warningModule = new WarningModule(userModel,context);
		houseList = new ArrayList<HouseModel>();
		popwindow=getLayoutInflater().inflate(
				R.layout.select_department_window, null);
		list=(ListView) popwindow
				.findViewById(R.id.select_de_list);
		// Mode 0 is Context.MODE_PRIVATE. onRefresh and onLoad use the same "isnotice"
		// preferences.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		rtnflag = this.getIntent().getStringExtra("rtnflag");
		storelist = new ArrayList<HashMap<String, Object>>();
		invoicemodule = new InvoiceModule(userModel, context);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.warning_list);
		listView.setOnItemClickListener(this);
		// Load more is enabled here and then switched by handler according to the size of each
		// result.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.wspaceText);
		spaceImg = (ImageView) findViewById(R.id.wspaceImg);
		choosehouse=(Button) findViewById(R.id.choosehouse);
		housename=(TextView) findViewById(R.id.housename);
		if(rtnflag.equals("1")){
			tvset.setVisibility(View.GONE);
		}
	}

	private void initBind() {
		// The last argument makes the dialog cancelable. handler dismisses it when the fetch
		// result arrives.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {

			public void run() {
				if(rtnflag.equals("0")){
				// Fetches page index for houseid. The result replaces arrayList, and the size test
				// below picks code 1 (rows) or 2 (empty).
				arrayList = warningModule.getWarnFromNet(index,houseid);// 返回arrayList
				}else{
					arrayList = warningModule.getWarnFromNet2(index,houseid);
				}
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
	 * 构建列表数据
	 */
	private void initHashMap() {
		// Turns arrayList into display maps. A row gets "warn" when nowkc < zdkc (shortage) or
		// else when nowkc > zgkc (overstock). With zdkc 5 and zgkc 50, nowkc 3 gives shortage, 60
		// gives overstock, and 20 leaves no "warn" key.
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", arrayList.get(i).getCode());
			map.put("name", arrayList.get(i).getName());
			map.put("zdkc", String.valueOf(arrayList.get(i).getZdkc()));
			if(rtnflag.equals("0")){
			map.put("zgkc", String.valueOf(arrayList.get(i).getZgkc()));
			}else{
				// For the non-"0" source the maximum is shown as a placeholder, but the overstock
				// test still compares with getZgkc.
				map.put("zgkc", "无");
			}
			map.put("nowkc", String.valueOf(arrayList.get(i).getNowkc()));
			if(arrayList.get(i).getNowkc() < arrayList.get(i).getZdkc()){
				map.put("warn", "库存不足");
			}else if(arrayList.get(i).getNowkc() > arrayList.get(i).getZgkc()){
				map.put("warn", "库存积压");
			}
			maplist.add(map);
		}

	}
	/**
	 * 绑定列表数据
	 */
	@SuppressWarnings("unchecked")
	private void BindData() {
		initHashMap();
		// total is copied from the module after each bind. onLoadMore uses it to decide whether
		// another page exists.
		total = warningModule.total;
		// A new adapter is created on every bind. Case 5 in handler relies on it holding this same
		// maplist instance.
		adapter = new InvoiceSubitemAdapter(this, maplist,
				R.layout.warn_list_item, new String[] { "code", "name", "zdkc", "zgkc", "nowkc","warn" },
				new int[] { R.id.codenum, R.id.purchasename,R.id.tvmin, R.id.tvnums,R.id.tvtotalm, R.id.warn});
		listView.setAdapter(adapter);
	}

	/**
	 * Adds entries to the same groups list that initMenu filled, then re-creates the popup from
	 * it. Every item click only dismisses the popup.
	 */
	private void initGroup() {
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent intent = new Intent();
				switch (position) {
				default:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
				}
			}


		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


	}

	/**
	 * Builds a dialog whose buttons both just dismiss it. The detail TextViews are looked up but
	 * not filled here.
	 */
	private void showDetailDialog(WarningModel model) {
		final View view = LayoutInflater.from(this).inflate(R.layout.warn_detail_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(WarningMainActivity.this);
		builder.setView(view);
		builder.setTitle("预警详情");
		TextView tvgoods = (TextView) view.findViewById(R.id.tvgoods);
		TextView tvmin = (TextView) view.findViewById(R.id.tvmin);
		TextView tvmax = (TextView) view.findViewById(R.id.tvmax);
		TextView tvnowroom = (TextView) view.findViewById(R.id.tvnowroom);
		TextView tvdanju = (TextView) view.findViewById(R.id.tvdanju);
		TextView tvinroom = (TextView) view.findViewById(R.id.tvinroom);
		TextView tvoutroom = (TextView) view.findViewById(R.id.tvoutroom);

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
		alertDialog.setCanceledOnTouchOutside(true);// 点击dialog以外的区域时关闭dialog
		// Setting the view again after create() with zero spacing removes the dialog's default
		// padding around the custom layout.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		return super.onContextItemSelected(item);
	}


	private void delteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		builder.setPositiveButton("删除(Y)",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming starts deleteThread, which posts a what 0 message to handler.
						deleteThread();
					}
				});
		builder.setNegativeButton("取消(N)",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void deleteThread() {


		new Thread() {

			public void run() {


				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 异步 提示
				// 10 equals pagesize: a first page with fewer rows cannot be followed by another,
				// so load more is turned off.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				BindData();
				listView.setPullLoadEnable(false);//上拉加载
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 异步 提示
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Stops the pull-to-refresh header before the list is rebound with the new first
				// page.
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 4:
				// 异步 提示
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);//上拉加载
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:// geneItems 异步更新
				@SuppressWarnings("unchecked")  
				ArrayList<WarningModel> list = (ArrayList<WarningModel>) msg.obj;
				// Appends the new page and rebuilds maplist in place, using the same rules as
				// initHashMap, so the existing adapter shows the new rows after
				// notifyDataSetChanged. Keep the two in step.
				addItem(list);
				maplist.clear();
				for (int i = 0; i < arrayList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("code", arrayList.get(i).getCode());
					map.put("name", arrayList.get(i).getName());
					map.put("zdkc", String.valueOf(arrayList.get(i).getZdkc()));
					if(rtnflag.equals("0")){
						map.put("zgkc", String.valueOf(arrayList.get(i).getZgkc()));
					}else{
						map.put("zgkc", "无");
					}
					map.put("nowkc", String.valueOf(arrayList.get(i).getNowkc()));
					if(arrayList.get(i).getNowkc() < arrayList.get(i).getZdkc()){
						map.put("warn", "库存不足");
					}else if(arrayList.get(i).getNowkc() > arrayList.get(i).getZgkc()){
						map.put("warn", "库存积压");
					}
					maplist.add(map);
				}
				adapter.notifyDataSetChanged();
				// Only a non-empty page advances the page count, so an empty fetch can be retried.
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", 1).show();
				break;
			case 7:
				initGroup();
				break;
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", 0).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			default:
				break;
			}
			// The progress dialog, once shown, is dismissed after every message, including refresh
			// and load-more results; it is created only in initBind.
			if (proDialog != null) {
				proDialog.dismiss();
			}
		}

	};
	@Override
	public void onRefresh() {
		// Both counters reset to 1 before the fetch, so the next load more starts again at page 2.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		// The refresh time is saved as "MM-dd HH:mm:ss" under "warnmaintime", and onLoad shows it
		// as the list's last-refresh label.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("warnmaintime", strDate );
		YJApplication.editor.commit ();
	}

	private void refreshItems() {
		new Thread() {

			public void run() {

				if(rtnflag.equals("0")){
					arrayList = warningModule.getWarnFromNet(index,houseid);// 返回arrayList
					}else{
						arrayList = warningModule.getWarnFromNet2(index,houseid);
					}
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Requests another page only while the pages shown do not cover total. With total 25:
		// after page 1, 10 ≤ 25 fetches page 2; after page 2, 20 ≤ 25 fetches page 3; after page
		// 3, 30 > 25 shows the toast. With total exactly 20, page 3 is still requested, comes back
		// empty and gives code 6.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		}else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}

	/**
	 * Runs on the main thread from handler, so arrayList is not changed while a page is being
	 * built.
	 */
	private void addItem(ArrayList<WarningModel> list) {

		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}

	}

	private void geneMoreItems() {
		new Thread() {

			public void run() {

				// The page goes into a local list and is passed in msg.obj, so arrayList keeps the
				// earlier pages until handler appends to it.
				ArrayList<WarningModel> list=new ArrayList<WarningModel>();
				if(rtnflag.equals("0")){
					list = warningModule.getWarnFromNet(index,houseid);// 返回arrayList
					}else{
						list = warningModule.getWarnFromNet2(index,houseid);
					}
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
	 * Ends both the refresh and the load-more animations. Until a refresh has saved a time, the
	 * label falls back to "刚刚".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString ("warnmaintime", "刚刚"));
	}

}
