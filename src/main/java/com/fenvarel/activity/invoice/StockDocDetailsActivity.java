/*
 * Shows the details of one stock document in a WebView. onCreate reads the "itemid" extra and
 * starts a worker thread that asks InvoiceModule for a page URL; handler2 loads a non-blank URL or
 * shows a toast, then dismisses the progress dialog. Both the OK button and the back key open
 * PurchaseListActivity and finish this screen.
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
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

public class StockDocDetailsActivity extends BaseActivity {

	private Context context;
	private Button ok, cancle;
	private ProgressDialog proDialog;
	private InvoiceModule invoiceModule;
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * Defaults to 0 when the Intent has no "itemid"; sent to the module as a string.
	 */
	private int itemid = 0;
	/**
	 * url is written by the worker thread and read by handler2 after the message arrives.
	 */
	private String type = "", url = "";
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_code_detail);

		Intent it = this.getIntent();
		itemid = it.getIntExtra("itemid", 0);
		
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		invoiceModule = new InvoiceModule(userModel, context);

		web = (WebView) findViewById(R.id.web2);
		// JavaScript is enabled for the loaded detail page.
		web.getSettings().setJavaScriptEnabled(true);
		
		TextView itemname = (TextView) findViewById(R.id.text);
		itemname.setText("\u8fdb\u8d27\u5355\u8be6\u60c5");
		 ok = (Button) findViewById(R.id.okbut2);
	
		proDialog = ProgressDialog.show(this, "\u8fde\u63a5\u4e2d..", "\u8fde\u63a5\u4e2d..\u8bf7\u7a0d\u540e....", true, true);
        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
               
                url  = invoiceModule.getStockDocDetailFromNet(String.valueOf(itemid));
                util.logE("stock url66==", "" + url);
                // A blank URL posts 110, which handler2 turns into a toast.
                if (url.trim().length() > 0) {
                    message.what = 111;
                } else {
                    message.what = 110;
                }
                handler2.sendMessage(message);
            }
        }.start();
        
        ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(StockDocDetailsActivity.this, PurchaseListActivity.class);
				startActivity(intent);
				StockDocDetailsActivity.this.finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first key-down of a back press navigates, so holding the key does not start
		// several activities; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent(StockDocDetailsActivity.this, PurchaseListActivity.class);
			startActivity(intent);
			StockDocDetailsActivity.this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	if (msg.what == 111) {
				web.loadUrl(url);
				// Installing this client keeps links opened from the page inside this WebView.
				web.setWebViewClient(new webViewClient());
			}else{
				Toast.makeText(StockDocDetailsActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
			}
        	proDialog.dismiss();
        };
        };
        
        
        class webViewClient extends WebViewClient
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				setProgress(newProgress * 100);
			}
			/**
			 * Loads the link in the same WebView and returns true to mark the navigation as
			 * handled.
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		}
}
