/*
 * Menu screen with two public View-taking methods, the signature Android needs for layout onClick
 * handlers, which open the diary and plan screens. Back starts MainActivity without finishing this
 * activity.
 */
package com.fenvarel.activity.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.UserBaseActivity;

/**
 * 工作日志主页面
 * 
 *
 */
public class WorkMainActivity extends UserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		YJApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_work_main);
		initBottom();

		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回
				Intent intent = new Intent();
				intent.setClass(WorkMainActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 跳转到日志记录
	 * @param v
	 */
	public void goworkdiary(View v)
	{
		Intent intent = new Intent(this, DiaryMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到计划安排
	 * @param v
	 */
	public void goworkplan(View v)
	{
		Intent intent = new Intent(this, PlanMainActivity.class);
		startActivity(intent);
	}
}
