/*
 * On creation, registers itself through YJApplication.getInstance().addActivity and shows the
 * activity_user_seting layout; its options menu comes from user_seting.
 */
package com.fenvarel.activity.contacts;

import android.os.Bundle;
import android.view.Menu;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.UserBaseActivity;

public class ContactsEditActivity extends UserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_seting);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_seting, menu);
		return true;
	}

}
