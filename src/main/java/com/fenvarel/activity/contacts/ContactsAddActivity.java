/*
 * Shows the activity_user_seting layout and adds nothing to UserBaseActivity.
 */
package com.fenvarel.activity.contacts;

import android.os.Bundle;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.UserBaseActivity;

public class ContactsAddActivity extends UserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_seting);
	}

}
