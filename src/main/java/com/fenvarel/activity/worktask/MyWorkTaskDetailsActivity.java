package com.fenvarel.activity.worktask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvarel.activity.etn.R;

/**
 * 任务详情 of a task from "my tasks" (mytasklist): as WorkTaskDetailsActivity, plus 提交进度
 * (MyWorkTaskAddActivity); WorkTaskPlanActivity returns here (extra iscome 0).
 */
public class MyWorkTaskDetailsActivity extends WorkTaskDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read when 查看进度 is tapped. 0 sends WorkTaskPlanActivity's back button to this screen
		// instead of the base one.
		planIscome = 0;
		super.onCreate(savedInstanceState);
		// The add button is in the shared layout; only this subclass shows it.
		Button add = (Button) findViewById(R.id.task_detail_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyWorkTaskDetailsActivity.this, MyWorkTaskAddActivity.class));
			}
		});
	}
}
