/*
 * Shows work-plan entries in a list, one WorkPlanModel per row, with title, time, department and
 * flag text taken from the model's getters. The inflater is fetched once in the constructor, and
 * rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.WorkPlanModel;

import java.util.List;

public class RightWorkplanAdapter extends BaseAdapter {

	private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

	private List<WorkPlanModel> data;
	public RightWorkplanAdapter(Context context, List<WorkPlanModel> data) 
	{
		this.data =data;
		// Fetching the inflater here means the adapter need not keep the Context for getView.
		this.mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
	
		// Only a row with nothing to recycle is inflated from mycalendar_right_listitem; its four
		// views are found once and cached.
		if (convertView == null) {

			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.mycalendar_right_listitem, null);
			holder.plantitle = (TextView) convertView.findViewById(R.id.right_02);
			
			holder.gettime = (TextView) convertView.findViewById(R.id.right_03);

			holder.plandepart = (TextView) convertView.findViewById(R.id.right_04);
			holder.planflag = (TextView) convertView.findViewById(R.id.right_05);
			
			
			convertView.setTag(holder);
			

		} else {

			holder = (ViewHolder) convertView.getTag();
			

		}
		
		
		// All four fields are set on every bind, so a recycled row shows no text from an earlier
		// entry.
		holder.plantitle.setText(data.get(position).getPlantitle());
		holder.gettime.setText(data.get(position).getGettime());
		holder.plandepart.setText(data.get(position).getPlandepart());
		holder.planflag.setText(data.get(position).getPlanflag());
		
		
		return convertView;

	}

	/**
	 * Caches the four text views of a row so findViewById runs only when the row is inflated.
	 */
	public final class ViewHolder {
		
		public TextView plantitle;
		public TextView gettime;
		public TextView plandepart;
		public TextView planflag;
		
	

	}
	public String get(int position, Object key){
		 // Casts the row item back to WorkPlanModel and returns its toString() text.
		 WorkPlanModel map = (WorkPlanModel)getItem(position);
		 return map.toString();
	}

}
