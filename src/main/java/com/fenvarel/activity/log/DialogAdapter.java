package com.fenvarel.activity.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.module.log.LogModel;

import java.util.ArrayList;

/**
 * Rows of the pick dialogs (undone work, week plans, month items): the title, or the content when
 * the entry has no title, and the content below it.
 */
public class DialogAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LogModel> list;

	public DialogAdapter(Context context, ArrayList<LogModel> list) {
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
		if (convertView == null) {
			// This is the platform's two-line row, with text1 above text2.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
		}
		LogModel log = list.get(position);
		// getTitle must not return null, and a title of only spaces counts as no title.
		boolean hasTitle = log.getTitle().trim().length() > 0;
		((TextView) convertView.findViewById(android.R.id.text1)).setText(hasTitle ? log.getTitle() : log.getLogcontent());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(hasTitle ? log.getLogcontent() : "");
		return convertView;
	}
}
