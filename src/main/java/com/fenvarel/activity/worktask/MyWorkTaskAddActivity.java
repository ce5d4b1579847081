/*
 * Submits a progress note for the task YJApplication.Taskitemid on a background thread. handler
 * then either closes the page on success or shows a failure toast and re-enables sending.
 */
package com.fenvarel.activity.worktask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

/** 提交进度 of the task YJApplication.Taskitemid (TaskModule.addMyWorkTaskPlan). */
public class MyWorkTaskAddActivity extends BaseActivity {
	private EditText details;
	private Button send;
	private CustomProgress customProgress;
	/**
	 * Read once in onCreate from the local user, and used for every submit.
	 */
	private int Userid;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread for both outcomes. It removes the progress dialog and
			// re-enables the send button that onClick disabled.
			customProgress.dismiss();
			send.setClickable(true);
			if (msg.what == 1) {
				// A success sets YJApplication.UpdateTask so other screens can tell that task data
				// changed.
				YJApplication.UpdateTask = true;
				Toast.makeText(MyWorkTaskAddActivity.this, "提交进度成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(MyWorkTaskAddActivity.this, "提交进度失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my_work_task_add);
		initBottom();
		setTitle("提交进度");
		tvset.setVisibility(View.GONE);
		Userid = new UserModule(this).getlocalUser().getUserID();
		details = (EditText) findViewById(R.id.taskplan_add_details);
		send = (Button) findViewById(R.id.taskplan_add_button);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = details.getText().toString();
				// Text that is empty or only whitespace is rejected. Other text is sent untrimmed.
				if (text.trim().length() == 0) {
					Toast.makeText(MyWorkTaskAddActivity.this, "请填写任务进度", Toast.LENGTH_SHORT).show();
					return;
				}
				// Prevents a second submit while this request is running.
				send.setClickable(false);
				customProgress = CustomProgress.show(MyWorkTaskAddActivity.this, "加载中...", true, null);
				new Thread() {
					public void run() {
						int code = new TaskModule(MyWorkTaskAddActivity.this).addMyWorkTaskPlan(Userid,
								YJApplication.Taskitemid, text);
						// A result code of 1 means success. Any other code becomes 0, the failure
						// branch.
						handler.sendEmptyMessage(code == 1 ? 1 : 0);
					}
				}.start();
			}
		});
	}
}
