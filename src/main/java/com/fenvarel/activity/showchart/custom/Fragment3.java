/*
 * Shows one chart page in a WebView that lives in the host activity's layout. onActivityCreated
 * first swaps in the no-network view when offline. initValus then gathers the beta flag, the local
 * user, the server base URL and a fallback error page, a WebViewClient is wired up, and showChart
 * builds and loads the cust_xiaolv page. The progress dialog that showChart may open is shared
 * with the client, which closes it when a page finishes. goBack lets the host walk the WebView's
 * history.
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

public class Fragment3 extends Fragment{	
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
		// Later lookups go through getActivity().findViewById, which only finds these views once
		// they are attached, so they happen in onActivityCreated rather than here.
		View view = inflater.inflate(R.layout.vp_item_3, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The offline check only changes visibility; the fields are still set up and the URL is
		// still loaded below.
		if (!util.isNetworkAvailable(getActivity())) {
			getActivity().findViewById(R.id.no_net3).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.webview3).setVisibility(View.GONE);
		}		
		// Must run before showChart, which reads beta, localurl and userModel, and before any load
		// error needs errorHtml.
		initValus();
		webView = (AdvancedWebView) getActivity().findViewById(R.id.webview3);
		linearLayout_title = (LinearLayout) getActivity().findViewById(R.id.title_day3);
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
				// Replaces the failed page with the local error HTML; its image is embedded as a
				// data URI, so showing it needs no network.
				view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
			}	
		});
		showChart();
	}
	/**
	 * Returns true only when a history step was taken, so the caller can tell whether the back
	 * press was used.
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
			// beta comes from the manifest meta-data; a value of 1 makes showChart send userid=1.
			beta = info.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userModule = new UserModule(getActivity());
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(getActivity());
		yjconfig config = new yjconfig(getActivity());
		// Cuts the phone endpoint path out of the configured URL so that the other server paths
		// below can be appended.
		localurl = config.getURL().replace("/tel/phonenew.aspx", "");
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
		String base64_str = util.bitmapToBase64(bitmap);
		String base = "'data:image/png;base64," + base64_str +"'";
		errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
	
	}
	private void showChart() {		
		// The dialog opens only when the static index is 2; otherwise customProgress stays null
		// and the null check in onPageFinished skips it.
		if (CustomChartActivity.index == 2) {
			customProgress = CustomProgress.show(getActivity(), "加载中...", true, null); 
		}
		// With beta 1 the userid is fixed to 1, while departid still comes from the local user.
		if(beta==1)
			url = localurl + "/system/syscustomer/cust_xiaolv.aspx?userid=1&departid="
					+ userModel.getDepartID();
		else {
			url = localurl + "/system/syscustomer/cust_xiaolv.aspx?userid=" + userModel.getUserID() +"&departid="
					+ userModel.getDepartID();
		}			
		webView.loadUrl(url);
	}
}
