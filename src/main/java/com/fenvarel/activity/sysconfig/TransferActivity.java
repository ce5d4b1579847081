/*
 * Routing-only screen with no layout: it picks the server setup, system settings or login screen
 * from the saved configuration and login state, starts it, and closes itself.
 */
package com.fenvarel.activity.sysconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.activity.users.UserSetingActivity;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.module.users.UserModule;

/**
 * 系统配置中转: 未设置服务器时进入服务器设置; 已设置时, 已登录进入系统配置, 否则进入登录
 */
public class TransferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next;
		if (!new ConfigModule(this).isInit()) {
			next = UserSetingActivity.class;
		} else if (new UserModule(this).getlocalUser().getUserID() > 0) {
			next = ConfigActivity.class;
		} else {
			next = LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		// Finishing keeps this screen out of the back stack, so Back from the next screen does not
		// reach it again.
		finish();
	}
}
