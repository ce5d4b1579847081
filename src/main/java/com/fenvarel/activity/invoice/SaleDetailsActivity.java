/*
 * Shows the detail page of one sale document in a WebView. onCreate reads the "spcode" extra and
 * starts a worker thread, which asks InvoiceModule for a page URL and stores it in the url field.
 * handler2 then either loads that URL or shows a "no data" toast, and it dismisses the progress
 * dialog in both cases. The OK button opens SaleListActivity and the back key opens
 * ShowSaleListActivity; each then finishes this screen.
 */
package com.fenvarel.activity.invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

public class SaleDetailsActivity extends BaseActivity {
	
	
	private Button ok;

	private WebView web;

	private Context context;

	private Button cancle;

	private String spcode="";

	private ProgressDialog proDialog;
	private String type = "";

	private InvoiceModule invoiceModule;

	private UserModel userModel;

	private UserModule userModule;

	private String url ="";
	
	/**
	 * Created on the main thread, so the WebView is touched only there; code 111 means a non-blank
	 * URL was found.
	 */
	Handler handler2 = new Handler() {

	@Override
		public void handleMessage(Message msg) {
			// 处理http响应
			if (msg.what == 111) {
				
				
				web.loadUrl(url);
				web.setWebViewClient(new webViewClient());
			

			} else {
				Toast.makeText(SaleDetailsActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
			proDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_code_detail);
		spcode = getIntent().getStringExtra("spcode");

		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		invoiceModule = new InvoiceModule(userModel,context);
		
		web = (WebView) findViewById(R.id.web2);
		web.getSettings().setJavaScriptEnabled(true);
		TextView text = (TextView) findViewById(R.id.text);
		text.setText("出库单详情");
		Button ok = (Button) findViewById(R.id.okbut2);

		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,true);
		new Thread() {

			public void run() {
				Message message = new Message();
				// Written on the worker thread and read by handler2 after sendMessage, which makes
				// it visible to the main thread.
				url = invoiceModule.getSaleDetailFromNet(SaleDetailsActivity.this.spcode);

				// Trimming first means a URL of only spaces counts as empty and gives code 110.
				if (url.trim().length() > 0) {
					message.what = 111;

				} else {

					message.what = 110;

				}
				 handler2.sendMessage(message);
			}
		}.start();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(SaleDetailsActivity.this,SaleListActivity.class);
				startActivity(intent);
				 SaleDetailsActivity.this.finish();
				}
		});

	}
	// 监控具有返回功能按钮
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first back press is handled here; repeat events from a held key go to
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) { 
					Intent intent = new Intent(SaleDetailsActivity.this, ShowSaleListActivity.class);
					SaleDetailsActivity.this.startActivity(intent);
					SaleDetailsActivity.this.finish();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}

			}

	class webViewClient extends WebViewClient {

		public void onProgressChanged(WebView view, int progress) {
			// Activity和Webview根据加载程度决定进度条的进度大小

			SaleDetailsActivity.this.setProgress(progress * 100);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView, and returning true stops the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}

}
