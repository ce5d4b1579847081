/*
 * Opens the personnel record for the id and userid passed in the Intent in a web view, with a
 * loading dialog that the first finished page load dismisses. With no network the no_net view
 * replaces the web view, though the page load is still issued.
 */
package com.fenvarel.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

public class ShowPersonalInfoActivity extends FragmentActivity {
	private TextView moduletitle;
	private String url;
	private UserModule usermodule;
	private UserModel usermodel;
	private String localurl;
	private CustomProgress customProgress;
	private AdvancedWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpersonnel);
		// 显示加载提示
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		moduletitle = ((TextView) this.findViewById(R.id.moduletitle));
		moduletitle.setText("人事资料");
		initvalue();
		if (!util.isNetworkAvailable(ShowPersonalInfoActivity.this)) {
			super.findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			findViewById(R.id.webview1).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a View so it can serve as an android:onClick handler.
	 */
	public void onBack(View v){
		ShowPersonalInfoActivity.this.finish();
	}

	public void initvalue() {
		Intent intent = this.getIntent();
		String id = intent.getStringExtra("id");
		// A missing userid extra becomes 1.
		int userid = intent.getIntExtra("userid", 1);
		webView = (AdvancedWebView) findViewById(R.id.webview1);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if(customProgress!=null&&customProgress.isShowing()){
					 customProgress.dismiss();
				}
			}

			
		});

		yjconfig mconfig = new yjconfig(this);

		localurl = mconfig.getURL().replace("/tel/phonenew.aspx", "");
		url = localurl + "/system/sysuser/Personnelanalysis/MobilePersonInfo.aspx";
		String u = url + "?id=" + id + "&userid=" + String.valueOf(userid);
		webView.loadUrl(u);
	}

}
