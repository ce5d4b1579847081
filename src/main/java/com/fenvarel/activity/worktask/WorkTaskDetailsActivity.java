/*
 * Loads one task's details on a background thread and shows them when the load succeeds. If the
 * load fails, it shows a message and closes the page. The plan button opens the progress page and
 * passes planIscome so that page knows where to return.
 */
package com.fenvarel.activity.worktask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.TaskModel;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

/**
 * 任务详情 of a task from the work list (tasklist); the task is YJApplication.Taskitemid.
 * 查看进度 opens WorkTaskPlanActivity, whose back button returns here (extra iscome 1).
 */
public class WorkTaskDetailsActivity extends BaseActivity {
	/** Set by TaskModule when lookDetail answers that the user is disabled. */
	public static String TOAST_MESSAGE = "";
	/**
	 * Defaults to 1. A subclass sets it before super.onCreate to change the "iscome" extra.
	 */
	protected int planIscome = 1;
	private TaskModule taskModule;
	private TaskModel task;
	private CustomProgress customProgress;

	/**
	 * A what of 1 binds the task. Anything else shows TOAST_MESSAGE, or the deleted-task text when
	 * it is empty, then finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			customProgress.dismiss();
			if (msg.what == 1) {
				bindData();
			} else {
				Toast.makeText(WorkTaskDetailsActivity.this,
						TOAST_MESSAGE.length() > 0 ? TOAST_MESSAGE : "该任务已被删除!", Toast.LENGTH_SHORT).show();
				// Cleared after use so a later failure does not repeat an old message.
				TOAST_MESSAGE = "";
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_task_details);
		initBottom();
		setTitle("任务详情");
		tvset.setVisibility(View.GONE);
		((Button) findViewById(R.id.task_detail_plan)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkTaskDetailsActivity.this, WorkTaskPlanActivity.class);
				intent.putExtra("iscome", planIscome);
				startActivity(intent);
				// This page finishes when the progress page opens, so going back depends on the
				// "iscome" extra.
				finish();
			}
		});
		taskModule = new TaskModule(this);
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		new Thread() {
			public void run() {
				task = taskModule.getTaskDetailsByNet(YJApplication.Taskitemid);
				// A null task, or one whose itemid is 0, counts as failed.
				handler.sendEmptyMessage(task == null || task.getItemid() == 0 ? 0 : 1);
			}
		}.start();
	}

	private void bindData() {
		UserModule userModule = new UserModule(this);
		StringBuilder charge = new StringBuilder();
		// Blank ids are skipped. Each remaining trimmed id is mapped to a name, and the names are
		// joined with commas, as in "A,B".
		for (String id : taskModule.getChargeid(task.getChargeid())) {
			if (id.trim().length() > 0) {
				charge.append(charge.length() > 0 ? "," : "").append(userModule.getUserByItemid(id.trim()).getTruename());
			}
		}
		((TextView) findViewById(R.id.task_detail_title)).setText(task.getTitle());
		((TextView) findViewById(R.id.task_detail_time)).setText(task.getStarttime() + " 至 " + task.getEndtime());
		((TextView) findViewById(R.id.task_detail_charge)).setText(charge.toString());
		((TextView) findViewById(R.id.task_detail_join)).setText(task.getUsertruename().replace(";;", ";").replaceFirst("^;", ""));
		((TextView) findViewById(R.id.task_detail_reason)).setText(task.getReason());
		((TextView) findViewById(R.id.task_detail_status)).setText(task.getStatus() == 1 ? "执行中" : "已结束");
		((WebView) findViewById(R.id.task_detail_details)).loadDataWithBaseURL(null,
				task.getDetails().replace("<img", "<img style='max-width:100%;'"), "text/html", "utf-8", null);
	}
}
