/*
 * Backs a list of people, each row showing "truename", "departname" and "itemid" with a checkbox.
 * Check state lives in the static map isSelected, keyed by the integer itemid and reachable from
 * outside through the static getter and setter. Each constructor call replaces that map and seeds
 * it from NewsShareActivity.checkmap, so earlier selections are dropped. getView then reads the
 * map to set each checkbox and writes user changes back to it.
 */
package com.fenvarel.activity.news;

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
	ArrayList<HashMap<String, String>> listData;
	Context context;
	public static HashMap<Integer, Boolean> isSelected;

	public CheckboxAdapter(Context context,
			ArrayList<HashMap<String, String>> listData) {
		this.context = context;
		this.listData = listData;
		isSelected = new HashMap<Integer, Boolean>();
		initDate(NewsShareActivity.checkmap);
	}

	// 初始化isSelected的数据
	private void initDate(ArrayList<HashMap<String, String>> listDatacheck) {
		// A non-numeric itemid or a null checkmap aborts seeding; the stack trace is printed and
		// the map keeps whatever was put before the failure.
		try {
			// Every itemid starts as unchecked.
			for (int i = 0; i < listData.size(); i++) {
				getIsSelected().put(
						Integer.parseInt(listData.get(i).get("itemid")),
						false);// 设置默认值都没选中
			}
			// An empty checkmap leaves every entry false.
			if(listDatacheck.size() == 0)
			{
				for (int i = 0; i < listData.size(); i++) {
					getIsSelected().put(
							Integer.parseInt(listData.get(i).get("itemid")),
							false);// 设置默认值都没选中
				}
			}
			else
			{
				// Sets true under each list itemid that matches an entry in checkmap. A
				// duplicate entry just sets the same key again.
				for (int i = 0; i < listDatacheck.size(); i++) {
					String itemid = listDatacheck.get(i)
							.get("itemid");
					for (int j = 0; j <listData.size(); j++) {
						if (itemid.equals(listData.get(j)
								.get("itemid"))) {
							getIsSelected().put(
									Integer.parseInt(listData.get(j).get("itemid")),
									true);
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
		// A null list counts as empty.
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
		// The position doubles as the row id; the itemid is not used here.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so no view is reused and checkbox state comes only from
		// isSelected.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.select_list_item, null);

		TextView username = (TextView) convertView
				.findViewById(R.id.select_list_name);
		username.setText("" + listData.get(position).get("truename"));

		TextView departname = (TextView) convertView
				.findViewById(R.id.select_list_departname);
		departname.setText("" + listData.get(position).get("departname"));

		TextView itemid = (TextView) convertView
				.findViewById(R.id.select_listid);
		itemid.setText("" + listData.get(position).get("itemid"));

		CheckBox check = (CheckBox) convertView
				.findViewById(R.id.select_list_checkbox);

		// An itemid missing from the map, e.g. after seeding stopped early, leaves the checkbox at
		// its layout default.
		if (getIsSelected().get(
				Integer.parseInt(listData.get(position).get("itemid"))) != null) {
			check.setChecked(getIsSelected().get(
					Integer.parseInt(listData.get(position).get("itemid"))));// 设置勾选
		}
		// Attached after setChecked, so the initial state is not written back; afterwards both
		// branches store isChecked under the row's itemid.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isSelected.put(
							Integer.parseInt(listData.get(position)
									.get("itemid")), isChecked);
				} else {
					isSelected.put(
							Integer.parseInt(listData.get(position)
									.get("itemid")), isChecked);
				}

			}
		});

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CheckboxAdapter.isSelected = isSelected;
	}

}
