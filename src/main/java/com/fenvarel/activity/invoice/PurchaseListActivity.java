/*
 * Shows a paged list of purchase documents for a date range, fetched through InvoiceModule on
 * worker threads and bound on the UI thread through a Handler. onCreate sets up fields and views,
 * fills the search box with the month-to-date range and loads page one. The search dialog picks
 * new start and end dates, resets paging and reloads. Pull-to-refresh reloads page one, and
 * pull-to-load fetches page currentPages + 1 and appends it. Each worker thread reports its
 * outcome as a message code that handleMessage turns into adapter, empty-view and load-state
 * changes, so index, currentPages, total, starttime, endtime and purchaselist are shared between
 * the threads and the handler.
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
import com.fenvarel.adapter.StockDocListAdapter;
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
 * Acts as its own listener for row clicks, long clicks and the XListView refresh and load-more
 * callbacks.
 */
public class PurchaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
	private Context context;
	private InvoiceModule invoiceModule;
	private ProgressDialog proDialog;
	private EditText search;
	private ArrayAdapter<String> adapter2;
	private Spinner ywtypespinner;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private List<String> groups;
	private UserModule userModule;
	private UserModel userModel;

	/**
	 * Counts the pages already shown; onLoadMore derives the next page from it, and only message 5
	 * increments it.
	 */
	private int currentPages = 1; // 当前页

	/**
	 * Set only by the first-bind thread from invoiceModule.stocklistcount; refreshes leave it
	 * unchanged.
	 */
	private int total = 0; // 总记录数
 
	private XListView listView;
	private ArrayList<OrderDocModel> purchaselist;
	private StockDocListAdapter adapter;
	private int pagesize = 10;
	/**
	 * One-based page number passed to the next getStockDocList call.
	 */
	private int index = 1;
	private int allPages = 0; 
	/**
	 * The empty start values are replaced in initVariables before any query runs.
	 */
	private String starttime = ""; 
	private String endtime = ""; 
	/**
	 * pow1 is flipped by the date fields' focus listeners, and a picker opens on focus only while
	 * it is false; both dialog buttons clear it.
	 */
	boolean pow1 = false;
	boolean pow2 = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_list_main);
		initBottom();
		setTitle("进货单统计");
		// The back button opens InvoiceSaleMainActivity and finishes this screen rather than
		// simply popping it.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PurchaseListActivity.this,
						InvoiceSaleMainActivity.class);
				startActivity(intent);
				PurchaseListActivity.this.finish();
			}
		});
		tvset.setVisibility(View.GONE);

		// initViews must run before the search box is used below, because it assigns the search
		// field.
		initVariables();
		initViews();

		// Shows the same month-to-date range that initVariables stored, so the first list matches
		// the text.
		search.setText(TimeDealUtil.getFirstDayOfTheMonth() + "--"
				+ TimeDealUtil.getCurrentDay());
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 设置search获取焦点的监听器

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
		
		// A click also opens the dialog, since the focus listener fires only when focus changes,
		// not on a tap in an already focused box.
		search.setOnClickListener( new View.OnClickListener() { 
			@Override
		public void onClick( View view ) { 
				showSearchDialog();
			} 
		});

		// Loads page one with the default range and shows the progress dialog.
		initBind();
	}

	protected void showSearchDialog() {
		// 弹出搜索条件选项框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		final View shareView = getLayoutInflater().inflate(
				R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView
				.findViewById(R.id.endtime);
		// The business-type spinner is hidden and cannot take focus, so only the two date fields
		// take part in the search.
		ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		ywtypespinner.setVisibility(View.GONE);
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);

		// Each time the dialog opens, both fields are reset to the month-to-date range, not to the
		// last query.
		etstartTimeEditText.setText(TimeDealUtil.getFirstDayOfTheMonth());
		etendTimeEditText.setText(TimeDealUtil.getCurrentDay());
		etstartTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (search.isFocused()) {
									// Because pow1 flips on every qualifying focus change, the
									// picker opens only on every other one.
									if (!pow1) {
										Calendar calendar = Calendar
												.getInstance();
										DatePickerDialog dialog = new DatePickerDialog(
												PurchaseListActivity.this,
												new DatePickerDialog.OnDateSetListener() {

													@Override
													public void onDateSet(
															DatePicker view,
															int year,
															int monthOfYear,
															int dayOfMonth) {
														// monthOfYear is zero-based, hence the +1, and there
														// is no zero padding: month index 2 and day 5 give
														// "<year>-3-5".
														etstartTimeEditText
																.setText(year
																		+ "-"
																		+ (monthOfYear + 1)
																		+ "-"
																		+ dayOfMonth);
													}
												}, calendar.get(Calendar.YEAR),
												calendar.get(Calendar.MONTH),
												calendar.get(Calendar.DAY_OF_MONTH));
										dialog.show();
									}
									pow2 = false;
									pow1 = !pow1;
								}
							}

						});
		// A click always opens a picker seeded with today, whatever pow1 holds.
		etstartTimeEditText.setOnClickListener( new View.OnClickListener() { 
				@Override
			public void onClick( View view ) { 
				Calendar calendar = Calendar
												.getInstance();
										DatePickerDialog dialog = new DatePickerDialog(
												PurchaseListActivity.this,
												new DatePickerDialog.OnDateSetListener() {

													@Override
													public void onDateSet(
															DatePicker view,
															int year,
															int monthOfYear,
															int dayOfMonth) {
														etstartTimeEditText
																.setText(year
																		+ "-"
																		+ (monthOfYear + 1)
																		+ "-"
																		+ dayOfMonth);
													}
												}, calendar.get(Calendar.YEAR),
												calendar.get(Calendar.MONTH),
												calendar.get(Calendar.DAY_OF_MONTH));
										dialog.show();
									
								
							} 
						});
		etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (search.isFocused()) {
									if (!pow1) {
										Calendar calendar = Calendar
												.getInstance();
										DatePickerDialog dialog = new DatePickerDialog(
												PurchaseListActivity.this,
												new DatePickerDialog.OnDateSetListener() {

													@Override
													public void onDateSet(
															DatePicker view,
															int year,
															int monthOfYear,
															int dayOfMonth) {
														etendTimeEditText
																.setText(year
																		+ "-"
																		+ (monthOfYear + 1)
																		+ "-"
																		+ dayOfMonth);
													}
												}, calendar.get(Calendar.YEAR),
												calendar.get(Calendar.MONTH),
												calendar.get(Calendar.DAY_OF_MONTH));
										dialog.show();
									}
									pow2 = false;
									pow1 = !pow1;
								}
							}

						});
		// Same click behaviour as the start field, writing into the end field.
		etendTimeEditText.setOnClickListener( new View.OnClickListener() { 
				@Override
			public void onClick( View view ) { 
				Calendar calendar = Calendar
												.getInstance();
										DatePickerDialog dialog = new DatePickerDialog(
												PurchaseListActivity.this,
												new DatePickerDialog.OnDateSetListener() {

													@Override
													public void onDateSet(
															DatePicker view,
															int year,
															int monthOfYear,
															int dayOfMonth) {
														etendTimeEditText
																.setText(year
																		+ "-"
																		+ (monthOfYear + 1)
																		+ "-"
																		+ dayOfMonth);
													}
												}, calendar.get(Calendar.YEAR),
												calendar.get(Calendar.MONTH),
												calendar.get(Calendar.DAY_OF_MONTH));
										dialog.show();
							} 
						});

		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Both fields are copied into the shared fields before validation, so a blank
				// entry still overwrites them even though no reload runs.
				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				if (starttime.trim().length() == 0) {
					Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT)
							.show();
				} else if (endtime.trim().length() == 0) {
					Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.dismiss();
					// The new range restarts paging at page one, and initBind then replaces the
					// list.
					index = 1;
					currentPages = 1;
					String conditions = starttime + "--" + endtime;
					search.setText("查询日期：" + conditions);
					initBind();
				}
				// Clearing the flags lets the next dialog's first focus event open a picker again.
				pow2 = false;
				pow1 = false;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
				// Cancel only clears the label; starttime and endtime keep their last values, so a
				// later refresh still uses that range.
				String conditions = "";
				search.setText(conditions);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width comes from a string resource parsed as an integer, so a non-numeric value
		// throws NumberFormatException. It is applied after show().
		lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);

	}
	/**
	 * Has the View-parameter signature of a click handler and simply opens the search dialog.
	 */
	public void clksearch(View v){
		showSearchDialog();
	}

	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The model created above is replaced by the locally stored user, and InvoiceModule is
		// built with that user, so this must come first.
		userModel = userModule.getlocalUser();
		// Replaced by the layout's list view in initViews.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		invoiceModule = new InvoiceModule(userModel, context);
		purchaselist = new ArrayList<OrderDocModel>();
		starttime = TimeDealUtil.getFirstDayOfTheMonth();
		endtime = TimeDealUtil.getCurrentDay();
	}

	private void initViews() {
		// The listener calls onRefresh and onLoadMore below.
		listView = (XListView) findViewById(R.id.account_list);
		listView.setOnItemClickListener(this);// 行单击监听
		listView.setPullRefreshEnable(true);// 下拉刷新
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true); // 加载
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search = (EditText) findViewById(R.id.et_rsearch);
	}

	// 首次绑定数据
	private void initBind() {
		// 可以显示线程的连接提示
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		// The worker replaces purchaselist with page `index`; what=1 means rows came back, what=2
		// means none.
		new Thread() {
			@Override
			public void run() {
				// 获取数据
				purchaselist = invoiceModule.getStockDocList(pagesize, index, starttime,endtime);
				Message message = new Message();
				if (purchaselist.size() > 0) {
					// total is refreshed only here, so the load-more limit reflects the count from
					// the first bind or last search.
					total=invoiceModule.stocklistcount;
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Builds a new adapter over the current purchaselist each time. Message 5 skips this, because
	 * appended rows go into the list the adapter already holds.
	 */
	private void BindData() {
		adapter = new StockDocListAdapter(context, purchaselist);
		listView.setAdapter(adapter);

	}

	
	/**
	 * Each call appends three more labels to groups, so repeated calls grow the popup list. The
	 * item handler only dismisses the popup.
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
				case 0:

					break;

				case 1:
					break;

				case 2:

					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// Sets only the header title, so the context menu gets no items here.
		this.listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			}
		});
	}

	/**
	 * Created as a field during construction on the main thread, so every message is handled there
	 * and the views can be touched safely. Codes 7 to 10 are not sent by the threads in this
	 * class.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BindData();

				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				// A short page means there is no more data: 7 rows with pagesize 10 turn
				// pull-to-load off.
				if (purchaselist.size() < pagesize) {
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

				if (purchaselist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Stops the header and footer animations before rebinding the refreshed list.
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
				// The list comes from geneMoreItems as message.obj; the cast is unchecked.
				ArrayList<OrderDocModel> nextList = (ArrayList<OrderDocModel>) msg.obj;
				addItem(nextList);
				adapter.notifyDataSetChanged();
				// Incremented only after rows are appended, so a failed or empty load requests the
				// same page again.
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				// 没有更多数据
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG)
						.show();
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
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderDocModel model = (OrderDocModel) listView.getItemAtPosition(position);
		int itemid = model.getId();
		// Only non-negative ids open the details screen, passed as the "itemid" extra.
		if (itemid >= 0) {
			Intent intent = new Intent(this, StockDocDetailsActivity.class);
			intent.putExtra("itemid", itemid);
			startActivity(intent);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so normal handling such as a context
		// menu can still run.
		return false;
	}

	@Override
	public void onRefresh() {
		// Resetting both counters makes refreshItems fetch page one and makes later loads continue
		// from page two.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		// Records the refresh time in "MM-dd HH:mm:ss" form under accreceivemaintime. onLoad shows
		// it through the YJApplication.notice set here.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accreceivemaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {
			public void run() {
				// Unlike initBind, this path does not update total, and it answers with 3 for rows
				// or 4 for none.
				purchaselist = invoiceModule.getStockDocList(pagesize, index, starttime,endtime);
				Message message = new Message();
				if (purchaselist.size() > 0) {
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
		// With total 25 and pagesize 10, currentPages 1 and 2 load pages 2 and 3, and at 3 the
		// check 30 <= 25 fails and the toast shows. With total 20, currentPages 2 still passes (20
		// <= 20), and the empty page 3 ends in message 6.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends into the list the current adapter wraps, so notifyDataSetChanged is enough to show
	 * the rows.
	 */
	private void addItem(ArrayList<OrderDocModel> list) {
		for (int i = 0; i < list.size(); i++) {
			purchaselist.add(list.get(i));
		}
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<OrderDocModel> list = new ArrayList<OrderDocModel>();
				// Fetches into a separate list so existing rows stay until the handler appends
				// them; 5 carries the rows, 6 means none.
				list = invoiceModule.getStockDocList(pagesize, index, starttime,endtime);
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

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the stored refresh time, or "刚刚" if none has been saved.
		listView.setRefreshTime(YJApplication.notice.getString("accreceivemaintime", "刚刚"));
	}
}
