/*
 * Builds one row per LogModel for the month plan list. Each row shows the user id, the real name
 * looked up through UserModule by that id, the log title and a status label taken from the
 * Logevaluation text. Every getView call inflates a new row and creates a new UserModule, so the
 * user lookup runs on every bind.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

/**
 * 
 * 日志列表公共适配器
 * 
 */
public class LogMonthAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The initial empty list is replaced by the constructor's argument, and that argument is kept
	 * by reference.
	 */
	private ArrayList<LogModel> list = new ArrayList<LogModel>();
	private final String TAG = "LogMonthkAdapter";

	public LogMonthAdapter(Context context, ArrayList<LogModel> list) {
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

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_list_log_month_main, null);
		TextView userid = (TextView) view.findViewById(R.id.userid);
		TextView username = (TextView) view.findViewById(R.id.logusernames);
		TextView months = (TextView) view.findViewById(R.id.month);
		TextView logstatus = (TextView) view.findViewById(R.id.logstatus);

		new UserModel();
		UserModule userModule = new UserModule(context);
		// The lookup is outside the try block, so only the field reads and label setting below are
		// covered by the catch.
		ContactsModel contactsModel = userModule.getUserByItemid(
				String.valueOf(list.get(position).getUserid()));

		try {
			userid.setText(String.valueOf(list.get(position).getUserid()));
			username.setText(contactsModel.truename);
			months.setText(list.get(position).getTitle());

			// Logevaluation is compared as text. The literal "null" string means unsummarised and
			// shows red, while "0" and "1" both show green "summarised". Any other value keeps the
			// layout default, and a Java null throws here and is caught, leaving the label unset.
			if (list.get(position).getLogevaluation().equals("null")) {
				logstatus.setTextColor(Color.rgb(201, 78, 77));
				logstatus.setText("未总结");
			} else if (list.get(position).getLogevaluation().equals("0")) {
				logstatus.setTextColor(Color.rgb(83, 190, 5));
				logstatus.setText("已总结");
			} else if (list.get(position).getLogevaluation().equals("1")) {
				logstatus.setTextColor(Color.rgb(83, 190, 5));
				logstatus.setText("已总结");
			}

		} catch (Exception e) {
			Log.e(TAG, "log==" + e);
		}

		return view;
	}

}
