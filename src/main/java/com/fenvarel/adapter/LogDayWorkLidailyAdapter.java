/*
 * Renders a calendar-style list of daily logs in which each element maps a date string to that
 * day's log model. getView shows the date key and either the log title or a red notice when no log
 * exists. It also picks a summary icon from the log's operation state, and shows a repair marker
 * when the log was registered later than its logged time. The constructor loads the local user and
 * creates the user and log modules when the adapter is built.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import utils.map.sort.TimeDealUtil;

/**
 * 日志日历适配器
 * 
 */
public class LogDayWorkLidailyAdapter extends BaseAdapter {

	private final String TAG = "LogDayWorkLidailyAdapter";

	private Context context;
	/**
	 * Each map is read through its first key only. A null value for that key means no log was
	 * submitted for that date.
	 */
	private ArrayList<HashMap<String, LogModel>> array;
	UserModel userModel;
	UserModule userModule;
	LogModule logmodule;

	public LogDayWorkLidailyAdapter(Context context,
			ArrayList<HashMap<String, LogModel>> array) {// 列表适配器
		this.context = context;
		this.array = array;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();// 取得本地用户信息
		logmodule = new LogModule(context);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view1 = inflater
				.inflate(R.layout.activity_log_work_lidaily_adapter, null);
		TextView time = (TextView) view1.findViewById(R.id.time);
		ImageView iv_repair = (ImageView) view1.findViewById(R.id.iv_repair);
		TextView title = (TextView) view1.findViewById(R.id.title);
		ImageView iv_summarize = (ImageView) view1
				.findViewById(R.id.iv_summarize);
		Set set = array.get(position).keySet();
		// Only the first key the iterator returns is used. An empty map throws
		// NoSuchElementException here.
		String key = set.iterator().next().toString();
		time.setText(key);// 日期
		LogModel thismodel = array.get(position).get(key);
		// With no log, the title shows 未提交计划 in red and the summary icon is removed. The repair
		// marker keeps its layout default visibility.
		if (thismodel == null) {
			title.setText("未提交计划");
			title.setTextColor(Color.parseColor("#FF0000"));
			iv_summarize.setVisibility(View.GONE);
		} else {
			String title0 = thismodel.getTitle();// 标题
			title.setText(title0);
			int flag = thismodel.getOperationState(); // 0和1 用summarize1，2和3 用summarize2
			// States 0 and 1 share summarize1, and states 2 and 3 share summarize2. State -1 and
			// any other value leave the layout's default image.
			switch (flag) {
			case 0:
				iv_summarize.setImageResource(R.drawable.summarize1);
				break;
			case 1:
				iv_summarize.setImageResource(R.drawable.summarize1);
				break;
			case 2:
				iv_summarize.setImageResource(R.drawable.summarize2);
				break;
			case 3:
				iv_summarize.setImageResource(R.drawable.summarize2);
				break;
			case -1:
				break;
			}
			long regtime=0;
			// A missing time counts as 0. A log without a registration time therefore never shows
			// the repair marker, while one with a registration time but no log time shows it
			// whenever the parsed registration value is positive.
			if(NullUtil.isNull(thismodel.getLogregtime())){
				regtime=0;
			}else{
				regtime =TimeDealUtil.getDateLong(thismodel.getLogregtime());// 仅辅助计算
			}
			long logtime=0;
			if(NullUtil.isNull(thismodel.getLogtime())){
				logtime=0;
			}else{
				logtime = TimeDealUtil.getDateLong(thismodel.getLogtime());// 仅辅助计算
			}
			// The marker appears only when the registration time is strictly later; equal times
			// hide it.
			if (regtime > logtime) {
				iv_repair.setVisibility(View.VISIBLE);
			} else {
				iv_repair.setVisibility(View.GONE);
			}

		}
		return view1;
	}
}
