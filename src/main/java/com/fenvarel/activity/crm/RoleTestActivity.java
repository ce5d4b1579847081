/*
 * Test screen that prepares the role table on creation and then asks RoleMedule to fetch four role
 * sets from the network for the local user: communication, customer, deal and visit. Its back
 * button opens MainActivity and closes this screen.
 */
package com.fenvarel.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.role.RoleMedule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

public class RoleTestActivity extends BaseActivity{

	private RoleMedule roleMedule;
	private UserModule userModule;
	private UserModel userModel=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_test);
		setTitle("测试");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity explicitly rather than returning through the back stack, then
				// finishes this screen.
				Intent intent=new Intent();
				intent.setClass(RoleTestActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		getIntent();
		userModel=new UserModel();
		userModule=new UserModule(this);
		userModel=userModule.getlocalUser();
		roleMedule=new RoleMedule(this);
		// The table is created before the four fetches, and each fetch is passed the local user's
		// ID.
		roleMedule.CreateTable();
		roleMedule.getCommunicitionRoleFromNet(userModel.getUserID());
		roleMedule.getCustomerRoleFromNet(userModel.getUserID());
		roleMedule.getDealRoleFromNet(userModel.getUserID());
		roleMedule.getVisiteRoleFromNet(userModel.getUserID());
	}
	
	
}
