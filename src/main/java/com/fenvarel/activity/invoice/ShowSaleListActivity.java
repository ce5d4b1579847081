/*
 * Shows a paged list of sale orders filtered by date range and by code, storage and user values
 * passed in the launching Intent. onCreate sets up the modules and views, reads the filters and
 * calls initBind, whose worker thread fetches page one and posts a result code to handler, which
 * rebinds the adapter and toggles the empty-state views and pull-to-load. Pull-to-refresh
 * refetches page one through refreshItems, while onLoadMore and geneMoreItems fetch the next page
 * and append it to orderlist. The search dialog picks new dates, resets paging and calls initBind
 * again. The paging fields and orderlist are shared by the worker threads and handler.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.fenvarel.adapter.SaleListAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.TimeDealUtil;

public class ShowSaleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener {

	private UserModel userModel;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private XListView listView;
	private UserModule userModule;
	private List<String> groups;
	private SaleListAdapter adapter;
	private ArrayAdapter<String> adapter2;
	private Context context;
	private ProgressDialog proDialog;
	private InvoiceModule invoiceModule;
	private EditText search;
	/**
	 * Pages already shown; onLoadMore compares currentPages * pagesize with total and raises this
	 * only after a page arrives (handler case 5).
	 */
	private int currentPages = 1;
	/**
	 * Row count from invoiceModule.orderlistcount, set only by initBind's worker when page one is
	 * non-empty; refreshItems leaves it unchanged.
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number sent to getSaleList: 1 for first-page loads, currentPages + 1 before a
	 * load-more.
	 */
	private int index = 1;
	private int allPages = 0;
	/**
	 * The five filter strings below are passed to every getSaleList call.
	 */
	private String starttime = "";
	private String endtime = "";
	private String codeno = "";
	private String storageid = "";
	private String passuser = "";
	/**
	 * Rows bound to the adapter: replaced by each first-page fetch, extended in place by addItem.
	 */
	private ArrayList<HashMap<String, Object>> orderlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sale_list_main);
		initBottom();
		setTitle("\u9500\u552e\u5355\u7edf\u8ba1");
		// Back in the title bar opens SaleListActivity and finishes this screen instead of only
		// finishing.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ShowSaleListActivity.this, SaleListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		// initVariables sets context and the modules that later steps and initBind use, so it must
		// run first.
		initVariables();
		initViews();

		// Read after initVariables, so these extras overwrite its month-start and today defaults
		// and are what initBind sends.
		Intent intent = getIntent();
		starttime = intent.getStringExtra("starttime");
		endtime = intent.getStringExtra("endtime");
		codeno = intent.getStringExtra("codeno");
		storageid = intent.getStringExtra("storageid");
		passuser = intent.getStringExtra("passuser");

		// Display text only; queries use starttime and endtime, not this text.
		search.setText(TimeDealUtil.getFirstDayOfTheMonth() + "--" + TimeDealUtil.getCurrentDay());

		// The field opens the dialog both when it gains focus and when clicked, so the first tap
		// and later taps on an already focused field each open it.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();
				}
			}
		});

		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {

					showSearchDialog();

				}
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});

		initBind();
	}

	/**
	 * Spinner from the shared dialog layout, re-found each time the dialog is built.
	 */
	private Spinner ywtypespinner;
	/**
	 * A date picker opens from a focus change only while pow1 is false, and pow1 flips on each
	 * such event, so pickers open on alternate events; both flags return to false when either
	 * dialog button is pressed.
	 */
	boolean pow1 = false, pow2 = false;

	/**
	 * Builds the date-range dialog with both fields prefilled as month start and today; OK
	 * validates, stores the range and reloads from page one.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.SearchTitle));

		View shareView = getLayoutInflater().inflate(R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView.findViewById(R.id.endtime);
		ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		// Hidden and made non-focusable so the business-type spinner of the shared layout neither
		// shows nor takes focus here.
		ywtypespinner.setVisibility(View.GONE);
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
		etstartTimeEditText.setText(TimeDealUtil.getFirstDayOfTheMonth());
		etendTimeEditText.setText(TimeDealUtil.getCurrentDay());

		etstartTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 日期控件

					public void onFocusChange(View v, boolean hasFocus) {
						if (search.isFocused()) {
							if (!pow1) {
								Calendar c = Calendar.getInstance();
								new DatePickerDialog(ShowSaleListActivity.this,
										new DatePickerDialog.OnDateSetListener() {
											public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
												// DatePicker months are zero-based, hence + 1; parts
												// are not zero-padded, so March 5 of year Y becomes
												// "Y-3-5".
												etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
											}
										}, c.get(Calendar.YEAR), // 传入年份
										c.get(Calendar.MONTH), // 传入月份
										c.get(Calendar.DAY_OF_MONTH) // 传入天数
								).show();
							}
							pow2 = false;
							pow1 = !pow1;
						}
					}
				});

		// A click always opens a picker seeded with today, whatever the field already holds.
		etstartTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(ShowSaleListActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, c.get(Calendar.YEAR), // 传入年份
						c.get(Calendar.MONTH), // 传入月份
						c.get(Calendar.DAY_OF_MONTH) // 传入天数
						);
				dialog.show();
			}
		});

		etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 日期控件

					public void onFocusChange(View v, boolean hasFocus) {
						if (search.isFocused()) {
							if (!pow1) {
								Calendar c = Calendar.getInstance();
								new DatePickerDialog(ShowSaleListActivity.this,
										new DatePickerDialog.OnDateSetListener() {
											public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
												etendTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
											}
										}, c.get(Calendar.YEAR), // 传入年份
										c.get(Calendar.MONTH), // 传入月份
										c.get(Calendar.DAY_OF_MONTH) // 传入天数
								).show();
							}
							pow2 = false;
							pow1 = !pow1;
						}
					}
				});

		etendTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(ShowSaleListActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						etendTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, c.get(Calendar.YEAR), // 传入年份
						c.get(Calendar.MONTH), // 传入月份
						c.get(Calendar.DAY_OF_MONTH) // 传入天数
						);
				dialog.show();
			}
		});

		builder.setView(shareView);
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 得到输入的内容..

				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();

				// A blank start or end only shows a toast; no reload is started.
				if (starttime.trim().length() == 0) {
					Toast.makeText(context, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				} else if (endtime.trim().length() == 0) {
					Toast.makeText(context, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					// A new range must start at page one, otherwise the first fetch would use a
					// stale index.
					index = 1;
					currentPages = 1;
					String conditions = starttime + "--" + endtime;

					search.setText("\u67e5\u8be2\u65e5\u671f\uff1a" + conditions);

					initBind();
				}
				// Resets the picker toggles so the next dialog starts fresh.
				pow2 = pow1 = false;
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = pow1 = false;
				// Cancel clears the search text but leaves starttime and endtime as they were.
				String conditions = "";
				search.setText(conditions);
			}
		});

		AlertDialog dialog = builder.create();
		// 对话框显示
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The alertwidth string resource is parsed as an integer; Integer.valueOf throws
		// NumberFormatException if it is not numeric.
		lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth)); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Has the public (View) signature an android:onClick layout attribute requires.
	 */
	public void clksearch(View v) {
		showSearchDialog();
	}

	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The user loaded from local storage is what InvoiceModule uses for its requests.
		userModel = userModule.getlocalUser();
		// Placeholder only; initViews replaces it with the layout's list.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		invoiceModule = new InvoiceModule(userModel, context);
		orderlist = new ArrayList<HashMap<String, Object>>();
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
		search = (EditText) findViewById(R.id.et_rsearch);
	}

	private void initBind() {
		// Cancelable indeterminate progress dialog, dismissed by handler cases 1 and 2.
		proDialog = ProgressDialog.show(ShowSaleListActivity.this, "\u8fde\u63a5\u4e2d..", "\u8fde\u63a5\u4e2d..\u8bf7\u7a0d\u540e....", true, true);
		new Thread() {

			@Override
			public void run() {
				// Runs on the worker thread; the handler reads orderlist only after this message
				// arrives.
				orderlist = invoiceModule.getSaleList(pagesize, index, starttime, endtime, codeno, storageid, passuser);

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
	 * Creates a new adapter on the current orderlist each time, so it reflects whichever list the
	 * last fetch assigned.
	 */
	private void BindData() {
		adapter = new SaleListAdapter(context, orderlist);
		listView.setAdapter(adapter);
	}

	/**
	 * Codes 1 and 2 end an initial load, 3 and 4 a refresh, 5 and 6 a load-more; 9 and 10 only
	 * show toasts and are not sent anywhere in this class.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 9:
					Toast.makeText(context, "\u5220\u9664\u6210\u529f \u66f4\u65b0\u5217\u8868", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Toast.makeText(context, "\u5220\u9664\u51fa\u73b0\u9519\u8bef \u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					BindData();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					// Fewer than 10 rows means no further page (10 equals pagesize); for example 7
					// rows disables pull-to-load, 10 rows keeps it on.
					if (orderlist.size() < 10) {
						// XListView 加不加载动画
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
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
						// XListView 加不加载动画
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// Stops the header animation started by the pull gesture before rebinding.
					onLoad();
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
					// The next page arrives in msg.obj and is appended on the main thread;
					// currentPages is raised only here, so a failed or empty load leaves it
					// unchanged.
					ArrayList<HashMap<String, Object>> nextList = (ArrayList<HashMap<String, Object>>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					currentPages++;
					onLoad();
					break;
				case 6:
					onLoad();
					Toast.makeText(context, "\u60a8\u5df2\u7ecf\u52a0\u8f7d\u5168\u90e8\u6570\u636e\uff01", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each row map must carry "spcode", which SaleDetailsActivity receives.
		HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(arg2);
		String spcode = (String) map.get("spcode");
		Intent intent = new Intent(ShowSaleListActivity.this, SaleDetailsActivity.class);
		intent.putExtra("spcode", spcode);
		startActivity(intent);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Resets to page one, then stores the refresh moment as "MM-dd HH:mm:ss" under
	 * accreceivemaintime in the "isnotice" preferences, which onLoad reads for the header time.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新 初始化数据 刷新listview 时间
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accreceivemaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Same fetch as initBind without a progress dialog, reporting codes 3 and 4.
	 */
	private void refreshItems() {
		new Thread() {

			@Override
			public void run() {
				orderlist = invoiceModule.getSaleList(pagesize, index, starttime, endtime, codeno, storageid, passuser);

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
		// 加载更多 动态加载
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "\u60a8\u5df2\u7ecf\u52a0\u8f7d\u5168\u90e8\u6570\u636e", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Appends in order into orderlist, the list the adapter already holds, so notifyDataSetChanged
	 * is enough to show the new rows.
	 */
	private void addItem(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			orderlist.add(list.get(i));
		}
	}

	private void geneMoreItems() {
		new Thread() {

			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// Fetched into a separate list so orderlist is extended only on the main thread by
				// handler case 5.
				list = invoiceModule.getSaleList(pagesize, index, starttime, endtime, codeno, storageid, passuser);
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
	 * Ends both pull animations and shows the saved refresh time, or the default string when none
	 * has been stored.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("accreceivemaintime", "\u521a\u521a"));
	}

}
