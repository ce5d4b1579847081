/*
 * Shows per-account figures (bank, card number, initial, current, outgoing and incoming amounts)
 * for a date range in a pull-to-refresh XListView, fetched through FinancialModule. onCreate wires
 * the views and starts the first load. initBind, refreshItems and geneMoreItems each fetch on a
 * background thread and post a numbered Message to the handler. The handler then rebinds the
 * adapter, toggles the empty-state views and stops the list's loading indicators on the main
 * thread. The shared starttime and endtime fields drive every fetch: they start as the
 * month-to-date range and are later set by the search dialog's OK button.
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fenvarel.adapter.FinancialAdapter;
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
 * @ClassName: AccountMainActivity
 * @Description: 账号金额统计主页面
 * 
 */
public class AccountMainActivity extends BaseActivity implements OnItemClickListener,IXListViewListener {
	/** 加载中进度条 */
	private ProgressDialog proDialog;
	
	/** 当前页 */
	private int currentPages = 1;
	/** 总条数 */
	private int total = 0;
	/** 每页大小 */
	private int pagesize = 10;
	/** 请求数据下标 */
	private int index = 1;
	/** 总页数 */
	private int allPages = 0;
	
	/** 自定义下拉刷新列表 */
	private XListView listView;
	
	/** 上下文 */
	private Context context;
	/** 无数据提示 */
	private TextView spaceTextTV;
	/** 搜索框 */
	private EditText search;
	/** 用户数据模型类 */
	private UserModel userModel;
	/** 无数据图片 */
	private ImageView spaceImg;
	/** 列表Adapter */
	private FinancialAdapter adapter;
	/** 用户数据模块类 */
	private UserModule userModule;
	/** 数据模块类 */
	private FinancialModule financialModule;

	/** 异步线程返回map */
	private ArrayList<HashMap<String, Object>> maplist;
	
	/** 条件开关 */
	boolean pow1 = false, pow2 = false;

	/** 时间查询条件 */
	private String starttime = "", endtime = "";
	
	/**
	 * Business-type selector from the search dialog layout; showSearchDialog looks it up again on
	 * each call and hides it, so the dialog collects only the two dates.
	 */
	private Spinner ywtypespinner;
	
	/** 业务类型信息适配器 */
	private ArrayAdapter<String> adapter2;
	
