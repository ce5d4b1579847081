/*
 * Fills the same list_manage_list_item rows from the same work-order model, using the same logic
 * as ListManageAdapter. Only the colons differ: the customer label here uses a full-width colon
 * and the deadline label a half-width one. getView inflates a new row each call and reads every
 * field from the model at that position, and the list passed in is shared with the caller.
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

public class ListWarningManageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListManageModel> maplist = new ArrayList<ListManageModel>();

	public ListWarningManageAdapter(Context context,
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
		// The row position is used as the id, so ids change if the shared list is reordered.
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

		// Blank or literal "null" flow names show 当前：未处理. Otherwise, any "null" inside the name is
		// replaced by 未处理 instead of being removed.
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
		// Only 已办结, 进行中 and 未处理 change the colour. Any other status text keeps the layout default,
		// although it is still shown in brackets below.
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
		// Strips the text "null" so that a missing status text shows as empty.
		tvcheck.setText(maplist.get(position).getStatusTxt()
				.replace("null", ""));
		codenum.setText(maplist.get(position).getOrderno() + "         "
				+ "客户：" + maplist.get(position).getCustomername());
		tvPublicTime
				.setText("截止:"+maplist.get(position).getDuetime());
		tvPublicTime.setTextColor(Color.RED);
		return view;
	}

}
