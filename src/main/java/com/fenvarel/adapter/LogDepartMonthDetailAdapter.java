/*
 * Fills depart_month_detail_item rows with a log entry's content and, when one is present, its car
 * number. Binding runs inside one try block, so an exception is logged and the row is still
 * returned with whatever was set before the failure.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.util.util;

import java.util.ArrayList;

public class LogDepartMonthDetailAdapter extends BaseAdapter {
	private final String TAG = "LogDepartMonthMainAdapter";
	private Context context;
	private ArrayList<DepartMonthkLogModel> list;

	public LogDepartMonthDetailAdapter(Context context, ArrayList<DepartMonthkLogModel> list) {// 列表适配器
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
		// The position is used as the id, so ids follow the order of the list passed in.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.depart_month_detail_item, null);
		TextView content = (TextView) view.findViewById(R.id.logcontent); // 内容
		TextView linkman = (TextView) view.findViewById(R.id.linkman); // 车牌
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout); // 车牌
		
		try {
			content.setText(list.get(position).getLogcontent());
			
			// A blank or whitespace-only car number hides the whole car-number layout instead of
			// showing an empty label. A null value throws, is caught below, and leaves that layout
			// at its default visibility.
			if(list.get(position).getCar_no().trim().length()==0){
				layout.setVisibility(View.GONE);
			}else{
				layout.setVisibility(View.VISIBLE);
				linkman.setText(list.get(position).getCar_no());
			}
		} catch (Exception e) {
			// The exception is logged through the project's util helper and not rethrown, so one
			// bad model does not stop the list from drawing.
			util.logE(TAG, "log==" + e);
		}
		return view;
	}
}
