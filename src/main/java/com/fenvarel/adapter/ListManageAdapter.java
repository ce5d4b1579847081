/*
 * Binds a list of work-order models to rows of the list_manage_list_item layout for an Android
 * list. The list calls getCount to size itself and getView for each visible position. Each getView
 * call inflates a new row and fills its text views from the model at that position, so the adapter
 * keeps no per-row state beyond the list it was given. The list is held by reference, so the
 * caller's later changes to it appear once the list redraws.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ListManageModel;

import java.util.ArrayList;

public class ListManageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initial list with the caller's list, which is shared rather
	 * than copied.
	 */
	private ArrayList<ListManageModel> maplist = new ArrayList<ListManageModel>();

	public ListManageAdapter(Context context,
			ArrayList<ListManageModel> maplist) {
		this.context = context;
		this.maplist = maplist;
	}

	@Override
	public int getCount() {
		return maplist.size();
	}

	@Override
	public Object getItem(int position) {
		return maplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so an id follows the list order and changes if items
		// are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_manage_list_item, null);

		TextView itemid = (TextView) view.findViewById(R.id.itemid);
		TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
		TextView tvPublicUser = (TextView) view
				.findViewById(R.id.tvPublicUser);
		TextView tvcheck = (TextView) view.findViewById(R.id.tvcheck);
		TextView tvPublicTime = (TextView) view
				.findViewById(R.id.tvPublicTime);
		TextView codenum = (TextView) view.findViewById(R.id.codenum);
		TextView orderstate = (TextView) view.findViewById(R.id.orderstate);

		itemid.setText(maplist.get(position).getId() + "");
		tvtitle.setText(maplist.get(position).getName());

		// An empty, blank or literal "null" flow item name counts as no current step. For example,
		// "null" becomes "" with length 0, so the line reads "创建人：<creator>   当前：未处理". A null
		// value itself would throw a NullPointerException here.
		if (maplist.get(position).getFlowitemname().replace("null", "").trim()
				.length() == 0) {
			tvPublicUser.setText("创建人："
					+ maplist.get(position).getCreatername()
					+ "             当前：未处理");
		} else {
			tvPublicUser.setText("创建人："
					+ maplist.get(position).getCreatername()
					+ "             当前："
					+ maplist.get(position).getFlowitemname().replace("null", "未处理"));
		}
		// Only these three status texts get a colour: 已办结 green, 进行中 blue and 未处理 orange. Any
		// other status keeps the layout's default text colour.
		if (maplist.get(position).getOrderstatus().equals("已办结")) {
			orderstate.setTextColor(Color.rgb(82, 161, 82));// #52a152
		} else if (maplist.get(position).getOrderstatus().equals("进行中")) {
			orderstate.setTextColor(Color.rgb(17, 126, 166)); // #117ea6
		} else if (maplist.get(position).getOrderstatus().equals("未处理")) {
			orderstate.setTextColor(Color.rgb(253, 172, 86));// #fdac56
		}

		orderstate.setText("["
				+ maplist.get(position).getOrderstatus()
				+ "]");
		// Removes the text "null" so that a missing status text shows as blank rather than as the
		// word "null".
		tvcheck.setText(maplist.get(position).getStatusTxt()
				.replace("null", ""));
		codenum.setText(maplist.get(position).getOrderno() + "         "
				+ "客户:" + maplist.get(position).getCustomername());
		tvPublicTime
				.setText("截止："+maplist.get(position).getDuetime());
		// The deadline line is red on every row, whatever the order's status.
		tvPublicTime.setTextColor(Color.RED);
		return view;
	}

}
