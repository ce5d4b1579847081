/*
 * Binds CustomModel records to client_selectitem rows. Each row has five text fields, with every
 * "null" substring removed, and an icon that shows only when getIsnew() is 1. Every getView call
 * inflates a fresh row instead of reusing convertView. addItem appends to the list passed to the
 * constructor, which is the caller's own list.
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

public class ClientAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CustomModel> clientList;

	public ClientAdapter(Context context, ArrayList<CustomModel> List) {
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
				R.layout.client_selectitem, null);
		TextView name = (TextView) view.findViewById(R.id.ItemName);
		TextView Cname = (TextView) view.findViewById(R.id.ItemCname);
		TextView phone = (TextView) view.findViewById(R.id.Itemphone);
		TextView cphone = (TextView) view.findViewById(R.id.ItemCphone);
		TextView cposition = (TextView) view.findViewById(R.id.ItemCposition);
		ImageView isnew = (ImageView) view.findViewById(R.id.newcum);
		// Any value other than 1 hides the icon with GONE, so it takes no room in the row.
		if (clientList.get(position).getIsnew()==1) {
			isnew.setVisibility(View.VISIBLE);
		}else{
			isnew.setVisibility(View.GONE);
		}

		// replace strips every occurrence of the text "null", not only a whole "null" value:
		// "nullnull" becomes "" and "Annull" becomes "An".
		name.setText(clientList.get(position).getName().replace("null", ""));
		Cname.setText(clientList.get(position).getCname().replace("null", ""));

		phone.setText(clientList.get(position).getPhone().replace("null", ""));
		cphone.setText(clientList.get(position).getCphone().replace("null", ""));
		cposition.setText(clientList.get(position).getCposition().replace(
				"null", ""));

		return view;
	}

	/**
	 * Appends in order but does not call notifyDataSetChanged, so the new rows appear only after
	 * the caller notifies.
	 */
	public void addItem(ArrayList<CustomModel> customlist) {
		for (int i = 0; i < customlist.size(); i++) {
			clientList.add(customlist.get(i));
		}

	}

}
