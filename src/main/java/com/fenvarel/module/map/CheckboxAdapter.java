/*
 * Shows people in a list, one row each with name, department, itemid and a checkbox. The box's
 * state comes from the static isSelected map. Building an adapter refills that map with false for
 * every current position, so a second adapter resets the checks that the first list's screen reads
 * through getIsSelected. Each row view is built fresh, so a toggle lasts only if it is also
 * written into isSelected.
 */
package com.fenvarel.module.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * People with a checkbox each (select_list_item); isSelected holds the check of each row by its
 * position, every row unchecked at first. The list's screen toggles the rows itself.
 */
public class CheckboxAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> listData;
	/**
	 * It is static, so every instance and the callers of getIsSelected share one map, keyed by
	 * positions 0 to size-1.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	public CheckboxAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
		this.context = context;
		this.listData = listData;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listData.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it changes whenever listData is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. If listData grows after
		// construction, new positions need an isSelected entry, because get returns null for them
		// and unboxing it into setChecked would throw.
		View view = LayoutInflater.from(context).inflate(R.layout.select_list_item, null);
		((TextView) view.findViewById(R.id.select_list_name)).setText(listData.get(position).get("truename"));
		((TextView) view.findViewById(R.id.select_list_departname)).setText(listData.get(position).get("departname"));
		((TextView) view.findViewById(R.id.select_listid)).setText(listData.get(position).get("itemid"));
		((CheckBox) view.findViewById(R.id.select_list_checkbox)).setChecked(isSelected.get(position));
		return view;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
}
