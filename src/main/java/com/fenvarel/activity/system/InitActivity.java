/*
 * Shows the system init layout and adds the user_seting options menu; clk_conf takes the clicked
 * View and starts TransferActivity.
 */
package com.fenvarel.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.TransferActivity;
import com.fenvarel.views.UserBaseActivity;

public class InitActivity extends UserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_system_init);
	}
	public void clk_conf(View v){
		Intent intent = new Intent(this,TransferActivity.class);
		startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_seting, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
