/*
 * Shows a department's monthly plan records for a date range, loaded on a background thread
 * through LogModule and handed back to the UI thread through a Handler. onCreate wires the
 * title-bar buttons, then runs initVariables (default range, modules, stored permission),
 * initViews, initMenu and getData in that order; initMenu needs the groups list and getData needs
 * logModule, both created in initVariables. The search dialog replaces starttime and endtime and
 * refetches, and requestSeq, shared by getData and the handler, keeps only the newest fetch's
 * results on screen. Tapping a row opens DepartMonthDetailActivity with the year, month and
 * department id read from that row's views.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogDepartMonthMainAdapter;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 *部门月计划
 */
public class DepartMonthMainActivity extends BaseActivity implements OnItemClickListener {

	// 上下文对象
	private Context context;

	Button Yuechaxun;
	// listview
	private ListView listView;

	// 本地用户model
	private UserModel userModel;

	// 读取本地数据库
	private UserModule userModule;

	// data 模块
	private LogModule logModule;

	// datarole module
	private LogRoleModule logRoleModule;

	private LogDepartMonthMainAdapter adapter;

	private int currentPages = 1;

	private int total = 0;

	private int pagesize = 10;

	private int index = 1;

	private int allPages = 0;

	protected String startTime = "";

	protected String endTime = "";

	/**
	 * pow1 flips on each qualifying focus change in the search dialog so a date picker opens only
	 * on every other one; both flags go back to false when the dialog is confirmed or cancelled.
	 */
	boolean pow1 = false;
	boolean pow2 = false;

	private TextView spaceTextTV;
	private ImageView spaceImg;

	private ProgressDialog proDialog;
	private ArrayList<DepartMonthkLogModel> arrayList;
	private List<String> groups;

	/**
	 * Range sent to getDepartMonthList. It starts as the current year's first and last day in
	 * initVariables and is replaced only when the search dialog is confirmed with both dates
	 * filled.
	 */
	private String starttime = "";
	private String endtime = "";

	private EditText search;

