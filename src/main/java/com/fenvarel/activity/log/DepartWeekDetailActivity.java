/*
 * Shows one department's weekly log entries for a start and end time and department id passed in
 * the launching intent, filling a list and four header fields. onCreate wires the views and
 * title-bar buttons, reads the extras and a stored competence string, builds the popup menu, then
 * calls getDate. getDate fetches on a worker thread and posts a message to the main-thread
 * handler, which binds the results and closes the progress dialog. onDestroy nulls the dialog, so
 * a result that arrives afterwards is dropped.
 */
package com.fenvarel.activity.log;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.LogDepartMonthDetailAdapter;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 部门周详情
public class DepartWeekDetailActivity extends BaseActivity
{
	private TextView title;
	private TextView departmanager;
	private TextView depart;
	private TextView date;
	private ListView listView;
	private ProgressDialog proDialog;
	private LogModule logModule;
	/**
	 * Written by the worker thread in getDate and read by the handler only after that thread has
	 * posted its message.
	 */
	private ArrayList<DepartMonthkLogModel> arrayList;
	private LogDepartMonthDetailAdapter adapter;
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which returns null when the extra
	 * is absent.
	 */
	private String departid = "";
	private String starttime = "";
	private String endtime = "";
	private List<String> groups;
	private LogRoleModule logRoleModule;
	/**
	 * Non-blank means the user is routed to the team-wide screens even without the manager role.
	 */
	private String compentence = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_depart_week_detail);
		initBottom();

		setTitle("部门周详情");
		tvback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showWindow(v);
			}
		});
		initView();
		logRoleModule = new LogRoleModule(DepartWeekDetailActivity.this);
		logModule = new LogModule(DepartWeekDetailActivity.this);
		groups = new ArrayList<String>();
		Intent intent = getIntent();
		starttime = intent.getStringExtra("starttime");
		endtime = intent.getStringExtra("endtime");
		departid = intent.getStringExtra("departid");
		// Stores the preferences object in the shared static field on YJApplication before reading
		// it; an absent key yields "", which counts as no competence.
		YJApplication.compentence = getSharedPreferences("compentence", Activity.MODE_PRIVATE);
		compentence = YJApplication.compentence.getString("compentence", "");
		initMenu();
		// Runs last so the menu, modules and extras are all set before the worker thread reads
		// them.
		getDate();
	}

	private void initMenu()
	{
		groups.add("去日计划");
		groups.add("去周计划");
		groups.add("去月计划");
		groups.add("取        消");
		// Builds the popup from the labels just added; lv_group and popupWindow come from
		// BaseActivity and are used below.
		initpopupWindow(groups);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				Intent showIntent = new Intent();
				if (parent.getItemAtPosition(position).equals("去日计划"))
				{
					// Users who are neither managers nor hold a non-blank competence get the
					// personal screen with the "action" extra; everyone else gets the team screen.
					// The same test repeats for each menu target.
					if (!logRoleModule.isManager() && compentence.trim().length() == 0)
					{
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekDetailActivity.this, LogDayPersonalMainActivity.class);
					} else
					{
						showIntent.setClass(DepartWeekDetailActivity.this, LogDaysMainActivity.class);
					}
					startActivity(showIntent);
					// Each navigation branch closes this screen, so back does not return here.
					finish();
				}
				if (parent.getItemAtPosition(position).equals("去月计划"))
				{
					if (!logRoleModule.isManager() && compentence.trim().length() == 0)
					{
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekDetailActivity.this, LogMonthPersonalMainActivity.class);
					} else
					{
						showIntent.setClass(DepartWeekDetailActivity.this, LogMonthsMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("去周计划"))
				{
					if (!logRoleModule.isManager() && compentence.trim().length() == 0)
					{
						showIntent.putExtra("action", "action");
						showIntent.setClass(DepartWeekDetailActivity.this, LogWeekPersonalMainActivity.class);
					} else
					{
						showIntent.setClass(DepartWeekDetailActivity.this, LogWeeksMainActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("绩效查看"))
				{
					if (!logRoleModule.isManager() && compentence.trim().length() == 0)
					{
						showIntent.setClass(DepartWeekDetailActivity.this, PerformanceCheckActivity.class);
					} else
					{
						showIntent.setClass(DepartWeekDetailActivity.this, LogPerformanceActivity.class);
					}
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("去部门月"))
				{
					showIntent.setClass(DepartWeekDetailActivity.this, DepartMonthMainActivity.class);
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("取消"))
				{
					popupWindow.dismiss();
				}
				// Closes the popup after any item click, including ones that matched no label.
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
	}

	private void getDate()
	{
		// Indeterminate and cancelable: the user can dismiss it with back, but the fetch thread
		// keeps running and the handler still fires.
		proDialog = ProgressDialog.show(DepartWeekDetailActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread()
		{
			public void run()
			{
				arrayList = new ArrayList<DepartMonthkLogModel>();
				arrayList = logModule.getDepartWeekDetail(starttime,
						endtime, departid);
				Message message = new Message();
				// The what code tells the handler whether there is at least one entry; 0 covers an
				// empty result.
				if (arrayList.size() > 0)
				{
					message.what = 1;
				} else
				{
					message.what = 0;
				}
				handler.sendMessage(message);
			}


		}.start();
	}

	private void initView()
	{
		title = (TextView) findViewById(R.id.title);
		departmanager = (TextView) findViewById(R.id.departmanager);
		depart = (TextView) findViewById(R.id.depart);
		date = (TextView) findViewById(R.id.date);
		listView = (ListView) findViewById(R.id.content);
	}

	@Override
	protected void onDestroy()
	{
		if (proDialog != null && proDialog.isShowing())
		{
			proDialog.dismiss();
		}
		proDialog = null;
		super.onDestroy();
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// A null dialog means onDestroy has already run, so the views are not touched.
			if (proDialog == null)
			{
				return;
			}
			if (msg.what == 1)
			{
				adapter = new LogDepartMonthDetailAdapter(getApplicationContext(), arrayList);
				listView.setAdapter(adapter);

				// Safe to read index 0 here because what is 1 only when the list had at least one
				// element; the header fields all come from that first entry.
				title.setText(arrayList.get(0).getTitle());
				departmanager.setText(arrayList.get(0).getTruename());
				depart.setText(arrayList.get(0).getDepartname());
				date.setText(arrayList.get(0).getCreatetime());
				proDialog.dismiss();
			} else
			{
				proDialog.dismiss();
			}

		}

	};

}
