/*
 * Loads a list of personnel records through OfficeModule and shows it in a searchable list that
 * grows in pages of 15. The intent extra biaoshi picks the query: 0 organization composition, 1
 * mobility, 2 one person's mobility detail, 3 all staff. Every fetch runs on a worker thread,
 * fills data_personnel, and posts 555 (data) or 444 (none) to the main-thread handler. The handler
 * shows short results whole, or appends 15-record slices to data_page. Pull-to-refresh resets
 * paging and fetches again; load-more only re-posts 555 so the next slice comes from the records
 * already held. Typing filters those records by name in memory, and tapping a row opens
 * ShowPersonnelActivity.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.office.OfficeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 人事列表
 */
public class PersonnelListActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private EditText query;
	private ImageButton clearSearch;
	private TextView moduletitle;
	private XListView listview;
	private PersonnelListAdapter adapter;
	private OfficeModule officeModule;
	private OfficeModel officeModel;
	private ArrayList<OfficeModel> list_new, data_personnel, data_page;
	/**
	 * Number of 15-record slices already copied into data_page; the next slice starts at index *
	 * 15.
	 */
	private int index = 0;
	private String id;
	private Context context;
	private CustomProgress customProgress;
	private InputMethodManager inputMethodManager;
	private int currentPages = 1;
	private UserModule userModule;
	/**
	 * 0 until an adapter over data_page is attached; after that, later slices only need
	 * notifyDataSetChanged.
	 */
	private int count = 0;
	/*
	 * biaoshi=0 组织构成人事列表，biaoshi=1 员工流动性，biaoshi=2 单个流动人事详情，biaoshi=3 全部人员
	 */
	private int biaoshi;
	private String userid;
	private String departid;
	private String departid_flow;
	private String flag;
	private String truename;
	private String pagesize;
	private String pageindex;
	private int flag_flow;
	private String endtime_flow;
	private String starttime_flow;
	private UserModel userModel;
	private String title;
	/**
	 * True while a search filter is shown, so onItemClick reads rows from list_new instead of
	 * data_personnel.
	 */
	private boolean find = false;
	private String human_id;
	private ImageView personnel_leave;
	ApplicationInfo info;
	/**
	 * Read from manifest meta-data "beta"; when it is 1, requests and the detail screen use user
	 * id 1 instead of the local user's id.
	 */
	int beta = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnellist);
		setTitle("人事列表");

		// initview must run first because initvalue uses the views, officeModule and userid that
		// it sets.
		initview();
		initvalue();
	}

	public void onBack(View v) {
		finish();
	}

	// 初始化view
	private void initview() {
		try {
			info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			beta = info.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		context = this;
		officeModel = new OfficeModel();
		officeModule = new OfficeModule(context);
		listview = (XListView) findViewById(R.id.personnellistview);
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		moduletitle = (TextView) findViewById(R.id.moduletitle);
		// The "isnotice" preferences hold the last refresh time under "wfmaintime". onRefresh
		// writes it and the list header shows it.
		YJApplication.notice = this.getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setRefreshTime(YJApplication.notice.getString("wfmaintime",
				"刚刚"));
		data_page = new ArrayList<OfficeModel>();
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		if (beta == 1) {
			userid = "1";
		} else {
			userid = String.valueOf(userModel.getUserID());
		}
	}

	// 初始化数据
	private void initvalue() {
		// The dialog is dismissed by the handler on both 555 and 444.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");// id 传递
		// Stored as a string; "0" selects the all-personnel request without a department id.
		flag = String.valueOf(intent.getIntExtra("flag", 0));
		truename = intent.getStringExtra("truename");
		pagesize = intent.getStringExtra("pagesize");
		pageindex = intent.getStringExtra("pageindex");
		biaoshi = intent.getIntExtra("biaoshi", 0);
		departid = intent.getStringExtra("departid");
		flag_flow = intent.getIntExtra("flag_flow", 0);
		departid_flow = intent.getStringExtra("departid_flow");
		endtime_flow = intent.getStringExtra("endtime_flow");
		starttime_flow = intent.getStringExtra("starttime_flow");
		human_id = intent.getStringExtra("human_id");
		title = intent.getStringExtra("title");
		// The title extra is optional; without it the layout's own title text stays.
		if(title!=null)
		{
			moduletitle.setText("("+title+")人事列表");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A biaoshi outside 0 to 3 runs no query, so data_personnel stays null on first
				// load and 444 is posted.
				if (biaoshi == 0) { // 组织构成
					if ("0".equals(flag)) { // 选择的是全部人员
						data_personnel = officeModule.getOrganizationalanalysis(
								flag, id, "", truename, userid, pagesize,
								pageindex);
					} else {
						// 获取组织结构中的人事列表
						data_personnel = officeModule.getOrganizationalanalysis(
								flag, id, departid, truename, userid, pagesize,
								pageindex);
					}
				} else if (biaoshi == 1) {// 员工流动性
					data_personnel = officeModule.getFlowabilityIndexNew(flag_flow,
							userid,departid_flow, starttime_flow, endtime_flow);
				} else if (biaoshi == 2) { // 员工流动性 单个人事详情
					data_personnel = officeModule.getFlowabilityNew(human_id);
				} else if (biaoshi == 3) {// 全部人员，一次取完
					// Fetches everything in one request, as page "1" of size "9999" with
					// department "-1".
					data_personnel = officeModule.getOrganizationalanalysis("0",
							"", "-1", "", userid, "9999", "1");
				}

				// 发送信息
				Message message = new Message();
				// A null or empty result both become 444, which the handler reports as no data.
				if (data_personnel != null && data_personnel.size() > 0) {
					message.what = 555;
				} else {
					message.what = 444;
				}
				handler.sendMessage(message);
			}
		}).start();

		// 监听搜索框
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 动态显示清除按钮，并按输入内容筛选姓名包含该内容的人员
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
				// A new list is built on every keystroke. It matches the typed text as a substring
				// of each name across all of data_personnel, not only the rows paged in; for
				// example, typing "李" keeps every record whose name contains it.
				list_new = new ArrayList<OfficeModel>();
				String EditName = query.getText().toString().trim();
				// Before the first load finishes, data_personnel is null and typing leaves the
				// list as it is.
				if (!EditName.equals("") && EditName.length() > 0 && data_personnel != null) {
					for (int i = 0; i < data_personnel.size(); i++) {
						String truename = data_personnel.get(i)
								.getPerson_truename();
						if (truename.contains(EditName)) {

							list_new.add(data_personnel.get(i));
						}
					}
					adapter = new PersonnelListAdapter(context, list_new);
					listview.setAdapter(adapter);
					find = true;
					// Pull gestures are turned off while filtering because the paging state
					// follows data_personnel, not list_new.
					listview.setPullRefreshEnable(false);
					listview.setPullLoadEnable(false);
					listview.stopRefresh();
					listview.stopLoadMore();

				}
				// Emptied text, whether deleted by hand or cleared by the clear button, ends the
				// search and reloads from the server.
				if (EditName.equals("")) {
					find = false;
					listview.setPullRefreshEnable(true);

					onRefresh();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();

			}
		});
	}

	/**
	 * Hides the keyboard only when the window's soft input mode is not already hidden and some
	 * view has focus to supply a window token.
	 */
	void hideSoftKeyboard() {
		if (PersonnelListActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (PersonnelListActivity.this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting index and count makes the next 555 rebuild the adapter from slice 0. Clearing
		// data_page first empties the visible list straight away.
		index = 0;
		count = 0;
		data_page.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		refreshItems();
		// 更新刷新时间
		Date now = new Date();
		// The formatted time is saved for the next pull, and onLoad reads it back into the header.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = formatter.format(now);
		YJApplication.editor.putString("wfmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// With 40 records, the check passes at index 1 (15 <= 40) and at index 2 (30 <= 40), then
		// fails at index 3 (45 > 40) and shows the all-loaded toast.
		if (data_personnel != null && index * 15 <= data_personnel.size()) {
			geneMoreItems();
		} else {
			onLoad();
			listview.setPullLoadEnable(false);
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does not fetch again; it posts a message so the handler appends the next slice from the
	 * cached data_personnel.
	 */
	public void geneMoreItems() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				Message message = new Message();
				// onLoadMore has already checked data_personnel for null before calling this.
				if (data_personnel.size() > 0) {
					message.what = 555;
				} else {
					message.what = 444;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	// 加载等待停止
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(YJApplication.notice
				.getString("wfmaintime", "刚刚"));
	}

	// 刷新数据
	private void refreshItems() {
		// Each refresh opens its own progress dialog, which the handler dismisses.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Chooses the same query by biaoshi as initvalue, so a refresh reproduces the
				// first load.
				if (biaoshi == 0) { // 组织构成

					if ("0".equals(flag)) { // 选择的是全部人员
						data_personnel = officeModule.getOrganizationalanalysis(
								flag, id, "", truename, userid, pagesize,
								pageindex);
					} else {
						// 获取组织结构中的人事列表
						data_personnel = officeModule.getOrganizationalanalysis(
								flag, id, departid, truename, userid, pagesize,
								pageindex);
					}
				} else if (biaoshi == 1) {// 员工流动性
					data_personnel =  officeModule.getFlowabilityIndexNew(flag_flow,
							userid,departid_flow, starttime_flow, endtime_flow);
				} else if (biaoshi == 2) { // 员工流动性 单个人事详情
					data_personnel = officeModule.getFlowabilityNew(human_id);
				} else if (biaoshi == 3) {// 全部人员，一次取完
					data_personnel = officeModule.getOrganizationalanalysis("0",
							"", "-1", "", userid, "9999", "1");
				}
				Message message = new Message();
				if (data_personnel != null && data_personnel.size() > 0) {
					message.what = 555;
				} else {
					message.what = 444;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	// 列表项被点击后打开人员详情
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Rows open the detail screen only when flag_flow is 0 or 2; other values ignore taps.
		if (flag_flow == 0 || flag_flow == 2) {
			if (find) {
				// position - 1 skips the XListView header row at position 0.
				intent.putExtra("id", list_new.get(position - 1)
						.getPerson_userid());
			} else if (!find) {
				intent.putExtra("id", data_personnel.get(position - 1)
						.getPerson_userid());
			}
			if (beta == 1) {
				// Sent as an int: 1 in beta mode, otherwise the local user's id.
				intent.putExtra("userid", 1);
			} else {
				intent.putExtra("userid", userModel.getUserID());
			}
			intent.setClass(context, ShowPersonnelActivity.class);
			startActivity(intent);
		}
	}

	/*
	 * 处理数据加载结果
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 555:
				// Example: 12 records are shown whole and load-more is disabled. With 40 records,
				// the first 555 adds records 0–14, attaches a new adapter and sets count to 1; the
				// second adds 15–29 and only notifies.
				if (data_personnel.size() < 15) {
					listview.setPullLoadEnable(false);
					adapter = new PersonnelListAdapter(context, data_personnel);
					listview.setAdapter(adapter);
				} else {
					listview.setPullLoadEnable(true);
					// The bound check cuts the last slice at the end of the list; with 40 records,
					// index 2 adds only 30–39.
					for (int i = 0; i < 15; i++) {
						if ((index * 15 + i) < data_personnel.size()) {
							data_page.add(data_personnel.get(index * 15 + i));
						}
					}
					if (count == 0) {
						adapter = new PersonnelListAdapter(context, data_page);
						listview.setAdapter(adapter);
						count = 1;
					} else if (count == 1) {
						adapter.notifyDataSetChanged();
					}
					index++;
				}
				onLoad();
				if (customProgress != null) {
					customProgress.dismiss();
				}
				break;

			case 444:
				onLoad();
				if (customProgress != null) {
					customProgress.dismiss();
				}
				// The same 444 gets a different message depending on the network: with a
				// connection it means an empty result, without one it is reported as a fetch
				// failure.
				if (util.isNetworkAvailable(context)) {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "数据获取失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
