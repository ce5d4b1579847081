/*
 * Builds one row per LogModel for a flat list of personal logs. Each row shows the user id, the Zu
 * value, the log date with a plan suffix, a colour-coded state label, an unread marker and an
 * audit marker. A sales line is also shown, but only when isBussiness is set. The constructor
 * loads the local user through UserModule once. Each getView call inflates a fresh row and fills
 * it from the list, which is kept by reference.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

import utils.map.sort.TimeDealUtil;

/**
 * 
 * 日志列表公共适配器
 * 
 */
public class LogDayPersonalAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LogModel> list;
	private final String TAG = "LogDayPersonalAdapter";
	UserModule userModule;
	UserModel userModel;
	/**
	 * When false, the income view is set to GONE on every row, so it takes no space.
	 */
	Boolean isBussiness = false;

	/**
	 * userModel is first a new UserModel and is then replaced by whatever getlocalUser returns.
	 */
	public LogDayPersonalAdapter(Context context, ArrayList<LogModel> list,
			boolean isBussiness) {
		this.context = context;
		this.list = list;
		this.isBussiness = isBussiness;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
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
		// A new row is inflated on every call, so visibility and colours always start from the
		// layout defaults.
		View view = inflater.inflate(R.layout.item_list_log_month_main, null);

		ImageView redimg = (ImageView) view.findViewById(R.id.redimg);
		TextView userid = (TextView) view.findViewById(R.id.userid);
		TextView username = (TextView) view.findViewById(R.id.logusernames);
		TextView months = (TextView) view.findViewById(R.id.month);
		TextView logstatus = (TextView) view.findViewById(R.id.logstatus);
		TextView income = (TextView) view.findViewById(R.id.income);
		TextView auditp = (TextView) view.findViewById(R.id.auditp);
		if (!isBussiness) {
			income.setVisibility(View.GONE);
		}

		userModule.getUserByItemid(String
				.valueOf(list.get(position).getUserid()));
		// Both times start at 0, so a missing date counts as earliest. With both dates missing, 0
		// > 0 is false and the audit marker stays hidden.
		long regtime = 0;
		long logtime = 0;
		if (!NullUtil.isNull(list.get(position).getLogregtime())) {
			regtime = TimeDealUtil.getDateLong(list.get(position)
					.getLogregtime());
		}
		if (!NullUtil.isNull(list.get(position).getLogtime())) {
			logtime = TimeDealUtil.getDateLong(list.get(position).getLogtime());
		}
		// The marker shows only when the registration time is later than the log time: regtime
		// 1000 against logtime 900 shows it, while equal values hide it.
		if (regtime > logtime) {
			auditp.setVisibility(View.VISIBLE);
		} else {
			auditp.setVisibility(View.GONE);
		}
		try {
			String todysale = list.get(position).getTodaysales();
			// Only the exact string "0" gives the no-income text. Any other value, including an
			// empty string, is concatenated into the sales line as-is.
			if ("0".equals(todysale)) {
				income.setText("暂无收入");
			} else {
				income.setText("营业额：" + todysale + "元");
			}
			userid.setText(String.valueOf(list.get(position).getUserid()));
			username.setText(list.get(position).getZu());
			months.setText(list.get(position).getLogtime() + "的工作计划");
			// States 0 to 3 map to red "unsummarised", blue "audited", green "summarised" and
			// orange "assessed". Any other value keeps the layout's default text and colour.
			if (list.get(position).getOperationState() == 0) {
				logstatus.setTextColor(Color.rgb(201, 78, 77));
				logstatus.setText("未总结");
			} else if (list.get(position).getOperationState() == 1) {
				logstatus.setTextColor(Color.rgb(39, 64, 139));
				logstatus.setText("已审核");
			} else if (list.get(position).getOperationState() == 2) {
				logstatus.setTextColor(Color.rgb(83, 190, 5));
				logstatus.setText("已总结");
			} else if (list.get(position).getOperationState() == 3) {
				logstatus.setTextColor(Color.rgb(208, 129, 34));
				logstatus.setText("已评定");
			}

			// Any positive unread count shows the red dot; zero or a negative count hides it.
			if (list.get(position).getIsnoread() > 0) {
				redimg.setVisibility(View.VISIBLE);
			} else {
				redimg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(TAG, "log==" + e);
		}

		return view;
	}

}
