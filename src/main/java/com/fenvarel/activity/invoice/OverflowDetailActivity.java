/*
 * Shows the loss/overflow detail page for the code passed in the "codes" extra. onCreate loads the
 * local user and starts a worker thread that asks LossOverflowModule for the page address. The
 * thread posts 111 or 110 to handler2 on the main thread, which loads the page or shows a "no
 * data" toast and then dismisses the progress dialog. Back returns to
 * ReportLossOverflowMainActivity.
 */
package com.fenvarel.activity.invoice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.LossOverflowModule;
import com.fenvarel.module.users.UserModule;

public class OverflowDetailActivity extends Activity {
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private LossOverflowModule lossOverflowModule;
	private ProgressDialog proDialog;
	private Button ok,cancle;
	private WebView web;
	private String code="";
	private String type="";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_code_detail);
		code = this.getIntent().getStringExtra("codes");
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The stored local user replaces the fresh UserModel and must be read before
		// LossOverflowModule is built with it.
		userModel = userModule.getlocalUser();
		lossOverflowModule = new LossOverflowModule(userModel, context);
		web = (WebView) this.findViewById(R.id.web2);
		web.getSettings().setJavaScriptEnabled(true);
		
		TextView t= (TextView) findViewById(R.id.text);
		t.setText("损溢详情");
		Button ok = (Button) findViewById(R.id.okbut2);

				// The dialog is opened before the thread starts so handler2 has one to dismiss.
				proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
						true);
				// 从网络获取损溢详情页地址
				new Thread() {
					public void run() {
						Message message = new Message();
							// url is written here on the worker thread and read by handler2 after
							// the message arrives; text such as "  " trims to length 0 and gives
							// 110.
							url = lossOverflowModule.getLossOverflowDetailFromNet(code);
							if(url.trim().length() >0){
								message.what = 111;
							}else{
								message.what = 110;
							}
						handler2.sendMessage(message);
					}
				}.start();
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OverflowDetailActivity.this.finish();
			}
		});
		
	}

	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					web.loadUrl("http://"+url);
					break;
				// Every code other than 111, including 110, ends here.
				default:
					Toast.makeText(OverflowDetailActivity.this, "没有数据", 0).show();
					break;
			}
			proDialog.dismiss();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; key repeats fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(OverflowDetailActivity.this,ReportLossOverflowMainActivity.class);
			intent.putExtra("rtnflag", "0");
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
