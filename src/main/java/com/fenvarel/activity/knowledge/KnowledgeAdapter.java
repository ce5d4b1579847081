/*
 * Extends SimpleAdapter's normal binding by recolouring each row's read and audit status texts and
 * by showing or hiding an icon based on a flag text. The base class fills the views from the data
 * map first, and these checks then read back the text it bound.
 */
package com.fenvarel.activity.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.List;
import java.util.Map;

public class KnowledgeAdapter extends SimpleAdapter {

	public KnowledgeAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		TextView knowread = (TextView) view.findViewById(R.id.knowisread);
		// Matching is on the trimmed label; text that matches none of the labels keeps whatever
		// colour the view already has, which for a recycled convertView is the colour set for its
		// previous row.
		if (knowread.getText().toString().trim().equals("未读")) {
			knowread.setTextColor(Color.rgb(0xC9, 0x4E, 0x4D));
		} else if (knowread.getText().toString().trim().equals("已读")) {
			knowread.setTextColor(Color.rgb(83, 190, 5));
		}

		TextView knowaudit = (TextView) view.findViewById(R.id.knowisaudit);
		if (knowaudit.getText().toString().trim().equals("待审核")) {
			knowaudit.setTextColor(Color.rgb(0xC9, 0x4E, 0x4D));
		} else if (knowaudit.getText().toString().trim().equals("已审核")) {
			knowaudit.setTextColor(Color.rgb(83, 190, 5));
		}else if (knowaudit.getText().toString().trim().equals("未通过")) {
			knowaudit.setTextColor(Color.rgb(254, 0, 127));
		}

		ImageView ishaveimg = (ImageView) view.findViewById(R.id.my_ishave);
		TextView ishave = (TextView) view.findViewById(R.id.my_text_ishave);
		// Unlike the status labels, this text is not trimmed, so only the exact string "true"
		// shows the icon; any other value, including empty, hides it with GONE so it takes no
		// space.
		if (ishave.getText().toString().equals("true")) {
			ishaveimg.setVisibility(View.VISIBLE);
		} else {
			ishaveimg.setVisibility(View.GONE);
		}

		return view;
	}
}
