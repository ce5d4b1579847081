/*
 * List adapter that shows one row per system user, with name, post, login name, role, department
 * and a coloured status. It keeps the list passed to its constructor, and addItem appends to that
 * same list, so rows are indexed by position in it.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.sysconfig.SystemUser;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
	private Context context;
	public ContactsAdapter(Context context,ArrayList<SystemUser> List) {
		this.context=context;
		clientList=List;
	}
	public int getCount() {
		return clientList.size();
	}

	public Object getItem(int position) {
		return clientList.get(position);
	}

	/**
	 * The row ID is simply the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new contact_item_list row on every call and fills it from the user at this
	 * position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.contact_item_list, null);
		
		TextView name=(TextView) view.findViewById(R.id.ItemName);
		TextView  Cname=(TextView) view.findViewById(R.id.ItemCname);
		TextView  phone=(TextView) view.findViewById(R.id.Itemphone);
		TextView cphone=(TextView) view.findViewById(R.id.ItemCphone);
		TextView cposition=(TextView) view.findViewById(R.id.ItemCposition);
		TextView status=(TextView) view.findViewById(R.id.goinfo);

		// replace removes every occurrence of the text "null", so a field stored as "null"
		// displays as empty.
		name.setText(clientList.get(position).getTruename().replace("null", ""));
		Cname.setText(clientList.get(position).getPost().replace("null",""));
		phone.setText(clientList.get(position).getUsername().replace("null", ""));
		cphone.setText("角色："+clientList.get(position).getRolename().replace("null",""));
		cposition.setText(clientList.get(position).getDepartname().replace("null", ""));
		String userstatus=clientList.get(position).getUstatus().replace("null", "");
		// A status of "true" shows 正常使用 in green and "false" shows 停止使用 in red. Any other value,
		// including one stored as "null", leaves the label empty.
		if("true".equals(userstatus)){
			status.setText("正常使用");
			status.setTextColor(context.getResources().getColor(R.color.green));
		}else if("false".equals(userstatus)){
			status.setText("停止使用");
			status.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			status.setText("");
		}
		return view;
	}
	//生成动态数组，并且转载数据
	private ArrayList<SystemUser> clientList;
	
	/**
	 * 动态加载
	 */
	public void addItem(ArrayList<SystemUser> customlist) {
		// Appends the given users in order to the adapter's list. The visible list changes only
		// after notifyDataSetChanged is called on the adapter.
		for(int i=0;i<customlist.size();i++){
			clientList.add(customlist.get(i));
		}
	}

}
