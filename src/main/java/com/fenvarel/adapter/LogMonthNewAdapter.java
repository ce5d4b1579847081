/*
 * Lists monthly log entries. Each row shows the year and month taken from the entry's start time,
 * the log content as its title, and a summary icon chosen from the operation state. Entries whose
 * content is null have their title hidden. The constructor also loads the local user and builds
 * the user and log modules.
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

import java.util.ArrayList;

/**
 * 月日志列表适配器
 * 
 */
public class LogMonthNewAdapter extends BaseAdapter {
	private final String TAG = "LogMonthNewAdapter";
	private Context context;

	private ArrayList<LogModel> list;
	UserModel userModel;
	UserModule userModule;
	LogModule logmodule;

	public LogMonthNewAdapter(Context context, ArrayList<LogModel> list) {// 列表适配器
		this.context = context;
		this.list = list;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();// 取得本地用户信息
		logmodule = new LogModule(context);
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
		// The position is used as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View view1 = LayoutInflater.from(context).inflate(
				R.layout.activity_log_work_lidaily_adapter, null);
		TextView time = (TextView) view1.findViewById(R.id.time);
		TextView title = (TextView) view1.findViewById(R.id.title);
		ImageView iv_summarize = (ImageView) view1.findViewById(R.id.iv_summarize);
	
		String starttime = list.get(position).getStarttime();
		// Splits on "-" and keeps the first two parts, so "year-07-01" shows as "year-07". A start
		// time without a "-" throws ArrayIndexOutOfBoundsException, which nothing in getView
		// catches.
		String[] strarray = starttime.split("[-]");
		String year = strarray[0];
		String month = strarray[1];
		time.setText(year+"-"+month);// 日期
		
		// Only a null content counts as missing, and an empty string is shown as an empty title.
		// In the null case the text is set but the view is hidden, so the notice never appears.
		if (list.get(position).getLogcontent() == null) { // 没有计划
			title.setText("为未提交计划");
			title.setVisibility(View.GONE);
		} else {
			String logcontents = list.get(position).getLogcontent(); // 标题
			title.setText(logcontents);
			// The state is compared as text. State 0 uses summarize1 and states 1 and 2 use
			// summarize2. Any other value, such as 3 or -1, keeps the layout's default image.
			String flag = String.valueOf(list.get(position).getOperationState());
			if(flag.equals("0")){
				iv_summarize.setImageResource(R.drawable.summarize1);
			}else if(flag.equals("1")||flag.equals("2")){
				iv_summarize.setImageResource(R.drawable.summarize2);
			}
			

		}
		return view1;
	}
}
