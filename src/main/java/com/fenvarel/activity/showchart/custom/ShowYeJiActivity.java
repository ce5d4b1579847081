/*
 * Displays the cust_listyeji performance page for the locally stored user in a plain WebView, with
 * a progress dialog open from the start of the load until onPageFinished. Header controls come
 * from BaseActivity: back finishes the activity and the other header control is hidden.
 */
package com.fenvarel.activity.showchart.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

public class ShowYeJiActivity extends BaseActivity{
	private Context context;
	private WebView webView;
    private String localurl;
    private int userid;
    private CustomProgress customProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showyeji);
		context = this;
initBottom();		 
		this.setTitle("业绩效率");
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tvset.setVisibility(View.GONE);
		webView = (WebView) this.findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				if (null != customProgress && customProgress.isShowing()) {
					customProgress.dismiss();
				}
			}		
		});
		yjconfig config = new yjconfig(context);
		localurl = config.getURL().replace("/tel/phonenew.aspx", "");
        // Only userid is sent here; there is no beta override and no department parameter.
        userid = new UserModule(context).getlocalUser().getUserID();
        String url = localurl +"/system/syscustomer/cust_listyeji.aspx?userid="+userid;
        // Opened before loadUrl so that onPageFinished has a dialog to close.
        customProgress = CustomProgress.show(context, "加载中...", true,
				null);
        webView.loadUrl(url);
        // Checked after the load is issued, so being offline only hides the WebView; no error page
        // is installed in this activity.
        if (!util.isNetworkAvailable(this)) {
			findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			findViewById(R.id.webview).setVisibility(View.GONE);
		}

	}

}
