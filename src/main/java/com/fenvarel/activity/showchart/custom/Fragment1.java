/*
 * Shows the customer-count chart by loading a server page into an AdvancedWebView that lives in
 * the host activity's layout. When the activity is created, initValus reads the "beta" manifest
 * flag and the local user, then builds an offline error page. A WebViewClient is then attached
 * that dismisses the loading dialog when a page finishes and replaces failed loads with the error
 * page, and showChart builds the URL and loads it. CustomChartActivity calls goBack to step back
 * through the web history.
 */
package com.fenvarel.activity.showchart.custom;

import android.annotation.SuppressLint;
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

@SuppressLint({"SetJavaScriptEnabled", "ValidFragment"})
public class Fragment1 extends Fragment{
	private LinearLayout linearLayout_title;
	private String url;
	private AdvancedWebView webView;
	private CustomProgress customProgress;
	private LogRoleModule logRoleModule;
	private UserModule userModule;
	private UserModel userModel;
	private String localurl;
    ApplicationInfo info;
    // Read from the manifest meta-data "beta". A value of 1 sends userid=1 in place of the local
    // user's id.
    int beta = 0;
    private String errorHtml;
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vp_item_1, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		initValus();
		// Views are looked up through the activity rather than this fragment's own view, so the
		// ids (webview1, no_net1, title_day) have to stay distinct from those used by the other
		// pages.
		webView = (AdvancedWebView)getActivity().findViewById(R.id.webview1);
        // With no network, the placeholder is shown and the WebView hidden, but showChart still
        // runs below.
        if (!util.isNetworkAvailable(getActivity())){
        	getActivity().findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
        	getActivity().findViewById(R.id.webview1).setVisibility(View.GONE);
        }
        linearLayout_title = (LinearLayout)getActivity().findViewById(R.id.title_day);
		linearLayout_title.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		if (customProgress != null && customProgress.isShowing()) {
        			customProgress.dismiss();
        		}
        	}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error page carries its image inline as a data URI, so it needs no base URL.
				view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
			}
		});
		showChart();
    }
    // Returns true only after stepping back one history entry. false tells the activity to finish.
    public boolean goBack(){
		boolean cangoback = false;
		if(webView.canGoBack() ){
			webView.goBack();
			cangoback = true;
		}
		return cangoback;
	}

	private void initValus() {
        try {
            info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            beta = info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(getActivity());
		yjconfig config = new yjconfig(getActivity());
		// Stripping "/tel/phonenew.aspx" from the configured URL leaves the server root that the
		// chart paths are appended to.
		localurl = config.getURL().replace("/tel/phonenew.aspx", "");
		// The space_white drawable is turned into a base64 PNG data URI, so the error page can
		// show its image without any network access.
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
		String base64_str = util.bitmapToBase64(bitmap);
		String base = "'data:image/png;base64,"+base64_str+"'";
		errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
	}
	private void showChart() {

		// The dialog appears only if this page is current when loading starts. Otherwise
		// customProgress stays null and onPageFinished skips dismissing it.
		if (CustomChartActivity.index == 0) {
			customProgress = CustomProgress.show(getActivity(),
					"加载中...", true, null);
		}
        // Example: with beta 1 and depart id 7, the URL is root +
        // "/system/syscustomer/cust_count.aspx?userid=1&departid=7". Otherwise userid is the local
        // user's id.
        if(beta == 1){
            url = localurl + "/system/syscustomer/cust_count.aspx?userid=1&departid="
                    + userModel.getDepartID();
        } else {
            url = localurl + "/system/syscustomer/cust_count.aspx?userid="
                    + userModel.getUserID() + "&departid="
                    + userModel.getDepartID(); }
		webView.loadUrl(url);
	}




}