	/**
	 * Popup menu labels; initMenu and initGroup both append to this one list, so initGroup's
	 * entries would follow those initMenu already added.
	 */
	private List<String> groups;

	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_main);
		initBottom();
		setTitle("账号金额统计");
		// Back starts FinancialMainActivity and finishes this activity, so this screen does not
		// stay underneath it on the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountMainActivity.this,
						FinancialMainActivity.class);
				startActivity(intent);
				AccountMainActivity.this.finish();
			}
		});
		/** 右上方显示按钮 */
		tvset.setOnClickListener(new View.OnClickListener() {// 创建监听
					@Override
					public void onClick(final View v) {
						showWindow(v);
					}
				});
		// Order matters: initVariables creates groups and financialModule, initViews assigns
		// search, and initMenu then fills groups. The search.setText call below needs both
		// financialModule and search, so moving it earlier would hit null fields.
		initVariables();
		initViews();
		initMenu();
		// Shows the same month-to-date range that initVariables stored in starttime and endtime,
		// so the text matches what the first fetch requests.
		search.setText(financialModule.getFirstDayOfTheMonth() + "--"
				+ financialModule.getCurrentDay());
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (search.isFocused()) {
					/** 时间选择 */
					showSearchDialog();
				}
			}
		});
		// A view keeps one focus listener, so this one replaces the listener set just above;
		// either way, focusing the search field opens the date dialog.
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (search.isFocused()) {
					/** 时间选择 */
					showSearchDialog();
				}
			}
		});

		// The click listener also opens the dialog, because tapping a field that already has focus
		// produces no new focus change.
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				showSearchDialog();
			}
		});
		// First load, using the starttime and endtime values set in initVariables.
		initBind();
	}
	
	private void initMenu(){
		
		// 初始化菜单(弹出菜单)
		groups.add("应付账款");
		groups.add("日常收支");
		groups.add("资金流水");
		groups.add("取        消");
		initpopupWindow(groups);
		// Dispatches on the clicked row's text, so each label compared below must match the added
		// label exactly, spaces included.
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent showIntent = new Intent();
				// Each match starts the chosen screen without finishing this one, so back returns
				// here.
				if (parent.getItemAtPosition(position).equals("应付账款")) {
					showIntent.setClass(context, AccountsPayableMainActivity.class);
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
				// Runs after every choice, so the popup closes whichever row was picked.
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 显示查询dialog
	 *
	 */
	protected void showSearchDialog() {
		// Builds the date-range dialog: OK stores the range and reloads from page 1, while Cancel
		// clears the search text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		// 自定义对话框
		View shareView = getLayoutInflater().inflate(
				R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView
				.findViewById(R.id.endtime);
		// The spinner is hidden and made non-focusable, so focus can only move between the two
		// date fields.
		ywtypespinner = (Spinner)shareView.findViewById(R.id.ywtype);
		ywtypespinner.setVisibility(View.GONE);

		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
		// Each opening prefills month-to-date rather than the last chosen range, because the
		// fields come from a freshly inflated layout.
		etstartTimeEditText.setText(financialModule.getFirstDayOfTheMonth());
		etendTimeEditText.setText(financialModule.getCurrentDay());
		etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// Acts only while the main search field reports focus, not this field. Each
				// qualifying change flips pow1, and the picker opens only when pow1 was false, so
				// it appears on every other such change.
				if (search.isFocused()) {
					if (!pow1) {
						// 初始化Calendar日历对象
							Calendar mycalendar = Calendar.getInstance();
							int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
							int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
							int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
							DatePickerDialog dpd = new DatePickerDialog(AccountMainActivity.this,
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(
												final DatePicker dp,
												final int year,
												final int month, final int day) {
											// DatePicker months are zero-based, hence month + 1;
											// month index 2 and day 5 are written as <year>-3-5,
											// with no zero padding.
											etstartTimeEditText.setText(year + "-"
													+ (month + 1) + "-" + day);
										}
									}, year, month, day);// 创建DatePickerDialog对象
						dpd.show();// 显示DatePickerDialog组件
					}
					// pow2 is only ever set to false in this class; pow1 alone gates the picker.
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});
		// A tap opens the picker unconditionally, seeded with today's date rather than the date
		// already in the field.
		etstartTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
			// 初始化Calendar日历对象
				Calendar mycalendar = Calendar.getInstance();
				int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
				int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
				int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
				DatePickerDialog dpd = new DatePickerDialog(
						AccountMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(final DatePicker dp,
									final int year, final int month,
									final int day) {
								etstartTimeEditText.setText(year + "-"
										+ (month + 1) + "-" + day);
							}
						}, year, month, day);// 创建DatePickerDialog对象
				dpd.show();// 显示DatePickerDialog组件
			}
		});
		// Mirrors the start field's focus listener and shares the same pow1 flag, so focus changes
		// on either field flip one toggle.
		etendTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (search.isFocused()) {
					if (!pow1) {
						// 初始化Calendar日历对象
						Calendar mycalendar = Calendar.getInstance();
						int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
						int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
						int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
						DatePickerDialog dpd = new DatePickerDialog(
								AccountMainActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(final DatePicker dp,
											final int year, final int month,
											final int day) {
										etendTimeEditText.setText(year + "-"
												+ (month + 1) + "-" + day);
									}
								}, year, month, day);// 创建DatePickerDialog对象
						dpd.show();// 显示DatePickerDialog组件
					}
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});
		// Same as the start field's click handler, but the chosen date goes into the end field.
		etendTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 初始化Calendar日历对象
				Calendar mycalendar = Calendar.getInstance();
				int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
				int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
				int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
				DatePickerDialog dpd = new DatePickerDialog(
						AccountMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(final DatePicker dp,
									final int year, final int month,
									final int day) {
								etendTimeEditText.setText(year + "-"
										+ (month + 1) + "-" + day);
							}
						}, year, month, day);// 创建DatePickerDialog对象
				dpd.show();// 显示DatePickerDialog组件
			}
		});

		builder.setView(shareView);
		// The blank checks use trim, so whitespace-only input counts as empty. On valid input,
		// index and currentPages go back to 1 because a new range restarts paging; the search text
		// then shows the range and initBind refetches.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				if (starttime.trim().length() == 0) {
					Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT)
							.show();
				} else if (endtime.trim().length() == 0) {
					Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					index = 1;
					currentPages = 1;
					String conditions =starttime
							+ "--" + endtime;
					search.setText("查询日期：" + conditions);
					initBind();
				}
				// Both flags are reset on every OK press, valid or not, so the next dialog's focus
				// toggle starts from false.
				AccountMainActivity.this.pow2 = false;
				AccountMainActivity.this.pow1 = false;
			}
		});
		// Cancel blanks the search text but keeps starttime and endtime, so a later
		// pull-to-refresh still uses the previous range.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AccountMainActivity.this.pow2 = false;
				AccountMainActivity.this.pow1 = false;
				String conditions = "";
				search.setText(conditions);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The layout params are changed after show(): the width fills the screen and the height
		// wraps the content.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 打开查询dialog
	 *
	 */
	public void clksearch(View v) {
		// A public method taking a View is the shape a layout's onClick attribute calls.
		showSearchDialog();
	}

	/**
	 * The empty Message has what 0, which falls to the handler's default branch and does nothing.
	 */
	private void getOperationRole() {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 初始化变量
	 *
	 */
	private void initVariables() {
		// context is this activity; the module constructors and the toasts use it.
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The new UserModel is replaced at once by the locally stored user, which FinancialModule
		// then receives.
		userModel = userModule.getlocalUser();
		// This list is replaced by the layout's list in initViews.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		financialModule = new FinancialModule(userModel, context);
		maplist = new ArrayList<HashMap<String, Object>>();
		starttime = financialModule.getFirstDayOfTheMonth();
		endtime = financialModule.getCurrentDay();
		// The preferences live in static YJApplication fields; onLoad reads the refresh time from
		// YJApplication.notice, so this must run before any load finishes.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
	}


	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 初始化控件
	 *
	 */
	private void initViews() {
		// The activity is both the item-click listener and the XListView listener, so the list
		// calls onRefresh and onLoadMore below.
		listView = (XListView) findViewById(R.id.account_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search = (EditText) findViewById(R.id.et_rsearch);
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 初始化数据
	 *
	 */
	private void initBind() {
		// The progress dialog is indeterminate and cancelable; handler cases 1 and 2 dismiss it,
		// and cancelling it does not stop the worker thread.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		new Thread() {
			@Override
			public void run() {
				// Runs on a worker thread and writes the shared maplist, which the handler reads
				// on the main thread once the message arrives: what 1 means rows came back, 2
				// means none did.
				maplist = financialModule.getAccountBudgetFromNet(starttime, endtime);
				Message message = new Message();
				if (maplist.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 动态绑定listView控件
	 *
	 */
	private void BindData() {
		// Builds a new adapter on each call; the key array and the view-id array pair by position,
		// so the Nth key fills the Nth view, and both need six entries in the same order.
		adapter = new FinancialAdapter(this, maplist,
				R.layout.account_list_item, new String[] {
						"Bank", "CardNum", "InitialValue", "CurrentValue","zc","sr" },
				new int[] { R.id.bandname, R.id.cardnum,
						R.id.startmoney, R.id.endmoney, R.id.outmoney,R.id.inmoney });
		listView.setAdapter(adapter);
	}

	/**
	 * @ClassName: AccountMainActivity
	 * @Description: 初始化菜单(弹出菜单)
	 * 
	 */
	private void initGroup() {
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Every position falls to default, which only dismisses the popup; the Intent is
				// never started.
				switch (position) {
				default:
					if (popupWindow != null)
						popupWindow.dismiss();
					break;
				}
			}
		});
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(final ContextMenu menu,
					final View v, final ContextMenuInfo menuInfo) {
				// Sets only a header; no items are added to the context menu here.
				menu.setHeaderTitle("管理");
			}
		});
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 点击事件
	 *
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 长时间点击时事件
	 *
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// menuInfo is read, but handling is left to the superclass.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		return super.onContextItemSelected(item);
	}

	/**
	 * 多线程获取网络数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so this runs there and
			// can touch views. Codes 1/2 come from initBind, 3/4 from refreshItems and 5/6 from
			// geneMoreItems.
			switch (msg.what) {

			case 1:// 搜索加载获取的数据
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				// Pull-up loading stays on only when at least 10 rows came back (the pagesize
				// value); 9 rows is less than a page, so it is turned off.
				if (maplist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				proDialog.dismiss();
				break;
			case 2:// 未获取到数据
				// The empty list is bound so that old rows disappear before the empty-state views
				// appear.
				BindData();
				proDialog.dismiss();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:// 刷新保存获取的数据
				if (maplist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// onLoad stops the pull indicator and shows the stored refresh time before the new
				// data is rebound.
				onLoad();
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 4:// 未获取到刷新数据
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:// 更多
				// msg.obj holds the list from geneMoreItems; its rows are appended to maplist, and
				// currentPages advances by one only on this success path.
				ArrayList<HashMap<String, Object>> nextList = (ArrayList<HashMap<String, Object>>) msg.obj;
				addItem(nextList);
				adapter.notifyDataSetChanged();
				currentPages++;
				onLoad();
				break;
			case 6:// 查询不到更多数据
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			case 7:// 初始化弹出菜单
				initGroup();
				break;
			case 8:// 隐藏菜单按钮
				// The background is replaced with an empty BitmapDrawable before the button is
				// hidden.
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:// 删除成功
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10:// 删除失败
				Toast.makeText(context, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 下拉刷新列表事件
	 *
	 */
	@Override
	public void onRefresh() {
		// Paging restarts at page 1 before the refetch.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		// The time is stamped as month-day and time and committed synchronously here. The worker's
		// message is handled on this same main thread only after onRefresh returns, so onLoad in
		// cases 3 and 4 shows this refresh's time.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("accreceivemaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 刷新列表
	 *
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				// what 3 when rows came back, 4 when the result is empty.
				maplist = financialModule.getAccountBudgetFromNet(starttime, endtime);
				Message message = new Message();
				if (maplist.size() > 0) {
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
		// Loads more only while pages shown times pagesize stays within total. For example,
		// currentPages 2, pagesize 10 and total 25 give 20 <= 25, so index becomes 3. With total
		// at its initial 0, the first check is 10 <= 0, which takes the else branch.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void addItem(ArrayList<HashMap<String, Object>> list) {
		// Appends in order onto maplist, the list that the handler's other cases rebind.
		for (int i = 0; i < list.size(); i++) {
			maplist.add(list.get(i));
		}
	}

	/**
	 * @Function: AccountMainActivity.java
	 * @Description: 加载更多
	 *
	 */
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// The request carries only the date range, not index. A non-empty result is sent
				// in msg.obj with what 5; an empty one sends what 6.
				list = financialModule.getAccountBudgetFromNet(starttime, endtime);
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
	 * @Function: AccountMainActivity.java
	 * @Description: 停止listView加载或刷新
	 *
	 */
	private void onLoad() {
		// Stops both indicators, whichever gesture was active, and shows "刚刚" until a refresh time
		// has been stored.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"accreceivemaintime", "刚刚"));
	}
}
