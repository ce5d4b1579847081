/*
 * Shows one department's monthly log detail. onCreate reads the "year", "month" and "departid"
 * extras and a stored "compentence" preference, builds a popup menu for jumping to other plan
 * screens, then calls getData. getData fetches the detail list on a background thread, stores it
 * in arrayList and posts a message. The handler binds that list to the ListView and fills the
 * header from its first entry, dismissing the progress dialog in every case. proDialog also marks
 * whether the screen is alive: onDestroy nulls it so that a late result is ignored.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.LogDepartMonthDetailAdapter;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DepartMonthDetailActivity extends BaseActivity {
	private LogModule logModule;
	private LogDepartMonthDetailAdapter adapter;
	private LinearLayout planlayout;
	private List<String> groups;
	private ArrayList<DepartMonthkLogModel> arrayList;
	private ListView listView;
	/**
	 * departid must be a decimal integer string because onCreate passes it to Integer.valueOf;
	 * starttime and endtime receive the "year" and "month" extras and are handed unchanged to
	 * getDepartMonthDetail.
	 */
	private String departid="",compentence="",starttime="",endtime="";
	private DepartmentModule departmentModule;
	private LogRoleModule logRoleModule;
	/**
	 * Holds DepartmentModule.isBussiness for this department and decides in the handler whether
	 * the plan summary row is shown.
	 */
	private boolean isbuss=false;
	private TextView title,date,departmanager,depart,planaddnum,planaddcus;
	private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_depart_month_detail);
		initBottom();
		setTitle("部门月详情");
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);	
			}
		});
		initView();
		logRoleModule=new LogRoleModule(this);
		logModule=new LogModule(this);
		groups=new ArrayList<String>();
		Intent intent=getIntent();
		starttime=intent.getStringExtra("year");
		endtime=intent.getStringExtra("month");
		departid=intent.getStringExtra("departid");
		// The preferences object is kept in a static field on YJApplication; an absent key yields
		// an empty compentence, which the menu treats like a user with no extra rights.
		YJApplication.compentence=getSharedPreferences("compentence",Context.MODE_PRIVATE);
		compentence=YJApplication.compentence.getString("compentence", ""); 
		departmentModule=new DepartmentModule(this);
		// A missing or non-numeric departid throws NumberFormatException here, before the menu or
		// any data load is set up.
		isbuss=departmentModule.isBussiness(Integer.valueOf(departid));
		initMenu();
		getData();
	}
	/**
	 * The click listener compares the chosen item against these labels by exact string, so any
	 * label changed here must be changed there too.
	 */
	private void initMenu() {
		groups.add("去日计划");
		groups.add("去周计划");
		groups.add("去月计划");
		groups.add("取        消");
		
		initpopupWindow(groups);
		
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				if(adapterView.getItemAtPosition(position).equals("去日计划"))
				{
					// Only a user who is not a manager and whose compentence is blank or
					// whitespace goes to the personal screen, with an "action" extra. Everyone
					// else goes to the overview screen. Each navigating branch finishes this
					// activity after starting the next one.
					if(!logRoleModule.isManager()&&compentence.trim().length()==0)
					{
						intent.putExtra("action", "action");
						intent.setClass(DepartMonthDetailActivity.this, LogDayPersonalMainActivity.class);
					}else
					{
						intent.setClass(DepartMonthDetailActivity.this, LogDaysMainActivity.class);
					}
					startActivity(intent);
					finish();
				}
				if(adapterView.getItemAtPosition(position).equals("去月计划"))
				{
					if(!logRoleModule.isManager()&&compentence.trim().length()==0)
					{
						intent.putExtra("action", "action");
						intent.setClass(DepartMonthDetailActivity.this, LogMonthPersonalMainActivity.class);
					}else
					{
						intent.setClass(DepartMonthDetailActivity.this, LogMonthsMainActivity.class);
					}
					startActivity(intent);
					finish();
				}
				if(adapterView.getItemAtPosition(position).equals("去周计划"))
				{
					if(!logRoleModule.isManager()&&compentence.trim().length()==0)
					{
						intent.putExtra("action", "action");
						intent.setClass(DepartMonthDetailActivity.this, LogWeekPersonalMainActivity.class);
					}else
					{
						intent.setClass(DepartMonthDetailActivity.this, LogWeeksMainActivity.class);
					}
					startActivity(intent);
					finish();
				}
				if(adapterView.getItemAtPosition(position).equals("绩效查看"))
				{
					if(!logRoleModule.isManager()&&compentence.trim().length()==0)
					{
						intent.setClass(DepartMonthDetailActivity.this, PerformanceCheckActivity.class);
					}else
					{
						intent.setClass(DepartMonthDetailActivity.this, LogPerformanceActivity.class);
					}
					startActivity(intent);
					finish();
				}
				if(adapterView.getItemAtPosition(position).equals("去部门周"))
				{
					intent.setClass(DepartMonthDetailActivity.this, DepartWeekMainActivity.class);
					startActivity(intent);
					finish();
				}
				if(adapterView.getItemAtPosition(position).equals("取消"))
				{
					popupWindow.dismiss();
					
				}
				// Closes the popup after every click, including when no label matched.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	private void getData() {
		// The dialog is indeterminate and cancelable. The handler later dismisses it, and its
		// being null tells the handler that the activity is gone.
		proDialog=ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,true);
		new Thread()
		{
			public void run() {
				arrayList=new ArrayList<DepartMonthkLogModel>();
				arrayList=logModule.getDepartMonthDetail(starttime, endtime, departid);
				
				Message message=new Message();
				// what is 1 only when the module returned at least one entry; an empty result
				// sends 0, and the screen keeps its blank layout.
				if(arrayList.size()>0)
				{
					message.what=1;
				}
				else {
					message.what=0;
				}
				handler.sendMessage(message);
			};
		}.start();
	}
	private void initView() {
		title=(TextView) findViewById(R.id.title);
		departmanager=(TextView) findViewById(R.id.departmanager);
		depart=(TextView) findViewById(R.id.depart);
		date=(TextView) findViewById(R.id.date);
		listView=(ListView) findViewById(R.id.content);
		planaddnum=(TextView) findViewById(R.id.planaddnum);
		planaddcus=(TextView) findViewById(R.id.planaddcus);
		planlayout=(LinearLayout) findViewById(R.id.planadd);
	}
	@Override
	protected void onDestroy() {
		// A dialog left showing after the activity is destroyed leaks its window, so it is
		// dismissed before super.onDestroy. Nulling it makes any pending handler message a no-op.
		if(proDialog!=null&&proDialog.isShowing())
		{
			proDialog.dismiss();
		}
		proDialog=null;
		super.onDestroy();
	}
	// what == 1: detail list loaded, fill the header from the first entry
	private Handler handler=new Handler()
	{

		// The Handler is created during field initialisation on the main thread, so this runs
		// there and may touch views that the worker thread must not touch.
		public void handleMessage(android.os.Message msg) {
			if(proDialog==null)
			{
				return;
			}
			if(msg.what==1)
			{
				adapter=new LogDepartMonthDetailAdapter(getApplicationContext(), arrayList);
				listView.setAdapter(adapter);
				// The header comes only from entry 0. Index 0 exists because what is 1 only for a
				// non-empty list.
				title.setText(arrayList.get(0).getTitle());
				departmanager.setText(arrayList.get(0).getTruename());
				depart.setText(arrayList.get(0).getDepartname());
				date.setText(arrayList.get(0).getCreatetime());
				// For a department flagged by isbuss, the plan row shows getYwe and getKhs of the
				// first entry; for any other department the row is removed from layout with GONE.
				if(isbuss){
					planlayout.setVisibility(View.VISIBLE);
					planaddnum.setText(arrayList.get(0).getYwe());
					planaddcus.setText(arrayList.get(0).getKhs());
				}else{
					planlayout.setVisibility(View.GONE);
				}
				
				proDialog.dismiss();
				
			}
			else {
				proDialog.dismiss();
			}
		};
	
	};

}
