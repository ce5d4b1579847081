/*
 * Shows the settings screen with the bottom bar's btu5 tab selected and two switch images set from
 * the stored warning choice. initvalues must run before initviews, because initviews reads through
 * NullUtil and saves into the SystemConfig that initvalues loads from local storage.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.module.sysconfig.SystemConfig;
import com.fenvarel.views.BaseActivity;

public class ConfigActivityNew extends BaseActivity {

	private ImageView button1;
	private ImageView button2;
	private CircleImageView config_userimg;
	private TextView userDepart;
	private TextView userposition;
	private TextView tvUserinfo;


	private Context context;
	private NullUtil nullUtil;
	private SystemConfig sysConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configactivity);
		YJApplication.getInstance().addActivity(this);
		initBottom();
		initvalues();
		initviews();
	}
	

	private void initvalues() {
		context = this;
		nullUtil = new NullUtil(context);
		sysConfig = new SystemConfig(context);
		// Replaced by the locally stored config, which initviews may change and save back.
		sysConfig = sysConfig.getlocalConfig();
	}

	private void initviews() {
		setButtonSelected(R.id.btu5);
		// 头像
		config_userimg = (CircleImageView) findViewById(R.id.config_userimg);
		tvUserinfo =  (TextView) findViewById(R.id.tvUserinfo);
		userDepart = (TextView) findViewById(R.id.userDepart);
		userposition = (TextView) findViewById(R.id.userposition);
		//开关
		button1 = (ImageView) findViewById(R.id.button1);
		button2 = (ImageView) findViewById(R.id.button2);
		// A value of 1 shows button1 on and button2 off, and 2 shows the reverse; any other value
		// shows the same images as 2 and saves msgtype 1 into the local config.
		int a = nullUtil.getHaveWarn();

		if (a == 1) {
			button1.setImageResource(R.drawable.open_icon);
			button2.setImageResource(R.drawable.close_icon);
		} else if (a == 2) {
			button1.setImageResource(R.drawable.close_icon);
			button2.setImageResource(R.drawable.open_icon);
		} else {
			button1.setImageResource(R.drawable.close_icon);
			button2.setImageResource(R.drawable.open_icon);

			// 没有数据赋初值
			sysConfig.msgtype = 1;
			sysConfig.setlocalConfig(sysConfig);

			Log.i("====", "+else");
		}

		
		//开关1
		button1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
			}
			
		});
	} 
	
	

}
