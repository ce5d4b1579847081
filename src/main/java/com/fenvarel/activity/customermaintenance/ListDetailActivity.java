/*
 * Fetches a bill and its steps on a worker thread and shows them from a main-thread handler, which
 * also decides whether the 处理 button appears. getData loads the bill, finds its flow id by
 * matching the flow name, then loads one detail per step. handleClk later reads the resulting
 * steps, bill and flowid to build the remark screen's extras. A result of 3 from that screen
 * reruns getData.
 */
package com.fenvarel.activity.customermaintenance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.ListDetailAdapter;
import com.fenvarel.model.ListManageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.customermaintenance.CustomerMaintenanceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

import utils.map.sort.TimeDealUtil;

/**
 * A service bill (extra int "billid"): its flow, creator, due time, content and attachments, and
 * each step of its flow with the latest remark on it. 处理 opens CreateFlowRemarkActivity for the
 * current step; back reports RESULT_OK so the list reloads.
 */
public class ListDetailActivity extends BaseActivity {
	/**
	 * Matched in onActivityResult to recognise the remark screen's reply.
	 */
	private static final int REQUEST_CODE = 3;
	private int billid;
	/**
	 * Stays empty if no flow's name matches the bill's, and the empty id is then used for every
	 * step query.
	 */
	private String flowid = "";
	private String activity;
	private UserModel userModel;
	private CustomerMaintenanceModule module;
	private ListManageModel bill;
	private ArrayList<ListManageModel> steps = new ArrayList<ListManageModel>();
	private TextView billname, flowname, creatername, duetime, curflowitem, orderstatus, billcontent, billfiles;
	private ListView stepList;
	private Button handle;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			billname.setText(bill.getBillname());
			flowname.setText(bill.getFlowname());
			creatername.setText(bill.getCreatername());
			duetime.setText(TimeDealUtil.getYMDayHH(bill.getDuetime()));
			curflowitem.setText(bill.getCurflowitem());
			// Status "2" reads as finished, "1" as in progress, and anything else as not yet
			// handled.
			orderstatus.setText(bill.getOrderstatus().equals("2") ? "已办结" : bill.getOrderstatus().equals("1") ? "进行中" : "未处理");
			billcontent.setText(bill.getBillcontent());
			billfiles.setText(bill.getBillfiles());
			// A finished bill cannot be handled further, so the button is hidden.
			handle.setVisibility(bill.getOrderstatus().equals("2") ? View.GONE : View.VISIBLE);
			stepList.setAdapter(new ListDetailAdapter(ListDetailActivity.this, steps));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_list_detail);
		initBottom();
		setTitle("派单详情");
		tvset.setVisibility(View.GONE);
		billid = getIntent().getIntExtra("billid", 0);
		activity = getIntent().getStringExtra("activity");
		userModel = new UserModule(this).getlocalUser();
		module = new CustomerMaintenanceModule(this);
		billname = (TextView) findViewById(R.id.tv_billname);
		flowname = (TextView) findViewById(R.id.tv_flowname);
		creatername = (TextView) findViewById(R.id.tv_creatername);
		duetime = (TextView) findViewById(R.id.tv_duetime);
		curflowitem = (TextView) findViewById(R.id.tv_curflowitem);
		orderstatus = (TextView) findViewById(R.id.tv_orderstatus);
		billcontent = (TextView) findViewById(R.id.tv_billcontent);
		billfiles = (TextView) findViewById(R.id.tv_billfiles);
		stepList = (ListView) findViewById(R.id.list_steps);
		handle = (Button) findViewById(R.id.btn_handle);
		// Hidden until the handler runs, so handleClk never sees bill or steps unloaded.
		handle.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClk();
			}
		});
		getData();
	}

	/**
	 * The bill, its flow's id (by the flow's name), then the latest remark of each step of the flow
	 * (flowitems "id:name,id:name,...").
	 */
	private void getData() {
		new Thread() {
			public void run() {
				bill = module.getListDetail(userModel.getUserID(), billid);
				for (ListManageModel flow : module.getListCyclelist(userModel.getUserID())) {
					// There is no break, so when several flows share the name, the last one wins.
					if (flow.getName().equals(bill.getFlowname())) {
						flowid = String.valueOf(flow.getId());
					}
				}
				ArrayList<ListManageModel> list = new ArrayList<ListManageModel>();
				// For example, "11:受理,12:审核" gives steps 11 and 12 in that order; each item needs
				// a colon, or idname[1] throws.
				for (String item : bill.getFlowitems().split(",")) {
					String[] idname = item.split(":");
					ListManageModel step = module.getListFlowitemDetail(userModel.getUserID(), billid,
							flowid, idname[0]);
					step.setFlowitemid(idname[0]);
					step.setFlowitemname(idname[1]);
					// The step's author is shown as its handler.
					step.setDealName(step.getAuthor());
					list.add(step);
				}
				steps = list;
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Opens the remark screen for the current step with its neighbours and the step count.
	 */
	private void handleClk() {
		int current = 0;
		for (int i = 0; i < steps.size(); i++) {
			// Falls back to step 0 if no step matches the bill's current step id; when several
			// match, the last one wins.
			if (steps.get(i).getFlowitemid().equals(bill.getFlowitemid())) {
				current = i;
			}
		}
		Intent intent = new Intent(this, CreateFlowRemarkActivity.class);
		intent.putExtra("billid", billid);
		intent.putExtra("flowid", flowid);
		intent.putExtra("flowitemid", steps.get(current).getFlowitemid());
		intent.putExtra("flowitemname", steps.get(current).getFlowitemname());
		// The previous step, or the first step itself when current is 0: with three steps, current
		// 2 sends step 1 and current 0 sends step 0.
		intent.putExtra("preflowitemid", steps.get(Math.max(current - 1, 0)).getFlowitemid());
		// With three steps this sends step 2's id, and flowcount below is 3.
		intent.putExtra("lastflowitemid", steps.get(steps.size() - 1).getFlowitemid());
		intent.putExtra("flowcount", steps.size());
		intent.putExtra("activity", activity);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 reloads; RESULT_OK or a cancel from the remark screen leaves the page
		// as it is.
		if (requestCode == REQUEST_CODE && resultCode == 3) {
			getData();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the back key reports RESULT_OK
		// like the title-bar back button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
