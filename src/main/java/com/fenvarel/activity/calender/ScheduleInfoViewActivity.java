/*
 * Shows one stored schedule. The date heading comes from the optional extra, while the time and
 * content are read from ScheduleModule by id.
 */
package com.fenvarel.activity.calender;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ScheduleModel;
import com.fenvarel.module.calender.ScheduleModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

/**
 * 查看一条自定义日程：extras ScheduleID (int) 和可有可无的 scheduleDate = [年, 月, 日, 星期]。
 */
public class ScheduleInfoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_schedule_info);
		initBottom();
		setTitle("日程详情");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<String> scheduleDate = getIntent().getStringArrayListExtra("scheduleDate");
		// Without the extra, the date view keeps its layout text; with it, the list must hold at
		// least four entries.
		if (scheduleDate != null) {
			((TextView) findViewById(R.id.schedule_date)).setText(scheduleDate.get(0) + "年"
					+ scheduleDate.get(1) + "月" + scheduleDate.get(2) + "日 " + scheduleDate.get(3));
		}
		// A missing ScheduleID is read as 0 and looked up like any other id.
		ScheduleModel model = new ScheduleModule(this).getScheduleByID(this,
				getIntent().getIntExtra("ScheduleID", 0));
		((TextView) findViewById(R.id.schedule_time)).setText(model.getTime());
		((TextView) findViewById(R.id.schedule_content)).setText(model.getScheduleContent());
	}
}
