/*
 * Backs a list of visit records by wrapping a caller-supplied list of VisitModel. For each
 * position it fills one row of the visit_item_list layout with that visit's note, person name and
 * date.
 */
package com.fenvarel.activity.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.visit.VisitModel;

import java.util.ArrayList;

public class VisitAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list by reference, so changes the caller makes to it show up on the next
	 * getCount or getView.
	 */
	private ArrayList<VisitModel> visiteList;
	private Context context;
	public VisitAdapter(Context context, ArrayList<VisitModel> List){
		this.context=context;
		visiteList=List;
	}
	@Override
	public int getCount(){
	return visiteList.size();
	}
	@Override
	public Object getItem(int position){
		return visiteList.get(position);
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; the convertView passed in is overwritten
			// rather than reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.visit_item_list, null);
		TextView name = (TextView) convertView.findViewById(R.id.ItemName);
		TextView Cname = (TextView) convertView.findViewById(R.id.ItemCname);
		TextView cphone = (TextView) convertView.findViewById(R.id.ItemCphone);
		TextView          ctel = (TextView) convertView.findViewById(R.id.ItemCposition);
		
		name.setText(visiteList.get(position).getVisitnote());
		Cname.setText(visiteList.get(position).getTruename());
		cphone.setText(visiteList.get(position).getVisitdate());
		
		return convertView;
	}
}
