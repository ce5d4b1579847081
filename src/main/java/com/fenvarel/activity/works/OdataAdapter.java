/*
 * Lists added detail entries, one TextView per string. A string that parses as a JSON object shows
 * as "key:value" pairs separated by two spaces. Any other string is shown as it is.
 */
package com.fenvarel.activity.works;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细字段的已添加条目: each entry is one JSON object ({"名称":"a","备注":"b"}) from
 * AddWorkFlowDetailsActivity, shown as "名称:a  备注:b".
 */
public class OdataAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public OdataAdapter(Context context, ArrayList<String> list) {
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
		// A new TextView is built for every call, and convertView is never reused.
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);
		tv.setPadding(20, 15, 20, 15);
		StringBuilder text = new StringBuilder();
		try {
			JSONObject object = new JSONObject(list.get(position));
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Pairs follow the key order given by JSONObject.keys(). The trailing two spaces
				// are removed later by trim.
				text.append(key).append(":").append(object.getString(key)).append("  ");
			}
		} catch (JSONException e) {
			// On a parse failure, the raw string is appended, so plain text still shows.
			text.append(list.get(position));
		}
		tv.setText(text.toString().trim());
		return tv;
	}
}
