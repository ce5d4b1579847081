/*
 * Shows one person's plans for a date range as an expandable list grouped by work kind, with every
 * group opened. A worker thread loads the plan rows and the read record. The handler then builds
 * one of five adapters, chosen by type. submitClk gathers every row into one flat list for the
 * summary, audit or rating call. type also indexes the titles array and decides which input fields
 * and which submit button show.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogDayAuditAdapter;
import com.fenvarel.module.log.LogDayCommentDetailAdapter;
import com.fenvarel.module.log.LogDayCommentEditAdapter;
import com.fenvarel.module.log.LogDayConclusionAdapter;
import com.fenvarel.module.log.LogDayDetailAdapter;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One person's day plan, grouped by work kind. The extra "type" says what the viewer does with it:
 * 1 the owner writes the summary, 2 a superior audits the plan, 3 a superior rates the summarised
 * plan, 4 only view. Extras: selectedUserid, starttime, endtime (the plan's day), itemid, pid.
 * A successful submit returns 433 so the list reloads.
 */
public class LogDayDetailNewActivity extends BaseActivity {

	/** Shows ratings and reviews (LogDayCommentDetailActivity). */
	static final int TYPE_COMMENT_DETAIL = 5;

	private Context context;
	private LogModule logModule;
	private UserModel userModel;
	private ContactsModel contactsModel;
	private int type;
	private int selectedUserid;
	/**
	 * Plan id from the extra; when 0 it is taken from the first loaded row, then used for the read
	 * record and the audit.
	 */
	private int pid;
	private String starttime, endtime;
	/**
	 * Names of those who have read the plan, filled in by the worker thread.
	 */
	private String readlist = "";
	/**
	 * One inner list per work group, as getDayDetailList returns them.
	 */
	private ArrayList<ArrayList<LogModel>> logList = new ArrayList<ArrayList<LogModel>>();
	private ExpandableListView listView;
	private TextView usernameTv, departTv, timeTv, readTv;
	private EditText salesEt, finalEt;
	private Button submitBtn;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_day_detail_new);
		initBottom();
		context = this;
		logModule = new LogModule(context);
		UserModule userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		Intent intent = getIntent();
		type = getType();
		// Without this extra the viewer's own plan is shown.
		selectedUserid = intent.getIntExtra("selectedUserid", userModel.getUserID());
		pid = intent.getIntExtra("pid", 0);
		starttime = intent.getStringExtra("starttime");
		// A missing endtime makes the range a single day, from starttime to starttime.
		endtime = intent.getStringExtra("endtime") == null ? starttime : intent.getStringExtra("endtime");
		// The header's name and department come from this contact record.
		contactsModel = userModule.getUserByItemid(String.valueOf(selectedUserid));
		String[] titles = { "日计划详情", "日计划总结", "日计划审核", "日计划评定", "日计划详情", "日计划评价详情" };
		// type indexes the titles directly, so it must lie in 0..5: 1 gives 日计划总结 and 5 gives
		// 日计划评价详情.
		setTitle(titles[type]);
		tvset.setVisibility(View.GONE);

		listView = (ExpandableListView) findViewById(R.id.expan_list);
		usernameTv = (TextView) findViewById(R.id.logUsername);
		departTv = (TextView) findViewById(R.id.logDepart);
		timeTv = (TextView) findViewById(R.id.logtime);
		readTv = (TextView) findViewById(R.id.tv_readlist);
		salesEt = (EditText) findViewById(R.id.et_sales);
		finalEt = (EditText) findViewById(R.id.et_final);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		// The sales field shows only for a summary (1) and the overall review field only for a
		// rating (3); the submit button shows for types 1 to 3.
		findViewById(R.id.sales_layout).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.final_layout).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
		submitBtn.setVisibility(type >= 1 && type <= 3 ? View.VISIBLE : View.GONE);
		usernameTv.setText(contactsModel.truename);
		departTv.setText(contactsModel.departname);
		timeTv.setText(starttime);
		initBind();
	}

	/** The kind of page, from the extra "type"; screens opened for one purpose override it. */
	protected int getType() {
		// Defaults to 4, view only.
		return getIntent().getIntExtra("type", 4);
	}

	private void initBind() {
		// Indeterminate and cancelable; it is dismissed in every handler case.
		proDialog = ProgressDialog.show(context, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				logList = logModule.getDayDetailList(starttime, endtime, 1, selectedUserid);
				// Only the first row of the first group supplies pid, and only when none was
				// passed in.
				if (logList.size() > 0 && pid == 0) {
					pid = logList.get(0).get(0).getPid();
				}
				// Fetched even when no plans came back, in which case pid may still be 0.
				readlist = logModule.getReadRecord(String.valueOf(pid));
				// 1 when at least one group came back; 0 shows "该天没有计划".
				handler.sendEmptyMessage(logList.size() > 0 ? 1 : 0);
			}
		}.start();
	}

	/**
	 * Codes: 0 no plans, 1 loaded, 2 submitted (result 433 and close), 3 failed, with the server
	 * message or a network hint.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				proDialog.dismiss();
				Toast.makeText(context, "该天没有计划", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				proDialog.dismiss();
				bindData();
				break;
			case 2:
				proDialog.dismiss();
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				setResult(433);
				finish();
				break;
			case 3:
				proDialog.dismiss();
				// obj is null after a failed summary, because that call returns only a success
				// flag, so the network hint shows.
				Toast.makeText(context, msg.obj == null ? "提交失败，请检查网络" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void bindData() {
		readTv.setText("已阅：" + readlist);
		BaseExpandableListAdapter adapter;
		if (type == 1) {
			// A plan for a coming day cannot be summarised yet.
			boolean isFuture = logModule.getDateLong(starttime) > logModule.getDateLong(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			adapter = new LogDayConclusionAdapter(context, logModule.fatherList, logList, isFuture, new ArrayList<ArrayList<String>>());
			// The sales field is filled from the first row of the first group.
			salesEt.setText(logList.get(0).get(0).getTodaysales());
		} else if (type == 2) {
			adapter = new LogDayAuditAdapter(context, logModule.fatherList, logList);
		} else if (type == 3) {
			adapter = new LogDayCommentEditAdapter(context, logModule.fatherList, logList);
		} else if (type == TYPE_COMMENT_DETAIL) {
			adapter = new LogDayCommentDetailAdapter(context, logModule.fatherList, logList);
		} else {
			adapter = new LogDayDetailAdapter(context, logModule.fatherList, logList);
		}
		listView.setAdapter(adapter);
		// Every group is expanded so all rows show without tapping.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/** Submits the summary, the audit or the rating, as type says. */
	public void submitClk(View v) {
		final ArrayList<LogModel> list = new ArrayList<LogModel>();
		// Flattens the groups into one list for the submit calls.
		for (int i = 0; i < logList.size(); i++) {
			list.addAll(logList.get(i));
		}
		// With nothing loaded, nothing is sent and no message shows.
		if (list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// A summary needs non-blank text in every row; the first blank row stops the submit
			// with a toast.
			if (type == 1 && list.get(i).getLogsummary().trim().length() == 0) {
				Toast.makeText(context, "请填写总结内容", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		final String finalText = finalEt.getText().toString();
		if (type == 3 && finalText.trim().length() == 0) {
			Toast.makeText(context, "请填写总体评价", Toast.LENGTH_SHORT).show();
			return;
		}
		// A blank sales field is sent as "0".
		final String sales = salesEt.getText().toString().trim().length() == 0 ? "0" : salesEt.getText().toString().trim();
		proDialog = ProgressDialog.show(context, "连接中..", "提交中...", true, true);
		new Thread() {
			public void run() {
				Message message = new Message();
				if (type == 1) {
					// Only a success flag comes back here, so message.obj stays null.
					message.what = logModule.submitDayConclusion(list, "", sales) ? 2 : 3;
				} else {
					// Type 2 submits the audit with pid; any other type reaching here submits the
					// rating with finalText.
					ReturnModel rm = type == 2 ? logModule.submitAudit(list, pid) : logModule.submitComment(list, finalText);
					message.what = rm.getCode() == 1 ? 2 : 3;
					message.obj = rm.getMessage();
				}
				handler.sendMessage(message);
			}
		}.start();
	}
}
