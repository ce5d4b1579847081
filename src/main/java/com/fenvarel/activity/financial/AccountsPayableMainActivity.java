/*
 * Shows a paged, pull-to-refresh list of accounts-payable rows fetched through FinancialModule.
 * Each fetch runs on a new background thread (initBind, refreshItems, geneMoreItems) and posts a
 * message code to the handler. On the UI thread the handler rebuilds maplist and the
 * SimpleAdapter, or appends to them. The search dialog stores a date range in starttime and
 * endtime, resets paging and calls initBind again. currentPages, index and total are the paging
 * state that onRefresh, onLoadMore and the handler share, and a row tap opens AccPayDetailActivity
 * with that row's contract number and company.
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.fenvarel.model.AccPayableModel;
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

public class AccountsPayableMainActivity extends BaseActivity  implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Context context;
	/**
	 * Backing list of the current SimpleAdapter: initHashMap replaces it and addItem appends to
	 * it, so it must exist before any load-more result arrives.
	 */
	private ArrayList< HashMap<String, String>> maplist;// 列表项数据
	private SimpleAdapter adapter;
	private UserModel userModel;
	private UserModule userModule;
	
	private ArrayAdapter<String> adapter2;
	
	private Spinner ywtypespinner;
	boolean pow1 = false;// 判断弹出时间框次数
	boolean pow2 = false;// 判断弹出其他下拉框
	
	private TextView spaceTextTV;
	private ImageView spaceImg;

	private int currentPages = 1;//当前页
	private int total = 0;//总共多少条数据
	private int pagesize =10;//每页显示数
	private int index = 1;//要请求的页码
	private int allPages = 0; // 总页数
	/**
	 * Set only by the search dialog's confirm button, which falls back to FinancialModule defaults
	 * when a field is left empty.
	 */
	private String starttime="";
	private String endtime="";
	
	private EditText search;
	private List<String> groups;
	private XListView listView;
	private TextView tvtotalmoney;
	/**
	 * Latest page returned by getAccPayableFromNetnew, reassigned from the worker threads in
	 * initBind and refreshItems before they post their message.
	 */
	private ArrayList<AccPayableModel> arrayList;
	private FinancialModule financialModule;
	private ArrayList<HashMap<String, Object>> purchaseList;
	private ProgressDialog proDialog;
	
	/**
	 * Created with no Looper argument while the activity is being constructed, so it runs on the
	 * main thread. It dispatches on msg.what: 1/2 first load with/without rows, 3/4 refresh
	 * with/without rows, 5/6 load-more with/without rows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(true);
				}
				
				// BindData rebuilds the rows from arrayList, which the worker thread replaced
				// before sending this message; the progress dialog from initBind is dismissed
				// afterwards.
				BindData();
				proDialog.dismiss();
				break;
			case 2:
				
				BindData();
				listView.setPullLoadEnable(true);
				// The first page came back empty, so the placeholder text and image are shown.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			case 4:// 刷新
				// Stops the pull-to-refresh header, which onRefresh started.
				onLoad();
				
				BindData();
				listView.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				
				break;
			case 3:// 刷新
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(true);

				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				
				BindData();
				adapter.notifyDataSetChanged();
				
				break;
			
			case 5: // 加载更多
				// The page travels in msg.obj instead of arrayList, so the first page stored in
				// arrayList is left as it was.
				ArrayList<AccPayableModel> nextList = (ArrayList<AccPayableModel>) msg.obj;
				addItem(nextList);
				adapter.notifyDataSetChanged();
				// currentPages grows only after a page with rows arrives, so onLoadMore's next
				// check is based on pages really shown; e.g. after page 2 succeeds, currentPages
				// goes from 1 to 2.
				currentPages = currentPages + 1;
				onLoad();
				
				break;
			case 6:
				// The requested page was empty; the load-more footer still has to be stopped
				// before the toast is shown.
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();

				break;
			
			case 7:
				initGroup();
				break;
			
			case 8:
				// tvset comes from BaseActivity; its background is cleared and it is hidden.
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT)
						.show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initVariables creates groups and financialModule, which initMenu and
		// initBind use. initViews binds listView, tvtotalmoney and search, which the handler and
		// the search listeners touch, so initBind comes last.
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_payable_main);
		initBottom();
		this.setTitle("应付账款");
		
		// Back returns to FinancialMainActivity and finishes this screen instead of just popping
		// it.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountsPayableMainActivity.this, FinancialMainActivity.class);
				startActivity(intent);
				AccountsPayableMainActivity.this.finish();
			}
		});
		
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		
		
		initVariables();
		initViews();
		initMenu();
		
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opening on focus handles the first tap that focuses the field; the click
				// listener below handles later taps while it keeps focus.
				if (search.isFocused() == true) {
					showSearchDialog();

				}
			}
		});
		// 设置输入框点击事件
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});

		initBind();
	}
	private void initMenu() {
		// These entries feed the base-class popup from initpopupWindow, and the click handler
		// below matches them by their text.
		groups.add("应收账款");
		groups.add("日常收支");
		groups.add("资金流水");
		groups.add("取        消");
		initpopupWindow(groups);

		lv_group
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent showIntent = new Intent();
						if (parent.getItemAtPosition(position).equals("应收账款")) {
							showIntent.setClass(context,
									AccountsReceivableMainActivity.class);
							startActivity(showIntent);

						}
						if (parent.getItemAtPosition(position).equals("日常收支")) {
							showIntent.setClass(context,
									DailyBalanceMainActivity.class);
							startActivity(showIntent);

						}
						if (parent.getItemAtPosition(position).equals("资金流水")) {
							showIntent.setClass(context,
									CapitalFlowMainActivity.class);
							startActivity(showIntent);

						}

						if (parent.getItemAtPosition(position).equals("取消")) {
							popupWindow.dismiss();
						}

						// The popup is dismissed after every choice, including the ones that start
						// another screen.
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

					}
				});
	}
	private void setSpinner() {
		
		// Called from showSearchDialog each time, because every dialog inflates a new spinner that
		// needs its own adapter.
		List<String> data=new ArrayList<String>();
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
	
	// 加入搜索框
		protected void showSearchDialog() {
			// Builds a new dialog on every call, so the date fields always start empty. Each date
			// field opens a DatePickerDialog set to today and writes year-(month+1)-day with no
			// zero padding, because Calendar months start at 0 (month index 0 becomes 1).
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			

			builder.setTitle(getResources()
					.getString(R.string.SearchTitle));
			View shareView = getLayoutInflater().inflate(
					R.layout.financial_search_dialog, null);

			final EditText etstartTimeEditText = (EditText) shareView
					.findViewById(R.id.starttime);
			final EditText etendTimeEditText = (EditText) shareView
					.findViewById(R.id.endtime);
			ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
			setSpinner();
			ywtypespinner.setFocusable(false);
			ywtypespinner.setFocusableInTouchMode(false);
			ywtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			etstartTimeEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// The test reads search's focus, not this field's. pow1 flips on each
							// such event, and the picker opens only while pow1 was false, so at
							// most every other focus change shows it.
							if (search.isFocused() == true) {

								if (!pow1) {
									Calendar calendar = Calendar.getInstance();

									new DatePickerDialog(
											AccountsPayableMainActivity.this,
											new DatePickerDialog.OnDateSetListener() {
												public void onDateSet(
														DatePicker dp,
														int year,
														int month,
														int dayOfMonth) {
													etstartTimeEditText
															.setText(year + "-"
																	+ (month + 1)
																	+ "-"
																	+ dayOfMonth);

												}
											}, calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DAY_OF_MONTH))
											.show();
								}

								pow2 = false;
								pow1 = !pow1;
							}
						}
					});

			etstartTimeEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(AccountsPayableMainActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker dp, int year,
										int month, int dayOfMonth) {
									etstartTimeEditText.setText(year + "-"
											+ (month + 1) + "-" + dayOfMonth);

								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			etendTimeEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (search.isFocused() == true) {

								if (!pow1) {
									Calendar calendar = Calendar.getInstance();

									new DatePickerDialog(
											AccountsPayableMainActivity.this,
											new DatePickerDialog.OnDateSetListener() {
												public void onDateSet(
														DatePicker dp,
														int year,
														int month,
														int dayOfMonth) {
													etendTimeEditText
															.setText(year + "-"
																	+ (month + 1)
																	+ "-"
																	+ dayOfMonth);

												}
											}, calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DAY_OF_MONTH))
											.show();
								}

								pow2 = false;
								pow1 = !pow1;
							}
						}
					});

			etendTimeEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(AccountsPayableMainActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker dp, int year,
										int month, int dayOfMonth) {
									etendTimeEditText.setText(year + "-"
											+ (month + 1) + "-" + dayOfMonth);

								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
				}
			});

			builder.setView(shareView);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// Empty start falls back to getFirstDayOfWeek() and empty end to
							// getCurrentDay(). index and currentPages go back to 1 so initBind
							// reloads from the first page, and the range is shown in the search
							// field as "start--end--".
							starttime = etstartTimeEditText.getText()
									.toString();
							endtime = etendTimeEditText.getText().toString();

							if (starttime.trim().length() == 0) {
								starttime = financialModule.getFirstDayOfWeek();
							}
							if (endtime.trim().length() == 0) {
								endtime = financialModule.getCurrentDay();
							}
							index = 1;
							currentPages = 1;
							String conditions = starttime + "--" + endtime+"--";
							search.setText(conditions);
							initBind();
							pow2 = false;
							pow1 = false;
						}

					});

			// Cancel clears the search text and the popup flags without reloading the list.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							pow2 = false;
							pow1 = false;
							String conditions ="";
							search.setText(conditions);
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			// Set after show() so the dialog window takes the full screen width.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
		}

		// 搜索方法
		public void clksearch(View view) {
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
		// The empty UserModel is replaced by the locally stored user, which FinancialModule is
		// then built with.
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		groups = new ArrayList<String>();
		purchaseList = new ArrayList<HashMap<String, Object>>();
		financialModule = new FinancialModule(userModel, context);
		// Starts empty so arrayList is never null before the first fetch replaces it.
		arrayList =new ArrayList<AccPayableModel>();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.acc_pay_list);
		listView.setOnItemClickListener(this);
		// 开始支持加载刷新功能
		listView.setPullRefreshEnable(true);
		// 添加监听功能
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		tvtotalmoney =(TextView) findViewById(R.id.totalmoney);
		search = (EditText) findViewById(R.id.et_psearch);
		
		
	}
	private void initBind(){
		// Indeterminate and cancelable; the handler's cases 1 and 2 dismiss it once the fetch
		// finishes.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				// Fetches page `index`; each caller that wants a fresh list resets index to 1
				// first.
				arrayList = financialModule.getAccPayableFromNetnew(index);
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
	private void initHashMap() {
		maplist = new ArrayList< HashMap<String, String>>();
		// Turns each model into a row map; yscode is "KH0000" plus the id, so id 12 becomes
		// "KH000012".
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ysuserid", String.valueOf(arrayList.get(i).getYsuserid2()));
			map.put("nowmoney", String.valueOf(arrayList.get(i).getQiankuan()));//目前欠款金额
			map.put("ysusername", arrayList.get(i).getYsusername());
			map.put("yscode", "KH0000"+arrayList.get(i).getYsuserid2());
			map.put("htno", arrayList.get(i).getContractcode());
			maplist.add(map);
		}
	}

	private void BindData() {
		
		initHashMap();
		// totalmoney and total are read from financialModule after the fetch, and total is the
		// bound that onLoadMore pages against.
		tvtotalmoney.setText("应付款总额："+financialModule.totalmoney+"元");
		total = financialModule.total;
		// A new adapter is built each time, so replacing maplist in initHashMap never leaves an
		// adapter pointing at the old list. The key and view-id arrays pair up by position.
		adapter = new SimpleAdapter(context, maplist, R.layout.acc_list_item,
				new String[] { "ysuserid","nowmoney", "ysusername", "yscode","htno" },
				new int[] { R.id.tvid,R.id.money, R.id.companyname,R.id.codenum,R.id.htno });

		listView.setAdapter(adapter);
	}

	private void initGroup() {
		// 初始化PopupWindow
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);

		lv_group
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						switch (position) {
						default:
							break;

						}
						// 判断popupwindow如果显示就关闭
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			// 创建菜单
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The context menu gets only a header title and no items.
				menu.setHeaderTitle("管理");

			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Contract number and company are read from the tapped row's TextViews, so the position
	// argument is not used.
	TextView htnum =	(TextView) view.findViewById(R.id.htno);
	TextView company =	(TextView) view.findViewById(R.id.companyname);
	String companyname = company.getText().toString();
	String htno = htnum.getText().toString();
	
		Intent intent = new Intent(this, AccPayDetailActivity.class);
		intent.putExtra("htno", htno);
		intent.putExtra("company", companyname);
		startActivity(intent);
	}

	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
		.getMenuInfo();// 这里获取到菜单项对应的列表项对象

		return super.onContextItemSelected(item);
	}

	// 重写下拉刷新
		@Override
		public void onRefresh() {
			// Resetting both counters makes refreshItems fetch page 1 and lets onLoadMore count
			// from the first page again.
			index = 1;
			currentPages = 1;
			refreshItems();
			// 获得当前刷新时间
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
			String strDate = formatter.format(now);
			// Stores the refresh time (MM-dd HH:mm:ss) under "accpaymaintime" in the private
			// "isnotice" preferences; commit() writes synchronously.
			YJApplication.notice = getSharedPreferences("isnotice", 0);
			YJApplication.editor = YJApplication.notice.edit();
			YJApplication.editor.putString("accpaymaintime", strDate);
			YJApplication.editor.commit();
		}

		private void refreshItems() {
			new Thread() {
				public void run() {
					// Same fetch as initBind but without a progress dialog, and it reports with
					// codes 3 and 4 so the handler also stops the refresh header.
					arrayList = financialModule.getAccPayableFromNetnew(index);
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
			// With total 25 and pagesize 10: currentPages 1 (10<=25) requests page 2, then 2
			// (20<=25) requests page 3, then 3 (30>25) shows the toast. With total 20, page 3 is
			// still requested, comes back empty and ends in handler case 6.
			if (currentPages * pagesize <= total) {
				index = currentPages + 1;// 页数加1
				geneMoreItems();
			} else {
				onLoad();
				Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
			}

		}

		private void addItem(ArrayList<AccPayableModel> list) {
			// Same mapping as initHashMap, but it appends to the maplist that the current adapter
			// already shows.
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ysuserid", String.valueOf(list.get(i).getYsuserid2()));
				map.put("nowmoney", String.valueOf(list.get(i).getQiankuan()));//目前欠款金额
				map.put("ysusername", list.get(i).getYsusername());
				map.put("yscode", "KH0000"+list.get(i).getYsuserid2());
				map.put("htno", list.get(i).getContractcode());
				maplist.add(map);
			}
		}

		private void geneMoreItems() {
			new Thread() {
				public void run() {
					// A local list keeps arrayList holding the first page; the result is passed to
					// the handler in msg.obj.
					ArrayList<AccPayableModel> list = new ArrayList<AccPayableModel>();
					list = financialModule.getAccPayableFromNetnew(index);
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
			// Stops both the refresh header and the load-more footer, whichever is active, on
			// every refresh and load-more path.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
}
