/*
 * Base screen for activities that share a bottom navigation bar. onResume clears pending push
 * notifications, and onResume and onPause report page visits to the stats service. Subclasses call
 * initBottom after setting their layout, which routes six buttons to onClick. onClick first
 * finishes YJApplication.instence if it is set, then starts the screen picked by the button id,
 * finishing itself for all but btu3. btu0 instead opens a MoreWindow popup over a list read lazily
 * from preferences.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.easemob.applib.controller.HXSDKHelper;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.morewindow.MoreWindow;

import java.util.ArrayList;

@SuppressLint("Override")
public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	private MoreWindow moreWindow;
	public Button but1 = null;// 小灵通按钮
	public Button but2 = null;// 短信按钮
	public Button but3 = null;// 通讯录按钮
	public Button but4 = null;// 应用按钮
	public Button but5 = null;//系统配置
	public Button but0 = null;// 单个背景按钮
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进入app后清除推送通知
		HXSDKHelper.getInstance().getNotifier().reset();
		StatService.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	public void back(View v) {
		finish();
	}
	/**
	 * Must run after setContentView with a layout holding all six button ids; a missing id leaves
	 * findViewById returning null, and the following setOnClickListener call then throws.
	 */
	public void initBottom() {
		but1 = (Button) findViewById(R.id.btu1);
		but1.setOnClickListener(this);
		but2 = (Button) findViewById(R.id.btu2);
		but2.setOnClickListener(this);
		but3 = (Button) findViewById(R.id.btu3);
		but3.setOnClickListener(this);
		but4 = (Button) findViewById(R.id.btu4);
		but4.setOnClickListener(this);
		but5 = (Button) findViewById(R.id.btu5);
		but5.setOnClickListener(this);
		but0 = (Button) findViewById(R.id.btu0);
		but0.setOnClickListener(this);
	}
	/**
	 * Cached per activity instance on the first btu0 click; stays null while no list is stored, so
	 * every later click reads preferences again.
	 */
	private ArrayList<String> lianghua;
	public void onClick(View view) {
		Intent intent = new Intent();
		if (YJApplication.instence != null) {
			YJApplication.instence.finish();
		}

		switch (view.getId()) {
			case R.id.btu1:
				intent.setClass(this, SysMessageActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.btu2:
				intent.setClass(this, MessageListActivity.class);
				startActivity(intent);
				finish();
				break;

			// Unlike the other buttons, this starts the local MainActivity without finishing, so
			// this screen stays on the back stack.
			case R.id.btu3:
				intent.setClass(this, MainActivity.class);
				startActivity(intent);

				break;
			case R.id.btu4:
				intent.setClass(this, com.fenvarel.activity.system.MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.btu5:
				intent.setClass(this, ConfigActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.btu0://量化工具
				if(lianghua==null){
					SharedPreferences preferences = getSharedPreferences("lianghua",MODE_PRIVATE);
					// The literal "null" marks a missing key. Example: stored "a,b,c" splits into
					// three entries a, b and c; an empty stored string still yields one empty
					// entry.
					String lianghualist = preferences.getString("lianghua", "null");
					if(!lianghualist.equals("null")){
						lianghua = new ArrayList<String>();
						String templist[] = lianghualist.split(",");
						for(String temp : templist){

							lianghua.add(temp);
						}

					}
				}

				// With no stored list, no popup is shown, and the click only finishes
				// YJApplication.instence.
				if(lianghua!=null){
					moreWindow = new MoreWindow(this,lianghua);
					moreWindow.init();
					moreWindow.showMoreWindow(view, 100);
				}

				break;
			default :break;
		}
	}

}
