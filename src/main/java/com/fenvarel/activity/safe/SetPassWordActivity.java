/*
 * Checks that two password entries match, then saves the password and turns on screen lock in the
 * local SystemConfig. Afterwards it optionally opens the activity whose class name arrives in the
 * "return" extra and closes itself in every successful case.
 */
package com.fenvarel.activity.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.sysconfig.SystemConfig;
import com.fenvarel.views.BaseActivity;

/**
 * 设置锁屏密码: 两次输入一致后保存到本地配置并开启锁屏, 再回到 extra "return" 指定的界面
 */
public class SetPassWordActivity extends BaseActivity {
	private EditText etPassword, etPassword2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_set_password);
		initBottom();
		setTitle("设置锁屏密码");
		tvset.setVisibility(View.GONE);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword2 = (EditText) findViewById(R.id.et_password2);
	}

	public void clkSavePassword(View v) {
		String pwd = etPassword.getText().toString().trim();
		// Both entries are trimmed, so input of spaces only counts as empty, and spaces around the
		// password are dropped before the two are compared.
		if (pwd.length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(etPassword2.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The whole stored config is loaded, two fields are changed and it is written back, so the
		// other settings are kept.
		SystemConfig sysConfig = new SystemConfig(this).getlocalConfig();
		sysConfig.password = pwd;
		sysConfig.screenlock = true;
		sysConfig.setlocalConfig(sysConfig);
		Toast.makeText(this, "锁屏密码已设置", Toast.LENGTH_SHORT).show();
		String ret = getIntent().getStringExtra("return");
		if (ret != null && ret.length() > 0) {
			Intent intent = new Intent();
			// "return" must be a class name resolvable in this app's package. The started activity
			// receives both setpwd and ischecked as true.
			intent.setClassName(this, ret);
			intent.putExtra("setpwd", true);
			intent.putExtra("ischecked", true);
			startActivity(intent);
		}
		finish();
	}
}
