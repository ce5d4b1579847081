/*
 * Shows one WebView that loads a fixed mobile login page with JavaScript enabled, keeps clicked
 * links inside the view, and shows horizontal and vertical scroll bars.
 */
package com.fenvarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarel.activity.etn.R;

public class SwMainActivity extends Activity {

	WebView webMain = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sw_main);
		// 获得WebView
		webMain = (WebView) findViewById(R.id.webView1);

		webMain = (WebView) findViewById(R.id.webView1);

		// 显示水平滚动条
		webMain.setHorizontalScrollBarEnabled(true);
		// 显示垂直滚动条
		webMain.setVerticalScrollBarEnabled(true);
		// 支持javascript
		webMain.getSettings().setJavaScriptEnabled(true);
		// 设置Web视图
		webMain.setWebViewClient(new webViewClient() {
			// 实现onProgressChanged方法
			public void onProgressChanged(WebView view, int progress) {
				// Multiplies a 0–100 percentage by 100 to reach the 0–10000 range that
				// Activity.setProgress expects; for example, 45 becomes 4500.
				SwMainActivity.this.setProgress(progress * 100);
			}
		});
		// 加载网页
		webMain.loadUrl("http://portal.example/mobile/mlogin.htm");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shangwu_main, menu);
		return true;
	}

	class webViewClient extends WebViewClient {
		/**
		 * Returning true after loadUrl tells the WebView the host has handled this address, so the
		 * view does not also load it on its own.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	}
}
