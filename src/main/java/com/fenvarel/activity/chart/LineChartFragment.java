/*
 * An activity that shows the date range from the extras and loads the employee's daily sales on a
 * worker thread through LineChartModule. Back on the main thread, it lists one "date    sales"
 * line per entry.
 */
package com.fenvarel.activity.chart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.chart.LineChartModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One employee's sales of each day between the extras starttime and endtime (extras userid,
 * truename), one line a day.
 */
public class LineChartFragment extends BaseActivity {

	private Context context;
	private ListView listView;
	/**
	 * Replaced, not filled, by the worker thread before it posts to the handler.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_linechart);
		initBottom();
		context = this;
		final Intent intent = getIntent();
		setTitle(intent.getStringExtra("truename") + "的销售统计");
		tvset.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_date)).setText(intent.getStringExtra("starttime") + " 至 " + intent.getStringExtra("endtime"));
		listView = (ListView) findViewById(R.id.lv_sales);
		new Thread() {
			public void run() {
				// All four extras pass straight to the module; this call runs off the main thread.
				dataList = new LineChartModule(context).getSalesDataOfOneEmployee(intent.getStringExtra("userid"),
						intent.getStringExtra("truename"), intent.getStringExtra("starttime"), intent.getStringExtra("endtime"));
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the list view; the message content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<String> lines = new ArrayList<String>();
			for (HashMap<String, Object> map : dataList) {
				lines.add(map.get("date") + "    " + map.get("sales"));
			}
			listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines));
		}
	};
}
