/*
 * Shows daily performance records, one row each, with the date, the daily performance revenue, the
 * department and the daily total income in yuan. getView normalises a slash-separated timestamp to
 * yyyy-MM-dd. When that date equals the device's current date, getView tints the row so today's
 * entry stands out. getTodayDate supplies the comparison value in the same pattern.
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
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.log.PerformanceCheckModel;
import com.fenvarel.module.users.UserModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日绩效适配器
 *
 */
public class LogDayPerformanceAdapter extends BaseAdapter {
	private ArrayList<PerformanceCheckModel> list = new ArrayList<PerformanceCheckModel>();
	private Context context;

	public LogDayPerformanceAdapter(Context context,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_list_day_pro_main, null);
		TextView datetime = (TextView) view.findViewById(R.id.item_day_pro_time);
		TextView revenue = (TextView) view.findViewById(R.id.item_day_pro_revenue);
		TextView department = (TextView) view.findViewById(R.id.item_day_pro_department);
		TextView total = (TextView) view.findViewById(R.id.item_day_pro_TotalWage);
		ContactsModel user = new ContactsModel();
		UserModule usermodule = new UserModule(context);
		 user = usermodule.getUserByItemid(String.valueOf(list.get(position).getUserid()));
		 String getDateTime=list.get(position).getDatetimes();
		 // Only strings longer than ten characters are reformatted as timestamps. Shorter ones,
		 // such as an already formatted yyyy-MM-dd, are shown as they are and are never
		 // highlighted.
		 if(getDateTime.length()>10){
			 // "yyyy/M/d ..." -> "yyyy-MM-dd"
			 String[] DayArr=list.get(position).getDatetimes().split(" ")[0].split("/");
			 String month=DayArr[1];
			 String day=DayArr[2];
			 getDateTime=DayArr[0]+"-"+(month.length()==1?("0"+month):month)+"-"+(day.length()==1?("0"+day):day);
			 // Both sides use the same zero-padded yyyy-MM-dd form, so a plain string comparison
			 // is enough to detect today.
			 if(getDateTime.equals(getTodayDate())){
				 view.setBackgroundColor(Color.rgb(220, 231, 237));
			 }
		 }
		 datetime.setText(getDateTime);
		 revenue.setText("日绩效收入:"+list.get(position).getTodayRevenue()+"元");
		 department.setText(list.get(position).getDepartname());	
		total.setText("日总收入："+list.get(position).getSameTodayTotalWage()+"元");		
		return view;
	}
	/***
	 * 获取今天的时间
	 * 
	 * @return yyyy-MM-dd
	 */
	public String getTodayDate() {
		// A new formatter is built on each call. It uses the device's default time zone and
		// locale, so "today" follows the phone's clock.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String today = df.format(new Date());

		return today;
	}
}
