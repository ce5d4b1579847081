/*
 * Shows a week or month plan's items for selectedUserid and, for a month plan opened with type 1,
 * lets the owner submit a summary. onCreate either forwards a week plan with type 1 to
 * LogWeekConclusionActivity, or sets up the screen and fetches the items on a thread. handler
 * dismisses the progress dialog, then binds the list or reports. bindData picks the adapter.
 * conclusionClk sends the edited items and remark through the same handler, which returns 433 and
 * closes on success.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogMonthConclusionAdapter;
import com.fenvarel.module.log.LogMonthDetailAdapter;
import com.fenvarel.module.log.LogWeekDetailAdapter;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

/**
 * A week plan (what=week: extras itemid of the plan, index its title, logsummary) or a month plan
 * (what=month: extras month, year) of selectedUserid. type 1: the owner writes the summary, which
 * for a week plan is the week summary screen; type 2: view only. A submitted summary returns 433.
 */
public class LogWeekDetailNewActivity extends BaseActivity {

	private Context context;
	private LogModule logModule;
	private ContactsModel contactsModel;
	private boolean isMonth;
	private int type;
	private int selectedUserid;
	private int itemid;
	private ArrayList<LogModel> logList = new ArrayList<LogModel>();
	private LogMonthConclusionAdapter conclusionAdapter;
	private ListView listView;
	private TextView titleTv, summaryTv;
	private EditText conclusionEt;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isMonth = "month".equals(intent.getStringExtra("what"));
		type = intent.getIntExtra("type", 2);
		// Nothing below runs in this case: the same extras go to the week summary screen, and
		// FLAG_ACTIVITY_FORWARD_RESULT makes its result, such as 433, reach this activity's
		// caller.
		if (!isMonth && type == 1) {
			Intent conclusion = new Intent(intent);
			conclusion.setClass(this, LogWeekConclusionActivity.class);
			conclusion.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(conclusion);
			finish();
			return;
		}
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_week_detail_new);
		initBottom();
		context = this;
		logModule = new LogModule(context);
		UserModule userModule = new UserModule(context);
		// Defaults to the signed-in user, whose name and department then head the screen.
		selectedUserid = intent.getIntExtra("selectedUserid", userModule.getlocalUser().getUserID());
		itemid = intent.getIntExtra("itemid", 0);
		contactsModel = userModule.getUserByItemid(String.valueOf(selectedUserid));
		setTitle(isMonth ? (type == 1 ? "月计划总结" : "月计划详情") : "周计划详情");
		tvset.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.lv_detail);
		titleTv = (TextView) findViewById(R.id.logtime);
		summaryTv = (TextView) findViewById(R.id.tv_summary);
		conclusionEt = (EditText) findViewById(R.id.edt_conclusion);
		Button submitBtn = (Button) findViewById(R.id.btn_submit);
		((TextView) findViewById(R.id.logUsername)).setText(contactsModel.truename);
		((TextView) findViewById(R.id.logDepart)).setText(contactsModel.departname);
		// A missing or empty year leaves no prefix; otherwise the year is followed by 年, then the
		// month and 月.
		String year = intent.getStringExtra("year") == null || intent.getStringExtra("year").length() == 0 ? "" : intent.getStringExtra("year") + "年";
		titleTv.setText(isMonth ? year + intent.getStringExtra("month") + "月" : intent.getStringExtra("index"));
		// type 1 shows the editor and submit button and hides the read-only summary; type 2 does
		// the opposite.
		conclusionEt.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		submitBtn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		summaryTv.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

		proDialog = ProgressDialog.show(context, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				if (isMonth) {
					logList = logModule.getMonthDetailListByNet(selectedUserid, getIntent().getStringExtra("month"), getIntent().getStringExtra("year"));
				} else {
					logList = logModule.getWeekDetailListByNet(selectedUserid, itemid);
				}
				// An empty list means no plan content and is reported as code 0.
				handler.sendEmptyMessage(logList.size() > 0 ? 1 : 0);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both the load and the submit show proDialog, so every code dismisses it first.
			proDialog.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "暂无计划内容", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				bindData();
				break;
			case 2:
				Toast.makeText(context, "提交总结成功", Toast.LENGTH_SHORT).show();
				setResult(433);
				finish();
				break;
			case 3:
				Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void bindData() {
		// Only the first item supplies the month's date range and the stored remark. bindData runs
		// only after code 1, so the list is non-empty.
		LogModel first = logList.get(0);
		if (isMonth) {
			titleTv.setText(titleTv.getText() + "  " + first.getStarttime() + "---" + first.getEndtime());
		}
		String summary = getIntent().getStringExtra("logsummary");
		// The logsummary extra wins unless it is missing, empty or the literal text "null"; then
		// the first item's remark is used, and an empty result reads 未总结.
		if (summary == null || summary.equals("null") || summary.length() == 0) {
			summary = first.getLogremarks();
		}
		summaryTv.setText("总结：" + (summary.length() == 0 ? "未总结" : summary));
		conclusionEt.setText(first.getLogremarks());
		BaseAdapter adapter;
		// type 1 here is always a month plan, because a week plan with type 1 was forwarded in
		// onCreate.
		if (type == 1) {
			conclusionAdapter = new LogMonthConclusionAdapter(context, logList);
			adapter = conclusionAdapter;
		} else if (isMonth) {
			adapter = new LogMonthDetailAdapter(logList, context);
		} else {
			adapter = new LogWeekDetailAdapter(logList, context);
		}
		listView.setAdapter(adapter);
	}

	/** Submits the month summary: each item's result and state, and the overall remark. */
	public void conclusionClk(View v) {
		final String remark = conclusionEt.getText().toString();
		if (remark.trim().length() == 0) {
			Toast.makeText(context, "请填写总结内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The conclusion adapter exists only after a type 1 list was bound, so a failed or empty
		// load stops here.
		if (conclusionAdapter == null) {
			Toast.makeText(context, "暂无计划内容", Toast.LENGTH_SHORT).show();
			return;
		}
		final ArrayList<LogModel> list = conclusionAdapter.getList();
		proDialog = ProgressDialog.show(context, "连接中..", "提交中...", true, true);
		new Thread() {
			public void run() {
				// The first item's parentid identifies the plan, and the adapter's list carries
				// each item's edited result and state. A false return is reported as a network
				// failure.
				boolean flag = logModule.submitMonthConclusion(list, list.get(0).getParentid(), remark);
				handler.sendEmptyMessage(flag ? 2 : 3);
			}
		}.start();
	}
}
