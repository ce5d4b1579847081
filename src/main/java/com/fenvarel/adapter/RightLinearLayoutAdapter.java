package com.fenvarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the calendar's right-hand list; each row view carries its data map as its tag, which
 * MyCalendarActivity.onItemClick reads back.
 */
public class RightLinearLayoutAdapter extends SimpleAdapter {

	public RightLinearLayoutAdapter(Context context,
			List<HashMap<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The tag is set on every call, including for recycled views. A reused row therefore never
		// keeps the previous row's map.
		view.setTag(getItem(position));
		return view;
	}
}
