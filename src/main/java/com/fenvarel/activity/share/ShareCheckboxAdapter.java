/*
 * List adapter that shows contacts with one checkbox per row for SelectShareMemberActivity. Check
 * state lives in a static map keyed by row position, which the activity reads and writes through
 * getIsSelected. Each constructor call replaces that map and pre-fills it from
 * SelectShareMemberActivity.taskjoin. Rows reuse inflated views through ViewHolder.
 */
package com.fenvarel.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareCheckboxAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	ArrayList<ContactsModel> listData;
	/**
	 * Shared by all instances and replaced on each construction, so only the newest adapter's
	 * state is kept.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	public ShareCheckboxAdapter(Context context, ArrayList<ContactsModel> listData) {
		this.context = context;
		// Kept by reference, so changes the activity makes to this list appear after
		// notifyDataSetChanged.
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate(SelectShareMemberActivity.taskjoin);
	}

	/**
	 * Marks every position false, then sets true at each position whose itemid equals a taskjoin
	 * itemid. For example, ids [5, 8, 9] with taskjoin "8" give {0: false, 1: true, 2: false}.
	 * Rows added to listData later get no entry; exceptions are printed and skipped.
	 */
	private void initDate(ArrayList<HashMap<String, String>> listDatacheck) {
		try {
			for (int i = 0; i < listData.size(); i++) {
				getIsSelected().put(i, false);
			}
			if (listDatacheck.size() > 0) {
				for (int i = 0; i < listDatacheck.size(); i++) {
					String itemid=listDatacheck.get(i).get("itemid");
					for (int j = 0; j < listData.size(); j++) {
						if (itemid.equals(listData.get(j).getItemid())) {
							getIsSelected().put(j, true);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	/**
	 * Returning false makes ListView ask isEnabled for each item.
	 */
	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}
	
	
	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_list_item, null);
			holder.truename = (TextView) convertView.findViewById(R.id.select_list_name);
			holder.departname = (TextView) convertView.findViewById(R.id.select_list_departname);
			holder.itemid = (TextView) convertView.findViewById(R.id.select_listid);
			holder.check = (CheckBox) convertView.findViewById(R.id.select_list_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.truename.setText(listData.get(position).truename);
		holder.departname.setText(listData.get(position).departname);
		holder.itemid.setText(listData.get(position).itemid);
		// A row with no map entry skips setChecked, so it keeps the checkbox state of the recycled
		// view.
		if (getIsSelected().get(position) != null) {
			holder.check.setChecked(getIsSelected().get(position));
		}
		return convertView;
	}
	
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShareCheckboxAdapter.isSelected = isSelected;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * check is public because the activity toggles it through the row's tag.
	 */
	public static class ViewHolder {
		TextView truename;
		TextView departname;
		TextView itemid;
		public CheckBox check;
	}
	
	
}
