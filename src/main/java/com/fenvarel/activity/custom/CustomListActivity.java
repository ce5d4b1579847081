/*
 * Shows the signed-in user's customers in a pull-to-refresh expandable list, fetched 10 at a time
 * and filtered by the search box. Each fetch runs on a plain worker thread that calls CustomModule
 * and then posts a numbered message to the handler. The handler updates the views on the main
 * thread and ends the refresh or load-more animation through onLoad. The paging state (pageindex,
 * pagecount, customlist) is shared between those threads and the handler. The list reloads from
 * page one on pull-down, after the add screen returns result 110, or on resume when the static
 * needrefresh flag is set.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XExpandableListview;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CustomListActivity extends BaseActivity implements XExpandableListview.IXListViewListener{
	/**
	 * Read in onResume; when true, the list reloads from page one and the flag is cleared.
	 */
	public static boolean needrefresh = false;
	private LinearLayout show_cuscount;
	private TextView comp_count, per_count;
	private EditText et_search;
	private Button search;
	private Context context;
	private UserModule userModule;
	private CustomModule customModule;
	private UserModel userModel;
	private RelativeLayout showcount, nodata;
	private TextView text_no;
	private XExpandableListview listView;
	private CustomProgress customProgress;

	private ArrayList<HashMap<String, Object>> customlist;
	private HashMap<String, String> countinfo;
	private ShowCusetomAdapter adapter;
	/**
	 * Rows requested per page; a first or later page returning fewer rows than this turns off
	 * pull-to-load-more.
	 */
	private int pagesize = 10;
	/**
	 * One-based number of the last page requested; refresh and search reset it to 1, and
	 * onLoadMore advances it.
	 */
	private int pageindex = 1;
	/**
	 * Total pages as last copied from customModule.pagecount after a fetch; it is 0 until the
	 * first fetch returns, so an earlier onLoadMore takes the all-loaded branch.
	 */
	private int pagecount = 0;
	/**
	 * Filter text sent with every page request; it is re-read from et_search before each fetch.
	 */
	private String valuekey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customlist);
		initBottom();
		setTitle("客户管理");
		// Must run before initViews and getData, because the listeners and fetch threads use the
		// customModule and userModel set here.
		initValus();
		initViews();
		// The spinner stays up until the handler's first message, which dismisses it whatever its
		// code.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		getData();
	}

	@SuppressWarnings("unchecked")
	private void initValus() {
		context = this;
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		customModule = new CustomModule(context, userModel);
		customlist = new ArrayList<HashMap<String, Object>>();
	}

	private void initViews() {
		needrefresh = false;
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		text_no = (TextView) findViewById(R.id.text_no);
		show_cuscount = (LinearLayout) findViewById(R.id.show_cuscount);
		show_cuscount.setVisibility(View.VISIBLE);
		comp_count = (TextView) findViewById(R.id.comp_count);
		per_count = (TextView) findViewById(R.id.per_count);
		et_search = (EditText) findViewById(R.id.et_search);
		search = (Button) findViewById(R.id.search);

		showcount = (RelativeLayout) findViewById(R.id.showcount);
		listView = (XExpandableListview) findViewById(R.id.lv_showcustoms0);
		listView.setVisibility(View.VISIBLE);
		listView.setGroupIndicator(null);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// The refresh-time label is kept in the private isnotice preferences under customlisttime;
		// until a refresh has stored a value, the default text shows.
		YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString("customlisttime",
				"刚刚"));

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvset.setImageResource(R.drawable.image_add);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 110 is matched in onActivityResult, which reloads only if the add
				// screen also returns result code 110.
				startActivityForResult(new Intent(context,
						AddCustomActivity.class), 110);
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getSearchData();

			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The adapter's children are CustomModel objects; the chosen customer's item id is
				// passed as a string extra under the key compoyid.
				CustomModel thiscustoms = (CustomModel) adapter.getChild(
						groupPosition, childPosition);
				Intent intent = new Intent();
				intent.putExtra("compoyid", "" + thiscustoms.getItemid());
				intent.setClass(context, CustomLinkManNewLActivity.class);
				startActivity(intent);
				return true;
			}
		});

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The arrow is set from the expanded state before the click takes effect, so a
				// collapsing group gets the right arrow; returning false leaves the actual expand
				// or collapse to the list.
				ImageView arr = (ImageView) v.findViewById(R.id.arror);
				if (listView.isGroupExpanded(groupPosition)) {
					arr.setImageResource(R.drawable.right_arror_big);
				} else {
					arr.setImageResource(R.drawable.down_arror_big);
				}
				return false;
			}
		});
	}

	private void getData() {
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				customlist = customModule.getPersonalCustoms(String
						.valueOf(userModel.getUserID()), valuekey, pageindex,
						pagesize);
				pagecount = customModule.pagecount;
				Message message = new Message();
				// Codes for the handler: 433 when rows came back; 99 when the list is empty and
				// the module flagged an error, with the flag cleared for the next call; otherwise
				// 442 for an empty result.
				if (customlist.size() > 0) {
					message.what = 433;
				} else {
					if (customModule.iserror) {// 网络错误
						message.what = 99;
						customModule.iserror = false;
					} else {
						message.what = 442;// 网络正常
					}
				}
				// The counts are requested only after the list message is posted, so the list can
				// appear first; a non-empty map sends 233, which fills both count labels.
				handler.sendMessage(message);

				// 获取客户联系人统计
				countinfo = customModule.getCountInfo(""
						+ userModel.getUserID());
				if (countinfo.size() > 0) {
					handler.sendEmptyMessage(233);
				} else {
					handler.sendEmptyMessage(234);
				}
			}
		}.start();
	}

	private void getSearchData() {
		// Search restarts at page one and skips the counts request; an empty result always maps to
		// 442, with no separate error code.
		pageindex = 1;
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				customlist = customModule.getPersonalCustoms(String
						.valueOf(userModel.getUserID()), valuekey, pageindex,
						pagesize);
				pagecount = customModule.pagecount;
				Message message = new Message();
				if (customlist.size() > 0) {
					message.what = 433;
				} else {
					message.what = 442;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message ends the initial spinner, so the first list or count reply closes it.
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 99:
				listView.setPullLoadEnable(false);
				onLoad();
				nodata.setVisibility(View.VISIBLE);
				text_no.setText("获取数据失败，请检查网络");
				Toast.makeText(context, "获取数据失败，请检查网络", 0).show();
				onLoad();
				break;
			case 4097:
				// 加载数据
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> newlist = (ArrayList<HashMap<String, Object>>) msg.obj;
				// With pagesize 10, a page of 4 rows is appended and turns further loading off,
				// while a full page of 10 keeps it on. The rows go into the list the adapter
				// already holds, so a change notification is enough to show them.
				if (newlist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				customlist.addAll(newlist);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			// The requested page came back empty, so loading stops even though pagecount allowed
			// another page.
			case 4098:// 加载到尾页
				onLoad();
				listView.setPullLoadEnable(false);
				Toast.makeText(context, "已加载全部数据", 0).show();
				break;
			case 433:
				// Load-more stays on only when a full first page arrived. bindData builds a new
				// adapter because the worker thread replaced customlist with a new list object.
				if (customlist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				nodata.setVisibility(View.GONE);
				bindData();
				onLoad();
				break;
			case 442:
				// An empty result still rebinds, so rows from an earlier search disappear before
				// the no-data panel shows.
				listView.setPullLoadEnable(false);
				bindData();
				onLoad();
				nodata.setVisibility(View.VISIBLE);
				Toast.makeText(context, "没有数据", 0).show();
				onLoad();
				break;
			case 233:
				// The labels take the customercount and linkcount entries of the map filled by
				// getCountInfo.
				comp_count.setText(countinfo.get("customercount"));
				per_count.setText(countinfo.get("linkcount"));
				break;
			}
		}
	};

	private void bindData() {
		// The adapter is built over the current customlist object, so appends in case 4097 reach
		// it only while that same object is still in place.
		adapter = new ShowCusetomAdapter(context, customlist);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		// Resetting to page one and re-enabling load-more clears any end-of-list state. The
		// refresh time is stored as month-day and 24-hour time with seconds, and onLoad later
		// shows it.
		pageindex = 1;
		listView.setPullLoadEnable(true);
		getData();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("customlisttime", strDate);
        YJApplication.editor.commit();
	}

	@Override
	public void onLoadMore() {
		// With pagecount 3, the first two pulls fetch pages 2 and 3; a third pull finds pageindex
		// 3 not below 3 and shows the all-loaded toast instead of requesting.
		if (pageindex < pagecount) {
			pageindex++;
			loadMoreItems();
		} else {
			Toast.makeText(context, "已加载全部数据", 0).show();
			listView.setPullLoadEnable(false);
			onLoad();
		}
	}

	private void loadMoreItems() {
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				// Only the new page is fetched, into a separate list that reaches the handler in
				// message.obj for appending; an empty page sends 4098.
				ArrayList<HashMap<String, Object>> newlist = customModule
						.getPersonalCustoms(String.valueOf(userModel
								.getUserID()), valuekey, pageindex, pagesize);
				// pagecount is refreshed on every page, so onLoadMore compares against the latest
				// total.
				pagecount = customModule.pagecount;
				Message message = new Message();
				if (newlist.size() > 0) {
					message.what = 4097;
					message.obj = newlist;
				} else {
					message.what = 4098;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void onLoad() {
		// Stops both the pull-down and the load-more animations, whichever is active, and shows
		// the stored refresh time again.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("customlisttime",
				"刚刚"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110 && resultCode == 110) {
			onRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needrefresh) {
			onRefresh();
			needrefresh = false;
		}
	}
}
