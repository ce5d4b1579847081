/*
 * Shows a pull-to-refresh list of LossOverflowModel records that LossOverflowModule fetches page
 * by page, and each row opens a detail screen. Every network call runs on a new background thread.
 * Each call posts a Message whose what code tells handler, on the UI thread, to rebind the list,
 * toggle the empty-state views or stop the list's refresh indicators. arrayList holds the fetched
 * records and maplist holds string rows built from them. A refresh replaces both lists with page
 * 1, while a load-more appends the next page. currentPages advances only when a load-more page
 * came back non-empty.
 */
package com.fenvarel.activity.invoice;

import android.annotation.SuppressLint;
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.LossOverflowModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.LossOverflowModule;
import com.fenvarel.module.invoice.WarningModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车界面
 */
public class ShoppingCarActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {

	private XListView listView;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	/**
	 * Number of pages now shown. onLoadMore multiplies it by pagesize to decide whether more rows
	 * exist.
	 */
	private int currentPages = 1; // 当前页码
	/**
	 * Copied from lossOverflowModule.total each time BindData runs. A load-more never updates it.
	 */
	private int total = 0; // 数据总条数

	private int pagesize = 10;// 默认一页显示10个
	private Context context;
	private LossOverflowModule lossOverflowModule;
	private WarningModule warningModule;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private UserModel userModel;
	/**
	 * Page number passed to the next getLossOverflowFromNet call: reset to 1 on refresh, set to
	 * currentPages + 1 before a load-more.
	 */
	private int index = 1;
	private String code = "";// 查看详细列表页面传递的惟一参数

	/**
	 * Records backing the list. Background threads reassign it and the handler reads it, so it is
	 * replaced on refresh and appended to on load-more.
	 */
	private ArrayList<LossOverflowModel> arrayList;
	/**
	 * One string map per record in arrayList, in the same order. These are the rows the adapter
	 * displays.
	 */
	private ArrayList<HashMap<String, String>> maplist;
	private InvoiceSubitemAdapter adapter;

	private List<String> groups;

	private String pdcode = "";

	private String starttime = "";
	private String endtime = "";
	private String ywtype = "";
	private FinancialModule financialModule;
	private Spinner ywtypespinner;
	private ArrayList<HouseModel> houseList;
	private ArrayAdapter<String> adapter2;
	boolean pow1 = false;
	boolean pow2 = false;


