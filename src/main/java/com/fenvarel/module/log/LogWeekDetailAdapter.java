/*
 * Renders read-only weekly plan rows with the week content, the linked month content or a
 * placeholder when that is blank, and a label for the entry's state code. A new view is inflated
 * on every call, and convertView is not reused.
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

public class LogWeekDetailAdapter extends BaseAdapter{
	private String TAG = "ListAdapter";
	private ArrayList<LogModel> logList;
	private Context context;
	
	public LogWeekDetailAdapter(ArrayList<LogModel> logList,Context context){
		this.logList=logList;
		this.context=context;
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
		View view;   
		view=LayoutInflater.from(context).inflate(R.layout.item_list_log_week_detail, null);
		TextView weekcontentTv=(TextView) view.findViewById(R.id.weekcontent);
		TextView inMonthTv =(TextView) view.findViewById(R.id.inMonth);
		TextView conclusionTv=(TextView) view.findViewById(R.id.week_conclusion);
		String content = logList.get(position).getLogcontent();
		weekcontentTv.setText(content);
		if(logList.get(position).getmLogcontent().trim().length() == 0){
		 inMonthTv.setText("无");
		}else {
		inMonthTv.setText(logList.get(position).getmLogcontent());
		}

		int logstate=logList.get(position).getLogstate();
		// Codes 0, 1, 8 and 9 match the state ids the conclusion adapter stores; any other code
		// leaves the conclusion text as the freshly inflated layout has it.
		switch (logstate) {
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
		}
		return view;
	}

}
