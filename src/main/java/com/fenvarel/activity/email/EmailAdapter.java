package com.fenvarel.activity.email;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.HashMap;
import java.util.List;

/**
 * Inbox rows (layout knowledge_list_item); the read state (kn_item_redepartname) shows green for
 * 已读 and red for 未读, as the list marks a row it opens.
 */
public class EmailAdapter extends SimpleAdapter {

	public EmailAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView state = (TextView) view.findViewById(R.id.kn_item_redepartname);
		// SimpleAdapter reuses rows, so the color is set on every call. Only the exact text 已读
		// turns green; 未读, empty or any other text shows red.
		state.setTextColor("已读".equals(state.getText().toString()) ? Color.rgb(83, 190, 5) : Color.rgb(201, 78, 77));
		return view;
	}
}
