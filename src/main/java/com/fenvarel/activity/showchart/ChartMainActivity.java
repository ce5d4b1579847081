/*
 * Shows a four-tile grid of analysis screens and opens the activity that belongs to the tapped
 * tile. initValus builds one map per tile, and initViews hands the list to GridViewAdapter. The
 * click handler finds the target screen by comparing the tapped tile's displayed title with the
 * same four literal strings. initValus has to run before initViews, because the adapter is built
 * from the context and datemap it sets.
 */
package com.fenvarel.activity.showchart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarel.activity.BossMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.custom.CustomChartActivity;
import com.fenvarel.activity.showchart.office.OfficeCharActivity;
import com.fenvarel.activity.showchart.personnel.PersonnelChartActivity;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ChartMainActivity extends BaseActivity {
	private Context context;
	private GridView gridView;
	/**
	 * One map per tile, each with the keys "title", "icon" (a drawable resource id) and
	 * "noreadnum" (always 0 here). The "title" value also serves as the routing key in the click
	 * handler.
	 */
	private ArrayList<HashMap<String, Object>> datemap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chartmain);
		initBottom();
		setTitle("量化分析");
		// The order matters: initViews reads context and datemap, and both are still null until
		// initValus runs.
		initValus();
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initValus() {
		context = this;
		datemap = new ArrayList<HashMap<String, Object>>();
		/* 业绩分析 */
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", "业绩分析");
		map.put("icon", R.drawable.custom_chart);
		map.put("noreadnum", 0);
		datemap.add(map);

		/* 人事分析 */
		HashMap<String, Object> map_personnel = new HashMap<String, Object>();
		map_personnel.put("title", "人事分析");
		map_personnel.put("icon", R.drawable.icon_khgl);
		map_personnel.put("noreadnum", 0);
		datemap.add(map_personnel);

		/* 老板页面 */
		HashMap<String, Object> map_bossmain = new HashMap<String, Object>();
		map_bossmain.put("title", "老板页面");
		map_bossmain.put("icon", R.drawable.custom_chart);
		map_bossmain.put("noreadnum", 0);
		datemap.add(map_bossmain);

		/* 办公分析 */
		HashMap<String, Object> map_bossmainbg = new HashMap<String, Object>();
		map_bossmainbg.put("title", "办公分析");
		map_bossmainbg.put("icon", R.drawable.custom_chart);
		map_bossmainbg.put("noreadnum", 0);
		datemap.add(map_bossmainbg);

	}

	private void initViews() {
		// tvback and tvset are inherited from BaseActivity. The back control closes this screen,
		// and the settings control is hidden.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		gridView = (GridView) findViewById(R.id.gridview);
		GridViewAdapter adapter = new GridViewAdapter(context, datemap);
		gridView.setAdapter(adapter);
		// A transparent selector removes the default highlight drawn on a pressed grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Routing reads the tile's grid_title text instead of the position, so each string
				// below must match its "title" value in initValus exactly. A tile that is renamed
				// in only one place reaches startActivity with no class set.
				TextView title = (TextView) view.findViewById(R.id.grid_title);
				Intent intent = new Intent();
				if (title.getText().equals("业绩分析")) {
					intent.setClass(context, CustomChartActivity.class);
				} else if (title.getText().equals("人事分析")) {
					intent.setClass(context, PersonnelChartActivity.class);
				} else if (title.getText().equals("老板页面")) {
					intent.setClass(context, BossMainActivity.class);
				} else if (title.getText().equals("办公分析")) {
					intent.setClass(context, OfficeCharActivity.class);
				}

				startActivity(intent);
			}
		});

	}
}
