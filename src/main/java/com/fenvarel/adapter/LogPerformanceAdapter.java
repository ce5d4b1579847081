/*
 * Lists monthly performance records, one row each. A row shows a heading built from the user name,
 * the month and 绩效, then the monthly performance revenue, the department and the monthly total
 * income in yuan. getView inflates a new row per call and reads every value from the record at
 * that position in the caller's list.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.log.PerformanceCheckModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class LogPerformanceAdapter extends BaseAdapter {
	private ArrayList<PerformanceCheckModel> list = new ArrayList<PerformanceCheckModel>();
	private Context context;

	public LogPerformanceAdapter(Context context,
			ArrayList<PerformanceCheckModel> list) {
		super();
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
	public long getItemId(int position) {
		// The position is used as the id, so ids follow the current order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_list_log_pro_main, null);
		TextView username = (TextView) view.findViewById(R.id.item_pro_name);
		TextView revenue = (TextView) view.findViewById(R.id.item_pro_revenue);
		TextView department = (TextView) view.findViewById(R.id.item_pro_department);
		TextView total = (TextView) view.findViewById(R.id.item_pro_TotalWage);
		ContactsModel user = new ContactsModel();
		UserModule usermodule = new UserModule(context);
		 user = usermodule.getUserByItemid(String.valueOf(list.get(position).getUserid()));
		 // Name and month are joined with no separator, for example name plus "5" gives "name5绩效".
		 // String concatenation turns a null field into the text "null".
		 username.setText(list.get(position).getUsername()+list.get(position).getDateMonth()+"绩效");
		 revenue.setText("月绩效收入:"+list.get(position).getTodayRevenue()+"元");
		 department.setText(list.get(position).getDepartname());	
		// The amount is inserted unformatted between the label and 元, so its decimals appear
		// exactly as the model's string conversion gives them.
		total.setText("月总收入："+list.get(position).getSameMonthTotalWage()+"元");		
		return view;
	}

}
