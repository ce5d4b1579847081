package com.fenvarel.activity.financial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;

public class CodeDetailActivity extends Activity{
	private Button ok, cancle;
	private WebView web;
	private String code="",type="";
	private UserModel userModel;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private FinancialModule financialModule;
	private Context context;
	private String url="";
	 /**
	  * Handles the result message. The dialog is dismissed on both branches, so the spinner from
	  * onCreate closes whether or not a page is loaded.
	  */
	 Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 111) {
					web.loadUrl("http://"+url);
				} else {
					Toast.makeText(CodeDetailActivity.this, "没有数据", Toast.LENGTH_SHORT)
							.show();
				}
				proDialog.dismiss();
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_detail);
		Intent intent = this.getIntent();
		code = intent.getStringExtra("ywcodes");
		type = intent.getStringExtra("ywtype");
		context=CodeDetailActivity.this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		financialModule = new FinancialModule(userModel, context);
		web = (WebView) findViewById(R.id.web2);
		// JavaScript is enabled so that scripts in the loaded page can run.
		web.getSettings().setJavaScriptEnabled(true);
		ok = (Button) findViewById(R.id.okbut2);
		// This dialog is indeterminate and can be cancelled, so the user may close it before the
		// load ends.
		proDialog = ProgressDialog.show(CodeDetailActivity.this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				// The network lookup stays off the main thread. This write to url is read by
				// handler2 once the message arrives.
				url = financialModule.getCapitalFlowDetailFromNet(code, type);
				Message message = new Message();
				// A result that is empty or only whitespace takes the 110 branch, which shows the
				// "没有数据" toast.
				if(url.trim().length() > 0){
					message.what = 111;
				}else{
					message.what = 110;
				}
				handler2.sendMessage(message);
			}
		}.start();
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CodeDetailActivity.this,CapitalFlowMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count must be 0, so holding the key does not start the list screen again and
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
				Intent intent = new Intent(this,CapitalFlowMainActivity.class);
				startActivity(intent);
				finish();
				return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	

}
