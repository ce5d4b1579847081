/*
 * Shows a paged list of accounts receivable. On opening, on pull-to-refresh and on pull-up paging,
 * a worker thread fetches a page through FinancialModule and posts a numbered message to the
 * handler, which rebuilds or extends the rows on the main thread. The fields arrayList, maplist,
 * index, currentPages and total are shared between those threads and the handler, and they hold
 * the paging state. A search dialog collects a date range, resets paging to the first page and
 * reloads. A popup menu links to sibling financial screens, and tapping a row opens its detail
 * screen.
 */
package com.fenvarel.activity.financial;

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
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.AccReceivableModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own row-click listener and as the XListView listener, so the list's pull gestures
 * call onRefresh and onLoadMore here.
 */
public class AccountsReceivableMainActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private UserModule userModule;
	private Context context;
	private UserModel userModel;
	/**
	 * Built in initVariables from the locally stored user. Every page fetch, and the total and
	 * totalmoney figures, come through it.
	 */
	private FinancialModule financialModule;
	private TextView tvtotalmoney;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	/**
	 * Pages currently shown. onLoadMore compares it with total, and it is incremented only after a
	 * load-more page has been appended (message 5).
	 */
	private int currentPages = 1;// 当前的页面
	/**
	 * Copied from financialModule.total in BindData, so it stays 0 until the first page is bound.
	 * Until then onLoadMore requests nothing.
	 */
	private int total = 0;// 总条数
	private int pagesize = 10;// 每页10个
	/**
	 * Page number passed to getAccReceivableFromNetnew. Search and refresh reset it to 1, and
	 * onLoadMore sets it to currentPages + 1 before fetching.
	 */
	private int index = 1;// 当前请求的页码
	private int allPages = 0;// 总共的页面
	private EditText search;
	private String starttime = "";// 默认开始时间
	private String endtime = "";// 默认结束时间
	private Spinner ywtypespinner;
	private ArrayAdapter<String> adapter2;

	/**
	 * Toggle flags for the date fields' focus listeners in the search dialog. Both are cleared
	 * when the dialog is confirmed or cancelled.
	 */
	boolean pow1 = false;
	boolean pow2 = false;

	private ProgressDialog proDialog;
	private XListView listView;
	private List<String> groups;
	private SimpleAdapter adapter;

	/**
	 * Row data behind the SimpleAdapter. BindData replaces it wholesale from arrayList, while
	 * addItem appends to it so the existing adapter sees the new rows.
	 */
	private ArrayList<HashMap<String, String>> maplist;
	/**
	 * Latest page fetched by initBind or refreshItems. It is written on a worker thread and read
	 * by the handler once the message arrives.
	 */
	private ArrayList<AccReceivableModel> arrayList;

	/**
	 * Created with the activity on the main thread, so every case below runs on the UI thread
	 * where views may be touched. Codes: 1/2 are the first load with or without rows, 3/4 a
	 * refresh with or without rows, 5/6 a load-more page or none, and 7–10 are menu and toast
	 * actions.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Rebinds from arrayList, and only then dismisses the progress dialog that
				// initBind opened.
				BindData();
				proDialog.dismiss();
				break;
			case 2:
				BindData();
				proDialog.dismiss();
				listView.setPullLoadEnable(true);
				// With no rows, the empty-state text and image are shown.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Ends the pull-to-refresh animation, then the fresh page replaces the rows.
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				// The worker passes the new page in msg.obj rather than through arrayList, so the
				// rows already bound stay in place.
				@SuppressWarnings("unchecked")
				ArrayList<AccReceivableModel> list = (ArrayList<AccReceivableModel>) msg.obj;
				addItem(list);
				adapter.notifyDataSetChanged();
				// Counted only after rows were appended, so an empty page (message 6) does not
				// move paging forward.
				currentPages = currentPages + 1;// 计算页面
				onLoad();
				break;
			case 6:
				onLoad();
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
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10:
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
		setContentView(R.layout.activity_accounts_receivable_main);
		initBottom();
		setTitle("应收账款");
		// Back explicitly starts FinancialMainActivity and finishes this screen.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountsReceivableMainActivity.this,
						FinancialMainActivity.class);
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
		// Order matters: initVariables creates groups and financialModule, and initViews assigns
		// search and the list. Both must exist before initMenu, the listeners below and initBind
		// use them.
		initVariables();
		initViews();
		initMenu();

		// Focusing or clicking the search box opens the search dialog.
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

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		// Initial load of page index 1 behind a progress dialog.
		initBind();
	}

	/**
	 * Fills the shared groups list and hands it to the popup. The chosen row's text, not its
	 * position, decides which screen opens.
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
					showIntent.setClass(context,
							AccountsPayableMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("日常收支")) {
					showIntent.setClass(context, DailyBalanceMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("资金流水")) {
					showIntent.setClass(context, CapitalFlowMainActivity.class);
					startActivity(showIntent);
				}
				if (parent.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// The popup is dismissed after any choice, including one that opened another
				// screen.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	// 设置所属类型
	private void setSpinner() {
		// Fixed business-type choices. The spinner selection is only logged; the confirm button
		// does not read it.
		List<String> data = new ArrayList<String>();
		data.add("日常收支-支出");
		data.add("日常收支-收入");
		data.add("交易收入");
		data.add("销售收入");
		data.add("进货支出");
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ywtypespinner.setAdapter(adapter2);

	}

	/**
	 * Builds a fresh dialog on each call, so the spinner and date fields start empty every time.
	 * The chosen range is applied only on confirm.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		// 设置对话框的内容
		View share = getLayoutInflater().inflate(
				R.layout.financial_search_dialog, null);
		// 插入一个自定义的显示内容

		final EditText etstartTimeEditText = (EditText) share
				.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) share
				.findViewById(R.id.endtime);

		ywtypespinner = (Spinner) share.findViewById(R.id.ywtype);
		setSpinner();
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
		ywtypespinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Log.v("223ywtypespinner.value==",
								ywtypespinner.getSelectedItem().toString()); // 测试代码，获取值
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Acts only while the activity's search box is focused. A picker opens only when pow1 is
		// false, and pow1 then flips, so successive qualifying focus changes alternate between
		// opening and not opening it.
		etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					if (pow1 == false) {
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(
								AccountsReceivableMainActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// DatePicker months are zero-based, hence the +1. The text
										// has no zero padding: monthOfYear 0 and dayOfMonth 7 end
										// in -1-7.
										etstartTimeEditText.setText(year + "-"
												+ (monthOfYear + 1) + "-"
												+ dayOfMonth);
									}
								}, calendar.get(Calendar.YEAR), calendar
										.get(Calendar.MONTH), calendar
										.get(Calendar.DAY_OF_MONTH)).show();
					}
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});

		// A click always opens the picker seeded with today, whatever pow1 holds.
		etstartTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(AccountsReceivableMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								etstartTimeEditText.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// Uses the same toggle as the start field and shares pow1 with it, so a focus change on
		// either field affects whether the other opens a picker.
		etendTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					if (pow1 == false) {
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(
								AccountsReceivableMainActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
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
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});
		etendTimeEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(AccountsReceivableMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								etendTimeEditText.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		builder.setView(share);
		// 设置一个PositiveButton
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				// Blank entries fall back to the module's first day of the week and current day,
				// so starttime and endtime are never empty after confirming.
				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				if (starttime.trim().length() == 0) {
					starttime = financialModule.getFirstDayOfWeek();
				}
				if (endtime.trim().length() == 0) {
					endtime = financialModule.getCurrentDay();
				}

				// Paging restarts at the first page before reloading, so onLoadMore counts from
				// the new result.
				index = 1;
				currentPages = 1;
				// Shows the range in the search box as start--end--.
				String str = starttime + "--" + endtime + "--";
				search.setText(str);
				// Only index is passed to the network call; starttime and endtime remain in their
				// fields.
				initBind();
				pow2 = false;
				pow1 = false;

			}
		});
		// 设置一个NegativeButton
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
				// Cancel clears the search box text but leaves starttime, endtime and the loaded
				// list unchanged.
				String str = "";
				search.setText(str);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

		// Set after show(), once the dialog's window exists, to stretch the dialog to the full
		// screen width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	public void clksearch(View view) {
		showSearchDialog();
	}

	private void getOperationRole() {
		// 开启线程发送消息
		new Thread() {
			@Override
			public void run() {

				Message message = new Message();
				handler.sendMessage(message);

			}
		}.start();
	}

	// 一些必要的变量初始化
	private void initVariables() {
		// Loads the stored user and builds FinancialModule with it. The XListView made here is
		// replaced by the layout's list in initViews.
		context = AccountsReceivableMainActivity.this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();// 获取当前用户的基本信息
		listView = new XListView(context);
		groups = new ArrayList<String>();
		financialModule = new FinancialModule(userModel, context);
		arrayList = new ArrayList<AccReceivableModel>();
	}

	// 获取控件
	private void initViews() {
		listView = (XListView) findViewById(R.id.acc_receive_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		tvtotalmoney = (TextView) findViewById(R.id.totalmoney);
		search = (EditText) findViewById(R.id.et_rsearch);
	};

	/**
	 * Rebuilds maplist from arrayList in order. Ids and amounts become strings via String.valueOf,
	 * and yscode is KH0000 followed by the id, so id 12 gives KH000012.
	 */
	private void initHashMap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ysuserid", String.valueOf(arrayList.get(i).getYsuserid2()));// 获取往来单位的id
			map.put("nowmoney", String.valueOf(arrayList.get(i).getQiankuan()));// 获取钱数
			map.put("ysusername", arrayList.get(i).getYsusername());// 获取往来单位
			map.put("yscode", "KH0000" + arrayList.get(i).getYsuserid2());// 获取往来代码
			map.put("htno", arrayList.get(i).getHtno());
			maplist.add(map);
		}
	}

	private void initBind() {
		// Cancelable progress dialog, which the handler dismisses on message 1 or 2.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				// Fetches page index off the main thread. The handler then gets 1 or 2 depending
				// on whether the page has rows.
				arrayList = financialModule.getAccReceivableFromNetnew(index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;// 没有数据
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Setting a new adapter replaces all rows, which is why the first load and refresh use this
	 * method while load-more appends through addItem.
	 */
	private void BindData() {
		initHashMap();
		total = financialModule.total;
		tvtotalmoney.setText("应收款总额：" + financialModule.totalmoney + "元");
		// Each key pairs by position with a view id, e.g. htno with R.id.htno, which onItemClick
		// reads back.
		adapter = new SimpleAdapter(
				context,
				maplist,
				R.layout.acc_list_item,
				new String[] { "ysuserid", "nowmoney", "ysusername", "yscode",
						"htno" },
				new int[] { R.id.tvid, R.id.money, R.id.companyname,
						R.id.codenum, R.id.htno });
		listView.setAdapter(adapter);
	}

	// 操作菜单
	private void initGroup() {
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:

					break;
				case 1:

					break;
				case 2:

					break;
				default:
					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, android.view.View v,
					ContextMenuInfo menuInfo) {
				// 设置上下文菜单的标题
				menu.setHeaderTitle("管理");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the contract number and company from the tapped row's views, as filled by BindData
		// or addItem, and passes them as the extras htno and company.
		TextView htnum = (TextView) view.findViewById(R.id.htno);
		TextView company = (TextView) view.findViewById(R.id.companyname);
		String companyname = company.getText().toString();
		String htno = htnum.getText().toString();
		Intent intent = new Intent(this, AccReceiveDetailActivity.class);
		intent.putExtra("htno", htno);
		intent.putExtra("company", companyname);
		startActivity(intent);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		return super.onContextItemSelected(item);
	}

	/**
	 * Pull-to-refresh resets paging to page 1, fetches on a worker thread and records the refresh
	 * time.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		// The time is formatted as MM-dd HH:mm:ss and saved under accreceivemaintime in the
		// private isnotice preferences, through YJApplication's static fields. commit writes
		// synchronously.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = formatter.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accreceivemaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Same fetch as initBind but with no progress dialog. It reports 3 or 4 so the handler stops
	 * the refresh animation.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				arrayList = financialModule.getAccReceivableFromNetnew(index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;// 没有数据
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Another page is requested while pages shown times pagesize does not exceed total. With
		// total 25 and currentPages 2, 20 <= 25 asks for page 3; once it arrives currentPages is 3
		// and 30 > 25 stops. With total 20, the check still passes at 20, and the extra request
		// ends in message 6.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			// 已经加载所有数据
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends rows with the same keys and format as initHashMap. It writes into maplist, so
	 * BindData must already have created it and the adapter.
	 */
	private void addItem(ArrayList<AccReceivableModel> al) {
		for (int i = 0; i < al.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ysuserid", String.valueOf(al.get(i).getYsuserid2()));// 获取往来单位的id
			map.put("nowmoney", String.valueOf(al.get(i).getQiankuan()));// 获取钱数
			map.put("ysusername", al.get(i).getYsusername());// 获取往来单位
			map.put("yscode", "KH0000" + al.get(i).getYsuserid2());// 获取往来代码
			map.put("htno", al.get(i).getHtno());
			maplist.add(map);
		}
	}

	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				// This local list shadows the field, so the rows already bound from arrayList are
				// untouched. The page reaches the handler in message.obj.
				ArrayList<AccReceivableModel> arrayList = new ArrayList<AccReceivableModel>();
				arrayList = financialModule.getAccReceivableFromNetnew(index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 5;
					message.obj = arrayList;
				} else {
					message.what = 6;// 上拉加载更多没有数据
				}

				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever is running.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
