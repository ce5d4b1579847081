/*
 * Shows a paged, filterable list of capital-flow entries for the local user, with income, outcome
 * and total sums above it. The search dialog writes a date range and business type into the fields
 * ywtype, starttime and endtime. initBind, refreshItems and geneMoreItems read those fields on a
 * worker thread, call FinancialModule.getCapitalFlowFromNet with the page index, and post a
 * message code to handler. The handler runs on the main thread and turns the rows into string maps
 * for MyFinancialAdapterFlow. It also updates the paging flags, the empty-state views and the
 * pull-to-refresh header. A popup menu opens the receivable, payable and daily-balance screens,
 * and tapping a row opens a detail screen.
 */
package com.fenvarel.activity.financial;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.MyFinancialAdapterFlow;
import com.fenvarel.model.CapitalFlowModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class CapitalFlowMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private Context context;
	private ArrayList<HashMap<String, Object>> purchaseList;
	private TextView spaceTextTV;
	private UserModel userModel;
	private UserModule userModule;
	private List<String> groups;
	private FinancialModule financialModule;
	/**
	 * Rows of the most recent first-page fetch. initBind and refreshItems replace it as a whole
	 * from the worker thread, and the handler and initHashMap read it afterwards. Load-more pages
	 * are never stored here.
	 */
	private ArrayList<CapitalFlowModel> arrayList;
	/**
	 * String-keyed rows the adapter displays. initHashMap rebuilds it on each full bind and
	 * addItem extends it on load-more, so both must use the same keys.
	 */
	ArrayList<HashMap<String, String>> maplist;
	private MyFinancialAdapterFlow adapter2;
	private String MYTAG = "financial.CapitalFlowMainActivity.java";
	private ProgressDialog proDialog;
	private ImageView spaceImg;
	/**
	 * Only case 5 of the handler advances this count, so an empty load-more leaves it unchanged.
	 */
	private int currentPages = 1;// 当前页/起始页
	/**
	 * Record count copied from financialModule in BindData. onLoadMore compares it with
	 * currentPages times pagesize.
	 */
	private int total = 0;// 总共记录数
	private int pagesize = 10;// 每页显示记录数
	/**
	 * Page number sent with the next fetch. It is reset to 1 for a new search or refresh and set
	 * to currentPages + 1 before a load-more.
	 */
	private int index = 1;// 起始页
	private int allPages = 0;// 总页数
	private XListView listView;// 列表
	private EditText search;
	/**
	 * An empty string means no type filter. The spinner listener writes this field directly when
	 * an item is selected.
	 */
	private String ywtype = "";
	private String starttime = "";
	private String endtime = "";
	private Spinner ywtypespinner;
	private ArrayAdapter<String> adapter;
	private TextView tvtotalmoney;
	/**
	 * Holds the income, outcome and total figures, in that order, taken from the '*'-separated
	 * totalmoney string. Slots that a bind does not fill keep their previous values and start as
	 * null.
	 */
	String[] result = new String[3];
	private String totalmoney = "";
	private TextView outcome, income;
	private String url = "";
	private String Ywcode;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_capital_flow_main);
		initBottom();
		setTitle("资金流水");
		// Back starts FinancialMainActivity and then finishes this screen, so it does not stay on
		// the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CapitalFlowMainActivity.this,
						FinancialMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showWindow(arg0);
			}
		});
		// initVariables must run first because initMenu and the search text below use the groups
		// list and financialModule it creates. initViews must run before the search setup because
		// it binds search.
		initVariables();
		initViews();
		initMenu();
		// The default summary matches the default range set in initVariables: one week back to
		// today, all types.
		search.setText(financialModule.gettheDayBeforeWeek() + "--"
				+ financialModule.getCurrentDay() + "--全部");
		// Both focus and click open the dialog, so the first tap on the field already shows it,
		// even though that tap only gives the field focus.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();
				}

			}

		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		// Loads page 1 with the default filter while a progress dialog is shown.
		initBind();
	}

	/**
	 * Fills the shared groups list and builds the popup from it. Each click is then routed to a
	 * screen by comparing the clicked item's text with the labels.
	 */
	private void initMenu() {
		groups.add("应收账款");
		groups.add("应付账款");
		groups.add("日常收支");
		groups.add("取        消");
		initpopupWindow(groups);
		// 对popupWindow的children点击事件进行监听
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent showIntent = new Intent();

				if (adapterView.getItemAtPosition(position).equals("应付账款")) {

					showIntent.setClass(context,
							AccountsPayableMainActivity.class);
					startActivity(showIntent);

				}

				if (adapterView.getItemAtPosition(position).equals("日常收支")) {

					showIntent.setClass(context,
							DailyBalanceMainActivity.class);
					startActivity(showIntent);
				
				}
				if (adapterView.getItemAtPosition(position).equals("应收账款")) {
					showIntent.setClass(context,
							AccountsReceivableMainActivity.class);
					startActivity(showIntent);

				}

				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// Whatever item was clicked, the popup closes here after the chosen screen has
				// been started.
				if (popupWindow != null)
					popupWindow.dismiss();
			}

		});

	}

	/**
	 * The first entry, "全部", stands for no filter, and the spinner listener maps it to an empty
	 * ywtype. Every other label is passed to getCapitalFlowFromNet as written.
	 */
	private void setSpinner() {
		List<String> data = new ArrayList<String>();
		data.add("全部");
		data.add("日常收支-收入");
		data.add("日常费用");
		data.add("管理费用");
		data.add("销售费用");
		data.add("财务费用");
		data.add("税金及附加");
		data.add("其他费用");
		data.add("交易收入");
		data.add("销售收入");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ywtypespinner.setAdapter(adapter);
	}

	/**
	 * Builds a new dialog and spinner on every call, so ywtypespinner and adapter always refer to
	 * the latest dialog's views.
	 */
	protected void showSearchDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));

		LayoutInflater layoutInflater = getLayoutInflater();
		View shareView = layoutInflater.inflate(
				R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView
				.findViewById(R.id.endtime);
		ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		setSpinner();
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
		// A selection takes effect in the ywtype field at once, not when OK is pressed. A type
		// picked and then cancelled still applies to the next refresh or load-more.
		ywtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!((String) adapter.getItem(position)).equals("全部")) {
					ywtype = (String) adapter.getItem(position);
				} else {
					ywtype = "";
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Opens a date picker only while search holds focus and pow1 is false. Each call flips
		// pow1 and clears pow2, so successive focus events alternate between showing and skipping
		// the picker.
		etstartTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				
				public void onFocusChange(View v, boolean hasFocus) {
					if (search.isFocused()) {
						if(pow1 == false){
							Calendar calendar = Calendar.getInstance();
							new DatePickerDialog(CapitalFlowMainActivity.this,
									new DatePickerDialog.OnDateSetListener() {

										public void onDateSet(DatePicker view,
												int year, int monthOfYear,
												int dayOfMonth) {
											// DatePicker's monthOfYear is zero-based, hence the
											// +1. Parts are not zero-padded, so the fifth day is
											// written as 5, not 05.
											etstartTimeEditText.setText(year + "-"
													+ (monthOfYear + 1) + "-"
													+ dayOfMonth);
										}
									}, calendar.get(Calendar.YEAR), calendar
											.get(Calendar.MONTH), calendar
											.get(Calendar.DAY_OF_MONTH)).show();
							}
							pow2=false;
							pow1=!pow1;
						
					}

				}

			});
		// A click always opens the picker, starting at today, whatever the focus or the pow flags.
		etstartTimeEditText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(CapitalFlowMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								etstartTimeEditText.setText(year + "-"
										+ (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Uses the same focus rule and pow1 toggling as the start field, and shares the same two
		// flags with it.
		etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					if(pow1 == false){
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(CapitalFlowMainActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									etendTimeEditText.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
					}
					pow2=false;
					pow1=!pow1;
				}

			}

		});
		etendTimeEditText.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(CapitalFlowMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								etendTimeEditText.setText(year + "-"
										+ (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		

		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				// A blank field falls back to the default bound: one week ago for the start, today
				// for the end.
				if (starttime.trim().length() == 0) {
					starttime = financialModule.gettheDayBeforeWeek();
				}
				if (endtime.trim().length() == 0) {
					endtime = financialModule.getCurrentDay();
				}
				// A new filter always restarts paging from page 1 before the reload.
				index = 1;
				currentPages = 1;
				// The summary uses the same "start--end--type" layout as the initial text, with
				// "全部" when no type is set.
				String conditions = "";
				if (ywtype.equals("")) {
					conditions = starttime + "--" + endtime + "--全部";
				} else {
					conditions = starttime + "--" + endtime + "--" + ywtype;
				}

				search.setText(conditions);
				// initBind replaces the list. Its worker thread reads the range and type fields
				// set just above.
				initBind();
				pow1 = pow2 = false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			
			public void onClick(DialogInterface dialog, int which) {
				// Cancel clears only the summary text. starttime, endtime and ywtype keep their
				// values, including a type already picked in the spinner.
				dialog.dismiss();
				pow1 = pow2 = false;
				String conditions = "";
				search.setText(conditions);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The width is changed on the shown dialog's window, so the dialog spans the full screen
		// width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

	}

	public void clksearch(View v) {
		showSearchDialog();

	}

	private void getOperationRole() {
		new Thread() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}

	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The UserModel created first is replaced by the locally stored user, and that user is
		// what FinancialModule receives.
		userModel = userModule.getlocalUser();
		// initViews replaces this instance with the list from the layout.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		purchaseList = new ArrayList<HashMap<String, Object>>();
		financialModule = new FinancialModule(userModel, context);
		arrayList = new ArrayList<CapitalFlowModel>();
		starttime = financialModule.gettheDayBeforeWeek();
		endtime = financialModule.getCurrentDay();
		// Stores the "isnotice" preferences in YJApplication's static fields. onRefresh writes the
		// refresh time through them and onLoad reads it back.
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
	}

	/**
	 * Turns on both pull-to-refresh and pull-to-load. The handler later turns load-more off when a
	 * page comes back short.
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.capital_flow_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search = (EditText) findViewById(R.id.etsearch);
		tvtotalmoney = (TextView) findViewById(R.id.totalmoney);
		income = (TextView) findViewById(R.id.tvincome);
		outcome = (TextView) findViewById(R.id.tvoutcome);
	}

	/**
	 * Shows a cancelable progress dialog and fetches page index with the current filter on a
	 * worker thread. It then posts 1 if rows came back, or 2 if none did.
	 */
	private void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....",
				true, true);
		new Thread() {
			public void run() {
				// arrayList is reassigned off the main thread. The handler reads it only after the
				// message posted below, which follows this assignment.
				arrayList = financialModule.getCapitalFlowFromNet(ywtype,
						starttime, endtime, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				// The progress dialog is dismissed from the worker thread before the message is
				// posted.
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
		
	}

	/**
	 * Rebuilds maplist from scratch, so rows added by earlier load-more calls are dropped on every
	 * full bind. Numeric fields become strings through String.valueOf.
	 */
	private void initHashMap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
			map.put("ywinmoney", String.valueOf(arrayList.get(i).getYwinmoney()));
			map.put("ywpassusername", arrayList.get(i).getYwpassusername());
			map.put("ywdate", arrayList.get(i).getYwdate());
			map.put("ywtype", arrayList.get(i).getYwtype());
			map.put("ywfitypename", arrayList.get(i).getYwfitypename());
			map.put("ywoutmoney", String.valueOf(arrayList.get(i).getYwoutmoney()));
			map.put("ywcode", arrayList.get(i).getYwcode());
			maplist.add(map);

		}

	}

	/**
	 * Combines the rows with the paging total and the money summary that financialModule holds
	 * after the latest fetch. A new adapter is created on every call.
	 */
	private void BindData() {
		initHashMap();
		total = financialModule.total;
		totalmoney = financialModule.totalmoney;
		util.logE(MYTAG, "totalmoney" + totalmoney);
		// StringTokenizer treats consecutive '*' as one delimiter. So "100*40*60" fills slots 0 to
		// 2, but "100**60" gives only two tokens: 60 goes into the outcome slot and the total slot
		// keeps its old value. More than three tokens, or a null string, throws here and is
		// caught; the labels are then left unchanged, but the list is still bound.
		try {
			tempdate = getZongji(totalmoney);
			for (int i = 0; i < tempdate.size(); i++) {
				if (tempdate.get(i).isEmpty()) {
				} else {
					result[i] = tempdate.get(i);
				}
			}
			income.setText(result[0] + "元");
			outcome.setText(result[1] + "元");
			tvtotalmoney.setText(result[2] + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter2 = new MyFinancialAdapterFlow(this, maplist);
		listView.setAdapter(adapter2);
	}

	ArrayList<String> tempdate = new ArrayList<String>();

	/**
	 * Splits on '*' and returns the tokens in order. An empty string gives an empty list.
	 */
	private ArrayList<String> getZongji(String total) {
		String split = "*";
		ArrayList<String> temp = new ArrayList<String>();
		StringTokenizer token = new StringTokenizer(total, split);
		while (token.hasMoreTokens()) {
			String valueMe = token.nextToken();
			temp.add(valueMe);
			Log.i(MYTAG, "TEMP" + valueMe);
		}
		return temp;
	}

	/**
	 * Appends to the same groups list that initMenu already filled, then rebuilds the popup from
	 * it. Its click listener only dismisses the popup.
	 */
	private void initGroup() {
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		// 对popupWindow的children点击事件进行监听
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent showIntent = new Intent();

				switch (position) {
				default:
					break;
				}
				if (popupWindow != null)
					popupWindow.dismiss();
			}

		});

		// Long-pressing a row opens a context menu whose header title is set here.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The code and type are read from the clicked row's own TextViews, not looked up in
		// maplist by position.
		TextView view = (TextView) arg1.findViewById(R.id.tvid);
		TextView ywcode = (TextView) arg1.findViewById(R.id.ywcode);
		TextView ywtypes = (TextView) arg1.findViewById(R.id.tvywtype);
		// The clicked row's type goes only to the detail screen. The list filter picked in the
		// search dialog is kept for later refreshes and load-more.
		String rowYwtype=ywtypes.getText().toString();
		String ywcodes = ywcode.getText().toString();
		Intent intent = new Intent(this, CodeDetailActivity.class);
		intent.putExtra("ywcodes", ywcodes);
		intent.putExtra("ywtype", rowYwtype);
		startActivity(intent);
	}

	/**
	 * Runs on the main thread. Code 111 opens the detail dialog, and any other code shows the
	 * no-data toast.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				
				showCodeDialog();
			} else {
				Toast.makeText(CapitalFlowMainActivity.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	private void showCodeDialog() {
		View view2 = LayoutInflater.from(CapitalFlowMainActivity.this).inflate(
				R.layout.capitalflow_detail_dialog, null);
		final Dialog dialog = new Dialog(CapitalFlowMainActivity.this, R.style.Dialog_Fullscreen);
		dialog.setTitle("单据详情");
		dialog.setContentView(view2);

		web = (WebView) view2.findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		
		web.loadUrl("http://" + url);
		Button ok = (Button) view2.findViewById(R.id.okbut);
		Button cancle = (Button) view2.findViewById(R.id.canclebut);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	
	/**
	 * Reads the menu info but acts on nothing; the selection is passed on to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		
		return super.onContextItemSelected(item);
	}

	
	/**
	 * Resets paging to page 1, starts the reload and saves the current time as "MM-dd HH:mm:ss"
	 * under capitalmaintime. The save runs on the main thread before the worker's message can be
	 * handled, so onLoad in handler cases 3 and 4 already shows this time.
	 */
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("capitalmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Runs the same fetch as initBind but without the progress dialog. It posts 3 or 4 so the
	 * handler also ends the refresh animation.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				arrayList = financialModule.getCapitalFlowFromNet(ywtype,
						starttime, endtime, index);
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

	/**
	 * Example with pagesize 10 and total 25: pages 1 and 2 allow loading, since 10 and 20 are at
	 * most 25. At currentPages 3, 30 exceeds 25, so loading stops with a toast. With a total of
	 * exactly 20, 20 <= 20 still requests page 3; that page comes back empty and ends in handler
	 * case 6.
	 */
	public void onLoadMore() {

		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends to maplist with the same keys as initHashMap. arrayList and the totals are left
	 * untouched.
	 */
	private void addItem(ArrayList<CapitalFlowModel> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(list.get(i).getItemid()));
			map.put("ywinmoney", String.valueOf(list.get(i).getYwinmoney()));
			map.put("ywpassusername", list.get(i).getYwpassusername());
			map.put("ywdate", list.get(i).getYwdate());
			map.put("ywtype", list.get(i).getYwtype());
			map.put("ywfitypename", list.get(i).getYwfitypename());
			map.put("ywoutmoney", String.valueOf(list.get(i).getYwoutmoney()));
			map.put("ywcode", list.get(i).getYwcode());
			maplist.add(map);
		}
	}

	/**
	 * Passes a local list through msg.obj, so arrayList keeps the first page and the totals from
	 * the last full bind stay as they are.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<CapitalFlowModel> list = new ArrayList<CapitalFlowModel>();
				list = financialModule.getCapitalFlowFromNet(ywtype, starttime,
						endtime, index);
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
	 * Ends both the header refresh and the footer load animations. The shown time falls back to
	 * "刚刚" when no refresh time has been saved.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"capitalmaintime", "刚刚"));
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views. Codes 1 and 2 come from the initial load, 3 and 4 from a refresh, and 5 and 6
	 * from load-more. The first code of each pair means rows came back.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A page shorter than 10 rows, the same number as pagesize, means there is no
				// further page, so load-more is switched off.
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
				// BindData still runs on an empty result, so the list is emptied and the totals
				// are updated before the empty-state image and text are shown.
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;

			case 3:
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				BindData();
				adapter2.notifyDataSetChanged();
				onLoad();
				break;

			case 4:
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				onLoad();
				break;

			case 5:
				ArrayList<CapitalFlowModel> nextList = new ArrayList<CapitalFlowModel>();
				nextList = (ArrayList<CapitalFlowModel>) msg.obj;
				addItem(nextList);
				adapter2.notifyDataSetChanged();
				// currentPages advances only here, after the rows have been appended, so an empty
				// page does not count.
				++currentPages;
				onLoad();
				break;

			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;

			case 7:
				initGroup();
				break;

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
	/**
	 * Flags shared by the date fields' focus listeners in the search dialog. pow1 flips on each
	 * handled focus event, and both dialog buttons reset both flags to false.
	 */
	boolean pow1 = false, pow2 = false;

}
