/*
 * Collects a time and content for the day given in scheduleDate and stores them as a ScheduleModel
 * through ScheduleModule. onCreate shows the date and fills in the current HH:mm. saveSchedule
 * rejects blank content, saves the model, and reopens the day's MyCalendarActivity with the same
 * extra keys CalendarActivity.openDay uses.
 */
package com.fenvarel.activity.calender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ScheduleModel;
import com.fenvarel.module.calender.ScheduleModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加自定义日程：extra scheduleDate = [年, 月, 日, 星期]（MyCalendarActivity.addBtn）；保存后回到当天的行程。
 */
public class ScheduleViewActivity extends BaseActivity {
	/**
	 * Kept from onCreate because saveSchedule parses its year, month and day and forwards all four
	 * entries.
	 */
	private ArrayList<String> scheduleDate;
	private EditText timeEt, contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_schedule_view);
		initBottom();
		setTitle("添加日程");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This extra is required: its four entries are read at once.
		scheduleDate = getIntent().getStringArrayListExtra("scheduleDate");
		((TextView) findViewById(R.id.schedule_date)).setText(scheduleDate.get(0) + "年"
				+ scheduleDate.get(1) + "月" + scheduleDate.get(2) + "日 " + scheduleDate.get(3));
		timeEt = (EditText) findViewById(R.id.schedule_time);
		// Pre-filled with the current time, e.g. "09:05"; the user may overwrite it, and it is
		// saved as typed after trimming.
		timeEt.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		contentEt = (EditText) findViewById(R.id.schedule_content);
	}

	public void saveSchedule(View v) {
		String content = contentEt.getText().toString().trim();
		// Content is trimmed first, so whitespace-only text counts as empty and nothing is saved.
		if (content.length() == 0) {
			Toast.makeText(this, "日程内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		ScheduleModel model = new ScheduleModel();
		// The date strings must be plain integers, since Integer.parseInt throws on anything else.
		model.setYear(Integer.parseInt(scheduleDate.get(0)));
		model.setMonth(Integer.parseInt(scheduleDate.get(1)));
		model.setDay(Integer.parseInt(scheduleDate.get(2)));
		model.setTime(timeEt.getText().toString().trim());
		model.setScheduleContent(content);
		new ScheduleModule(this).save(model);
		Toast.makeText(this, "日程已保存", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MyCalendarActivity.class);
		intent.putExtra("scheduleYear", scheduleDate.get(0));
		intent.putExtra("scheduleMonth", scheduleDate.get(1));
		intent.putExtra("scheduleDay", scheduleDate.get(2));
		intent.putExtra("week", scheduleDate.get(3));
		// If a MyCalendarActivity is already in the task, the activities above it are closed, so
		// the day screen is not stacked twice.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
