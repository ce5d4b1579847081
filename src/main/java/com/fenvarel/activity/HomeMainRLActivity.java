/*
 * Shows the app-centre screen, whose buttons call handlers named in the layout. Each handler
 * starts one target screen and finishes this one, except finance and inventory, which only show a
 * "coming soon" toast. onCreate sets up the bottom bar and header as on the other home screens and
 * reveals one extra button only when the local user's real name equals a fixed value and the
 * codehost string resource is non-empty.
 */
package com.fenvarel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvarel.activity.email.EmailMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.map.BaiduMapActivity;
import com.fenvarel.activity.shangwu.ShangwuMainActivity;
import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

public class HomeMainRLActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main_rl);
		 initBottom();
			setButtonSelected(R.id.btu4); 
			setTitle("应用中心");
			 tvback.setVisibility(View.GONE);
			 tvset.setVisibility(View.GONE);
			 try {
				 tvset.setBackgroundDrawable(new BitmapDrawable());
				 tvback.setBackgroundDrawable(new BitmapDrawable());
			}catch (Exception e) {
				e.printStackTrace();

			}
			// Any exception here, such as a missing local user or name, is swallowed and leaves
			// the extra button hidden.
			try {
				UserModule u = new UserModule(this);
				UserModel user = u.getlocalUser();
				if (user.getTureName().equals("李明")&&getResources().getString(R.string.codehost).toString().length()>0) {
					Button buttui=(Button) findViewById(R.id.buttui);
					buttui.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
	}
	/**
	 * Public with a single View parameter, as a layout onClick handler needs; finishing means Back
	 * from the target does not return here.
	 */
	public void clkshangwu(View v){//商务
		Intent intent = new Intent(this, ShangwuMainActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkMail(View v){//邮件
		Intent intent = new Intent(this, EmailMainActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkcompanynote(View v){//企业云笔记
		Intent intent = new Intent(this, CompanyNoteActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkcompanywork(View v){//日常办公
		Intent intent = new Intent(this, HomeOfficeActivity.class);
		startActivity(intent);
		finish();
		
	}
	public void clkmap(View v){//地图定位
		Intent intent = new Intent(this, BaiduMapActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkcompanycrm(View v){//客户关系
		Intent intent = new Intent(this, HomeCRMActivity.class);
		startActivity(intent);
		finish();
	}
	public void clkcompanyrs(View v){//人资管理
		Intent intent = new Intent(this, HomeHRActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * No navigation; the user stays on this screen.
	 */
	public void clkcompanycaiwu(View v){//财务管理
		Toast.makeText(this, "稍后开放手机版财务管理 ，敬请期待!", Toast.LENGTH_SHORT).show();
		
	}
	public void clkcompanyjxc(View v){//进销存
		
		Toast.makeText(this, "稍后开放手机版进销存 ，敬请期待!", Toast.LENGTH_SHORT).show();
	}
	
	public void clkSysMessage(View v){//系统消息
		Intent intent = new Intent(this, SysMessageActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_main_rl, menu);
		return true;
	}
}
