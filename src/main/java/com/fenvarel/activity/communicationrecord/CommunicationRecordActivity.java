/*
 * Builds its list and menu from one worker thread that posts two messages to a main-thread
 * handler. Message 2 arrives once the communication role is loaded and builds the popup menu.
 * Message 1 arrives once the records are loaded; it fills the list and closes the progress dialog.
 * commList is the state shared by the thread, bindData and the item click listener, whose
 * positions index it directly.
 */
package com.fenvarel.activity.communicationrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.CommunicationRecordModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.role.CRMCommunicitionRole;
import com.fenvarel.model.role.RoleMedule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The communication records of the customer held in YJApplication.Customerid, newest first. Like
 * the visit list it reads the local table first and the gateway when that is empty or when a record
 * was added or edited (YJApplication.UpdateComm). A record opens its details; the menu adds one
 * when the role allows (P2) or goes back to the customer.
 */
public class CommunicationRecordActivity extends BaseActivity {
	private ListView listView;
	private TextView spaceTextTV;
	private CustomProgress customProgress;
	private UserModel user;
	private CommunicationRecordModule commModule;
	private ArrayList<CommunicationRecordModel> commList = new ArrayList<CommunicationRecordModel>();
	private CRMCommunicitionRole role;

	/**
	 * Declared as a field, so it is bound to the main thread and may update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than 1 builds the menu; the thread only sends 1 and 2.
			if (msg.what == 1) {
				bindData();
			} else {
				initMenu();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_comm_record_main);
		initBottom();
		setTitle("沟通记录");
		((TextView) findViewById(R.id.customer_company)).setText(YJApplication.Customername);
		listView = (ListView) findViewById(R.id.listviewComm);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		user = new UserModule(this).getlocalUser();
		commModule = new CommunicationRecordModule(this);
		// Starts a new customer detail screen for the customer held in YJApplication, then closes
		// this one.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", YJApplication.Customername);
				intent.putExtra("activity", "activity");
				intent.putExtra("itemid", YJApplication.Customerid);
				intent.setClass(CommunicationRecordActivity.this, CustomDetailActivity.class);
				startActivity(intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// bindData adds rows in commList order, so the tapped position is the record's
				// index.
				intent.putExtra("itemid", commList.get(position).getItemid());
				intent.putExtra("activity", "activity");
				intent.setClass(CommunicationRecordActivity.this, CommRecordDetailsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Dismissed only in bindData, after the records arrive.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		new Thread() {
			public void run() {
				role = new RoleMedule(getApplicationContext()).getCommunicitionRoleFromNet(user.getUserID());
				// The menu is posted before the records load, so it can be used while the list is
				// still empty.
				handler.sendEmptyMessage(2);
				// Customerid must hold an integer string; Integer.valueOf throws otherwise.
				int customerid = Integer.valueOf(YJApplication.Customerid);
				ArrayList<CommunicationRecordModel> list = new ArrayList<CommunicationRecordModel>();
				// UpdateComm forces a gateway read by leaving the list empty.
				if (!YJApplication.UpdateComm) {
					list = commModule.getCommRecordListByDataBase(customerid);
				}
				// An empty local table also falls back to the gateway.
				if (list.isEmpty()) {
					list = commModule.getGetCommRecordListByNet(user.getUserID(), YJApplication.Customerid);
				}
				// Assigned before the message, so bindData reads the new list.
				commList = list;
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void bindData() {
		customProgress.dismiss();
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (CommunicationRecordModel model : commList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("content", model.getContent());
			map.put("regusername", model.getRegusername());
			map.put("regtime", model.getRegtime());
			// Only the exact text "true" marks a reservation; any other value shows nothing.
			map.put("isreserve", model.getIsreserve().equals("true") ? "有预约" : "");
			rows.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.comm_record_item,
				new String[] { "content", "regusername", "regtime", "isreserve" },
				new int[] { R.id.tv_comm_content, R.id.tv_comm_user, R.id.tv_comm_time, R.id.tv_comm_reserve }));
		// The placeholder text shows only when there are no records.
		spaceTextTV.setVisibility(commList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加沟通 needs P2 of the user's communication role.
	 */
	private void initMenu() {
		final List<String> groups = new ArrayList<String>();
		// Only P2 equal to 1 adds the item; otherwise the menu holds just 返回客户.
		if (role.getP2() == 1) {
			groups.add("添加沟通");
		}
		groups.add("返回客户");
		initpopupWindow(groups);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Matched by label, not position, because whether the first entry exists depends
				// on the role.
				if (groups.get(position).equals("添加沟通")) {
					startActivity(new Intent(CommunicationRecordActivity.this, CommRecordAddActivity.class));
				} else {
					// Reuses the back button's navigation to the customer.
					tvback.performClick();
				}
				finish();
			}
		});
	}
}
