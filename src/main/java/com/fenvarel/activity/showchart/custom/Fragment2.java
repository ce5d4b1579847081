/*
 * Shows the customer-activity chart by loading a server page into an AdvancedWebView that lives in
 * the host activity's layout. When the activity is created, it checks the network, reads the
 * "beta" manifest flag and the local user, and builds an offline error page. It also hides two
 * header views and attaches a WebViewClient that dismisses the loading dialog when a page finishes
 * and shows the error page on failure. showChart then loads the URL. CustomChartActivity calls
 * goBack to step back through the web history.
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

@SuppressLint("ValidFragment")
public class Fragment2 extends Fragment {
    private LinearLayout linearLayout_title;
    private UserModel userModel;
    private UserModule userModule;
    private LogRoleModule logRoleModule;
    private AdvancedWebView webView;
    private String url;
    private String localurl;
    private CustomProgress customProgress;
    private boolean flag;
    private String errorHtml;
    ApplicationInfo info;
    /**
     * Read from the manifest meta-data "beta". A value of 1 sends userid=1 in place of the local
     * user's id.
     */
    int beta = 0;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {

        return inflater.inflate(R.layout.vp_item_2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This check runs before the views are looked up. With no network, no_net2 is shown and
        // webview2 hidden, but loading still goes ahead.
        if (!util.isNetworkAvailable(getActivity())) {
            getActivity().findViewById(R.id.no_net2).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.webview2).setVisibility(View.GONE);
        }
        initValus();
        // Views are looked up through the activity rather than this fragment's own view, so
        // webview2, title_day2 and toolinner have to stay distinct from the ids used by the other
        // pages.
        webView = (AdvancedWebView) getActivity().findViewById(R.id.webview2);
        linearLayout_title = (LinearLayout) getActivity().findViewById(R.id.title_day2);
        // Both toolinner and title_day2 are hidden, so the page shows only the web content.
        getActivity().findViewById(R.id.toolinner).setVisibility(View.GONE);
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
                // The error page carries its image inline as a data URI, so a null base URL is
                // enough.
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
            }
        });
        showChart();
    }

    /**
     * Returns true only after stepping back one history entry. false tells the activity to finish.
     */
    public boolean goBack() {
        boolean cangoback = false;
        if (webView.canGoBack()) {
            webView.goBack();
            cangoback = true;
        }
        return cangoback;
    }

    private void initValus() {
        try {
            info = getActivity().getPackageManager().getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            beta = info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(getActivity());
        yjconfig config = new yjconfig(getActivity());
        // Stripping "/tel/phonenew.aspx" from the configured URL leaves the server root that the
        // chart path is appended to.
        localurl = config.getURL().replace("/tel/phonenew.aspx", "");
        // The space_white drawable becomes a base64 PNG data URI embedded in the error HTML, so
        // the error page needs no network.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
        String base64_str = util.bitmapToBase64(bitmap);
        String base = "'data:image/png;base64," + base64_str + "'";
        errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src=" +
                base +
                "/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
    }

    private void showChart() {
        // The dialog appears only when the shared index is 1 as loading starts. Otherwise
        // customProgress stays null and onPageFinished has nothing to dismiss.
        if (CustomChartActivity.index == 1) {
            customProgress = CustomProgress.show(getActivity(),
                    "加载中...", true, null);
        }
        // Example: with beta 1 and depart id 7, the URL is root +
        // "/system/syscustomer/cust_huoyue.aspx?userid=1&departid=7". With any other beta value,
        // userid is the local user's id.
        if (beta == 1) {
            url = localurl + "/system/syscustomer/cust_huoyue.aspx?userid=1&departid="
                    + userModel.getDepartID();
        } else {
            url = localurl + "/system/syscustomer/cust_huoyue.aspx?userid="
                    + userModel.getUserID() + "&departid="
                    + userModel.getDepartID();
        }

        webView.loadUrl(url);
    }

}
