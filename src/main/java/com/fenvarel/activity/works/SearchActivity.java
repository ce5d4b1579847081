/*
 * Adds itself to the application's activity queue and shows the activity_user_seting layout, with
 * no other behavior of its own.
 */
package com.fenvarel.activity.works;

import android.os.Bundle;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.UserBaseActivity;

public class SearchActivity extends UserBaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前页面添加到队列
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_seting);
	}
}
