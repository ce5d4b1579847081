/*
 * Lists dispatch-flow records for the locally stored user in an XListView, fetching them on worker
 * threads and passing results to the main thread through the handler. Each fetch path sends its
 * own pair of message codes: 1/2 for the first load, 3/4 for a refresh and 5/6 for load-more, and
 * the first code of each pair means rows came back. The handler then rebinds or extends arrayList,
 * shows or hides the empty-state image and text, and enables pull-up loading only when a full page
 * arrived. A popup menu opened from the top-right button jumps to the sibling list screens.
 */
package com.fenvarel.activity.customermaintenance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ListCycleManageAdapter;
import com.fenvarel.model.ListManageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.customermaintenance.CustomerMaintenanceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @function 派单流程列表
 */
public class ListCycleManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView listView;
	private ArrayList<ListManageModel> arrayList;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private Context context;
	/**
	 * A first load or refresh that returns fewer rows than this disables pull-up loading.
	 */
	private final int pagesize = 10;
	private int currentPage = 1;
	/**
	 * onRefresh resets this to 1, and onLoadMore multiplies it by pagesize and compares the result
	 * with total to decide whether another page exists.
	 */
	private int currentPages = 1;
	private int index = 1;
	private int total = 0;
	private UserModel userModel;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private List<String> groups;
	private ListCycleManageAdapter adapter;
	private CustomerMaintenanceModule cMaintenanceModule;
	/**
	 * Created during construction on the main thread, so the cases below may touch views; the
	 * worker threads only fetch rows and send a code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				/**
				 * 获取派单流程列表
				 */
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				// For example, 7 rows turn pull-up loading off and 10 rows turn it on.
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(false);// 如果第一次连接小于10条则不允许上拉加载
				} else {
					listView.setPullLoadEnable(true);// 可以上拉加载
				}
				proDialog.dismiss();
				break;

			case 2:
				/**
				 * 没有数据
				 */
				BindData();
				proDialog.dismiss();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				/**
				 * 下拉刷新数据
				 */
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(false);// 如果第一次连接小于10条则不允许上拉加载
				} else {
					listView.setPullLoadEnable(true);// 可以上拉加载
				}
				// onLoad stops the pull indicators before the refreshed list is bound.
				onLoad();
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				/**
				 * 加载更多
				 */
				ArrayList<ListManageModel> arrayList = new ArrayList<ListManageModel>();
				arrayList = (ArrayList<ListManageModel>) msg.obj;
				addItem(arrayList);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				// A load-more returned no rows, so only the indicators are stopped and the user is
				// told that everything is loaded.
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_cycle_manage);
		context = this;
		userModule = new UserModule(this);
		userModel = new UserModel();
		userModel = userModule.getlocalUser();
		listView = new XListView(this);
		groups = new ArrayList<String>();
		// notice and editor are static fields on YJApplication; they must be set before initView,
		// which reads the saved refresh time from notice.
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();

		cMaintenanceModule = new CustomerMaintenanceModule(context);
		setTitle("派单流程管理");
		initBottom();
		initView();
		initMenu();
		// initBind runs after initView so that BindData in the handler finds listView and the
		// placeholder views.
		initBind();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListCycleManagementActivity.this, CustomerMaintenanceActivity.class);
				startActivity(intent);
				finish();
			}
		});

		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
	}

	/**
	 * 从网上获取数据
	 */
	private void initBind() {
		// The dialog is indeterminate and cancelable; handler cases 1 and 2 dismiss it.
		proDialog = ProgressDialog.show(ListCycleManagementActivity.this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				arrayList = new ArrayList<ListManageModel>();
				// The field is replaced before the message is sent, so the handler binds the newly
				// fetched list.
				arrayList = cMaintenanceModule.getListCyclelist(userModel.getUserID());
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

	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		groups.add("派单管理");
		groups.add("派单预警");
		groups.add("取        消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent showIntent = new Intent();
				if (adapterView.getItemAtPosition(position).equals("派单管理")) {
					showIntent.setClass(context, ListManagementActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("派单预警")) {
					showIntent.setClass(context, ListWarningManageActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// Whatever item was tapped, this check closes the popup after any activity has
				// been started.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Each call wraps the current arrayList in a new adapter, so it must follow any replacement of
	 * that field.
	 */
	protected void BindData() {
		adapter = new ListCycleManageAdapter(context, arrayList);
		listView.setAdapter(adapter);
	}

	private void initView() {

		listView = (XListView) findViewById(R.id.listmanage_list);
		listView.setOnItemClickListener(this);
		// Pull-down refresh and pull-up loading both start off; handler cases 1 and 3 turn pull-up
		// on after a full page.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		// The header shows the last saved refresh time, or the default text if none was saved.
		listView.setRefreshTime(YJApplication.notice.getString("listcyclemanagertime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Paging goes back to the first page before the list is fetched again.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = dateFormat.format(now);
		// Saved under listcyclemanagertime, which both initView and onLoad read for the header.
		YJApplication.editor.putString("listcyclemanagertime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				arrayList = new ArrayList<ListManageModel>();
				arrayList = cMaintenanceModule.getListCyclelist(userModel.getUserID());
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
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// With currentPages 1 and total 25, 10 <= 25 holds, so index becomes 2 and a fetch starts;
		// with total 5 the indicators stop and a toast appears.
		if ((currentPages * pagesize) <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				// Rows are fetched into a separate list carried in msg.obj, so the bound arrayList
				// is only extended later, on the main thread in case 5.
				ArrayList<ListManageModel> marrayList = new ArrayList<ListManageModel>();
				marrayList = cMaintenanceModule.getListCyclelist(userModel.getUserID());
				Message message = new Message();
				if (marrayList.size() > 0) {
					message.what = 5;
					message.obj = marrayList;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Appends the fetched rows to the field list in their order, after the rows already shown.
	 */
	private void addItem(ArrayList<ListManageModel> marrayList) {
		for (int i = 0; i < marrayList.size(); i++) {
			arrayList.add(marrayList.get(i));
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and reloads the saved header time; called
	 * from cases 3, 4 and 6 and from onLoadMore when no page is left.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("listcyclemanagertime", "刚刚"));
	}
}
