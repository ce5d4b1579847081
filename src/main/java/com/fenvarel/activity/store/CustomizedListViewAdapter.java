/*
 * Adapter that shows each map's "name" value as one line of text in the platform's
 * simple_list_item_1 row; it holds the caller's list by reference and uses positions as item ids.
 */
package com.fenvarel.activity.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 个性定制中尚未放到桌面的菜单列表, 每行显示 "name"
 */
public class CustomizedListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, Object>> list;

	public CustomizedListViewAdapter(Context context, List<HashMap<String, Object>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The built-in row has a TextView with id android.R.id.text1; String.valueOf turns a
		// missing "name" into the text "null".
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(list.get(position).get("name")));
		return view;
	}
}
