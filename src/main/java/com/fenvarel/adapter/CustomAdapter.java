/*
 * Binds CustomModel records to client_item_list rows. It has the same fields and rules as the
 * client selection list: "null" substrings are removed from the five text fields, and the new-item
 * icon shows only when getIsnew() is 1. A fresh row is inflated on each call, and addItem appends
 * to the caller's list without notifying.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.custom.CustomModel;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CustomModel> clientList;

	public CustomAdapter(Context context, ArrayList<CustomModel> List) {
		this.context = context;
		this.clientList = List;
	}

	@Override
	public int getCount() {
		return clientList.size();
	}

	@Override
	public Object getItem(int position) {
		return clientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.client_item_list, null);
		TextView name = (TextView) view.findViewById(R.id.ItemName);
		TextView Cname = (TextView) view.findViewById(R.id.ItemCname);
		TextView phone = (TextView) view.findViewById(R.id.Itemphone);
		TextView cphone = (TextView) view.findViewById(R.id.ItemCphone);
		TextView cposition = (TextView) view.findViewById(R.id.ItemCposition);
		ImageView isnew = (ImageView) view.findViewById(R.id.newcum);
		// Only the exact value 1 shows the icon; 0 or any other value collapses it with GONE.
		if (clientList.get(position).getIsnew()==1) {
			isnew.setVisibility(View.VISIBLE);
		}else{
			isnew.setVisibility(View.GONE);
		}

		// Removes every "null" substring, so a name holding "null" inside a word is shortened too,
		// e.g. "Annull" becomes "An".
		name.setText(clientList.get(position).getName().replace("null", ""));
		Cname.setText(clientList.get(position).getCname().replace("null", ""));

		phone.setText(clientList.get(position).getPhone().replace("null", ""));
		cphone.setText(clientList.get(position).getCphone().replace("null", ""));
		cposition.setText(clientList.get(position).getCposition().replace(
				"null", ""));

		return view;
	}

	/**
	 * Items are added at the end in their order. The caller must call notifyDataSetChanged for the
	 * list view to show them.
	 */
	public void addItem(ArrayList<CustomModel> customlist) {
		for (int i = 0; i < customlist.size(); i++) {
			clientList.add(customlist.get(i));
		}

	}

}
