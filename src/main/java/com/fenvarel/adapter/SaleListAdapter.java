/*
 * Adapts a list of maps, one map per sale record, to rows of the order_item_view layout. getView
 * inflates a row only when no recycled view is passed in, keeps the row's six text views in a
 * ViewHolder stored as the view's tag, and then fills each view with a Chinese label plus the
 * value under a fixed map key. The adapter reads the caller's list directly rather than a copy.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<HashMap<String, Object>> list;

	public SaleListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_view, null);
			holder = new ViewHolder();

			// Holder field N is bound to layout id groupItem(N+1), so the numbering is offset by
			// one.
			holder.groupItem0 = (TextView) convertView
					.findViewById(R.id.groupItem1);
			holder.groupItem1 = (TextView) convertView
					.findViewById(R.id.groupItem2);
			holder.groupItem2 = (TextView) convertView
					.findViewById(R.id.groupItem3);
			holder.groupItem3 = (TextView) convertView
					.findViewById(R.id.groupItem4);
			holder.groupItem4 = (TextView) convertView
					.findViewById(R.id.groupItem5);
			holder.groupItem5 = (TextView) convertView
					.findViewById(R.id.groupItem6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> salemap = new HashMap<String, Object>();
		salemap = list.get(position);

		// A key that is missing from the map prints as the text "null", because string
		// concatenation turns a null value into "null".
		holder.groupItem0.setText("单号: " + salemap.get("showcodeno"));
		holder.groupItem1.setText("日期: " + salemap.get("spselldate"));
		holder.groupItem2.setText("客户: " + salemap.get("customer"));
		holder.groupItem3.setText("仓库: " + salemap.get("house"));
		holder.groupItem4.setText("品名: " + salemap.get("sppnames"));
		holder.groupItem5.setText("经办人: " + salemap.get("note2"));

		return convertView;

	}

	/**
	 * Holds the six text views found once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView groupItem0;
		TextView groupItem1;
		TextView groupItem2;
		TextView groupItem3;
		TextView groupItem4;
		TextView groupItem5;
	}

}
