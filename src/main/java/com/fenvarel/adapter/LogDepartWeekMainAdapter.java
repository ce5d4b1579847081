/*
 * Binds weekly department log summaries to depart_week_list_item rows. Each row shows the title,
 * the person's real name, the log's start and end time, the department name and the department id.
 * Each getView call inflates a new row and fills it inside one try block, so a failing getter is
 * logged and does not propagate.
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

public class LogDepartWeekMainAdapter extends BaseAdapter {
	private final String TAG = "LogDepartMonthMainAdapter";
	private Context context;
	private ArrayList<DepartMonthkLogModel> list;

	public LogDepartWeekMainAdapter(Context context, ArrayList<DepartMonthkLogModel> list) {// 列表适配器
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
		// The position is used as the id, so ids depend only on the current order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.depart_week_list_item, null);
		TextView username = (TextView) view.findViewById(R.id.dm_username); // 用户名
		TextView departid = (TextView) view.findViewById(R.id.dm_departid); // 部门id
		TextView departname = (TextView) view.findViewById(R.id.departname); // 部门名称
		TextView starttime = (TextView) view.findViewById(R.id.dm_starttime); // 开始时间
		TextView endtime = (TextView) view.findViewById(R.id.dm_endtime); // 结束时间
		TextView dm_title = (TextView) view.findViewById(R.id.dm_title); // 标题
		// The fields are filled top to bottom. If one throws, the remaining views keep their
		// layout text while those already set stay filled.
		try {
			dm_title.setText(list.get(position).getTitle());
			username.setText(list.get(position).getTruename());
			starttime.setText(list.get(position).getLogstartime());
			endtime.setText(list.get(position).getLogendtime());
			departname.setText(list.get(position).getDepartname());
			departid.setText(list.get(position).getDeptid());
		} catch (Exception e) {
			// Logs the exception and still returns the row, so the list keeps drawing the other
			// entries.
			util.logE(TAG, "log==" + e);
		}
		return view;
	}
}
