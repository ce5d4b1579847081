/*
 * Lets SimpleAdapter bind each announcement row, then recolors the row's read mark according to
 * its text.
 */
package com.fenvarel.activity.message;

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
 * Announcement rows; the read mark (messisread) shows green for 已读 and red for 未读.
 */
public class MessageAdapter extends SimpleAdapter {

	public MessageAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView isread = (TextView) view.findViewById(R.id.messisread);
		// Both branches set a color, so a recycled row never keeps the color of the row it showed
		// before; any text other than 已读 is red.
		isread.setTextColor("已读".equals(isread.getText().toString()) ? Color.rgb(83, 190, 5) : Color.rgb(201, 78, 77));
		return view;
	}
}
