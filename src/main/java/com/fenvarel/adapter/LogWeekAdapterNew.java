/*
 * Shows each LogModel of a list as one row holding its start and end dates and, when the model has
 * content, that content plus an icon chosen by its operation state. getView reads the model at the
 * given position and formats both dates through getDateInList. The constructor also looks up the
 * local user through UserModule and builds a LogModule.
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
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogWeekAdapterNew extends BaseAdapter {
	private Context context;
	private final String TAG = "LogMonthNewAdapter";
	LogModule logmodule;
	private ArrayList<LogModel> list;
	UserModule userModule;
	UserModel userModel;
	public LogWeekAdapterNew(Context context, ArrayList<LogModel> list) {
		super();
		this.context = context;
		this.list = list;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		
		logmodule=new LogModule(context);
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
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view passed in is replaced, so no
		// state from an earlier row carries over.
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_log_work_lidaily_adapter, null);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView title = (TextView) view.findViewById(R.id.title);// 标题

		ImageView iv_summarize = (ImageView) view
				.findViewById(R.id.iv_summarize);

		String starttime = list.get(position).getStarttime();
		String endtime = list.get(position).getEndtime();

		String mStartTime = getDateInList(starttime);// 开始时间
		String mEndTime = getDateInList(endtime);
		// If either date fails to parse, that side is empty; a bad start date gives text that
		// begins with the dash.
		time.setText(mStartTime + "-" + mEndTime);
		// With no content the title is hidden, so the text set on it is not seen, and the icon
		// keeps the image the layout declares.
		if (list.get(position).getLogcontent() == null) {
			title.setText("未提交计划");
			title.setVisibility(View.GONE);
		} else {
			String logcontents = list.get(position).getLogcontent();
			title.setText(logcontents);
			int flag = list.get(position).getOperationState();
			// State 0 selects summarize1; any other value, negative included, selects summarize2.
			if (flag == 0) {
				iv_summarize.setImageResource(R.drawable.summarize1);
			} else {
				iv_summarize.setImageResource(R.drawable.summarize2);
			}
		}

		return view;
	}

	/**
	 * list集合里面的日期字符串转换为"MM月dd日"格式
	 */
	public static String getDateInList(String string) {
		// Parses from the start of the string in yyyy-MM-dd form, so trailing text such as a time
		// is ignored; the result is a two-digit month and day, each followed by 月 or 日.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String s = "";
		try {
			Date date = df.parse(string);
			long milSecond = date.getTime();// milSecond为时间转换成的毫秒数
			DateFormat df4 = new SimpleDateFormat("MM月dd日");
			s = df4.format(Long.valueOf(milSecond));

		} catch (ParseException e) {
			// On a ParseException the trace is printed and the empty string held in s is returned
			// instead of throwing.
			e.printStackTrace();
		}
		return s;
	}

}
