/*
 * Shows a paged list of sales order documents for a date range and opens an order's details when a
 * row is tapped. The range defaults to the first day of the current month through today, and the
 * search dialog can change it. Every load runs `invoiceModule.getOrderList` on a new background
 * thread, which writes the shared `orderlist` field and then posts a numbered message. The
 * `handler` picks up that message on the main thread and binds the list, shows or hides the
 * empty-state views and enables or disables pull-to-load. Page state lives in `index`,
 * `currentPages` and `total`.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.OrderListAdapter;
import com.fenvarel.model.OrderDocModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import utils.map.sort.TimeDealUtil;

/**
 * List events come from the XListView callbacks: row click, long click, pull-to-refresh and
 * load-more.
 */
public class OrderListActivity extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener, IXListViewListener {

	private XListView listView;
	/**
	 * Number of pages already shown. `onLoadMore` uses it to decide whether another page exists,
	 * and handler case 5 increments it.
	 */
	private int currentPages = 1;
	/**
	 * Total order count reported by `invoiceModule.orderlistcount`. Only the initial bind (message
	 * 1) sets it.
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number sent to `getOrderList`. It starts at 1 and is reset to 1 whenever a new range or
	 * a refresh begins.
	 */
	private int index = 1;
	private int allPages = 0;
	private List<String> groups;
	private UserModel userModel;
	private InvoiceModule invoiceModule;
	private OrderListAdapter adapter;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private Context context;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private ArrayList<OrderDocModel> orderlist;
	private ArrayAdapter<String> adapter2;
	private EditText search;
	private String starttime ="";
	private String endtime ="";
	private Spinner ywtypespinner;
	/**
	 * Shared by the date fields' focus listeners. `pow1` flips on each qualifying focus change,
	 * and both dialog buttons reset both flags to false.
	 */
	boolean pow1 = false;
	boolean pow2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		// `initBottom` runs before `tvback` and `tvset` are used below.
		setContentView(R.layout.activity_order_list_main);
		initBottom();
		setTitle("销售单统计");
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderListActivity.this, InvoiceSaleMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		// Order matters here: `initViews` assigns `search`, which is used right after, and
		// `initBind` runs last because its handler touches the views.
		initVariables();
		initViews();
		
