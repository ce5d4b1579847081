/*
 * Renders one row per plan entry by inflating a fresh view on each call. It looks up the entry's
 * user with a new UserModule and shows that contact's true name, plus the entry's title followed
 * by a fixed suffix.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class LogWeekMainAdapter extends BaseAdapter {
	private  final String TAG = "LogWeekAdapter";
	private Context context;
	private ArrayList<LogModel> list;
	private ContactsModel contactsModel;
	private UserModule userModule;
	
	public LogWeekMainAdapter(Context context,ArrayList<LogModel> list){
		this.context=context;
		this.list=list;
		contactsModel=new ContactsModel();
		userModule=new UserModule(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.item_list_log_month_main, null);
		TextView userid=(TextView) view.findViewById(R.id.userid);
		TextView username=(TextView) view.findViewById(R.id.logusernames);
		TextView months=(TextView) view.findViewById(R.id.month);
		TextView cont=(TextView) view.findViewById(R.id.logstatus);
		UserModel userModel=new UserModel();
		UserModule userModule=new UserModule(context);
		// The contact is fetched by the user id, turned into text, on every bind, so each row
		// shown costs one lookup.
		ContactsModel contactsModel=userModule.getUserByItemid(String.valueOf(list.get(position).getUserid()));
		// If the lookup returns null, setting the name throws; the exception is logged, and the
		// title line stays unset because it comes after the name.
		try {
			username.setText(contactsModel.truename);
			months.setText(list.get(position).getTitle()+"的工作计划");
		} catch (Exception e) {
			Log.e(TAG, "log==" + e);
		}
		
	
		return view;
	}

}
