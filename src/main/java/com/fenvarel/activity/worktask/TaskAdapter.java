/*
 * Binds rows the way SimpleAdapter does, then shows or hides the task_num mark for each row.
 */
package com.fenvarel.activity.worktask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.fenvarel.activity.etn.R;

import java.util.HashMap;
import java.util.List;

/** 任务列表: binds like SimpleAdapter; the unread mark task_num shows only when the row's "num" is above 0. */
public class TaskAdapter extends SimpleAdapter {
	private List<HashMap<String, String>> data;

	public TaskAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The adapter keeps its own reference so getView can read the row's "num".
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View num = view.findViewById(R.id.task_num);
		// Layouts without task_num are left untouched.
		if (num != null) {
			String n = data.get(position).get("num");
			// Hidden when "num" is missing or exactly "0". Any other string, such as "3", shows
			// the mark.
			num.setVisibility(n == null || n.equals("0") ? View.GONE : View.VISIBLE);
		}
		return view;
	}
}
