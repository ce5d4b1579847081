/*
 * Shows monthly performance figures using the same layout and the same Intent extra keys as the
 * daily screen, and adds a popup menu on the top-right action. onCreate creates the role module,
 * reads the identity extras, and then calls initVIew, initdata and initMenu in that order, because
 * the views and the menu list must exist before they are filled. Picking the first menu entry
 * opens PerformanceCheckActivity and finishes this screen. For managers it also forwards the user
 * id, name and department under lowercase keys, unlike the capitalised keys read here.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PerformanceInfoActivity extends BaseActivity {

	TextView datetime,basicWage,todayComplete;
	TextView todayTotalWork,todayScore,pending;
	TextView todayAchievements,todayRevenue,todayAddition;
	TextView sameMonthTotalWage,sameTodayTotalWage;
	TextView username,dDepartname;
	
	private List<String> groups;
	
	/**
	 * Kept so initdata can read the figure extras after onCreate.
	 */
	Intent getintIntent;
	String useridValue;
	/**
	 * Numeric form of the Userid extra. A value of "42" gives 42, while a missing or non-numeric
	 * value leaves it at 0 because the parse exception is caught and ignored.
	 */
	int useridvalue;
	
	String namevalue;
	String departvalue;
	Context context=null;
	private LogRoleModule logRoleModule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_performance_info);
		initBottom();
		setTitle("月绩效详情");
		// Back starts a new LogPerformanceActivity without finishing this one.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PerformanceInfoActivity.this,LogPerformanceActivity.class);
				startActivity(intent);
			}
		});
		// Hands the tapped view to showWindow so the menu popup can be shown; the list's entries
		// and click handler come from initMenu.
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		logRoleModule=new LogRoleModule(this);
		getintIntent=getIntent();
		useridValue=getintIntent.getStringExtra("Userid");
		try {
			useridvalue = Integer.parseInt(useridValue);
		} catch (Exception e) {
		}
		namevalue =getintIntent.getStringExtra("Username");
		departvalue=getintIntent.getStringExtra("Departname");
		
		initVIew();
		initdata();
		initMenu();
	}

	/**
	 * Adds the two entries and then passes the list to initpopupWindow, so the entries must be in
	 * place before that call. A second call would append them again and give four entries.
	 */
	private void initMenu() {
		
		groups.add("去日绩效");
		groups.add("取       消");
		
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent showIntent=new Intent();
				// Position 0 is the first entry. Position 1, the cancel entry, falls to default
				// and only dismisses the popup.
				switch (position) {
				case 0:
					// Managers forward the identity of the user being viewed; other users start
					// the check screen with no extras.
					if(logRoleModule.isManager()){
						
						showIntent.putExtra("userid", useridValue);
						showIntent.putExtra("username", namevalue);
						showIntent.putExtra("departname",departvalue);
						showIntent.setClass(PerformanceInfoActivity.this, PerformanceCheckActivity.class);
					}else {
						showIntent.setClass(PerformanceInfoActivity.this, PerformanceCheckActivity.class);
					}
					startActivity(showIntent);
					// Closing this screen means back from the check screen does not return here.
					finish();
					break;
				default:
					break;
				}
				// Runs for every position, including position 0 after startActivity and finish
				// have already been called.
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}

	private void initdata() {
		// Every field is copied as a raw string; a key the sender left out gives null from
		// getStringExtra.
		username.setText(getintIntent.getStringExtra("Username"));
		dDepartname.setText(getintIntent.getStringExtra("Departname"));
		datetime.setText(getintIntent.getStringExtra("Datetimes"));
		basicWage.setText(getintIntent.getStringExtra("BasicWage"));
		todayComplete.setText(getintIntent.getStringExtra("TodayComplete"));
		todayTotalWork.setText(getintIntent.getStringExtra("TodayTotalWork"));
		todayScore.setText(getintIntent.getStringExtra("TodayScore"));
		pending.setText(getintIntent.getStringExtra("Pending"));
		todayAchievements.setText(getintIntent.getStringExtra("TodayAchievements"));
		todayRevenue.setText(getintIntent.getStringExtra("TodayRevenue"));
		todayAddition.setText(getintIntent.getStringExtra("TodayAddition"));
		sameMonthTotalWage.setText(getintIntent.getStringExtra("SameMonthTotalWage"));
		sameTodayTotalWage.setText(getintIntent.getStringExtra("SameTodayTotalWage"));
	}


	private void initVIew() {
		username=(TextView) findViewById(R.id.performance_username);
		dDepartname=(TextView) findViewById(R.id.performance_depart);
		datetime = (TextView) findViewById(R.id.performance_datetime);
		basicWage = (TextView) findViewById(R.id.performance_basic);
		todayComplete = (TextView) findViewById(R.id.performance_complete);
		todayTotalWork = (TextView) findViewById(R.id.performance_totalwork);
		todayScore = (TextView) findViewById(R.id.performance_score);
		pending = (TextView) findViewById(R.id.performance_pengding);
		todayAchievements = (TextView) findViewById(R.id.performance_achievement);
		todayRevenue = (TextView) findViewById(R.id.performance_revenue);
		todayAddition = (TextView) findViewById(R.id.performance_addition);
		sameMonthTotalWage = (TextView) findViewById(R.id.performance_monthtotalwage);
		sameTodayTotalWage = (TextView) findViewById(R.id.performance_todayrotalwage);
		// Must run before initMenu, which adds to this list; otherwise groups.add fails on null.
		groups = new ArrayList<String>();
		context=this;
		logRoleModule=new LogRoleModule(context);
		logRoleModule=new LogRoleModule(this);
	}
}
