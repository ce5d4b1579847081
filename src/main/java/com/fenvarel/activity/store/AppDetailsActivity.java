/*
 * Shows an HTML fragment, passed in the intent extra "data", inside a WebView titled "功能介绍". The
 * fragment is wrapped in a page that fixes font size and line height and scales images to the
 * screen width. The bottom buy button is hidden, and tapping it returns result code 1 to the
 * caller before closing. The back button closes the screen with a slide animation.
 */
package com.fenvarel.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

public class AppDetailsActivity extends BaseActivity {
	private WebView wv_details = null;
	private Button btn_buy;
	private CustomProgress customProgress;// 进度框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_app_details);
		initBottom();
		this.setTitle("功能介绍");
		this.tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AppDetailsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		// If the extra is missing, data is null, and string concatenation then puts the text
		// "null" into the page body.
		String data = (String) this.getIntent().getStringExtra("data");
		// The viewport meta disables user scaling. The !important rules force every element to
		// 15px text on 30px lines and stretch each image to 100% of the width with proportional
		// height, so wide pictures never need horizontal scrolling.
		data ="<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no minimal-ui\"><style type=\"text/css\">*{ font-size:15px !important; line-height:30px !important;}img {"
				+ "	width: 100% !important;"
				+ "	height: auto !important;}"
				+ "</style>"
				+ "</head><body>"+data+"</body></html>";
		wv_details = (WebView) findViewById(R.id.wv_details);
		wv_details.clearHistory();
		wv_details.setHorizontalScrollBarEnabled(true);
		wv_details.setVerticalScrollBarEnabled(true);
		wv_details.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes pages that the links open load from the network each time.
		wv_details.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_details.getSettings().setSupportZoom(true);
		wv_details.getSettings().setBuiltInZoomControls(true);
		wv_details.getSettings().setDisplayZoomControls(false);
		// The page is built from a string, so it is loaded as data with no base URL rather than
		// fetched.
		wv_details.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		wv_details.setWebViewClient(new webViewClient());   

		btn_buy = (Button) findViewById(R.id.btn_buy);
		UserModule umodule = new UserModule(this);
		UserModel userModel = umodule.getlocalUser();
		int usertype = userModel.getUserID();
		if(usertype==1){
			btn_buy.setVisibility(View.GONE);
		}else{
			btn_buy.setVisibility(View.GONE);
		}
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent =new Intent();
				
				// The caller receives result code 1 with an empty intent, which it can treat as a
				// buy request.
				setResult(1, intent);
				
				finish();
				AppDetailsActivity.this.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	/**
	 * 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
	 */
	class webViewClient extends WebViewClient {
		public void onProgressChanged(WebView view, int progress) {
			setProgress(progress * 100);// 设置显示的进度
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 当有新连接时，使用当前的 WebView
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onResume() {
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		super.onResume();
	}
}
