/*
 * Extends SimpleAdapter so each list row is bound as usual and then has its tvcheck TextView
 * recoloured by its trimmed text. Five known status labels map to fixed RGB colours, and any other
 * text falls back to rgb(201, 78, 77).
 */
package com.fenvarel.activity.works;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.List;
import java.util.Map;

/**
 * 自定义adapter完成颜色显示
 *
 */
public class WorkAdapter extends SimpleAdapter {

	public WorkAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to){
		super(context, data, resource, from, to);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The super call may reuse convertView, so every branch must set a colour; otherwise a
		// recycled row would keep the previous row's colour.
		View v = super.getView(position, convertView, parent);
		
		TextView tvdiary = (TextView) v.findViewById(R.id.tvcheck);
		try{
			// The first and fourth labels share the same green, rgb(83, 190, 5).
			if("已审核".equals(tvdiary.getText().toString().trim()))
			{
				tvdiary.setTextColor(Color.rgb(83, 190, 5));
			}
			else if("未审核".equals(tvdiary.getText().toString().trim()))
			{
				tvdiary.setTextColor(Color.rgb(255, 205, 153));

			}
			else if("未总结".equals(tvdiary.getText().toString().trim()))
			{
				tvdiary.setTextColor(Color.rgb(201, 78, 77));
			}
			else if("流转中".equals(tvdiary.getText().toString().trim())){
				tvdiary.setTextColor(Color.rgb(83, 190, 5));
			}
			else if("被驳回".equals(tvdiary.getText().toString().trim())){
				tvdiary.setTextColor(Color.rgb(254, 0, 127));
			}
			else
			{

				tvdiary.setTextColor(Color.rgb(201, 78, 77));
			}

		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return v;
	}
}
