/*
 * List adapter that shows one row per customer: name, company name, phone, company phone,
 * position, and a badge for new customers. It reads from the list passed to its constructor, and
 * addItem appends to that same list.
 */
package com.fenvarel.activity.custom;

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
	public CustomAdapter(Context context,ArrayList<CustomModel> List) {
		this.context=context;
		clientList=List;
	}
	public int getCount() {
		return clientList.size();
	}

	public Object getItem(int position) {
		return clientList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new client_item_list row on every call and fills it from the customer at this
	 * position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.client_item_list, null);
		
		TextView name=(TextView) view.findViewById(R.id.ItemName);
		TextView  Cname=(TextView) view.findViewById(R.id.ItemCname);
		TextView  phone=(TextView) view.findViewById(R.id.Itemphone);
		TextView cphone=(TextView) view.findViewById(R.id.ItemCphone);
		TextView cposition=(TextView) view.findViewById(R.id.ItemCposition);
		ImageView isnew=(ImageView) view.findViewById(R.id.newcum);
		// Only an isnew value of 1 shows the badge; every other value hides it.
		if (clientList.get(position).getIsnew()==1) {
			isnew.setVisibility(View.VISIBLE);
		}else {
			isnew.setVisibility(View.GONE);
		}
		// Every occurrence of the text "null" is removed, so a value stored as "null" displays as
		// empty.
		name.setText(clientList.get(position).getName().replace("null", ""));
		Cname.setText(clientList.get(position).getCname().replace("null",""));
		phone.setText(clientList.get(position).getPhone().replace("null", ""));
		cphone.setText(clientList.get(position).getCphone().replace("null",""));
		cposition.setText(clientList.get(position).getCposition().replace("null", ""));

		return view;
	}
	//生成动态数组，并且转载数据
	private ArrayList<CustomModel> clientList;
	
	/**
	 * 动态加载
	 */
	public void addItem(ArrayList<CustomModel> customlist) {
		// Appends the given customers in order; the list refreshes only after notifyDataSetChanged
		// is called on the adapter.
		for(int i=0;i<customlist.size();i++){
			clientList.add(customlist.get(i));
		}
	}

}
