/*
 * Binds monthly department log summaries to depart_month_list_item rows. Each row shows the title,
 * the person's real name, the month, the year, the department name and the department id. Each
 * getView call inflates a new row and sets all six fields inside a single try block. A failure is
 * logged instead of propagated.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.util.util;

import java.util.ArrayList;

public class LogDepartMonthMainAdapter extends BaseAdapter {
	private final String TAG = "LogDepartMonthMainAdapter";
	private Context context;
	private ArrayList<DepartMonthkLogModel> list;

	public LogDepartMonthMainAdapter(Context context, ArrayList<DepartMonthkLogModel> list) {// 列表适配器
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
		// The position is used as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.depart_month_list_item, null);
		TextView username = (TextView) view.findViewById(R.id.dm_username); // 用户名
		TextView departid = (TextView) view.findViewById(R.id.dm_departid); // 部门id
		TextView departname = (TextView) view.findViewById(R.id.departname); // 部门名称
		TextView months = (TextView) view.findViewById(R.id.dm_month); // 月
		TextView dm_year = (TextView) view.findViewById(R.id.dm_year); // 年
		TextView dm_title = (TextView) view.findViewById(R.id.dm_title); // 标题
		// Fields are set in order. An exception from one getter leaves that field and all later
		// ones at their layout defaults, while the earlier ones keep their values.
		try {
			dm_title.setText(list.get(position).getTitle());
			username.setText(list.get(position).getTruename());
			months.setText(list.get(position).getMonths());
			dm_year.setText(list.get(position).getYears());
			departname.setText(list.get(position).getDepartname());
			departid.setText(list.get(position).getDeptid());
		} catch (Exception e) {
			// The error goes to the project's log helper, and the partly filled row is still
			// returned to the list.
			util.logE(TAG, "log==" + e);
		}
		return view;
	}
}
