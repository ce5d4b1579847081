/*
 * Binds a list of cash-flow records, each a map of string fields, to rows inflated from
 * capitalflow_list_item. The constructor keeps the caller's list object itself, so getCount,
 * getItem and getView all read that same list, and getView looks up the row's map by position and
 * copies its fields into the row's text views.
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

public class MyFinancialAdapterFlow extends BaseAdapter {
	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	private Context context;
	public MyFinancialAdapterFlow(Context context,
			ArrayList<HashMap<String, String>> maplist) {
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
		// A new row view is inflated on every call and convertView is not reused, so each row
		// starts from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.capitalflow_list_item, null);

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
		// Picks the amount field from the ywtype label: the two expense labels show ywoutmoney,
		// the three income labels show ywinmoney, and any other label leaves the amount as
		// inflated. Every map must hold ywtype, ywinmoney and ywoutmoney.
		if (maplist.get(position).get("ywtype").equals("进货支出") || maplist.get(position).get("ywtype").equals("日常收支-支出")) {
			money.setText(maplist.get(position).get("ywoutmoney"));
		}else if (maplist.get(position).get("ywtype").equals("日常收支-收入") || maplist.get(position).get("ywtype").equals("销售收入") || maplist.get(position).get("ywtype").equals("交易收入")) {
			money.setText(maplist.get(position).get("ywinmoney"));
		}
		
		// The signed amount then overrides that choice: ywinmoney "120.5" gives "+120.5";
		// otherwise ywoutmoney "30" gives "-30"; if both are empty or not above zero the
		// ywtype-based value stays. A non-numeric amount makes Float.parseFloat throw
		// NumberFormatException out of getView.
		if(maplist.get(position).get("ywinmoney").length() > 0 && Float.parseFloat(maplist.get(position).get("ywinmoney").toString()) > 0)
		{
			money.setText("+"+maplist.get(position).get("ywinmoney"));
		}
		else if(maplist.get(position).get("ywoutmoney").length() > 0 && Float.parseFloat(maplist.get(position).get("ywoutmoney").toString()) > 0){
			money.setText("-"+maplist.get(position).get("ywoutmoney"));
		}
		
		date.setText(maplist.get(position).get("ywdate"));
		ywcode.setText(maplist.get(position).get("ywcode"));
		
		return view;
	}
	
}
