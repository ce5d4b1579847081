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
 * Sent-box rows (layout sendemail_list_item); whether the receivers read the mail (em_read)
 * shows green for 已读 and red for 未读.
 */
public class EmailSendAdapter extends SimpleAdapter {

	public EmailSendAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView read = (TextView) view.findViewById(R.id.em_read);
		// The color is set on every call because rows are reused. Only the exact text 已读 is green;
		// anything else, empty included, is red.
		read.setTextColor("已读".equals(read.getText().toString()) ? Color.rgb(83, 190, 5) : Color.rgb(201, 78, 77));
		return view;
	}
}
