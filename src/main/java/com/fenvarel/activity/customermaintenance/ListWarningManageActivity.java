/*
 * Shows the unfinished service bills in the warning state picked by the radio group, ten to a
 * page, in a pull-to-refresh list. A worker thread fetches one page through
 * module.getListWarninglist and posts it to the handler with what 0 to replace the list or 1 to
 * append to it. The handler stops both pull indicators, rebuilds or extends the adapter, and turns
 * load-more on while the rows fetched so far (index * 10) are fewer than module.total. The page
 * index and the status are shared by the UI thread and each fetch thread, and every refresh starts
 * again from page 1.
 */
package com.fenvarel.activity.customermaintenance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ListWarningManageAdapter;
import com.fenvarel.model.ListManageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.customermaintenance.CustomerMaintenanceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

/**
 * 派单预警: the unfinished service bills past their due time (已超期, overduestatus 1) or due within a
 * day (即将超期, 2), 10 a page; a bill opens its detail.
 */
public class ListWarningManageActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Marks the detail screen's request, so onActivityResult reacts only to that screen's result.
	 */
	private static final int REQUEST_CODE = 0x01;
	/**
	 * One-based page number read by each fetch; onRefresh resets it to 1 and onLoadMore adds 1
	 * before fetching the next page.
	 */
	private int index = 1;
	/**
	 * Filter sent with every fetch: 1 or 2, set from the radio group, starting at 1.
	 */
	private int status = 1;
	private UserModel userModel;
	private CustomerMaintenanceModule module;
	private ArrayList<ListManageModel> datalist = new ArrayList<ListManageModel>();
	private ListWarningManageAdapter adapter;
	private XListView listView;
	private TextView nodata;

	/**
	 * Runs on the main thread with the page the worker put in msg.obj.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			listView.stopRefresh();
			listView.stopLoadMore();
			ArrayList<ListManageModel> list = (ArrayList<ListManageModel>) msg.obj;
			// A first page replaces datalist and the adapter, and only a first page decides
			// whether the empty-list text shows.
			if (msg.what == 0) {
				datalist = list;
				adapter = new ListWarningManageAdapter(ListWarningManageActivity.this, datalist);
				listView.setAdapter(adapter);
				nodata.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
			} else {
				datalist.addAll(list);
				adapter.notifyDataSetChanged();
			}
			// With module.total 23, load-more stays on after page 1 (10 < 23) and page 2 (20 <
			// 23), and goes off after page 3 (30 < 23 is false).
			listView.setPullLoadEnable(index * 10 < module.total);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_list_warning_manage);
		initBottom();
		setTitle("派单预警");
		tvset.setVisibility(View.GONE);
		userModel = new UserModule(this).getlocalUser();
		module = new CustomerMaintenanceModule(this);
		nodata = (TextView) findViewById(R.id.nodata);
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		((RadioGroup) findViewById(R.id.rg_warning)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_overdue selects 2, and the list reloads from page 1
				// under the new filter.
				status = checkedId == R.id.rb_overdue ? 1 : 2;
				onRefresh();
			}
		});
		getData(0);
	}

	private void getData(final int what) {
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage(what);
				// The page and status are read when the thread runs, not when getData was called.
				message.obj = module.getListWarninglist(userModel.getUserID(), index, "", status);
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onRefresh() {
		index = 1;
		getData(0);
	}

	@Override
	public void onLoadMore() {
		// Repeats the handler's test, so a pull after the last page fetches nothing.
		if (index * 10 < module.total) {
			index++;
			getData(1);
		} else {
			Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
			// No message will come to stop the footer, so it is stopped here.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListManageModel item = (ListManageModel) listView.getItemAtPosition(position);
		Intent intent = new Intent(this, ListDetailActivity.class);
		intent.putExtra("billid", item.getId());
		intent.putExtra("itemid", item.getId());
		intent.putExtra("activity", "warning");
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the detail screen closes with RESULT_OK.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			onRefresh();
		}
	}
}
