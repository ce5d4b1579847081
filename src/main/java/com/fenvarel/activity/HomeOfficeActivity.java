/*
 * Daily-office submenu: four layout click handlers each open one work module (diary, workflow,
 * tasks, mail) and finish this screen. The header's back control explicitly restarts
 * HomeMainRLActivity, because that screen finished itself when it opened this one and is no longer
 * on the stack.
 */
package com.fenvarel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.fenvarel.activity.email.EmailMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.works.WorkMainActivity;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.activity.worktask.TasksMainActivity;
import com.fenvarel.views.BaseActivity;

public class HomeOfficeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_office);
		 initBottom();
			setButtonSelected(R.id.btu4); 
			setTitle("日常办公");
			 tvset.setVisibility(View.GONE);
			 try {
				 tvset.setBackgroundDrawable(new BitmapDrawable());
				 // Back starts the app centre anew rather than relying on the system back key.
				 tvback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(HomeOfficeActivity.this, HomeMainRLActivity.class);
						HomeOfficeActivity.this.startActivity(intent);
						HomeOfficeActivity.this.finish();
					}
				});
			}catch (Exception e) {
				e.printStackTrace();

			}
	}

	/**
	 * Layout onClick handler; like the others here, it finishes this screen after starting the
	 * target.
	 */
	public void clk_diary(View v)
	{

		Intent intent = new Intent();
		intent.setClass(this, WorkMainActivity.class);
		startActivity(intent);
		finish();

	}
	
	public void clkworkflow(View v){
		Intent intent = new Intent();
		intent.setClass(this, WorkflowMainActivityNew.class);
		startActivity(intent);
		finish();
	}
	
	public void clkRenwu(View v){
		Intent intent = new Intent();
		intent.setClass(this, TasksMainActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkMail(View v){
		Intent intent = new Intent();
		intent.setClass(this, EmailMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_office, menu);
		return true;
	}
}
