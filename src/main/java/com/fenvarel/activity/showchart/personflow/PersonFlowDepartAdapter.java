/*
 * Adapter that shows a list of department maps, one platform simple_list_item_1 row per map, with
 * departname as the row text. getItem returns the whole map, so a caller can read departid from
 * the chosen row.
 */
package com.fenvarel.activity.showchart.personflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The departments of a department picker, one name a row (keys departid, departname).
 */
public class PersonFlowDepartAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so changes made by the caller appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> list;

	public PersonFlowDepartAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, not departid.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. A recycled row just gets its text
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).get("departname"));
		return convertView;
	}
}
