/*
 * Lets a user edit the rows of a week or month plan. onCreate reads the intent and fetches the
 * plan rows on a worker thread while a progress dialog shows; the handler then adds one EditText
 * per row on the main thread. addNewPlan appends blank rows, and editLogclk collects every row
 * into LogModel objects and saves them on another thread. Both threads report only through handler
 * codes (0 and 1 for the load, 2 and 3 for the save), and each code dismisses the progress dialog
 * first.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Changing the items of one's own week plan (what=week, extra itemid of the plan) or month plan
 * (what=month, extras month and year) while its period runs; starttime and endtime give the
 * period. The plan keeps its attachments. A saved change returns 433.
 */
public class LogWeekEditActivity extends BaseActivity {

	private Context context;
	private LogModule logModule;
	private boolean isMonth;
	private int selectedUserid;
	private String itemid;
	private String starttime, endtime;
	private ArrayList<LogModel> logList = new ArrayList<LogModel>();
	private List<String> filelist = new ArrayList<String>();
	private LinearLayout itemLayout;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_week_edit);
		initBottom();
		context = this;
		logModule = new LogModule(context);
		final Intent intent = getIntent();
		isMonth = "month".equals(intent.getStringExtra("what"));
		// Without the extra, the plan owner defaults to the logged-in user.
		selectedUserid = intent.getIntExtra("selectedUserid", new UserModule(context).getlocalUser().getUserID());
		// A missing itemid becomes "0". For a month plan it is replaced by the rows' parent id
		// once they load, so saving a month plan relies on that load having found rows.
		itemid = String.valueOf(intent.getIntExtra("itemid", 0));
		starttime = intent.getStringExtra("starttime");
		endtime = intent.getStringExtra("endtime");
		setTitle(isMonth ? "修改月计划" : "修改周计划");
		tvset.setVisibility(View.GONE);
		((TextView) findViewById(R.id.logtime)).setText(starttime + "---" + endtime);
		itemLayout = (LinearLayout) findViewById(R.id.ll_items);

		proDialog = ProgressDialog.show(context, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				if (isMonth) {
					logList = logModule.getMonthDetailListByNet(selectedUserid, intent.getStringExtra("month"), intent.getStringExtra("year"));
				} else {
					logList = logModule.getWeekDetailListByNet(selectedUserid, Integer.valueOf(itemid));
				}
				// Codes 1 and 0 tell the handler whether any rows came back; the views are touched
				// only in the handler, on the main thread.
				handler.sendEmptyMessage(logList.size() > 0 ? 1 : 0);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			proDialog.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "暂无计划内容", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (isMonth) {
					itemid = logList.get(0).getParentid();
				}
				// Attachments come from the first row only, as a comma list with blank pieces
				// dropped, so "a.jpg,,b.doc" gives two files; this list is passed back on save.
				for (String file : logList.get(0).getFileinfo().split(",")) {
					if (file.trim().length() > 0) {
						filelist.add(file);
					}
				}
				for (int i = 0; i < logList.size(); i++) {
					addRow(logList.get(i).getLogcontent());
				}
				break;
			case 2:
				Toast.makeText(context, "修改计划成功", Toast.LENGTH_SHORT).show();
				setResult(433);
				finish();
				break;
			case 3:
				Toast.makeText(context, "修改计划失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void addRow(String content) {
		EditText editText = new EditText(context);
		editText.setHint("计划内容");
		editText.setText(content);
		itemLayout.addView(editText);
	}

	/** Adds an empty item once every item has content. */
	public void addNewPlan(View v) {
		// Any row left blank, even one holding only spaces, blocks adding another.
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			if (((EditText) itemLayout.getChildAt(i)).getText().toString().trim().length() == 0) {
				Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		addRow("");
	}

	public void editLogclk(View v) {
		final ArrayList<LogModel> list = new ArrayList<LogModel>();
		// Every row must have text, and one blank row cancels the whole save rather than being
		// skipped. Each row is given the screen's period as its start and end.
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			String content = ((EditText) itemLayout.getChildAt(i)).getText().toString();
			if (content.trim().length() == 0) {
				Toast.makeText(context, "请填写计划内容", Toast.LENGTH_SHORT).show();
				return;
			}
			LogModel model = new LogModel();
			model.setLogcontent(content);
			model.setStarttime(starttime);
			model.setEndtime(endtime);
			list.add(model);
		}
		// Reached only when there are no rows at all, for example when the load found nothing.
		if (list.size() == 0) {
			Toast.makeText(context, "工作计划不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String month = getIntent().getStringExtra("month");
		// Builds the month label from the extras, padding a one-digit month: month "5" becomes
		// "05" and "11" stays as it is, giving year + 年 + 05 + 月. Only the month save uses it.
		final String datetime = getIntent().getStringExtra("year") + "年" + (month != null && month.length() == 1 ? "0" : "") + month + "月";
		proDialog = ProgressDialog.show(context, "连接中..", "提交...", true, true);
		new Thread() {
			public void run() {
				// Both the month save and the week save take the row list, the kept attachments
				// and the plan id.
				boolean flag = isMonth ? logModule.addLogMonthWork(list, datetime, "", "", filelist, itemid)
						: logModule.addLogWeekWork(list, "", filelist, itemid);
				handler.sendEmptyMessage(flag ? 2 : 3);
			}
		}.start();
	}
}
