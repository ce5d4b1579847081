/*
 * Shows a forum page in a WebView with a loading dialog, and maps the back key to the page's
 * history before it returns to the main screen. onCreate sets up the WebView and installs a client
 * whose onPageFinished closes the dialog that loadUrl opens. The client must therefore be set
 * before loadUrl runs.
 */
package com.fenvarel.activity.system;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

public class YJCommercialCollegeActivity extends BaseActivity implements View.OnClickListener
{
	private WebView intoduce_web;
	CustomProgress customProgress=null;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commercial_college);
		

		initBottom();
		intoduce_web = (WebView) findViewById(R.id.commerical_web);
		// 获取设置
		WebSettings webSettings = intoduce_web.getSettings();
		// 设置支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		intoduce_web.setWebViewClient(new webViewClient());
		if (intoduce_web != null)
		{
			// Replaces the client set just above, so this onPageFinished handles page completion
			// and closes the dialog that loadUrl shows.
			intoduce_web.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url)
               {
                	 customProgress.dismiss();
				}
			});
			loadUrl("http://forum.example/forum.php?forumlist=1&mobile=2");
		}
	}

	public void loadUrl(String url){
		if(intoduce_web!=null){
			intoduce_web.loadUrl(url);
			// The dialog is shown after the load starts, and reload then requests the same page
			// again.
			customProgress=CustomProgress.show(this , "加载中...", true, null);
			intoduce_web.reload();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// With history, back steps within the WebView and the event is consumed. Otherwise
		// MainActivity is started, this activity finishes, and the event still goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && intoduce_web.canGoBack())
		{
			intoduce_web.goBack();
			return true;
		} else
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !intoduce_web.canGoBack())
		{
			Intent intent = new Intent();
			intent.setClass(YJCommercialCollegeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class webViewClient extends WebViewClient
	{
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Multiplying by 100 scales 0–100 page progress to the window's 0–10000 progress
			// range, so 50 becomes 5000.
			YJCommercialCollegeActivity.this
					.setProgress(newProgress * 100);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the link in this same WebView and returning true keeps navigation in this
			// screen.
			view.loadUrl(url);
			return true;
		}
	}

}
