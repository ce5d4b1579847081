/*
 * Shows one order's details in a JavaScript-enabled WebView, using the itemid passed in by the
 * launching intent. A background thread asks InvoiceModule for the detail URL and stores it in
 * url, then posts code 111 (non-blank URL) or 110 (blank) to handler2. handler2 runs on the main
 * thread, loads the page or shows a toast, and dismisses the progress dialog in both cases. The OK
 * button and the back key both open OrderListActivity and finish this screen.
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

public class OrderDetailsActivity extends BaseActivity{

	private Button ok;
	private WebView web;

	private Button cancle;
	private int itemid=0;
	private Context context;
	private String type = "";
	
	private ProgressDialog proDialog;
	
	private InvoiceModule invoiceModule;
	private UserModel userModel;
	private UserModule userModule;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this); // 增加该Activity到Activity容器中进行统一管理
		setContentView(R.layout.activity_code_detail);
		
		// Defaults to 0 when the extra is missing; it is sent to the module as a string, e.g. "0".
		itemid =  this.getIntent().getIntExtra("itemid", 0);
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		invoiceModule = new InvoiceModule(userModel, context);
		TextView text;
		web = (WebView) this.findViewById(R.id.web2);
		web.getSettings().setJavaScriptEnabled(true);
		text = (TextView) this.findViewById(R.id.text);
		text.setText("订单详情");
		Button ok = (Button) this.findViewById(R.id.okbut2);
		proDialog = ProgressDialog.show(OrderDetailsActivity.this, "连接中..", "连接中..请稍后....",
				true, true);
			
		new Thread(){
			public void run(){
				
				Message message = new Message();
				   url = invoiceModule.getOrderDetailFromNet(String.valueOf(itemid));
				
					// trim() makes a whitespace-only result count as empty, which leads to code
					// 110 and the "没有数据" toast.
					if (url
							.trim().length() > 0) {
						message.what = 111;
						
					} else {
						message.what = 110;
						
					}
					handler2.sendMessage(message);
				
			}
		}.start();
		
		ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,OrderListActivity.class);
			
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Written by the worker thread and read by handler2 after the message arrives, so the load
	 * always follows the assignment.
	 */
	private String url = "";
	Handler handler2 = new Handler() {

		public void handleMessage(Message msg) {
			
			if (msg.what == 111) {
				web.loadUrl(url);
				web.setWebViewClient(new webViewClient());
				
			} else {
				Toast.makeText(OrderDetailsActivity.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
			}
			proDialog.dismiss();

		};
	};
	
	class webViewClient extends WebViewClient {
		public void onProgressChanged(WebView view, int progress) {
			// Multiplies 0–100 by 100 to fit the activity's 0–10000 progress scale, so 50 becomes
			// 5000.
			OrderDetailsActivity.this.setProgress(progress * 100);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each clicked link in this same view and returns true, so navigation stays
			// inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键回到订单列表
		boolean flag = true;
		// Only the first back press, with repeat count 0, navigates and returns true to consume
		// it; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 Intent intent = new Intent(this,OrderListActivity.class);
			
				startActivity(intent);
				finish();
		} else {

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
}
