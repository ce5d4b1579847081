/*
 * Shows contacts with a checkbox each and keeps their checked state in a static map from row
 * position to Boolean. The map is shared by all instances and read by other classes through
 * getIsSelected. The constructor replaces that map and pre-checks rows whose itemid appears in the
 * second list of maps, so building a new adapter drops the flags of an earlier one. getView only
 * reads the map and never writes to it.
 */
package com.fenvarel.adapter;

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

public class CheckboxAdapter extends BaseAdapter {
	ArrayList<ContactsModel> listData;
	ArrayList<HashMap<String, String>> listData2;
	LayoutInflater inflater;
	Context context;
	/**
	 * Keys are positions in listData, not item ids, so if listData is reordered the flags stay on
	 * the old positions.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	// 构造器
	public CheckboxAdapter(Context context, ArrayList<ContactsModel> listData,
			ArrayList<HashMap<String, String>> listData2) {
		this.context = context;
		this.listData = listData;
		this.listData2 = listData2;

		this.inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	/**
	 * Sets every row to false, then sets row j to true when its itemid equals the "itemid" of any
	 * map in listData2. For example, itemids "5","8" with listData2 [{itemid=8}] give {0=false,
	 * 1=true}. Any exception, such as a null listData or a map without "itemid", is printed and
	 * ends the marking, keeping the flags already set.
	 */
	private void initDate() {
		try {
			for (int i = 0; i < listData.size(); i++) {
				getIsSelected().put(i, false);
			}

			if (listData2.size() > 0) {
				for (int i = 0; i < listData2.size(); i++) {
					for (int j = 0; j < listData.size(); j++) {
						if (listData2.get(i).get("itemid")
								.equals(listData.get(j).itemid)) {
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
		// A null listData counts as zero rows instead of throwing here.
		return (listData == null) ? 0 : listData.size();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_list_item, null);
			holder.truename = (TextView) convertView
					.findViewById(R.id.select_list_name);
			holder.departname = (TextView) convertView
					.findViewById(R.id.select_list_departname);
			holder.itemid = (TextView) convertView
					.findViewById(R.id.select_listid);
			holder.check = (CheckBox) convertView
					.findViewById(R.id.select_list_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.truename.setText(listData.get(position).truename);
		holder.departname.setText(listData.get(position).departname);
		holder.itemid.setText(listData.get(position).itemid);
		// A row with no entry in the map keeps whatever checked state its recycled checkbox last
		// showed.
		if (getIsSelected().get(position) != null) {
			holder.check.setChecked(getIsSelected().get(position));
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView truename, departname, itemid;
		public CheckBox check;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map for every instance at once; getView leaves rows missing from the new map
	 * untouched.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CheckboxAdapter.isSelected = isSelected;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
