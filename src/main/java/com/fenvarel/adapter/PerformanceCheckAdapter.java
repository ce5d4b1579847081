/*
 * Shows performance-check records, one per row, with the date, the day's score and the day's
 * achievements. Each call inflates a new item_list_log_performance_main row and does not reuse
 * convertView.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.log.PerformanceCheckModel;

import java.util.ArrayList;

public class PerformanceCheckAdapter extends BaseAdapter {
	private ArrayList<PerformanceCheckModel> arrayList;
	private Context context;

	 public PerformanceCheckAdapter(Context context,ArrayList<PerformanceCheckModel> arrayList)
	 {
		 this.context=context;
		 this.arrayList=arrayList;
	 }
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_performance_main, null);
		
		TextView per_datetime=(TextView)convertView.findViewById(R.id.per_datetime);
		TextView per_score=(TextView)convertView.findViewById(R.id.per_score);
		TextView per_performance =(TextView)convertView.findViewById(R.id.per_performance);
		
		per_datetime.setText(arrayList.get(position).getDatetimes());
		// A null score shows only the prefix "得分:"; without the check, string concatenation would
		// write "得分:null".
		per_score.setText("得分:"+(arrayList.get(position).getTodayScore()==null?"":arrayList.get(position).getTodayScore()));
		// The same null check as the score, so a missing value shows only "绩效:".
		per_performance.setText("绩效:"+(arrayList.get(position).getTodayAchievements()==null?"":arrayList.get(position).getTodayAchievements()));
		return convertView;
	}
}
