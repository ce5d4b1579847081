/*
 * Lists DepartmentModel entries as indented text that reads as a tree. Each name is prefixed with
 * five spaces per entry in its comma-separated arrparentid, then "| ". A new row is inflated on
 * each call. addItem appends to the caller's list without notifying.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.DepartmentModel;

import java.util.ArrayList;

public class DepartListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<DepartmentModel> clientList;

	public DepartListAdapter(Context context, ArrayList<DepartmentModel> List) {
		this.context = context;
		this.clientList = List;
	}

	@Override
	public int getCount() {
		return clientList.size();
	}

	@Override
	public Object getItem(int position) {
		return clientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.depart_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.item_depart);
		
		// 按上级部门层数缩进
		String[] deaprtlevals = clientList.get(position).arrparentid.split(",");
		// For example, "0,3,7" gives three entries and 15 spaces. split drops trailing empty
		// strings, so "," gives zero entries and no indent, while "" still gives one.
		int levelnum = deaprtlevals.length;
		
		StringBuffer headStr = new StringBuffer();
		if(levelnum > 0){
			for (int i = 0; i < levelnum; i++) {
				headStr.append("     ");
			}
		}
		
		
		// Every "null" substring in departname is removed before display.
		name.setText(headStr.toString()+ "| " + clientList.get(position).departname.replace("null", ""));

		return view;
	}

	public void addItem(ArrayList<DepartmentModel> customlist) {
		for (int i = 0; i < customlist.size(); i++) {
			clientList.add(customlist.get(i));
		}

	}

}
