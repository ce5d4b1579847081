/*
 * Shows a read-only monthly plan list, each row giving a plan's content and a status label taken
 * from its logstate code.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;

public class LogMonthDetailAdapter extends BaseAdapter{
	private ArrayList<LogModel> logList;
	private Context context;

	public LogMonthDetailAdapter(ArrayList<LogModel> list,Context c){
		logList = list;
		context = c;
	}

	@Override
	public int getCount() {
		return logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_month_detail, null);
		TextView weekcontentTv = (TextView) convertView.findViewById(R.id.weekcontent);
		TextView conclusionTv = (TextView) convertView.findViewById(R.id.week_conclusion);

		String content = logList.get(position).getLogcontent();
		weekcontentTv.setText(content);
		int logstate = logList.get(position).getLogstate();

		// Codes 0, 1, 8 and 9 use the same labels as the conclusion spinner; any other code leaves
		// the layout's default text.
		switch (logstate){
			case 0:
				conclusionTv.setText("未完成");
				break;
			case 1:
				conclusionTv.setText("已完成");
				break;
			case 8:
				conclusionTv.setText("已结束");
				break;
			case 9:
				conclusionTv.setText("已停止");
				break;
			default:
				break;
		}



		return convertView;
	}
}
