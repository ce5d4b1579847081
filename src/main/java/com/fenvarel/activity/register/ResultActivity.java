/*
 * Displays the new company's system number, server address and admin account from the extras.
 * clkLogin stores that server and the admin credentials in memory and in the "userInfo"
 * preferences, then restarts the app flow at StartActivity. clkPay passes the phone on to
 * PaySystemActivity and leaves this screen open.
 */
package com.fenvarel.activity.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.BaseActivity;

/**
 * 创建公司成功: 显示系统编号、服务器地址和管理员账号; 可立即登录或购买系统.
 * extras "systemno", "systemurl"(站点地址), "phone"(管理员账号).
 */
public class ResultActivity extends BaseActivity {
	private String systemno, systemurl, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_result);
		initBottom();
		setTitle("创建成功");
		tvset.setVisibility(View.GONE);
		Intent intent = getIntent();
		systemno = intent.getStringExtra("systemno");
		systemurl = intent.getStringExtra("systemurl");
		phone = intent.getStringExtra("phone");
		((TextView) findViewById(R.id.result_systemno)).setText(systemno);
		((TextView) findViewById(R.id.result_systemurl)).setText(systemurl);
		((TextView) findViewById(R.id.result_account)).setText(phone);
	}

	/** 保存新公司的服务器地址与管理员账号(初始密码111111), 进入登录 */
	public void clkLogin(View v) {
		// The fixed path is appended to systemurl as-is, so systemurl is expected to carry no
		// trailing slash.
		String urlString = systemurl + "/tel/phonenew.aspx";
		// The same URL goes to config, to the static getServerURL and to the preference key
		// urlString, so the running process and later launches use one server.
		config.setConfig(urlString);
		YJApplication.getServerURL = urlString;
		SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
		editor.putString("urlString", urlString);
		editor.putString("systemno", systemno);
		editor.putString("USER_NAME", phone);
		editor.putString("PASSWORD", "111111");
		// commit writes synchronously, so the values are saved before the next screen starts.
		editor.commit();
		startActivity(new Intent(this, StartActivity.class));
		// Finishing keeps Back from returning to this result screen after login.
		finish();
	}

	public void clkPay(View v) {
		Intent intent = new Intent(this, PaySystemActivity.class);
		intent.putExtra("phone", phone);
		startActivity(intent);
	}
}
