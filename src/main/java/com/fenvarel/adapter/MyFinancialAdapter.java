/*
 * Shows capital-flow records, each a map of strings, as rows of id, user, type name, business
 * type, amount, date and business code. getView reads fixed keys from the map at the given
 * position and picks which amount field to show from the ywtype value.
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

/**
 * 资金流水adapter
 */
public class MyFinancialAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	private Context context;

	public MyFinancialAdapter(Context context,
			ArrayList<HashMap<String, String>> maplist) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated per call, so values from earlier rows cannot carry over into
		// this one.
		View view = LayoutInflater.from(context).inflate(
				R.layout.capitalflow_list_item, null);
		TextView itemid = (TextView) view.findViewById(R.id.tvid);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView typename = (TextView) view.findViewById(R.id.typename);
		TextView money = (TextView) view.findViewById(R.id.money);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView ywcode = (TextView) view.findViewById(R.id.ywcode);
		TextView ywtype = (TextView) view.findViewById(R.id.tvywtype);
		
		itemid.setText(maplist.get(position).get("itemid"));
		name.setText(maplist.get(position).get("ywpassusername"));
		typename.setText(maplist.get(position).get("ywfitypename"));
		ywtype.setText(maplist.get(position).get("ywtype"));
		// The two expense types show ywoutmoney and the three income types show ywinmoney; any
		// other ywtype leaves the amount with the layout's text, and a missing ywtype key throws
		// NullPointerException on equals.
		if(maplist.get(position).get("ywtype").equals("进货支出") || maplist.get(position).get("ywtype").equals("日常收支-支出")){
			money.setText(maplist.get(position).get("ywoutmoney"));
		}else if(maplist.get(position).get("ywtype").equals("日常收支-收入") || maplist.get(position).get("ywtype").equals("销售收入") || maplist.get(position).get("ywtype").equals("交易收入")){
			money.setText(maplist.get(position).get("ywinmoney"));
		}
		
		date.setText(maplist.get(position).get("ywdate"));
		ywcode.setText(maplist.get(position).get("ywcode"));
		
		return view;
	}
}