	/**
	 * 库房列表加载完成后设置下拉框
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 21:
				setSpinner();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:// 有数据
				// Fewer than 10 rows means the server returned less than one full page, so pull-up
				// loading is turned off. The 10 matches the default pagesize.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:// 无数据
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:// 执行下拉刷新数据更新
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Stops the pull-down indicator before rebinding, which replaces the adapter with
				// one built from the new page-1 records.
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 4:// 执行下拉刷新数据更新 没有找到符合条件的数据
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);

				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);

				break;
			case 5:// 执行上拉加载更多数据 有数据
				// The next page travels in message.obj, because arrayList is not reassigned by a
				// load-more.
				ArrayList<LossOverflowModel> nextList = (ArrayList<LossOverflowModel>) message.obj;
				// Rows are added to arrayList and to maplist in the same order, so both lists stay
				// aligned by position.
				addItem(nextList);
				for (int i = 0; i < nextList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("itemid", String.valueOf(nextList.get(i).getItemid()));
					map.put("spcode",
							String.valueOf(nextList.get(i).getSpcode()));
					map.put("note1", nextList.get(i).getNote1());
					map.put("sppnames", nextList.get(i).getSppnames());
					map.put("house", nextList.get(i).getHouse());
					map.put("spregtime", nextList.get(i).getSpregtime());
					map.put("note3", nextList.get(i).getNote3());
					maplist.add(map);
				}
				adapter.notifyDataSetChanged();
				// Counted only after rows actually arrived, so an empty page leaves onLoadMore's
				// check unchanged.
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			// 下拉列表
			case 7:
				initGroup();
				break;
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9: // handle delete
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10: // handle delete
				Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shopping_car);
		initBottom();
		setTitle("购物车");
		// Going back opens GoodsClassifyActivity and then closes this screen, rather than
		// returning to whatever screen came before.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShoppingCarActivity.this,
						GoodsClassifyActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		tvset.setVisibility(View.GONE);

		// initVariables must run before initViews, which replaces its placeholder list with the
		// layout's, and before initBind, which uses lossOverflowModule and proDialog's context.
		initVariables();
		initViews();
		initBind();
	}

	public void searchClk(View view) {
		showSearchDialog();
	}

	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The fresh UserModel is replaced by the locally stored user, and that user is what each
		// module below is built with.
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		groups = new ArrayList<String>();
		arrayList = new ArrayList<LossOverflowModel>();
		lossOverflowModule = new LossOverflowModule(userModel, context);
		financialModule = new FinancialModule(userModel, context);
		warningModule = new WarningModule(userModel, context);
		houseList = new ArrayList<HouseModel>();
		// Shared preferences named isnotice, held in static YJApplication fields. onRefresh writes
		// the last-refresh time here and onLoad reads it back.
		YJApplication.notice = this.getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
	}

	private void initViews() {
		listView = (XListView) this.findViewById(R.id.overflow_list);
		listView.setOnItemClickListener(this);
	
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);
	}

	/**
	 * Fills ywtypespinner with one warehouse name per HouseModel in houseList, in list order.
	 */
	private void setSpinner() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < houseList.size(); i++) {
			data.add(houseList.get(i).getWhname());
		}
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ywtypespinner.setAdapter(adapter2);
	}

	protected void showSearchDialog() {
	}

	private void getHouseList() {
		new Thread() {
			@Override
			public void run() {
				// Reassigns houseList on this background thread, and then only an empty or
				// non-empty signal is posted.
				houseList = warningModule.getHouseListFromNet();
				Message message = new Message();
				if (houseList.size() > 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handler3.sendMessage(message);
			}
		}.start();
	}

	private void initBind() {
		// The dialog is indeterminate and cancelable. The fetch thread dismisses it before posting
		// the result.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				// index is 1 here, so the first load always asks for page 1.
				arrayList = lossOverflowModule.getLossOverflowFromNet(index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Rebuilds maplist from scratch from arrayList, so any rows appended earlier by load-more are
	 * replaced by the current arrayList contents.
	 */
	private void initHashMap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
			map.put("spcode", String.valueOf(arrayList.get(i).getSpcode()));
			map.put("note1", arrayList.get(i).getNote1());
			map.put("sppnames", arrayList.get(i).getSppnames());
			map.put("house", arrayList.get(i).getHouse());
			map.put("spregtime", arrayList.get(i).getSpregtime());
			map.put("note3", arrayList.get(i).getNote3());
			maplist.add(map);
		}
	}

	/**
	 * Builds a new adapter on each call. Keys and view ids pair by position: itemid to tvid, note1
	 * to codenum, spcode to codenum2, sppnames to goodsname, note3 to notes, house to outhouse,
	 * spregtime to date.
	 */
	private void BindData() {
		initHashMap();
		total = lossOverflowModule.total;
		adapter = new InvoiceSubitemAdapter(this, maplist,
				R.layout.overflow_list_item, new String[] { "itemid",
						"note1", "spcode", "sppnames",
						"note3", "house","spregtime" }, new int[] {
						R.id.tvid, R.id.codenum, R.id.codenum2,
						R.id.goodsname,R.id.notes,
						R.id.outhouse, R.id.date });
		listView.setAdapter(adapter);

	}

	/**
	 * Builds the popup menu entries and hands them to initpopupWindow. Any position tapped only
	 * dismisses the popup.
	 */
	private void initGroup() {
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				switch (position) {
				default:// 取消
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			}
		});
		// 上下文菜单
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// R.id.codenum is bound to note1 in BindData, so the value sent as "codes" is that row's
		// note1 text.
		TextView codes = (TextView) view.findViewById(R.id.codenum);
		TextView codenum2View = (TextView) view.findViewById(R.id.codenum2);
		code = codes.getText().toString();
		Intent intent = new Intent(this, OverflowDetailActivity.class);
		intent.putExtra("codes", code);
		startActivity(intent);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo;
		// The menu info is read but not used. Handling is left to the superclass.
		menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		return super.onContextItemSelected(item);

	}

	/**
	 * Asks for confirmation; only the positive button starts deleteThread.
	 */
	private void delteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThread();
			}
		});
		builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/** 删除操作 */
	private void deleteThread() {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}

		}.start();
	}

	@Override
	public void onRefresh() {
		// Both counters go back to the first page so that a later load-more requests page 2.
		index = 1;
		currentPages = 1;
		refreshItems();// 加载第一页数据
		// 刷新后显示当前时间
		Date now = new Date();
		// Format month-day hour:minute:second, for example 03-07 14:05:09. The value is saved
		// under overflowmaintime for onLoad to show as the refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = formatter.format(now);
		YJApplication.notice = this.getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("overflowmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {

			@Override
			public void run() {
				arrayList = lossOverflowModule.getLossOverflowFromNet(index);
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
		 // Example with pagesize 10 and total 25: currentPages 1 gives 10 ≤ 25, so page 2 is
		 // fetched. After it arrives, 20 ≤ 25, so page 3 is fetched. Then 30 > 25 and the toast is
		 // shown instead.
		 if (currentPages * pagesize <= total) {
			index = (currentPages + 1);
			geneMoreItems();// 上拉加载更多数据
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Appends in order, so the new page follows the rows already present.
	 */
	private void addItem(ArrayList<LossOverflowModel> mArrayList) {
		for (int i = 0; i < mArrayList.size(); i++) {
			arrayList.add(mArrayList.get(i));
		}
	}

	/** 上拉加载更多获取网络数据 */
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<LossOverflowModel> moreArrayList = new ArrayList<LossOverflowModel>();
				moreArrayList = lossOverflowModule
						.getLossOverflowFromNet(index);
			
				Message message = new Message();
				// A non-empty page goes back as what 5 with the list attached. An empty one
				// becomes what 6, which only stops the indicators and says everything is loaded.
				if (moreArrayList.size() > 0) {
					message.what = 5;
					message.obj = moreArrayList;
				} else {
					message.what = 6;

				}
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Both stop calls are made so that one method ends either a pull-down refresh or a pull-up
		// load. The time label falls back to 刚刚 until a refresh has stored a time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"overflowmaintime", "刚刚"));
	}

}
