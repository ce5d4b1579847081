/*
 * Binds a list of LogModel entries to rows that show the user id, the getZu value and the log time
 * followed by a fixed suffix. Each row is filled from the list entry at its position, and the
 * adapter holds the caller's list itself, so changes to it show once the view is refreshed.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;

import java.util.ArrayList;

public class LogDayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LogModel> list;
	private final String TAG = "LogAdapter";

	public LogDayAdapter(Context context, ArrayList<LogModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count follows the caller's list directly, so entries added or removed there
		// change it without any copying.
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
		// A new view is inflated on every call and the convertView argument is overwritten, so no
		// recycled row state carries across positions.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_list_log_month_main, null);
		TextView userid = (TextView) convertView.findViewById(R.id.userid);
		TextView userName = (TextView) convertView
				.findViewById(R.id.logusernames);
		TextView month = (TextView) convertView.findViewById(R.id.month);
		TextView logStatus = (TextView) convertView
				.findViewById(R.id.logstatus);
		ContactsModel userModel = new ContactsModel();
		UserModule userModule = new UserModule(context);
		userModel = userModule.getUserByItemid(String.valueOf(list.get(position)
				.getUserid()));
		// Any exception while filling the text fields is logged under TAG, and the row is still
		// returned, possibly only partly filled.
		try {
			userid.setText(String.valueOf(list.get(position).getUserid()));
			userName.setText(list.get(position).getZu());
			month.setText(list.get(position).getLogtime() + "\u7684\u5de5\u4f5c\u8ba1\u5212");

		} catch (Exception e) {
			util.logE(TAG, "log==" + e);
		}

		return convertView;
	}
}
