package com.fenvarel.activity.sign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The month grid of the attendance calendar: seven weekday titles, blank cells up to the weekday of
 * the 1st (getDayOfWeek, Sunday 0), then one cell per day showing the day and its sign state from the
 * date source (entry i = day i + 1: statu -1 none, 0 normal, 1 late, 2 left early; workdayflag 1 a
 * day off). The shown month is the given one moved by jumpYear years and jumpMonth months.
 */
public class CalendarSignAdapter extends BaseAdapter {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Context context;
	private int showYear;
	private int showMonth;
	private int today;
	private int dayOfWeek;
	private int daysOfMonth;
	private ArrayList<Map<String, String>> dateSource = new ArrayList<Map<String, String>>();

	public CalendarSignAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year, int month, int day) {
		this.context = context;
		Calendar c = Calendar.getInstance();
		// clear() resets the time fields so only the set date counts.
		c.clear();
		// Calendar rolls months over: month 12 with jumpMonth 1 becomes month 1 of year + jumpYear
		// + 1.
		c.set(year + jumpYear, month - 1 + jumpMonth, 1);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		// DAY_OF_WEEK runs 1 to 7 from Sunday, so this gives 0 to 6.
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Only the unmoved month marks today. 0 matches no day.
		today = (jumpMonth == 0 && jumpYear == 0) ? day : 0;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public void setDateSource(ArrayList<Map<String, String>> dateSource) {
		this.dateSource = dateSource;
		notifyDataSetChanged();
	}

	public int getStartPositon() {
		// Cells 0 to 6 are the weekday titles. A month starting on a Wednesday (3) puts day 1 at
		// cell 10, and 30 days end at cell 39.
		return 7 + dayOfWeek;
	}

	public int getEndPosition() {
		return 7 + dayOfWeek + daysOfMonth - 1;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/** "day.state" of a day cell, e.g. "5.迟到"; the state is empty on days without data. */
	public String getDateByClickItem(int position) {
		// This is the inverse of getStartPositon: cell 10 in that month is day 1.
		int day = position - getStartPositon() + 1;
		return day + "." + state(day);
	}

	private String state(int day) {
		// Days beyond the date source get an empty state.
		if (day < 1 || day > dateSource.size()) {
			return "";
		}
		Map<String, String> m = dateSource.get(day - 1);
		if ("0".equals(m.get("statu"))) {
			return "正常";
		} else if ("1".equals(m.get("statu"))) {
			return "迟到";
		} else if ("2".equals(m.get("statu"))) {
			return "早退";
		}
		// Any other statu, including -1, shows a day off or not signed, by workdayflag.
		return "1".equals(m.get("workdayflag")) ? "休" : "未签到";
	}

	@Override
	public int getCount() {
		// Rounded up to whole weeks: end 39 gives (5 + 1) * 7 = 42 cells.
		return (getEndPosition() / 7 + 1) * 7;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built every time, so recycled cells carry no colour over.
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 8, 0, 8);
		if (position < 7) {
			tv.setText(WEEK[position]);
		} else if (position >= getStartPositon() && position <= getEndPosition()) {
			// The -1 limit keeps a trailing empty state, so date[1] always exists.
			String[] date = getDateByClickItem(position).split("\\.", -1);
			tv.setText(date[0] + "\n" + date[1]);
			// Red for not signed, late or early wins over today's blue.
			if (date[1].equals("迟到") || date[1].equals("早退") || date[1].equals("未签到")) {
				tv.setTextColor(Color.RED);
			} else if (Integer.parseInt(date[0]) == today) {
				tv.setTextColor(Color.BLUE);
			}
		}
		return tv;
	}
}