		// Shows the same default range that `initVariables` stored in `starttime` and `endtime`.
		search.setText(TimeDealUtil.getFirstDayOfTheMonth()+"--"+TimeDealUtil.getCurrentDay());
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();

				}
			}
		});
		search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();

				}
			}
		});
		// Clicking the field opens the dialog even when it already has focus, where a focus change
		// would not fire.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		initBind();
	}
	/**
	 * Builds the date-range dialog from `financial_search_dialog`. The business-type spinner is
	 * hidden and made unfocusable, so only the two date fields take part. Each new dialog starts
	 * at month start to today, not at the last range chosen.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String helptitle = getResources().getString(R.string.SearchTitle);
		builder.setTitle(helptitle);
		 LayoutInflater ll = getLayoutInflater();
			View shareView = ll.inflate(R.layout.financial_search_dialog, null);
        final EditText etstartTimeEditText = (EditText) shareView.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView.findViewById(R.id.endtime);
		ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		ywtypespinner.setVisibility(View.GONE);
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
        etstartTimeEditText.setText(TimeDealUtil.getFirstDayOfTheMonth());
	    etendTimeEditText.setText(TimeDealUtil.getCurrentDay());
		// Opens a picker only while the activity's `search` field is focused and `pow1` is false.
		// Every qualifying call flips `pow1`, so qualifying focus changes alternate between
		// opening a picker and skipping it.
		etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					if(!pow1){
			     	 Calendar calendar = Calendar.getInstance();
			     			     new DatePickerDialog(
			     			             OrderListActivity.this,
			     		        		 new DatePickerDialog.OnDateSetListener(){ 
			             		 @Override
			             		 public void onDateSet(DatePicker view, int year,
			             				 int monthOfYear, int dayOfMonth) {
			             			 // The picker's month is zero-based, so `+1` is applied, and
			             			 // nothing is zero-padded. Month 2 with day 5 is written as
			             			 // year-3-5.
			             			 etstartTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			             		 }
			             	},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			             	calendar.get(Calendar.DATE)).show();
			     			 }
				pow2 = false;
				pow1 =!pow1;
				}
			}
		  });
		// A click always opens a picker seeded with today, with no flag check.
		etstartTimeEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
    			     new DatePickerDialog(
    			             OrderListActivity.this,
    		        		 new DatePickerDialog.OnDateSetListener(){ 
        		 @Override
        		 public void onDateSet(DatePicker view, int year,
        				 int monthOfYear, int dayOfMonth) {
        			 etstartTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
        		 }
        	},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        	calendar.get(Calendar.DATE)).show();
			}
		});
		etendTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					if(!pow1){
			     	 Calendar calendar = Calendar.getInstance();
			     			     new DatePickerDialog(
			     			             OrderListActivity.this,
			     		        		 new DatePickerDialog.OnDateSetListener(){ 
			             		 @Override
			             		 public void onDateSet(DatePicker view, int year,
			             				 int monthOfYear, int dayOfMonth) {
			             			 etendTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			             		 }
			             	},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			             	calendar.get(Calendar.DATE)).show();
			     			 }
				pow2 = false;
				pow1 =!pow1;
				}
			}
		  });
		// Behaves the same as the start field's click handler, but writes to the end field.
		etendTimeEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
    			     new DatePickerDialog(
    			             OrderListActivity.this,
    		        		 new DatePickerDialog.OnDateSetListener(){ 
        		 @Override
        		 public void onDateSet(DatePicker view, int year,
        				 int monthOfYear, int dayOfMonth) {
        			 etendTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
        		 }
        	},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        	calendar.get(Calendar.DATE)).show();
			}
		});
		builder.setView(shareView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				 // The chosen strings go into the fields the loaders read, so they are stored even
				 // when the validation below fails.
				 starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				if( starttime.trim().length() ==0){
					Toast.makeText(context, "请选择开始时间",0).show();
				}else if(endtime.trim().length() == 0){
					Toast.makeText(context, "请选择结束时间",0).show();
				}else {

					dialog.dismiss();
					// A new range restarts paging at page 1 before `initBind` reloads it.
					index = 1;
					currentPages = 1;
					String conditions = starttime +"--"+endtime;
					search.setText("查询日期："+conditions);
					initBind();
				}
				pow2 = false;
				pow1 = false;
			};
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
				// Cancel empties the visible range text, but `starttime` and `endtime` keep their
				// last values.
				String conditions = "";
				search.setText(conditions);
			};
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// `alertwidth` must be a numeric string resource, or `Integer.valueOf` throws
		// `NumberFormatException`. The width is applied after `show()`, once the dialog window
		// exists.
		lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Public and takes a `View`, which is the signature a layout `android:onClick` attribute
	 * needs.
	 */
	public void clksearch(View v) {
		showSearchDialog();
	}
	private void initVariables(){
		context=this;
		userModel = new UserModel();
		userModule = new UserModule(context); 
		// Replaces the empty `UserModel` with the locally stored user, which `InvoiceModule` then
		// uses for its queries.
		userModel = userModule.getlocalUser();
		// This instance is replaced by the layout's list in `initViews`.
		listView = new XListView(OrderListActivity.this);
		groups = new ArrayList<String>();
		invoiceModule = new InvoiceModule(userModel, context);
		orderlist = new ArrayList<OrderDocModel>();
		starttime = TimeDealUtil.getFirstDayOfTheMonth();
		endtime = TimeDealUtil.getCurrentDay();
	}
	private void initViews() {
		listView = (XListView) findViewById(R.id.account_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search= (EditText) findViewById(R.id.et_rsearch);
	}
	/**
	 * Initial or filtered load. It shows a cancelable progress dialog, fetches page `index` off
	 * the main thread and posts 1 if rows came back or 2 if none did. Only the non-empty path
	 * updates `total`.
	 */
	private void initBind(){
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		new Thread() {
			public void run() {
				// Assigned on the worker thread. The handler reads `orderlist` only after this
				// message arrives.
				orderlist = invoiceModule.getOrderList(pagesize, index,starttime,endtime);
				Message message = new Message();
				if (orderlist.size() > 0) {
					total = invoiceModule.orderlistcount;
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * Always builds a new adapter over the current `orderlist`, so whatever the last fetch
	 * returned replaces what was shown.
	 */
	private void BindData(){
		adapter = new OrderListAdapter(context, orderlist);
		listView.setAdapter(adapter);
	}
	/**
	 * Fills `groups` with popup entries and builds the popup through `initpopupWindow`. Every
	 * popup row only dismisses the popup, and long-press on the list shows a context menu with
	 * just a header. Handler message 7 calls it.
	 */
	private void initGroup() {
		// 列表弹出的内容
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
					// There are no case labels, so every position falls through to dismissing the
					// popup.
					default:
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						return;
					}
				}
		});
		// 长按ListView项时，出现的选择窗口
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// The row's `OrderDocModel` supplies the id that `OrderDetailsActivity` receives as the
		// "itemid" extra. Ids below 0 open nothing.
		OrderDocModel model = (OrderDocModel) listView.getItemAtPosition(arg2);
		int itemid = model.getId();
		if (itemid >= 0) {
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("itemid", itemid);
			startActivity(intent);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
				// Returning false leaves the long press unconsumed, so the context menu can still
				// appear.
				return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		return super.onContextItemSelected(item);
	}
	/**
	 * Pull-to-refresh restarts at page 1 with the current range, then stores the refresh time so
	 * `onLoad` can show it.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date date = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(date);
		/* 保存刷新时间 */
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor
				.putString("accreceivemaintime", strDate);
		YJApplication.editor.commit(); 
	}

	/**
	 * Same fetch as `initBind`, but it posts 3 or 4 so the handler ends the pull animation instead
	 * of a progress dialog, and it leaves `total` unchanged.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				orderlist = invoiceModule.getOrderList(pagesize, index,starttime,endtime);
				Message message = new Message();
				if (orderlist.size() > 0) {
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
		// Requests another page while the pages shown times `pagesize` does not exceed `total`.
		// With total 25: currentPages 1 gives 10 ≤ 25 and requests page 2; currentPages 2 gives 20
		// ≤ 25 and requests page 3; currentPages 3 gives 30 > 25 and shows the all-loaded toast.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", 0).show();

		}
	}
	// 添加数据方法
	private void addItem(ArrayList<OrderDocModel> list) {
		// Appends the page's items to `orderlist` in the order they were received.
		for (int i = 0; i < list.size(); i++) {
			orderlist.add(list.get(i));
		}
	}

	/**
	 * Fetches page `index` into a separate list and hands it to the handler through `msg.obj`, so
	 * `orderlist` is changed only on the main thread, in case 5.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<OrderDocModel> items = new ArrayList<OrderDocModel>();
				items = invoiceModule.getOrderList(pagesize, index,starttime,endtime);

				Message message = new Message();
				if (items.size() > 0) {
					message.what = 5;
					message.obj = items;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	// 停止加载
	private void onLoad() {
		// Ends both the pull-to-refresh and load-more animations, then shows the saved refresh
		// time, or "刚刚" if none has been saved.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"accreceivemaintime", "刚刚"));
	}
	

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * messages from the worker threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				// 10 matches `pagesize`: a short first page means there is nothing more, so
				// pull-to-load is turned off.
				if (orderlist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Closes the progress dialog opened by `initBind`. Cases 1 and 2 are the only ones
				// that close it.
				proDialog.dismiss();
				break;
			case 2:
				BindData();
				proDialog.dismiss();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (orderlist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				// A new adapter is bound for the refreshed page, so rows loaded earlier through
				// load-more are dropped.
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				// The list `geneMoreItems` put in `obj`. `currentPages` advances only after the
				// page is appended, so `onLoadMore` sees the new count.
				ArrayList<OrderDocModel> additems = (ArrayList<OrderDocModel>) msg.obj;
				addItem(additems);
				adapter.notifyDataSetChanged();
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				// Reached when load-more was allowed but the requested page came back empty.
				// `currentPages` does not change.
				Toast.makeText(context, "您已经加载全部数据！", 1).show();
				break;
			case 7:
				// Message 7 builds the operation popup and the context menu header.
				initGroup();
				break;
			case 8:
				// Message 8 clears `tvset`'s background and hides it.
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", 0).show();
				break;
			case 10:
				
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			}
		};
	};

}
