/*
 * Draws one month as a grid of seven weekday headers, then leading blanks, then day numbers, and
 * opens the schedule of the tapped day. The shown Calendar holds the displayed month, pinned to
 * day 1. prevMonth and nextMonth shift it and call showMonth, which rebuilds cells and records
 * firstDayCell, the grid position of day 1. The click handler uses firstDayCell to turn a position
 * into a day.
 */
package com.fenvarel.activity.calender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历月视图：点一天打开当天的行程 (MyCalendarActivity，extras scheduleYear/scheduleMonth/scheduleDay/week)。
 */
public class CalendarActivity extends BaseActivity {
	/**
	 * Indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to element 0.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private final Calendar shown = Calendar.getInstance();
	private TextView monthText;
	private GridView gridView;
	/** 格子的文字：前 7 格是星期，其后是月初的空格和日期 */
	private final ArrayList<String> cells = new ArrayList<String>();
	private int firstDayCell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_calendar);
		initBottom();
		setTitle("日程安排");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarActivity.this, MainActivity.class));
				finish();
			}
		});
		monthText = (TextView) findViewById(R.id.calendar_month);
		gridView = (GridView) findViewById(R.id.calendar_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions before firstDayCell are headers or blanks and are ignored; with
				// firstDayCell 10, position 12 opens day 3.
				if (position >= firstDayCell) {
					openDay(position - firstDayCell + 1);
				}
			}
		});
		// Day 1 makes DAY_OF_WEEK in showMonth give the weekday of the month's first day, and
		// adding months keeps it on day 1.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	private void showMonth() {
		monthText.setText(shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月");
		cells.clear();
		for (String w : WEEK) {
			// Keeps only the last character of each label, e.g. "日", as the column header.
			cells.add(w.substring(2));
		}
		// Adds DAY_OF_WEEK - 1 blanks: a month starting on Wednesday (4) gets three, so day 1
		// lands at position 7 + 3 = 10.
		for (int i = 1; i < shown.get(Calendar.DAY_OF_WEEK); i++) {
			cells.add("");
		}
		firstDayCell = cells.size();
		for (int d = 1; d <= shown.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			cells.add(String.valueOf(d));
		}
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells));
	}

	/** 打开所选日期的日程 */
	void openDay(int day) {
		// A clone, so setting the day here leaves shown on day 1.
		Calendar c = (Calendar) shown.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		Intent intent = new Intent(this, MyCalendarActivity.class);
		intent.putExtra("scheduleYear", String.valueOf(c.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based, hence the + 1.
		intent.putExtra("scheduleMonth", String.valueOf(c.get(Calendar.MONTH) + 1));
		intent.putExtra("scheduleDay", String.valueOf(day));
		intent.putExtra("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		startActivity(intent);
	}

	public void prevMonth(View v) {
		shown.add(Calendar.MONTH, -1);
		showMonth();
	}

	public void nextMonth(View v) {
		shown.add(Calendar.MONTH, 1);
		showMonth();
	}
}