	// Counts getData calls on the UI thread; only the latest fetch's results are shown.
	private int requestSeq = 0;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views, while getData's worker thread only posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Drops results from any fetch that is not the latest. For example, if searches 1 and
			// 2 are started and fetch 1 ends last, its arg1 is 1 while requestSeq is 2, so the
			// list keeps search 2's rows.
			if (msg.arg1 != requestSeq) {
				return;
			}
			arrayList = (ArrayList<DepartMonthkLogModel>) msg.obj;
			// what is 1 for a non-empty list and 0 for an empty one. Both branches install a new
			// adapter, so an empty result also clears the old rows, and only the empty-state text
			// and image differ.
			if (msg.what == 1) {
				adapter = new LogDepartMonthMainAdapter(context, arrayList);
				listView.setAdapter(adapter);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
			} else {
				adapter = new LogDepartMonthMainAdapter(context, arrayList);
				listView.setAdapter(adapter);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
			}
		}
	};
	/**
	 * Stored permission string; any non-blank value gets the same navigation targets as a manager
	 * in initMenu.
	 */
	private String compentence = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_depart_month_main);
		setTitle("部门月计划");
		initBottom();
		// Back returns to LogsMainActivity and closes this screen instead of just popping the
		// stack.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DepartMonthMainActivity.this, LogsMainActivity.class);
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
		initVariables();
		initViews();
		initMenu();
		getData();

		// Focus events fire on both gain and loss; the isFocused check limits the dialog to
		// gaining focus, and the click listener covers taps while the field already has focus.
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

	}

	/**
	 * Builds a date range dialog from the shared financial search layout with its business-type
	 * spinner hidden. Each date field opens a DatePickerDialog on click, and on focus when the
	 * pow1 gate allows it.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));

		View shareView = getLayoutInflater().inflate(
				R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView
				.findViewById(R.id.endtime);
		Spinner ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		ywtypespinner.setVisibility(View.GONE);
		etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (search.isFocused()) {
					if (pow1 == false) {
						Calendar calendar = Calendar.getInstance();
						DatePickerDialog datePickerDialog = new DatePickerDialog(
								DepartMonthMainActivity.this,
								new OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view,
														  int year, int monthOfYear,
														  int dayOfMonth) {
										// DatePicker months are 0-based, so one is added. Picking
										// the fifth day of the third month gives monthOfYear 2 and
										// the text "year-3-5", with no zero padding.
										etstartTimeEditText.setText("" + year
												+ "-" + (monthOfYear + 1) + "-"
												+ dayOfMonth);
									}
								}, calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH));
						datePickerDialog.show();

					}
					pow2 = false;
					pow1 = !pow1;

				}

			}
		});
		etstartTimeEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						DepartMonthMainActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						etstartTimeEditText.setText("" + year
								+ "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		etendTimeEditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (search.isFocused()) {
							if (pow1 == false) {
								Calendar calendar = Calendar.getInstance();
								DatePickerDialog datePickerDialog = new DatePickerDialog(
										DepartMonthMainActivity.this,
										new OnDateSetListener() {
											@Override
											public void onDateSet(
													DatePicker view, int year,
													int monthOfYear,
													int dayOfMonth) {
												etendTimeEditText
														.setText("" + year
																+ "-"
																+ (monthOfYear + 1)
																+ "-"
																+ dayOfMonth);
											}
										}, calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH), calendar
										.get(Calendar.DAY_OF_MONTH));
								datePickerDialog.show();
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
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						DepartMonthMainActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						etendTimeEditText.setText("" + year
								+ "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		builder.setView(shareView);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank or whitespace-only dates are rejected with a toast and the current
						// list is left unchanged. Only when both are present is the range stored,
						// shown as the search label and fetched again.
						dialog.dismiss();

						starttime = etstartTimeEditText.getText().toString();
						endtime = etendTimeEditText.getText().toString();


						if (starttime.trim().length() == 0) {
							Toast.makeText(context, "请选择开始时间",
									Toast.LENGTH_SHORT).show();
						} else if (endtime.trim().length() == 0) {
							Toast.makeText(context, "请选择结束时间",
									Toast.LENGTH_SHORT).show();
						} else {
							// index goes back to the first page before the new query.
							index = 1;
							String conditions = "搜索条件："+starttime+"--"+endtime;
							search.setText(conditions);
							getData();

							pow2 = false;
							pow1 = false;
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only clears the label and the flags; starttime, endtime and the
						// list keep the last confirmed search.
						dialog.dismiss();
						pow2 = false;
						pow1 = false;
						String conditions ="";
						search.setText(conditions);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The width is changed after show() so it overrides the window's default size and the
		// dialog fills the screen width.
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Fetches the range in starttime and endtime off the UI thread. The progress dialog can be
	 * cancelled, but the handler still replaces the list when the latest fetch ends.
	 */
	private void getData() {
		// 显示进度条
		proDialog = ProgressDialog.show(DepartMonthMainActivity.this, "连接中..", "连接中..请稍后....",
				true, true);
		// Taking the sequence number and copying the range into finals on the UI thread ties this
		// fetch to the values at call time, so a later search cannot change what this thread asks
		// for or how its result is judged.
		final int seq = ++requestSeq;
		final String qStart = starttime;
		final String qEnd = endtime;
		new Thread() {
			public void run() {

				// Each fetch hands its own list to the handler, so each search shows only its
				// own results.
				ArrayList<DepartMonthkLogModel> result = logModule.getDepartMonthList(qStart, qEnd);
				Message message = new Message();
				message.arg1 = seq;
				message.obj = result;
				// what tells the handler whether to hide or show the empty-state views.
				if (result.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		}.start();
	}


	/**
	 * 
	 * 初始化变量
	 * 
	 */
	private void initVariables() {
		// Assigned first because every module built below, and the later toasts and adapters, use
		// this context.
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		this.groups = new ArrayList<String>();
		this.arrayList = new ArrayList<DepartMonthkLogModel>();
		this.logModule = new LogModule(context);
		this.logRoleModule = new LogRoleModule(context);
		// Default range is the whole current year, built and formatted by LogModule.
		starttime = logModule.formatDate(logModule.getCurrYearFirst());
		endtime = logModule.formatDate(logModule.getCurrYearLast());
		// 当前权限
		YJApplication.compentence = getSharedPreferences("compentence",
				Context.MODE_PRIVATE);
		compentence = YJApplication.compentence.getString("compentence", "");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Replaces the list built in initVariables with the layout's list, so row taps reach this
		// activity's onItemClick.
		listView = (ListView) findViewById(R.id.departmonth_list);
		listView.setOnItemClickListener(this);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search = (EditText) findViewById(R.id.et_psearch);
		Yuechaxun = (Button) findViewById(R.id.Yuechaxun);
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		// Menu text doubles as the action key, because the listener below compares each clicked
		// item's text with these labels.
		this.groups.add("去日计划");
		this.groups.add("去周计划");
		this.groups.add("去月计划");
		this.groups.add("取        消");
		initpopupWindow(groups);
		// Each navigation entry opens the department-wide screen for managers or holders of a
		// stored permission, and otherwise the personal screen with an "action" extra. This
		// activity finishes after each navigation.
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();

				if (adapterView.getItemAtPosition(position).equals("去日计划")) {
					//判断是否是管理人员或者付权限
					if (logRoleModule.isManager() || compentence.trim().length()!=0) {
						showIntent.setClass(DepartMonthMainActivity.this,LogDaysMainActivity.class);
					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartMonthMainActivity.this,LogDayPersonalMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("去月计划")) {
					//判断是否是管理人员或者付权限
					if (logRoleModule.isManager() || compentence.trim().length()!=0) {
						showIntent.setClass(DepartMonthMainActivity.this,LogMonthsMainActivity.class);
					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartMonthMainActivity.this,LogMonthPersonalMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("去周计划")) {
					//判断是否是管理人员或者付权限
					if (logRoleModule.isManager() || compentence.trim().length()!=0) {
						showIntent.setClass(DepartMonthMainActivity.this,LogWeeksMainActivity.class);

					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartMonthMainActivity.this,LogWeekPersonalMainActivity.class);
					}



					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("绩效查看")) {
					//判断是否是管理人员或者付权限
					if (!logRoleModule.isManager() && compentence.trim().length()==0) {
						showIntent.setClass(DepartMonthMainActivity.this,PerformanceCheckActivity.class);

					} else {
						showIntent.setClass(DepartMonthMainActivity.this,LogPerformanceActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("去部门周")) {


					showIntent.setClass(context, DepartWeekMainActivity.class);
					startActivity(showIntent);
					finish();

				}
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// Closes the popup after any item, including ones that match no label.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * Values come from the tapped row's TextViews rather than arrayList, so the detail screen gets
	 * the strings exactly as the adapter displayed them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		TextView year = (TextView) view.findViewById(R.id.dm_year);
		TextView month = (TextView) view.findViewById(R.id.dm_month);
		TextView departid = (TextView) view.findViewById(R.id.dm_departid);
		String dmmonth = month.getText().toString();
		String dmyear = year.getText().toString();
		Intent intent = new Intent(this, DepartMonthDetailActivity.class);
		intent.putExtra("year",dmyear );
		intent.putExtra("month", dmmonth);
		intent.putExtra("departid", departid.getText().toString());
		startActivity(intent);
	}
}
