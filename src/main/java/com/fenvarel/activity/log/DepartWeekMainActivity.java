/*
 * Shows a department's weekly plans for a date range, which starts as the current year's first to
 * last day. onCreate runs initVariables, then initViews and initMenu, then getData. getData
 * fetches on a worker thread and posts the list to the handler, tagged with a sequence number. The
 * handler keeps only the latest fetch, rebuilds the adapter and toggles the empty-state views. The
 * search dialog stores a new start and end time and refetches. A row tap opens the detail screen
 * using values read from the row's text views, and the popup menu switches to day, week or month
 * lists depending on the user's role.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fenvarel.adapter.LogDepartWeekMainAdapter;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DepartWeekMainActivity extends BaseActivity implements OnItemClickListener {
	private ArrayList<DepartMonthkLogModel> arrayList;//部门周计划数据
	private LogDepartWeekMainAdapter adapter;
	private UserModel userModel;
	private Context context;
	private UserModule userModule;
	private LogModule logModule;
	private LogRoleModule logRoleModule;
	private ListView listView;
	private TextView  spaceTextTV;//"没有数据"文本显示
	private ImageView spaceImg;//“没有数据”图片显示
	private EditText search;

	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1; 
	private int allPages = 0;
	/**
	 * pow1 flips on every date-field focus event that occurs while the outer search field is
	 * focused, so those events alternate between opening a picker and skipping it; confirm and
	 * cancel both reset it to false.
	 */
	boolean pow1 =false;
	boolean pow2 =false;
	private ProgressDialog proDialog;
	private String starttime = "";
	private String endtime = "";

	// Counts getData calls on the UI thread; only the latest fetch's results are shown.
	private int requestSeq = 0;

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Stale results are dropped: if a search starts fetch 2 while fetch 1 is still
			// running, fetch 1's list arrives with arg1 = 1 and is ignored, so it cannot overwrite
			// the newer list.
			if (msg.arg1 != requestSeq) {
				return;
			}
			arrayList = (ArrayList<DepartMonthkLogModel>) msg.obj;
			// Both branches install a fresh adapter over the received list; what == 1 means the
			// worker found at least one row, and only the visibility of the "no data" text and
			// image differs.
			if (msg.what == 1) {

				adapter = new LogDepartWeekMainAdapter(context, arrayList);
				listView.setAdapter(adapter);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
			} else {
				adapter = new LogDepartWeekMainAdapter(context, arrayList);
				listView.setAdapter(adapter);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
			   
			}
		}
	};
	



	/**
	 * Read from shared preferences in initVariables; a non-blank value sends menu navigation to
	 * the team lists, the same as a manager role.
	 */
	private String compentence = "";
	private List<String> groups;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_depart_month_main);
		setTitle("部门周计划");
		initBottom();
		// Back returns to the log main screen and finishes this one rather than relying on the
		// back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DepartWeekMainActivity.this, LogsMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 设置（浮动菜单）
		tvset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// initVariables must run first because it creates context, logModule, logRoleModule and
		// groups, which initMenu, getData and the handler all use.
		initVariables();
		initViews();
		initMenu();
		
		getData();
		// 外层的搜索控件，光标开始为获取状态时弹出搜索条件
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();
				}
			}
		});
		
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		
	}
	
	// 弹出查询界面设计
		protected void showSearchDialog() {
			// The dialog reuses the financial search layout and hides its business-type spinner,
			// leaving only the start and end date fields.
			AlertDialog.Builder builder = new AlertDialog.Builder(DepartWeekMainActivity.this);
			builder.setTitle(getResources().getString(R.string.SearchTitle));
			LayoutInflater shareInflater = getLayoutInflater();
			View shareView = shareInflater.inflate(R.layout.financial_search_dialog, null);
			final EditText etstartTimeEditText = (EditText) shareView.findViewById(R.id.starttime);
			final EditText etendTimeEditText = (EditText) shareView.findViewById(R.id.endtime);
			Spinner ywList = (Spinner) shareView.findViewById(R.id.ywtype);
			ywList.setVisibility(View.GONE);
			etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The check is on the outer search field's focus, not the date field's, and a
					// picker opens only while pow1 is false.
					if (search.isFocused()) {
						if (!pow1) {
							Calendar calendar = Calendar.getInstance();
							new DatePickerDialog(DepartWeekMainActivity.this,
									new OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									// DatePicker months are zero-based, hence the +1, and parts
									// are not zero-padded: year Y, monthOfYear 2, day 5 gives
									// "Y-3-5".
									etstartTimeEditText.setText(year + "-"
											+ (monthOfYear + 1) + "-" + dayOfMonth
											);
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DATE)).show();
						}
							pow2=false;
							pow1 = !pow1;
						}
						}
				});
			etstartTimeEditText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap always opens a picker seeded with today, regardless of pow1.
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(DepartWeekMainActivity.this,
							new OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etstartTimeEditText.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth
									);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DATE)).show();
				}
			});

			etendTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if (search.isFocused()) {
					if (!pow1) {
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(DepartWeekMainActivity.this,
								new OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								etendTimeEditText.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth
										);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DATE)).show();
					}
						pow2=false;
					pow1 = !pow1;
					}
					
				}
			});
			etendTimeEditText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(DepartWeekMainActivity.this,
							new OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etendTimeEditText.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth
									);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DATE)).show();
				}
			});
			builder.setView(shareView);

			// 确定按钮
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Both fields are copied into the shared starttime and endtime before
					// validation, so a blank entry replaces the stored value even though no fetch
					// follows.
					starttime = etstartTimeEditText.getText().toString();
					endtime = etendTimeEditText.getText().toString();

					if (starttime.trim().length() == 0) {
						Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
					} else if (endtime.trim().length() == 0) {
						Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
					} else {
						// On valid input the range is echoed in the search field and getData
						// refetches with it; getData reads the fields only at call time.
						index = 1;
						String conditions = "搜索条件：" + starttime + "--" + endtime;
						search.setText(conditions);
						getData();
						pow2=false;
						pow1 = false;
						
						
					}
				}
			});
			// 取消按钮
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel clears the search text and the flags but keeps the previous starttime
					// and endtime, so the next fetch reuses the last accepted range.
					dialog.dismiss();
					pow2=false;
					pow1 = false;
					String conditions = "";
					search.setText(conditions);
					
				}
			});
			// 定义对话框
	        final AlertDialog dialog = builder.create();
	        dialog.show();
	        // The window attributes are changed after show() so that the dialog spans the full
	        // screen width and wraps its content height.
	        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        // 宽度
	        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
	        // 高度
	        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
	        dialog.getWindow().setAttributes(lp);
		
		}
		// 按时间范围获取部门周计划列表
		private void getData(){
			
			// The progress dialog is indeterminate and can be cancelled by the user; otherwise the
			// handler dismisses it only when the matching latest result arrives.
			proDialog = ProgressDialog.show(DepartWeekMainActivity.this, "连接中..", "连接中..请稍后....", true, true);
			// The sequence number and range are captured as finals on the UI thread, so the worker
			// queries the range as it stood at call time, and the handler can tell whether this
			// fetch is still the newest.
			final int seq = ++requestSeq;
			final String qStart = starttime;
			final String qEnd = endtime;
			new Thread() {
				public void run() {
				   
					// Each fetch hands its own list to the handler, which shows only the latest.
					// The result must be non-null because size() is called on it directly.
					ArrayList<DepartMonthkLogModel> result = logModule.getDepartWeekList(qStart, qEnd);
					Message message = new Message();
					message.arg1 = seq;
					message.obj = result;
					// what tells the handler whether to show or hide the empty-state views: 1 for
					// a non-empty list, 0 otherwise.
					if (result.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					// The handler was built on the main thread with that thread's looper, so
					// handleMessage and its view updates run there rather than on this worker.
					handler.sendMessage(message);
				}
			}.start();
		}

	private void initVariables() {
		context = this;

		userModel = new UserModel();
		userModule = new UserModule(context);
		// The freshly built UserModel is replaced by the locally stored user returned by
		// userModule.
		userModel = userModule.getlocalUser();
		// This XListView is replaced by the layout's list in initViews, which is the one that
		// receives adapters.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		arrayList = new ArrayList<DepartMonthkLogModel>();
		// 数据处理
		logModule = new LogModule(context);
		logRoleModule = new LogRoleModule(context);
		// 获取当前年份的时间范围
		starttime = logModule.formatDate(logModule.getCurrYearFirst());
		endtime = logModule.formatDate(logModule.getCurrYearLast());
		
		
		// The preferences object is kept on YJApplication's static field, and the "compentence"
		// key defaults to an empty string, which counts as no extra permission.
		YJApplication.compentence = getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.departmonth_list);
		listView.setOnItemClickListener(this);

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		search = (EditText) findViewById(R.id.et_psearch);
	}

	/**
	 * Menu entries are matched by their exact label text, so a label here must equal the string
	 * compared in the click listener for its branch to run.
	 */
	private void initMenu() {
		groups.add("去日计划");
		groups.add("去周计划");
		groups.add("去月计划");
		groups.add("取        消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				Intent showIntent = new Intent();
				// 去日计划列表
				if (adapterView.getItemAtPosition(position).equals("去日计划")) {
					// Managers, or users with a non-blank compentence, go to the team list; others
					// go to their personal list with an "action" extra set.
					if (logRoleModule.isManager() || compentence.trim().length() != 0 ) {
						showIntent.setClass(DepartWeekMainActivity.this, LogDaysMainActivity.class);
					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekMainActivity.this, LogDayPersonalMainActivity.class);
					}
					startActivity(showIntent);
					// finish() keeps this screen off the back stack when switching to another plan
					// list.
					finish();
				}
				//去月计划列表
				if (adapterView.getItemAtPosition(position).equals("去月计划")) {
					if (logRoleModule.isManager() || compentence.trim().length() != 0 ) {
						showIntent.setClass(DepartWeekMainActivity.this, LogMonthsMainActivity.class);
					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekMainActivity.this, LogMonthPersonalMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				//去周计划列表
				if (adapterView.getItemAtPosition(position).equals("去周计划")) {
					if (logRoleModule.isManager() || compentence.trim().length() != 0 ) {
						showIntent.setClass(DepartWeekMainActivity.this, LogWeeksMainActivity.class);
					} else {
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekMainActivity.this, LogWeekPersonalMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				//绩效查看
				if (adapterView.getItemAtPosition(position).equals("绩效查看")) {
					if (logRoleModule.isManager() || compentence.trim().length() != 0 ) {
						showIntent.setClass(DepartWeekMainActivity.this, LogPerformanceActivity.class);
					} else {
						showIntent.setClass(DepartWeekMainActivity.this, PerformanceCheckActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				//去部门月列表
				if (adapterView.getItemAtPosition(position).equals("去部门月")) {
					showIntent.setClass(context, DepartMonthMainActivity.class);
					
					startActivity(showIntent);
					finish();
				}
				
				// 取消
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// Every click ends here, so the popup closes after any item, including the cancel
				// entry.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's hidden and visible text views carry the start time, end time and department
		// id; these locals shadow the fields of the same names.
		TextView starttime = (TextView) view.findViewById(R.id.dm_starttime);
		TextView endtime = (TextView) view.findViewById(R.id.dm_endtime);
		TextView departid = (TextView)view.findViewById(R.id.dm_departid);
		Intent intent = new Intent(this,DepartWeekDetailActivity.class);
		intent.putExtra("starttime", starttime.getText().toString());
		intent.putExtra("endtime", endtime.getText().toString());
		intent.putExtra("departid", departid.getText().toString());
		// The detail screen is started without finish(), so back returns to this list.
		startActivity(intent);
	}

}
