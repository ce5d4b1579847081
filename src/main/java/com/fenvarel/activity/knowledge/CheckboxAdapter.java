/*
 * Binds a list of people rows (name, department, itemid) to checkbox list items and keeps each
 * row's checked state in a static map keyed by the integer value of itemid. The constructor
 * rebuilds that map from KnowledgeShareActivity.checkmap. getView reads the map to set each box,
 * and each box's listener writes changes back, so other code can read the selections through
 * getIsSelected.
 */
package com.fenvarel.activity.knowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckboxAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance shares it; each new CheckboxAdapter replaces it with a
	 * fresh map, and setIsSelected can swap it from outside.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	ArrayList<HashMap<String, String>> listData;
	Context context;
	public CheckboxAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
		this.context = context;
		this.listData = listData;
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate(KnowledgeShareActivity.checkmap);
	}

	// 初始化 isSelected 的数据
	private void initDate(ArrayList<HashMap<String, String>> listDatacheck) {
		// Any failure, such as an itemid that is not an integer or a checkmap row without itemid,
		// is caught and printed, leaving the map with only the entries put before it.
		try {
			
			// Every row's itemid starts false; itemids that appear in
			// KnowledgeShareActivity.checkmap are then set true, including each duplicate.
			for (int i = 0; i < listData.size(); i++) {
				getIsSelected().put(Integer.parseInt(listData.get(i).get("itemid")), false);
			}
			
			if (listDatacheck.size() == 0) {
				for (int i = 0; i < listData.size(); i++) {
					getIsSelected().put(Integer.parseInt(listData.get(i).get("itemid")), false);
				}
			} else {
				for (int i = 0; i < listDatacheck.size(); i++) {
					String itemid1 = listDatacheck.get(i).get("itemid");
					for (int j = 0; j < listData.size(); j++) {
						// Ids are compared as strings but stored as parsed integers, so "07" in
						// checkmap does not match "7" in listData.
						if (itemid1.equals(listData.get(j).get("itemid"))) {
							getIsSelected().put(Integer.parseInt(listData.get(j).get("itemid")), true);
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
		// A null list gives zero rows.
		return listData == null ? 0 : listData.size();
	}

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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is not reused, so each row gets its
		// own checkbox and listener.
		View view = LayoutInflater.from(context).inflate(R.layout.select_list_item, null);
		TextView username = (TextView) view.findViewById(R.id.select_list_name);
		username.setText(listData.get(position).get("truename") + "");
		TextView departname = (TextView) view.findViewById(R.id.select_list_departname);
		departname.setText(listData.get(position).get("departname") + "");
		TextView itemid = (TextView) view.findViewById(R.id.select_listid);
		itemid.setText(listData.get(position).get("itemid") + "");

		CheckBox check = (CheckBox) view.findViewById(R.id.select_list_checkbox);
		// An itemid missing from the map, for example after setIsSelected, leaves the box at its
		// layout default instead of unboxing null.
		if (getIsSelected().get(Integer.parseInt(listData.get(position).get(
				"itemid"))) != null) {
			check.setChecked(getIsSelected().get(Integer.parseInt(listData.get(
					position).get("itemid"))));
		}
		
		// The listener is attached after setChecked, so restoring the saved state above does not
		// trigger it.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches store isChecked, so the map follows the box; position is captured
				// separately for each view.
				if (isChecked) {
					CheckboxAdapter.isSelected.put(Integer
							.parseInt(listData.get(position).get("itemid")),
							isChecked);
				} else {
					CheckboxAdapter.isSelected.put(Integer
							.parseInt(listData.get(position).get("itemid")),
							isChecked);
				}

			}
		});

		return view;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CheckboxAdapter.isSelected = isSelected;
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
	
}
