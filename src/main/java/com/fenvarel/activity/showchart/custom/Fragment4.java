/*
 * Shows the cust_sales chart page in a WebView taken from the host activity's layout. When the
 * activity is created, the no-network view replaces the WebView if offline. initValus then
 * collects the beta flag, the local user, the server base URL and an inline error page, a
 * WebViewClient is attached, and showChart loads the page. The progress dialog is shared between
 * showChart, which may open it, and onPageFinished, which closes it. goBack steps back through the
 * WebView history for the host.
 */
package com.fenvarel.activity.showchart.custom;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

public class Fragment4 extends Fragment{	
	private AdvancedWebView webView;
	private String url;
	private String localurl;
	private UserModule userModule;
	private UserModel userModel;
	private CustomProgress customProgress;
	private String errorHtml;
	private LinearLayout linearLayout_title;
	private LogRoleModule logRoleModule;
	ApplicationInfo info;
	int beta = 0;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {	
		// The views are found later through getActivity().findViewById, which only works after
		// attachment, so lookups wait for onActivityCreated.
		View view = inflater.inflate(R.layout.vp_item_4, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only visibility changes when offline; setup and the load below still run.
		if (!util.isNetworkAvailable(getActivity())) {
			getActivity().findViewById(R.id.no_net4).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.webview4).setVisibility(View.GONE);
		}		
		// Must come before showChart, which needs beta, localurl and userModel, and before
		// onReceivedError can use errorHtml.
		initValus();
		webView = (AdvancedWebView) getActivity().findViewById(R.id.webview4);
		linearLayout_title = (LinearLayout) getActivity().findViewById(R.id.title_day4);
		linearLayout_title.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if(null != customProgress && customProgress.isShowing()){
					customProgress.dismiss();
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swaps in the local error HTML, whose image is an inline data URI, so it shows
				// without a network.
				view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
			}	
		});
		showChart();
	}
	/**
	 * True only when a history entry was popped, letting the caller decide whether to handle back
	 * itself.
	 */
	public boolean goBack() {
		boolean cangoback = false;
		if(webView.canGoBack()){
			 webView.goBack();
			 cangoback = true;
		}
		return cangoback;
	 }
	private void initValus(){
		try {
			info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
					PackageManager.GET_META_DATA);
			// The manifest meta-data value beta set to 1 forces userid=1 in showChart.
			beta = info.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userModule = new UserModule(getActivity());
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(getActivity());
		yjconfig config = new yjconfig(getActivity());
		// Removes the phone endpoint path so that other server pages can be appended to the
		// prefix.
		localurl = config.getURL().replace("/tel/phonenew.aspx", "");
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
		String base64_str = util.bitmapToBase64(bitmap);
		String base = "'data:image/png;base64," + base64_str +"'";
		errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
	
	}
	private void showChart() {		
		// The dialog opens only when the static index is 3; otherwise customProgress stays null
		// and onPageFinished does nothing.
		if (CustomChartActivity.index == 3) {
			customProgress = CustomProgress.show(getActivity(), "加载中...", true, null); 
		}
		// beta 1 pins userid to 1; departid always comes from the local user.
		if(beta==1)
			url = localurl + "/system/syscustomer/cust_sales.aspx?userid=1&departid="
					+ userModel.getDepartID();
		else {
			url = localurl + "/system/syscustomer/cust_sales.aspx?userid=" + userModel.getUserID() + "&departid="
					+ userModel.getDepartID();			
		}			
		webView.loadUrl(url);
	}
}
